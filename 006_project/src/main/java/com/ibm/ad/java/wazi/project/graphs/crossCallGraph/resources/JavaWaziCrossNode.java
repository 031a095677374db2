package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of the cross call graph: a Java method or the mainframe resource it reaches, as the Wazi proxy service returns it, with the drawn node that
 * stands for it.
 */
public class JavaWaziCrossNode {

	/**
	 * The node types, by the name the proxy service gives them and the name the inventory shows.
	 */
	public enum Type {
		JAVA_METHOD("javaMethod", "Java Method"), //$NON-NLS-1$ //$NON-NLS-2$
		MAINFRAME_PROGRAM("mainframeProgram", "Program"), //$NON-NLS-1$ //$NON-NLS-2$
		VSAM_FILE("vsamFile", "VSAM File"), //$NON-NLS-1$ //$NON-NLS-2$
		CICS_TRANSACTION("cicsTransaction", "CICS Transaction"), //$NON-NLS-1$ //$NON-NLS-2$
		QUEUE("queue", "Queue"); //$NON-NLS-1$ //$NON-NLS-2$

		private static final Map<String, Type> BY_TYPE = new HashMap<String, Type>();

		static {
			for (Type t : values()) {
				BY_TYPE.put(t.type, t);
			}
		}

		private String type;

		private String inventoryDisplayName;

		Type(String type, String inventoryDisplayName) {
			this.type = type;
			this.inventoryDisplayName = inventoryDisplayName;
		}

		public static Type getType(String type) {
			return BY_TYPE.get(type);
		}

		public String getInventoryDisplayName() {
			return inventoryDisplayName;
		}
	}

	private Type type;

	private String mainframeResourceName;

	private String projectName;

	private String packageName;

	private String className;

	private String methodName;

	private String methodSignature;

	private Boolean isThirdParty = false;

	private Boolean isInputNode = false;

	private TSENode node;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodSignature() {
		return methodSignature;
	}

	public void setMethodSignature(String methodSignature) {
		this.methodSignature = methodSignature;
	}

	public Boolean getIsThirdParty() {
		return isThirdParty;
	}

	public void setIsThirdParty(Boolean isThirdParty) {
		this.isThirdParty = isThirdParty;
	}

	public Boolean getIsInputNode() {
		return isInputNode;
	}

	public void setIsInputNode(Boolean isInputNode) {
		this.isInputNode = isInputNode;
	}

	/**
	 * package.class.method, the form in which the graph's start methods are given.
	 */
	public String getFullyQualifiedName() {
		return packageName + "." + className + "." + methodName; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getMainframeResourceName() {
		return mainframeResourceName;
	}

	public void setMainframeResourceName(String mainframeResourceName) {
		this.mainframeResourceName = mainframeResourceName;
	}

	public TSENode getNode() {
		return node;
	}

	public void setNode(TSENode node) {
		this.node = node;
	}
}
