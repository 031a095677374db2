/*
 * Collects fifteen values for one variable in a single mutable holder: a logical file name, a
 * select-clause location and an FD-clause location (each a path, a start row and an end row), the
 * variable's id and name, a program id, an integer isCopy value, and a copybook name with its
 * declaration path and rows. Each field has exactly one getter and one setter that store and
 * return the value unchanged, with no checks. No constructor is declared, so the Java default
 * no-argument constructor applies. Lombok generates toString, equals and hashCode from all fifteen
 * fields.
 */
package com.ibm.ad.bean.sql;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class FilesVarInfo {
	private String logicalFileName;
	/**
	 * Each clause location is a path plus a start row and an end row held as separate nullable
	 * values, and nothing ties the three together, so a path can be set without rows or rows
	 * without a path.
	 */
	private String selectClauseFilePath;
	private Integer selectClauseStartRow;
	private Integer SelectClauseEndRow;

	private String FDClauseFilePath;
	private Integer FDClauseStartRow;
	private Integer FDClauseEndRow;

	/**
	 * varId, varName and progId are independent values; no lookup or consistency check links the
	 * id to the name or the program.
	 */
	private Integer varId;
	private String varName;
	private Integer progId;

	/**
	 * Stored as an Integer rather than a boolean, so any integer or null is accepted, and callers
	 * must agree on which values they use.
	 */
	private Integer isCopy;
	/**
	 * These copybook fields have the same names as those in FilesCopybookVarInfo, but this class
	 * keeps its own copies and has no reference to that class.
	 */
	private String cpybkName;
	private String cpybkDeclarationPath;

	private Integer cpybkDeclarationStartRow;
	private Integer cpybkDeclarationEndRow;


	/**
	 * Get.
	 * @return logicalFileName
	 */
	public String getLogicalFileName() {
		return logicalFileName;
	}
	/**
	 * Get.
	 * @return selectClauseFilePath
	 */
	public String getSelectClauseFilePath() {
		return selectClauseFilePath;
	}
	/**
	 * Get.
	 * @return selectClauseStartRow
	 */
	public Integer getSelectClauseStartRow() {
		return selectClauseStartRow;
	}
	/**
	 * Get.
	 * @return SelectClauseEndRow
	 */
	public Integer getSelectClauseEndRow() {
		return SelectClauseEndRow;
	}
	/**
	 * Get.
	 * @return FDClauseFilePath
	 */
	public String getFDClauseFilePath() {
		return FDClauseFilePath;
	}
	/**
	 * Get.
	 * @return FDClauseStartRow
	 */
	public Integer getFDClauseStartRow() {
		return FDClauseStartRow;
	}
	/**
	 * Get.
	 * @return FDClauseEndRow
	 */
	public Integer getFDClauseEndRow() {
		return FDClauseEndRow;
	}
	/**
	 * Get.
	 * @return varId
	 */
	public Integer getVarId() {
		return varId;
	}
	/**
	 * Get.
	 * @return varName
	 */
	public String getVarName() {
		return varName;
	}
	/**
	 * Get.
	 * @return progId
	 */
	public Integer getProgId() {
		return progId;
	}
	/**
	 * Get.
	 * @return isCopy
	 */
	public Integer getIsCopy() {
		return isCopy;
	}
	/**
	 * Get.
	 * @return cpybkName
	 */
	public String getCpybkName() {
		return cpybkName;
	}
	/**
	 * Get.
	 * @return cpybkDeclarationPath
	 */
	public String getCpybkDeclarationPath() {
		return cpybkDeclarationPath;
	}
	/**
	 * Get.
	 * @return cpybkDeclarationStartRow
	 */
	public Integer getCpybkDeclarationStartRow() {
		return cpybkDeclarationStartRow;
	}
	/**
	 * Get.
	 * @return cpybkDeclarationEndRow
	 */
	public Integer getCpybkDeclarationEndRow() {
		return cpybkDeclarationEndRow;
	}

	/**
	 * Set.
	 * @param logicalFileName
	 */
	public void setLogicalFileName(final String logicalFileName) {
		this.logicalFileName = logicalFileName;
	}
	/**
	 * Set.
	 * @param selectClauseFilePath
	 */
	public void setSelectClauseFilePath(final String selectClauseFilePath) {
		this.selectClauseFilePath = selectClauseFilePath;
	}
	/**
	 * Set.
	 * @param selectClauseStartRow
	 */
	public void setSelectClauseStartRow(final Integer selectClauseStartRow) {
		this.selectClauseStartRow = selectClauseStartRow;
	}
	/**
	 * Set.
	 * @param SelectClauseEndRow
	 */
	public void setSelectClauseEndRow(final Integer SelectClauseEndRow) {
		this.SelectClauseEndRow = SelectClauseEndRow;
	}
	/**
	 * Set.
	 * @param FDClauseFilePath
	 */
	public void setFDClauseFilePath(final String FDClauseFilePath) {
		this.FDClauseFilePath = FDClauseFilePath;
	}
	/**
	 * Set.
	 * @param FDClauseStartRow
	 */
	public void setFDClauseStartRow(final Integer FDClauseStartRow) {
		this.FDClauseStartRow = FDClauseStartRow;
	}
	/**
	 * Set.
	 * @param FDClauseEndRow
	 */
	public void setFDClauseEndRow(final Integer FDClauseEndRow) {
		this.FDClauseEndRow = FDClauseEndRow;
	}
	/**
	 * Set.
	 * @param varId
	 */
	public void setVarId(final Integer varId) {
		this.varId = varId;
	}
	/**
	 * Set.
	 * @param varName
	 */
	public void setVarName(final String varName) {
		this.varName = varName;
	}
	/**
	 * Set.
	 * @param progId
	 */
	public void setProgId(final Integer progId) {
		this.progId = progId;
	}
	/**
	 * Set.
	 * @param isCopy
	 */
	public void setIsCopy(final Integer isCopy) {
		this.isCopy = isCopy;
	}
	/**
	 * Set.
	 * @param cpybkName
	 */
	public void setCpybkName(final String cpybkName) {
		this.cpybkName = cpybkName;
	}
	/**
	 * Set.
	 * @param cpybkDeclarationPath
	 */
	public void setCpybkDeclarationPath(final String cpybkDeclarationPath) {
		this.cpybkDeclarationPath = cpybkDeclarationPath;
	}
	/**
	 * Set.
	 * @param cpybkDeclarationStartRow
	 */
	public void setCpybkDeclarationStartRow(final Integer cpybkDeclarationStartRow) {
		this.cpybkDeclarationStartRow = cpybkDeclarationStartRow;
	}
	/**
	 * Set.
	 * @param cpybkDeclarationEndRow
	 */
	public void setCpybkDeclarationEndRow(final Integer cpybkDeclarationEndRow) {
		// Since every field takes part in equals and hashCode, calling any setter on an instance
		// already used as a HashMap key or HashSet element breaks later lookups of that instance.
		this.cpybkDeclarationEndRow = cpybkDeclarationEndRow;
	}

}
