/*
 * Declares the outgoing metamodel edges of a Project: each private relation method builds one
 * nodeToNode HAS relationship from Project to Seed, Closure or Application and appends it to a
 * per-instance list. getRelations runs those methods through the reflective build inherited from
 * RelationAbstract and returns that same list field, not a copy.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ProjectRelations extends RelationAbstract {

  private final EntityNames SOURCE_ENTITY = EntityNames.Project;
  private final List<Relationship> relationships = new ArrayList<>();

  /**
   * Each call appends another full set, so two calls on one instance give six entries; the list
   * follows reflection order, not R1 to R3.
   */
  public List<Relationship> getRelations() throws InstantiationException, IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    build(this, ProjectRelations.class);
    return relationships;
  }

  @SuppressWarnings("unused")
  private void relationR1() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.HAS);
    r.setTarget(EntityNames.Seed);
    relationships.add(r);
  }

  @SuppressWarnings("unused")
  private void relationR2() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.HAS);
    r.setTarget(EntityNames.Closure);
    relationships.add(r);
  }

  @SuppressWarnings("unused")
  private void relationR3() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.HAS);
    r.setTarget(EntityNames.Application);
    relationships.add(r);
  }
}
