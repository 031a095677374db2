/*
 * Maps a row of a files query to a File entity that holds only its numeric id and its cleaned
 * name.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.File;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class FilesMapper implements RowMapper<File> {

	/** Overrides mapRow method for mapping the application modernization files datastructure. */
	@Override
	public File mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final File file = new File();

		// The id is read with getInt, so an SQL NULL id becomes 0.
		file.setId(rs.getInt("id"));
		file.setName(controller.getCleanData(rs.getString("name")));
		
		return file;
	}
}
