/*
 * Builds a Table entity from one row, taking its id and its cleaned name.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Table;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class SqlTablesMapper implements RowMapper<Table> {

	/** Overrides mapRow method for mapping the application modernization table datastructure. */
	@Override
	public Table mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final Table table = new Table();

		table.setId(rs.getInt("id"));
		table.setName(controller.getCleanData(rs.getString("name")));
		// The unique ID is the same cleaned name, so two rows with equal names give tables with
		// the same unique ID.
		table.setUniqueId(controller.getCleanData(rs.getString("name")));
		
		return table;
	}
}
