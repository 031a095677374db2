/*
 * Lists program references to resources of reference type 67, with the resource name and ID,
 * sorted by program and then resource name. One method returns all such references and the other
 * only those for a given set of names. Both map rows with ProgramPL1IncludesMapper.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ProgramPL1Includes;
import com.ibm.ad.sql.mapper.ProgramPL1IncludesMapper;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProgramPL1IncludesController {
	@Autowired
	private JdbcTemplateFactory factory;

	public List<ProgramPL1Includes> retrieveProgramPL1Includes(String dbname)
	{
		// The query uses no dialect-specific function, so it needs no fixFunctions pass.
		String query = "SELECT DISTINCT p.ProgramName AS prgmName, r.Name AS PL1IncludeName, r.ResourceID AS PL1IncludeId\n" + 
				"FROM StatementReference sr \n" + 
				"INNER JOIN OccurrencesStmt os ON sr.OccurID = os.OccurID \n" + 
				"INNER JOIN Programs p ON os.ProgID = p.ProgramID \n" + 
				"INNER JOIN Resources r ON sr.ResourceID = r.ResourceID\n" + 
				"WHERE sr.ResourceType = 67\n" + 
				"ORDER BY p.ProgramName, r.Name";
				
				return factory.jdbcTemplate(dbname).getTemplate().query(query, new ProgramPL1IncludesMapper()); 

	}

	/**
	 * The placeholder list and argTypes both take their length from pl1_Includes, so two names
	 * give "?,?" with two VARCHAR types, and toArray supplies the matching values. An empty set
	 * gives no rows without a query.
	 */
	public List<ProgramPL1Includes> retrieveProgramPL1IncludesFilteredByPL1Includes(String dbname, Set<String> pl1_Includes) {
		if (pl1_Includes.isEmpty())
			return Collections.emptyList();
		String inSql = String.join(",", Collections.nCopies(pl1_Includes.size(), "?"));
		int[] argTypes = new int[pl1_Includes.size()];
		Arrays.fill(argTypes, Types.VARCHAR);
		// String.format inserts the placeholders at %s, so any literal percent sign added here
		// must be doubled.
		String query = "SELECT DISTINCT p.ProgramName AS prgmName, r.Name AS PL1IncludeName, r.ResourceID AS PL1IncludeId\n" + 
				"FROM StatementReference sr \n" + 
				"INNER JOIN OccurrencesStmt os ON sr.OccurID = os.OccurID \n" + 
				"INNER JOIN Programs p ON os.ProgID = p.ProgramID \n" + 
				"INNER JOIN Resources r ON sr.ResourceID = r.ResourceID\n" + 
				"WHERE sr.ResourceType = 67\n" + 
				"AND r.Name IN (%s)\n" +
				"ORDER BY p.ProgramName, r.Name";
		return factory.jdbcTemplate(dbname).getTemplate().query(String.format(query, inSql),
				pl1_Includes.toArray(), argTypes, new ProgramPL1IncludesMapper());
	}
}
