/*
 * One relation of the metamodel: its type, source entity, relation name and target entity.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import lombok.Data;

@Data
public class Relationship {
    private RelationTypes type;
    private EntityNames source;
    private RelationNames relation;
    private EntityNames target;
}
