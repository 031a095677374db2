/*
 * A variable definition: id, name, PIC, values, description, father and level.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class VariableDef {
    private String id;
    private String name;
    private String PIC;
    private String szValues;
    private String description;
    private String father;
    private int iLevel;
}
