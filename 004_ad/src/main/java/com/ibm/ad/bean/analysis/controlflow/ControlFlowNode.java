/*
 * A node of a control-flow graph: id, name, entity type and the entity it stands for.
 */
package com.ibm.ad.bean.analysis.controlflow;

import com.ibm.ad.enums.entities.EntityNames;

import lombok.Data;

@Data
public class ControlFlowNode<T> {
    private String id;
    private String name;
    private EntityNames entityType;
    private T properties;
}
