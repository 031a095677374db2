package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNode;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of the cross call graph: a Java method or the mainframe resource it reaches, as the Wazi
 * proxy service returns it.
 */
public class JavaWaziCrossNode extends JavaWaziNode {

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
}
