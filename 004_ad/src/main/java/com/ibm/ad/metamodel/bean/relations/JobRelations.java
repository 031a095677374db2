/*
 * Lists the two relationships of a Job entity: Job HAS Jobstep and a Job-to-Job affinity. Each
 * private relationR method builds one Relationship with Job as source and appends it to the shared
 * list, and getRelations reaches them only via the inherited build call before returning that
 * list.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class JobRelations.
 *
 */
public class JobRelations extends RelationAbstract {

	/** The source entity. */
	private final EntityNames SOURCE_ENTITY = EntityNames.Job;
	
	/** The relationships. */
	private final List<Relationship> relationships = new ArrayList<Relationship>();

	/**
	 * Gets the relations.
	 *
	 * @return the relations
	 * @throws InstantiationException the instantiation exception
	 * @throws IllegalAccessException the illegal access exception
	 * @throws IllegalArgumentException the illegal argument exception
	 * @throws InvocationTargetException the invocation target exception
	 */
	public List<Relationship> getRelations() throws InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
	
		// Invocation of all relations business rules methods
		build(this, JobRelations.class);

		// Returns the live list, which build's additions extend on every call since nothing here
		// resets it.
		return relationships;
	}



    /**
     * Relation r1.
     */
	private void relationR1(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.Job_HAS_Jobstep);
		r.setTarget(EntityNames.Jobstep);
		relationships.add(r);
	}
	
	
	/**
	 * Relation r2.
	 */
	private void relationR2(){
		// Source and target are both Job, so this relation links Job nodes to Job nodes.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.Job_AFFINITY_Job);
		r.setTarget(EntityNames.Job);
		relationships.add(r);
	}
	

}
