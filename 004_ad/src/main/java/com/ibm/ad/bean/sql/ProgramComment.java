/*
 * The comments of one program, joined into one text, with the program's id, name and entity type.
 */
package com.ibm.ad.bean.sql;

import com.ibm.ad.enums.entities.EntityNames;

import lombok.Data;

@Data
public class ProgramComment {
    private Integer id;
    private String name;
    private String comment;
    private EntityNames entityType;
}
