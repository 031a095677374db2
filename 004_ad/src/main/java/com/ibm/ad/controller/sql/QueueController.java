/*
 * Lists, for one named repository database, which program uses which message queue and with what
 * statement action. The factory's wrapper for the database passes a two-branch UNION query through
 * fixFunctions, and the returned text runs on the wrapper's template, where QueueMapper turns each
 * row into a ModQueue.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ModQueue;
import com.ibm.ad.sql.mapper.QueueMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 'Queues' are retrieved from the repository.
 * 
 */
@Component
public class QueueController {

  @Autowired
  private JdbcTemplateFactory factory;

  /**
   * Allows to query existing Queues within the repository, together with
   * the program using each queue and the MQ action performed on it.
   * 
   * @return list of program-queue usages; 'MQ-Unknown' where the queue name
   *         cannot be resolved
   */
  public List<ModQueue> retrieveQueues(String dbname) {
    JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);
    // The first branch covers statement types 160, 161, 184 and 185. Per occurrence, sr1 finds the
    // lowest StartRow among references with ResourceType 4 and bRead 3, sr4 the lowest StartCol on
    // that row across all of the occurrence's references, and sr3 the reference at that spot. For
    // references at (12,30), (12,8) and (15,2), row 12 and column 8 are chosen. That reference's
    // variable supplies szValues with single quotes removed as the queue name, and Queue_Action is
    // the statement description with its spaces removed.
    String query = wrapper.fixFunctions("SELECT \n" + 
        "  DISTINCT an.Name AS ProgName, \n" + 
        "  REPLACE(st.Description, ' ', '') AS Queue_Action, \n" + 
        "  REPLACE(v.szValues, '''', '') AS QueueName \n" + 
        "FROM \n" + 
        "  (\n" + 
        "    SELECT \n" + 
        "      DISTINCT ProgramID, \n" + 
        "      CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(\n" + 
        "        AliasName, \n" + 
        "        0, \n" + 
        "        CHARINDEX(':', AliasName)\n" + 
        "      ) ELSE AliasName END AS Name \n" + 
        "    FROM \n" + 
        "      ProgramAliases\n" + 
        "  ) an \n" + 
        "  INNER JOIN Programs pgm ON pgm.ProgramID = an.ProgramID \n" + 
        "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n" + 
        "  INNER JOIN Statements st ON st.StatementType = os.StatementType \n" + 
        "  INNER JOIN (\n"  + 
        "    SELECT \n" + 
        "      sr3.OccurID, \n" + 
        "      sr3.ResourceID, \n" + 
        "      sr3.StartRow AS mrow, \n" + 
        "      sr3.StartCol AS mcol \n" + 
        "    FROM \n" + 
        "      StatementReference sr3 \n" + 
        "      INNER JOIN (\n" + 
        "        SELECT \n" + 
        "          sr2.OccurID, \n" + 
        "          sr2.StartRow AS mrow, \n" + 
        "          MIN(sr2.StartCol) AS mcol \n" + 
        "        FROM \n" + 
        "          StatementReference sr2 \n" + 
        "          INNER JOIN (\n" + 
        "            SELECT \n" + 
        "              OccurID, \n" + 
        "              MIN(StartRow) AS mrow \n" + 
        "            FROM \n" + 
        "              StatementReference \n" + 
        "            WHERE \n" + 
        "              ResourceType = 4 \n" + 
        "              AND bRead = 3 \n" + 
        "            GROUP BY \n" + 
        "              OccurID\n" + 
        "          ) sr1 ON sr1.OccurID = sr2.OccurID \n" + 
        "          AND sr1.mrow = sr2.StartRow \n" + 
        "        GROUP BY \n" + 
        "          sr2.OccurID, \n" + 
        "          sr2.StartRow\n" + 
        "      ) sr4 ON sr3.OccurID = sr4.OccurID \n" + 
        "      AND sr3.StartRow = sr4.mrow \n" + 
        "      AND sr3.StartCol = sr4.mcol\n" + 
        "  ) sr ON sr.OccurID = os.OccurID \n" + 
        "  INNER JOIN Variables v ON v.VarID = sr.ResourceID \n" + 
        "WHERE \n" + 
        "  (\n" + 
        "    st.StatementType = 160 \n" + 
        "    or st.StatementType = 161 \n" + 
        "    or st.StatementType = 184 \n" + 
        "    or st.StatementType = 185\n" + 
        "  ) \n" + 
        "  and v.szValues is not NULL \nUNION \n" + 
        "SELECT \n" + 
        "  DISTINCT an.Name AS ProgName, \n" + 
        "  REPLACE(st.Description, ' ', '') AS Queue_Action, \n" + 
        "  'MQ-Unknown' AS QueueName \n" + 
        "FROM \n" + 
        "  (\n" + 
        "    SELECT \n" + 
        "      DISTINCT ProgramID, \n" + 
        "      CASE WHEN CHARINDEX(':', AliasName) > 0 THEN SUBSTRING(\n" + 
        "        AliasName, \n" + 
        "        0, \n" + 
        "        CHARINDEX(':', AliasName)\n" + 
        "      ) ELSE AliasName END AS Name \n" + 
        "    FROM \n" + 
        "      ProgramAliases\n" + 
        "  ) an \n" + 
        "  INNER JOIN Programs pgm ON pgm.ProgramID = an.ProgramID \n" + 
        "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n" + 
        "  INNER JOIN Statements st ON os.StatementType = st.StatementType \n" + 
        "  AND st.Description LIKE '%MQ%'\n" + 
        "WHERE \n" + 
        "  NOT EXISTS (\n" + 
        "    SELECT 1 FROM StatementReference sr5 INNER JOIN Variables v5 ON v5.VarID = sr5.ResourceID \n" + 
        "    WHERE sr5.OccurID = os.OccurID AND os.StatementType IN (160, 161, 184, 185) AND v5.szValues is not NULL \n" + 
        "      AND sr5.StartRow = (SELECT MIN(StartRow) FROM StatementReference WHERE OccurID = os.OccurID AND ResourceType = 4 AND bRead = 3) \n" + 
        "      AND sr5.StartCol = (SELECT MIN(StartCol) FROM StatementReference WHERE OccurID = os.OccurID AND StartRow = sr5.StartRow)\n" + 
        "  )\n" + 
        "");
		// The second branch gives 'MQ-Unknown' for every program statement whose description
		// contains MQ and whose queue name the first branch did not find. UNION then drops rows
		// repeated across both branches, so each program, action and queue name triple appears once.
		List<ModQueue> allQueues = wrapper.getTemplate().query(query, new QueueMapper());
		return allQueues;
	}
}
