/*
 * Loads, for one named program, the resources that its statements reference under two
 * resource-type codes, each paired with the path string of the resource's own occurrence, and maps
 * the rows to CopybookRecord objects. retrieve() builds one fixed SQL text, gets the template for
 * the given database through the injected factory, and runs the query with the program name bound
 * to its only placeholder.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.CopybookRecord;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.CopybookMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for copybook records in the DB. Caller <br>
 * calls retrieve() with program input parameters.
 *
 */
@Component
public class CopybookController
{

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>CopybookRecord</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.CopybookMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program
     * @return <code>List<CopybookRecord></code>
     */
    public List<CopybookRecord> retrieve(String dbname, String programName) {

        // DISTINCT runs over r.* and PathStr, so repeated references collapse into one row. For
        // example, a resource referenced from three statements yields a single row.
        String query = "SELECT DISTINCT r.*, path.PathStr \n"
                + "FROM StatementReference sr \n"
                + "INNER JOIN OccurrencesStmt os ON sr.OccurID = os.OccurID \n"
                + "INNER JOIN Programs p ON os.ProgID = p.ProgramID \n"
                + "INNER JOIN Resources r ON sr.ResourceID = r.ResourceID \n"
                + "INNER JOIN Occurrences ON r.OccurID = Occurrences.OccurID \n"
                + "INNER JOIN Paths AS path ON Occurrences.PathID = path.PathID \n"
                + "WHERE (sr.ResourceType = 13 OR sr.ResourceType = 67) " + "and p.ProgramName = ? ";

        return factory.jdbcTemplate(dbname).getTemplate().query(query,
                new CopybookMapper(), new Object[] { programName });

    }

}
