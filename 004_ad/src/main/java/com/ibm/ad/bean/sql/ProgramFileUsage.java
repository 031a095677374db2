/*
 * Row bean of program, file, dataset and action strings; Lombok derives accessors such as
 * getProgramName from the capitalized fields.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class ProgramFileUsage {

    private String ProgramName;
    private String FileName;
    private String DatasetName;
    private String FileAction;
    
}
