/*
 * Carries string name and ID pairs plus a position and a row; Lombok @Data supplies accessors,
 * equals, hashCode and toString.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class ExternalCallRecord {
    private String callerProgramName;
    private String callerProgramID;
    private String calledProgramName;
    private String calledProgramID;
    private String parameterVariableName;
    private String parameterVariableID;
    private String linkageSectionVariableName;
    private String linkageSectionVariableID;
    private String ordinalPosition;
    /**
     * Boxed Integer, so unlike the int rows in sibling beans it is null until set.
     */
    private Integer startRow;
}
