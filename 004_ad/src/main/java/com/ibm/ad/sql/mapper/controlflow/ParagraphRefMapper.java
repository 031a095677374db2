/*
 * Turns each result row into a ParagraphRef, linking an occurrence id to the referenced
 * paragraph's id, name and owning program.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.ParagraphRef;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ParagraphRefMapper implements RowMapper<ParagraphRef> {

    @Override
    public ParagraphRef mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        ParagraphRef entity = new ParagraphRef();
        entity.setOccurId(rs.getString("OccurID"));
        // ParaID fills the generic id field and ParaName the name, matching the columns
        // ParagraphMapper reads.
        entity.setId(rs.getString("ParaID"));
        entity.setName(rs.getString("ParaName"));
        entity.setProgramName(rs.getString("ProgramName"));
        return entity;
    }
}
