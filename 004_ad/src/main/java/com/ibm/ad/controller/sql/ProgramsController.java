/*
 * Lists every program of one named repository database with its name, language, line count and
 * cyclomatic score. The factory's wrapper for the database passes the SQL through fixFunctions,
 * and the returned text runs on the wrapper's template, where ProgramsMapper builds one Program
 * per row.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.sql.mapper.ProgramsMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 'Programs' are retrieved from the repository.
 *
 */
@Component
public class ProgramsController {
  
  @Autowired
  private JdbcTemplateFactory factory;

  /**
   * Get all programs with their language, lines of code and cyclomatic complexity.
   *
   * @return - List of all Programs
   */

	public List<Program> retrievePrograms(String dbname) {
		JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);
		// mp holds each alias cut at its first colon, and pa.AliasName must equal one of those
		// prefixes, which can only hold for an alias with no colon; so 'PAY' is listed and 'PAY:X'
		// is not. A null ProgramTypeID fails '>= 0', so programs with no ProgramTypes row drop out
		// despite the LEFT JOIN. Line statistics count only when absent or in a scope whose
		// description contains 'Full', so a program whose only statistics sit in other scopes
		// yields no row.
		String query =
		    wrapper.fixFunctions(
          "SELECT DISTINCT\n" + 
          "\tpa.ProgramId AS id,\n" + 
          "  pa.AliasName AS name,\n" + 
          "  ptyp.ProgramType as language,\n" + 
          "  StatisticsLines.Code AS LOC,\n" + 
          "  ProgramCyclomaticScores.CyclomaticScore AS cyclomaticComplexity\n" + 
          "FROM\n" + 
          "(\n" + 
          "  SELECT DISTINCT\n" + 
          "    CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(AliasName, 0, CHARINDEX(':', AliasName))\n" + 
          "    ELSE AliasName\n" + 
          "    END AS ProgramName\n" + 
          "  FROM ProgramAliases\n" + 
          ") mp\n" + 
          "INNER JOIN ProgramAliases pa ON pa.AliasName = mp.ProgramName\n" + 
           "INNER JOIN Programs p ON p.ProgramID = pa.ProgramID\n" + 
          "LEFT JOIN Occurrences ON Occurrences.OccurID = p.OccurID\n" + 
          "LEFT JOIN\n" + 
          "  Paths ON Occurrences.PathID = Paths.PathID\n" + 
          "LEFT JOIN\n" + 
          "  StatisticsLines ON Paths.PathID = StatisticsLines.PathID\n" + 
          "LEFT JOIN\n" + 
          "  ProgramTypes ptyp ON p.ProgramTypeID = ptyp.ProgramTypeID\n"  + 
          "LEFT JOIN\n" + 
          "  ProgramCyclomaticScores ON p.ProgramID = ProgramCyclomaticScores.ProgramId\n"  + 
          "WHERE\n" + 
          "  ptyp.ProgramTypeID >= 0\n" + 
          "AND\n" + 
          "(\n" + 
          "  StatisticsLines.ScopeId IS NULL\n" + 
          "  OR\n" + 
          "  StatisticsLines.ScopeId IN (\n" + 
          "    SELECT ScopeID FROM StatisticsScope WHERE Description LIKE '%Full%'\n" + 
          "  )\n" + 
          ") \n");
		
		List<Program> allPrograms = wrapper.getTemplate().query(query, new ProgramsMapper());
		return allPrograms;
	}
}
