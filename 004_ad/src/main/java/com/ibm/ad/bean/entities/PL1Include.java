/*
 * A PL/I include entity: id, name, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class PL1Include {
    private Integer id;
    private String name;
    private String uniqueId;
    private boolean isInsideClosure;
}
