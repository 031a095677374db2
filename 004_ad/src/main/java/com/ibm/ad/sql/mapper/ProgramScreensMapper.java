/*
 * Maps a row pairing a program with a screen into a ProgramScreens that holds both cleaned names.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ProgramScreens;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramScreensMapper implements RowMapper<ProgramScreens> {

	/** Overrides mapRow method for mapping the application modernization program screens datastructure. */
	@Override
	public ProgramScreens mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final ProgramScreens pc = new ProgramScreens();

		// Only names are read, so the pair carries no ID for either the program or the screen.
		pc.setProgramName(controller.getCleanData(rs.getString("ProgramName")));
		pc.setScreenName(controller.getCleanData(rs.getString("ScreenName")));
		return pc;
	}
}
