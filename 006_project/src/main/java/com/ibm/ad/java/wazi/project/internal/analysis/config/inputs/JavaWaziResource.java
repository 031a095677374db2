package com.ibm.ad.java.wazi.project.internal.analysis.config.inputs;

import com.ez.internal.analysis.config.inputs.EZObjectType;

/**
 * A package, class or method chosen in the explore view, handed to an analysis as its input.
 */
public class JavaWaziResource extends EZObjectType {

	private String packageName;

	private String className;

	private String methodName;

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
}
