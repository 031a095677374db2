/*
 * Row bean pairing a program name with a call string; Lombok generates its accessors.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class ProgramCalls {

    private String prgName;
    private String prgCall;

}
