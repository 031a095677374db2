/*
 * Maps a row associating a program with a copybook into a ProgramCopybooks holding both cleaned
 * names and the copybook ID.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ProgramCopybooks;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramCopybooksMapper implements RowMapper<ProgramCopybooks> {

	/** Overrides mapRow method for mapping the application modernization program copybooks datastructure. */
	@Override
	public ProgramCopybooks mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final ProgramCopybooks progCopybk = new ProgramCopybooks();

		progCopybk.setPrgmName(controller.getCleanData(rs.getString("prgmName")));
		progCopybk.setCpybkName(controller.getCleanData(rs.getString("cpybkName")));
		// cpybkId comes from getInt, so SQL NULL becomes 0, and duplicate pairs across rows are
		// not merged here.
		progCopybk.setCpybkId(rs.getInt("cpybkId"));
		
		return progCopybk;
	}
}
