/*
 * Runs balance lookups and transfers on an in-memory AccountStore, and audits each transfer
 * through CICS program AUDITPGM, temporary storage queue AUDITQ and standard output.
 */
package com.bank.accounts;

import com.ibm.cics.server.KSDS;
import com.ibm.cics.server.Program;
import com.ibm.cics.server.StartRequest;
import com.ibm.cics.server.TSQ;

public class AccountService {

    private AccountStore store = new AccountStore();

    public int balance(String id) {
        // An id not in the store makes find return null, so the next line then throws
        // NullPointerException.
        Account account = store.find(id);
        return account.getAmount();
    }

    public void transfer(String from, String to, int amount) {
        // Debit comes before credit; e.g. transfer("A", "B", 50) takes 50 from A, adds 50 to B and
        // audits the text "A->B".
        store.debit(from, amount);
        store.credit(to, amount);
        audit(from + "->" + to);
    }

    private void audit(String text) {
        Program program = new Program();
        program.setName("AUDITPGM");
        program.link(text.getBytes());
        TSQ queue = new TSQ();
        queue.setName("AUDITQ");
        queue.writeItem(text.getBytes());
        StartRequest start = new StartRequest();
        start.setTransId("AUD1");
        System.out.println(text);
    }

    public String read(String id) {
        KSDS file = new KSDS();
        file.setName("ACCTFILE");
        return file.toString();
    }
}
