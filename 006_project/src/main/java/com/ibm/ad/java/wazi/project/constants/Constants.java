/*
 * Holds the shared string constants for the Java call graph and explore code: message keys for
 * labels, errors and job text, identifiers for inputs and images, icon paths, JSON field names,
 * and URL tokens and endpoint names. The only value built from another constant is
 * CONCATENATOR_SAVE, which is made from CONCATENATOR_LOAD. Every value is matched by exact text,
 * so changing one means changing whatever matches it, such as message files, JSON producers or URL
 * templates.
 */
package com.ibm.ad.java.wazi.project.constants;

public class Constants {
	
	/**
	 * License notice kept in the class as a string; unlike most constants below, it is literal
	 * text and not a lookup key.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5737-B16\n"
			+ "© Copyright IBM Corp. 2003, 2022.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 
	
	// Java Program Type ->
	public static final String EMPTY_STRING = "";
	public static final String PROJECT_INFO_KEY = "projectInfo";
	/**
	 * Identifiers for the package, class, method and graph depth inputs, each paired with the
	 * *_LBL key of the same name that follows.
	 */
	public static final String PACKAGE_RES = "packageCmb";
	public static final String CLASS_RES = "classNameCmb";
	public static final String METHOD_RES = "methodNameCmb";
	public static final String GRAPH_DEPTH_RES = "depthTxt";
	/**
	 * Dotted values like these are message keys, the same form DataSourceModel passes to
	 * Messages.getString; the displayed text is kept outside this class.
	 */
	public static final String PACKAGE_LBL = "package.txt.label";
	public static final String CLASS_LBL = "class.txt.label";
	public static final String METHOD_LBL = "method.txt.label";
	public static final String GRAPH_DEPTH_LBL = "depth.txt.label";
	public static final String LOAD_QUERY_BTN_LBL = "loadQuery.btn.label";
	public static final String SAVE_QUERY_BTN_LBL = "saveQuery.btn.label";
	public static final String REFRESH_BTN_LBL = "refresh.btn.label";
	/**
	 * There are two keys because a string input and an integer input fail validation with
	 * different messages.
	 */
	public static final String ERROR_VALIDATION_STRING_TXT = "validation.error.for.string";
	public static final String ERROR_VALIDATION_INTEGER_TXT = "validation.error.for.integer";
	public static final String PAGE_TITLE = "page.title";
	public static final String PAGE_DESCRIPTION = "page.description";
	public static final String GROUP_TEXT = "group.txt";
	public static final String WIZARD_TITLE = "wizard.title";
	public static final String WIZARD_SIMPLE_JAVA_WAZI_CALLGRAPH_OPTIONS_PAGE_NAME = "simple.wizard.options.page.name";
	public static final String WIZARD_JAVA_WAZI_CALLGRAPH_SUMMARY_PAGE_NAME = "wizard.summary.page.name";
	/**
	 * Icon paths are relative, with no leading slash, and each one is followed by the key constant
	 * it pairs with.
	 */
	public static final String REFRESH_BTN_PATH = "icons/refresh_16x16.png";
	public static final String REFRESH_BTN_KEY = "refreshBtnKey";
	public static final String LAYOUT_TXT = "dolayout.taskName";
	public static final String PROGRAM_CALLGRAPH_DESC_PATH = "icons/programcallgraph_java.png";
	public static final String PROGRAM_CALLGRAPH_KEY = "programCallgraphWaziJava";
	public static final String PROGRAM_TYPE = "program.type";
	public static final String TAB_NAME = "tab.name";
	/**
	 * DataSourceModel compares this with the project info's "environment" entry, and it offers the
	 * package, class and method views only when the two are exactly equal, case included.
	 */
	public static final String JAVA_ENVIRONMENT = "JVM";
	//---

