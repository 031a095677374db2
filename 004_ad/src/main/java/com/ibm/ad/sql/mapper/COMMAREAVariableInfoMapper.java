/*
 * Turns one result-set row, describing a variable passed from a calling program to a called
 * program, into a COMMAREAVarInfo. Each program name is cleaned and wrapped in a Program tagged
 * "COBOL". That Program is then passed to generateUniqueId, so the stored program values are the
 * identifiers that method builds, not the raw column text. Ordinal positions and variable names
 * are copied straight from the row.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.sql.COMMAREAVarInfo;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class COMMAREAVariableInfoMapper implements RowMapper<COMMAREAVarInfo> {
	
	
	/** Overrides mapRow method for mapping the application modernization CICS transaction Comm Area info. */
	@Override
	public COMMAREAVarInfo mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final COMMAREAVarInfo varInfo = new COMMAREAVarInfo();
		
		// The name and language are both set before the Program reaches generateUniqueId below.
		final Program callingProgram = new Program();
		callingProgram.setName(controller.getCleanData(rs.getString("CallingProgram")));
		callingProgram.setLanguage("COBOL");

		final Program calledProgram = new Program();
		calledProgram.setName(controller.getCleanData(rs.getString("CalledProgram")));
		calledProgram.setLanguage("COBOL");
		
		varInfo.setCallingProgram (controller.generateUniqueId(callingProgram));
		// getInt returns 0 for SQL NULL, so a missing ordinal position reads the same as position
		// 0.
		varInfo.setCallingProgramOrdinalNum(rs.getInt("CallingProgramOrdinalPosition"));
		varInfo.setCallingProgramVarName(controller.getCleanData(rs.getString("CallingProgramVariableName")));
		varInfo.setCalledProgram(controller.generateUniqueId(calledProgram));
		varInfo.setCalledProgramOrdinalNum(rs.getInt("CalledProgramOrdinalPosition"));
		varInfo.setCalledProgramVarName(controller.getCleanData(rs.getString("CalledProgramVariableName")));

		return varInfo;
	}
}
