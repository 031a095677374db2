/*
 * Writes the given text as one record to the CICS transient data queue AUDT.
 */
package com.shop.audit;

import com.ibm.cics.server.TDQ;

public class Journal {

    public static void record(String text) {
        TDQ queue = new TDQ();
        queue.setName("AUDT");
        queue.writeString(text);
    }
}
