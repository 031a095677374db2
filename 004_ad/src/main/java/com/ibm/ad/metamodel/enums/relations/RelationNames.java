/*
 * Names for the edges of the metamodel graph, which the relation classes attach to each
 * Relationship.
 */
package com.ibm.ad.metamodel.enums.relations;

public enum RelationNames {
  /**
   * Bare verbs with no endpoints in the name; ProjectRelations uses HAS this way, leaving source
   * and target to the Relationship.
   */
  SEEDS,
  HAS,
  INCLUDES_OUTSIDEIN,
  USED_BY,
  USES,
  AFFINITY,
  AFFINITY_BY,
  CALLS,
  CALLED_BY,
  INCLUDES_INSIDEOUT,
  SUCCESSOR,
  DEF,
  PARENT,
  /**
   * From here on, names follow Source_VERB_Target and fix both endpoint entities, as used by the
   * Seed, Screen, Slice, Statement and Transaction relation classes.
   */
  Seed_SEEDS_Transaction,
  Seed_SEEDS_Program,
  Seed_SEEDS_Job,
  Seed_SEEDS_Table,
  Copybook_HAS_Variable,
  DataDomain_HAS_Dataset,
  DataDomain_HAS_Table,
  File_USES_Dataset,
  Job_HAS_Jobstep,
  Job_AFFINITY_Job,
  Jobstep_CALLS_Program,
  Jobstep_USES_File,
  Jobstep_USES_Dataset,
  Program_HAS_Paragraph,
  Paragraph_HAS_Statement,
  Program_CALLS_Transaction,
  Program_AFFINITY_Program,
  Program_HAS_File,
  Program_USES_Table,
  Program_USES_Queue,
  Program_USES_IMSSegment,
  Program_USES_Screen,
  Program_HAS_Slice,
  Program_USES_Copybook,
  Program_HAS_Statement,
  Program_USES_PL1Include,
  Screen_CALLS_Program,
  Slice_HAS_Statement,
  Slice_USES_Variable,
  Statement_USES_Variable,
  Statement_SUCCESSOR_Statement,
  Statement_USES_Value,
  Statement_DEFINES_Variable,
  Statement_USES_Paragraph,
  Statement_CALLS_Program,
  Statement_USES_Table,
  Statement_USES_File,
  Transaction_CALLS_Program,
  Transaction_AFFINITY_Slice,
  Variable_PARENT_Variable,
  Statement_USES_ExternalCall,
  Variable_PARAMETER_ExternalCall,
  Variable_LINKAGE_ExternalCall,
  Statement_IN_Copybook,
  Statement_USES_Copybook
}
