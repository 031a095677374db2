/*
 * Maps a row linking a parent variable to one child variable within a program into a
 * ParentChildVariables. The program, parent and child IDs are copied as integers, and their names
 * go through getCleanData.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ParentChildVariables;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ParentChildVariablesMapper implements RowMapper<ParentChildVariables> {

	/** Overrides mapRow method for mapping the application modernization parent and child variables datastructure. */
	@Override
	public ParentChildVariables mapRow(final ResultSet rs, final int rowNum) throws SQLException {
	
		final Helper controller = new Helper();
		final ParentChildVariables varinfo = new ParentChildVariables();

		// Each ID comes from getInt, so an SQL NULL ID becomes 0 rather than null.
		varinfo.setProgId(rs.getInt("progId"));
		varinfo.setProgName(controller.getCleanData(rs.getString("programName")));
		varinfo.setParentVarId(rs.getInt("parentVarId"));
		varinfo.setParentVarName(controller.getCleanData(rs.getString("parentVarName")));
		varinfo.setChildVarId(rs.getInt("childVarId"));
		varinfo.setChildVarName(controller.getCleanData(rs.getString("childVarName")));

		return varinfo;
	}
}
