/*
 * A node of a closure graph: entity type, name, unique id and the entity it stands for.
 */
package com.ibm.ad.bean.analysis.callgraph;

import com.ibm.ad.enums.entities.EntityNames;

import lombok.Data;

@Data
public class GraphNodeBody<T> {
    private EntityNames entityType;
    private String name;
    private String uniqueId;
    private T properties;
}
