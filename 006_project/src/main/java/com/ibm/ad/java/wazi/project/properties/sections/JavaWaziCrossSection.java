/*
 * Property-sheet section that shows six read-only fields for a selected JavaWaziCrossNode:
 * package, class, method, return type, input parameter types and the third-party flag.
 * createControls builds the label and text pairs once, and setSectionInput stores the selected
 * node in model. refresh then copies the node's values into the texts, splitting the method
 * signature into return type and parameters. refresh needs createControls to have run first,
 * because it writes to the text widgets.
 */
package com.ibm.ad.java.wazi.project.properties.sections;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractEZSection;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNode;
import com.ibm.ad.java.wazi.project.internal.Messages;

import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Generic properties section. Shows a set of pre-determined properties related to the model.
 */
public class JavaWaziCrossSection extends AbstractEZSection {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme\n" + "5737-B16\n"
            + "© Copyright Acme Ltd. 2003, 2023.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * Last JavaWaziCrossNode selected; it stays null until one is selected and is kept when a
     * later selection is of another type.
     */
    private JavaWaziCrossNode model;
    private Text              txtPackage;
    private Text              txtClass;
    private Text              txtMethod;
    private Text              txtMethodReturnType;
    private Text              txtMethodInputParams;
    private Text              txtLibrary;

    /*
     * (non-Javadoc)
     * @see com.ez.common.ui.properties.sections.AbstractEZSection#createControls (org.eclipse.swt.widgets.Composite,
     *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        // Two columns put each label on the left and its text on the right, one property per row.
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout(gl);
        GridData gd = new GridData();

        gd.grabExcessHorizontalSpace = true;
        getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziCrossSection.class, "package.txt.label")); //$NON-NLS-1$
        // Read-only texts show the values but still let the user select and copy them.
        txtPackage = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
        txtPackage.setLayoutData(gd);

        // Each text gets a fresh GridData because SWT layout data must not be shared between
        // controls.
        gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziCrossSection.class, "class.txt.label")); //$NON-NLS-1$
        txtClass = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
        txtClass.setLayoutData(gd);

        gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziCrossSection.class, "method.txt.label")); //$NON-NLS-1$
        txtMethod = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
        txtMethod.setLayoutData(gd);

        gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        getWidgetFactory().createLabel(composite,
                Messages.getString(JavaWaziCrossSection.class, "method.txt.return.type.label")); //$NON-NLS-1$
        txtMethodReturnType = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
        txtMethodReturnType.setLayoutData(gd);

        gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        getWidgetFactory().createLabel(composite,
                Messages.getString(JavaWaziCrossSection.class, "method.txt.input.param.types.label")); //$NON-NLS-1$
        txtMethodInputParams = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
        txtMethodInputParams.setLayoutData(gd);

        gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziCrossSection.class, "library.txt.label")); //$NON-NLS-1$
        txtLibrary = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
        txtLibrary.setLayoutData(gd);
    }

    /*
     * (non-Javadoc)
     * @see com.ez.common.ui.properties.sections.AbstractEZSection#refresh()
     */
    @Override
    public void refresh() {
        // allowRefresh is decided by the base class; when it refuses, the fields keep their
        // current text.
        if (!allowRefresh()) {
            return;
        }

        // All fields are cleared first, so nothing from an earlier node remains when model is null
        // or lacks a value.
        txtPackage.setText(""); //$NON-NLS-1$
        txtClass.setText(""); //$NON-NLS-1$
        txtMethod.setText(""); //$NON-NLS-1$
        txtMethodReturnType.setText(""); //$NON-NLS-1$
        txtMethodInputParams.setText(""); //$NON-NLS-1$
        txtLibrary.setText(""); //$NON-NLS-1$

        if (model != null) {
            // Each getter is checked for null because SWT's Text.setText rejects a null argument.
            if (null != model.getPackageName()) {
                txtPackage.setText(model.getPackageName());
            } else {
                txtPackage.setText(""); //$NON-NLS-1$
            }

            if (null != model.getClassName()) {
                txtClass.setText(model.getClassName());
            } else {
                txtClass.setText(""); //$NON-NLS-1$
            }

            if (null != model.getMethodName()) {
                txtMethod.setText(model.getMethodName());
            } else {
                txtMethod.setText(""); //$NON-NLS-1$
            }

            if ((null != model.getMethodSignature()) && !model.getMethodSignature().trim().isEmpty()) {
                String methodSignature = model.getMethodSignature().trim();
                // The signature is read as returnType(params): the text before the first ( is the
                // return type, and the text between it and the first ) is the parameter list. For
                // example int(java.lang.String, int) gives int and java.lang.String, int, and an
                // empty list () gives an empty parameter text.
                String retType = methodSignature.substring(0, methodSignature.indexOf("(")); //$NON-NLS-1$
                txtMethodReturnType.setText(retType);
                String params = methodSignature.substring(methodSignature.indexOf("(") + 1, methodSignature.indexOf(")")); //$NON-NLS-1$ //$NON-NLS-2$
                txtMethodInputParams.setText(params);
            } else {
                txtMethodReturnType.setText(""); //$NON-NLS-1$
                txtMethodInputParams.setText(""); //$NON-NLS-1$
            }

            // Shows the Boolean as true or false; null leaves the field empty.
            if (null != model.getIsThirdParty()) {
                txtLibrary.setText(model.getIsThirdParty().toString());
            } else {
                txtLibrary.setText(""); //$NON-NLS-1$
            }
        }

        // Lays the composite out again so the texts resize to their new content.
        composite.layout();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ez.common.ui.properties.sections.AbstractEZSection#setSectionInput(org.eclipse.ui.IWorkbenchPart,
     * org.eclipse.jface.viewers.ISelection)
     */
    @Override
    protected void setSectionInput(IWorkbenchPart part, ISelection selection) {
        // Only the first element counts, so a multi-selection shows its first node.
        Object input = ((IStructuredSelection) selection).getFirstElement();
        if ((input != null) && (input instanceof JavaWaziCrossNode)) {
            model = (JavaWaziCrossNode) input;
        }
    }

    @Override
    protected Set<TabType> getParentTabs() {
        return null;
    }

    @Override
    protected boolean isShowingOtherTab(ISelection selection) {
        return false;
    }
}
