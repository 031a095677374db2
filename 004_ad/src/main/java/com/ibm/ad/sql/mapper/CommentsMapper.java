/*
 * Maps a row of program comment data to a ProgramComment with the program ID, the cleaned program
 * name and the comment text.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ProgramComment;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class CommentsMapper implements RowMapper<ProgramComment> {

	/** Overrides mapRow method for mapping the application modernization program comments datastructure. */
	@Override
	public ProgramComment mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final ProgramComment p = new ProgramComment();

		p.setId(rs.getInt("ProgramID"));
		p.setName(controller.getCleanData(rs.getString("ProgramName")));
		// The comment is stored exactly as read, without getCleanData, and is null when the column
		// is SQL NULL.
		p.setComment(rs.getString("Comment"));
		return p;
	}
}
