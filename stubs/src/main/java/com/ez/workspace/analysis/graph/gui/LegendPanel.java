package com.ez.workspace.analysis.graph.gui;

import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class LegendPanel extends Composite {

    private ImageDescriptorProvider provider;

    public LegendPanel(Composite parent, int style) {
        super(parent, style);
        setLayout(new GridLayout(1, false));
    }

    public void setImageDescriptorProvider(ImageDescriptorProvider provider) {
        this.provider = provider;
    }

    public void setFilters(GraphFilterInfo gfi) {
    }

    public void placeLegendEntry(Class<?> type, String imagePath, String label) {
        placeLegendEntry(imagePath, label);
    }

    public void placeLegendEntry(String imagePath, String label) {
        new Label(this, SWT.NONE).setText(label);
    }
}
