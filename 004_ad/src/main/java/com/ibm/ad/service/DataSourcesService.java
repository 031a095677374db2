/*
 * Keeps a map from ZooKeeper project ids to JDBC DataSources, built from project and SQL server
 * metadata stored under one environment node. Once the application is ready and a connect string
 * is set, it registers factories for three server types, connects, reads every project child and
 * builds a DataSource for each project whose server type has a factory. It also removes entries
 * for projects that are no longer listed. A children watch triggers a full reload on change, and
 * an expired session starts a new client. Callers of getDataSourceInfo wait on a latch until the
 * first load attempt ends, whether or not it succeeded.
 */
package com.ibm.ad.service;

import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.DatabaseInfoBuilder;
import com.ez.ezdao.impl.DataSourceFactory;
import com.ez.ezdao.impl.Db2ServerDataSourceFactory;
import com.ez.ezdao.impl.SqlServerDataSourceFactory;
import com.ez.ezsource.connection.zkbridge.db.DBEntityAdapterFactoryImpl;
import com.ez.json.tools.binding.JsonParser;
import com.ez.json.tools.binding.Path;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import net.sourceforge.jtds.jdbc.Driver;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.ACL;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Service
public class DataSourcesService {
    /**
     * Per-project entry in the map; name holds the database taken from project metadata, not the
     * project id, and dataSource is the one built by loadDataSource.
     */
    public static class DataSourceInfo {
        public String projectName;

        public String name;

        public String schema;

        public String driverClassName;

        public DataSource dataSource;

        DataSourceInfo(String projectName, String name, String schema, String driverClassName, DataSource dataSource) {
            this.projectName = projectName;
            this.name = name;
            this.schema = schema;
            this.driverClassName = driverClassName;
            this.dataSource = dataSource;
        }
    }

    private static final Logger LOG = LogManager.getLogger(DataSourcesService.class);

    /**
     * Start of every ZooKeeper path read here; the environment id is appended directly after it.
     */
    private static final String ENV_PREFIX = "/ez/ad/environment/environment-";

    /**
     * Host values in server metadata that loadDataSource swaps for the ZooKeeper host, so a server
     * described as local points at the ZooKeeper machine.
     */
    private static final String LOCALHOST = "localhost";

    private static final String LOOPBACK = "127.0.0.1";

    /**
     * Expected as host:port, because the text before the last colon is reused as a database host;
     * an empty value turns off all ZooKeeper work.
     */
    @Value("${ez.zk.host.port}")
    private String zookeeperConnectString;

    @Value("${ez.env.id}")
    private String environmentId;

    /**
     * Released when a load attempt ends and replaced on session expiry, so later callers wait for
     * the new load while callers already waiting proceed against the current map.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    private ZooKeeper zk;

    /**
     * Concurrent because watcher threads rewrite it while request threads search it.
     */
    private ConcurrentHashMap<String, DataSourceInfo> dataSources = new ConcurrentHashMap<>();

    /**
     * Maps a server type from metadata to its factory; null until afterStartup runs with a
     * non-empty connect string.
     */
    private Map<String, DataSourceFactory> factories;

