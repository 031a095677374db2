/*
 * A string literal value: id, name and unique id.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Value {
    private Integer id;
    private String name;
    private String uniqueId;
}
