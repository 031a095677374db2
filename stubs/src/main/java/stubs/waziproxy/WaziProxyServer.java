/*
 * Parses a project's Java files with regular expressions the first time any request names that
 * project, caches the result even across unload, and answers every later route from that cache,
 * handling one request at a time because answer is synchronized.
 */
package stubs.waziproxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Stand-in for the Wazi proxy service: each folder under the root is a project of Java sources,
 * from which it answers the inventory, call graph, cross call graph, source and usages routes.
 * A project's hypercube is UNLOADED until it is asked to load; a folder that does not exist is
 * UNAVAILABLE. Mainframe resources are the names set on JCICS objects (Program, KSDS/ESDS/RRDS,
 * TSQ/TDQ) and the transaction ids given to StartRequest.setTransId.
 * Usage: WaziProxyServer port sourcesRoot
 */
public class WaziProxyServer {

    static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
    static final Pattern IMPORT = Pattern.compile("^\\s*import\\s+([\\w.]+?)(\\.\\*)?\\s*;", Pattern.MULTILINE);
    static final Pattern TYPE = Pattern.compile("\\b(?:class|interface|enum)\\s+(\\w+)");
    static final Pattern METHOD = Pattern.compile(
            "^\\s*(?:(?:public|protected|private|static|final|synchronized|abstract)\\s+)*([\\w<>\\[\\], .]+?)\\s+(\\w+)\\s*\\(([^)]*)\\)\\s*(?:throws [\\w., ]+)?\\{",
            Pattern.MULTILINE);
    static final Pattern CALL = Pattern.compile("(?:(\\w+)\\s*\\.\\s*)?(\\w+)\\s*\\(");
    static final Pattern DECL = Pattern.compile("\\b([A-Z]\\w*)(?:<[^>]*>)?\\s+(\\w+)\\s*[=;:,)]");
    static final Pattern RESOURCE = Pattern.compile("(\\w+)\\.(setName|setTransId)\\(\\s*\"([^\"]+)\"");
    static final Set<String> KEYWORDS = Set.of("if", "for", "while", "switch", "catch", "return", "new", "synchronized", "super", "this");
    static final Map<String, String> MAINFRAME = Map.of("Program", "mainframeProgram", "KSDS", "vsamFile", "ESDS", "vsamFile",
            "RRDS", "vsamFile", "TSQ", "queue", "TDQ", "queue");

    /** A method of a project's sources. */
    static class Method {
        String pkg, cls, name, signature, file;
        List<String> imports; // the file's imports: a.b.C, or a.b.* for a whole package
        int start, end;
        List<String[]> calls = new ArrayList<>(); // receiver type or null, method name, line
        List<String[]> resources = new ArrayList<>(); // type, name, line

        String key() {
            return pkg + "." + cls + "." + name;
        }
    }

    /** The methods of one project, by package.Class.method. */
    static class Project {
        Map<String, Method> methods = new LinkedHashMap<>();
        Map<String, List<String>> lines = new HashMap<>();
        boolean loaded;
    }

    private final Path root;
    private final Map<String, Project> projects = new HashMap<>();

