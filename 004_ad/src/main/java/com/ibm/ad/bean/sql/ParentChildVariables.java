/*
 * Row bean holding a program id and name plus a parent and a child variable, each as a name and an
 * id.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class ParentChildVariables {

    private Integer progId;
    private String progName;
    private String parentVarName;
    private Integer parentVarId;
    private String childVarName;
    private Integer childVarId;
    
}
