/*
 * A variable tested by a WHEN of an EVALUATE statement.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class WhenVariable {
    private String evaluateStatementId;
    private String evaluateInfoId;
    private String name;
    private String id;
    private int bRead;
}
