/*
 * Describes one edge from a source node to a target node by their unique ids, with a relation
 * name, a description and multi-valued properties.
 */
package com.ibm.ad.bean.analysis.callgraph;

import java.util.Map;
import java.util.Set;

import lombok.Data;

@Data
public class GraphEdgeBody {
    private String sourceUniqueId;
    private String targetUniqueId;

    private String relationName;

    private String description;

    /**
     * Each property name maps to a set of string values.
     */
    private Map<String, Set<String>> properties;
}
