/*
 * Lists which program references which resource of reference type 13, returning the program name,
 * resource name and resource ID. Rows are sorted by program and then resource name, and each is
 * mapped by ProgramCopybooksMapper.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ProgramCopybooks;
import com.ibm.ad.sql.mapper.ProgramCopybooksMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProgramCopybooksController {
	@Autowired
	private JdbcTemplateFactory factory;

	public List<ProgramCopybooks> retrieveProgramCopybooks(String dbname)
	{
		// No dialect-specific function appears, so the text runs unchanged on every driver.
		String query = "SELECT DISTINCT p.ProgramName AS prgmName, r.Name AS cpybkName, r.ResourceID AS cpybkId\n" + 
				"FROM StatementReference sr \n" + 
				"INNER JOIN OccurrencesStmt os ON sr.OccurID = os.OccurID \n" + 
				"INNER JOIN Programs p ON os.ProgID = p.ProgramID \n" + 
				"INNER JOIN Resources r ON sr.ResourceID = r.ResourceID\n" + 
				"WHERE sr.ResourceType = 13\n" + 
				"ORDER BY p.ProgramName, r.Name";

		return factory.jdbcTemplate(dbname).getTemplate().query(query, new ProgramCopybooksMapper()); 

	}
}
