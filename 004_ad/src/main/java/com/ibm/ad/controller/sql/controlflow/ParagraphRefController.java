/*
 * Lists the statements of one named program that reference a paragraph, each with the paragraph's
 * ID and name and the program's columns. Each row is mapped to a ParagraphRef through the template
 * the injected factory returns for the database.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.ParagraphRef;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.ParagraphRefMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/***
 * Controller for paragraph references records in the DB. <br>
 *
 */
@Component
public class ParagraphRefController {

    @Autowired
    private JdbcTemplateFactory factory;

    /***
     * Retrieves a list of <code>ParagraphRef</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.ParagraphRefMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program
     * @return <code>List<ParagraphRef></code>
     */
    public List<ParagraphRef> retrieve(String dbname, String programName) {

        // The paragraph is reached through StatementReference.ResourceID under resource type '2'.
        // ORDER BY os.OccurID returns references in ascending occurrence order, so a statement
        // referencing two paragraphs yields two adjacent rows.
        String query = "  SELECT DISTINCT os.OccurID, p.ParaID, p.ParaName, pgm.*  \n"
                + "  FROM Programs pgm \n"
                + "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n"
                + "  INNER JOIN StatementReference sr ON sr.OccurID = os.OccurID \n"
                + "  INNER JOIN Paragraphs p ON p.ParaID = sr.ResourceID \n"
                + "  WHERE pgm.ProgramName = ? \n"
                + "  and sr.ResourceType='2' \n"
                + "  ORDER BY os.OccurID ";

        return factory.jdbcTemplate(dbname).getTemplate().query(query,
                new ParagraphRefMapper(), new Object[] { programName });

    }

}
