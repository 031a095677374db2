/*
 * Both constants share their names with the transaction constants of SeedTypes.
 */
package com.ibm.ad.enums.entities;

/**
 * Transaction types: CICSTransaction and IMSTransaction
 * 
 *
 */
public enum TransactionTypes {
	CICSTransaction,
	IMSTransaction
}
