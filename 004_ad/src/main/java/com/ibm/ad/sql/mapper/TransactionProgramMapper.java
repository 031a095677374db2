/*
 * Maps a row linking a calling program, a transaction and the called program into a
 * TransactionProgram, with all three values cleaned.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.TransactionProgram;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class TransactionProgramMapper implements RowMapper<TransactionProgram> {

		/** Overrides mapRow method for mapping the application modernization transactions_programs datastructure. */
		@Override
		public TransactionProgram mapRow(final ResultSet rs, final int rowNum) throws SQLException {
			final Helper controller = new Helper();
			final TransactionProgram m = new TransactionProgram();

			// Setter names differ from column names: CallingProgramName goes to callingProgram,
			// TransName to transactionName, and CalledProgramName to programCalled.
			m.setCallingProgram(controller.getCleanData(rs.getString("CallingProgramName")));
			m.setTransactionName(controller.getCleanData(rs.getString("TransName")));
			m.setProgramCalled(controller.getCleanData(rs.getString("CalledProgramName")));
			return m;
		}
}