    public WaziProxyServer(Path root) {
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = new WaziProxyServer(Path.of(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("Wazi proxy stand-in on port " + server.getAddress().getPort() + " for " + args[1]);
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String answer;
        try {
            answer = answer(path, body.isEmpty() ? null : Json.createReader(new StringReader(body)).readObject());
        } catch (IllegalArgumentException e) {
            code = 404;
            answer = Json.createObjectBuilder().add("error", e.getMessage()).build().toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String answer(String[] path, JsonObject req) throws IOException {
        String name = path[2];
        if (path[1].equals("hypercube")) {
            Project p = project(name, false);
            if (p != null && path[3].equals("load")) {
                p.loaded = true;
            } else if (p != null && path[3].equals("unload")) {
                p.loaded = false;
            }
            String value = p == null ? "UNAVAILABLE" : p.loaded ? "LOADED" : "UNLOADED";
            return Json.createObjectBuilder().add("value", value).build().toString();
        }
        Project p = project(name, true);
        String route = String.join("/", Arrays.copyOfRange(path, 3, path.length));
        JsonObjectBuilder data = Json.createObjectBuilder();
        switch (route) {
        case "inventory/packages":
        case "inventory/classes":
        case "inventory/methods":
            data.add("javaResource", inventory(p, route.substring(10), req));
            break;
        case "graph":
        case "crossgraph":
            data.add("javaGraph", graph(p, req, route.equals("crossgraph")));
            break;
        case "source":
            data.add("javaSource", source(p, method(p, req)));
            break;
        case "usages":
            data.add("javaUsage", Json.createObjectBuilder().add("usages", usages(p, method(p, req))));
            break;
        default:
            throw new IllegalArgumentException("no route " + route);
        }
        return Json.createObjectBuilder().add("data", data).build().toString();
    }

    private Project project(String name, boolean mustBeLoaded) throws IOException {
        File dir = root.resolve(name).toFile();
        if (!dir.isDirectory()) {
            if (mustBeLoaded) {
                throw new IllegalArgumentException("unknown project " + name);
            }
            return null;
        }
        Project p = projects.get(name);
        if (p == null) {
            p = parse(dir.toPath());
            projects.put(name, p);
        }
        if (mustBeLoaded && !p.loaded) {
            throw new IllegalArgumentException("hypercube of " + name + " is not loaded");
        }
        return p;
    }

    static Project parse(Path dir) throws IOException {
        Project p = new Project();
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".java")).sorted()::iterator) {
                String text = Files.readString(f);
                String file = dir.relativize(f).toString();
                p.lines.put(file, Files.readAllLines(f));
                Matcher pm = PACKAGE.matcher(text);
                Matcher tm = TYPE.matcher(text);
                if (!tm.find()) {
                    continue;
                }
                String pkg = pm.find() ? pm.group(1) : "";
                List<String> imports = new ArrayList<>();
                for (Matcher im = IMPORT.matcher(text); im.find();) {
                    imports.add(im.group(1) + (im.group(2) == null ? "" : ".*"));
                }
                Map<String, String> fieldTypes = declarations(text);
                Matcher mm = METHOD.matcher(text);
                while (mm.find()) {
                    if (KEYWORDS.contains(mm.group(2)) || mm.group(1).trim().equals("new")) {
                        continue;
                    }
                    Method m = new Method();
                    m.pkg = pkg;
                    m.cls = tm.group(1);
                    m.name = mm.group(2);
                    m.file = file;
                    m.imports = imports;
                    m.signature = mm.group(1).trim() + "(" + parameterTypes(mm.group(3)) + ")";
                    int open = mm.end() - 1;
                    int close = matching(text, open);
                    m.start = lineOf(text, mm.start() + mm.group().indexOf(m.name));
                    m.end = lineOf(text, close);
                    String bodyText = text.substring(open, close);
                    Map<String, String> types = new HashMap<>(fieldTypes);
                    types.putAll(declarations(mm.group(3) + ";" + bodyText));
                    scan(m, bodyText, lineOf(text, open), types);
                    p.methods.put(m.key(), m);
                }
            }
        }
        return p;
    }

    private static Map<String, String> declarations(String text) {
        Map<String, String> types = new HashMap<>();
        Matcher d = DECL.matcher(text);
        while (d.find()) {
            types.put(d.group(2), d.group(1));
        }
        return types;
    }

    private static String parameterTypes(String params) {
        List<String> types = new ArrayList<>();
        for (String param : params.split(",")) {
            String t = param.trim();
            if (!t.isEmpty()) {
                types.add(t.substring(0, t.lastIndexOf(' ')).replace("final ", "").trim());
            }
        }
        return String.join(", ", types);
    }

