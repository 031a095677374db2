/*
 * Defines the one relationship of a File entity, File USES Dataset, kept in a map keyed by target
 * entity. getRelations triggers the private relationR1 through the inherited build call and
 * returns the map.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class FileRelations.
 *
 */
public class FileRelations extends RelationAbstract {
	
	/** The source entity. */
	private final EntityNames SOURCE_ENTITY = EntityNames.File;
	
	/** The relationships. */
	private final Map<EntityNames, Relationship> relationships = new HashMap<EntityNames, Relationship>();

	/**
	 * Gets the relations.
	 *
	 * @return the relations
	 * @throws InstantiationException the instantiation exception
	 * @throws IllegalAccessException the illegal access exception
	 * @throws IllegalArgumentException the illegal argument exception
	 * @throws InvocationTargetException the invocation target exception
	 */
	public Map<EntityNames, Relationship> getRelations() throws InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
	
		// Invocation of all relations business rules methods
		build(this, FileRelations.class);

		// Returns the live map; with relationR1 run it holds a single entry under Dataset.
		return relationships;
	}



    /**
     * Relation r1.
     */
		private void relationR1(){
			final Relationship r = new Relationship();
			r.setType(RelationTypes.nodeToNode);
			r.setSource(this.SOURCE_ENTITY);
			r.setRelation(RelationNames.File_USES_Dataset);
			r.setTarget(EntityNames.Dataset);	

			// Keyed by target entity, so a later relation to Dataset would overwrite this one, and
			// repeat runs leave one entry.
			relationships.put(EntityNames.Dataset, r);
		}
		

	

}
