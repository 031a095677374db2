/*
 * Plain data holder for one string pair and five ints; Lombok @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class EvaluateInfo {
    private String evaluateInfoId;
    private String evaluateStatementId;
    private int whenOtherOccurId;
    private int whenOccurId;
    private int whenOrdinalNo;
    private int startRow;
    private int endRow;
}
