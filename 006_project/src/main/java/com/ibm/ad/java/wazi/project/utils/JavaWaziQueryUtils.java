/*
 * Turns JSON replies from a remote query service into in-memory call graphs, inventory resources
 * and status values, builds the JSON payloads for graph queries and for saving and reloading query
 * definitions, and opens fetched source in an Eclipse editor with the relevant code selected. The
 * two graph readers parse the nodes first into a map keyed by the quoted node id, then resolve
 * each edge's source and target against that map, so nodes must be built before edges. Saved
 * queries keep package, class and method lists as JSON arrays; loading joins them with "+" and
 * saving splits on "+". Viewing source has two stages: getOptionsForEditor calls the service and
 * collects file name, content, line bounds and edge text into a map, then openEditor hands these
 * to the UI thread, which opens the editor and selects the region.
 */
package com.ibm.ad.java.wazi.project.utils;

import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziEdge;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziGraph;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNode;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossEdge;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossGraph;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNode;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.inventory.resources.Method;
import com.ibm.ad.java.wazi.project.inventory.resources.Resource;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;
import com.ibm.ad.java.wazi.project.service.WaziProxyServiceFacadeImpl;
import com.ibm.ad.java.wazi.project.viewSource.ui.editor.RemoteFileEditorInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;
import javax.json.JsonWriter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only fields are static constants, so an instance carries no state and one instance can serve
 * any number of calls.
 */
public class JavaWaziQueryUtils {
	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp\n5737-B16\n© Copyright Example Corp. 2003, 2023.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private final static Logger LOGGER = LoggerFactory.getLogger(JavaWaziQueryUtils.class);
	
	
	/**
	 * Builds one edge per element of the edges array, in array order, and attaches the nodes it
	 * names. Each end is looked up by the JSON text of its name, quotes included, which is how
	 * processNodes keys the map. An end with no matching node is only logged, so the edge is still
	 * added with that end left unset. Each edge object is expected to carry a "codeid" array.
	 */
	private List<JavaWaziEdge> processEdges(JsonArray edgesArray, Map<String, JavaWaziNode> nodes) {
		List<JavaWaziEdge> result = new ArrayList<JavaWaziEdge>();
		LOGGER.debug("Process edges and match then with nodes.");
		for (JsonValue value : edgesArray) {
			JavaWaziEdge edge = new JavaWaziEdge();
			JsonObject object = (JsonObject) value;
			
			JsonString sourceName = object.getJsonString("source");
			String sn = sourceName.toString();
			JavaWaziNode sourceNode = nodes.get(sn);
			if (sourceNode != null) {
				edge.setFrom(sourceNode);
			} else {
				LOGGER.debug("Failed to match node " + sourceName);
			}
			
			JsonString targetName = object.getJsonString("target");
			String tn = targetName.toString();
			JavaWaziNode targetNode = nodes.get(tn);
			if (targetNode != null) {
				edge.setTo(targetNode);
			} else {
				LOGGER.debug("Failed to match node " + targetName);
			}
			
			// Every entry of "codeid" is a string holding a number; for example ["12", "", "x"]
			// adds 12, skips the empty string and logs "x" as not a number.
			JsonArray arr = object.getJsonArray("codeid");
			
			for (JsonValue val : arr) {
				JsonString cid = (JsonString) val;
				if (cid != null) {
					String ci = cid.getString();
					if (ci != null && !ci.isEmpty()) {
						try {
							Integer codeId = Integer.valueOf(ci);
							edge.addCodeId(codeId);
						} catch (NumberFormatException e) {
							LOGGER.error("code id is not a number: " + e.getMessage());
						}
					}
				}
			}
			
			result.add(edge);
		}
		return result;
	}
	
