/*
 * Keeps accounts in a HashMap by id; debit adds the negated amount and credit the amount, each
 * through find, so an unknown id throws NullPointerException.
 */
package com.bank.accounts;

import java.util.HashMap;
import java.util.Map;

public class AccountStore {

    private Map<String, Account> accounts = new HashMap<>();

    public Account find(String id) {
        return accounts.get(id);
    }

    public void debit(String id, int amount) {
        find(id).add(-amount);
    }

    public void credit(String id, int amount) {
        find(id).add(amount);
    }
}