    /**
     * Opens a session with a 2000 ms timeout, waits as long for SyncConnected and then loads all data
     * sources; the finally releases the latch even when connecting or loading fails, so readers
     * are not left waiting on this attempt.
     */
    private void newZooKeeper() {
        final CountDownLatch connectedLatch = new CountDownLatch(1);
        try {
            this.zk = new ZooKeeper(this.zookeeperConnectString, 2000, new Watcher() {
                @Override
                public void process(WatchedEvent we) {
                    switch (we.getState()) {
                    case SyncConnected:
                        connectedLatch.countDown();
                        break;
                    // An expired session cannot be resumed, so current waiters are released, a
                    // fresh latch is installed and a new client is built; this runs on the old
                    // client's event thread, which blocks there until the new session connects.
                    case Expired:
                        DataSourcesService.this.latch.countDown();
                        DataSourcesService.this.latch = new CountDownLatch(1);
                        newZooKeeper();
                        break;
                    default:
                        break;
                    }
                }
            });
            // Waiting here makes loadDataSources run on an established session. Startup waits one
            // session timeout at most; a session established later loads on a thread of its own.
            if (!connectedLatch.await(2000, TimeUnit.MILLISECONDS)) {
                LOG.error("ZooKeeper at " + this.zookeeperConnectString + " is not reachable yet");
                Thread loader = new Thread(() -> {
                    try {
                        connectedLatch.await();
                        loadDataSources();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
                loader.setDaemon(true);
                loader.start();
                return;
            }
            loadDataSources();
        } catch (IOException | InterruptedException e) {
            LOG.error("Failed to establish ZooKeeper connection", e);
        } finally {
            this.latch.countDown();
        }
    }

    @EventListener(ApplicationReadyEvent.class)
    @Order(0)
    private void afterStartup() throws IOException, InterruptedException {
        // With no connect string the latch opens at once, so getDataSourceInfo returns null for
        // every name instead of blocking.
        if (this.zookeeperConnectString.isEmpty()) {
            this.latch.countDown();
        } else {
            this.factories = new HashMap<>();
            Configuration conf = new BaseConfiguration();
            this.factories.put("db2", new Db2ServerDataSourceFactory(conf, false));
            this.factories.put("db2z", new Db2ServerDataSourceFactory(conf, true));
            this.factories.put("sqlserver", new SqlServerDataSourceFactory(conf));
            newZooKeeper();
        }
    }

    /**
     * Wraps the server's metadata JSON in a local sqldb entity whose adapter yields the
     * DatabaseInfo; a missing node makes getData throw KeeperException, which loadDataSource logs.
     */
    private DatabaseInfo getServerInfo(String server) throws KeeperException, InterruptedException {
        byte[] data = this.zk.getData(ENV_PREFIX + this.environmentId + "/sqldb/sqldb-" + server + "/metadata", null,
                null);
        Object json = JsonParser.parseJson(data);
        IGenericEntity entity = new GenericEntityImpl(UUID.randomUUID(), Collections.singletonMap("metadata", json),
                "sqldb", new DBEntityAdapterFactoryImpl());
        return (DatabaseInfo) entity.getAdapter();
    }

    /**
     * Returns without storing anything when the project names no ext.sqldb.server or the server
     * type has no registered factory.
     */
    private void loadDataSource(String projectId) throws InterruptedException {
        try {
            byte[] data = this.zk.getData(
                    ENV_PREFIX + this.environmentId + "/project/" + projectId + "/metadata", null, null);
            Object json = JsonParser.parseJson(data);
            String projectName = (String) Path.getObject(json, "name", String.class, 0);
            String server = (String) Path.getObject(json, "ext.sqldb.server", String.class, 0);
            if (server == null) {
                return;
            }
            DatabaseInfo serverInfo = getServerInfo(server);
            DataSourceFactory factory = this.factories.get(serverInfo.getServerType());
            if (factory == null)
                return;
            String database = (String) Path.getObject(json, "ext.sqldb.database", String.class, 0);
            String schema = (String) Path.getObject(json, "ext.sqldb.schema", String.class, 0);
            DatabaseInfoBuilder builder = DatabaseInfoBuilder.from(serverInfo);
            builder.setDatabase(database);
            builder.setSchema(schema);
            DatabaseInfo info = builder.build();
            // The factory result is not stored; only its URL, driver class and credentials seed
            // the DataSource built below.
            BasicDataSource basic = (BasicDataSource) factory.create(info);
            // The trailing semicolon is an anchor for later steps, e.g. a base URL ending in
            // host:1433 becomes host:1433; and, for database APP on sqlserver, host:1433/APP;,
            // provided the base URL had no earlier semicolon.
            String url = basic.getUrl() + ";";
            String driverClassName = basic.getDriverClassName();
            // For a connect string zk1:2181, a localhost in the URL becomes zk1; only the first
            // occurrence is replaced.
            if (LOCALHOST.equals(info.getHost())) {
                url = url.replaceFirst(LOCALHOST,
                        this.zookeeperConnectString.substring(0, this.zookeeperConnectString.lastIndexOf(':')));
            } else if (LOOPBACK.equals(info.getHost())) {
                url = url.replaceFirst(LOOPBACK,
                        this.zookeeperConnectString.substring(0, this.zookeeperConnectString.lastIndexOf(':')));
            }
            // For sqlserver the database is placed in the URL path, and ssl=request is added only
            // when the server metadata asks for TLS.
            if ("sqlserver".equals(serverInfo.getServerType())) {
                url = url.replaceFirst(";", "/" + database + ";");
                if (serverInfo.useTLS()) {
                    url = url + "ssl=request;";
                }
            } else {
                // Other server types get sslVersion=TLSv1.2 only on an IBM Java 8 runtime with TLS
                // enabled; on any other runtime the URL stays as it is.
                String javaVendor = System.getProperty("java.vendor", "");
                String javaVersion = System.getProperty("java.version", "");
                if (serverInfo.useTLS() && javaVendor.contains("IBM") && javaVersion.startsWith("1.8.")) {
                    url = url + "sslVersion=TLSv1.2;";
                }
            }
            DataSource dataSource = DataSourceBuilder.create().url(url).username(basic.getUsername())
                    .password(basic.getPassword()).driverClassName(driverClassName).build();
            // Hikari uses an explicit test query instead of JDBC isValid, and this is set only for
            // the jTDS driver; the cast relies on the builder having produced a HikariDataSource.
            if (Driver.class.getName().equals(driverClassName)) {
                ((HikariDataSource) dataSource).setConnectionTestQuery("SELECT 1");
            }
            // Replaces any earlier entry for the same project id, whose pool is closed.
            close(dataSources.put(projectId, new DataSourceInfo(projectName, database, schema, driverClassName, dataSource)));
        } catch (KeeperException e) {
            LOG.error("Failed to load DataSource for project " + projectId, e);
        }
    }

    /**
     * Synchronized because startup and watcher callbacks both call it. Every call rebuilds the
     * DataSource of every listed project, not only of the projects that changed.
     */
    private synchronized void loadDataSources() throws InterruptedException {
        try {
            String projPath = ENV_PREFIX + this.environmentId + "/project";
            if (this.zk.exists(projPath, false) == null) {
                List<ACL> acl = this.zk.getACL(ENV_PREFIX + this.environmentId, null);
                // A missing project node is created with the same ACL as the environment node.
                this.zk.create(projPath, new byte[0], acl, CreateMode.PERSISTENT);
            }
            // ZooKeeper watches fire only once, so registering a new one on each call keeps change
            // notification going.
            List<String> projectIds = this.zk.getChildren(projPath, new Watcher() {
                @Override
                public void process(WatchedEvent we) {
                    if (we.getType() == Watcher.Event.EventType.NodeChildrenChanged)
                        try {
                            loadDataSources();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                }
            });
            for (String projectId : projectIds) {
                loadDataSource(projectId);
            }
            // Entries of projects no longer listed are removed, and their pools closed.
            for (String projectId : this.dataSources.keySet())
                if (!projectIds.contains(projectId))
                    close(this.dataSources.remove(projectId));
        } catch (KeeperException e) {
            LOG.error("Failed to read projects", e);
        }
    }

    private static void close(DataSourceInfo info) {
        if (info != null && info.dataSource instanceof HikariDataSource)
            ((HikariDataSource) info.dataSource).close();
    }

    /**
     * A dbname starting with $ matches the project name, and any other value matches the database
     * name, both ignoring case, e.g. $Payroll finds projectName payroll. Returns null when nothing
     * matches or the wait is interrupted. With several matches, any one of them may come back, and
     * the search runs in parallel once the map holds about 20 entries.
     */
    public DataSourceInfo getDataSourceInfo(String dbname) {
        try {
            this.latch.await();
            final String projectName = dbname.startsWith("$") ? dbname.substring(1) : "";
            return this.dataSources.searchValues(20L, value -> {
                if (projectName.isEmpty()) {
                    if (dbname.equalsIgnoreCase(value.name))
                        return value;
                } else {
                    if (projectName.equalsIgnoreCase(value.projectName))
                        return value;
                }
                return null;
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

}
