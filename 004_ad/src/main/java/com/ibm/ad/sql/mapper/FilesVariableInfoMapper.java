/*
 * Maps a row joining a logical file, the locations of its SELECT and FD clauses, and its
 * associated variable into a FilesVarInfo. Names go through getCleanData, while paths, row numbers
 * and IDs are copied as read.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.FilesVarInfo;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class FilesVariableInfoMapper implements RowMapper<FilesVarInfo> {

	/** Overrides mapRow method for mapping the application modernization files declaration datastructure. */
	@Override
	public FilesVarInfo mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final FilesVarInfo varInfo = new FilesVarInfo();
		
		varInfo.setLogicalFileName(controller.getCleanData(rs.getString("LogicalName")));
		// Both clause paths are stored uncleaned, unlike the logical file name and the variable
		// name.
		varInfo.setSelectClauseFilePath(rs.getString("SelectClauseFilePath"));
		// Every row bound and ID comes from getInt, so SQL NULL becomes 0 rather than null.
		varInfo.setSelectClauseStartRow(rs.getInt ("SelectClauseStartRow"));
		varInfo.setSelectClauseEndRow(rs.getInt("SelectClauseEndRow"));
		varInfo.setFDClauseFilePath(rs.getString("FDClauseFilePath"));
		varInfo.setFDClauseStartRow (rs.getInt("FDClauseStartRow"));
		varInfo.setFDClauseEndRow(rs.getInt("FDClauseEndRow"));
		varInfo.setVarId (rs.getInt("varId"));
		varInfo.setVarName(controller.getCleanData(rs.getString("varName")));
		varInfo.setProgId (rs.getInt("progId"));
		// isCopy is kept as the raw integer the query returns.
		varInfo.setIsCopy(rs.getInt("isCopy"));

		return varInfo;
	}
}
