/*
 * Records the order's description in the audit Journal, then links to CICS program ORDPGM, passing
 * the id's bytes.
 */
package com.shop.orders;

import com.ibm.cics.server.Program;
import com.shop.audit.Journal;
import com.shop.model.*;

public class OrderService {

    public void place(String id) {
        Order order = new Order(id);
        Journal.record(order.describe());
        Program program = new Program();
        program.setName("ORDPGM");
        program.link(id.getBytes());
    }
}
