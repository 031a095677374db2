/*
 * Reads every file ID and name from the Files table of the named database and maps each row to
 * File through FilesMapper.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.entities.File;
import com.ibm.ad.sql.mapper.FilesMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FilesController {
	@Autowired
	private JdbcTemplateFactory factory;

	/**
	 * Extract all File ID + Files from the program-center DB and returns them in an application-friendly format
	 * 
	 * This Java method also uses the FilesMapper to map all retrieved IDs/Files to the File class. The "Distinct" command is used for IDs / Files.
	 * @param dbname name of the database to query
	 * @return the files found
	 */
	public List<File> retrieveFiles(String dbname)
	{
		// The id and name aliases set the result-set column labels. DISTINCT drops only rows that
		// repeat both values.
		String query = "SELECT DISTINCT f.FileID as id, f.Name as name FROM Files f;";
		List<File> allFiles = factory.jdbcTemplate(dbname).getTemplate().query(query,new FilesMapper());

		return allFiles;
	}
}
