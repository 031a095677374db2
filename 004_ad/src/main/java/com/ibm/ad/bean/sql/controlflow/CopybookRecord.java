/*
 * A copybook row of the control-flow queries: resource id, name and path.
 */
package com.ibm.ad.bean.sql.controlflow;

import lombok.Data;

@Data
public class CopybookRecord {
    private String id;
    private String name;
    private String path;
}
