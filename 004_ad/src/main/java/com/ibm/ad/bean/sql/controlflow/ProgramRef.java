/*
 * A program reference made at one occurrence, with the called program's language.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class ProgramRef {
    private String occurId;
    private String id;
    private String name;
    private String language;
}
