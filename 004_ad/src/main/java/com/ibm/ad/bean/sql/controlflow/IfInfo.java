/*
 * Lombok @Data holder of one string ID and five int fields, which default to zero.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class IfInfo {
    private String occurId;
    private int lastThen;
    private int lastElse;
    private int thenStartRow;
    private int elseStartRow;
    private int endRow;
}
