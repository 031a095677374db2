/*
 * Lists the outgoing HAS relations of the BusinessSubArea entity. Six private relationR methods
 * each append one nodeToNode Relationship toward Program, Dataset, Screen, Table, Transaction or
 * Job. getRelations passes this instance and its class to the inherited build method, then returns
 * the filled list. The six targets match the first six of ApplicationRelations; Queue and
 * IMSSegment are absent here.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BusinessSubAreaRelations extends RelationAbstract {

	/**
	 * Used as the source of every relation this class builds.
	 */
	private final EntityNames SOURCE_ENTITY = EntityNames.BusinessSubArea;
	
	/**
	 * Filled only by the relationR methods, since nothing else in the class adds to it.
	 */
	private final List<Relationship> relationships = new ArrayList<Relationship>();
	
	@Override
	public List<Relationship> getRelations() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Call generic relationship builder, specifying this class
		build(this, BusinessSubAreaRelations.class);
		// Returns the field itself, holding whatever entries were appended during build.
		return relationships;
	}
	
	private void relationR1(){
		// Each relation here is built with the same steps and values as its counterpart in
		// ApplicationRelations, except for the source entity.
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

}
