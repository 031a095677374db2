/*
 * Reads COBOL variable, file and call-argument data from a database chosen by name, picking SQL
 * Server or DB2 syntax on each call from the wrapper's isDB2 flag. A temporary table of path,
 * line-range and program rows is the shared state: createTempTable must run first,
 * insertDataIntoTempTable fills it, retreiveCOBOLProgramVarInfoForWorkbook and
 * retrieveFilesVarInfo join against it, and dropTempTable removes it. Because # tables and DB2
 * declared temporary tables are visible only to the session that created them, those calls see the
 * rows only when they share a connection. The other lookups take sets of program or variable IDs
 * and expand them into an IN list of placeholders. Every retrieve method turns a
 * DataAccessException into an empty list.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.COMMAREAVarInfo;
import com.ibm.ad.bean.sql.FilesCopybookVarInfo;
import com.ibm.ad.bean.sql.FilesVarInfo;
import com.ibm.ad.bean.sql.ParentChildVariables;
import com.ibm.ad.bean.sql.VariableInfo;
import com.ibm.ad.bean.sql.VariableInfoInput;
import com.ibm.ad.enums.entities.VariableTypes;
import com.ibm.ad.sql.mapper.COMMAREAVariableInfoMapper;
import com.ibm.ad.sql.mapper.FilesCopybookVariableInfoMapper;
import com.ibm.ad.sql.mapper.FilesVariableInfoMapper;
import com.ibm.ad.sql.mapper.MissingVariableInfoMapper;
import com.ibm.ad.sql.mapper.ParentChildVariablesMapper;
import com.ibm.ad.sql.mapper.VariableInfoMapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.stereotype.Component;

/**
 * Stateless apart from the injected factory, so one Spring instance can serve calls for any
 * database.
 */
@Component
public class COBOLProgramVarInfoForWorkbookController {

	/**
	 * Looked up by database name on every call, so each method works against whichever database
	 * dbname names.
	 */
	@Autowired private JdbcTemplateFactory factory;
	
