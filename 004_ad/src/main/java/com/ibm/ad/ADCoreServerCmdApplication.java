/*
 * Runs a one-shot command-line job that builds the control flow graph for one program of a project
 * and stores it in a WCAZCatalog table, together with optional key CSV files and JSONL data files.
 * main checks the arguments and starts Spring without a web server. run captures the project and
 * program names, and ready then does the database work in a fixed order. A failure in ready sets a
 * flag that getExitCode returns, so SpringApplication.exit turns it into the process status.
 */
package com.ibm.ad;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.ad.bean.analysis.controlflow.ControlFlowGraph;
import com.ibm.ad.controller.sql.JdbcTemplateFactory;
import com.ibm.ad.controller.sql.JdbcTemplateWrapper;
import com.ibm.ad.service.analysis.controlflow.ControlFlowSingletonService;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.Resource;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

@SpringBootApplication(exclude = { DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class, HibernateJpaAutoConfiguration.class, UserDetailsServiceAutoConfiguration.class })
public class ADCoreServerCmdApplication implements CommandLineRunner, ExitCodeGenerator
{
    private static final Logger log = LogManager.getLogger(ADCoreServerCmdApplication.class);
    // Set by run only when exactly two arguments are given; ready does no work while either this
    // or program is still null.
    private String project = null;
    private String program = null;
    // Starts at 0 and becomes 1 when any step in ready throws; SpringApplication.exit reads it
    // through getExitCode.
    private int exitCode = 0;
    
    @Autowired
    private ControlFlowSingletonService service;

    @Autowired
    private JdbcTemplateFactory factory;

    @Value("classpath:wca4z/WCAZCatalog.sql")
    private Resource script;

    // Read relative to the working directory; insertCSV skips it when the file does not exist, and
    // the same holds for foreignKeys.
    @Value("file:PrimaryKeys.csv")
    private Resource primaryKeys;

    @Value("file:ForeignKeys.csv")
    private Resource foreignKeys;

    // Matches every .jsonl file in the DBdata directory; each match is inserted as its own row by
    // insertJSONL.
    @Value("file:DBdata/*.jsonl")
    private Resource[] jsonls;

    // Runs the SQL script against the data source behind the wrapper's template; a failing
    // statement throws, which ready catches and turns into exit code 1.
    private void createTable(JdbcTemplateWrapper jdbc)
    {
        ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
        populator.addScript(script);
        populator.execute(jdbc.getTemplate().getDataSource());
    }

    // Upserts one row keyed on appName (the wrapper's schema), moduleName 'OODesigner',
    // secondaryKey and fileKey. A new row starts at version 1, and a matching row gets version + 1
    // and the new bytes, so storing "CFG" for the same program twice leaves one row at version 2.
    private void insertBlob(JdbcTemplateWrapper jdbc, String secondaryKey, String fileKey, byte[] blob)
    {
        String stmt = " MERGE INTO WCAZCatalog AS orig"
                    + " USING (VALUES (?, 1, 'OODesigner', ?, ?, ?)) AS temp (appName, version, moduleName, secondaryKey, fileKey, fileDetails)"
                    + " ON orig.appName = temp.appName AND orig.moduleName = temp.moduleName AND orig.secondaryKey = temp.secondaryKey AND orig.fileKey = temp.fileKey"
                    + " WHEN MATCHED THEN UPDATE SET version = orig.version + 1, fileDetails = temp.fileDetails"
                    + " WHEN NOT MATCHED THEN INSERT (appName, version, moduleName, secondaryKey, fileKey, fileDetails) VALUES (temp.appName, temp.version, temp.moduleName, temp.secondaryKey, temp.fileKey, temp.fileDetails)";
        jdbc.getTemplate().update(stmt,
                                  new Object[] { jdbc.getSchema(), secondaryKey, fileKey, blob });
    }

    // The file key is the project name, so each CSV kind keeps one row per project; a missing file
    // is skipped silently.
    private void insertCSV(JdbcTemplateWrapper jdbc, String secondaryKey, Resource resource) throws IOException
    {
        if (resource.exists()) {
            insertBlob(jdbc, secondaryKey, project, resource.getContentAsByteArray());
        }
    }

    // Uses a plain INSERT with version '1.0.0', module 'promptdesign' and secondary key 'None'.
    // The file key is the file name without its extension, so "orders.jsonl" becomes "orders". A
    // duplicate key is logged and that file is skipped while the loop goes on; any other error
    // propagates to ready.
    private void insertJSONL(JdbcTemplateWrapper jdbc) throws IOException
    {
        String stmt = " INSERT INTO WCAZCatalog (appName, version, moduleName, secondaryKey, fileKey, fileDetails)"
                    + " VALUES (?, '1.0.0', 'promptdesign', 'None', ?, ?)";
        for (Resource jsonl : jsonls) {
            if (jsonl.exists()) {
                try {
                    jdbc.getTemplate().update(stmt,
                                              new Object[] { jdbc.getSchema(),
                                                             FilenameUtils.removeExtension(jsonl.getFilename()),
                                                             jsonl.getContentAsByteArray() });
                }
                catch (DuplicateKeyException e) {
                    log.info(jsonl.getFilename() + " is already in the database, skipping insert.");
                }
            }
        }
    }

    // Spring Boot publishes ApplicationReadyEvent after calling command-line runners, so run has
    // already stored the arguments when this method executes.
    @EventListener(ApplicationReadyEvent.class)
    @Order(1)
    private void ready()
    {
        if (project == null || program == null) {
            return;
        }

        try {
            // The same key, for example "$ACCT" for project "ACCT", selects both the graph source
            // and the JDBC template.
            String key = "$" + project;
            ControlFlowGraph graph = service.getControlFlow(key, program);
            JdbcTemplateWrapper jdbc = factory.jdbcTemplate(key);

            // The table script runs before any insert so that every later statement has a target;
            // each step after it runs only if the earlier ones succeed.
            createTable(jdbc);
            // The graph is serialized to JSON bytes with a fresh Jackson mapper and stored under
            // secondary key "CFG", with the program name as the file key.
            insertBlob(jdbc, "CFG", program, new ObjectMapper().writeValueAsBytes(graph));
            insertCSV(jdbc, "DDL_PK", primaryKeys);
            insertCSV(jdbc, "DDL_FK", foreignKeys);
            insertJSONL(jdbc);
        }
        catch (Exception e) {
            // Catching here stops the remaining steps but lets the application shut down normally
            // with exit code 1.
            log.error(e.getMessage(), e);
            exitCode = 1;
        }
    }

    @Override
    public void run(String... args) throws Exception
    {
        // Any other argument count leaves both fields null, so ready skips all work.
        if (args.length == 2) {
            project = args[0];
            program = args[1];
        }
    }

    @Override
    public int getExitCode() {
        return exitCode;
    }

    public static void main(final String[] args)
    {
        // Rejects too few arguments with exit status 1 before Spring starts.
        if (args.length < 2) {
            System.out.println("Usage: <command> <1: project name> <2: program name>");
            System.exit(1);
        }
        
        SpringApplication app = new SpringApplication(ADCoreServerCmdApplication.class);
        // No web server is started, so the context finishes once the runners and ready listeners
        // return.
        app.setWebApplicationType(WebApplicationType.NONE);
        // exit closes the context and collects the codes of ExitCodeGenerator beans, including
        // this class, so a failure in ready becomes the process exit status.
        int exitCode = SpringApplication.exit(app.run(args));
        System.exit(exitCode);
    }
}
