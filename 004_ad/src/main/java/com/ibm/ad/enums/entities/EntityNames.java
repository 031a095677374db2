/*
 * Enumerates the entity kinds of the analysis database, from Seed and Project down to code-level
 * items such as Statement and Variable.
 */
package com.ibm.ad.enums.entities;

/**
 * Used to list valid entity names in the analysis database
 * 
 *
 */
public enum EntityNames {
	Seed,
	Project,
	Closure,
	Application,
	BusinessSubArea,
	DataDomain,
	Dataset,
	File,
	Job,
	Jobstep, 
	Program,
	Screen,
	Table,
	Transaction,
	Queue,
	IMSSegment,
	Copybook,
	PL1Include,
	Slice,
	Statement,
	Variable,
	Paragraph,
	Value,
	ExternalCall
}
