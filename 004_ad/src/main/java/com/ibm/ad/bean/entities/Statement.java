/*
 * Holds one statement's type id, line span, path, text and owning program.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Statement {

    private Integer typeId;
    private Integer stmtStartLineNumber;
    private Integer stmtEndLineNumber;
    private String path;
    private String stmtText;
    private String programName;
    private String uniqueId;
    /**
     * Lombok names this field's accessors isInsideClosure and setInsideClosure.
     */
    private boolean isInsideClosure;
}
