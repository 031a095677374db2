/*
 * main turns each class path entry into a bundle reference, wrapping plain jars in generated
 * manifest folders, and starts the framework. The platform then calls Application.start, whose
 * workbench calls run once its window is up and closes when run returns. run works in a fixed
 * order: three explore calls narrow from project to package to class; contextMenu and
 * doubleClickRow act on the table the last explore stored; graph then builds both graphs. All UI
 * work happens on the display thread, and waitFor pumps events while the plug-in's jobs run.
 */
package example;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.eclient.service.configuration.waziproxy.IWaziProxyService;
import com.ez.eclient.service.configuration.waziproxy.WaziProxyService;
import com.ez.graphs.viewer.odb.ui.ResolutionBaseJob;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.ProjectType;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ibm.ad.java.wazi.project.explore.JavaWaziExploreAnalysis;
import com.ibm.ad.java.wazi.project.explore.JavaWaziProjectExploreDescriptor;
import com.ibm.ad.java.wazi.project.explore.JavaWaziProjectExploreDescriptorFactory;
import com.ibm.ad.java.wazi.project.explore.filter.JavaWaziExploreFilter;
import com.ibm.ad.java.wazi.project.graphs.callGraph.JavaWaziCallGraphAnalysis;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.JavaWaziCrossCallGraphAnalysis;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;
import com.ibm.ad.java.wazi.project.properties.sections.JavaWaziMethodSection;
import com.ibm.ad.oauth2.service.SSOService;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Does the host's part for the 006 plug-in, and no more. As the host program does, main starts the
 * Eclipse platform with the bundles of the class path (the plug-in, the host's stand-ins and this
 * example, a fragment of the plug-in, among them) and runs this example's application: a workbench
 * window, the Wazi proxy and sign-in services, then the plug-in's jobs on a project of the Wazi
 * proxy (the stand-in at waziproxy.url), each printing what it shows.
 * Usage: PluginExample project package class method
 */
public class PluginExample {

    /**
     * getCurrent only returns the display on its own UI thread, so the example must be built
     * there; run is reached through asyncExec on that display.
     */
    final Display display = Display.getCurrent();
    /**
     * A plain shell, apart from the workbench window, that holds each explore view, the graph
     * components and the method section in turn.
     */
    final Shell shell = new Shell(display);
    final BrowserManager manager = new BrowserManager("1");
    final ProjectInfo project;
    /**
     * Set by each explore call to the newest view's table. contextMenu, doubleClickRow, onFirstRow
     * and run read it, so an explore must come first.
     */
    NatTable table;

    PluginExample(String projectName) {
        Map<String, Object> info = new HashMap<>();
        info.put("environment", "JVM");
        info.put("onMainframe", false);
        // The project is built once and is the same object the projects service returns and the
        // explore and graph inputs carry.
        project = new ProjectInfo(projectName, ProjectType.javaWazi, info);
        BundleContext context = FrameworkUtil.getBundle(PluginExample.class).getBundleContext();
        ServiceUtils.context = context;
        context.registerService(IWaziProxyService.class, new WaziProxyService(), null);
        context.registerService(SSOService.class, new SSOService(), null);
        // The lambda returns a list of just this project, so the plug-in sees exactly one project.
        context.registerService(IProjectsService.class, () -> List.of(project), null);
        shell.setLayout(new FillLayout());
        shell.setSize(800, 600);
        shell.open();
    }

    /** The host's application: a workbench whose window opens on an empty perspective, then the example in it. */
    public static class Application implements IApplication {

        public Object start(IApplicationContext context) {
            // The arguments left after the platform took its own: project, package, class and
            // method, in the order run reads them.
            String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
            Display display = PlatformUI.createDisplay();
            try {
                // createAndRunWorkbench blocks until the workbench closes, so display.dispose in
                // finally runs only after the example is done.
                PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                    public String getInitialWindowPerspectiveId() {
                        return "example.perspective";
                    }

                    public void postStartup() {
                        // asyncExec defers the example until the event loop is running with the
                        // window open. Closing the workbench in finally ends the loop even when
                        // run throws, so the process still exits.
                        display.asyncExec(() -> {
                            try {
                                run(args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                PlatformUI.getWorkbench().close();
                            }
                        });
                    }
                });
            } finally {
                display.dispose();
            }
            return EXIT_OK;
        }

