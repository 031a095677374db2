/*
 * Maps a row that locates a variable's declaration inside a copybook to a FilesCopybookVarInfo. It
 * holds the variable ID, the cleaned copybook name, the declaration path and the start and end
 * rows.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.FilesCopybookVarInfo;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class FilesCopybookVariableInfoMapper implements RowMapper<FilesCopybookVarInfo> {
	
	
	/** Overrides mapRow method for mapping the application modernization files copybook datastructure. */
	@Override
	public FilesCopybookVarInfo mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final FilesCopybookVarInfo varInfo = new FilesCopybookVarInfo();

		varInfo.setVarId(rs.getInt("varId"));
		varInfo.setCpybkName(controller.getCleanData(rs.getString("copybookName")));
		// The path is stored as the driver returns it, not passed through getCleanData like the
		// name.
		varInfo.setCpybkDeclarationPath(rs.getString("declarationPath"));
		// getInt returns 0 for SQL NULL, so a missing row bound reads as 0.
		varInfo.setCpybkDeclarationStartRow(rs.getInt("declarationStartRow"));
		varInfo.setCpybkDeclarationEndRow (rs.getInt("declarationEndRow"));
		
		return varInfo;
		
	}
}
