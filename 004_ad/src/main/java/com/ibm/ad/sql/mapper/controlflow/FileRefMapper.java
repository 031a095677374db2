/*
 * Turns each result row into a FileRef, linking an occurrence id to a file's id and name for
 * Spring JDBC queries.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.FileRef;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class FileRefMapper implements RowMapper<FileRef> {

    @Override
    public FileRef mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        FileRef entity = new FileRef();
        entity.setOccurId(rs.getString("OccurID"));
        // The FileID column fills the generic id field.
        entity.setId(rs.getString("FileID"));
        entity.setName(rs.getString("Name"));
        return entity;
    }
}
