/*
 * Lists the programs referenced, under resource type 5, by statements of one named program,
 * together with the referencing statement's occurrence ID. Each row is mapped to a ProgramRef
 * through the template the injected factory returns for the database.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.ProgramRef;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.ProgramRefMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for program reference records in the DB. Caller <br>
 * calls retrieve() with program input parameters.
 *
 */
@Component
public class ProgramRefController {

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>ProgramRef</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.ProgramRefMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program
     * @return <code>List<ProgramRef></code>
     */
    public List<ProgramRef> retrieve(String dbname, String programName) {

        // Two Programs aliases are used: pgm is the named program and p is the referenced one.
        // ProgramTypes is joined through pgm, so pt.* describes the named program's type. DISTINCT
        // leaves one row per pair of statement and referenced program.
        String query = "  SELECT distinct os.OccurID, p.ProgramName, p.ProgramID, pt.*  \n"
                + "  FROM Programs pgm \n"
                + "  INNER JOIN ProgramTypes pt ON pgm.ProgramTypeID = pt.ProgramTypeID \n"
                + "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n"
                + "  INNER JOIN StatementReference strf ON strf.OccurID = os.OccurID \n"
                + "  INNER JOIN Programs p ON strf.ResourceID = p.ProgramID \n"
                + "  WHERE pgm.ProgramName = ? and strf.ResourceType = 5";

        return factory.jdbcTemplate(dbname).getTemplate().query(query,
                new ProgramRefMapper(), new Object[] { programName });

    }

}
