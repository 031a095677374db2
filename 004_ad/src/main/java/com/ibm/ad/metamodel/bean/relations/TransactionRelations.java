/*
 * Declares a Transaction's outgoing edges, Transaction_CALLS_Program to Program and
 * Transaction_AFFINITY_Slice to Slice, both nodeToNode. They sit in a map keyed by target entity,
 * filled by the reflective build in RelationAbstract when getRelations runs, and the live map is
 * returned.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class TransactionRelations extends RelationAbstract {

  private final EntityNames SOURCE_ENTITY = EntityNames.Transaction;
  private final Map<EntityNames, Relationship> relationships = new HashMap<>();

  public Map<EntityNames, Relationship> getRelations() throws InstantiationException,
      IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    build(this, TransactionRelations.class);
    return relationships;
  }

  @SuppressWarnings("unused")
  private void relationR1() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Transaction_CALLS_Program);
    r.setTarget(EntityNames.Program);
    relationships.put(EntityNames.Program, r);
  }

  @SuppressWarnings("unused")
  private void relationR2() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Transaction_AFFINITY_Slice);
    r.setTarget(EntityNames.Slice);
    // Slice is the key, so a lookup for target Slice finds the affinity edge; any later edge put
    // under Slice would replace it.
    relationships.put(EntityNames.Slice, r);
  }

}
