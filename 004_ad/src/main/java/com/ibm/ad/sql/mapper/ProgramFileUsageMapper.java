/*
 * Maps a row of program file usage into a ProgramFileUsage holding the program name, file name,
 * dataset name and file action, all four cleaned through getCleanData.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ProgramFileUsage;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramFileUsageMapper implements RowMapper<ProgramFileUsage> {

		/** Overrides mapRow method for mapping the application modernization program file usage datastructure. */
		@Override
		public ProgramFileUsage mapRow(final ResultSet rs, final int rowNum) throws SQLException {
			final Helper controller = new Helper();
			final ProgramFileUsage m = new ProgramFileUsage();

			m.setProgramName(controller.getCleanData(rs.getString("ProgramName")));
			m.setFileName(controller.getCleanData(rs.getString("FileName")));
			m.setDatasetName(controller.getCleanData(rs.getString("DatasetName")));
			// The action is stored as cleaned text with no translation into codes, unlike
			// QueueMapper, which turns queue commands into R or W.
			m.setFileAction(controller.getCleanData(rs.getString("FileAction")));
			return m;
		}
}
