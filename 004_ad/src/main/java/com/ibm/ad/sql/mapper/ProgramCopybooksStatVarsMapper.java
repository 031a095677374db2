/*
 * Maps a row joining a program, a copybook, one statement and one variable into a
 * ProgramCopybooksStatVar. Text columns go through getCleanData except the path, which is stored
 * as read. Numeric columns come from getInt, which returns 0 for SQL NULL.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ProgramCopybooksStatVar;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramCopybooksStatVarsMapper implements RowMapper<ProgramCopybooksStatVar> {

	/** Overrides mapRow method for mapping the application modernization program copybooks statements datastructure. */
	@Override
	public ProgramCopybooksStatVar mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final ProgramCopybooksStatVar modcopybook = new ProgramCopybooksStatVar();

		modcopybook.setPrgmName(controller.getCleanData(rs.getString("prgmName")));
		modcopybook.setCpybkName(controller.getCleanData(rs.getString("cpybkName")));
		modcopybook.setCpybkId(rs.getInt("cpybkId"));
		// The statement text is cleaned like the names.
		modcopybook.setStmtText(controller.getCleanData(rs.getString("stmtText")));
		modcopybook.setStmtTypeId(rs.getInt("stmtTypeId"));
		// Start and end line numbers are copied as read, and nothing checks that start is not
		// after end.
		modcopybook.setStmtStartLineNumber(rs.getInt("stmtStartLineNumber"));
		modcopybook.setStmtEndLineNumber(rs.getInt("stmtEndLineNumber"));
		modcopybook.setPath(rs.getString("path"));
		
		modcopybook.setVarName(controller.getCleanData(rs.getString("varName")));
		modcopybook.setVarId(rs.getInt("varId"));
		// varType stays a string, unlike MissingVariableInfoMapper, which converts its type with
		// VariableTypes.valueOf, so unrecognised types do not throw here.
		modcopybook.setVarType(controller.getCleanData(rs.getString("varType")));
		modcopybook.setVarScope(rs.getInt("varScope"));
		modcopybook.setVarInitialValue(controller.getCleanData(rs.getString("varInitialValue")));
		// varScope and varIsCopy are kept as raw integers.
		modcopybook.setVarIsCopy(rs.getInt("varIsCopy"));
	
		return modcopybook;
	}
}
