/*
 * Declares the single metamodel relationship of a Copybook entity, Copybook HAS Variable, stored
 * in a map keyed by target entity. getRelations relies on the inherited build call to run the
 * private relationR1, which no code in the class calls directly, and then returns the filled map.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

	/**
	 * The Class CopybookRelations.
	 *
	 */
	public class CopybookRelations extends RelationAbstract {
		
		
		/** The source entity. */
		private final EntityNames SOURCE_ENTITY = EntityNames.Copybook;
		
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
			build(this, CopybookRelations.class);
	
			// Returns the live map, not a copy; once relationR1 has run it holds one entry, under
			// the key Variable.
			return relationships;
		}
	
	

		    /**
		     * Relation r1.
		     */
			private void relationR1(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Copybook_HAS_Variable);
			
				r.setTarget(EntityNames.Variable);
				
	
				// Keyed by target, so running relationR1 again replaces this entry instead of
				// adding a second one.
				relationships.put(EntityNames.Variable, r);
			}
			

		

	}
