/*
 * Turns each result row into a TableRef, linking an occurrence id to a SQL table's id and name.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.TableRef;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class TableRefMapper implements RowMapper<TableRef> {

    @Override
    public TableRef mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        TableRef entity = new TableRef();
        entity.setOccurId(rs.getString("OccurID"));
        // SqlTableID fills the generic id field and TableName the name.
        entity.setId(rs.getString("SqlTableID"));
        entity.setName(rs.getString("TableName"));
        return entity;
    }
}
