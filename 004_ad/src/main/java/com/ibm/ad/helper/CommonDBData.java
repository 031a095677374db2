/*
 * Caches per-database query results for fifteen kinds of analysis records, keyed by database name.
 * Each getter checks its own map. On a miss it asks its matching injected controller for the full
 * list, stores that list and returns it, so later calls with the same name skip the controller.
 * The maps are instance state, so under Spring's default singleton scope for an @Service they are
 * shared by every caller of this bean; the getters are synchronized on it. No entry is removed or
 * refreshed anywhere in the class, so a cached list shows the database as it was on the first
 * request for that name.
 */
package com.ibm.ad.helper;

import com.ibm.ad.bean.entities.Dataset;
import com.ibm.ad.bean.entities.File;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Screen;
import com.ibm.ad.bean.entities.Table;
import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.bean.sql.ModQueue;
import com.ibm.ad.bean.sql.ProgramCalls;
import com.ibm.ad.bean.sql.ProgramCopybooks;
import com.ibm.ad.bean.sql.ProgramCopybooksStatVar;
import com.ibm.ad.bean.sql.ProgramFileUsage;
import com.ibm.ad.bean.sql.ProgramPL1Includes;
import com.ibm.ad.bean.sql.ProgramScreens;
import com.ibm.ad.bean.sql.ProgramTables;
import com.ibm.ad.bean.sql.TransactionProgram;
import com.ibm.ad.controller.sql.DatasetsController;
import com.ibm.ad.controller.sql.FilesController;
import com.ibm.ad.controller.sql.ProgramCallsController;
import com.ibm.ad.controller.sql.ProgramCopybooksController;
import com.ibm.ad.controller.sql.ProgramCopybooksStatVarController;
import com.ibm.ad.controller.sql.ProgramFileUsageController;
import com.ibm.ad.controller.sql.ProgramPL1IncludesController;
import com.ibm.ad.controller.sql.ProgramScreensController;
import com.ibm.ad.controller.sql.ProgramTablesController;
import com.ibm.ad.controller.sql.ProgramsController;
import com.ibm.ad.controller.sql.QueueController;
import com.ibm.ad.controller.sql.ScreensController;
import com.ibm.ad.controller.sql.SqlTablesController;
import com.ibm.ad.controller.sql.TransactionController;
import com.ibm.ad.controller.sql.TransactionProgramController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonDBData
{
  /**
   * Spring injects each controller field. Each one feeds exactly one getter below and is consulted
   * only when that getter's map lacks the requested database name.
   */
  @Autowired
  private TransactionController tranControl;

  @Autowired
  private TransactionProgramController tranProgControl;

  @Autowired
  private ProgramsController progControl;
  
  @Autowired
  private ProgramCallsController progCallsControl;

  @Autowired
  private SqlTablesController tableControl;
  
  @Autowired
  private ProgramTablesController progTablesControl;

  @Autowired
  private ScreensController screenControl;
  
  @Autowired
  private ProgramScreensController progScreensControl;

  @Autowired
  private FilesController filesControl;
  
  @Autowired
  private DatasetsController datasetControl;
  
  @Autowired
  private ProgramFileUsageController progFileUsageControl;
  
  @Autowired
  private QueueController queueControl;
	
  @Autowired
  private ProgramCopybooksStatVarController programCopybooksStatVarControl;
  
  @Autowired
  private ProgramCopybooksController copyControl;

  @Autowired
  private ProgramPL1IncludesController inclControl;

  /**
   * Each map caches one getter's result per database name. Once a key is present it keeps whatever
   * the controller returned, an empty list included, and the controller is not queried again for
   * that name.
   */
  private Map<String, List<TransactionProgram>> transactionProgramMap = new HashMap<String, List<TransactionProgram>>();
  private Map<String, List<Transaction>> transactionsMap = new HashMap<String, List<Transaction>>();
  private Map<String, List<Program>> programsMap = new HashMap<String, List<Program>>();
  private Map<String, List<ProgramCalls>> programCallsMap = new HashMap<String, List<ProgramCalls>>();
  private Map<String, List<Table>> tablesMap = new HashMap<String, List<Table>>();
  private Map<String, List<ProgramTables>> programTablesMap = new HashMap<String, List<ProgramTables>>();
  private Map<String, List<Screen>> screensMap = new HashMap<String, List<Screen>>();
  private Map<String, List<ProgramScreens>> programScreensMap = new HashMap<String, List<ProgramScreens>>();
  private Map<String, List<ModQueue>> queuesMap = new HashMap<String, List<ModQueue>>();
  private Map<String, List<File>> filesMap = new HashMap<String, List<File>>();
  private Map<String, List<Dataset>> datasetsMap = new HashMap<String, List<Dataset>>();
  private Map<String, List<ProgramFileUsage>> programFilesMap = new HashMap<String, List<ProgramFileUsage>>();
  private Map<String, List<ProgramCopybooksStatVar>> programCopybooksStatVarMap = new HashMap<String, List<ProgramCopybooksStatVar>>();
  private Map<String, List<ProgramCopybooks>> programCopybooksMap = new HashMap<String, List<ProgramCopybooks>>();
  private Map<String, List<ProgramPL1Includes>> programPL1IncludesMap = new HashMap<String, List<ProgramPL1Includes>>();

  /**
   * Retrieve all TransactionProgram objects for a specified database name
   */
  public synchronized List<TransactionProgram> getTransactionPrograms(String dbname)
  {
    // The miss is decided by containsKey, not by a null result from get. So if the controller
    // returns null, that null is stored and handed back on later calls without a retry.
    if (transactionProgramMap.containsKey(dbname) == false)
    {
        // Worked case: the first call with "DB1" finds no key, so
        // retrieveTransactionPrograms("DB1") runs once and its list is stored under "DB1". A
        // second call with "DB1" skips this line entirely.
        transactionProgramMap.put(dbname, tranProgControl.retrieveTransactionPrograms(dbname));
    }
    // The stored reference itself is returned, not a copy, so a change a caller makes to this list
    // is seen by every later caller asking for the same database name.
    return transactionProgramMap.get(dbname);
  }

  /**
   * Retrieve all Transactions objects for a specified database name
   */
  public synchronized List<Transaction> getTransactions(String dbname)
  {
    // Keys are compared with String.equals, so "DB1" and "db1" are separate entries, each costing
    // its own controller query.
    if (transactionsMap.containsKey(dbname) == false)
    {
        transactionsMap.put(dbname, tranControl.retrieveTransactions(dbname));
    }
    return transactionsMap.get(dbname);
  }

  /**
   * Retrieve all Programs objects for a specified database name
   */
  public synchronized List<Program> getPrograms(String dbname)
  {
    // HashMap accepts null as a key. A null dbname is therefore cached under that key like any
    // other name after one call to retrievePrograms.
    if (programsMap.containsKey(dbname) == false)
    {
        programsMap.put(dbname, progControl.retrievePrograms(dbname));
    }
    return programsMap.get(dbname);
  }

  /**
   * Retrieve all ProgramCalls objects for a specified database name
   */
  public synchronized List<ProgramCalls> getProgramCalls(String dbname)
  {
    // Same check-then-fill sequence as the getters above, with the call list coming from
    // progCallsControl.
    if (programCallsMap.containsKey(dbname) == false)
    {
        programCallsMap.put(dbname, progCallsControl.retrieveProgramCalls(dbname));
    }
    return programCallsMap.get(dbname);
  }

  /**
   * Retrieve all Tables objects for a specified database name
   */
  public synchronized List<Table> getTables(String dbname)
  {
    // Table rows and the program-to-table usage rows below are cached independently. Loading one
    // does not load the other, and each has its own query on first use.
    if (tablesMap.containsKey(dbname) == false)
    {
        tablesMap.put(dbname, tableControl.retrieveTables(dbname));
    }
    return tablesMap.get(dbname);
  }

  /**
   * Retrieve all ProgramTables objects for a specified database name
   */
  public synchronized List<ProgramTables> getProgramTables(String dbname)
  {
    // Filled from progTablesControl the first time a given database name is seen.
    if (programTablesMap.containsKey(dbname) == false)
    {
        programTablesMap.put(dbname, progTablesControl.retrieveProgramTables(dbname));
    }
    return programTablesMap.get(dbname);
  }

  /**
   * Retrieve all Screens objects for a specified database name
   */
  public synchronized List<Screen> getScreens(String dbname)
  {
    // Screen rows are cached apart from the program-to-screen rows in getProgramScreens.
    if (screensMap.containsKey(dbname) == false)
    {
        screensMap.put(dbname, screenControl.retrieveScreens(dbname));
    }
    return screensMap.get(dbname);
  }

  /**
   * Retrieve all ProgramScreens objects for a specified database name
   */
  public synchronized List<ProgramScreens> getProgramScreens(String dbname)
  {
    // Filled from progScreensControl on the first request for a database name.
    if (programScreensMap.containsKey(dbname) == false)
    {
        programScreensMap.put(dbname, progScreensControl.retrieveProgramScreens(dbname));
    }
    return programScreensMap.get(dbname);
  }

  /**
   * Retrieve all ModQueue objects for a specified database name
   */
  public synchronized List<ModQueue> getQueues(String dbname)
  {
    // The list is typed ModQueue and filled from queueControl.retrieveQueues on a miss.
    if (queuesMap.containsKey(dbname) == false)
    {
        queuesMap.put(dbname, queueControl.retrieveQueues(dbname));
    }
    return queuesMap.get(dbname);
  }

  /**
   * Retrieve all File objects for a specified database name
   */
  public synchronized List<File> getFiles(String dbname)
  {
    // File rows come from filesControl. Program file usage and datasets each have their own map
    // and query.
    if (filesMap.containsKey(dbname) == false)
    {
        filesMap.put(dbname, filesControl.retrieveFiles(dbname));
    }
    return filesMap.get(dbname);
  }

  /**
   * Retrieve all ProgramFileUsage objects for a specified database name
   */
  public synchronized List<ProgramFileUsage> getProgramFiles(String dbname)
  {
    // The map is named programFilesMap, but its rows come from retrieveProgramFileUsage.
    if (programFilesMap.containsKey(dbname) == false)
    {
        programFilesMap.put(dbname, progFileUsageControl.retrieveProgramFileUsage(dbname));
    }
    return programFilesMap.get(dbname);
  }

  /**
   * Retrieve all Datasets objects for a specified database name
   */
  public synchronized List<Dataset> getDatasets(String dbname)
  {
    // Filled from datasetControl.retreiveDatasets, the method name used by that controller.
    if (datasetsMap.containsKey(dbname) == false)
    {
        datasetsMap.put(dbname, datasetControl.retreiveDatasets(dbname));
    }
    return datasetsMap.get(dbname);
  }

  /**
   * Retrieve all ProgramCopybooksStatVar objects for a specified database name
   */
  public synchronized List<ProgramCopybooksStatVar> getProgramCopybooksStatVars(String dbname)
  {
    // Uses the injected field programCopybooksStatVarControl, which is separate from copyControl,
    // so these rows are cached apart from getProgramCopybooks.
    if (programCopybooksStatVarMap.containsKey(dbname) == false)
    {
        programCopybooksStatVarMap.put(dbname, programCopybooksStatVarControl.retrieveProgramCopybooksStatVar(dbname));
    }
    return programCopybooksStatVarMap.get(dbname);
  }

  /**
   * Retrieve all ProgramCopybooks objects for a specified database name
   */
  public synchronized List<ProgramCopybooks> getProgramCopybooks(String dbname)
  {
    // Filled from copyControl on the first request for a database name.
    if (programCopybooksMap.containsKey(dbname) == false)
    {
        programCopybooksMap.put(dbname, copyControl.retrieveProgramCopybooks(dbname));
    }
    return programCopybooksMap.get(dbname);
  }

  /**
   * Retrieve all ProgramPL1Includes objects for a specified database name
   */
  public synchronized List<ProgramPL1Includes> getProgramPL1Includes(String dbname)
  {
    // Filled from inclControl on a miss. Like every getter here, it returns the shared cached
    // list.
    if (programPL1IncludesMap.containsKey(dbname) == false)
    {
        programPL1IncludesMap.put(dbname, inclControl.retrieveProgramPL1Includes(dbname));
    }
    return programPL1IncludesMap.get(dbname);
  }


}
