/*
 * A transaction entity: name, transaction type, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.entities;

import com.ibm.ad.enums.entities.TransactionTypes;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Transaction {
    private String name;
    private TransactionTypes transactionType;
    private String uniqueId;
    private boolean isInsideClosure;

    public Transaction(String name, TransactionTypes transactionType) {
        this.name = name;
        this.transactionType = transactionType;
    }
}
