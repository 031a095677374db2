/*
 * Turns each result row into a WhenVariable, linking an evaluate statement and info id to a
 * variable's name and id, plus a read flag.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.WhenVariable;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class WhenVariableMapper implements RowMapper<WhenVariable> {

    @Override
    public WhenVariable mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        WhenVariable entity = new WhenVariable();

        entity.setEvaluateStatementId(rs.getString("EvaluateStatementId"));
        entity.setEvaluateInfoId(rs.getString("EvaluateInfoID"));
        entity.setName(rs.getString("VarName"));
        entity.setId(rs.getString("VarID"));
        // bRead is read as an int; getInt returns 0 for SQL NULL.
        entity.setBRead(rs.getInt("bRead"));
        return entity;
    }
}
