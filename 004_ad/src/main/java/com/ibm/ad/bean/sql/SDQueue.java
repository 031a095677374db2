/*
 * A queue node of a closure graph: name, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class SDQueue {
    private String name;
    private String uniqueId;
    private boolean isInsideClosure;
}