	/**
	 * On SQL Server the table is a local # temp table; on DB2 it is SESSION.table, and ON COMMIT
	 * PRESERVE ROWS keeps the inserted rows across commits until the reads run. The table name is
	 * concatenated into the SQL text, so it must be a valid identifier.
	 */
	public void createTempTable(String dbname, String table) {
		final JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname); 
		String query;
		if (!wrapper.isDB2()) {
			query =
				"CREATE TABLE #" + table + "(\n" +
				"\tPathID int,\n" +
				"\tStartLine int,\n" +
				"\tEndLine int,\n" +
				"\tProgramID int\n" +
				")";
		} else {
			query =
				"DECLARE GLOBAL TEMPORARY TABLE SESSION." + table + "(\n" +
				"\tPathID int,\n" +
				"\tStartLine int,\n" +
				"\tEndLine int,\n" +
				"\tProgramID int\n" +
				") ON COMMIT PRESERVE ROWS";
		}
		// No exception is caught here, so a failure such as the table already existing reaches the
		// caller.
		wrapper.getTemplate().execute(query);
	}
	
	
	/**
	 * Keeps the text after the last colon, e.g. "a:b:PROG1" gives "PROG1" and a value without a
	 * colon is returned whole; split drops trailing empty parts, so "a:b:" gives "b".
	 */
	private String getNameFromEntityUniqueId(String uniqueId) {
		final String split[] = uniqueId.split(":");
		return split[split.length - 1];
	}
	
	/**
	 * Adds one batch entry per input item and returns the per-entry update counts in list order;
	 * an empty list gives an empty batch. Each INSERT ... SELECT cross-joins Programs and Paths,
	 * so one entry can add zero or many rows: one for each program with the given name and each
	 * path containing the entity name. Start and end lines are bound as strings into int columns,
	 * so the database must convert them.
	 */
	public int[] insertDataIntoTempTable(String dbname, String table,
			List<VariableInfoInput> varInfoInputList) {
		final JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);
		String query;
		// CHARINDEX and LOCATE both return a 1-based position or 0 when absent, so "> 0" is a
		// substring test; a name such as PAY also matches a path containing PAYROLL.
		if (!wrapper.isDB2()) {
			query = 
				"INSERT INTO #" + table + " (PathID, StartLine, EndLine, ProgramID)\n" +
				"SELECT Paths.PathID, ?, ?, Programs.ProgramID \n" +
				"FROM Programs, Paths \n" +
				"WHERE Programs.ProgramName = ? " +
				"AND CHARINDEX(?, Paths.PathStr) > 0";
		} else {
			query = 
				"INSERT INTO SESSION." + table + " (PathID, StartLine, EndLine, ProgramID)\n" +
				"SELECT Paths.PathID, ?, ?, Programs.ProgramID \n" +
				"FROM Programs, Paths \n" +
				"WHERE Programs.ProgramName = ? " +
				"AND LOCATE(?, Paths.PathStr) > 0";
		}
		return wrapper.getTemplate().batchUpdate(query,
				new BatchPreparedStatementSetter() {
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						// Parameters 1 and 2 fill the two constant columns of the SELECT, 3 the
						// program name and 4 the path fragment, both stripped to the part after
						// their last colon.
						ps.setString(1, varInfoInputList.get(i).getStmtStartLineNumber());
						ps.setString(2, varInfoInputList.get(i).getStmtEndLineNumber());
						ps.setString(3, getNameFromEntityUniqueId(varInfoInputList.get(i).getProgramName()));
						ps.setString(4, getNameFromEntityUniqueId(varInfoInputList.get(i).getEntityNameInPath()));
					}
					@Override
					public int getBatchSize() {
						// Sets how many times setValues is called, with i running from 0 to size -
						// 1.
						return varInfoInputList.size();
					}
				});
	}
	
	/**
	 * Returns variables referenced with ResourceType 4 by statements whose start row lies within a
	 * temp-table range, inclusive at both ends, on the same path and program. varType is External
	 * when the variable's Ancestor is a program argument, otherwise Local. A missing or empty temp
	 * table gives an empty list rather than an error.
	 */
	public List<VariableInfo> retreiveCOBOLProgramVarInfoForWorkbook(String dbname,
			String table) {
		final JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);
		// The join after StatementReference is nested: the chain through Programs is built first
		// and then tied to Occurrences by the trailing ON Occurrences.OccurID = Variables.OccurID.
		String query =
			"SELECT DISTINCT Programs.ProgramID AS progId, Programs.ProgramName AS progName, \n" + 
			"Variables.VarID AS varId, Variables.VarName AS varName, Variables.Father AS fatherId, Variables.Ancestor AS ancestorId, Variables.PIC, Variables.IsCopy AS isCopy, Variables.SectionType as sectionType, \n" + 
			"CASE WHEN ProgramArguments.ID IS NOT NULL THEN '" + VariableTypes.External + "' ELSE '" + VariableTypes.Local + "' END AS varType, \n" + 
			"Paths.PathStr AS pathStr, \n" + 
			"Occurrences.StartRow AS declarationStartRow, Occurrences.EndRow AS declarationEndRow, Occurrences.StartCol AS declarationStartCol, Occurrences.EndCol AS declarationEndCol, \n" + 
			"OccurrencesStmt.StartRow AS startRow, \n" + 
			"StatementReference.bRead \n" + 
			"FROM Occurrences INNER JOIN \n" + 
			"Paths ON Occurrences.PathID = Paths.PathID INNER JOIN \n" + 
			"StatementReference INNER JOIN \n" + 
			"OccurrencesStmt ON StatementReference.OccurID = OccurrencesStmt.OccurID INNER JOIN \n" + 
			"Variables ON StatementReference.ResourceID = Variables.VarID INNER JOIN \n" + 
			"Programs ON OccurrencesStmt.ProgID = Programs.ProgramID ON Occurrences.OccurID = Variables.OccurID LEFT OUTER JOIN \n" + 
			"ProgramArguments ON Variables.Ancestor = ProgramArguments.VariableId \n" + 
			"WHERE (StatementReference.ResourceType = 4) AND (StatementReference.OccurID IN \n" + 
			"(SELECT OccurrencesStmt_1.OccurID FROM Paths AS Paths_1 INNER JOIN \n" + 
			"OccurrencesStmt AS OccurrencesStmt_1 ON Paths_1.PathID = OccurrencesStmt_1.PathID INNER JOIN \n" + 
			"Programs AS Programs_1 ON OccurrencesStmt_1.ProgID = Programs_1.ProgramID INNER JOIN \n";

		// Only the temp table reference differs by dialect; the appended text also closes the IN
		// subquery and the WHERE parenthesis.
		if (!wrapper.isDB2()) {
			query += "#" + table + " ON Paths_1.PathID = #" + table + ".PathID AND OccurrencesStmt_1.StartRow >= #" + table + ".StartLine AND \n" + 
				"OccurrencesStmt_1.StartRow <= #" + table + ".EndLine AND Programs_1.ProgramID = #" + table + ".ProgramID))";
		} else {
			query += "SESSION." + table + " ON Paths_1.PathID = SESSION." + table + ".PathID AND OccurrencesStmt_1.StartRow >= SESSION." + table + ".StartLine AND \n" + 
					"OccurrencesStmt_1.StartRow <= SESSION." + table + ".EndLine AND Programs_1.ProgramID = SESSION." + table + ".ProgramID))";
		}
		
		try {
			return wrapper.getTemplate().query(query, new VariableInfoMapper());
		} catch (DataAccessException e) {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Gives one row per variable in the listed programs that has a Father, pairing the father as
	 * parent with that variable as child; the program filter applies to the child. An empty set
	 * produces "IN ()", which the database rejects, and the catch turns that into an empty list.
	 */
	public List<ParentChildVariables> retrieveParentToChildVarRelationships(
			String dbname, Set<Integer> programIds) {
		
		// One placeholder per ID, e.g. {3, 7, 9} gives "?,?,?", all typed INTEGER; the values bind
		// in set iteration order, which does not matter for IN.
		final String inSql = String.join(",", Collections.nCopies(programIds.size(), "?"));
		final int[] argTypes = new int[programIds.size()];
		Arrays.fill(argTypes, Types.INTEGER);
		
		final String query =
			"SELECT Programs.ProgramID AS progId, Programs.ProgramName AS programName, Variables_1.VarID AS parentVarId, Variables_1.VarName AS parentVarName, Variables.VarID AS childVarId, Variables.VarName AS childVarName\n" + 
			"FROM Variables INNER JOIN\n" + 
			"Programs ON Variables.ProgIDReference = Programs.ProgramID INNER JOIN\n" + 
			"Variables AS Variables_1 ON Variables.Father = Variables_1.VarID\n" + 
			"WHERE Programs.ProgramID IN (%s)";
		
		try {
			return factory.jdbcTemplate(dbname).getTemplate()
					.query(String.format(query, inSql),
						programIds.toArray(),
						argTypes,
						new ParentChildVariablesMapper()
					);
		} catch (DataAccessException e) {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Reverses the self-join: Variables is the father and Variables_1 each child, so the program
	 * filter applies to the parent side, and the columns are aliased so ParentChildVariablesMapper
	 * reads the same shape.
	 */
	public List<ParentChildVariables> retrieveChildToParentVarRelationships(
			String dbname, Set<Integer> programIds) {
		
		final String inSql = String.join(",", Collections.nCopies(programIds.size(), "?"));
		final int[] argTypes = new int[programIds.size()];
		Arrays.fill(argTypes, Types.INTEGER);
		
		final String query =
			"SELECT Programs.ProgramID AS progId, Programs.ProgramName AS programName, Variables_1.VarID AS childVarId, Variables_1.VarName AS childVarName, Variables.VarID AS parentVarId, Variables.VarName AS parentVarName\n" + 
			"FROM Variables INNER JOIN\n" + 
			"Programs ON Variables.ProgIDReference = Programs.ProgramID INNER JOIN\n" + 
			"Variables AS Variables_1 ON Variables.VarID = Variables_1.Father\n" + 
			"WHERE Programs.ProgramID IN (%s)";
		
		try {
			return factory.jdbcTemplate(dbname).getTemplate()
					.query(String.format(query, inSql),
						programIds.toArray(),
						argTypes,
						new ParentChildVariablesMapper()
					);
		} catch (DataAccessException e) {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Fetches declaration data for specific variable IDs with no statement-reference filter,
	 * labelled Added; the program comes from the declaring occurrence. Unlike the main query there
	 * is no DISTINCT and no sectionType, startRow or bRead column, a different shape read by
	 * MissingVariableInfoMapper.
	 */
	public List<VariableInfo> retreiveMissingCOBOLProgramVarInfoForWorkbook(
			String dbname, Set<Integer> varIds) {
		
		final String inSql = String.join(",", Collections.nCopies(varIds.size(), "?"));
		final int[] argTypes = new int[varIds.size()];
		Arrays.fill(argTypes, Types.INTEGER);
		
		final String query =
			"SELECT Programs.ProgramID AS progId, Programs.ProgramName AS progName, \n" + 
			"Variables.VarID AS varId, Variables.VarName AS varName, Variables.Father AS fatherId, Variables.Ancestor AS ancestorId, Variables.IsCopy AS isCopy, Variables.PIC, \n" + 
			"'" + VariableTypes.Added + "' AS varType, \n" + 
			"Occurrences.StartRow AS declarationStartRow, Occurrences.EndRow AS declarationEndRow, Occurrences.StartCol AS declarationStartCol, Occurrences.EndCol AS declarationEndCol, \n" + 
			"Paths.PathStr AS pathStr\n" + 
			"FROM Variables INNER JOIN \n" + 
			"Occurrences ON Occurrences.OccurID = Variables.OccurID INNER JOIN \n" + 
			"Paths ON Occurrences.PathID = Paths.PathID INNER JOIN \n" + 
			"Programs ON Occurrences.ProgID = Programs.ProgramID \n" + 
			"WHERE Variables.VarID IN (%s)";
		
		try {
			return factory.jdbcTemplate(dbname).getTemplate()
					.query(String.format(query, inSql),
						varIds.toArray(),
						argTypes,
						new MissingVariableInfoMapper()
					);
		} catch (DataAccessException e) {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Both forms drop only when the table exists: SQL Server checks object_id in tempdb for a user
	 * table, DB2 uses IF EXISTS, so calling this when nothing was created does not fail.
	 */
	public void dropTempTable(String dbname, String table) {
		final JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);
		String query;
		if (!wrapper.isDB2()) {
			query =
				"IF object_id('tempdb..#" + table + "','U') IS NOT NULL\n" + 
				"\tDROP TABLE #" + table + "";
		} else {
			query =
				"DROP TABLE IF EXISTS SESSION." + table + "";
		}
		wrapper.getTemplate().execute(query);
	}
	
	/**
	 * Pairs each call's actual parameter with the called program's formal argument at the same
	 * ordinal position. The same statement occurrence joins StatementReference twice: ResourceType
	 * 5 leads to the called program, 96 to the CallParameters row. A call passing two variables to
	 * a program with two arguments thus gives two rows. It scans the whole database, not the temp
	 * table.
	 */
	public List<COMMAREAVarInfo> retrieveCOMMAREAVarInfo(String dbname) {
		final String query =
			"SELECT DISTINCT\n" + 
			"Programs_1.ProgramName AS CallingProgram, CallParameters.OrdinalPosition AS CallingProgramOrdinalPosition, Variables_1.VarName AS CallingProgramVariableName,\n" + 
			"Programs.ProgramName AS CalledProgram, ProgramArguments.OrdinalPosition  AS CalledProgramOrdinalPosition, Variables.VarName AS CalledProgramVariableName\n" + 
			"FROM Programs AS Programs_1 INNER JOIN\n" + 
			"OccurrencesStmt ON Programs_1.ProgramID = OccurrencesStmt.ProgID INNER JOIN\n" + 
			"StatementReference ON OccurrencesStmt.OccurID = StatementReference.OccurID INNER JOIN\n" + 
			"Programs INNER JOIN\n" + 
			"ProgramArguments ON Programs.ProgramID = ProgramArguments.ProgId INNER JOIN\n" + 
			"Variables ON ProgramArguments.VariableId = Variables.VarID ON StatementReference.ResourceID = Programs.ProgramID INNER JOIN\n" + 
			"StatementReference AS StatementReference_1 ON OccurrencesStmt.OccurID = StatementReference_1.OccurID INNER JOIN\n" + 
			"CallParameters ON StatementReference_1.ResourceID = CallParameters.ID AND ProgramArguments.OrdinalPosition = CallParameters.OrdinalPosition INNER JOIN\n" + 
			"Variables AS Variables_1 ON CallParameters.VariableId = Variables_1.VarID\n" + 
			"WHERE (StatementReference.ResourceType = 5) AND (StatementReference_1.ResourceType = 96)";
		
		try {
			return factory.jdbcTemplate(dbname).getTemplate()
					.query(query, new COMMAREAVariableInfoMapper());
		} catch (DataAccessException e) {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Unlike the variable query, a statement must lie wholly inside a temp-table range (start row
	 * at or after StartLine and end row at or before EndLine) on the same path. References with
	 * ResourceType 9 lead to Files, and each result gives the file's SELECT and FD clause
	 * locations with every variable related to that file.
	 */
	public List<FilesVarInfo> retrieveFilesVarInfo(String dbname, String table) {
		final JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);
		String query =
			"SELECT DISTINCT Files.LogicalName, \n" + 
			"Paths.PathStr AS SelectClauseFilePath, Occurrences.StartRow AS SelectClauseStartRow, Occurrences.EndRow AS SelectClauseEndRow, \n" + 
			"Paths_1.PathStr AS FDClauseFilePath, Occurrences_1.StartRow AS FDClauseStartRow, Occurrences_1.EndRow AS FDClauseEndRow, \n" + 
			"Variables.VarName AS varName, Variables.VarID AS varId, Variables.ProgIdReference AS progId, Variables.IsCopy AS isCopy\n";

		if (!wrapper.isDB2()) {
			query += "FROM #" + table + " INNER JOIN\n" + 
				"OccurrencesStmt ON #" + table + ".StartLine <= OccurrencesStmt.StartRow AND #" + table + ".EndLine >= OccurrencesStmt.EndRow AND #" + table + ".PathID = OccurrencesStmt.PathID INNER JOIN\n";
		} else {
			query += "FROM SESSION." + table + " INNER JOIN\n" + 
					"OccurrencesStmt ON SESSION." + table + ".StartLine <= OccurrencesStmt.StartRow AND SESSION." + table + ".EndLine >= OccurrencesStmt.EndRow AND SESSION." + table + ".PathID = OccurrencesStmt.PathID INNER JOIN\n";
		}
		
		// The Statements join selects no columns; it only drops occurrences whose statement type
		// has no Statements row.
		query += "Statements ON OccurrencesStmt.StatementType = Statements.StatementType INNER JOIN\n" + 
			"StatementReference ON OccurrencesStmt.OccurID = StatementReference.OccurID INNER JOIN\n" + 
			"Files ON StatementReference.ResourceID = Files.FileID INNER JOIN\n" + 
			"Occurrences ON Files.SelectOccurId = Occurrences.OccurID INNER JOIN\n" + 
			"Occurrences AS Occurrences_1 ON Files.FDOccurId = Occurrences_1.OccurID INNER JOIN\n" + 
			"Paths ON Occurrences.PathID = Paths.PathID INNER JOIN\n" + 
			"Paths AS Paths_1 ON Occurrences_1.PathID = Paths_1.PathID INNER JOIN\n" + 
			"Variables ON Files.FileID = Variables.RelatedToFileId\n" + 
			"WHERE (StatementReference.ResourceType = 9)";
		
		try {
			return wrapper.getTemplate().query(query,
					new FilesVariableInfoMapper());
		} catch (DataAccessException e) {
			return Collections.emptyList();
		}
	}
	
	
	/**
	 * For the given variables with IsCopy = -1 and a related file, finds resources of type 13
	 * declared on the same path as the variable's occurrence, then the program's statements that
	 * reference such a resource, returning the resource name and the referencing statement's path
	 * and rows.
	 */
	public List<FilesCopybookVarInfo> retrieveFilesCopybookVarInfo(
			String dbname, Set<Integer> varIds) {

		final String inSql = String.join(",", Collections.nCopies(varIds.size(), "?"));
		final int[] argTypes = new int[varIds.size()];
		Arrays.fill(argTypes, Types.INTEGER);
		

		final String query =
			"SELECT DISTINCT Variables.VarID AS varId, Resources.Name AS copybookName, Paths.PathStr AS declarationPath, OccurrencesStmt.StartRow AS declarationStartRow, OccurrencesStmt.EndRow AS declarationEndRow\n" + 
			"FROM Variables INNER JOIN\n" + 
			"Programs ON Variables.ProgIDReference = Programs.ProgramID INNER JOIN\n" + 
			"Files ON Variables.RelatedToFileId = Files.FileID INNER JOIN\n" + 
			"Occurrences ON Variables.OccurID = Occurrences.OccurID INNER JOIN\n" + 
			"Occurrences AS Occurrences_1 ON Occurrences_1.PathID = Occurrences.PathID INNER JOIN\n" + 
			"Resources ON Occurrences_1.OccurID = Resources.OccurID INNER JOIN\n" + 
			"OccurrencesStmt ON Programs.ProgramID = OccurrencesStmt.ProgID INNER JOIN\n" + 
			"StatementReference ON StatementReference.OccurID = OccurrencesStmt.OccurID AND StatementReference.ResourceID = Resources.ResourceID INNER JOIN\n" + 
			"Paths ON OccurrencesStmt.PathID = Paths.PathID INNER JOIN\n" + 
			"Statements ON OccurrencesStmt.StatementType = Statements.StatementType\n" + 
			"WHERE (Variables.IsCopy = - 1) AND (Resources.ResourceType = 13) AND (StatementReference.ResourceType = 13) AND (Variables.VarID IN (%s))";
		
		try {
			return factory.jdbcTemplate(dbname).getTemplate()
					.query(String.format(query, inSql),
							varIds.toArray(),
							argTypes,
							new FilesCopybookVariableInfoMapper()
					);
		} catch (DataAccessException e) {
			return Collections.emptyList();
		}
	}
}
