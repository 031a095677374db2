/*
 * Maps one row describing a program variable into a VariableInfo, covering its hierarchy links,
 * type, PIC and declaration span. The program name is wrapped in a COBOL Program and converted by
 * generateUniqueId, so progName holds that identifier rather than the column text.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.sql.VariableInfo;
import com.ibm.ad.enums.entities.VariableTypes;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class MissingVariableInfoMapper implements RowMapper<VariableInfo> {

	/** Overrides mapRow method for mapping the application modernization variable missing datastructure. */
	@Override
	public VariableInfo mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final VariableInfo varinfo = new VariableInfo();

		final Program program = new Program();
		program.setName(controller.getCleanData(rs.getString("progName")));
		program.setLanguage("COBOL");

		// setProgName receives the generated identifier of the Program built above, not the
		// cleaned name itself.
		varinfo.setProgName(controller.generateUniqueId(program));
		varinfo.setProgId(rs.getInt("progId"));
		varinfo.setVarId(rs.getInt("varId"));
		varinfo.setVarName(controller.getCleanData(rs.getString("varName")));
		// fatherId and ancestorId come from getInt, so an SQL NULL link becomes 0.
		varinfo.setFatherId(rs.getInt("fatherId"));
		varinfo.setAncestorId(rs.getInt("ancestorId"));
		// VariableTypes.valueOf needs the cleaned text to match a constant name exactly, case
		// included. Any other value throws IllegalArgumentException, which ends the mapping at
		// this row.
		varinfo.setVarType(VariableTypes.valueOf(controller.getCleanData(rs.getString("varType"))));
		varinfo.setIsCopy(rs.getInt("isCopy"));
		varinfo.setPIC(controller.getCleanData(rs.getString("PIC")));
		varinfo.setDeclarationStartRow(rs.getInt("declarationStartRow"));
		varinfo.setDeclarationEndRow(rs.getInt("declarationEndRow"));
		varinfo.setDeclarationStartCol(rs.getInt("declarationStartCol"));
		varinfo.setDeclarationEndCol(rs.getInt("declarationEndCol"));
		// pathStr is stored as read, without getCleanData.
		varinfo.setPathStr(rs.getString("pathStr"));

		return varinfo;
	}
}
