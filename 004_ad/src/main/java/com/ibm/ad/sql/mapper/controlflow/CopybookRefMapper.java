/*
 * Turns each result row into a CopybookRef, linking an occurrence id to a copybook's name and path
 * for Spring JDBC queries.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.CopybookRef;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class CopybookRefMapper implements RowMapper<CopybookRef> {

    @Override
    public CopybookRef mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        CopybookRef entity = new CopybookRef();
        // OccurID is read with getString and stays text; SQL NULL gives null.
        entity.setOccurId(rs.getString("OccurID"));
        entity.setName(rs.getString("Name"));
        entity.setPath(rs.getString("PathStr"));
        return entity;
    }
}
