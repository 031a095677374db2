/*
 * Lists variables referenced by the statement behind each EvaluateInfo row of the named program,
 * each row becoming a WhenVariable. Only references with ResourceType 4 and bRead above 3 are
 * kept, and only if they start inside the row range of the occurrence given by WhenOccurId.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.WhenVariable;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.WhenVariableMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Controller to access program's when variable value
 */
@Component
public class WhenVariableController {

    @Autowired
    private JdbcTemplateFactory factory;

    public List<WhenVariable> retrieve(String dbname, String programName) {
    	// Same shape as WhenStringLiteralController's query, but it joins Variables by VarID and
    	// skips SectionTypes, so no section-type columns come back. A reference starting exactly
    	// on the occurrence's StartRow or EndRow is kept.
    	String query = "  SELECT EvaluateInfo.EvaluateStatementId, EvaluateInfo.EvaluateInfoID, v.*, StatementReference.* \n" +
    			"  FROM EvaluateInfo \n" + 
    			"  INNER JOIN OccurrencesStmt ON EvaluateInfo.EvaluateStatementId = OccurrencesStmt.OccurID \n" + 
    			"  INNER JOIN Programs ON OccurrencesStmt.ProgID = Programs.ProgramID \n" + 
    			"  INNER JOIN Occurrences ON EvaluateInfo.WhenOccurId = Occurrences.OccurID \n" + 
    			"  INNER JOIN StatementReference ON EvaluateInfo.EvaluateStatementId = StatementReference.OccurID \n" +
    			"  INNER JOIN Variables v ON StatementReference.ResourceID = v.VarID \n" +
    			"  WHERE (StatementReference.StartRow >= Occurrences.StartRow \n" +
    			"  AND StatementReference.StartRow <= Occurrences.EndRow ) \n" + 
    			"  AND (StatementReference.bRead > 3) \n" + 
    			"  AND StatementReference.ResourceType = 4 \n" + 
    			"  AND Programs.ProgramName = ? \n";

        JdbcTemplate template = factory.jdbcTemplate(dbname).getTemplate();
        // Binds programName to the one placeholder. As in the string-literal query there is no
        // DISTINCT, so repeated join combinations come back as separate WhenVariable rows.
        return template.query(query, new WhenVariableMapper(), programName);
    }

}
