/*
 * Lists the three relationships of a Jobstep entity: it calls Program and uses File and Dataset.
 * Each private relationR method creates one Relationship with Jobstep as source and a
 * source-specific relation name, then appends it to the shared list; getRelations runs them
 * through the inherited build call and returns that list.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class JobStepRelations.
 *
 */
public class JobStepRelations extends RelationAbstract {

	
	/** The source entity. */
	private final EntityNames SOURCE_ENTITY = EntityNames.Jobstep;
	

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
		build(this, JobStepRelations.class);

		// Returns the live list; if build runs all three methods once it holds three entries, and
		// a second call on the same instance, with no reset here, would leave six.
		return relationships;
	}



    /**
     * Relation r1.
     */
	private void relationR1(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.Jobstep_CALLS_Program);
		r.setTarget(EntityNames.Program);
		relationships.add(r);
	}
	
	
	/**
	 * Relation r2.
	 */
	private void relationR2(){
		// Uses the File entity while relationR3 covers Dataset, so a job step gets separate edges
		// to File and to Dataset.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.Jobstep_USES_File);
		r.setTarget(EntityNames.File);
		relationships.add(r);
	}
	

	/**
	 * Relation r3.
	 */
	private void relationR3(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.Jobstep_USES_Dataset);
		r.setTarget(EntityNames.Dataset);
		relationships.add(r);
	}
	

}
