/*
 * Stand-in for SQL Server, which can't run here: a small TDS 7.1 server for the jTDS driver. It
 * answers LOGIN7, SQL batches and the RPC calls jTDS sends for prepared statements (sp_prepare,
 * sp_execute, sp_executesql, sp_unprepare), and hands every statement on to an H2 database in its
 * MSSQLServer mode, one per database name, kept under the folder given at start. Rows go back as
 * int, bigint, float, bit, nvarchar or, for strings longer than 4000, ntext columns; H2 errors go
 * back as TDS errors.
 *
 *   java -cp stubs/target/classes:<h2 jar> stubs.tds.TdsServer <port> <folder>
 */
package stubs.tds;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TdsServer {
    private static final byte[] COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 };

    private final ServerSocket server;

    private final String folder;

    public TdsServer(int port, String folder) throws IOException {
        this.server = new ServerSocket(port);
        this.folder = folder;
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> new Session(s).run()).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        TdsServer s = new TdsServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("TDS stand-in on port " + s.getPort() + ", databases under " + args[1]);
        Thread.currentThread().join();
    }

    /**
     * T-SQL forms H2 lacks: #temp tables, dropping a table only when object_id finds it and
     * creating one only when it doesn't, SUBSTRING from position 0 and FULL OUTER JOIN.
     */
    static String translate(String sql) {
        // Unlike SQL Server, which runs T-SQL as sent, each statement is rewritten for H2 first;
        // SUBSTRING calls reach substring through the TSQL_SUBSTRING alias made at login.
        sql = fullJoin(sql.replaceAll("(?i)\\bSUBSTRING\\s*\\(", "TSQL_SUBSTRING("));
        Matcher drop = Pattern.compile("(?is)\\s*IF\\s+object_id\\('tempdb\\.\\.(#\\w+)'\\s*,\\s*'U'\\)\\s+IS\\s+NOT\\s+NULL\\s+DROP\\s+TABLE\\s+#\\w+\\s*").matcher(sql);
        if (drop.matches())
            sql = "DROP TABLE IF EXISTS " + drop.group(1);
        sql = sql.replaceAll("(?is)^\\s*IF\\s+object_id\\('(\\w+)'\\s*,\\s*'U'\\)\\s+IS\\s+NULL\\s+CREATE\\s+TABLE\\s+\\w+", "CREATE TABLE IF NOT EXISTS $1");
        sql = sql.replaceAll("(?i)CREATE\\s+TABLE\\s+#", "CREATE LOCAL TEMPORARY TABLE #");
        return sql.replace("@@MAX_PRECISION", "38").replaceAll("#(\\w+)", "\"#$1\"");
    }

    /**
     * H2 has no FULL OUTER JOIN: a query's last top-level A FULL OUTER JOIN B ON c runs as the
     * same query with A LEFT JOIN B ON c, UNION ALL with only the B rows that no A row matches;
     * these match no row of A with its own FULL JOINs made LEFT either, so nothing of A joins them.
     */
    static String fullJoin(String sql) {
        int[] depth = new int[sql.length() + 1];
        for (int i = 0, d = 0; i < sql.length(); i++)
            depth[i + 1] = d += sql.charAt(i) == '(' ? 1 : sql.charAt(i) == ')' ? -1 : 0;
        Matcher full = null;
        for (Matcher m = topLevel(sql, depth, "FULL\\s+(OUTER\\s+)?JOIN", 0); m != null; m = topLevel(sql, depth, "FULL\\s+(OUTER\\s+)?JOIN", m.end()))
            full = m;
        if (full == null)
            return sql;
        int from = 0;
        for (Matcher m = topLevel(sql, depth, "FROM", 0); m != null && m.start() < full.start(); m = topLevel(sql, depth, "FROM", m.end()))
            from = m.end();
        Matcher on = topLevel(sql, depth, "ON", full.end());
        Matcher next = topLevel(sql, depth, "FULL|LEFT|RIGHT|INNER|CROSS|JOIN|WHERE|GROUP|ORDER|UNION", on.end());
        int end = next == null ? sql.length() : next.start();
        String left = sql.substring(from, full.start()), right = sql.substring(full.end(), on.start());
        String cond = sql.substring(on.end(), end);
        Matcher alias = Pattern.compile("(\\w+)\\s*$").matcher(right);
        alias.find();
        // For example SELECT * FROM a FULL JOIN b ON a.k = b.k becomes SELECT * FROM a LEFT JOIN b
        // ON a.k = b.k, then UNION ALL, then SELECT * FROM a RIGHT JOIN (SELECT * FROM b WHERE NOT
        // EXISTS (SELECT 1 FROM a WHERE a.k = b.k)) b ON a.k = b.k.
        return fullJoin(sql.substring(0, full.start()) + "LEFT JOIN" + sql.substring(full.end())) + "\nUNION ALL\n"
                + sql.substring(0, full.start()).replaceAll("(?i)\\bFULL\\s+(OUTER\\s+)?JOIN\\b", "LEFT JOIN") + "RIGHT JOIN (SELECT * FROM " + right + " WHERE NOT EXISTS ("
                        + fullJoin("SELECT 1 FROM " + left + " WHERE " + cond) + ")) " + alias.group(1) + " ON " + cond + " " + sql.substring(end);
    }

    private static Matcher topLevel(String sql, int[] depth, String keyword, int from) {
        Matcher m = Pattern.compile("(?i)\\b(" + keyword + ")\\b").matcher(sql);
        while (m.find(from)) {
            if (depth[m.start()] == 0)
                return m;
            from = m.end();
        }
        return null;
    }

    /** SQL Server's SUBSTRING, which counts a start before 1 against the length. */
    public static String substring(String s, int start, int length) {
        if (s == null)
            return null;
        int from = Math.max(start, 1), to = Math.min(start + length, s.length() + 1);
        return from >= to ? "" : s.substring(from - 1, to - 1);
    }

    public static String reverse(String s) {
        return s == null ? null : new StringBuilder(s).reverse().toString();
    }

    private class Session {
        private final Socket socket;

        private Connection db;

        private final Map<Integer, String> prepared = new HashMap<>();

        private int lastHandle;

        /** DONE_MORE on each last DONE or DONEPROC but that of the last statement in a request. */
        private int more;

        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    ByteArrayOutputStream msg = new ByteArrayOutputStream();
                    int type;
                    int status;
                    do {
                        byte[] head = new byte[8];
                        in.readFully(head);
                        type = head[0];
                        status = head[1];
                        byte[] body = new byte[(((head[2] & 0xFF) << 8) | (head[3] & 0xFF)) - 8];
                        in.readFully(body);
                        msg.write(body);
                    } while ((status & 1) == 0);
                    ByteBuffer b = ByteBuffer.wrap(msg.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                    out.reset();
                    // Only login, SQL batch, RPC and attention messages produce tokens, and any
                    // other message type gets one empty reply packet; an attention gets just a
                    // DONE with the attention bit, since the previous request has already been
                    // answered in full.
                    if (type == 0x10)
                        login(b);
                    else if (type == 0x01)
                        batch(new String(b.array(), StandardCharsets.UTF_16LE));
                    else if (type == 0x03)
                        rpc(b);
                    else if (type == 0x06)
                        done(0xFD, 0x20, 0);
                    send(s.getOutputStream());
                }
            } catch (IOException | SQLException e) {
                // the client went away
            } finally {
                try {
                    if (db != null)
                        db.close();
                } catch (SQLException e) {
                    // closing anyway
                }
            }
        }

        private void send(OutputStream o) throws IOException {
            byte[] all = out.toByteArray();
            int pos = 0;
            do {
                int n = Math.min(4088, all.length - pos);
                boolean last = pos + n == all.length;
                o.write(new byte[] { 4, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, 1, 0 });
                o.write(all, pos, n);
                pos += n;
            } while (pos < all.length);
            o.flush();
        }

        private String loginString(ByteBuffer b, int at) {
            int off = b.getShort(at) & 0xFFFF;
            int len = b.getShort(at + 2) & 0xFFFF;
            return new String(b.array(), off, len * 2, StandardCharsets.UTF_16LE);
        }

        /**
         * Unlike SQL Server, every login succeeds: user name and password are never read, and the
         * acknowledgement echoes the client's own TDS version.
         */
        private void login(ByteBuffer b) throws IOException, SQLException {
            int version = b.getInt(4);
            String database = loginString(b, 68);
            if (database.isEmpty())
                database = "master";
            db = DriverManager.getConnection("jdbc:h2:" + folder + "/" + database + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
            try (Statement st = db.createStatement()) {
                st.execute("CREATE SCHEMA IF NOT EXISTS dbo");
                st.execute("SET SCHEMA dbo");
                st.execute("CREATE ALIAS IF NOT EXISTS TSQL_SUBSTRING FOR 'stubs.tds.TdsServer.substring'");
                st.execute("CREATE ALIAS IF NOT EXISTS REVERSE FOR 'stubs.tds.TdsServer.reverse'");
            }
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            envChange(1, database);
            // The packet size is always 4096, whatever the client asks for; send splits replies to
            // fit it.
            envChange(4, "4096");
            t.write(7);
            t.write(5);
            t.write(COLLATION);
            t.write(0);
            token(0xE3, t.toByteArray());
            t.reset();
            t.write(1);
            t.write(ByteBuffer.allocate(4).putInt(version).array());
            bVarchar(t, "TDS stand-in");
            t.write(new byte[] { 8, 0, 0, 0 });
            token(0xAD, t.toByteArray());
            done(0xFD, 0, 0);
        }

        private void envChange(int type, String value) throws IOException {
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            t.write(type);
            bVarchar(t, value);
            t.write(0);
            token(0xE3, t.toByteArray());
        }

        private void token(int token, byte[] body) {
            out.write(token);
            out.write(body.length);
            out.write(body.length >> 8);
            out.writeBytes(body);
        }

        private void bVarchar(ByteArrayOutputStream t, String s) {
            t.write(s.length());
            t.writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
        }

        private void done(int token, int status, long count) {
            done(token, status, count, 0xC1);
        }

        /** jTDS takes no update count from a DONE whose command is a SELECT (0xC1), so updates say INSERT (0xC3). */
        private void done(int token, int status, long count, int command) {
            out.write(token);
            out.write(status);
            out.write(0);
            out.write(command);
            out.write(0);
            out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) count).array());
        }

        /** An H2 error goes back as SQL Server's error 50000, or as 2627 where it is a duplicate key. */
        private void error(SQLException e) {
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            t.writeBytes(ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putInt(e.getErrorCode() == 23505 ? 2627 : 50000).put((byte) 1).put((byte) 16).array());
            String msg = String.valueOf(e.getMessage());
            t.write(msg.length());
            t.write(msg.length() >> 8);
            t.writeBytes(msg.getBytes(StandardCharsets.UTF_16LE));
            bVarchar(t, "stand-in");
            bVarchar(t, "");
            t.write(1);
            t.write(0);
            token(0xAA, t.toByteArray());
        }

        /**
         * A batch H2 can't take whole runs line by line, as jTDS sends its session set-up; session
         * SET options that H2 lacks are skipped.
         */
        private void batch(String sql) {
            String[] parts = { sql };
            try (Statement st = db.createStatement()) {
                try {
                    st.execute(translate(sql));
                } catch (SQLException e) {
                    if (!sql.contains("\r\n"))
                        throw e;
                    // Where SQL Server would report the failure of the whole batch, a batch with
                    // CRLF line breaks is retried here one line per statement, and a failing line
                    // that starts with SET is answered with a plain DONE.
                    parts = sql.split("\r\n");
                }
                for (int i = 0; i < parts.length; i++) {
                    more = i < parts.length - 1 ? 1 : 0;
                    try {
                        results(st, parts.length > 1 ? st.execute(translate(parts[i])) : st.getResultSet() != null, 0xFD);
                    } catch (SQLException e) {
                        if (!parts[i].trim().toUpperCase().startsWith("SET "))
                            throw e;
                        done(0xFD, more, 0);
                    }
                }
            } catch (SQLException e) {
                error(e);
                done(0xFD, 2, 0);
            }
        }

        /**
         * Writes every result of an executed statement; the last DONE of the given kind ends a batch,
         * while a procedure's DONEINPROC says more follows.
         */
        private void results(Statement st, boolean isResult, int doneToken) throws SQLException {
            while (true) {
                long count = 0;
                int command = isResult ? 0xC1 : 0xC3;
                if (isResult) {
                    try (ResultSet rs = st.getResultSet()) {
                        rows(rs);
                    }
                } else {
                    count = st.getLargeUpdateCount();
                    if (count < 0)
                        break;
                }
                isResult = st.getMoreResults();
                if (!isResult && st.getLargeUpdateCount() < 0) {
                    done(doneToken, 0x10 | (doneToken == 0xFF ? 1 : more), count, command);
                    return;
                }
                done(doneToken == 0xFD ? 0xFD : 0xFF, 0x11, count, command);
            }
            done(doneToken, doneToken == 0xFF ? 1 : more, 0);
        }

        /**
         * Unlike SQL Server, columns go out in few wire types: integers narrower than bigint as
         * 4-byte ints, floats, decimals and numerics as 8-byte floats, so decimals arrive as
         * doubles, and all other types, dates included, as the text of getString.
         */
        private int kind(int sqlType) {
            switch (sqlType) {
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return 4;
            case Types.BIGINT: return 8;
            case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.DECIMAL: case Types.NUMERIC: return 9;
            case Types.BOOLEAN: case Types.BIT: return 1;
            default: return 0;
            }
        }

        private void rows(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            int[] kinds = new int[n];
            out.write(0x81);
            out.write(n);
            out.write(0);
            for (int i = 0; i < n; i++) {
                kinds[i] = kind(md.getColumnType(i + 1));
                if (kinds[i] == 0 && md.getPrecision(i + 1) > 4000)
                    kinds[i] = 2;
                out.writeBytes(new byte[] { 0, 0, 9, 0 });
                if (kinds[i] == 0) {
                    out.writeBytes(new byte[] { (byte) 0xE7, 0x40, 0x1F });
                    out.writeBytes(COLLATION);
                } else if (kinds[i] == 2) {
                    out.writeBytes(new byte[] { 0x63, -1, -1, -1, 0x7F });
                    out.writeBytes(COLLATION);
                    out.writeBytes(new byte[] { 0, 0 });
                } else {
                    out.write(kinds[i] == 1 ? 0x68 : kinds[i] == 9 ? 0x6D : 0x26);
                    out.write(kinds[i] == 9 ? 8 : kinds[i]);
                }
                bVarchar(out, md.getColumnLabel(i + 1));
            }
            while (rs.next()) {
                out.write(0xD1);
                for (int i = 0; i < n; i++) {
                    Object v = rs.getObject(i + 1);
                    byte[] s = v == null || kinds[i] != 0 && kinds[i] != 2 ? null : rs.getString(i + 1).getBytes(StandardCharsets.UTF_16LE);
                    if (kinds[i] == 2) {
                        // text pointer length, pointer and timestamp, then the value
                        out.write(s == null ? 0 : 16);
                        if (s != null) {
                            out.writeBytes(new byte[24]);
                            out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(s.length).array());
                            out.writeBytes(s);
                        }
                    } else if (kinds[i] == 0) {
                        // Text longer than 8000 bytes, that is 4000 UTF-16 units, is cut at that
                        // length.
                        int len = s == null ? 0xFFFF : Math.min(s.length, 8000);
                        out.write(len);
                        out.write(len >> 8);
                        if (s != null)
                            out.write(s, 0, len);
                    } else if (v == null) {
                        out.write(0);
                    } else {
                        ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                        if (kinds[i] == 9)
                            bb.putDouble(((Number) v).doubleValue());
                        else if (kinds[i] == 1)
                            bb.put((byte) (rs.getBoolean(i + 1) ? 1 : 0));
                        else
                            bb.putLong(((Number) v).longValue());
                        int len = kinds[i] == 9 ? 8 : kinds[i];
                        out.write(len);
                        out.write(bb.array(), 0, len);
                    }
                }
            }
        }

        /** Reads one RPC parameter value of the types jTDS sends. */
        private Object value(ByteBuffer b) throws SQLException {
            int type = b.get() & 0xFF;
            switch (type) {
            case 0x26: case 0x68: case 0x6D: {
                b.get();
                int len = b.get() & 0xFF;
                if (len == 0)
                    return null;
                if (type == 0x6D)
                    return len == 4 ? (double) b.getFloat() : b.getDouble();
                if (type == 0x68)
                    return b.get() != 0;
                return len == 1 ? b.get() & 0xFF : len == 2 ? b.getShort() : len == 4 ? b.getInt() : b.getLong();
            }
            case 0x6A: case 0x6C: {
                b.get();
                b.get();
                int scale = b.get();
                int len = b.get() & 0xFF;
                if (len == 0)
                    return null;
                int sign = b.get();
                byte[] mag = new byte[len - 1];
                for (int i = mag.length - 1; i >= 0; i--)
                    mag[i] = b.get();
                BigDecimal d = new BigDecimal(new java.math.BigInteger(1, mag), scale);
                return sign == 1 ? d : d.negate();
            }
            case 0xE7: case 0xA7: case 0x63: case 0x23: case 0xA5: case 0x22: {
                // nvarchar, varchar, ntext, text, varbinary, image: the long types count in 4 bytes,
                // the text ones carry a collation
                boolean longLength = type == 0x63 || type == 0x23 || type == 0x22;
                boolean binary = type == 0xA5 || type == 0x22;
                b.position(b.position() + (longLength ? 4 : 2) + (binary ? 0 : 5));
                int len = longLength ? b.getInt() : b.getShort() & 0xFFFF;
                if (len == (longLength ? -1 : 0xFFFF))
                    return null;
                byte[] v = new byte[len];
                b.get(v);
                return binary ? v : new String(v, type == 0xE7 || type == 0x63 ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
            }
            default:
                // Other parameter types, date and time ones among them, fail the whole request
                // here, while SQL Server takes them.
                throw new SQLException("Parameter type 0x" + Integer.toHexString(type) + " not supported by the stand-in");
            }
        }

        private void rpc(ByteBuffer b) {
            while (b.hasRemaining()) {
                int nameLen = b.getShort() & 0xFFFF;
                int proc = nameLen == 0xFFFF ? b.getShort() : -1;
                if (proc < 0)
                    b.position(b.position() + nameLen * 2);
                b.getShort();
                List<Object> params = new ArrayList<>();
                try {
                    while (b.hasRemaining() && (b.get(b.position()) & 0xFF) != 0x80 && (b.get(b.position()) & 0xFF) != 0xFF) {
                        int paramNameLen = b.get() & 0xFF;
                        b.position(b.position() + paramNameLen * 2 + 1);
                        params.add(value(b));
                    }
                    more = b.hasRemaining() ? 1 : 0;
                    call(proc, params);
                } catch (SQLException e) {
                    error(e);
                    done(0xFE, 2, 0);
                    return;
                }
                if (b.hasRemaining())
                    b.get();
            }
        }

        /** sp_executesql 10, sp_prepare 11, sp_execute 12 and sp_unprepare 15, as jTDS calls them. */
        private void call(int proc, List<Object> params) throws SQLException {
            if (proc == 11) {
                int handle = ++lastHandle;
                prepared.put(handle, (String) params.get(2));
                ByteArrayOutputStream t = new ByteArrayOutputStream();
                t.writeBytes(new byte[] { 0, 0 });
                bVarchar(t, "@handle");
                t.writeBytes(new byte[] { 1, 0, 0, 0, 0, 0x26, 4, 4 });
                t.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(handle).array());
                out.write(0xAC);
                out.writeBytes(t.toByteArray());
                returnStatus();
                return;
            }
            if (proc == 15) {
                prepared.remove(((Number) params.get(0)).intValue());
                returnStatus();
                return;
            }
            // Every call but sp_prepare, sp_execute and sp_unprepare, a procedure called by name
            // included, runs as sp_executesql does: its first parameter is the SQL and its third
            // onward are the arguments; SQL Server would run the named procedure.
            String sql = proc == 12 ? prepared.get(((Number) params.get(0)).intValue()) : (String) params.get(0);
            List<Object> args = params.subList(proc == 12 ? 1 : 2, params.size());
            // @P placeholders become ? in the order they stand, and arguments bind by position;
            // the parameter declarations are never read.
            String jdbc = translate(sql).replaceAll("@P\\d+", "?");
            try (PreparedStatement ps = db.prepareStatement(jdbc)) {
                for (int i = 0; i < args.size(); i++)
                    ps.setObject(i + 1, args.get(i));
                results(ps, ps.execute(), 0xFF);
            }
            returnStatus();
        }

        private void returnStatus() {
            // The return status is always 0, whatever the statement did.
            out.write(0x79);
            out.writeBytes(new byte[4]);
            done(0xFE, more, 0);
        }
    }
}
