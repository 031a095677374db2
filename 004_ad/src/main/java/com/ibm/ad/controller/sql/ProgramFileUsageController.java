/*
 * Lists which program references which file, the CICS dataset behind the file if there is one, and
 * a one-letter action taken from the statement description. The text goes through fixFunctions,
 * and on DB2 a different expression splits the file name. Each row is mapped by
 * ProgramFileUsageMapper.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ProgramFileUsage;
import com.ibm.ad.sql.mapper.ProgramFileUsageMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProgramFileUsageController {
	@Autowired
	private JdbcTemplateFactory factory;

	/**
	 * Combines lists of file usage within Programs from the program-center Files table and checks any CICS datasets in which they are used
	 * 
	 * This method does filter out any rows (via the join on ProgramAliases) where the program does not appear in the ProgramAliases table (as a valid program)
	 * 
	 * The result set is then passed to the ProgramFileUsageMapper for mapping to relevant entities
	 * 
	 * @param dbname name of the database to query
	 * @return the file usage entries
	 */
	public List<ProgramFileUsage> retrieveProgramFileUsage(String dbname)
	{
		JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);

		// Spaces are stripped before descriptions are compared, so 'CICS : READ' becomes
		// 'CICS:READ' and yields 'R'. A non-null description that matches none of the four gives a
		// NULL FileAction. The LEFT JOIN keeps files with no CICS entry and leaves their
		// DatasetName NULL. The DB2 branch keeps the text after the last '-': for 'ABC-DDIN',
		// length 8 minus position 4 gives RIGHT 4, which is 'DDIN'. With no '-', LOCATE_IN_STRING
		// returns 0 and the whole name is kept. Only references of type 9 remain.
		String query = wrapper.fixFunctions("SELECT DISTINCT\n" + 
				"an.Name as ProgramName,\n" + 
				"files.Name as FileName,\n" + 
				"MFCICSFile.DSName as DatasetName,\n" + 
				"(CASE\n" + 
				"\t\tWHEN REPLACE(Statements.Description, ' ', '') = 'CICS:WRITE'\tTHEN 'C'\n" + 
				"\t\tWHEN REPLACE(Statements.Description, ' ', '') = 'CICS:READ'\t\tTHEN 'R'\n" + 
				"\t\tWHEN REPLACE(Statements.Description, ' ', '') = 'CICS:REWRITE'\tTHEN 'U'\n" + 
				"\t\tWHEN REPLACE(Statements.Description, ' ', '') = 'CICS:DELETE'\tTHEN 'D'\n" + 
				"\t\tWHEN Statements.Description IS NULL\t\t\t\t\t\t\t\tTHEN 'Unknown'\n" + 
				"\tEND) AS FileAction\n" + 
				"FROM\n" + 
				"  StatementReference\n" + 
				"INNER JOIN\n" + 
				"  OccurrencesStmt ON StatementReference.OccurID = OccurrencesStmt.OccurID\n" + 
				"INNER JOIN\n" + 
				"  Programs ON OccurrencesStmt.ProgID = Programs.ProgramID\n" + 
				"INNER JOIN\n" + 
				"  Statements ON StatementReference.StatementType = Statements.StatementType\n" + 
				"INNER JOIN\n" + 
				"  Files files ON StatementReference.ResourceID = files.FileID\n" + 
				"INNER JOIN\n" + 
				"(\n" + 
				"  SELECT\n" + 
				"    ProgramID,\n" + 
				"    CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(AliasName, 0, CHARINDEX(':', AliasName))\n" + 
				"      ELSE AliasName\n" + 
				"    END AS Name\n" + 
				"  FROM ProgramAliases\n" + 
				") an\n" + 
				"ON an.ProgramID = Programs.ProgramID\n" + 
				"LEFT JOIN\n" + 
				"  MFCICSFile ON \n" + 
				"  COALESCE(NULLIF((" +
				(wrapper.isDB2() ? "RIGHT(files.Name, LENGTH(files.Name) - LOCATE_IN_STRING(files.Name, '-', -1))" :
				"REVERSE(SUBSTRING(REVERSE(files.Name), 0, CHARINDEX('-', REVERSE(files.Name))))") +
				"),''),files.Name ) = MFCICSFile.DDName\n" + 
				"WHERE\n" + 
				"  (StatementReference.ResourceType = 9)");
		
		// Each row becomes one ProgramFileUsage through a new ProgramFileUsageMapper.
		List<ProgramFileUsage> programFileUsageEntries = wrapper.getTemplate().query(query, new ProgramFileUsageMapper());
		
		return programFileUsageEntries;
	}
}
