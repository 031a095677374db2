/*
 * A paragraph row: id, name, owning program, path, line span and ordinal number.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class ParagraphRecord {
    private String id;
    private String name;
    private String programName;
    private String path;
    private int startLineNumber;
    private int endLineNumber;
    private int ordinalNumber;
}
