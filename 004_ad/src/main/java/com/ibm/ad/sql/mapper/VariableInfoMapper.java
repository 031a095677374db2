/*
 * Builds one VariableInfo from each result row for Spring JDBC's RowMapper contract, so a query
 * can turn its rows into a list of variable records. Most text columns pass through
 * Helper.getCleanData before they are stored, and the program name is turned into a unique id
 * rather than stored as read.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.sql.VariableInfo;
import com.ibm.ad.enums.entities.VariableTypes;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.jdbc.core.RowMapper;

public class VariableInfoMapper implements RowMapper<VariableInfo> {
    @Override
    public VariableInfo mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        // A new Helper is created for each row; no state is kept between calls to mapRow.
        Helper controller = new Helper();
        VariableInfo varinfo = new VariableInfo();
        // The Program is built only as input to generateUniqueId, with its language fixed to COBOL
        // whatever the row holds.
        Program program = new Program();
        program.setName(controller.getCleanData(rs.getString("progName")));
        program.setLanguage("COBOL");
        varinfo.setProgName(controller.generateUniqueId(program));
        varinfo.setProgId(rs.getInt("progId"));
        varinfo.setVarId(rs.getInt("varId"));
        varinfo.setVarName(controller.getCleanData(rs.getString("varName")));
        varinfo.setFatherId(rs.getInt("fatherId"));
        varinfo.setAncestorId(rs.getInt("ancestorId"));
        // Enum valueOf throws IllegalArgumentException when the cleaned text matches no
        // VariableTypes constant, which aborts the whole query.
        varinfo.setVarType(VariableTypes.valueOf(controller.getCleanData(rs.getString("varType"))));
        varinfo.setIsCopy(rs.getInt("isCopy"));
        varinfo.setPIC(controller.getCleanData(rs.getString("PIC")));
        // Unlike the other text columns, pathStr is stored exactly as the driver returns it.
        varinfo.setPathStr(rs.getString("pathStr"));
        varinfo.setDeclarationStartRow(rs.getInt("declarationStartRow"));
        varinfo.setDeclarationEndRow(rs.getInt("declarationEndRow"));
        varinfo.setDeclarationStartCol(rs.getInt("declarationStartCol"));
        varinfo.setDeclarationEndCol(rs.getInt("declarationEndCol"));
        // Each row yields a one-element list, for example startRow 120 becomes [120]; the
        // ArrayList copy makes it growable, which the fixed-size Arrays.asList view is not.
        varinfo.setStartRow( new ArrayList<Integer>(Arrays.asList(rs.getInt("startRow"))));
        varinfo.setBRead( new ArrayList<Integer>(Arrays.asList(rs.getInt("bRead"))));
	
	// JDBC getInt returns 0 when the column is SQL NULL, so an absent section type reads as 0.
	varinfo.setSectionType(rs.getInt("sectionType"));

        return varinfo;
    }
}
