/*
 * Builds a Transaction from a row holding its type and name, converting the type into a
 * TransactionTypes constant.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.enums.entities.TransactionTypes;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class TransactionsMapper implements RowMapper<Transaction> {

	/** Overrides mapRow method for mapping the application modernization transactions datastructure. */
	@Override
	public Transaction mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final Transaction transaction = new Transaction();
		
		// valueOf needs an exact constant name; any other cleaned value throws
		// IllegalArgumentException out of mapRow before the name is set.
		transaction.setTransactionType(TransactionTypes.valueOf(controller.getCleanData(rs.getString("Type"))));
		transaction.setName(controller.getCleanData(rs.getString("Name")));

		return transaction;
	}
}
