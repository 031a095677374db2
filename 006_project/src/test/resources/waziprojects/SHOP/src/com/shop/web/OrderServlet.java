/*
 * Places the order, then logs "order " plus the id through this package's Journal, the WEBLOG
 * queue, not the audit one.
 */
package com.shop.web;

import com.shop.orders.OrderService;

public class OrderServlet {

    private OrderService orders = new OrderService();

    public void doGet(String id) {
        orders.place(id);
        Journal.record("order " + id);
    }
}
