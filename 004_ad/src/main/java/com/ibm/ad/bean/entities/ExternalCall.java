/*
 * One call between programs, recording caller, callee, ordinal position and starting line.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class ExternalCall {

    private String uniqueId;
    private String ordinalPosition;
    private Integer startLineNumber;
    private String callerProgramName;
    private String calledProgramName;
}
