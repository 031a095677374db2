/*
 * Runs the same joins and filters as the copybook record query but returns only the referencing
 * statement's occurrence ID, the resource name and its path, mapping each row to a CopybookRef.
 * The template is chosen by database name through the injected factory, and the program name is
 * bound to the single placeholder.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.CopybookRef;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.CopybookRefMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for copybook reference records in the DB. Caller <br>
 * calls retrieve() with program input parameters.
 *
 */
@Component
public class CopybookRefController {

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>CopybookRef</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.CopybookRefMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program
     * @return <code>List<CopybookRef></code>
     */
    public List<CopybookRef> retrieve(String dbname, String programName) {

        // Because os.OccurID is selected, DISTINCT keeps one row per referencing statement. A
        // resource referenced from three statements therefore yields three rows here, where the
        // record query gives one.
        String query = "SELECT DISTINCT os.OccurID, r.name, path.PathStr \n"
                + "FROM StatementReference sr \n"
                + "INNER JOIN OccurrencesStmt os ON sr.OccurID = os.OccurID \n"
                + "INNER JOIN Programs p ON os.ProgID = p.ProgramID \n"
                + "INNER JOIN Resources r ON sr.ResourceID = r.ResourceID \n"
                + "INNER JOIN Occurrences ON r.OccurID = Occurrences.OccurID \n"
                + "INNER JOIN Paths AS path ON Occurrences.PathID = path.PathID \n"
                + "WHERE (sr.ResourceType = 13 OR sr.ResourceType = 67) " + "and p.ProgramName = ? ";

        return factory.jdbcTemplate(dbname).getTemplate().query(query,
                new CopybookRefMapper(), new Object[] { programName });

    }

}
