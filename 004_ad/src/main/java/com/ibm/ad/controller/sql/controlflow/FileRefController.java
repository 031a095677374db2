/*
 * Collects the files referenced by the statements of one named program by joining the program, its
 * statement occurrences, the statement references of resource type 9, and Files. Each row is
 * mapped to a FileRef through the template the injected factory returns for the database.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.FileRef;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.FileRefMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for file reference records in the DB. <br>
 *
 */
@Component
public class FileRefController {

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>FileRef</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.FileRefMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program
     * @return <code>List<FileRef></code>
     */
    public List<FileRef> retrieve(String dbname, String programName) {


        // Selecting strf.RefID makes each DISTINCT row one reference, so a file used by two
        // statements yields two rows. The literals are joined without newlines, and their leading
        // or trailing blanks keep the keywords apart.
        String query = " SELECT DISTINCT strf.RefID, os.OccurID, files.*, strf.* " +
                "  FROM Programs pgm " +
                "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID " +
                " INNER JOIN StatementReference strf ON strf.OccurID = os.OccurID " +
                " INNER JOIN  Files files ON strf.ResourceID = files.FileID " +
                "  WHERE pgm.ProgramName = ? and strf.ResourceType = 9";

        return factory.jdbcTemplate(dbname).getTemplate().query(query,
                new FileRefMapper(), new Object[] { programName });

    }

}