    private static void scan(Method m, String body, int firstLine, Map<String, String> types) {
        String[] lines = body.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].replaceAll("\"(\\\\.|[^\"\\\\])*\"", "\"\"");
            Matcher c = CALL.matcher(line);
            while (c.find()) {
                String receiver = c.group(1);
                String name = c.group(2);
                if (KEYWORDS.contains(name) || Character.isUpperCase(name.charAt(0)) || line.substring(0, c.start()).trim().endsWith("new")) {
                    continue;
                }
                String type = receiver == null ? null : types.getOrDefault(receiver, receiver);
                m.calls.add(new String[] { type, name, String.valueOf(firstLine + i) });
            }
            Matcher r = RESOURCE.matcher(lines[i]);
            while (r.find()) {
                String type = r.group(2).equals("setTransId") ? "cicsTransaction" : MAINFRAME.get(types.get(r.group(1)));
                if (type != null) {
                    m.resources.add(new String[] { type, r.group(3), String.valueOf(firstLine + i) });
                }
            }
        }
    }

    private static int matching(String text, int open) {
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '"' || ch == '\'') {
                for (i++; i < text.length() && text.charAt(i) != ch; i++) {
                    if (text.charAt(i) == '\\') {
                        i++;
                    }
                }
            } else if (ch == '{') {
                depth++;
            } else if (ch == '}' && --depth == 0) {
                return i;
            }
        }
        return text.length() - 1;
    }

    private static int lineOf(String text, int offset) {
        int line = 1;
        for (int i = 0; i < offset; i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    /**
     * The method a call of another method's body goes to, or null for a library method. Its class
     * is found as Java finds a simple name: the caller's own class, a single-type import, the
     * caller's package, then the packages imported whole.
     */
    private static Method target(Project p, Method from, String[] call) {
        String cls = call[0] == null ? from.cls : call[0];
        List<String> packages = new ArrayList<>();
        if (cls.equals(from.cls)) {
            packages.add(from.pkg);
        }
        for (String imp : from.imports) {
            if (imp.endsWith("." + cls)) {
                packages.add(imp.substring(0, imp.length() - cls.length() - 1));
            }
        }
        packages.add(from.pkg);
        for (String imp : from.imports) {
            if (imp.endsWith(".*")) {
                packages.add(imp.substring(0, imp.length() - 2));
            }
        }
        for (String pkg : packages) {
            Method m = p.methods.get(pkg + "." + cls + "." + call[1]);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    private JsonArrayBuilder inventory(Project p, String kind, JsonObject req) {
        Set<String> seen = new TreeSet<>();
        JsonArrayBuilder list = Json.createArrayBuilder();
        for (Method m : p.methods.values()) {
            boolean inPackage = m.pkg.equals(req.getString("packageName", ""));
            String id = kind.equals("packages") ? m.pkg
                    : kind.equals("classes") ? (inPackage ? m.cls : null)
                    : (inPackage && m.cls.equals(req.getString("className", "")) ? m.name : null);
            if (id != null && seen.add(id)) {
                list.add(Json.createObjectBuilder().add("id", id).add("type", kind.substring(0, kind.length() - (kind.equals("classes") ? 2 : 1)))
                        .add("package", m.pkg).add("class", m.cls).add("library", false));
            }
        }
        return list;
    }

    private Method method(Project p, JsonObject req) {
        Method m = p.methods.get(req.getString("packageName") + "." + req.getString("className") + "." + req.getString("methodName"));
        if (m == null) {
            throw new IllegalArgumentException("no method " + req);
        }
        return m;
    }

    private JsonObject graph(Project p, JsonObject req, boolean cross) {
        JsonObjectBuilder nodes = Json.createObjectBuilder();
        JsonArrayBuilder edges = Json.createArrayBuilder();
        Deque<Method> todo = new ArrayDeque<>();
        Map<Method, Integer> depth = new HashMap<>();
        Set<String> done = new HashSet<>();
        for (String cls : req.getString("className").split("\\+")) {
            for (String name : req.getString("methodName").split("\\+")) {
                Method start = p.methods.get(req.getString("packageName") + "." + cls + "." + name);
                if (start != null) {
                    todo.add(start);
                    depth.put(start, 0);
                }
            }
        }
        int max = Integer.parseInt(req.getString("callDepth", "3"));
        while (!todo.isEmpty()) {
            Method m = todo.poll();
            nodes.add(m.key(), node(m.name, m.pkg, m.cls, m.signature, cross ? "javaMethod" : null, null));
            if (depth.get(m) >= max) {
                continue;
            }
            for (String[] call : m.calls) {
                Method t = target(p, m, call);
                String key = t != null ? t.key() : "unknown." + call[0] + "." + call[1];
                if (t == null && call[0] == null) {
                    continue;
                }
                if (t == null && done.add(key)) {
                    nodes.add(key, node(call[1], "", call[0], "", cross ? "javaMethod" : null, null));
                }
                edges.add(Json.createObjectBuilder().add("source", m.key()).add("target", key)
                        .add("codeid", Json.createArrayBuilder().add(call[2])));
                if (t != null && !depth.containsKey(t)) {
                    depth.put(t, depth.get(m) + 1);
                    todo.add(t);
                }
            }
            if (cross) {
                for (String[] res : m.resources) {
                    String key = res[0] + "." + res[1];
                    nodes.add(key, node(res[1], m.pkg, m.cls, m.signature, res[0], m.name));
                    edges.add(Json.createObjectBuilder().add("source", m.key()).add("target", key)
                            .add("codeid", Json.createArrayBuilder().add(res[2])));
                }
            }
        }
        return Json.createObjectBuilder().add("nodes", nodes).add("edges", edges).build();
    }

    private static JsonObjectBuilder node(String label, String pkg, String cls, String signature, String type, String method) {
        JsonObjectBuilder meta = Json.createObjectBuilder().add("package", pkg).add("class", cls).add("signature", signature);
        if (type != null) {
            meta.add("type", type);
        }
        if (method != null) {
            meta.add("method", method);
        }
        return Json.createObjectBuilder().add("label", label).add("metadata", meta);
    }

    private JsonObject source(Project p, Method m) {
        JsonArrayBuilder lines = Json.createArrayBuilder();
        p.lines.get(m.file).forEach(lines::add);
        return Json.createObjectBuilder().add("sourceCode", lines).add("metadata", Json.createObjectBuilder()
                .add("startLine", String.valueOf(m.start)).add("endLine", String.valueOf(m.end))).build();
    }

    private JsonArrayBuilder usages(Project p, Method target) {
        JsonArrayBuilder list = Json.createArrayBuilder();
        for (Method m : p.methods.values()) {
            for (String[] call : m.calls) {
                if (target(p, m, call) == target) {
                    int line = Integer.parseInt(call[2]);
                    list.add(Json.createObjectBuilder().add("codeid", call[2]).add("sourceline", p.lines.get(m.file).get(line - 1).trim()));
                }
            }
        }
        return list;
    }
}
