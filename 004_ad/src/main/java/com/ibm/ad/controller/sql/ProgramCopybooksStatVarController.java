/*
 * Returns variable references tied to resources of type 13, one row per program, resource,
 * statement and variable. Each row carries the statement text, line range, variable attributes and
 * path. Both methods share one query, and the second appends an IN filter on resource names with
 * the names bound as VARCHAR parameters. Rows are mapped by ProgramCopybooksStatVarsMapper.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ProgramCopybooksStatVar;
import com.ibm.ad.sql.mapper.ProgramCopybooksStatVarsMapper;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProgramCopybooksStatVarController {
	@Autowired
	private JdbcTemplateFactory factory;

	public List<ProgramCopybooksStatVar> retrieveProgramCopybooksStatVar(String dbname)
	{
		// "INNER JOIN Programs p" has no ON of its own. The nested joins after it are resolved
		// first, and the second ON on the Paths line (o2.PathID = p2.PathID) binds that group to
		// the resource's occurrence. As a result, a variable is kept only when its occurrence path
		// equals the resource's path. The filters keep references of type 4 and variables with
		// IsCopy -1.
		String query = "SELECT DISTINCT p.ProgramName AS prgmName, r.Name as cpybkName, r.ResourceID AS cpybkId, \n" + 
		"s.Description AS stmtText, s.StatementType AS stmtTypeId, sr.StartRow AS stmtStartLineNumber, \n" + 
		"v.VarName AS varName, v.VarID AS varId, v.PIC AS varType, v.NameVisibility AS varScope, v.szValues AS varInitialValue, v.IsCopy AS varIsCopy, \n" + 
		"os.EndRow AS stmtEndLineNumber, p2.PathStr AS path\n" + 
		"FROM Resources r \n" + 
		"INNER JOIN Occurrences o2 ON r.OccurID = o2.OccurID \n" + 
		"INNER JOIN Programs p \n" + 
		"INNER JOIN OccurrencesStmt os ON p.ProgramID = os.ProgID \n" + 
		"INNER JOIN StatementReference sr ON os.OccurID = sr.OccurID \n" + 
		"INNER JOIN Variables v ON sr.ResourceID = v.VarID\n" + 
		"INNER JOIN Occurrences o ON v.OccurID = o.OccurID \n" + 
		"INNER JOIN Paths p2 ON o.PathID = p2.PathID ON o2.PathID = p2.PathID \n" + 
		"INNER JOIN Statements s ON os.StatementType = s.StatementType \n" + 
		"WHERE sr.ResourceType = 4\n" + 
		"AND v.IsCopy = -1\n" + 
		"AND r.ResourceType = 13";

	return factory.jdbcTemplate(dbname).getTemplate().query(query, new ProgramCopybooksStatVarsMapper());
	}

	/**
	 * copybooks sets the length of both the placeholder list and argTypes, so three names give
	 * "?,?,?" and three VARCHAR types. toArray on the same set supplies the same number of values.
	 * An empty set gives no rows without a query.
	 */
	public List<ProgramCopybooksStatVar> retrieveProgramCopybooksStatVarFilteredByCopybooks(String dbname, Set<String> copybooks) {
		if (copybooks.isEmpty())
			return Collections.emptyList();
		String inSql = String.join(",", Collections.nCopies(copybooks.size(), "?"));
		int[] argTypes = new int[copybooks.size()];
		Arrays.fill(argTypes, Types.VARCHAR);
		// The text passes through String.format, so any literal percent sign added to it has to be
		// written as %%.
		String query = ("SELECT DISTINCT p.ProgramName AS prgmName, r.Name as cpybkName, r.ResourceID AS cpybkId, \n" + 
		"s.Description AS stmtText, s.StatementType AS stmtTypeId, sr.StartRow AS stmtStartLineNumber, \n" + 
		"v.VarName AS varName, v.VarID AS varId, v.PIC AS varType, v.NameVisibility AS varScope, v.szValues AS varInitialValue, v.IsCopy AS varIsCopy, \n" + 
		"os.EndRow AS stmtEndLineNumber, p2.PathStr AS path\n" + 
		"FROM Resources r \n" + 
		"INNER JOIN Occurrences o2 ON r.OccurID = o2.OccurID \n" + 
		"INNER JOIN Programs p \n" + 
		"INNER JOIN OccurrencesStmt os ON p.ProgramID = os.ProgID \n" + 
		"INNER JOIN StatementReference sr ON os.OccurID = sr.OccurID \n" + 
		"INNER JOIN Variables v ON sr.ResourceID = v.VarID\n" + 
		"INNER JOIN Occurrences o ON v.OccurID = o.OccurID \n" + 
		"INNER JOIN Paths p2 ON o.PathID = p2.PathID ON o2.PathID = p2.PathID \n" + 
		"INNER JOIN Statements s ON os.StatementType = s.StatementType \n" + 
		"WHERE sr.ResourceType = 4\n" + 
		"AND v.IsCopy = -1\n" + 
		"AND r.ResourceType = 13\n" +
		"AND r.Name IN (%s)");

		return factory.jdbcTemplate(dbname).getTemplate().query(String.format(query, inSql),
				copybooks.toArray(), argTypes, new ProgramCopybooksStatVarsMapper());
	}
}
