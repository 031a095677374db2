/*
 * Maps a row of a program-call query to a ProgramCalls that pairs the cleaned calling program name
 * with the cleaned name of the program it calls.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ProgramCalls;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramCallsMapper implements RowMapper<ProgramCalls> {

		/** Overrides mapRow method for mapping the application modernization program calls datastructure. */
		@Override
		public ProgramCalls mapRow(final ResultSet rs, final int rowNum) throws SQLException {
			final Helper controller = new Helper();	
			final ProgramCalls m = new ProgramCalls();

			// Each row produces its own object, so repeated prgName values across rows are not
			// merged here.
			m.setPrgName(controller.getCleanData(rs.getString("prgName")));
			m.setPrgCall(controller.getCleanData(rs.getString("prgCall")));
			return m;
		}
}
