/*
 * Lists the transactions of one named repository database from two sources, each row labelled with
 * a fixed type string, with TransactionsMapper building one Transaction per row.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.sql.mapper.TransactionsMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 'Transactions' are retrieved from the repository.
 *
 */
@Component
public class TransactionController {

  @Autowired
  private JdbcTemplateFactory factory;

  /**
   * Allows to query existing CICS and IMS Transactions within the repository
   *
   * @return list of Transactions - [Name, Type]
   */
  public List<Transaction> retrieveTransactions(String dbname) {

    // A UNION takes its column names from its first SELECT, so the unaliased NAME of the second
    // branch still fills the Name column. Rows of RESOURCES with RESOURCETYPE 20 get the
    // 'IMSTransaction' label.
    String query =
        "SELECT DISTINCT TransCode AS Name, 'CICSTransaction' AS Type FROM MFCICSTransaction\n"
            + "UNION\n"
            + "SELECT DISTINCT NAME, 'IMSTransaction' AS Type FROM RESOURCES WHERE RESOURCETYPE = 20";

    return factory.jdbcTemplate(dbname).getTemplate().query(
        query,
        new TransactionsMapper());
  }

}
