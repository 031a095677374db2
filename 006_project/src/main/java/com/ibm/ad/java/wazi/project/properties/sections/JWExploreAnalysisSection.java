/*
 * Property-sheet section that shows a two-column table of label and value rows for the selected
 * entity. setSectionInput follows the selection's first EZEntityID to its mainframe node segment
 * and takes the row map from the JavaWaziGenericNode held there. The table callbacks then read
 * that map, using its String[] keys as rows and its Integer values as row keys.
 */
package com.ibm.ad.java.wazi.project.properties.sections;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractTableSection;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ibm.ad.java.wazi.project.explore.properties.JavaWaziGenericNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Java wazi explore project analysis section. Show summary of properties in form or key-value pair in one or two columns
 */
public class JWExploreAnalysisSection extends AbstractTableSection {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme\n" + "5737-B16\n"
            + "© Copyright Acme Ltd. 2003, 2022.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Both columns get this same array of empty texts, so the table shows no column titles.
     */
    static final String[] cols = { EMPTY_STRING, EMPTY_STRING };

    /**
     * The data map
     */
    Map<String[], Integer> data;

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.common.ui.properties.sections.AbstractTableSection#getOwnedRows()
     */
    @Override
    protected Set<String[]> getOwnedRows() {
        // Returns the key set of data itself; data must have been set by setSectionInput before
        // the table asks for rows.
        return data.keySet();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.common.ui.properties.sections.AbstractTableSection#getKeyForRow(java.lang.Object)
     */
    @Override
    protected Object getKeyForRow(Object object) {
        // Arrays use identity hashing, so this lookup only finds a value for the very array
        // instances returned by getOwnedRows; any other object gives null.
        return data.get(object);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.common.ui.properties.sections.AbstractTableSection#getValuesForRow(java.lang.Object)
     */
    @Override
    protected List getValuesForRow(Object object) {
        List result = new ArrayList();
        // Anything that is not a String[], null included, yields an empty list. A one-element row
        // gives one cell: {"Files", "12"} gives [Files, 12] and {"Files"} gives [Files].
        if (object != null && object instanceof String[]) {
            String[] row = (String[]) object;
            result.add(row[0]);
            if (row.length > 1) {
                result.add(row[1]);
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.common.ui.properties.sections.AbstractTableSection#getColumnLabelsAndIndexes()
     */
    @Override
    protected Map getColumnLabelsAndIndexes() {
        Map<Integer, String[]> map = new HashMap<Integer, String[]>();
        map.put(0, cols);
        map.put(1, cols);
        return map;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.common.ui.properties.sections.AbstractTableSection#getHeightHint()
     */
    @Override
    protected int getHeightHint() {
        // The table's height hint; getWidthHint returns the same 200.
        return 200;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ez.common.ui.properties.sections.AbstractTableSection#addElementsAfterTable()
     */
    @Override
    protected void addElementsAfterTable() {
        // noop
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.common.ui.properties.sections.AbstractTableSection#addElementsBeforeTable()
     */
    @Override
    protected void addElementsBeforeTable() {
        // noop
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.common.ui.properties.sections.AbstractTableSection#getWidthHint()
     */
    @Override
    protected int getWidthHint() {
        return 200;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.common.ui.properties.sections.AbstractTableSection#setSectionInput(org.eclipse.ui.IWorkbenchPart,
     * org.eclipse.jface.viewers.ISelection)
     */
    @Override
    protected void setSectionInput(IWorkbenchPart part, ISelection selection) {
        Object o = ((StructuredSelection) selection).getFirstElement();
        // A selection whose first element is not an EZEntityID, or that carries no mainframe node
        // segment, leaves data as it was.
        if (o != null && o instanceof EZEntityID) {
            EZSourceMainframeNodeIdSg seg = (EZSourceMainframeNodeIdSg) ((EZEntityID) o)
                    .getSegment(EZSourceMainframeNodeIdSg.class);
            if (seg != null) {
                // The segment's resource node is cast to JavaWaziGenericNode; when there is no
                // node, an empty map gives an empty table.
                JavaWaziGenericNode node = (JavaWaziGenericNode) seg.getResNode();
                data = node != null ? node.getRows() : new HashMap();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ez.common.ui.properties.sections.AbstractEZSection#getParentTabs()
     */
    @Override
    protected Set<TabType> getParentTabs() {
        return null;
    }

    @Override
    protected boolean isShowingOtherTab(ISelection selection) {
        return false;
    }

}
