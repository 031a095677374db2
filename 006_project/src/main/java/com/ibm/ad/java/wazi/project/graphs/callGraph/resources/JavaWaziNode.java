package com.ibm.ad.java.wazi.project.graphs.callGraph.resources;

import com.tomsawyer.graphicaldrawing.TSENode;

/**
 * A method of the Java call graph, as the Wazi proxy service returns it, with the drawn node that
 * stands for it.
 */
public class JavaWaziNode {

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

	public TSENode getNode() {
		return node;
	}

	public void setNode(TSENode node) {
		this.node = node;
	}
}
