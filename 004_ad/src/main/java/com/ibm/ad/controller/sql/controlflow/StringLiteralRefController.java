/*
 * Returns the string-literal references of one program in the database named by dbname. The
 * program is found by name and linked through its statement occurrences to StatementReference
 * rows, and rows with ResourceType 82 are joined to StringLiterals by ResourceID.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.StringLiteralRef;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.StringLiteralRefMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Controller to access string literals that are direct references to statements 
 */
@Component
public class StringLiteralRefController {

    @Autowired
    private JdbcTemplateFactory factory;
     
    public List<StringLiteralRef> retrieve(String dbname, String programName) {
    	String query = "  SELECT DISTINCT strf.RefID, os.OccurID, sl.*, strf.* \n" + 
    			"  FROM Programs pgm \n" + 
    			"  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n" + 
    			"  INNER JOIN StatementReference strf ON strf.OccurID = os.OccurID \n" +
     			"  INNER JOIN StringLiterals sl ON sl.ID = strf.ResourceID \n" +
    			"  WHERE pgm.ProgramName = ? and strf.ResourceType = 82";
    	
    	JdbcTemplate template = factory.jdbcTemplate(dbname).getTemplate();
        // Binds programName to the single placeholder and maps each row with
        // StringLiteralRefMapper, so an unknown program name gives an empty list.
        return template.query(query, new StringLiteralRefMapper(), programName);
    }
	
}
