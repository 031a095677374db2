/*
 * Declares a Slice's outgoing edges, Slice_HAS_Statement to Statement and Slice_USES_Variable to
 * Variable, both nodeToNode. They are stored in a map keyed by target entity and filled by the
 * reflective build when getRelations is called.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class SliceRelations extends RelationAbstract {

  private final EntityNames SOURCE_ENTITY = EntityNames.Slice;
  /**
   * Map keys are the target entities, so each target holds one relationship and repeated
   * getRelations calls still leave two entries.
   */
  private final Map<EntityNames, Relationship> relationships = new HashMap<>();

  public Map<EntityNames, Relationship> getRelations() throws InstantiationException,
      IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    build(this, SliceRelations.class);
    return relationships;
  }

  @SuppressWarnings("unused")
  private void relationR1() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Slice_HAS_Statement);
    r.setTarget(EntityNames.Statement);
    relationships.put(EntityNames.Statement, r);
  }

  @SuppressWarnings("unused")
  private void relationR2() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Slice_USES_Variable);
    r.setTarget(EntityNames.Variable);
    relationships.put(EntityNames.Variable, r);
  }
}
