/*
 * Turns each result row into an EvaluateInfo, pairing an evaluate statement and info id with a
 * WHEN branch's occurrence ids, ordinal and row span.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.EvaluateInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class EvaluateInfoMapper implements RowMapper<EvaluateInfo> {
    @Override
    public EvaluateInfo mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        EvaluateInfo entity = new EvaluateInfo();
        entity.setEvaluateStatementId(rs.getString("EvaluateStatementId"));
        entity.setEvaluateInfoId(rs.getString("EvaluateInfoId"));
        // JDBC getInt returns 0 for SQL NULL, so a row with no WHEN OTHER occurrence stores 0
        // here.
        entity.setWhenOtherOccurId(rs.getInt("WhenOtherOccurId"));
        entity.setWhenOccurId(rs.getInt("WhenOccurId"));
        // The ordinal comes straight from the row, so branch order depends on the values the query
        // returns.
        entity.setWhenOrdinalNo(rs.getInt("WhenOrdinalNo"));
        entity.setStartRow(rs.getInt("StartRow"));
        entity.setEndRow(rs.getInt("EndRow"));
        return entity;
    }
}
