/*
 * Holds an order id; describe gives "order " followed by the id, e.g. "order 7".
 */
package com.shop.model;

public class Order {

    private String id;

    public Order(String id) {
        this.id = id;
    }

    public String describe() {
        return "order " + id;
    }
}
