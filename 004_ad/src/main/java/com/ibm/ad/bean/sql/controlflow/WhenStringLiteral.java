/*
 * A string literal tested by a WHEN of an EVALUATE statement.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class WhenStringLiteral {
    private String evaluateStatementId;
    private String evaluateInfoId;
    private String name;
    private int bRead;
    private String id;
}
