/*
 * createControls places a table between the before and after hooks and adds columns in key order
 * of getColumnLabelsAndIndexes, where a String[] label shows its first entry. refresh, once the
 * controls exist, refills one line per owned row.
 */
package com.ez.common.ui.properties.sections;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class AbstractTableSection extends AbstractEZSection {

    protected Table table;

    protected abstract Set getOwnedRows();

    protected abstract Object getKeyForRow(Object row);

    protected abstract List getValuesForRow(Object row);

    protected abstract Map getColumnLabelsAndIndexes();

    protected abstract int getHeightHint();

    protected abstract int getWidthHint();

    protected abstract void addElementsBeforeTable();

    protected abstract void addElementsAfterTable();

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage page) {
        super.createControls(parent, page);
        composite.setLayout(new GridLayout());
        addElementsBeforeTable();
        table = getWidgetFactory().createTable(composite, SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = getHeightHint();
        gd.widthHint = getWidthHint();
        table.setLayoutData(gd);
        for (Object label : new TreeMap<Object, Object>(getColumnLabelsAndIndexes()).values()) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText(label instanceof String[] ? ((String[]) label)[0] : String.valueOf(label));
            column.setWidth(getWidthHint());
        }
        addElementsAfterTable();
    }

    /** One table line per owned row, with the row's values. */
    @Override
    public void refresh() {
        if (!allowRefresh()) {
            return;
        }
        table.removeAll();
        for (Object row : getOwnedRows()) {
            TableItem item = new TableItem(table, SWT.NONE);
            List values = getValuesForRow(row);
            for (int i = 0; i < values.size(); i++) {
                item.setText(i, String.valueOf(values.get(i)));
            }
        }
    }
}
