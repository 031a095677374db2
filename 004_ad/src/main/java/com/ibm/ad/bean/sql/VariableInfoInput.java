/*
 * Lombok @Data input bean; the statement line numbers are held as Strings.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class VariableInfoInput {
    private String programName;
    private String stmtStartLineNumber;
    private String stmtEndLineNumber;
    private String entityNameInPath;
}
