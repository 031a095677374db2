/*
 * A string literal used at one occurrence.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class StringLiteralRef {
    private String occurId;
    private String id;
    private String name;
}
