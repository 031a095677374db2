/*
 * Reads variable definitions joined to SectionTypes, each row mapped to a VariableDef. It reads
 * either every variable tied to one program or those in a given list of variable IDs, so a
 * variable with no matching SectionTypes row is left out either way.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.VariableDef;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.VariableDefMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Controller to access variable definitions
 * 
 */
@Component
public class VariableDefController {

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Links variables to the program through ProgIDReference, so a variable appears even if no
     * statement references it.
     */
    public List<VariableDef> retrieve(String dbname, String programName) {
        String query = "SELECT distinct v.*, st.* \n" +
                "  FROM Programs pgm \n" +
                "  INNER JOIN Variables v ON pgm.ProgramId = v.ProgIDReference \n" +
                "  INNER JOIN SectionTypes st ON st.SecID = v.SectionType \n" +
                "  WHERE pgm.ProgramName = ? ";
        JdbcTemplate template = factory.jdbcTemplate(dbname).getTemplate();
        return template.query(query, new VariableDefMapper(), programName);
    }

    public List<VariableDef> retrieveByVariableIds(String dbname, String... variableIds) {
        // An empty joiner would leave a bare WHERE, so when no IDs are given an empty list is
        // returned without querying.
        if (variableIds.length == 0) {
            return new ArrayList<>();
        }
        StringJoiner sj = new StringJoiner(" OR ");

        // For example, IDs "7" and "9" give WHERE v.VarID = ? OR v.VarID = ?. The Object[] cast at
        // the query call spreads the array so each ID is bound in order.
        Arrays.stream(variableIds).forEach(i -> sj.add("v.VarID = ?"));

        String query = "SELECT distinct v.*, st.* \n" +
                "  FROM Variables v \n" +
                "  INNER JOIN SectionTypes st ON st.SecID = v.SectionType \n" +
                "  WHERE " + sj.toString();

        JdbcTemplate template = factory.jdbcTemplate(dbname).getTemplate();
        return template.query(query, new VariableDefMapper(), (Object[]) variableIds);
    }
}
