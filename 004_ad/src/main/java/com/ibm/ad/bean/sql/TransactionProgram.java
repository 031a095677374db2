/*
 * Lombok @Data bean holding a calling program, a transaction name and the program called.
 */
package com.ibm.ad.bean.sql;

import lombok.Data;

@Data
public class TransactionProgram {
    private String callingProgram;
    private String transactionName;
    private String programCalled;
}
