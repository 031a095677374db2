/*
 * Maps a row describing a program's queue access into a ModQueue, translating known CICS queue
 * commands into one-letter action codes.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.sql.ModQueue;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class QueueMapper implements RowMapper<ModQueue> {

		/** Overrides mapRow method for mapping the application modernization queue read and write datstructure. */
		@Override
		public ModQueue mapRow(final ResultSet rs, final int rowNum) throws SQLException {
			final Helper controller = new Helper();
			final ModQueue queue = new ModQueue();

			queue.setQueueName(controller.getCleanData(rs.getString("QueueName")));
			// The action column is fetched and cleaned again in each branch, and the comparison
			// ignores case. CICS:READQ_TS becomes "R", while both CICS:WRITEQ_TS and
			// CICS:WRITEQ_TD become "W". A null cleaned value matches none of them, because
			// equalsIgnoreCase returns false for null.
			if ("CICS:READQ_TS".equalsIgnoreCase(controller.getCleanData(rs.getString("Queue_Action")))) {
					queue.setQueueAction("R");
			}else if ("CICS:WRITEQ_TS".equalsIgnoreCase(controller.getCleanData(rs.getString("Queue_Action")))) {
					queue.setQueueAction("W");
			}else if ("CICS:WRITEQ_TD".equalsIgnoreCase(controller.getCleanData(rs.getString("Queue_Action")))) {
					queue.setQueueAction("W");
			}else {
					// Any other action is stored as its cleaned text, so values other than R and W
					// can reach ModQueue.
					queue.setQueueAction(controller.getCleanData(rs.getString("Queue_Action")));
			}
			
			queue.setProgName(controller.getCleanData(rs.getString("ProgName")));
			return queue;
		}
}
