/*
 * Pairs each program with the screens it references. BMS maps are found through reference type 6
 * and IMS map I/O formats through type 212. Both halves share the same alias subquery and column
 * order, the text goes through fixFunctions, and rows are mapped by ProgramScreensMapper.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ProgramScreens;
import com.ibm.ad.sql.mapper.ProgramScreensMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProgramScreensController {
	@Autowired
	private JdbcTemplateFactory factory;

	/**
	 * Retrieves all screen resources (BMS and IMS map I/O formats) called by each Program from the program-center DB
	 * 
	 * The result set is then passed to the ProgramScreensMapper for mapping to relevant entities
	 * 
	 * @param dbname name of the database to query
	 * @return the program/screen pairs
	 */
	public List<ProgramScreens> retrieveProgramScreens(String dbname)
	{
		JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);

		// Each half sits in parentheses and opens with a -- comment that ends at its newline, so
		// the SELECT after it still runs. UNION removes any pair repeated across the two halves.
		// Program aliases are cut at the first ':', so 'PGM1:LIB' joins as 'PGM1', and a name
		// without ':' is kept whole. ScreenName is the first column in both halves.
		String query = wrapper.fixFunctions("(--Program -> Screen for CICS Transactions\n" + 
				"SELECT DISTINCT Bms.BmsName AS ScreenName, an.Name AS ProgramName \n" + 
				"FROM StatementReference \n" + 
				"INNER JOIN OccurrencesStmt ON StatementReference.OccurID = OccurrencesStmt.OccurID\n" + 
				"INNER JOIN Programs ON OccurrencesStmt.ProgID = Programs.ProgramID\n" + 
				"INNER JOIN Bms ON StatementReference.ResourceID = Bms.BmsID\n" + 
				"INNER JOIN\n" + 
				"-- Get Masterprogram name for each program using the program ID as the joining key\"\n" + 
				"(SELECT DISTINCT ProgramID,\n" + 
				"CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(AliasName, 0, CHARINDEX(':', AliasName))\n" + 
				"ELSE AliasName\n" + 
				"END AS Name\n" + 
				"FROM ProgramAliases\n" + 
				") an\n" + 
				"ON an.ProgramID = Programs.ProgramID\n" + 
				"WHERE (StatementReference.ResourceType = 6))\n" + 
				"UNION\n" + 
				"(--Program -> Screen for IMS Transactions\n" + 
				"SELECT DISTINCT IMSMapIOFormat.Name  AS ScreenName, an.Name AS ProgramName \n" + 
				"FROM StatementReference \n" + 
				"INNER JOIN OccurrencesStmt ON StatementReference.OccurID = OccurrencesStmt.OccurID\n" + 
				"INNER JOIN Programs ON OccurrencesStmt.ProgID = Programs.ProgramID\n" + 
				"INNER JOIN IMSMapIOFormat ON StatementReference.ResourceID = IMSMapIOFormat.Id\n" + 
				"INNER JOIN\n" + 
				"-- Get Masterprogram name for each program using the program ID as the joining key\"\n" + 
				"(SELECT DISTINCT ProgramID,\n" + 
				"CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(AliasName, 0, CHARINDEX(':', AliasName))\n" + 
				"ELSE AliasName\n" + 
				"END AS Name\n" + 
				"FROM ProgramAliases\n" + 
				") an\n" + 
				"ON an.ProgramID = Programs.ProgramID\n" + 
				"WHERE (StatementReference.ResourceType = 212))");
		
		// Each row becomes one ProgramScreens through a new ProgramScreensMapper.
		List<ProgramScreens> screens = wrapper.getTemplate().query(query, new ProgramScreensMapper());

		return screens;
	}
}
