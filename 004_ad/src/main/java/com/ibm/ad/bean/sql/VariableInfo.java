/*
 * Lombok @Data bean describing one program variable: program and variable ids, parent links, type,
 * declaration span and child ids.
 */
package com.ibm.ad.bean.sql;

import com.ibm.ad.enums.entities.VariableTypes;
import lombok.Data;

import java.util.List;
import java.util.Set;

@Data
public class VariableInfo {
    private Integer progId;
    private String progName;
    private Integer varId;
    private String varName;
    private Integer fatherId;
    private Integer ancestorId;
    private VariableTypes varType;
    private Integer isCopy;
    private String PIC;
    private String pathStr;
    /**
     * Start and end row and column of the declaration, held as four separate Integers.
     */
    private Integer declarationStartRow;
    private Integer declarationEndRow;
    private Integer declarationStartCol;
    private Integer declarationEndCol;
    private List<Integer> startRow;
    private List<Integer> bRead;
    private Integer sectionType;
    /**
     * A Set, so a repeated child id is stored only once.
     */
    private Set<Integer> children;

}
