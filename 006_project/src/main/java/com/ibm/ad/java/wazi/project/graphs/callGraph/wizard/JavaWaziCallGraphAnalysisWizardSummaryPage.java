/*
 * Final page of the call-graph wizard: it shows the chosen package, class, method and graph depth
 * in read-only text fields and lets the user save those four values as a JSON query file. Other
 * code fills the fields through the setters. The wizard's finish step reads them back through the
 * ICallgraphValues getters once validateValues accepts them. The getters and setters act on the
 * widgets directly, so they work only after createControl has built them. Saving goes through the
 * owning JavaWaziCallGraphWizard's file dialog.
 */
package com.ibm.ad.java.wazi.project.graphs.callGraph.wizard;

import com.ez.internal.utils.LogUtil;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.utils.JavaWaziQueryUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class JavaWaziCallGraphAnalysisWizardSummaryPage extends WizardPage implements IWizardPages, ICallgraphValues {

    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n" + //$NON-NLS-1$
    "\ufffd Copyright IBM Corp. 2003, 2021.\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	/**
	 * Kept so getPageName can report it; the wizard's finish switches on this name to decide
	 * whether to copy the values.
	 */
	private String pageName;
	private Text packageTxt;
	private Text classNameTxt;
	private Text methodNameTxt;
	private Text depthTxt;
	private Button saveQuery;
	
	public JavaWaziCallGraphAnalysisWizardSummaryPage(String pageName) {
		super(pageName);
		this.pageName = pageName;
		setTitle(Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "page.title"));
		setDescription(Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "page.description"));
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		composite.setLayoutData(data);

		// One two-column GridLayout is set on both the outer composite and the group, so each row
		// is a label in the left column and its field in the right.
		GridLayout layout = new GridLayout();
		layout.marginTop = 10;
		layout.marginLeft = 5;
		layout.numColumns = 2;
		composite.setLayout(layout);

		Group group = new Group(composite, SWT.NONE);
		group.setLayout(layout);
		String titleTxt = Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "group.txt");
		group.setText(titleTxt);
		GridData groupData = new GridData();
		groupData.grabExcessHorizontalSpace = true;
		groupData.grabExcessVerticalSpace = true;
		groupData.horizontalAlignment = SWT.FILL;
		groupData.verticalAlignment = SWT.FILL;
		group.setLayoutData(groupData);

		
		Label label;
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "package.txt.label"));
		GridData gd = new GridData();
		label.setLayoutData(gd);

		packageTxt = new Text(group, SWT.MULTI | SWT.SINGLE | SWT.BORDER);
		packageTxt.setText("");
		// The fields are read-only, so their text comes only from setPackages and the other
		// setters.
		packageTxt.setEditable(false);

        GridData textData = new GridData(GridData.FILL_BOTH);
        packageTxt.setLayoutData(textData);
	
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "class.txt.label"));
		gd = new GridData();
		label.setLayoutData(gd);

		classNameTxt = new Text(group, SWT.MULTI | SWT.SINGLE | SWT.BORDER);
		classNameTxt.setText("");
		classNameTxt.setEditable(false);
		classNameTxt.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "method.txt.label"));
        gd = new GridData();
        label.setLayoutData(gd);

        methodNameTxt = new Text(group, SWT.MULTI | SWT.SINGLE | SWT.BORDER);
        methodNameTxt.setText("");
        methodNameTxt.setEditable(false);
        methodNameTxt.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "depth.txt.label"));
        gd = new GridData();
        label.setLayoutData(gd);
		depthTxt = new Text(group, SWT.SINGLE | SWT.RIGHT | SWT.BORDER);
		depthTxt.setEditable(true);
		depthTxt.setText("");
		depthTxt.setEditable(false);
        // The depth field gets a fixed 50 by 20 pixel size hint instead of filling the row,
        // because it holds only a short number.
        depthTxt.setLayoutData(new GridData(50, 20));
        
        // An empty label fills the left column so the Save query button lands in the right column,
        // under the fields.
        label = new Label(group, SWT.NONE);
        label.setText("");
        gd  = new GridData();
        label.setLayoutData(gd);
        saveQuery = new Button(group, SWT.PUSH);
        saveQuery.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "saveQuery.btn.label"));
        saveQuery.setEnabled(true);
        
        saveQuery.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                JavaWaziQueryUtils jwqu =new JavaWaziQueryUtils();
                // The JSON is built from the field texts at click time, so it reflects whatever
                // the setters last put there.
                String json = jwqu.createJsonToSaveQuery(getPackages(), getClassNames(), getMethodNames(), getGraphDepth());
                try {
                    // The cast requires the page to be hosted by JavaWaziCallGraphWizard; under
                    // any other wizard it throws ClassCastException, which the catch below turns
                    // into an error dialog.
                    String file = ((JavaWaziCallGraphWizard)getWizard()).openFileDialog(SWT.SAVE,
                                                                                        Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class, "dialog.title"),
                                                                                        new String[] {Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class,
                                                                                                                         "json.extension") },
                                                                                        new String[] {Messages.getString(JavaWaziCallGraphAnalysisWizardSummaryPage.class,
                                                                                                                         "json.extension.text") });
                    // the dialog returns null when it is cancelled
                    if (file != null) {
                        // FileWriter overwrites any existing file and writes in the platform
                        // default charset; the file is closed even when the write fails.
                        try (BufferedWriter bfw = new BufferedWriter(new FileWriter(file))) {
                            bfw.write(json);
                        }
                    }
                    
                }catch(Exception ex) {
                    // Any failure, whether from the dialog, the cast or the write, is shown to the
                    // user with the exception text instead of escaping the listener.
                    LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project",
                                                           Messages.getString(JavaWaziQueryUtils.class, "parse.json.error", new String[] { ex.toString() }),
                                                           null),
                                                false);
                }
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
        
        GridData prevData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        // The button is at least the standard dialog button width, converted from dialog units to
        // pixels, and wider only when its label needs it: with a converted width of 61 and a
        // preferred width of 80, the hint is 80.
        int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
        Point minSize = saveQuery.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        prevData.widthHint = Math.max(widthHint, minSize.x);
        saveQuery.setLayoutData(prevData);
		setControl(composite);
	}

	/**
	 * Accepts the page only when package, class and method are non-blank after trimming and the
	 * trimmed depth parses as an int. A depth of " 3 " passes, while "3.5", "abc" or an empty
	 * field fails. Any int passes, including 0 and negative values.
	 */
	@Override
	public boolean validateValues(boolean displayDecorator) {
		boolean hasPackage = false;
		boolean hasClass = false;
		boolean hasMethod = false;
		boolean hasDepth = false;
		String packageName = getPackages();
		if (packageName != null) {
			packageName = packageName.trim();
			if (!packageName.isEmpty()) {
				hasPackage = true;
			}
		}
		String className = getClassNames();
		if (className != null) {
			className = className.trim();
			if (!className.isEmpty()) {
                hasClass = true;
			}
		}
		String methodName = getMethodNames();
		if (methodName != null) {
			methodName = methodName.trim();
			if (!methodName.isEmpty()) {
				hasMethod = true;
			}
		}
		String graphDepth = getGraphDepth();
		if(graphDepth != null) {
			graphDepth = graphDepth.trim();
			if (!graphDepth.isEmpty()) {
				try {
					// Only whether the parse succeeds matters; the parsed value is dropped, and a
					// NumberFormatException leaves hasDepth false.
					Integer.valueOf(graphDepth);
					hasDepth = true;
				}catch(NumberFormatException e) {
					hasDepth = false;
				}
			}
		}
		if(hasPackage && hasClass && hasMethod && hasDepth) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getPageName() {
		return pageName;
	}
	
	/**
	 * Reads the widget directly, so calling this before createControl fails because the field is
	 * still null.
	 */
	public String getPackages() {
		return packageTxt.getText();
	}
	
	public void setPackages(String packages) {
		packageTxt.setText(packages);
	}
	
	public String getClassNames() {
		return classNameTxt.getText();
	}
	
	public void setClassNames(String classNames) {
		classNameTxt.setText(classNames);
	}
	
	public String getMethodNames() {
		return methodNameTxt.getText();
	}
	
	public void setMethodNames(String methodNames) {
		methodNameTxt.setText(methodNames);
	}
	
	public String getGraphDepth() {
		return depthTxt.getText();
	}
	
	public void setGraphDepth(String graphDepth) {
		depthTxt.setText(graphDepth);
	}
	/**
	 * These return the live widgets, so callers can change them beyond what the setters do.
	 */
	public Text getPackageTxt() {
        return packageTxt;
    }

    public Text getClassNameTxt() {
        return classNameTxt;
    }

    public Text getMethodNameTxt() {
        return methodNameTxt;
    }

    public Text getDepthTxt() {
        return depthTxt;
    }
}
