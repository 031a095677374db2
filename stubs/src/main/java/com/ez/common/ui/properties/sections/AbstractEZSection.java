/*
 * createControls builds composite from the widget factory, which falls back to a private factory
 * when no page was given. setInput forwards to setSectionInput.
 */
package com.ez.common.ui.properties.sections;

import com.ez.common.ui.guielements.TabType;
import java.util.Set;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class AbstractEZSection extends AbstractPropertySection {

    protected Composite composite;

    private TabbedPropertySheetWidgetFactory factory;

    private TabbedPropertySheetPage page;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage page) {
        super.createControls(parent, page);
        this.page = page;
        composite = getWidgetFactory().createComposite(parent);
    }

    /** The page's factory; one of the section's own when it is shown outside a page. */
    @Override
    public TabbedPropertySheetWidgetFactory getWidgetFactory() {
        if (page != null) {
            return super.getWidgetFactory();
        }
        if (factory == null) {
            factory = new TabbedPropertySheetWidgetFactory();
        }
        return factory;
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        setSectionInput(part, selection);
    }

    protected boolean allowRefresh() {
        return composite != null && !composite.isDisposed();
    }

    protected abstract void setSectionInput(IWorkbenchPart part, ISelection selection);

    protected abstract Set<TabType> getParentTabs();

    protected abstract boolean isShowingOtherTab(ISelection selection);
}
