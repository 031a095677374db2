/*
 * Maps a row of program table usage to a ProgramTables holding the cleaned program name, table
 * name and table action.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ProgramTables;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramTablesMapper implements RowMapper<ProgramTables> {
	
	/** Overrides mapRow method for mapping the application modernization program tables datastructure. */
	@Override
	public ProgramTables mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final ProgramTables pt = new ProgramTables();

		pt.setProgramName(controller.getCleanData(rs.getString("ProgramName")));
		pt.setTableName(controller.getCleanData(rs.getString("TableName")));
		// The action is stored as cleaned text with no translation into codes.
		pt.setTableAction(controller.getCleanData(rs.getString("TableAction")));
		return pt;
	}
}
