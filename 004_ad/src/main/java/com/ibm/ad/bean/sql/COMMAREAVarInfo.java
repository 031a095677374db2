/*
 * Holds one pairing between a variable in a calling program and a variable in a called program,
 * each side given by a program name, an ordinal number and a variable name. Instances start empty
 * through the Lombok no-argument constructor and are filled one field at a time through the
 * setters, with no validation, so any field may stay null. Lombok derives toString, equals and
 * hashCode from all six fields, so two instances are equal only when every field matches, with
 * null matching null.
 */
package com.ibm.ad.bean.sql;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class COMMAREAVarInfo {

	private String callingProgram;
	/**
	 * Boxed Integer rather than int, so an ordinal that was never set reads back as null instead
	 * of zero.
	 */
	private Integer callingProgramOrdinalNum;
	private String callingProgramVarName;
	private String calledProgram;
	private Integer calledProgramOrdinalNum;
	private String calledProgramVarName;

	/**
	 * Get.
	 * @return callingProgram
	 */
	public String getCallingProgram() {
	    return callingProgram;
	}
	/**
	 * Get.
	 * @return callingProgramOrdinalNum
	 */
	public Integer getCallingProgramOrdinalNum() {
	    return callingProgramOrdinalNum;
	}
	/**
	 * Get.
	 * @return callingProgramVarName
	 */
	public String getCallingProgramVarName() {
	    return callingProgramVarName;
	}
	/**
	 * Get.
	 * @return calledProgram
	 */
	public String getCalledProgram() {
	    return calledProgram;
	}
	/**
	 * Get.
	 * @return calledProgramOrdinalNum
	 */
	public Integer getCalledProgramOrdinalNum() {
	    return calledProgramOrdinalNum;
	}
	/**
	 * Get.
	 * @return calledProgramVarName
	 */
	public String getCalledProgramVarName() {
	    return calledProgramVarName;
	}

	/**
	 * Set.
	 * @param callingProgram
	 */
	public void setCallingProgram(final String callingProgram) {
	    this.callingProgram = callingProgram;
	}
	/**
	 * Set.
	 * @param callingProgramOrdinalNum
	 */
	public void setCallingProgramOrdinalNum(final Integer callingProgramOrdinalNum) {
	    this.callingProgramOrdinalNum = callingProgramOrdinalNum;
	}
	/**
	 * Set.
	 * @param callingProgramVarName
	 */
	public void setCallingProgramVarName(
	        final String callingProgramVarName) {
	    this.callingProgramVarName = callingProgramVarName;
	}
	/**
	 * Set.
	 * @param calledProgram
	 */
	public void setCalledProgram(final String calledProgram) {
	    this.calledProgram = calledProgram;
	}
	/**
	 * Set.
	 * @param calledProgramOrdinalNum
	 */
	public void setCalledProgramOrdinalNum(final Integer calledProgramOrdinalNum) {
	    // Because equals and hashCode cover every field, changing any field of an instance already
	    // stored in a hash-based collection changes its hash code, and the collection can no
	    // longer find it.
	    this.calledProgramOrdinalNum = calledProgramOrdinalNum;
	}
	/**
	 * Set.
	 * @param calledProgramVarName
	 */
	public void setCalledProgramVarName(
	        final String calledProgramVarName) {
	    this.calledProgramVarName = calledProgramVarName;
	}

}
