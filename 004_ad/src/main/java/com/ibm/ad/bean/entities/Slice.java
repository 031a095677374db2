/*
 * A slice entity: name, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Slice {
    private String name;
    private String uniqueId;
    private boolean isInsideClosure;
}
