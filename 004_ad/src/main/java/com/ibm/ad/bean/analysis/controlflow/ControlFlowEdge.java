/*
 * Directed link from a source unique id to a target unique id, typed by a relation name.
 */
package com.ibm.ad.bean.analysis.controlflow;

import com.ibm.ad.metamodel.enums.relations.RelationNames;
import lombok.Data;

@Data
public class ControlFlowEdge {
    private String sourceUniqueId;
    private String targetUniqueId;
    private RelationNames relationName;
}
