/*
 * Row bean pairing a program name with a copybook name and id; Lombok supplies the accessors.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class ProgramCopybooks {

    private String prgmName;
    private String cpybkName;
    private Integer cpybkId;

}
