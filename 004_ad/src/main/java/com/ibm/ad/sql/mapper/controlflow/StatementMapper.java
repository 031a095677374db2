/*
 * Turns each result row into a StatementRecord holding a statement's paragraph, occurrence id,
 * description, source span, path and type code.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.StatementRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class StatementMapper implements RowMapper<StatementRecord> {

    /**
     * + ParaID
     * + OccurID
     * + Description
     * + StartCol
     * + StartRow
     * + EndCol
     * + EndRow
     * + PathStr
     * + StatementType
     */
    @Override
    public StatementRecord mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        StatementRecord entity = new StatementRecord();
        entity.setParaId(rs.getString("ParaID"));
        entity.setOccurId(rs.getString("OccurID"));
        entity.setDescription(rs.getString("Description"));
        // Columns and rows are read as strings, so a SQL NULL gives null here, not 0, and any
        // arithmetic on them needs parsing first.
        entity.setStartCol(rs.getString("StartCol"));
        entity.setStartRow(rs.getString("StartRow"));
        entity.setEndCol(rs.getString("EndCol"));
        entity.setEndRow(rs.getString("EndRow"));
        entity.setPath(rs.getString("PathStr"));
        // StatementType is the only int column; getInt returns 0 for SQL NULL.
        entity.setStatementType(rs.getInt("StatementType"));

        return entity;
    }
}
