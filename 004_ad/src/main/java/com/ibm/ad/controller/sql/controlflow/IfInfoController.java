/*
 * Gathers the IF statements of one named program with their IfInfo columns and the start rows of
 * their first THEN and first ELSE statements, mapping each row to an IfInfo. A single three-branch
 * UNION query runs through the template the injected factory returns for the database.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.IfInfo;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.IfInfoMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for ifInfo records in the DB. <br>
 * Caller calls retrieve() with a programName as input parameters <br>
 * method executes <code>query</code> using program input parameters and <br>
 * returns a list of <code>IfInfo</code> objects.
 *
 */
@Component
public class IfInfoController {

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>IfInfo</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.IfInfoMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program
     * @return <code>List<IfInfo></code>
     */

    public List<IfInfo> retrieve(String dbname, String programName) {

        // IFs with both blocks, IFs without ELSE statements, IFs without THEN statements
        String query = 
          "  SELECT DISTINCT os.OccurID, ii.*, os.*, ot.StartRow as ThenStartRow, oe.StartRow as ElseStartRow\n" +
          "  FROM Programs pgm \n" +
          "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n" + 
          "  INNER JOIN IfInfo ii ON ii.OccurID = os.OccurID \n" +
          "  INNER JOIN OccurrencesStmt  ot ON ii.FirstThenStatementOccurId = ot.OccurID \n" +
          "  INNER JOIN OccurrencesStmt  oe ON ii.FirstElseStatementOccurId = oe.OccurID \n" +
          "  WHERE pgm.ProgramName = ? \n" +
          "UNION " + 
          "  SELECT DISTINCT os.OccurID, ii.*, os.*, ot.StartRow as ThenStartRow, 0 as ElseStartRow \n" +
          "  FROM Programs pgm \n" +
          "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n" + 
          "  INNER JOIN IfInfo ii ON ii.OccurID = os.OccurID \n" +
          "  INNER JOIN OccurrencesStmt  ot ON ii.FirstThenStatementOccurId = ot.OccurID \n" +
          "  WHERE pgm.ProgramName = ? \n" + 
          "  AND (ii.NumberOfStatementsInElseBlock = 0 OR ii.NumberOfStatementsInElseBlock IS NULL )\n" +
          "UNION " +
          "  SELECT DISTINCT os.OccurID, ii.*, os.*, 0 as ThenStartRow, oe.StartRow as ElseStartRow\n" +
          "  FROM Programs pgm \n" + 
          "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n" +  
          "  INNER JOIN IfInfo ii ON ii.OccurID = os.OccurID \n" +
          "  INNER JOIN OccurrencesStmt  oe ON ii.FirstElseStatementOccurId = oe.OccurID \n" +
          "  WHERE pgm.ProgramName = ? \n" + 
          "  AND (ii.NumberOfStatementsInThenBlock = 0 OR ii.NumberOfStatementsInThenBlock IS NULL)"; 

        // The three placeholders, one per UNION branch, are all bound to programName in order. The
        // first branch needs both a first THEN and a first ELSE statement. The second keeps IFs
        // whose else-block count is 0 or NULL and reports ElseStartRow 0, and the third does the
        // same for the THEN block. An IF whose first THEN statement starts at row 40 and whose
        // ELSE is empty comes back with ThenStartRow 40 and ElseStartRow 0. UNION drops any row
        // repeated across branches.
        return factory.jdbcTemplate(dbname).getTemplate().query(query, new IfInfoMapper(),
                new Object[] { programName, programName, programName });
    }

}
