/*
 * Lists every SQL table of one named repository database as id and name, running the SQL as
 * written on the factory's template, with SqlTablesMapper building one Table per row.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.entities.Table;
import com.ibm.ad.sql.mapper.SqlTablesMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 'SQL Tables' are retrieved from the repository.
 *
 */
@Component
public class SqlTablesController {

  @Autowired
  private JdbcTemplateFactory factory;

  /**
   * Allows to query existing SQL Tables within the repository
   *
   * @return list of Tables - [SqlTableID, TableName]
   */
  public List<Table> retrieveTables(String dbname) {

    String query =
        "SELECT DISTINCT st.SqlTableID as id, st.TableName as name FROM SqlTables st;\n";

    // DISTINCT removes only rows whose id and name both repeat.
    List<Table> allTables = factory.jdbcTemplate(dbname).getTemplate().query(
        query,
        new SqlTablesMapper());
    return allTables;
  }
}
