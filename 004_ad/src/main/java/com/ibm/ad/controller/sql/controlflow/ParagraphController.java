/*
 * Lists the paragraphs of one named program, found through its occurrences of resource type '2',
 * with paragraph, occurrence and path columns plus the program name. Each row is mapped to a
 * ParagraphRecord through the template the injected factory returns for the database.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.ParagraphRecord;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.ParagraphMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for paragraph records in the DB.
 *
 */

@Component
public class ParagraphController {

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>ParagraphRecord</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.ParagraphMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program
     * @return <code>List<ParagraphRecord></code>
     */
    public List<ParagraphRecord> retrieve(String dbname, String programName) {
        // The query joins Occurrences rather than OccurrencesStmt, so rows describe where
        // paragraphs occur, not statements that reference them. ORDER BY p.ParaID returns them in
        // ascending paragraph ID order.
        String query = "SELECT DISTINCT p.ParaID, p.*, pgm.ProgramName, os.*, path.* \n"
                           + " FROM Programs pgm \n"
                           + " INNER JOIN Occurrences os ON os.ProgID = pgm.ProgramID \n"
                           + " INNER JOIN Paragraphs p ON p.ParaID = os.ParaID \n"
                           + " INNER JOIN Paths path ON path.PathID = os.PathID \n"
                           + " WHERE os.ResourceType = '2' and pgm.ProgramName= ? \n"
                           + " ORDER BY p.ParaID ";

        return factory.jdbcTemplate(dbname).getTemplate().query( query,
                new ParagraphMapper(), new Object[] { programName } );
    }

}
