/*
 * Describes the outgoing relations of the Application entity. Each relationR method builds one
 * nodeToNode HAS Relationship from Application to a single target entity and appends it to the
 * relationships list. getRelations passes this object and its class to the inherited build method,
 * then returns that list. The relationR methods are private and are not called directly anywhere
 * in this class. The reflection exceptions declared on getRelations can arise only from the build
 * call.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ApplicationRelations extends RelationAbstract {

	/**
	 * Fixed source for all eight relations, so only the target tells them apart.
	 */
	private final EntityNames SOURCE_ENTITY = EntityNames.Application;
	
	/**
	 * Starts empty and receives one entry per relationR method that runs. getRelations returns
	 * this same list object.
	 */
	private final List<Relationship> relationships = new ArrayList<Relationship>();
	
	@Override
	public List<Relationship> getRelations() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Call generic relationship builder, specifying this class
		build(this, ApplicationRelations.class);
		return relationships;
	}
	
	private void relationR1(){
		// Every relation method repeats these five steps, differing only in the target passed to
		// setTarget.
		Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Program);
		relationships.add(r);
	}
	
	private void relationR2(){
		Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Dataset);
		relationships.add(r);
	}

	private void relationR3(){
		Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Screen);
		relationships.add(r);
	}

	private void relationR4(){
		Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Table);
		relationships.add(r);
	}

	private void relationR5(){
		Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Transaction);
		relationships.add(r);
	}

	private void relationR6(){
		Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Job);
		relationships.add(r);
	}
	
	/**
	 * Queue and IMSSegment, in this method and the next, are the two targets that
	 * BusinessSubAreaRelations does not have.
	 */
	private void relationR7(){
		Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Queue);
		relationships.add(r);
	}

	private void relationR8(){
		Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.IMSSegment);
		relationships.add(r);
	}

}