        public void stop() {
        }
    }

    public static class Perspective implements IPerspectiveFactory {

        /**
         * Adds nothing, so the window opens on an empty page.
         */
        public void createInitialLayout(IPageLayout layout) {
        }
    }

    /** The version in a jar's name: major, minor, micro and the rest. */
    static final Pattern JAR_VERSION = Pattern.compile("-(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?[.-]?([\\w.-]*)\\.jar$");

    /** What an Eclipse product starts first: the services that the others take on starting. */
    static final Set<String> FIRST = Set.of("org.apache.felix.scr", "org.eclipse.equinox.common", "org.eclipse.equinox.event",
            "org.apache.aries.spifly.dynamic.bundle");

    /** Starts the Eclipse platform with every bundle of the class path and runs this example's application in it. */
    public static void main(String[] args) throws Exception {
        // One fresh temporary folder holds the wrapped bundles, workspace and configuration, so no
        // state is carried over between runs.
        Path area = Files.createTempDirectory("eclipse");
        List<String> bundles = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            Manifest manifest = manifest(file);
            String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
            // Bundle-SymbolicName may carry directives after a semicolon, such as singleton:=true;
            // only the name before it is kept.
            name = name == null ? null : name.split(";")[0].trim();
            // An entry without a symbolic name is a plain library and gets a generated bundle. An
            // entry that yields no bundle is left out.
            if (name == null) {
                File wrapped = wrap(file, area.resolve("bundles").toFile());
                if (wrapped != null) {
                    bundles.add("reference:" + wrapped.toURI());
                }
            } else if (!name.equals("org.eclipse.osgi")) {
                Attributes main = manifest.getMainAttributes();
                // Fragments cannot be started, and lazy bundles start when a class is first
                // loaded, so neither gets @start. FIRST bundles start at level 2, before bundles
                // marked @start without a level.
                boolean onFirstUse = main.getValue("Fragment-Host") != null || "lazy".equals(main.getValue("Bundle-ActivationPolicy"));
                bundles.add("reference:" + file.toURI() + (FIRST.contains(name) ? "@2:start" : onFirstUse ? "" : "@start"));
            }
        }
        Map<String, String> properties = new HashMap<>();
        // osgi.bundles takes a comma-separated list; reference: URLs install each jar or folder
        // where it lies, without copying it.
        properties.put("osgi.bundles", String.join(",", bundles));
        // two plain libraries may share their name and version
        properties.put("org.osgi.framework.bsnversion", "multiple");
        // the class path's own copies stay out of what bundles find through the context class loader
        properties.put("osgi.contextClassLoaderParent", "boot");
        properties.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
        properties.put("osgi.configuration.area", area.resolve("configuration").toUri().toString());
        properties.put("eclipse.application", "com.ibm.ad.java.wazi.project.example");
        properties.put("eclipse.consoleLog", "true");
        // The properties only take effect if set before run starts the framework.
        EclipseStarter.setInitialProperties(properties);
        try {
            // run blocks while the application runs. System.exit in finally ends the JVM with
            // status 0 once run returns or throws, so leftover non-daemon threads cannot keep it
            // alive.
            EclipseStarter.run(args, null);
        } finally {
            System.exit(0);
        }
    }

    /** The manifest of a class path entry, a folder or a jar; null where it has none. */
    static Manifest manifest(File entry) throws IOException {
        // Used only when the entry is a folder; any other entry is opened as a jar below.
        File file = new File(entry, "META-INF/MANIFEST.MF");
        if (entry.isDirectory()) {
            // A folder without a manifest file is treated as having no manifest.
            if (!file.isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                return new Manifest(in);
            }
        }
        // JarFile.getManifest returns null for a jar without one, which main then treats as a
        // plain library.
        try (JarFile jar = new JarFile(entry)) {
            return jar.getManifest();
        }
    }

    /**
     * A plain library of the class path as a bundle, as the host ships it: a folder whose manifest
     * names it after the package that all its classes share, versions it by its jar's name, exports
     * its packages and takes the others where they are found; null for a jar with no classes.
     */
    static File wrap(File jar, File folder) throws IOException {
        // Sorted, so the first package is the alphabetically smallest and is where the
        // common-prefix search starts.
        Set<String> packages = new TreeSet<>();
        if (jar.isFile()) {
            try (JarFile file = new JarFile(jar)) {
                for (JarEntry e : Collections.list(file.entries())) {
                    int slash = e.getName().lastIndexOf('/');
                    // Only classes inside a package count. Classes with no slash or a leading
                    // slash, and anything under META-INF such as versioned copies, are skipped.
                    if (e.getName().endsWith(".class") && slash > 0 && !e.getName().startsWith("META-INF")) {
                        packages.add(e.getName().substring(0, slash).replace('/', '.'));
                    }
                }
            }
        }
        // A folder has no packages collected here, so a folder without a manifest also returns
        // null.
        if (packages.isEmpty()) {
            return null;
        }
        String name = packages.iterator().next();
        for (String p : packages) {
            // Drops the last dotted segment until every package equals the name or lies under it.
            // For org.a.x and org.a.y, the name shrinks from org.a.x to org.a. Appending the dot
            // keeps org.ab from counting as under org.a. Math.max turns a missing dot into an
            // empty name.
            while (!name.isEmpty() && !(p + ".").startsWith(name + ".")) {
                name = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
            }
        }
        Matcher m = JAR_VERSION.matcher(jar.getName());
        // lib-1.2.jar gives 1.2.0 and lib-2.5.1-rc.1.jar gives 2.5.1.rc_1, since a version has
        // only four dot-separated parts. A name without a dash and digits gives 0.0.0.
        String version = !m.find() ? "0.0.0" : m.group(1) + "." + (m.group(2) == null ? "0" : m.group(2)) + "." + (m.group(3) == null ? "0" : m.group(3))
                + (m.group(4).isEmpty() ? "" : "." + m.group(4).replace('.', '_'));
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Bundle-ManifestVersion", "2");
        // With no common package, the jar's file name serves as the symbolic name.
        main.putValue("Bundle-SymbolicName", name.isEmpty() ? jar.getName() : name);
        main.putValue("Bundle-Version", version);
        // The generated bundle holds only a manifest; its classes are loaded from the original jar
        // through this external class path entry.
        main.putValue("Bundle-ClassPath", "external:" + jar.getAbsolutePath());
        // For packages a.b and a.c at 1.2.0 this yields a.b;version="1.2.0",a.c;version="1.2.0":
        // join puts the suffix between names, and the last one is appended.
        main.putValue("Export-Package", String.join(";version=\"" + version + "\",", packages) + ";version=\"" + version + "\"");
        // The wrapped library declares no imports, so it may load classes from any exported
        // package when it needs them.
        main.putValue("DynamicImport-Package", "*");
        File bundle = new File(folder, jar.getName());
        new File(bundle, "META-INF").mkdirs();
        try (OutputStream out = new FileOutputStream(new File(bundle, "META-INF/MANIFEST.MF"))) {
            manifest.write(out);
        }
        return bundle;
    }

    /** Runs the UI until the condition holds, or for 90 seconds; a timer wakes it to look again. */
    void waitFor(BooleanSupplier done) {
        // When the 90 seconds pass, the loop just ends without an error, and callers go on with
        // whatever state the UI has reached.
        long end = System.currentTimeMillis() + 90_000;
        Runnable wake = () -> { };
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // The empty timer makes sleep return within 200 ms even with no events, so the
                // condition is checked again.
                display.timerExec(200, wake);
                display.sleep();
            }
        }
    }

    /** The explore view for a context, as the analysis browser shows it; returns its rows. */
    List<String> explore(IActionContext context) {
        JavaWaziExploreAnalysis analysis = new JavaWaziExploreAnalysis();
        // The analysis is given its type, built with the explore filter, before the factory adapts
        // it to a descriptor.
        analysis.setType(new EZAnalysisType(analysis, new JavaWaziExploreFilter()));
        JavaWaziProjectExploreDescriptor descriptor = (JavaWaziProjectExploreDescriptor) new JavaWaziProjectExploreDescriptorFactory()
                .getAdapter(analysis, IActionDescriptor.class);
        // The context's map holds the project and, in later calls, the package and class keys that
        // run adds.
        descriptor.getAction().setInputContext(context);
        descriptor.getAction().execute(null);
        // Earlier views are disposed so that find and the header lookup below see only the new
        // view.
        for (Control c : shell.getChildren()) {
            c.dispose();
        }
        Composite view = descriptor.getResultViewer().create(shell, descriptor.getAction(), manager);
        shell.layout(true, true);
        table = find(view, NatTable.class);
        // Takes the status text as the last child of the view's first child.
        Control[] header = ((Composite) view.getChildren()[0]).getChildren();
        Text status = (Text) header[header.length - 1];
        // The text shown while collecting is captured first. The wait ends when it changes, for
        // example to "2 items" as the test expects.
        String collecting = status.getText();
        waitFor(() -> !status.getText().equals(collecting));
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // Reads column 0 of each row position.
            rows.add(String.valueOf(table.getDataValueByPosition(0, row)));
        }
        // The first Combo found, printed with its items and selected index.
        Combo types = find(view, Combo.class);
        System.out.println(descriptor.getName() + " [" + status.getText() + "]: " + rows + " of " + Arrays.toString(types.getItems())
                + " at " + types.getSelectionIndex());
        return rows;
    }

    /** Right-clicks the first row of the explore view as a user does; returns the items of the menu that shows. */
    List<String> contextMenu() {
        List<String> items = new ArrayList<>();
        // The display filter sees every menu being shown. asyncExec lets the menu's own show
        // listeners fill it first; the items are then read and the menu is hidden so no popup
        // stays open.
        Listener shown = e -> {
            Menu menu = (Menu) e.widget;
            display.asyncExec(() -> { // once the menu's own listeners have filled it
                for (MenuItem item : menu.getItems()) {
                    items.add(item.getText());
                }
                menu.setVisible(false);
            });
        };
        display.addFilter(SWT.Show, shown);
        // Button 3 makes this a right-button press on the first row.
        table.notifyListeners(SWT.MouseDown, onFirstRow(3));
        waitFor(() -> !items.isEmpty());
        // Removed once the items are read so later menus are not caught.
        display.removeFilter(SWT.Show, shown);
        System.out.println("context menu of " + table.getDataValueByPosition(0, 0) + ": " + items);
        return items;
    }

    <T> T find(Composite parent, Class<T> type) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T found = c instanceof Composite ? find((Composite) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A graph analysis on a method, its wizard finished as it opens; returns its job, its graph shown. */
    ResolutionBaseJob graph(AbstractSharedAnalysis analysis, String pkg, String cls, String method) throws InterruptedException {
        JavaWaziResource input = new JavaWaziResource();
        input.setPackageName(pkg);
        input.setClassName(cls);
        input.setMethodName(method);
        EZEntityID id = new EZEntityID();
        // The project segment of the entity ID ties the input to the project built in the
        // constructor.
        id.addSegment(new EZSourceProjectIDSg(project));
        input.setEntID(id);
        List<Object> inputs = new ArrayList<>(List.of(input));
        analysis.setInputs(inputs);
        // The same list is set as the inputs and as the ANALYSIS_TYPE_INPUTS context value.
        analysis.addContextValue("ANALYSIS_TYPE_INPUTS", inputs);
        // Scheduled before runLocal so it fires while the wizard is open. finishWizard keeps
        // retrying every second until an enabled Finish button is found.
        display.timerExec(3000, this::finishWizard);
        ResolutionBaseJob job = (ResolutionBaseJob) analysis.runLocal();
        // A null job means no graph was built; run then skips all graph actions.
        if (job == null) {
            return null;
        }
        // getResult stays null until the job has finished.
        waitFor(() -> job.getResult() != null);
        if (!job.getResult().isOK()) {
            // A failed job throws with its status and cause; Application prints the stack trace
            // and closes the workbench.
            throw new IllegalStateException(job.getResult().toString(), job.getResult().getException());
        }
        TSEGraph graph = job.getGraphModel().getGraph();
        List<String> edges = new ArrayList<>();
        for (TSEEdge e : graph.edges()) {
            // Each edge prints as source -> target by node name, for example AccountStore::debit
            // -> AccountStore::find.
            edges.add(e.getSourceNode().getName() + " -> " + e.getTargetNode().getName());
        }
        System.out.println(analysis.getClass().getSimpleName() + " of " + cls + "." + method + ": " + graph.nodes().size() + " nodes, "
                + edges.size() + " edges " + edges);
        // Builds the job's components in the shared shell, so the canvas exists for the double
        // clicks in run.
        job.buildComponents(shell);
        return job;
    }

    /** Double-clicks the first row of the explore view, as a user does. */
    void doubleClickRow() {
        Event click = onFirstRow(1);
        // The event order SWT sends for a double click: down, up, down, double-click, up. Button 1
        // is the left button.
        for (int type : new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseDown, SWT.MouseDoubleClick, SWT.MouseUp }) {
            table.notifyListeners(type, click);
        }
    }

    /** A press of the mouse button on the first row of the explore view. */
    Event onFirstRow(int button) {
        Event click = new Event();
        click.button = button;
        // x 10 and half the first row's height put the point inside the first cell of row position
        // 0, the row run reads as the first method.
        click.x = 10;
        click.y = table.getRowHeightByPosition(0) / 2;
        return click;
    }

    /** Waits for the editor that the plug-in opens in the workbench, prints it and its selection, then closes it. */
    void printEditor(String what) {
        // The active page of the first workbench window, where the plug-in opens its editors.
        IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
        waitFor(() -> page.getActiveEditor() != null);
        ITextEditor editor = (ITextEditor) page.getActiveEditor();
        // If no editor opened before waitFor gave up, nothing is printed.
        if (editor != null) {
            ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
            // ITextSelection lines are 0-based, so both are printed plus one. Newlines are escaped
            // so each report stays on one output line.
            System.out.println(what + ": editor " + editor.getTitle() + " (" + editor.getTitleToolTip() + ") selects lines "
                    + (selection.getStartLine() + 1) + "-" + (selection.getEndLine() + 1) + ": \"" + selection.getText().replace("\n", "\\n") + "\"");
            // Closed without saving, so the next printEditor waits for a new editor and does not
            // see this one.
            page.closeAllEditors(false);
        }
    }

    void finishWizard() {
        Shell dialog = display.getActiveShell();
        // Looks for a button whose text is "&Finish", the ampersand marking the mnemonic, in
        // whatever shell is active.
        Button finish = dialog == null ? null : findButton(dialog, "&Finish");
        if (finish == null || !finish.isEnabled()) {
            display.timerExec(1000, this::finishWizard);
            return;
        }
        // Sending Selection to the button runs its listeners as a click would.
        finish.notifyListeners(SWT.Selection, null);
    }

    Button findButton(Composite parent, String text) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Button && text.equals(((Button) c).getText())) {
                return (Button) c;
            }
            Button found = c instanceof Composite ? findButton((Composite) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Every context returns the same map object, so explore sees the keys run has put into it by
     * the time that call is made.
     */
    static IActionContext context(Map<String, Object> data) {
        return new AbstractActionContext() {
            public Map<String, Object> getData() {
                return data;
            }

            public String getId() {
                return "com.ez.analysis.base.explore.projects";
            }
        };
    }

    static void run(String[] args) throws Exception {
        PluginExample host = new PluginExample(args[0]);
        Map<String, Object> data = new HashMap<>();
        // The first explore lists the project's packages. Adding package and then class narrows
        // the later calls, leaving the class's methods in the table.
        data.put("com.ez.analysis.base.explore.projects.PROJECT", host.project);
        host.explore(context(data));
        data.put("package", args[1]);
        host.explore(context(data));
        data.put("class", args[2]);
        host.explore(context(data));
        host.contextMenu();

        // The double click goes to the first row, so it is only done when that row is the
        // requested method.
        if (host.table.getDataValueByPosition(0, 0).equals(args[3])) {
            host.doubleClickRow();
            host.printEditor("double click on " + args[3]);
        }

        // The call graph job is kept for the steps below; the cross call graph is only printed.
        ResolutionBaseJob job = host.graph(new JavaWaziCallGraphAnalysis(), args[1], args[2], args[3]);
        host.graph(new JavaWaziCrossCallGraphAnalysis(), args[1], args[2], args[3]);
        TSEGraph graph = job == null ? null : job.getGraphModel().getGraph();

        if (graph != null && !graph.nodes().isEmpty()) {
            // Starts from the first node. If several nodes are flagged as call graph input, the
            // last flagged one is used.
            TSENode node = (TSENode) graph.nodes().get(0);
            for (Object n : graph.nodes()) {
                if (Boolean.TRUE.equals(((TSENode) n).getAttributeValue("node is input for callgraph"))) {
                    node = (TSENode) n;
                }
            }
            for (TSEEdge e : node.buildIncidentIntergraphEdgeList(false, true, false, false, false)) {
                TSENode target = e.getTargetNode();
                boolean library = Boolean.TRUE.equals(target.getAttributeValue("java wazi graph library node"));
                // Calls from the input node to non-library targets open an editor on the call.
                // Library targets are double-clicked without waiting for an editor, since only the
                // plug-in's warning results.
                if (!library && e.getSourceNode() == node) {
                    job.getCanvas().doubleClick(e);
                    host.printEditor("double click on " + node.getName() + " -> " + target.getName());
                } else if (library) {
                    System.out.println("double click on " + target.getName());
                    job.getCanvas().doubleClick(target);
                }
            }
            JavaWaziMethodSection section = new JavaWaziMethodSection();
            section.createControls(host.shell, null);
            // The section gets the model object held in the input node's "java wazi graph node"
            // attribute.
            section.setInput(null, new StructuredSelection(node.getAttributeValue("java wazi graph node")));
            section.refresh();
            List<String> values = new ArrayList<>();
            // The parent of the first Composite in the shell holds the section's rows. The Text
            // values of each child Composite are collected in order, as in the test's expected
            // method section line.
            for (Control c : host.find(host.shell, Composite.class).getParent().getChildren()) {
                if (c instanceof Composite) {
                    for (Control t : ((Composite) c).getChildren()) {
                        if (t instanceof Text) {
                            values.add(((Text) t).getText());
                        }
                    }
                }
            }
            System.out.println("method section of " + node.getName() + ": " + values);
        }
    }
}
