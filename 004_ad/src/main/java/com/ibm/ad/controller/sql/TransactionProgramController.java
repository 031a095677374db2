/*
 * Pairs transaction codes with the programs that refer to them and the programs they start, for
 * one named repository database. Three derived tables are combined with full outer joins on
 * transaction code. The SQL passes through the wrapper's fixFunctions, and
 * TransactionProgramMapper turns each row into a TransactionProgram.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.TransactionProgram;
import com.ibm.ad.sql.mapper.TransactionProgramMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 'Transactions-Programs' are retrieved from the repository.
 *
 */
@Component
public class TransactionProgramController {

  @Autowired
  private JdbcTemplateFactory factory;

  /**
   * Joins the programs calling transactions with the programs started by
   * CICS and IMS transactions.
   *
   * @return - List of all Transaction-Programs
   */

  public List<TransactionProgram> retrieveTransactionPrograms(String dbname) {

    JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);
    // pt holds colon-stripped calling program names with the names of resources referenced with
    // ResourceType 14 or 20. tpc holds MFCICSTransaction codes with their program, kept only when
    // that name is in Programs. tpi holds ResourceType 20 resources with their colon-stripped
    // program name. tpi is matched only against pt's code, and COALESCE takes the first non-null
    // code and called program. So code ABCD referenced by PROGA and listed in tpc for PROGB gives
    // (PROGA, ABCD, PROGB), while a tpc-only code gives a null caller. Each '--' comment ends at
    // its newline, so it hides nothing after it.
    String query = wrapper.fixFunctions("SELECT CallingProgramName, COALESCE(pt.TransCode, tpc.TransCode, tpi.TransCode) AS TransName, COALESCE(tpc.CalledProgramName, tpi.CalledProgramName) AS CalledProgramName FROM\n" +
      "(\n" +
      "SELECT DISTINCT\n" +
      "--  Programs.ProgramName AS CallingProgramName,\n" +
      "  an.Name AS CallingProgramName,\n" +
      "  Resources.Name AS TransCode\n" +
      "FROM StatementReference\n" +
      "INNER JOIN\n" +
      "  OccurrencesStmt ON StatementReference.OccurID = OccurrencesStmt.OccurID INNER JOIN\n" +
      "  Resources ON StatementReference.ResourceID = Resources.ResourceID INNER JOIN\n" +
      "  Programs ON OccurrencesStmt.ProgID = Programs.ProgramID INNER JOIN\n" +
      "  Statements ON OccurrencesStmt.StatementType = Statements.StatementType\n" +
      "INNER JOIN\n" +
      "-- Get Masterprogram name for each program using the program ID as the joining key\n" +
      "(\n" +
      "  SELECT DISTINCT\n" +
      "    ProgramID,\n" +
      "    CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(AliasName, 0, CHARINDEX(':', AliasName))\n" +
      "      ELSE AliasName\n" +
      "    END AS Name\n" +
      "  FROM ProgramAliases\n" +
      ") an\n" +
      "ON an.ProgramID = Programs.ProgramID\n" +
      "WHERE  (StatementReference.ResourceType IN (14,20)) AND Resources.Name IS NOT NULL\n" +
      ") pt\n" +
      "FULL OUTER JOIN\n" +
      "(\n" +
      "SELECT\n" +
      "  mt.TransCode AS TransCode,\n" +
      "  mp.ProgName AS CalledProgramName\n" +
      "FROM MFCICSProgram mp\n" +
      "INNER JOIN\n" +
      "  Programs p\n" +
      "ON\n" +
      "  mp.ProgName = p.ProgramName\n" +
      "INNER JOIN\n" +
      "  MFCICSTransaction mt\n" +
      "ON\n" +
      " mp.ProgID = mt.ProgID\n" +
      "  AND TransCode IS NOT NULL\n" +
      ") tpc\n" +
      "ON\n" +
      "  pt.TransCode = tpc.TransCode\n" +
      "FULL OUTER JOIN\n" +
      "(\n" +
      "SELECT\n" +
      "  Name AS TransCode,\n" +
      "  CASE WHEN CHARINDEX(':', ProgName) > 0 THEN SUBSTRING(ProgName, 0, CHARINDEX(':', ProgName))\n" +
      "  \tELSE ProgName\n" +
      "  END AS CalledProgramName\n" +
      "FROM Resources WHERE ResourceType = 20\n" +
      ") tpi\n" +
      "ON\n" +
      "pt.TransCode = tpi.TransCode");

    // No ORDER BY is given, so rows come back in whatever order the database returns.
    return wrapper
        .getTemplate()
        .query(query, new TransactionProgramMapper());
  }
}
