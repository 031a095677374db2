/*
 * Reads EvaluateInfo rows together with the columns of the occurrences they point at and maps each
 * joined row to an EvaluateInfo. The query has no program filter and no placeholder, so it covers
 * the whole database whatever programName is passed.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.EvaluateInfo;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.EvaluateInfoMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for evaluate info records in the DB. <br>
 * Caller calls retrieve() and the method executes <code>query</code> <br>
 * over all evaluate info records and <br>
 * returns a list of <code>EvaluateInfo</code> objects.
 *
 */
@Component
public class EvaluateInfoController {

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>EvaluateInfo</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.EvaluateInfoMapper
     *
     * @param dbname      name of the DB
     * @param programName of the program (not used by the query)
     * @return <code>List<EvaluateInfo></code>
     */
    public List<EvaluateInfo> retrieve(String dbname, String programName) {

        // A row can appear twice, once joined through WhenOccurId and once through
        // WhenOtherOccurId. UNION drops rows that are identical in every column, and the inner
        // join drops a side whose ID matches no occurrence.
        String query = "SELECT ei.EvaluateInfoId, ei.* , o.*\n"
                + "FROM EvaluateInfo ei \n"
                + "INNER JOIN Occurrences  o ON ei.WhenOccurId = o.OccurID \n"
                + "UNION \n"
                + "SELECT ei.EvaluateInfoId, ei.* , o.* \n"
                + "FROM EvaluateInfo ei \n"
                + "INNER JOIN Occurrences  o ON ei.WhenOtherOccurId = o.OccurID ";

        return factory.jdbcTemplate(dbname).getTemplate().query(query,
                new EvaluateInfoMapper());
    }

}
