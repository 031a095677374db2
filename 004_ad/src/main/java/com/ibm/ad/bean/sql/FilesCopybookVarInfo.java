/*
 * Carries a variable id together with a copybook name and the place of its declaration, given as a
 * path plus a start row and an end row. No constructor is declared, so Java supplies a public
 * no-argument one, and callers fill the object through the setters. Lombok builds toString, equals
 * and hashCode over all five fields.
 */
package com.ibm.ad.bean.sql;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class FilesCopybookVarInfo {
	
	private Integer varId;
	private String cpybkName;
	private String cpybkDeclarationPath;
	/**
	 * The start and end rows are stored independently, and nothing here checks that both are set
	 * or that the start does not exceed the end.
	 */
	private Integer cpybkDeclarationStartRow;
	private Integer cpybkDeclarationEndRow;


	/**
	 * Get.
	 * @return varId
	 */
	public Integer getVarId() {
		return varId;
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
	 * @param varId
	 */
	public void setVarId(final Integer varId) {
		this.varId = varId;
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
	public void setCpybkDeclarationPath(
			final String cpybkDeclarationPath) {
		this.cpybkDeclarationPath = cpybkDeclarationPath;
	}
	/**
	 * Set.
	 * @param cpybkDeclarationStartRow
	 */
	public void setCpybkDeclarationStartRow(
			final Integer cpybkDeclarationStartRow) {
		this.cpybkDeclarationStartRow = cpybkDeclarationStartRow;
	}
	/**
	 * Set.
	 * @param cpybkDeclarationEndRow
	 */
	public void setCpybkDeclarationEndRow(final Integer cpybkDeclarationEndRow) {
		this.cpybkDeclarationEndRow = cpybkDeclarationEndRow;
	}
}
