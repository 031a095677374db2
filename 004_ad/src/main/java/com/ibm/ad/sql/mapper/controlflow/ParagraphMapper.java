/*
 * Turns each result row into a ParagraphRecord holding a paragraph's id, name, owning program,
 * path, line span and ordinal number.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.ParagraphRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ParagraphMapper implements RowMapper<ParagraphRecord> {

    // + ParaID
    // + ParaName
    // + ProgramName
    // + PathStr
    // + StartRow
    // + EndRow
    // + OrdinalNum

    @Override
    public ParagraphRecord mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        ParagraphRecord entity = new ParagraphRecord();
        entity.setId(rs.getString("ParaID"));
        entity.setName(rs.getString("ParaName"));
        entity.setProgramName(rs.getString("ProgramName"));
        entity.setPath(rs.getString("PathStr"));
        entity.setStartLineNumber(rs.getInt("StartRow"));
        entity.setEndLineNumber(rs.getInt("EndRow"));
        // OrdinalNum is copied as read, so paragraph order comes from the query's data.
        entity.setOrdinalNumber(rs.getInt("OrdinalNum"));

        return entity;
    }
}
