/*
 * Parses the amount text as an int for AccountService.transfer; non-numeric text throws
 * NumberFormatException before any transfer starts.
 */
package com.bank.web;

import com.bank.accounts.AccountService;

public class TransferServlet {

    private AccountService service = new AccountService();

    public void doPost(String from, String to, String amount) {
        service.transfer(from, to, Integer.parseInt(amount));
    }
}
