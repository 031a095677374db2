/*
 * Builds a Program entity from one row of program data: id, cleaned name and language, lines of
 * code and cyclomatic complexity.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramsMapper implements RowMapper<Program> {

	/** Overrides mapRow method for mapping the application modernization programs datastructure. */
	@Override
	public Program mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final Program program = new Program();

		program.setId(rs.getInt("id"));
		program.setName(controller.getCleanData(rs.getString("name")));
		// The language comes from the row here, whereas the other mappers that build Program
		// objects fix it to "COBOL".
		program.setLanguage(controller.getCleanData(rs.getString("language")));
		// LOC and complexity come from getInt, so SQL NULL becomes 0.
		program.setLOC(rs.getInt("LOC"));
		program.setCyclomaticComplexity(rs.getInt("cyclomaticComplexity"));
		
		return program;
	}
}
