/*
 * Returns the SQL table references of one program in the database named by dbname. The program is
 * found by name and its statement occurrences lead to StatementReference rows; rows with
 * ResourceType 1 are joined to SqlTables by ResourceID, and each row becomes a TableRef.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.TableRef;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.TableRefMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Controller to access table references that are used in the given program
 */
@Component
public class TableRefController {

    @Autowired
    private JdbcTemplateFactory factory;

    public List<TableRef> retrieve(String dbname, String programName) {
        // DISTINCT drops repeated rows, and the inner join keeps only references whose ResourceID
        // matches an existing SqlTables row.
        String query = " SELECT DISTINCT strf.RefID, os.OccurID, tbl.*, strf.* " +
                "  FROM Programs pgm " +
                "  INNER JOIN OccurrencesStmt os ON os.ProgID = pgm.ProgramID " +
                " INNER JOIN StatementReference strf ON strf.OccurID = os.OccurID " +
                " INNER JOIN  SqlTables tbl ON strf.ResourceID = tbl.SqlTableID " +
                "  WHERE pgm.ProgramName = ? and strf.ResourceType = 1";

        JdbcTemplate template = factory.jdbcTemplate(dbname).getTemplate();
        return template.query(query, new TableRefMapper(), programName);
    }

}
