/*
 * Lists the calls to one named program, each with its caller, the argument variable passed at each
 * position, and the variable the called program declares at that same position, mapping the rows
 * to ExternalCallRecord objects. retrieve() gets the template for the database through the
 * injected factory and binds the program name to the query's only placeholder.
 */
package com.ibm.ad.controller.sql.controlflow;

import com.ibm.ad.bean.sql.controlflow.ExternalCallRecord;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.sql.mapper.controlflow.ExternalCallMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Controller for external call records in the DB. Caller <br>
 * calls retrieve() with program input parameters.
 *
 */
@Component
public class ExternalCallController {

    @Autowired
    private JdbcTemplateFactory factory;

    /**
     * Retrieves a list of <code>ExternalCallRecord</code> objects from the DB. <br>
     * code mapper: com.ibm.ad.sql.mapper.controlflow.ExternalCallMapper
     *
     * @param dbname      name of the DB
     * @param programName of the called program
     * @return <code>List<ExternalCallRecord></code>
     */
    public List<ExternalCallRecord> retrieve(String dbname, String programName) {

        // The statement occurrence is joined to StatementReference twice: the copy filtered to
        // resource type 5 yields the called program, and the copy filtered to type 96 yields its
        // call parameters. Parameters are matched to the called program's arguments by ordinal
        // position. So a call passing three parameters to a program that declares two arguments
        // yields two rows, because the inner join drops the third.
        String query = "SELECT distinct   \n"
                + "Programs_0.ProgramName as CallerProgramName, Programs_0.ProgramID as CallerProgramID,\n"
                + "Programs_1.ProgramName as CalledProgramName, Programs_1.ProgramID as CalledProgramID,\n"
                + "Variables_0.VarName AS ParameterVariableName, Variables_0.VarID AS ParameterVariableID, \n"
                + "Variables_1.VarName AS LinkageSectionVariableName, Variables_1.VarID AS LinkageSectionVariableID, \n"
                + "CallParameters.OrdinalPosition, StatementReference.StartRow \n"
                + "FROM  OccurrencesStmt \n"
                + "INNER JOIN StatementReference ON OccurrencesStmt.OccurID = StatementReference.OccurID \n"
                + "INNER JOIN Programs AS Programs_0 ON OccurrencesStmt.ProgID = Programs_0.ProgramID \n"
                + "INNER JOIN Programs AS Programs_1 ON StatementReference.ResourceID = Programs_1.ProgramID \n"
                + "INNER JOIN StatementReference AS StatementReference_1 ON OccurrencesStmt.OccurID = StatementReference_1.OccurID \n"
                + "INNER JOIN CallParameters ON StatementReference_1.ResourceID = CallParameters.ID \n"
                + "INNER JOIN Variables AS Variables_0 ON CallParameters.VariableId = Variables_0.VarID \n"
                + "INNER JOIN ProgramArguments ON Programs_1.ProgramID = ProgramArguments.ProgId AND CallParameters.OrdinalPosition = ProgramArguments.OrdinalPosition \n"
                + "INNER JOIN Variables AS Variables_1 ON ProgramArguments.VariableId = Variables_1.VarID\n"
                + "WHERE (StatementReference.ResourceType = 5) AND (StatementReference_1.ResourceType = 96) \n"
                + "and Programs_1.ProgramName = ? ";

        // The filter is on Programs_1, the called side, so the rows list callers of programName
        // rather than the calls it makes.
        return factory.jdbcTemplate(dbname).getTemplate().query(query,
                new ExternalCallMapper(), new Object[] { programName });

    }

}
