/*
 * Lists the screens of one named repository database by merging ids and names from the Bms and
 * IMSMapIOFormat tables, with ScreensMapper turning each row into a Screen.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.entities.Screen;
import com.ibm.ad.sql.mapper.ScreensMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 'Screens' are retrieved from the repository.
 * 
 *
 */
@Component
public class ScreensController {

  @Autowired
  private JdbcTemplateFactory factory;

  /**
   * Allows to query existing Screens (BMS maps and IMS map formats) within the repository
   * 
   * @return list of Screens - [id, name]
   */
  public List<Screen> retrieveScreens(String dbname) {

	String query = 
		"SELECT DISTINCT bms.BmsID as id, bms.BmsName as name FROM Bms bms \n" +
		"UNION\n" +
		"SELECT DISTINCT ims.Id as id, ims.Name as name FROM IMSMapIOFormat ims";

    // The SQL runs as written, without fixFunctions. UNION drops an identical (id, name) pair
    // found in both tables, but the same id with a different name stays as two rows.
    List<Screen> allScreens = factory.jdbcTemplate(dbname).getTemplate().query(
        "SELECT DISTINCT bms.BmsID as id, bms.BmsName as name FROM Bms bms \n" +
        "UNION\n" +
        "SELECT DISTINCT ims.Id as id, ims.Name as name FROM IMSMapIOFormat ims",
        new ScreensMapper());
    return allScreens;
  }
}
