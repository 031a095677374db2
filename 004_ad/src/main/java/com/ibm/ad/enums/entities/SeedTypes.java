/*
 * Six seed kinds: two transaction types, Table, Program, Copybook and PL1Include.
 */
package com.ibm.ad.enums.entities;

public enum SeedTypes {
	CICSTransaction, 
	IMSTransaction, 
	Table, 
	Program, 
	Copybook, 
	PL1Include
}
