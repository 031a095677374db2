/*
 * Turns each result row into a StringLiteralRef, linking an occurrence id to a string literal's id
 * and text.
 */
package com.ibm.ad.sql.mapper.controlflow;

import com.ibm.ad.bean.sql.controlflow.StringLiteralRef;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class StringLiteralRefMapper implements RowMapper<StringLiteralRef> {

    @Override
    public StringLiteralRef mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        StringLiteralRef entity = new StringLiteralRef();
        entity.setOccurId(rs.getString("OccurID"));
        entity.setId(rs.getString("ID"));
        // The literal's text from StringContent is stored in the name field.
        entity.setName(rs.getString("StringContent"));
        return entity;
    }
}
