/*
 * Holds three strings, a queue name, a queue action and a program name, set through the setters
 * after the Lombok no-argument constructor creates an empty instance. Lombok generates toString,
 * equals and hashCode over all three fields, so two instances are equal only when all three
 * strings match.
 */
package com.ibm.ad.bean.sql;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class ModQueue {
	
	private String queueName;
	private String queueAction;
	private String progName;

	/**
	 * Get.
	 * @return queueName
	 */
	public String getQueueName() {
		return queueName;
	}
	/**
	 * Get.
	 * @return queueAction
	 */
	public String getQueueAction() {
		return queueAction;
	}
	/**
	 * Get.
	 * @return progName
	 */
	public String getProgName() {
		return progName;
	}
	
	/**
	 * Set.
	 * @param queueName
	 */
	public void setQueueName(final String queueName) {
		this.queueName = queueName;
	}
	/**
	 * Set.
	 * @param queueAction
	 */
	public void setQueueAction(final String queueAction) {
		this.queueAction = queueAction;
	}
	/**
	 * Set.
	 * @param progName
	 */
	public void setProgName(final String progName) {
		this.progName = progName;
	}

}
