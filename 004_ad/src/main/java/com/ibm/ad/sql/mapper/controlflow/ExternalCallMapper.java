/*
 * Turns each result row into an ExternalCallRecord describing one argument of a call between
 * programs: caller and callee names and ids, the passed variable, the linkage-section variable it
 * lands in, and its position.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.ExternalCallRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ExternalCallMapper implements RowMapper<ExternalCallRecord> {


    // + CallerProgramName
    // + CallerProgramID
    // + CalledProgramName
    // + CalledProgramID
    // + ParameterVariableName
    // + ParameterVariableID
    // + LinkageSectionVariableName
    // + LinkageSectionVariableID
    // + OrdinalPosition
    // + StartRow

    @Override
    public ExternalCallRecord mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        ExternalCallRecord entity = new ExternalCallRecord();
        entity.setCallerProgramName(rs.getString("CallerProgramName"));
        entity.setCallerProgramID(rs.getString("CallerProgramID"));
        entity.setCalledProgramName(rs.getString("CalledProgramName"));
        entity.setCalledProgramID(rs.getString("CalledProgramID"));
        entity.setParameterVariableName(rs.getString("ParameterVariableName"));
        entity.setParameterVariableID(rs.getString("ParameterVariableID"));
        entity.setLinkageSectionVariableName(rs.getString("LinkageSectionVariableName"));
        entity.setLinkageSectionVariableID(rs.getString("LinkageSectionVariableID"));
        // OrdinalPosition is read as text, not a number, so comparing or sorting positions as
        // strings puts "10" before "2".
        entity.setOrdinalPosition(rs.getString("OrdinalPosition"));
        // StartRow is the only numeric column here; getInt returns 0 when it is SQL NULL.
        entity.setStartRow(rs.getInt("StartRow"));

        return entity;
    }
}
