/*
 * Looks up source comments for a set of program names by expanding the names into a placeholder IN
 * list.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.sql.ProgramComment;
import com.ibm.ad.sql.mapper.CommentsMapper;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class for comments retrievals
 */
@Component
public class CommentsController {

	@Autowired private JdbcTemplateFactory factory;
	
	/**
	 * Returns each source comment attached, via FollowedByStatementId, to a statement occurrence
	 * in the named programs; names bind as VARCHAR, one placeholder each. No exception is caught
	 * here, so a database error, including the invalid "IN ()" an empty set produces, reaches the
	 * caller.
	 */
	public List<ProgramComment> retrieveComments(String dbname, Set<String> programs) {
		
		final String inSql = String.join(",", Collections.nCopies(programs.size(), "?"));
		final int[] argTypes = new int[programs.size()];
		Arrays.fill(argTypes, Types.VARCHAR);
		
		final String sourceCommentQuery =
			"SELECT Programs.ProgramID, Programs.ProgramName, SourceComments.SourceComment AS Comment\n" +
				"FROM\tStatements INNER JOIN\n" +
				"\t\tOccurrencesStmt ON Statements.StatementType = OccurrencesStmt.StatementType INNER JOIN\n" +
				"\t\tPaths ON OccurrencesStmt.PathID = Paths.PathID INNER JOIN\n" +
				"\t\tPrograms INNER JOIN\n" +
				"\t\tSourceComments ON Programs.ProgramID = SourceComments.ProgramId ON OccurrencesStmt.OccurID = SourceComments.FollowedByStatementId\n" +
				"WHERE Programs.ProgramName IN (%s)";
		
		return factory.jdbcTemplate(dbname).getTemplate()
				.query(String.format(sourceCommentQuery, inSql), programs.toArray(), argTypes, new CommentsMapper());
	}
}
