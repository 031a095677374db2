/*
 * A program entity: id, name, language, size, complexity, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Program {
    private Integer id;
    private String name;
    private String language;
    private Integer LOC;
    private Integer cyclomaticComplexity;
    private String uniqueId;
    private boolean isInsideClosure;
}