	/**
	 * Same steps as processEdges but for the cross graph types; here an edge without a "codeid"
	 * array is accepted and simply gets no code ids.
	 */
	private List<JavaWaziCrossEdge> processCrossEdges(JsonArray edgesArray, Map<String, JavaWaziCrossNode> nodes) {
		List<JavaWaziCrossEdge> result = new ArrayList<JavaWaziCrossEdge>();
		LOGGER.debug("Process edges and match then with nodes.");
		for (JsonValue value : edgesArray) {
			JavaWaziCrossEdge edge = new JavaWaziCrossEdge();
			JsonObject object = (JsonObject) value;
			
			JsonString sourceName = object.getJsonString("source");
			String sn = sourceName.toString();
			JavaWaziCrossNode sourceNode = nodes.get(sn);
			if (sourceNode != null) {
				edge.setFrom(sourceNode);
			} else {
				LOGGER.debug("Failed to match node " + sourceName);
			}
			
			JsonString targetName = object.getJsonString("target");
			String tn = targetName.toString();
			JavaWaziCrossNode targetNode = nodes.get(tn);
			if (targetNode != null) {
				edge.setTo(targetNode);
			} else {
				LOGGER.debug("Failed to match node " + targetName);
			}
			
			JsonArray arr = object.getJsonArray("codeid");
			
			if (arr != null) {
				for (JsonValue val : arr) {
					JsonString cid = (JsonString) val;
					if (cid != null) {
						String ci = cid.getString();
						if (ci != null && !ci.isEmpty()) {
							try {
								Integer codeId = Integer.valueOf(ci);
								edge.addCodeId(codeId);
							} catch (NumberFormatException e) {
								LOGGER.error("code id is not a number: " + e.getMessage());
							}
						}
					}
				}
			}
			
			result.add(edge);
		}
		return result;
	}
	
	/**
	 * Maps each node id to a new node built from its "label" and its "metadata" package, class and
	 * signature; entries without metadata are left out of the map, so edges pointing at them keep
	 * that end unset.
	 */
	private Map<String, JavaWaziNode> processNodes(JsonObject nodesobj,  List<String> inputMethods, String projectName) {
		Map<String, JavaWaziNode> result = new HashMap<String, JavaWaziNode>();
		Set<Map.Entry<String, JsonValue>> setOfContent = nodesobj.entrySet();  
		Iterator<Map.Entry<String, JsonValue>> itr = setOfContent.iterator(); 
		while (itr.hasNext()){
			Map.Entry<String, JsonValue> entry = itr.next();
			JsonObject value = (JsonObject) entry.getValue();
			// quoted so that it matches JsonString.toString() of the edge ends
			String key = "\"" + entry.getKey() + "\"";
			JsonString methodName = value.getJsonString("label");
			JsonObject metadata = value.getJsonObject("metadata");
			if (metadata != null) {
				JsonString className = metadata.getJsonString("class");
				JsonString packageName = metadata.getJsonString("package");
				JsonString signature = metadata.getJsonString("signature");
				JavaWaziNode itpNode = new JavaWaziNode();
				itpNode.setProjectName(projectName);
				itpNode.setClassName(className.getString());
				itpNode.setMethodName(methodName.getString());
				itpNode.setPackageName(packageName.getString());
				itpNode.setMethodSignature(signature.getString());
				// A node whose id begins with unknown, for example unknown123 keyed as
				// "\"unknown123\"", is marked third party.
				if (key.startsWith("\"unknown")) {
					itpNode.setIsThirdParty(true);
				}
				
				// A node is an input node only when its fully qualified name appears exactly in
				// the caller's list; a null or empty list marks none.
				if (inputMethods != null && !inputMethods.isEmpty() && inputMethods.contains(itpNode.getFullyQualifiedName())) {
					itpNode.setIsInputNode(true);
				}
				
				LOGGER.debug("Created node with Key  = " + key);
				LOGGER.debug("Class = " + className + " Method: " + methodName);
				result.put(key, itpNode);
			}
		}
		return result;
	}
	
