/*
 * Lists the statement occurrences of one named program with the columns of their statement type
 * and their path string, ordered by occurrence ID. Each row is mapped to a StatementRecord through
 * the template the injected factory returns for the database.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.StatementRecord;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.StatementMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for statement records in the DB. <br>
 * Caller calls retrieve() with a programName input parameter <br>
 * method executes query using the program input parameter and <br>
 * returns a list of statement records.
 *
 */
@Component
public class StatementController
{

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>StatementRecord</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.StatementMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program
     * @return <code>List<StatementRecord></code>
     */
    public List<StatementRecord> retrieve(String dbname, String programName) {

        // Statements is matched on StatementType, not on an occurrence ID, so it supplies
        // type-level columns shared by all occurrences of the same type. Paths comes through
        // os.PathID, which gives the path of each occurrence.
        String query = "SELECT DISTINCT os.OccurID, st.*, os.*, p.PathStr \n"
                + "FROM Programs pgm \n"
                + "INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID \n"
                + "INNER JOIN Statements st ON st.StatementType = os.StatementType \n"
                + "INNER JOIN Paths p ON p.PathID = os.PathID \n"
                + "WHERE pgm.ProgramName = ? \n"
                + "ORDER BY os.OccurID ";

        return factory.jdbcTemplate(dbname).getTemplate().query(query,
                new StatementMapper(), new Object[] { programName });

    }

}
