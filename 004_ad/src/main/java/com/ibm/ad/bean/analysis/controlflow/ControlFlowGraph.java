/*
 * A program's control-flow graph: its nodes and the edges between them.
 */
package com.ibm.ad.bean.analysis.controlflow;


import java.util.Set;

import lombok.Data;

@Data
public class ControlFlowGraph {
    private Set<ControlFlowNode<?>> nodes;
    private Set<ControlFlowEdge> edges;
}
