/*
 * Declares a Statement's one outgoing edge, Statement_USES_Variable to Variable, kept in a map
 * keyed by target entity and populated by the reflective build on each getRelations call.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class StatementRelations extends RelationAbstract {

  private final EntityNames SOURCE_ENTITY = EntityNames.Statement;
  private final Map<EntityNames, Relationship> relationships = new HashMap<>();

  public Map<EntityNames, Relationship> getRelations() throws InstantiationException,
      IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    build(this, StatementRelations.class);
    return relationships;
  }

  @SuppressWarnings("unused")
  private void relationR1() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Statement_USES_Variable);
    r.setTarget(EntityNames.Variable);
    // Keying by Variable means re-running the build overwrites this entry rather than adding a
    // second one.
    relationships.put(EntityNames.Variable, r);
  }
}
