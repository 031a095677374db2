/*
 * Turns each result row into a WhenStringLiteral, linking an evaluate statement and info id to a
 * string literal's id and text, plus a read flag.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.WhenStringLiteral;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class WhenStringLiteralMapper implements RowMapper<WhenStringLiteral> {
    @Override
    public WhenStringLiteral mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        WhenStringLiteral entity = new WhenStringLiteral();
        entity.setEvaluateStatementId(rs.getString("EvaluateStatementId"));
        // This column is named EvaluateInfoID, while EvaluateInfoMapper reads EvaluateInfoId.
        entity.setEvaluateInfoId(rs.getString("EvaluateInfoID"));
        // The literal's text from StringContent is stored in the name field.
        entity.setName(rs.getString("StringContent"));
        entity.setBRead(rs.getInt("bRead"));
        entity.setId(rs.getString("ID"));
        return entity;
    }
}
