/*
 * Turns each result row into a CopybookRecord holding the copybook's resource id, name and path,
 * for use with Spring JDBC query calls.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.CopybookRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class CopybookMapper implements RowMapper<CopybookRecord> {

    @Override
    public CopybookRecord mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        CopybookRecord entity = new CopybookRecord();
        // ResourceID is read as text, so the record keeps whatever format the database returns.
        entity.setId(rs.getString("ResourceID"));
        entity.setName(rs.getString("Name"));
        entity.setPath(rs.getString("PathStr"));
        return entity;
    }
}
