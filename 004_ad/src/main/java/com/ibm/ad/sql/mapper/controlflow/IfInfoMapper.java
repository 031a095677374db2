/*
 * Turns each result row into an IfInfo holding an IF statement's occurrence id, its last THEN and
 * ELSE statement ids, and the rows where its branches start and end.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.IfInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class IfInfoMapper implements RowMapper<IfInfo> {
    @Override
    public IfInfo mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        IfInfo entity = new IfInfo();
        entity.setOccurId(rs.getString("OccurID"));
        // The last-statement occurrence ids are read as ints; getInt returns 0 for SQL NULL, for
        // example an IF with no ELSE.
        entity.setLastThen(rs.getInt("LastThenStatementOccurId"));
        entity.setLastElse(rs.getInt("LastElseStatementOccurId"));
        entity.setThenStartRow(rs.getInt("ThenStartRow"));
        entity.setElseStartRow(rs.getInt("ElseStartRow"));
        entity.setEndRow(rs.getInt("EndRow"));
        return entity;
    }
}
