/*
 * Declares the single outgoing metamodel edge of a Screen, a nodeToNode Screen_CALLS_Program link
 * to Program, gathered into a list by the reflective build inherited from RelationAbstract.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ScreenRelations extends RelationAbstract {

  private final EntityNames SOURCE_ENTITY = EntityNames.Screen;
  private final List<Relationship> relationships = new ArrayList<>();

  /**
   * Appends on every call, so a second call on the same instance returns the one relationship
   * twice.
   */
  public List<Relationship> getRelations() throws InstantiationException, IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    build(this, ScreenRelations.class);
    return relationships;
  }

  @SuppressWarnings("unused")
  private void relationR1() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Screen_CALLS_Program);
    r.setTarget(EntityNames.Program);
    relationships.add(r);
  }

}
