/*
 * Lombok @Data bean linking a program to a table and an action string.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class ProgramTables {
    private String programName;
    private String tableName;

    private String tableAction;
}
