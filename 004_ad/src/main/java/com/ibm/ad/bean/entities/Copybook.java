/*
 * A copybook entity: id, name, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Copybook {
    private Integer id;
    private String name;
    private String uniqueId;
    private boolean isInsideClosure;
}
