/*
 * Maps a row associating a program with a PL1 include into a ProgramPL1Includes holding both
 * cleaned names and the include ID, mirroring ProgramCopybooksMapper.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ProgramPL1Includes;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramPL1IncludesMapper implements RowMapper<ProgramPL1Includes> {

	/** Overrides mapRow method for mapping the application modernization program PL1 includes datastructure. */
	@Override
	public ProgramPL1Includes mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final ProgramPL1Includes progpl1incl = new ProgramPL1Includes();

		progpl1incl.setPrgmName(controller.getCleanData(rs.getString("prgmName")));
		progpl1incl.setPL1IncludeName(controller.getCleanData(rs.getString("PL1IncludeName")));
		// PL1IncludeId comes from getInt, so SQL NULL becomes 0.
		progpl1incl.setPL1IncludeId(rs.getInt("PL1IncludeId"));
		
		return progpl1incl;
	}
}
