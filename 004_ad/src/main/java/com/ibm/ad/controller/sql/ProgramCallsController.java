/*
 * Lists distinct pairs of calling and called program names from the named database. The query text
 * goes through the wrapper's fixFunctions so its CHARINDEX calls suit the driver, and each row is
 * mapped by ProgramCallsMapper.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ProgramCalls;
import com.ibm.ad.sql.mapper.ProgramCallsMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProgramCallsController {
	@Autowired
	private JdbcTemplateFactory factory;

	/**
	 * Retrieve all Program Calls from the program-center DB
	 * 
	 * The query also removes any program locations as part of the program aliases sub-query. It also filters out any rows (via the joins and "WHERE") where the called or calling program are not present in the ProgramAliases table.
	 * 
	 * The result set is mapped with the ProgramCallsMapper.
	 * @param dbname name of the database to query
	 * @return the calling/called program pairs
	 */
	public List<ProgramCalls> retrieveProgramCalls(String dbname)
	{
		JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);

		// mp gives the calling program's name, and mp2 gives the called one, reached through
		// StatementReference.ResourceID. Each alias name is cut at its first ':'. For example,
		// 'PAYROLL:LIB' has CHARINDEX 8, and SUBSTRING from 0 for 8 returns 'PAYROLL'; a name
		// without ':' is kept whole. The WHERE clause keeps references of type 5 and callees with
		// ProgramTypeID above 0, and drops any program calling itself. The joins to Paths and
		// Statements only remove occurrences that lack a matching path or statement type.
		String query = wrapper.fixFunctions( "SELECT DISTINCT\n" + 
				"  mp.ProgramName AS prgName,\n" + 
				"  mp2.ProgramName AS prgCall\n" + 
				"FROM\n" + 
				"(\n" + 
				"  SELECT DISTINCT\n" + 
				"    ProgramID,\n" + 
				"    CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(AliasName, 0, CHARINDEX(':', AliasName))\n" + 
				"    ELSE AliasName\n" + 
				"    END AS ProgramName\n" + 
				"  FROM ProgramAliases\n" + 
				") mp\n" + 
				"INNER JOIN Programs p ON p.ProgramID = mp.ProgramID\n" + 
				"INNER JOIN\n" + 
				"  OccurrencesStmt os ON os.ProgID = p.ProgramID\n" + 
				"INNER JOIN StatementReference sr\n" + 
				"  ON sr.OccurID = os.OccurID\n" + 
				"INNER JOIN\n" + 
				" Paths paths ON os.PathID = paths.PathID\n" + 
				"INNER JOIN\n" + 
				"  Statements s ON os.StatementType = s.StatementType\n" + 
				"INNER JOIN\n" + 
				"(\n" + 
				"  SELECT mp_int.ProgramName, p2.ProgramID, p2.ProgramTypeID\n" + 
				"  FROM\n" + 
				"  (\n" + 
				"  SELECT DISTINCT\n" + 
				"    ProgramID,\n" + 
				"    CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(AliasName, 0, CHARINDEX(':', AliasName))\n" + 
				"    ELSE AliasName\n" + 
				"    END AS ProgramName\n" + 
				"  FROM ProgramAliases\n" + 
				"  ) mp_int\n" + 
				"  INNER JOIN Programs p2 ON p2.ProgramID = mp_int.ProgramID\n" + 
				") mp2\n" + 
				"  ON sr.ResourceID = mp2.ProgramID\n" + 
				"WHERE (sr.ResourceType = 5)  AND ( mp2.ProgramTypeID > 0) AND (NOT mp.ProgramName  = mp2.ProgramName)\n" + 
				"GROUP BY mp.ProgramName, mp2.ProgramName");

		// Each result row becomes one ProgramCalls through a new ProgramCallsMapper.
		List<ProgramCalls> programCalls = wrapper.getTemplate().query(query, new ProgramCallsMapper());

		return programCalls;
	}

}
