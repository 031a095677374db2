/*
 * Declares what a Seed can seed: four nodeToNode edges from Seed to Transaction, Job, Program and
 * Table, each with its own Seed_SEEDS relation name. Unlike the list-based classes, it stores
 * edges in a map keyed by target entity, so a caller can fetch the edge for a given target
 * directly; getRelations fills the map through the reflective build and returns the live map.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class SeedRelations extends RelationAbstract {

  private final EntityNames SOURCE_ENTITY = EntityNames.Seed;
  /**
   * Keyed by target, so each target entity holds one relationship; a later put for the same key
   * replaces the earlier one.
   */
  private final Map<EntityNames, Relationship> relationships = new HashMap<>();

  /**
   * Repeated calls rebuild and re-put the same four keys, so the map stays at four entries instead
   * of growing.
   */
  public Map<EntityNames, Relationship> getRelations() throws InstantiationException,
      IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    build(this, SeedRelations.class);
    return relationships;
  }

  @SuppressWarnings("unused")
  private void relationR1() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Seed_SEEDS_Transaction);
    r.setTarget(EntityNames.Transaction);
    relationships.put(EntityNames.Transaction, r);
  }

  @SuppressWarnings("unused")
  private void relationR2() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Seed_SEEDS_Job);
    r.setTarget(EntityNames.Job);
    relationships.put(EntityNames.Job, r);
  }

  @SuppressWarnings("unused")
  private void relationR3() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Seed_SEEDS_Program);
    r.setTarget(EntityNames.Program);
    relationships.put(EntityNames.Program, r);
  }

  @SuppressWarnings("unused")
  private void relationR4() {
    Relationship r = new Relationship();
    r.setType(RelationTypes.nodeToNode);
    r.setSource(SOURCE_ENTITY);
    r.setRelation(RelationNames.Seed_SEEDS_Table);
    r.setTarget(EntityNames.Table);
    relationships.put(EntityNames.Table, r);
  }
}
