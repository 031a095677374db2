/*
 * Flat row bean that joins program, copybook, statement and variable columns into one object;
 * @Data generates getters, setters, equals, hashCode and toString over every field.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class ProgramCopybooksStatVar {

    private String prgmName;
    private Integer cpybkId;
    private String cpybkName;
    private Integer stmtTypeId;
    private Integer stmtStartLineNumber;
    private Integer stmtEndLineNumber;
    private String path;
    private String stmtText;
    private Integer varId;
    private String varName;
    private String varType;
    private Integer varScope;
    private String varInitialValue;
    /**
     * Typed as Integer rather than boolean, so it can also hold null or values other than 0 and 1.
     */
    private Integer varIsCopy;

}
