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
import com.ibm.ad.java.wazi.project.internal.Activator;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;
import com.ibm.ad.java.wazi.project.properties.sections.JavaWaziMethodSection;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;
import com.ibm.ad.oauth2.service.SSOService;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.BooleanSupplier;

import javax.json.Json;
import javax.json.JsonObject;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Does the host's part for the 006 plug-in, and no more: starts an OSGi framework with the Wazi
 * proxy and sign-in services, starts the plug-in, then runs its jobs on a project of the Wazi
 * proxy (the stand-in at waziproxy.url) and prints what they show.
 * Usage: PluginExample project package class method
 */
public class PluginExample {

    final Display display = new Display();
    final Shell shell = new Shell(display);
    final BrowserManager manager = new BrowserManager("1");
    final ProjectInfo project;
    NatTable table;

    PluginExample(String projectName) throws Exception {
        Map<String, Object> info = new HashMap<>();
        info.put("environment", "JVM");
        info.put("onMainframe", false);
        project = new ProjectInfo(projectName, ProjectType.javaWazi, info);
        Map<String, String> config = Map.of("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString());
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();
        ServiceUtils.context = context;
        context.registerService(IWaziProxyService.class, new WaziProxyService(), null);
        context.registerService(SSOService.class, new SSOService(), null);
        context.registerService(IProjectsService.class, () -> List.of(project), null);
        new Activator().start(context);
        shell.setLayout(new FillLayout());
        shell.setSize(800, 600);
        shell.open();
    }

    /** Runs the UI until the condition holds, or for 90 seconds; a timer wakes it to look again. */
    void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 90_000;
        Runnable wake = () -> { };
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(200, wake);
                display.sleep();
            }
        }
    }

    /** The explore view for a context, as the analysis browser shows it; returns its rows. */
    List<String> explore(IActionContext context) {
        JavaWaziExploreAnalysis analysis = new JavaWaziExploreAnalysis();
        analysis.setType(new EZAnalysisType(analysis, new JavaWaziExploreFilter()));
        JavaWaziProjectExploreDescriptor descriptor = (JavaWaziProjectExploreDescriptor) new JavaWaziProjectExploreDescriptorFactory()
                .getAdapter(analysis, IActionDescriptor.class);
        descriptor.getAction().setInputContext(context);
        descriptor.getAction().execute(null);
        for (Control c : shell.getChildren()) {
            c.dispose();
        }
        Composite view = descriptor.getResultViewer().create(shell, descriptor.getAction(), manager);
        shell.layout(true, true);
        table = find(view, NatTable.class);
        Control[] header = ((Composite) view.getChildren()[0]).getChildren();
        Text status = (Text) header[header.length - 1];
        String collecting = status.getText();
        waitFor(() -> !status.getText().equals(collecting));
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(String.valueOf(table.getDataValueByPosition(0, row)));
        }
        System.out.println(descriptor.getName() + " [" + status.getText() + "]: " + rows);
        return rows;
    }

    /** Right-clicks the first row of the explore view as a user does; returns the items of the menu that shows. */
    List<String> contextMenu() {
        List<String> items = new ArrayList<>();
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
        Event click = new Event();
        click.button = 3;
        click.x = 10;
        click.y = table.getRowHeightByPosition(0) / 2;
        table.notifyListeners(SWT.MouseDown, click);
        waitFor(() -> !items.isEmpty());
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

    /** A graph analysis on a method, its wizard finished as it opens; returns the built graph. */
    TSEGraph graph(AbstractSharedAnalysis analysis, String pkg, String cls, String method) throws InterruptedException {
        JavaWaziResource input = new JavaWaziResource();
        input.setPackageName(pkg);
        input.setClassName(cls);
        input.setMethodName(method);
        EZEntityID id = new EZEntityID();
        id.addSegment(new EZSourceProjectIDSg(project));
        input.setEntID(id);
        List<Object> inputs = new ArrayList<>(List.of(input));
        analysis.setInputs(inputs);
        analysis.addContextValue("ANALYSIS_TYPE_INPUTS", inputs);
        display.timerExec(3000, this::finishWizard);
        ResolutionBaseJob job = (ResolutionBaseJob) analysis.runLocal();
        if (job == null) {
            return null;
        }
        waitFor(() -> job.getResult() != null);
        if (!job.getResult().isOK()) {
            throw new IllegalStateException(job.getResult().toString(), job.getResult().getException());
        }
        TSEGraph graph = job.getGraphModel().getGraph();
        List<String> edges = new ArrayList<>();
        for (TSEEdge e : graph.edges()) {
            edges.add(e.getSourceNode().getName() + " -> " + e.getTargetNode().getName());
        }
        System.out.println(analysis.getClass().getSimpleName() + " of " + cls + "." + method + ": " + graph.nodes().size() + " nodes, "
                + edges.size() + " edges " + edges);
        return graph;
    }

    void finishWizard() {
        Shell dialog = display.getActiveShell();
        Button finish = dialog == null ? null : findButton(dialog, "&Finish");
        if (finish == null || !finish.isEnabled()) {
            display.timerExec(1000, this::finishWizard);
            return;
        }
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

    public static void main(String[] args) throws Exception {
        try {
            run(args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    static void run(String[] args) throws Exception {
        PluginExample host = new PluginExample(args[0]);
        Map<String, Object> data = new HashMap<>();
        data.put("com.ez.analysis.base.explore.projects.PROJECT", host.project);
        host.explore(context(data));
        data.put("package", args[1]);
        host.explore(context(data));
        data.put("class", args[2]);
        host.explore(context(data));
        host.contextMenu();

        TSEGraph graph = host.graph(new JavaWaziCallGraphAnalysis(), args[1], args[2], args[3]);
        host.graph(new JavaWaziCrossCallGraphAnalysis(), args[1], args[2], args[3]);

        if (graph != null && !graph.nodes().isEmpty()) {
            TSENode node = (TSENode) graph.nodes().get(0);
            for (Object n : graph.nodes()) {
                if (Boolean.TRUE.equals(((TSENode) n).getAttributeValue("node is input for callgraph"))) {
                    node = (TSENode) n;
                }
            }
            JavaWaziMethodSection section = new JavaWaziMethodSection();
            section.createControls(host.shell, null);
            section.setInput(null, new StructuredSelection(node.getAttributeValue("java wazi graph node")));
            section.refresh();
            List<String> values = new ArrayList<>();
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

        IWaziProxyServiceFacade facade = (IWaziProxyServiceFacade) ServiceUtils.getService(IWaziProxyServiceFacade.class);
        String source = facade.postViewSource(args[0], args[1], args[2], args[3]);
        if (source != null) {
            JsonObject javaSource = Json.createReader(new StringReader(source)).readObject().getJsonObject("data").getJsonObject("javaSource");
            JsonObject lines = javaSource.getJsonObject("metadata");
            System.out.println("view source of " + args[2] + "." + args[3] + ": " + javaSource.getJsonArray("sourceCode")
                    .subList(Integer.parseInt(lines.getString("startLine")) - 1, Integer.parseInt(lines.getString("endLine"))));
        }
    }
}
