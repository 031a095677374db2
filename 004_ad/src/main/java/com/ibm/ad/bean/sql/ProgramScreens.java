/*
 * Lombok @Data generates accessors pairing a screen name with a program name.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class ProgramScreens {
    private String ScreenName;
    private String ProgramName;
}
