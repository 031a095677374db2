/*
 * Carries one change notification, which is either a list change or a new state for a named
 * project.
 */
package com.ez.ezsource.connection.zkbridge.project.sso;

public class ChangeEvent {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5737-B16\n\u00a9 Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private ChangeEventType type;
	private String newState;
	private String project;
	
	
	public enum ChangeEventType {
		LIST,
		PROJECT_STATE
	}
	
	/**
	 * Always builds a PROJECT_STATE event that carries its project and state.
	 */
	public ChangeEvent (String project, String state) {
		this.type = ChangeEventType.PROJECT_STATE;
		this.project = project;
		this.newState = state;
	}
	
	/**
	 * Sets only the type, so getProject and getNewState return null.
	 */
	public ChangeEvent(ChangeEventType type) {
		this.type = type;
	}
	
	public ChangeEventType getType() {
		return type;
	}
	
	public String getNewState() {
		return newState;
	}
	
	public String getProject() {
		return project;
	}
}
