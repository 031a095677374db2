/*
 * Defines the eleven node-to-node relationships of a Program entity, from calls to Transaction
 * through uses of PL1Include, in a map keyed by target entity. Each private relationR method
 * builds one Relationship with Program as source and a source-specific relation name, then puts it
 * under its target; getRelations reaches them only through the inherited build call. Because the
 * key is the target, a Program can hold at most one relation per target entity.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

	/**
	 * The Class ProgramRelations.
	 *
	 */
	public class ProgramRelations extends RelationAbstract {
		
		/** The source entity. */
		private final EntityNames SOURCE_ENTITY = EntityNames.Program;
		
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
			build(this, ProgramRelations.class);
	
			// Returns the live HashMap, so iteration order is unspecified and changes made by
			// callers affect this instance; with all eleven methods run it holds eleven entries,
			// one per distinct target key.
			return relationships;
		}
	
	

		    /**
		     * Relation r1.
		     */
			private void relationR1(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_CALLS_Transaction);
			
				r.setTarget(EntityNames.Transaction);
				
	
				// put replaces any earlier relation under this key, so a repeat run of this method
				// leaves one entry, not two.
				relationships.put(EntityNames.Transaction, r);
			}
			

		   /**
		     * Relation r2.
		     */
			private void relationR2(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_AFFINITY_Program);
			
				r.setTarget(EntityNames.Program);
				
	
				// Source and target are both Program, so the key Program here marks the
				// self-relation between programs, not the source.
				relationships.put(EntityNames.Program, r);
			}
			

		   /**
		     * Relation r3.
		     */
			private void relationR3(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_HAS_File);
			
				r.setTarget(EntityNames.File);
				
	
				// Of the data targets, only File is linked with a HAS relation; Table, Queue,
				// IMSSegment and Screen in r4 to r7 use USES relations.
				relationships.put(EntityNames.File, r);
			}
			

		   /**
		     * Relation r4.
		     */
			private void relationR4(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_USES_Table);
			
				r.setTarget(EntityNames.Table);
				
	
				// Table is also a target of DataDomainRelations and ClosureRelations, but there
				// under different relation names.
				relationships.put(EntityNames.Table, r);
			}
			

		   /**
		     * Relation r5.
		     */
			private void relationR5(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_USES_Queue);
			
				r.setTarget(EntityNames.Queue);
				
	
				relationships.put(EntityNames.Queue, r);
			}
			

		   /**
		     * Relation r6.
		     */
			private void relationR6(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_USES_IMSSegment);
			
				r.setTarget(EntityNames.IMSSegment);
				
	
				relationships.put(EntityNames.IMSSegment, r);
			}
			

		   /**
		     * Relation r7.
		     */
			private void relationR7(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_USES_Screen);
			
				r.setTarget(EntityNames.Screen);
				
	
				relationships.put(EntityNames.Screen, r);
			}
			
			
			/**
		     * Relation r8.
		     */
			private void relationR8(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_HAS_Slice);
			
				r.setTarget(EntityNames.Slice);
				
	
				// Slice and Statement in r10 are the other HAS targets alongside File.
				relationships.put(EntityNames.Slice, r);
			}

			/**
		     * Relation r9.
		     */
			private void relationR9(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_USES_Copybook);
			
				r.setTarget(EntityNames.Copybook);
				
	
				// CopybookRelations, with Copybook as source, continues from this target to
				// Variable.
				relationships.put(EntityNames.Copybook, r);
			}

			
			/**
		     * Relation r10.
		     */
			private void relationR10(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_HAS_Statement);
			
				r.setTarget(EntityNames.Statement);
				
	
				relationships.put(EntityNames.Statement, r);
			}

			/**
		     * Relation r11.
		     */
			private void relationR11(){
				final Relationship r = new Relationship();
				r.setType(RelationTypes.nodeToNode);
				r.setSource(this.SOURCE_ENTITY);
				r.setRelation(RelationNames.Program_USES_PL1Include);
			
				r.setTarget(EntityNames.PL1Include);
				
	
				// A new relationR method whose target already has a key here would silently
				// replace that entry, since put overwrites; PL1Include is the eleventh distinct
				// key.
				relationships.put(EntityNames.PL1Include, r);
			}

	}
