/*
 * Lists string literals referenced by the statement behind each EvaluateInfo row of the named
 * program, each row becoming a WhenStringLiteral. Only references with ResourceType 82 and bRead
 * above 3 are kept, and only if they start inside the row range of the occurrence given by
 * WhenOccurId.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.WhenStringLiteral;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.WhenStringLiteralMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Controller to access program's when string literals
 * 
 */
@Component
public class WhenStringLiteralController {

    @Autowired
    private JdbcTemplateFactory factory;

    public List<WhenStringLiteral> retrieve(String dbname, String programName) {
    	// The program is reached through the statement occurrence of EvaluateStatementId, while
    	// Occurrences supplies the range. Both bounds are inclusive, so with rows 10 to 14 a
    	// reference starting at 14 is kept and one starting at 15 is dropped.
    	String query = "   SELECT EvaluateInfo.EvaluateStatementId, EvaluateInfo.EvaluateInfoID, sl.*, StatementReference.* \n" + 
    			"  FROM EvaluateInfo \n" + 
    			"  INNER JOIN OccurrencesStmt ON EvaluateInfo.EvaluateStatementId = OccurrencesStmt.OccurID \n" + 
    			"  INNER JOIN Programs ON OccurrencesStmt.ProgID = Programs.ProgramID \n" + 
    			"  INNER JOIN Occurrences ON EvaluateInfo.WhenOccurId = Occurrences.OccurID \n" + 
    			"  INNER JOIN StatementReference ON EvaluateInfo.EvaluateStatementId = StatementReference.OccurID \n" + 
    			"  INNER JOIN StringLiterals sl ON sl.ID = StatementReference.ResourceID \n" + 
    			"  WHERE (StatementReference.StartRow >= Occurrences.StartRow \n" + 
    			"  AND StatementReference.StartRow <= Occurrences.EndRow ) \n" + 
    			"  AND (StatementReference.bRead > 3) \n" + 
    			"  AND StatementReference.ResourceType = 82 \n" + 
    			"  AND Programs.ProgramName = ? \n";

        
        JdbcTemplate template = factory.jdbcTemplate(dbname).getTemplate();
        // Without DISTINCT, EvaluateInfo rows that share one statement each return their own copy
        // of that statement's matching references.
        return template.query(query, new WhenStringLiteralMapper(), programName);
    }

}
