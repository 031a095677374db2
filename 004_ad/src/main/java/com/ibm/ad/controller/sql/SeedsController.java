/*
 * Collects named items of up to five kinds from one named repository database, each tagged with
 * its SeedTypes label in the Type column. One SELECT per requested kind is added to a list, the
 * list is joined with UNION into one query run on the factory's template, and SeedsMapper turns
 * each row into a Seed.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.entities.Seed;
import com.ibm.ad.enums.entities.SeedTypes;
import com.ibm.ad.sql.mapper.SeedsMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 'Seeds' are retrieved from the repository.
 *
 */
@Component
public class SeedsController {

  @Autowired
  private JdbcTemplateFactory factory;

  /**
   * Allows to query existing Seeds within the repository
   *
   * @param types seed types to retrieve; all types when empty
   * @return list of Seeds - [Name, Type]
   */
  public List<Seed> retrieveSeeds(String dbname, List<String> types) {

    // types must not be null, since isEmpty is called on it. An empty list selects every kind, and
    // each kind is matched by its enum's toString, the same text written into the Type column.
    List<String> subQueries = new ArrayList<String>();

    if (types.isEmpty() || types.contains(SeedTypes.CICSTransaction.toString())) {
      subQueries.add(
          "SELECT DISTINCT TransCode AS Name, '" + SeedTypes.CICSTransaction + "' AS Type FROM MFCICSTransaction\n");
    }
    if (types.isEmpty() || types.contains(SeedTypes.IMSTransaction.toString())) {
      subQueries.add("SELECT DISTINCT Name, '" + SeedTypes.IMSTransaction
          + "' AS Type FROM RESOURCES WHERE RESOURCETYPE = 20\n");
    }
    if (types.isEmpty() || types.contains(SeedTypes.Table.toString())) {
      subQueries.add("SELECT DISTINCT TableName AS Name, '" + SeedTypes.Table + "' AS Type FROM SqlTables\n");
    }
    if (types.isEmpty() || types.contains(SeedTypes.Copybook.toString())) {
      // The final ON closes the nested join that starts at Programs, so the program, statement,
      // variable and path chain is tied to the resource's occurrence by PathID. Only references
      // with ResourceType 4 to variables with IsCopy -1, and resources with ResourceType 13,
      // count.
      subQueries.add(
          "SELECT DISTINCT r.Name AS Name, '" + SeedTypes.Copybook + "' AS Type FROM Resources r\n" +
              "INNER JOIN Occurrences o2 ON r.OccurID = o2.OccurID \n" +
              "INNER JOIN Programs p \n" +
              "INNER JOIN OccurrencesStmt os ON p.ProgramID = os.ProgID \n" +
              "INNER JOIN StatementReference sr ON os.OccurID = sr.OccurID \n" +
              "INNER JOIN Variables v ON sr.ResourceID = v.VarID\n" +
              "INNER JOIN Occurrences o ON v.OccurID = o.OccurID \n" +
              "INNER JOIN Paths p2 ON o.PathID = p2.PathID ON o2.PathID = p2.PathID \n" +
              "INNER JOIN Statements s ON os.StatementType = s.StatementType \n" +
              "WHERE sr.ResourceType = 4\n" +
              "AND v.IsCopy = -1\n" +
              "AND r.ResourceType = 13\n");
    }
    if (types.isEmpty() || types.contains(SeedTypes.Program.toString())) {
      subQueries.add("SELECT DISTINCT ProgramName AS Name, '" + SeedTypes.Program + "' AS Type FROM Programs\n");
    }

    // Return an empty list if there are no subqueries
    if (subQueries.isEmpty()) {
      // This happens when types is non-empty but names no known kind, as with ['Foo'], and no
      // database call is made.
      return Collections.emptyList();
    }

    // Construct the final query as a union of the subqueries
    String query = "SELECT * FROM (\n" + String.join("UNION\n", subQueries) + ") AS U WHERE U.Name IS NOT NULL";

    // For ['Table', 'Program'] only the SqlTables and Programs selects take part. Each subquery
    // ends in a newline, so the joined text stays valid. UNION removes repeated (Name, Type) rows,
    // and the outer WHERE drops null names.
    return factory.jdbcTemplate(dbname).getTemplate().query(query, new SeedsMapper());
  }
}
