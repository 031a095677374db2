/*
 * Edge kinds for a Relationship; the Project, Screen, Seed, Slice, Statement and Transaction
 * relation classes all set nodeToNode.
 */
package com.ibm.ad.metamodel.enums.relations;

public enum RelationTypes {
  nodeToNode
}
