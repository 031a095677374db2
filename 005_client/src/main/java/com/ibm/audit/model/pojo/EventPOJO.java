package com.ibm.audit.model.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * One audit event as posted to the audit server: who did what, with the date and application id
 * that AuditClient sets.
 */
public class EventPOJO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date date;
	private Integer applicationId;
	private String user;
	private String action;
	private String description;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