	public static final String LEGEND_SOURCE_METHOD_NODE_LBL = "legend.label.source.method.node";
	public static final String LEGEND_LIBRARY_METHOD_NODE_LBL = "legend.label.library.method.node";
	public static final String LEGEND_MAINFRAME_PROGRAM_NODE_LBL = "legend.label.mainframe.program";
	public static final String LEGEND_VSAM_FILE_LBL = "legend.label.vsam.file";
	public static final String LEGEND_CICS_TRANSACTION_NODE_LBL = "legend.label.cics.transaction";
	public static final String LEGEND_QUEUE_NODE_LBL = "legend.label.queue";
	public static final String LEGEND_METHOD_EDGE_LBL = "legend.label.method.edge";
	public static final String LEGEND_JAVA_TO_MAINFRAME_EDGE_LBL = "legend.label.java.to.mainframe.edge";
	public static final String LOADING_GRAPH = "loading.graph";
	public static final String EMPTY_RESPONSE_WARN = "empty.response.warn";
	public static final String PARSE_JSON_ERROR = "parse.json.error";
	/**
	 * JSON field names. A rename on the side that produces the JSON breaks lookups unless the
	 * matching constant changes with it.
	 */
	public static final String JSON_DATA_NODE = "data";
	public static final String JSON_JAVA_GRAPH_NODE = "javaGraph";
	public static final String JSON_NODES_NODE = "nodes";
	public static final String JSON_EDGES_NODE = "edges";
	public static final String JSON_LABEL_NODE = "label";
	public static final String JSON_METADATA_NODE = "metadata";
	public static final String JSON_METHOD_NODE = "method";
	public static final String JSON_CLASS_NODE = "class";
	public static final String JSON_PACKAGE_NODE = "package";
	public static final String JSON_SIGNATURE_NODE = "signature";
	public static final String JSON_VALUE_NODE = "value";
	public static final String JSON_JAVA_RESOURCE_NODE = "javaResource";
	public static final String JSON_TYPE_NODE = "type";
	public static final String JSON_ID_NODE = "id";
	public static final String JSON_LIBRARY_NODE = "library";
	public static final String JSON_PACKAGE_NAME_NODE = "packageName";
	public static final String JSON_CLASS_NAME_NODE = "className";
	public static final String JSON_METHOD_NAME_NODE = "methodName";
	public static final String JSON_METHODS_NODE = "methods";
	public static final String JSON_CLASSES_NODE = "classes";
	public static final String JSON_PACKAGES_NODE = "packages";
	/**
	 * The field for depth is "callDepth", not "depth" as the constant name might suggest.
	 */
	public static final String JSON_DEPTH_NODE = "callDepth";
	public static final String JSON_JAVA_CALLGRAPH_NODE = "javaCallGraph";
	public static final String JSON_EDGE_SOURCE_NODE = "source";
	public static final String JSON_EDGE_TARGET_NODE = "target";
	/**
	 * Edges and usages both use the field "codeid", so JSON_EDGE_CODE_ID_NODE and
	 * JSON_USAGES_CODE_ID_NODE hold the same text.
	 */
	public static final String JSON_EDGE_CODE_ID_NODE = "codeid";
	
	/**
	 * Message keys for the three ways the CCS service can be unusable: started incorrectly, not
	 * started, or null.
	 */
	public static final String CCS_ERROR ="ccs.started.incorectly";
	public static final String CCS_NOT_STARTED ="ccs.not.started";
	public static final String CCS_NULL = "ccs.null";
	
	/**
	 * Bracketed values are placeholder tokens. The plain values from URL_JAVA_GRAPH on name
	 * endpoints; URL_JAVA_GRAPH has the same text as JSON_JAVA_GRAPH_NODE.
	 */
	public static final String URL_PROJECT_ID = "[projectId]";
	public static final String URL_PACKAGE_NAME = "[packageName]";
	public static final String URL_CLASS_NAME = "[className]";
	public static final String URL_METHOD_NAME = "[methodName]";
	public static final String URL_DEPTH = "[depth]";
	public static final String URL_JAVA_GRAPH = "javaGraph";
	public static final String URL_JAVA_CROSS_GRAPH = "javaCrossGraph";
	public static final String URL_HYPERCUBE_ID = "[hypercubeId]";
	public static final String URL_HYPERCUBE_STATUS = "hypercubeStatus";
	public static final String URL_HYPERCUBE_LOAD = "hypercubeLoad";
	public static final String URL_HYPERCUBE_UNLOAD = "hypercubeUnload";
	public static final String URL_INVENTORY_PACKAGES = "postInventoryPackages";
	public static final String URL_INVENTORY_CLASSES = "postInventoryClasses";
	public static final String URL_INVENTORY_METHODS = "postInventoryMethods";
	public static final String URL_VIEW_SOURCE = "postViewSource";
	public static final String URL_USAGES = "postGetUsages";
	
