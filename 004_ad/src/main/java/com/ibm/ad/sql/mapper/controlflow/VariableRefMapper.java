/*
 * Turns each result row into a VariableRef: the same variable fields VariableDefMapper reads, plus
 * the occurrence id and a read flag.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.VariableRef;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class VariableRefMapper implements RowMapper<VariableRef> {

    @Override
    public VariableRef mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        VariableRef entity = new VariableRef();
        entity.setOccurId(rs.getString("OccurID"));
        entity.setId(rs.getString("VarID"));
        entity.setName(rs.getString("VarName"));
        // bRead is read as an int; getInt returns 0 for SQL NULL.
        entity.setBRead(rs.getInt("bRead"));
        entity.setPIC(rs.getString("PIC"));
        entity.setSzValues(rs.getString("szValues"));
        entity.setDescription(rs.getString("Description"));
        entity.setFather(rs.getString("Father"));
        // Father stays text and iLevel an int, read the same way as in VariableDefMapper.
        entity.setILevel(rs.getInt("iLevel"));
        return entity;
    }
}
