/*
 * Writes the given text as one item to the CICS temporary storage queue WEBLOG.
 */
package com.shop.web;

import com.ibm.cics.server.TSQ;

public class Journal {

    public static void record(String text) {
        TSQ queue = new TSQ();
        queue.setName("WEBLOG");
        queue.writeString(text);
    }
}
