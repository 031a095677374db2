/*
 * Lists the two node-to-node relationships of a DataDomain entity, to Dataset and to Table, each
 * built by a private relationR method and appended to a shared list. Those methods are reached
 * only through the inherited build call made in getRelations, which then hands back the list.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class DataDomainRelations.
 *
 */
public class DataDomainRelations extends RelationAbstract {

	/** The source entity. */
	private final EntityNames SOURCE_ENTITY = EntityNames.DataDomain;
	
	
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
		build(this, DataDomainRelations.class);

		// Returns the live list; it is not cleared before build, so repeated calls on one instance
		// add to the entries already there.
		return relationships;
	}



    /**
     * Relation r1.
     */
	private void relationR1(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.DataDomain_HAS_Dataset);
		r.setTarget(EntityNames.Dataset);
		// Appended with no duplicate check; list order follows the order in which build invokes
		// the methods.
		relationships.add(r);
	}
	
	
	/**
	 * Relation r2.
	 */
	private void relationR2(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.DataDomain_HAS_Table);
		r.setTarget(EntityNames.Table);
		relationships.add(r);
	}
	

}
