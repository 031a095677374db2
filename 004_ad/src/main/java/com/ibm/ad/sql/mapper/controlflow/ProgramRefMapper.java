/*
 * Turns each result row into a ProgramRef, linking an occurrence id to the referenced program's
 * id, name and type.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.ProgramRef;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ProgramRefMapper implements RowMapper<ProgramRef> {

    @Override
    public ProgramRef mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        ProgramRef entity = new ProgramRef();
        entity.setOccurId(rs.getString("OccurID"));
        entity.setId(rs.getString("ProgramID"));
        entity.setName(rs.getString("ProgramName"));
        // The ProgramType column is stored as the program's language.
        entity.setLanguage(rs.getString("ProgramType"));
        return entity;
    }
}
