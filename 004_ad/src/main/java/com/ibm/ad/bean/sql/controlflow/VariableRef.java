/*
 * Lombok @Data holder of string and int attributes; the ints default to zero.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class VariableRef {
    private String occurId;
    private String id;
    private String name;
    private int bRead;
    /**
     * Lombok derives the accessors getPIC and setPIC from this uppercase name.
     */
    private String PIC;
    private String szValues;
    private String description;
    private String father;
    private int iLevel;
}
