/*
 * A paragraph reference made at one occurrence.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class ParagraphRef {
    private String occurId;
    private String id;
    private String name;
    private String programName;
}
