/*
 * Declares the node-to-node relationships a Closure entity has in the metamodel, as thirty-six
 * Relationship objects collected in a list. Each private relationR method builds one Relationship
 * with Closure as source, a relation name and a target, and appends it to the shared relationships
 * field. Nothing in the class calls these methods itself, so getRelations depends on the inherited
 * build(this, ClosureRelations.class) to reach them. The relations form a grid: HAS,
 * INCLUDES_OUTSIDEIN and INCLUDES_INSIDEOUT, each paired with the same twelve targets from Program
 * through Copybook.
 */
package com.ibm.ad.metamodel.bean.relations;

import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.metamodel.enums.relations.RelationNames;
import com.ibm.ad.metamodel.enums.relations.RelationTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class ClosureRelations.
 *
 */
public class ClosureRelations extends RelationAbstract {
	
	
	
	/** The source entity. */
	private final EntityNames SOURCE_ENTITY = EntityNames.Closure;
	
	/**
	 * Shared sink for every relationR method; as a List it keeps duplicates and follows the order
	 * in which build invokes the methods. getRelations does not clear it first, so a second call
	 * on the same instance appends to the first call's entries.
	 */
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
		build(this, ClosureRelations.class);

		// Hands back the live field rather than a copy, so changes made by callers alter this
		// instance; if build invokes each of the 36 methods once, the list holds 36 entries, 12
		// per relation name and 3 per target.
		return relationships;
	}
	
	
	/**
	 * Relation r1.
	 */
	private void relationR1(){
		// Starts the HAS group, whose twelve targets are r1 to r8 and r25 to r28; unlike
		// CopybookRelations or ProgramRelations, Closure uses the generic relation names rather
		// than source-prefixed ones.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Program);		
		// Appended without any check for an equal entry, so the list can hold identical Closure,
		// relation, target triples if a method runs twice.
		relationships.add(r);
	}
	
	
	/**
	 * Relation r2.
	 */
	private void relationR2(){
		// Table is reached by all three relation names: here, and in r10 and r18.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Table);
		relationships.add(r);
	}

	
	
	/**
	 * Relation r3.
	 */
	private void relationR3(){
		// IMSSegment pairs with r11 and r19 the same way.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.IMSSegment);
		relationships.add(r);
	}

	
	/**
	 * Relation r4.
	 */
	private void relationR4(){
		// File counterpart of r12 and r20.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.File);
		relationships.add(r);
	}

	
	/**
	 * Relation r5.
	 */
	private void relationR5(){
		// Screen counterpart of r13 and r21.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Screen);
		relationships.add(r);
	}

	
	/**
	 * Relation r6.
	 */
	private void relationR6(){
		// Job counterpart of r14 and r22.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Job);
		relationships.add(r);
	}

	
	/**
	 * Relation r7.
	 */
	private void relationR7(){
		// Jobstep counterpart of r15 and r23.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Jobstep);
		relationships.add(r);
	}

	
	/**
	 * Relation r8.
	 */
	private void relationR8(){
		// Dataset, the last of the first eight HAS targets; its INCLUDES counterparts are r16 and
		// r24.
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Dataset);
		relationships.add(r);
	}

	
	/**
	 * Relation r9.
	 */
	private void relationR9(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		// Starts the INCLUDES_OUTSIDEIN group, r9 to r16 plus r33 to r36, which repeats the HAS
		// targets one for one with only the relation name changed.
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.Program);
		
		relationships.add(r);
	}
	
	
	/**
	 * Relation r10.
	 */
	private void relationR10(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.Table);
		// Outside-in counterpart of r2 for Table.
		relationships.add(r);
	}

	
	/**
	 * Relation r11.
	 */
	private void relationR11(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.IMSSegment);
		relationships.add(r);
	}

	
	/**
	 * Relation r12.
	 */
	private void relationR12(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.File);
		// Outside-in counterpart of r4 for File.
		relationships.add(r);
	}

	
	/**
	 * Relation r13.
	 */
	private void relationR13(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.Screen);
		relationships.add(r);
	}

	
	/**
	 * Relation r14.
	 */
	private void relationR14(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.Job);
		// Outside-in counterpart of r6 for Job.
		relationships.add(r);
	}

	
	/**
	 * Relation r15.
	 */
	private void relationR15(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.Jobstep);
		relationships.add(r);
	}

	
	/**
	 * Relation r16.
	 */
	private void relationR16(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.Dataset);
		// Closes the first outside-in block on Dataset; Slice, Statement, Variable and Copybook
		// follow later in r33 to r36.
		relationships.add(r);
	}
	
	
	
	/**
	 * Relation r17.
	 */
	private void relationR17(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		// Starts the INCLUDES_INSIDEOUT group, r17 to r24 plus r29 to r32, the third pass over the
		// same twelve targets.
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		r.setTarget(EntityNames.Program);
		
		relationships.add(r);
	}
	
	
	/**
	 * Relation r18.
	 */
	private void relationR18(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		r.setTarget(EntityNames.Table);
		// Inside-out counterpart of r2 and r10 for Table.
		relationships.add(r);
	}

	
	/**
	 * Relation r19.
	 */
	private void relationR19(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		r.setTarget(EntityNames.IMSSegment);
		relationships.add(r);
	}

	
	/**
	 * Relation r20.
	 */
	private void relationR20(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		r.setTarget(EntityNames.File);
		// Inside-out counterpart of r4 and r12 for File.
		relationships.add(r);
	}

	
	/**
	 * Relation r21.
	 */
	private void relationR21(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		r.setTarget(EntityNames.Screen);
		relationships.add(r);
	}

	
	/**
	 * Relation r22.
	 */
	private void relationR22(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		r.setTarget(EntityNames.Job);
		// Inside-out counterpart of r6 and r14 for Job.
		relationships.add(r);
	}

	
	/**
	 * Relation r23.
	 */
	private void relationR23(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		r.setTarget(EntityNames.Jobstep);
		relationships.add(r);
	}

	
	/**
	 * Relation r24.
	 */
	private void relationR24(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		r.setTarget(EntityNames.Dataset);
		// Ends the first inside-out block on Dataset.
		relationships.add(r);
	}
	
	
	
	/**
	 * Relation r25.
	 */
	private void relationR25(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		// Slice begins the four later targets, added to each group in turn: HAS in r25 to r28,
		// INCLUDES_INSIDEOUT in r29 to r32, INCLUDES_OUTSIDEIN in r33 to r36.
		r.setTarget(EntityNames.Slice);
		relationships.add(r);
	}
	
	/**
	 * Relation r26.
	 */
	private void relationR26(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Statement);
		// HAS Statement; its includes counterparts are r30 and r34.
		relationships.add(r);
	}
	
	/**
	 * Relation r27.
	 */
	private void relationR27(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Variable);
		// HAS Variable, matched by r31 and r35.
		relationships.add(r);
	}
	
	
	/**
	 * Relation r28.
	 */
	private void relationR28(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.HAS);
		r.setTarget(EntityNames.Copybook);
		// HAS Copybook, matched by r32 and r36; this completes the twelve HAS targets.
		relationships.add(r);
	}
	
	/**
	 * Relation r29.
	 */
	private void relationR29(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		// Inside-out Slice edge, counterpart of r25 and r33.
		r.setTarget(EntityNames.Slice);
		
		relationships.add(r);
	}
	
	/**
	 * Relation r30.
	 */
	private void relationR30(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		// Inside-out Statement edge, counterpart of r26 and r34.
		r.setTarget(EntityNames.Statement);
		
		relationships.add(r);
	}
	
	/**
	 * Relation r31.
	 */
	private void relationR31(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		// Inside-out Variable edge, counterpart of r27 and r35.
		r.setTarget(EntityNames.Variable);
		
		relationships.add(r);
	}
	
	/**
	 * Relation r32.
	 */
	private void relationR32(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_INSIDEOUT);
		// Inside-out Copybook, which ends the twelve INCLUDES_INSIDEOUT targets.
		r.setTarget(EntityNames.Copybook);
		
		relationships.add(r);
	}
	
	
	/**
	 * Relation r33.
	 */
	private void relationR33(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		// Outside-in Slice edge, counterpart of r25 and r29.
		r.setTarget(EntityNames.Slice);
		
		relationships.add(r);
	}
	
	/**
	 * Relation r34.
	 */
	private void relationR34(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		// Outside-in Statement edge, counterpart of r26 and r30.
		r.setTarget(EntityNames.Statement);
		
		relationships.add(r);
	}
	
	/**
	 * Relation r35.
	 */
	private void relationR35(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		// Outside-in Variable, counterpart of r27 and r31.
		r.setTarget(EntityNames.Variable);
		
		relationships.add(r);
	}
	
	/**
	 * Relation r36.
	 */
	private void relationR36(){
		final Relationship r = new Relationship();
		r.setType(RelationTypes.nodeToNode);
		r.setSource(this.SOURCE_ENTITY);
		r.setRelation(RelationNames.INCLUDES_OUTSIDEIN);
		r.setTarget(EntityNames.Copybook);
		
		// Last of the 36 methods in declaration order; with it the OUTSIDEIN group is complete, so
		// each of the twelve targets appears once under every relation name.
		relationships.add(r);
	}
	
}
