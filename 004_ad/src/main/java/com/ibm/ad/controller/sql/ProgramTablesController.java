/*
 * Builds, for one named repository database, the list of which programs act on which SQL tables
 * and how. A wrapper is fetched from the injected factory by database name, the SQL text is passed
 * through the wrapper's fixFunctions, and the string it returns is run on the wrapper's template,
 * where ProgramTablesMapper turns each result row into a ProgramTables.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ProgramTables;
import com.ibm.ad.sql.mapper.ProgramTablesMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 'Program Table Relationships' are retrieved from the repository.
 *
 */
@Component
public class ProgramTablesController {
  
  /**
   * Set by Spring field injection, so the controller works only when obtained as a bean; an
   * instance made with new leaves this null and the first call fails on it.
   */
  @Autowired
  private JdbcTemplateFactory factory;

  /**
   * Get all programs' table relationships, with the CRUD action each program
   * performs on each table.
   *
   * @return - List of program-to-table relationships
   */

  public List<ProgramTables> retrieveProgramTables(String dbname) {

    JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);
    // Each statement reference is joined through its statement occurrence, program, table and
    // statement type. CREATE_TABLE and CREATE_VIEW give 'C', SELECT and FETCH give 'R', INSERT,
    // UPDATE and PUT all give 'U', and DELETE gives 'D'. The WHERE clause keeps only those eight
    // descriptions, with ResourceType 1 and a positive bRead. The an subquery cuts each alias at
    // its first colon, so 'PAY:X' becomes 'PAY'; a program with several such names gets one row
    // per name.
    String query = wrapper.fixFunctions(
        "SELECT\n" +
        "an.Name AS ProgramName,\n" +
        "tbl.TableName as TableName,\n" +
        "(CASE\n" +
        "\t\tWHEN s.Description = 'SQL: CREATE_TABLE' \tTHEN 'C'\n" +
        "\t\tWHEN s.Description = 'SQL: CREATE_VIEW' \tTHEN 'C'\n" +
        "\t\tWHEN s.Description = 'SQL: SELECT' \t\t\tTHEN 'R'\n" +
        "\t\tWHEN s.Description = 'SQL: FETCH' \t\t\tTHEN 'R'\n" +
        "\t\tWHEN s.Description = 'SQL: INSERT' \t\t\tTHEN 'U'\n" +
        "\t\tWHEN s.Description = 'SQL: UPDATE' \t\t\tTHEN 'U'\n" +
        "\t\tWHEN s.Description = 'SQL: PUT' \t\t\tTHEN 'U'\n" +
        "\t\tWHEN s.Description = 'SQL: DELETE' \t\t\tTHEN 'D'\n" +
        "\t\tWHEN S.Description IS NULL \t\t\t\t\tTHEN 'Unknown'\n" +
        "END) AS TableAction\n" +
        "FROM StatementReference sf\n" +
        "INNER JOIN OccurrencesStmt os ON sf.OccurID = os.OccurID\n" +
        "INNER JOIN Programs p ON os.ProgID = p.ProgramID\n" +
        "INNER JOIN SqlTables tbl ON sf.ResourceID = tbl.SqlTableID\n" +
        "INNER JOIN Statements s  ON os.StatementType = s.StatementType\n" +
        "INNER JOIN\n" +
        "(\n" +
        "  SELECT DISTINCT\n" +
        "\tProgramID,\n" +
        "\tCASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(AliasName, 0, CHARINDEX(':', AliasName))\n" +
        "\t  ELSE AliasName\n" +
        "\tEND AS Name\n" +
        "  FROM ProgramAliases\n" +
        ") an\n" +
        "ON an.ProgramID = p.ProgramID\n" +
        "WHERE sf.ResourceType = 1 AND sf.bRead > 0 AND (s.Description = 'SQL: SELECT' OR\n" +
        "\t\t\t\t\t\t\t\t\t\t\t\t   s.Description = 'SQL: INSERT' OR\n" +
        "\t\t\t\t\t\t\t\t\t\t\t\t   s.Description = 'SQL: UPDATE' OR\n" +
        "\t\t\t\t\t\t\t\t\t\t\t\t   s.Description = 'SQL: FETCH'  OR\n" +
        "\t\t\t\t\t\t\t\t\t\t\t\t   s.Description = 'SQL: DELETE' OR\n" +
        "                                                s.Description = 'SQL: PUT'\t OR\n" +
        "\t\t\t\t\t\t\t\t\t\t\t\t   s.Description = 'SQL: CREATE_TABLE' OR\n" +
        "\t\t\t\t\t\t\t\t\t\t\t\t   s.Description = 'SQL: CREATE_VIEW')\n" +
        "ORDER BY an.Name, tbl.TableName, REPLACE(s.Description, ' ', '')");
    // Rows are sorted by program name, then table name, then the description with its spaces
    // removed, and the list keeps that order; there is no top-level DISTINCT, so repeated
    // references give repeated rows.
    List<ProgramTables> programTables = wrapper.getTemplate().query(query, new ProgramTablesMapper());
    return programTables;
  }
}
