/*
 * Builds a Screen entity from one row, taking its numeric id and its cleaned name.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Screen;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ScreensMapper implements RowMapper<Screen> {

	/** Overrides mapRow method for mapping the application modernization Screens datastructure. */
	@Override
	public Screen mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final Screen screen = new Screen();

		// getInt gives 0 for an SQL NULL id.
		screen.setId(rs.getInt("id"));
		screen.setName(controller.getCleanData(rs.getString("name")));
		
		return screen;
	}
}
