/*
 * A copybook reference made at one occurrence.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class CopybookRef {
    private String occurId;
    private String name;
    private String path;
}
