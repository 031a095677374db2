/*
 * Lombok @Data holder whose column and row positions are kept as strings, not numbers.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class StatementRecord {
    private String paraId;
    private String occurId;
    private String description;
    private String startCol;
    private String startRow;
    private String endCol;
    private String endRow;
    private String path;
    /**
     * Boxed Integer, so it stays null until set.
     */
    private Integer statementType;
}
