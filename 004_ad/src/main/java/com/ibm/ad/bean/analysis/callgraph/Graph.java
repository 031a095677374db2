/*
 * A closure graph: its nodes and the edges between them.
 */
package com.ibm.ad.bean.analysis.callgraph;

import java.util.Set;

import lombok.Data;

@Data
public class Graph {
    private Set<GraphNodeBody<?>> nodes;
    private Set<GraphEdgeBody> edges;
}
