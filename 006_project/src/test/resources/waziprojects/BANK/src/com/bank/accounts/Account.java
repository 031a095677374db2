/*
 * Holds an int balance that starts at zero and changes only through add.
 */
package com.bank.accounts;

public class Account {

    private int amount;

    public int getAmount() {
        return amount;
    }

    public void add(int value) {
        amount += value;
    }
}
