/*
 * A variable entity: id, name, type, scope, initial value, origin, section, level and unique id.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Variable {
    private Integer id;
    private String name;
    private String type;
    private Integer scope;
    private String initialValue;
    private boolean fromCopybook;
    private boolean fromWorkingStorage;
    private String sectionType;
    private Integer level;
    private String qualifiedName;
    private String uniqueId;
    private boolean isInsideClosure;
}
