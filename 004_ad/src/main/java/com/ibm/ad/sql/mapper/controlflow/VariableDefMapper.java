/*
 * Turns each result row into a VariableDef holding a variable's id, name, PIC, values text,
 * description, parent and level.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.VariableDef;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class VariableDefMapper implements RowMapper<VariableDef> {

    @Override
    public VariableDef mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        VariableDef entity = new VariableDef();
        entity.setId(rs.getString("VarID"));
        entity.setName(rs.getString("VarName"));
        entity.setPIC(rs.getString("PIC"));
        entity.setSzValues(rs.getString("szValues"));
        entity.setDescription(rs.getString("Description"));
        // Father is read as text, so a variable with no parent gets null rather than 0.
        entity.setFather(rs.getString("Father"));
        // iLevel is read as an int; getInt returns 0 for SQL NULL.
        entity.setILevel(rs.getInt("iLevel"));
        return entity;
    }

}