	/**
	 * Keys nodes the same way as processNodes, but the metadata "type" decides where the method
	 * name comes from and whether the label is a Java method or a mainframe resource name.
	 */
	private Map<String, JavaWaziCrossNode> processCrossNodes(JsonObject nodesobj, List<String> inputMethods, String projectName) {
		Map<String, JavaWaziCrossNode> result = new HashMap<String, JavaWaziCrossNode>();
		Set<Map.Entry<String, JsonValue>> setOfContent = nodesobj.entrySet();  
		Iterator<Map.Entry<String, JsonValue>> itr = setOfContent.iterator(); 
		while (itr.hasNext()){
			Map.Entry<String, JsonValue> entry = itr.next();
			JsonObject value = (JsonObject) entry.getValue();
			String key = "\"" + entry.getKey() + "\"";
			JsonObject metadata = value.getJsonObject("metadata");
			if (metadata != null) {
				JavaWaziCrossNode itpNode = new JavaWaziCrossNode();
				itpNode.setProjectName(projectName);
				
				JsonString packageName = metadata.getJsonString("package");
				itpNode.setPackageName(packageName.getString());
				JsonString className = metadata.getJsonString("class");
				itpNode.setClassName(className.getString());
				JsonString signature = metadata.getJsonString("signature");
				itpNode.setMethodSignature(signature.getString());
				// The type string is read from metadata before the switch, so every node with
				// metadata must carry a "type".
				JavaWaziCrossNode.Type type = JavaWaziCrossNode.Type.getType(metadata.getJsonString("type").getString());
				itpNode.setType(type);
				
				JsonString methodName = null;
				
				switch (type) {
				// For a Java method the label is the method name, and the third party and input
				// node rules from processNodes apply.
				case JAVA_METHOD:
					methodName = value.getJsonString("label");
					itpNode.setMethodName(methodName.getString());
					if (key.startsWith("\"unknown")) {
						itpNode.setIsThirdParty(true);
					}
					if (inputMethods != null && !inputMethods.isEmpty() && inputMethods.contains(itpNode.getFullyQualifiedName())) {
						itpNode.setIsInputNode(true);
					}
					break;
				case MAINFRAME_PROGRAM:
				case VSAM_FILE:
				case CICS_TRANSACTION:
				case QUEUE:
					// For the mainframe types the label is the resource name and the method name
					// comes from metadata "method"; these nodes are never marked third party or
					// input.
					JsonString mainframeResourceName = value.getJsonString("label");
					itpNode.setMainframeResourceName(mainframeResourceName.getString());
					methodName = metadata.getJsonString("method");
					itpNode.setMethodName(methodName.getString());
					break;
				// A node of any other type is still added to the map, with no method name set.
				default:
					LOGGER.debug("incorrect type received for node. Type: " + type);
				}
				
				LOGGER.debug("Created node with Key  = " + key);
				result.put(key, itpNode);
				
			}
		}
		return result;
	}
	
	
	/**
	 * Expects the reply shape data.javaGraph with a "nodes" object and an "edges" array. The node
	 * map is stored in the graph first because processEdges resolves edge ends against
	 * jwGraph.getNodes().
	 */
	public JavaWaziGraph obtainNodesFromJson(String json, List<String> inputMethods, String projectName) throws IOException {
		JavaWaziGraph jwGraph = new JavaWaziGraph();
		// The string is encoded as UTF-8 and read back through a stream; both resources are closed
		// by try-with-resources even when parsing throws.
		try (InputStream is = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))) {
            try (JsonReader rdr = Json.createReader(is)) {
            	JsonObject obj = rdr.readObject();
            	JsonObject graph = obj.getJsonObject("data").getJsonObject("javaGraph");
         	
            	JsonObject nodesobj = graph.getJsonObject("nodes");
            	jwGraph.setNodes(processNodes(nodesobj, inputMethods, projectName));
            	
            	JsonArray edgesArray = graph.getJsonArray("edges");
            	jwGraph.setEdges(processEdges(edgesArray, jwGraph.getNodes()));
            	
            }
		}
		return jwGraph;
	}
	
	/**
	 * Cross graph counterpart of obtainNodesFromJson, reading the same data.javaGraph shape with
	 * processCrossNodes and processCrossEdges in the same order.
	 */
	public JavaWaziCrossGraph obtainCrossNodesFromJson(String json, List<String> inputMethods, String projectName) throws IOException {
		JavaWaziCrossGraph jwGraph = new JavaWaziCrossGraph();
		try (InputStream is = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))) {
            try (JsonReader rdr = Json.createReader(is)) {
            	JsonObject obj = rdr.readObject();
            	JsonObject graph = obj.getJsonObject("data").getJsonObject("javaGraph");
         	
            	JsonObject nodesobj = graph.getJsonObject("nodes");
            	jwGraph.setNodes(processCrossNodes(nodesobj, inputMethods, projectName));
            	
            	JsonArray edgesArray = graph.getJsonArray("edges");
            	jwGraph.setEdges(processCrossEdges(edgesArray, jwGraph.getNodes()));
            	
            }
		}
		return jwGraph;
	}
	
	/**
	 * Reads the top-level "value" string and maps it to the enum constant of the same name; a
	 * value that names no constant makes Enum.valueOf throw IllegalArgumentException.
	 */
	public JavaWaziStatus parseHypercubeStatusResponse(String response) {
		InputStream is = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
		JsonReader rdr = Json.createReader(is);
		JsonObject obj = rdr.readObject();
		return JavaWaziStatus.valueOf(obj.getJsonString("value").getString());
	}
	

	/**
	 * Reads data.javaResource and turns each entry into a Package, Class or Method according to
	 * its "type". Entries with an empty id or a type for which getType yields null are skipped.
	 * Any exception shows an error dialog and returns the resources collected so far, so if the
	 * third entry fails the first two are still returned.
	 */
	public List<Resource> parseInventoryResponse(String json) {
		List<Resource> ret = new ArrayList<Resource>();

		try {
			JsonReader reader = Json.createReader(new StringReader(json));
			// The reader is closed right after the top-level object is read; the objects it
			// produced stay usable.
			JsonObject data = reader.readObject().getJsonObject("data");
			reader.close();
			JsonArray javaResource = data.getJsonArray("javaResource");

			for (int i = 0; i < javaResource.size(); i++) {
				JsonObject obj = javaResource.getJsonObject(i);

				String id = obj.getString("id");
				if (id == null || id.isEmpty()) {
					continue;
				}
				Resource.Type type = Resource.Type.getType(obj.getString("type"));

				if (type == null) {
					continue;
				}

				switch (type) {
				case RESOURCE_TYPE_PACKAGE:
					com.ibm.ad.java.wazi.project.inventory.resources.Package pckg = new com.ibm.ad.java.wazi.project.inventory.resources.Package(
							id, obj.getBoolean("library"));
					ret.add(pckg);
					break;
				case RESOURCE_TYPE_CLASS:
					com.ibm.ad.java.wazi.project.inventory.resources.Class cls = new com.ibm.ad.java.wazi.project.inventory.resources.Class(
							id, obj.getString("package"), obj.getBoolean("library"));
					ret.add(cls);
					break;
				case RESOURCE_TYPE_METHOD:
					Method method = new Method(id, obj.getString("package"),
							obj.getString("class"), obj.getBoolean("library"));
					ret.add(method);
					break;
				default:
					break;
				}

			}
			return ret;
		} catch (Exception e) {
			LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, e.toString()}), null), false);
		}

		return ret;
	}
	
	/** payload builder */
	public String buildRequestPayload(String packageNames, String classNames, Boolean isJavaGraph, String methodNames, String graphDepth) {

		if (packageNames == null) {
			packageNames = "";
		}

		if (classNames == null) {
			classNames = "";
		}

		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		jsonBuilder.add("packageName", packageNames);
		jsonBuilder.add("className", classNames);

		if (methodNames != null && !methodNames.isEmpty()) {
			jsonBuilder.add("methodName", methodNames);
		}

		else {
			jsonBuilder.add("methodName", "");
		}

		// call graphs fall back to a depth of 3 when none is given
		if (graphDepth != null && !graphDepth.isEmpty() && isJavaGraph) {
			jsonBuilder.add("callDepth", graphDepth);
		} else if ((graphDepth == null || graphDepth.isEmpty()) && isJavaGraph) {
			jsonBuilder.add("callDepth", "3");
		}

		StringWriter stringWriter = new StringWriter();
		JsonWriter writer = Json.createWriter(stringWriter);
		writer.writeObject(jsonBuilder.build());
		writer.close();
		return stringWriter.getBuffer().toString();
	}
	
	/**
	 * Reads a saved query file written by createJsonToSaveQuery and joins each array back into a
	 * "+" separated string, so ["p1","p2"] becomes "p1+p2" and an empty array becomes "". On any
	 * failure an error dialog is shown and the map is returned with whatever keys were filled
	 * before the failure.
	 */
	public Map<String, String> parseLoadedQueryJson(String file) {

		Map<String, String> map = new HashMap<String, String>();
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(file));
			String fileContents = new String(bytes, StandardCharsets.UTF_8);

			JsonReader reader = Json.createReader(new StringReader(fileContents));
			JsonObject javaCallGraph = reader.readObject().getJsonObject("javaCallGraph");
			reader.close();

			StringBuilder sb = new StringBuilder();

			JsonArray packagesObj = javaCallGraph.getJsonArray("packages");
			for (int i = 0; i < packagesObj.size(); i++) {
				if (i == packagesObj.size() - 1) {
					sb.append(packagesObj.getString(i));
				} else {
					sb.append(packagesObj.getString(i) + "+");
				}
			}

			map.put("packages", sb.toString());
			// Clearing the builder lets the same instance collect the next list without carrying
			// over the previous one.
			sb.setLength(0);

			JsonArray classesObj = javaCallGraph.getJsonArray("classes");
			for (int i = 0; i < classesObj.size(); i++) {
				if (i == classesObj.size() - 1) {
					sb.append(classesObj.getString(i));
				} else {
					sb.append(classesObj.getString(i) + "+");
				}
			}

			map.put("classes", sb.toString());
			sb.setLength(0);

			JsonArray methodsObj = javaCallGraph.getJsonArray("methods");
			for (int i = 0; i < methodsObj.size(); i++) {
				if (i == methodsObj.size() - 1) {
					sb.append(methodsObj.getString(i));
				} else {
					sb.append(methodsObj.getString(i) + "+");
				}
			}

			map.put("methods", sb.toString());

			// Depth is stored as a JSON string, so getString is used here and a numeric value
			// would throw.
			map.put("callDepth", javaCallGraph.getString("callDepth"));
			return map;
		} catch (Exception e) {
			LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project",
					Messages.getString(JavaWaziQueryUtils.class, "parse.json.error", new String[] {e.toString()}), e), false);
		}

		return map;
	}

	
	/**
	 * Creates JSON from the query to be saved, returns JSON as String
	 */
	public String createJsonToSaveQuery(String packageNames, String classNames, String methodNames, String depth) {
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		JsonObjectBuilder javaCallGraph = Json.createObjectBuilder();
		// The plus is escaped because split takes a regular expression. Splitting "a+b" gives
		// ["a","b"]; an empty string gives one empty element, so the array holds [""] and loads
		// back as "".
		String[] splittedArray = packageNames.split("\\+");
		JsonArrayBuilder packagesObj = Json.createArrayBuilder();
		for (String val : splittedArray) {
			packagesObj.add(val);
		}
		javaCallGraph.add("packages", packagesObj.build());

		splittedArray = classNames.split("\\+");
		JsonArrayBuilder classesObj = Json.createArrayBuilder();
		for (String val : splittedArray) {
			classesObj.add(val);
		}
		javaCallGraph.add("classes", classesObj.build());

		splittedArray = methodNames.split("\\+");
		JsonArrayBuilder methodsObj = Json.createArrayBuilder();
		for (String val : splittedArray) {
			methodsObj.add(val);
		}
		javaCallGraph.add("methods", methodsObj.build());

		javaCallGraph.add("callDepth", depth);
		jsonBuilder.add("javaCallGraph", javaCallGraph.build());

		StringWriter stringWriter = new StringWriter();
		JsonWriter writer = Json.createWriter(stringWriter);
		writer.writeObject(jsonBuilder.build());
		writer.close();

		return stringWriter.getBuffer().toString();

	}
	
	
	/**
	 * Main method to fetch source code and highlight the clicked nodes
	 */
	public void viewSource(IProgressMonitor pmonitor, String projectName,
            String packageName, String className,
            String methodName, Boolean isEdge, List<Integer> codeIds, Object targetNode) {
		
		// A null or empty options map means getOptionsForEditor has already shown an error, so no
		// editor is opened.
		Map<String, Object> options = getOptionsForEditor(pmonitor, projectName, packageName, className, methodName, isEdge, codeIds, targetNode);
		if (options != null && !options.isEmpty()) {
			// The keys read here are the ones getOptionsForEditor puts; "edgeText" may be absent,
			// in which case null is passed and openEditor selects the whole method range.
			openEditor(pmonitor, (String)options.get("fileName"), (String)options.get("fileContent"), (String)options.get("tooltip"), (int[])options.get("bounds"), (Boolean)options.get("isEdge"), (String)options.get("edgeText"));
		}
		
	}
	
	
	/**
	 * Fetches the method's source through the service and checks for data.javaSource.sourceCode
	 * plus metadata startLine and endLine, showing an error and returning null when any of them is
	 * missing or blank. For an edge it also fetches the target method's usages to find the source
	 * text of the call. The map it returns feeds openEditor through viewSource.
	 */
	private Map<String, Object> getOptionsForEditor(IProgressMonitor pmonitor, String projectName, String packageName, String className,
            String methodName, Boolean isEdge, List<Integer> codeIds, Object targetNode) {
		
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(Messages.getString(JavaWaziQueryUtils.class, "load.source.code.message"));
		Map<String, Object> options = new HashMap<String, Object>();
		// The service is looked up each call; both postViewSource and postGetUsages go through
		// this one instance.
		IWaziProxyServiceFacade service = (IWaziProxyServiceFacade) ServiceUtils.getService(IWaziProxyServiceFacade.class);
		String json = service.postViewSource(projectName, packageName, className, methodName);
		// Half the work is counted as done once the source reply has arrived.
		monitor.setWorkRemaining(50);
		if (json != null && !json.trim().isEmpty()) {
			InputStream is = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
			JsonReader rdr = Json.createReader(is);
			JsonArray sourceLines = null;
			JsonString startLine = null;
			JsonString endLine = null;
			try {
				JsonObject obj = rdr.readObject();
				JsonObject dataNode = obj.getJsonObject("data");
				JsonObject javaSource = dataNode.getJsonObject("javaSource");
				sourceLines = javaSource.getJsonArray("sourceCode");
				if (sourceLines == null || sourceLines.isEmpty()) {
					LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, "sourceCode"}), null), false);
					return null;
				}
				JsonObject metadataNode = javaSource.getJsonObject("metadata");
				startLine = metadataNode.getJsonString("startLine");
				if (startLine == null || startLine.getString() == null || startLine.getString().trim().isEmpty()) {
					LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, "startLine"}), null), false);
					return null;
				}
				endLine = metadataNode.getJsonString("endLine");
				if (endLine == null || endLine.getString() == null || endLine.getString().trim().isEmpty()) {
					LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, "endLine"}), null), false);
					return null;
				}
			} catch (Exception e) {
				LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, e.toString()}), e), false);
				return null;
			}
			
			String[] lines = new String[sourceLines.size()];
			StringBuilder sb = new StringBuilder();
			// Lines are joined into one document; a line separator is appended only between lines
			// that lack their own terminator, and the last line is never given one.
			for (int i = 0; i < sourceLines.size(); i++) {
				String str = sourceLines.getString(i);
				lines[i] = str;
				
				if (i < sourceLines.size() - 1 && !str.endsWith("\r") && !str.endsWith("\n")) {
					str += System.lineSeparator();
				}
				sb.append(str);
			}
			
			String fileName = className + ".java";
			String fileContent = sb.toString();
			
			Integer sLine = Integer.valueOf(startLine.getString());
			Integer eLine = Integer.valueOf(endLine.getString());
			// For example, startLine "10" and endLine "12" give bounds {9, 12}: counted from 0, the
			// method's first line and the line after its last. openEditor passes both values
			// straight to getLineOffset.
			sLine--;
			 
			int[] bounds = {sLine, eLine};
			// For example project "P", package "a.b" and class "C" give the tooltip
			// "P/src/a/b/C.java".
			String tooltip = projectName + "/src/" + packageName.replace(".", "/") + "/" + fileName;
			
			options.put("fileName", fileName);
			options.put("fileContent", fileContent);
			options.put("bounds", bounds);
			options.put("tooltip", tooltip);
			options.put("isEdge", isEdge);
			
			// For an edge, the usages are fetched for the target end, not for the method whose
			// source is shown.
			if (isEdge) {
				String prjName;
				String packName; 
				String clName; 
				String methName;
				// The target node is taken as either a call graph node or a cross graph node; any
				// other object makes the cast fail.
				if (targetNode instanceof JavaWaziNode) {
					JavaWaziNode tn = (JavaWaziNode)targetNode;
					prjName = tn.getProjectName();
					packName = tn.getPackageName();
					clName = tn.getClassName();
					methName = tn.getMethodName();
				} else {
					JavaWaziCrossNode tn = (JavaWaziCrossNode)targetNode;
					prjName = tn.getProjectName();
					packName = tn.getPackageName();
					clName = tn.getClassName();
					methName = tn.getMethodName();
				}
				json = service.postGetUsages(prjName, packName, clName, methName);
				if (json == null || json.trim().isEmpty()) {
					LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, "-"}), null), false);
					return null;
				}
				
				is = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
				rdr = Json.createReader(is);
				JsonArray usages = null;
				try {
					JsonObject obj = rdr.readObject();
					JsonObject dataNode = obj.getJsonObject("data");
					JsonObject javaUsageNode = dataNode.getJsonObject("javaUsage");
					usages = javaUsageNode.getJsonArray("usages");
					if (usages == null || usages.isEmpty()) {
						LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, "usages"}), null), false);
						return null;
					}
				} catch (Exception e) {
					LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, e.toString()}), e), false);
					return null;
				}
				
				// The first usage whose code id is among the edge's codeIds supplies the text to
				// select; if none match, "edgeText" is not put at all.
				for (int i = 0; i < usages.size(); i++) {
					String ci = ((JsonObject)usages.get(i)).getString("codeid");
					if (ci != null && !ci.isEmpty()) {
						Integer code = Integer.valueOf(ci);
						if (codeIds.contains(code)) {
							options.put("edgeText", ((JsonObject)usages.get(i)).getString("sourceline"));
							break;
						}
					}
				}
							
			} else {
				options.put("edgeText", "");
			}
			
			monitor.setWorkRemaining(0);
			monitor.done();
			
			return options;
			
		} else {
			LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] {json, "-"}), null), false);
			return null;
		}
		
	}

	
	/**
	 * Prepares the editor input and content type on the calling thread, then does all workbench
	 * work on the display thread, since SWT and workbench calls must run there. It selects the
	 * method range for a node, or the first match of the edge text inside that range for an edge.
	 */
	private void openEditor(IProgressMonitor pmonitor, String fileName, String fileContent, String tooltip, int[] bounds, boolean isEdge, String edgeText) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(Messages.getString(JavaWaziQueryUtils.class, "load.editor.message"));
		RemoteFileEditorInput editorInput = new RemoteFileEditorInput(fileName, fileContent, "UTF-8", tooltip);
		// The content type is chosen from the file name alone, for example C.java, which lets the
		// registry pick the usual editor for that extension.
		IContentType contentType = Platform.getContentTypeManager().findContentTypeFor(fileName);
		
		
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					// With no active window, the first open workbench window is used; if there is
					// none, or it has no active page, nothing is opened.
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow(); 
					if (window == null) {
						IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
						if (windows.length > 0) {
							window = windows[0];
						}
					}
					if (window == null) {
						return;
					}
			        IWorkbenchPage activePage = window.getActivePage();
			        if (activePage == null) {
			            return;
			        }
			        
			        if (!PlatformUI.isWorkbenchRunning()) {
			        	LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(JavaWaziQueryUtils.class, "platform.not.running.error")), false);
			        	return;
			        }
			        
			        IWorkbench workbench = activePage.getWorkbenchWindow().getWorkbench();
			        IEditorRegistry registry = workbench.getEditorRegistry();
			        IEditorDescriptor descriptor = registry.getDefaultEditor(fileName, contentType);
			        // This sets the line number ruler preference for all text editors, not only
			        // the one opened here.
			        EditorsUI.getPreferenceStore().setValue ("lineNumberRuler", true);
			        
			        String id = descriptor.getId();
			        IEditorPart editor = null;
			        // The editor is opened without activating it; activation happens after the
			        // selection is made.
			        try {
			        	editor = activePage.openEditor(editorInput, id, false);
			        } catch (PartInitException e) {
			        	// If the chosen editor fails to open, the default text editor is tried
			        	// once; if that was already the chosen editor, the error is shown instead.
			        	// A failure of the retry reaches the outer catch.
			        	if (id.equals(EditorsUI.DEFAULT_TEXT_EDITOR_ID)) {
			        		LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(JavaWaziQueryUtils.class, "open.editor.error", new String[] {tooltip, e.toString()}), e), false);
					        return;
			        	} else {
			        		editor = activePage.openEditor(editorInput, EditorsUI.DEFAULT_TEXT_EDITOR_ID);
			        	}
			        }
			        
			        // Only text editors expose a document, so other editors are left open with
			        // nothing selected.
			        if (editor == null || !(editor instanceof ITextEditor)) {
			        	return;
			        }
			        
			        try {
			        	ITextEditor te = (ITextEditor)editor;
			        	IDocumentProvider provider = te.getDocumentProvider();
			        	IDocument document = provider.getDocument(te.getEditorInput());
			        	// bounds[1] is the line after the method's last line, so lineEnd is the
			        	// offset just past the method's final line delimiter.
			        	int lineStart = document.getLineOffset(bounds[0]);
			        	int lineEnd = document.getLineOffset(bounds[1]);
			        	
			        	monitor.setWorkRemaining(20);
			        	
			        	int start;
			        	int selection;
			        	if (isEdge) {
			        		if (edgeText == null || edgeText.isEmpty()) {
					        	start = lineStart;
				        		selection = (lineEnd - lineStart);
				        	} else {
				        		// Searches forward from the method's first line, case sensitive,
				        		// not whole word and not as a regular expression; a search with no
				        		// match leaves reg null, and the resulting exception is reported
				        		// by the catch below.
				        		FindReplaceDocumentAdapter fa = new FindReplaceDocumentAdapter(document);
				        		IRegion reg = fa.find(lineStart, edgeText, true, false, false, false);
				        		start = reg.getOffset();
				        		selection = reg.getLength();
				        	}
			        	} else {
			        		start = lineStart;
			        		// One character is taken off so the selection stops before the last
			        		// line's delimiter; for example line offsets 200 and 320 select 119
			        		// characters from 200.
			        		selection = (lineEnd - lineStart - 1);
			        	}
				        
			        	te.selectAndReveal(start, selection);
				        activePage.activate(editor);
				        
				        monitor.setWorkRemaining(0);
			        } catch (Exception e) {
			        	// The error message shows the zero-based bounds that were passed to
			        	// getLineOffset.
			        	LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(JavaWaziQueryUtils.class, "select.code.error", new String[] {String.valueOf(bounds[0]), String.valueOf(bounds[1]), e.toString()}), e), false);
				    }
			        
				} catch (PartInitException e) {
					LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages.getString(JavaWaziQueryUtils.class, "open.editor.error", new String[] {tooltip, e.toString()}), e), false);
					return;
				}
			}
		});
	}
	
}
