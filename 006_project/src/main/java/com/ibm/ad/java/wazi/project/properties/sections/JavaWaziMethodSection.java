/*
 * Shows a read-only properties tab for a selected call-graph method node: package, class, method
 * name, return type, parameter types and a third-party flag. The tabbed property sheet calls
 * createControls once to build a label and a read-only text per value. setSectionInput then stores
 * the selected JavaWaziNode as the model, and refresh copies its values into the texts. The return
 * type and parameter list are both cut out of the one method signature string. The model is the
 * only state that selection and refresh share.
 */
package com.ibm.ad.java.wazi.project.properties.sections;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractEZSection;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNode;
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

public class JavaWaziMethodSection extends AbstractEZSection {

  /**
  * <p>
  * Copyright notice
  * </p>
  */
  static public final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * Last JavaWaziNode taken from a selection; it stays null until one is selected, and refresh
   * then leaves every field blank.
   */
  private JavaWaziNode model;
  private Text txtPackage;
  private Text txtClass;
  private Text txtMethod;
  private Text txtMethodReturnType;
  private Text txtMethodInputParams;
  private Text txtLibrary;

  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
    super.createControls(parent, aTabbedPropertySheetPage);
    // Two columns so that each label and its text share one row, giving six rows in total.
    GridLayout gl = new GridLayout();
    gl.numColumns = 2;
    this.composite.setLayout(gl);

    // A fresh GridData is made for each text because SWT layout data must not be shared between
    // controls.
    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziMethodSection.class, "package.txt.label")); //$NON-NLS-1$
    // The text starts empty and is read-only; refresh is the only place that fills it.
    this.txtPackage = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
    this.txtPackage.setLayoutData(gd);

    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziMethodSection.class, "class.txt.label")); //$NON-NLS-1$
    this.txtClass = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
    this.txtClass.setLayoutData(gd);

    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziMethodSection.class, "method.txt.label")); //$NON-NLS-1$
    this.txtMethod = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
    this.txtMethod.setLayoutData(gd);

    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziMethodSection.class, "method.txt.return.type.label")); //$NON-NLS-1$
    this.txtMethodReturnType = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
    this.txtMethodReturnType.setLayoutData(gd);

    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziMethodSection.class, "method.txt.input.param.types.label")); //$NON-NLS-1$
    this.txtMethodInputParams = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
    this.txtMethodInputParams.setLayoutData(gd);

    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    getWidgetFactory().createLabel(composite, Messages.getString(JavaWaziMethodSection.class, "library.txt.label")); //$NON-NLS-1$
    this.txtLibrary = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
    this.txtLibrary.setLayoutData(gd);
  }

  @Override
  public void refresh() {
    // allowRefresh comes from the base section; when it is false, the texts keep whatever they
    // last showed.
    if (!allowRefresh())
      return;

    // All fields are cleared first, so a null model or a missing value never leaves text from an
    // earlier selection.
    this.txtPackage.setText(""); //$NON-NLS-1$
    this.txtClass.setText(""); //$NON-NLS-1$
    this.txtMethod.setText(""); //$NON-NLS-1$
    this.txtMethodReturnType.setText(""); //$NON-NLS-1$
    this.txtMethodInputParams.setText(""); //$NON-NLS-1$
    this.txtLibrary.setText(""); //$NON-NLS-1$
    if (model != null) {
      if (model.getPackageName() != null) {
        this.txtPackage.setText(model.getPackageName());
      } else {
        this.txtPackage.setText(""); //$NON-NLS-1$
      }
      if (model.getClassName() != null) {
        this.txtClass.setText(model.getClassName());
      } else {
        this.txtClass.setText(""); //$NON-NLS-1$
      }
      if (model.getMethodName() != null) {
        this.txtMethod.setText(model.getMethodName());
      } else {
        this.txtMethod.setText(""); //$NON-NLS-1$
      }
      // A blank or whitespace-only signature counts as absent, and both signature fields stay
      // empty.
      if (model.getMethodSignature() != null && !model.getMethodSignature().trim().isEmpty()) {
        // The signature is read as return type, then the parameters in parentheses. For example,
        // "int(java.lang.String,int)" gives the return type "int" and the parameters
        // "java.lang.String,int". The first "(" and the first ")" mark the split.
        String methodSignature = model.getMethodSignature().trim();
        String retType = methodSignature.substring(0, methodSignature.indexOf("("));
        this.txtMethodReturnType.setText(retType);
        String params = methodSignature.substring(methodSignature.indexOf("(")+1, methodSignature.indexOf(")"));
        this.txtMethodInputParams.setText(params);
      } else {
        this.txtMethodReturnType.setText(""); //$NON-NLS-1$
        this.txtMethodInputParams.setText(""); //$NON-NLS-1$
      }
      if (model.getIsThirdParty() != null) {
        // Shows the string form of the node's third-party value in the library field.
        this.txtLibrary.setText(model.getIsThirdParty().toString());
      } else {
        this.txtLibrary.setText(""); //$NON-NLS-1$
      }
    }
    // Re-lays out the composite so the texts are sized to their new contents.
    this.composite.layout();
  }

  @Override
  protected void setSectionInput(IWorkbenchPart part, ISelection selection) {
    // Only the first element of a multiple selection is used. If it is not a JavaWaziNode, the
    // model from the previous selection is kept.
    Object input = ((IStructuredSelection) selection).getFirstElement();
    if (input != null && input instanceof JavaWaziNode) {
      this.model = (JavaWaziNode) input;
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
