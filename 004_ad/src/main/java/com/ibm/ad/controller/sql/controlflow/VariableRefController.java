/*
 * Returns the variable references of one program in the database named by dbname. Statement
 * occurrences of the named program lead to StatementReference rows with ResourceType 4, which are
 * joined to Variables by VarID and then to SectionTypes; each row becomes a VariableRef.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.VariableRef;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.VariableRefMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Controller to access variable references 
 */
@Component
public class VariableRefController {
    @Autowired
    private JdbcTemplateFactory factory;

    public List<VariableRef> retrieve(String dbname, String programName) {
        // Unlike VariableDefController.retrieve, a variable appears here once per reference,
        // because RefID and OccurID are part of each distinct row.
        String query = "SELECT distinct strf.RefID, os.OccurID, v.*, strf.*, st.* \n" +
                "  FROM Programs pgm \n" +
                "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n" +
                "  INNER JOIN StatementReference strf ON strf.OccurID = os.OccurID \n" +
                "  INNER JOIN Variables v ON strf.ResourceID = v.VarID \n" +
                "  INNER JOIN SectionTypes st ON st.SecID = v.SectionType \n" +
                "  WHERE pgm.ProgramName = ? and strf.ResourceType = 4";

        JdbcTemplate template = factory.jdbcTemplate(dbname).getTemplate();
        return template.query(query, new VariableRefMapper(), programName);
    }
	
}