	// Messages
	public static final String EMPTY_RESPONSE_ERROR = "empty.response.error";
	public static final String JAVA_CALLGRAPH_ERROR = "java.callgraph.error";
	public static final String JAVA_CROSS_CALLGRAPH_ERROR = "java.cross.callgraph.error";
	public static final String JAVA_INVENTORY_ERROR = "java.inventory.error";
	public static final String JAVA_VIEW_SOURCE_ERROR = "java.view.source.error";
	public static final String JAVA_USAGES_ERROR = "java.get.usages.error";
	public static final String SERVICE_STATE_ERROR = "service.state.error";
	public static final String UNAVAILABLE_HYPERCUBE_ERROR = "unavailable.hypercube.error.message";
	public static final String URL_ERROR = "url.error.message";
	public static final String REQ_RESP_ERROR = "request.response.error";
	public static final String REQ_ERROR = "request.error.message";
	
	//Java Wizard handlers
	public static final String USER_HOME = "user.home";
	/**
	 * This value is a plain key, not a message key, since it has no dots.
	 */
	public static final String NEXT_BTN_PRESSED = "nextPressed";
	public static final String JSON_EXTENSION = "json.extension";
	public static final String JSON_EXTENSION_TEXT = "json.extension.text";
	public static final String DIALOG_TITLE = "dialog.title";
	public static final String CONCATENATOR_LOAD = "+";
	/**
	 * This evaluates to the two characters backslash and plus. Used as a regular expression, for
	 * example in String.split, it matches a literal '+', whereas a bare "+" would be read as a
	 * quantifier.
	 */
	public static final String CONCATENATOR_SAVE = "\\" + CONCATENATOR_LOAD;
	
	//Java Inventory
	public static final String METHOD_RETURN_TYPE_LBL = "method.txt.return.type.label";
	public static final String METHOD_INPUT_PARAMETERS_LBL = "method.txt.input.param.types.label";
	public static final String LIBRARY_LBL = "library.txt.label";
	
	//view src
	public static final String JOB_VIEW_SOURCE_LBL = "view.source.message";
	/**
	 * Field names for the name and text of a file returned for viewing.
	 */
	public static final String FILE_NAME = "fileName";
	public static final String FILE_CONTENT = "fileContent";
	
	//Edge Tooltip
	public static final String TOOLTIP = "tooltip";
	/**
	 * These names describe a tooltip: its text, its bounds, and whether it belongs to an edge.
	 */
	public static final String BOUNDS = "bounds";
	public static final String IS_EDGE = "isEdge";
	public static final String EDGE_TEXT = "edgeText";
	
	//Open code in editor when double clicking on node
	public static final String LOAD_SOURCE_CODE_LBL = "load.source.code.message";
	public static final String JSON_JAVA_SOURCE_NODE = "javaSource";
	public static final String JSON_SOURCE_CODE_NODE = "sourceCode";
	/**
	 * The extension includes its leading dot, so it can be appended straight to a name.
	 */
	public static final String JAVA_SOURCE_EXTENSION = ".java";
	public static final String JSON_START_LINE_NODE = "startLine";
	public static final String JSON_END_LINE_NODE = "endLine";
	/**
	 * Slashes on both sides let this sit between two path segments without adding separators.
	 */
	public static final String JAVA_SOURCE_FOLDER = "/src/";
	public static final String LOAD_EDITOR_LBL = "load.editor.message";
	/**
	 * "UTF-8" is a standard charset name, accepted by java.nio.charset.Charset.forName.
	 */
	public static final String ENCODING_UTF_8 = "UTF-8";
	/**
	 * Eclipse's id for its default text editor.
	 */
	public static final String DEFAULT_TEXT_EDITOR = "org.eclipse.ui.DefaultTextEditor";
	public static final String OPEN_EDITOR_ERROR = "open.editor.error";
	public static final String SELECT_CODE_ERROR = "select.code.error";
	public static final String PLATFORM_NOT_RUNNING_ERROR = "platform.not.running.error";
	
	//View Node Usages -->
	public static final String JSON_JAVA_USAGE_NODE = "javaUsage";
	/**
	 * Field names inside a usage answer: the usages array, and the code id and source line of each
	 * entry.
	 */
	public static final String JSON_USAGES_ARRAY_NODE = "usages";
	public static final String JSON_USAGES_CODE_ID_NODE = "codeid";
	public static final String JSON_USAGES_SOURCE_LINE_NODE = "sourceline";
	/**
	 * Warning key used when sources are asked for a library element.
	 */
	public static final String VIEW_SOURCES_FOR_LIBRARY_WARN = "view.source.warn";
}
