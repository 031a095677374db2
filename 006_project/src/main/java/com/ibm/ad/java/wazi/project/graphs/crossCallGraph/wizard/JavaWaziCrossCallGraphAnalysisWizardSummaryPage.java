package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard;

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

/**
 * <p>The summary page of the Cross Call Graph wizard.</p> 
 * 
 * The page displays the values for following elements: <br>
 * package <br>
 * class name (fully qualified) <br>
 * method signature (fully qualified) <br>
 * graph depth <br>
 * 
 *
 */
public class JavaWaziCrossCallGraphAnalysisWizardSummaryPage extends WizardPage implements ICrossWizardPages, ICrossCallgraphValues {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Holdings\n5737-B16\n\u00a9 Copyright Example Holdings 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	// page name
	private String pageName;
	// user input: package, class, method, graph depth
	private Text packageTxt;
	private Text classNameTxt;
	private Text methodNameTxt;
	private Text depthTxt;
	private Button saveQuery;
	
	/**
	 * @param pageName the name of this page
	 */
	public JavaWaziCrossCallGraphAnalysisWizardSummaryPage(String pageName) {
		super(pageName);
		// The wizard's finish step switches on this name, so it must equal
		// "wizard.summary.page.name" for the values to be stored.
		this.pageName = pageName;
		setTitle(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "page.title"));
		setDescription(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "page.description"));
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.
	 * Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		composite.setLayoutData(data);
		GridLayout gl = new GridLayout();
		gl.marginTop = 10;
		gl.marginLeft = 5;
		gl.numColumns = 2;
		composite.setLayout(gl);
		// group for user values
		Group group = new Group(composite, SWT.NULL);
		// The composite and the group share one two-column layout, which puts each label to the
		// left of its field.
		group.setLayout(gl);
		group.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "group.txt"));
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		group.setLayoutData(gd);
		
		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "package.txt.label"));
		label.setLayoutData(new GridData());
		// The fields are filled through the setters and are not editable, so this page shows a
		// summary rather than taking input.
		packageTxt = new Text(group, SWT.BORDER | SWT.SINGLE | SWT.MULTI);
		packageTxt.setText(""); //$NON-NLS-1$
		packageTxt.setEditable(false);
		GridData l = new GridData(GridData.FILL_BOTH);
		packageTxt.setLayoutData(l);
		
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "class.txt.label"));
		label.setLayoutData(new GridData());
		classNameTxt = new Text(group, SWT.BORDER | SWT.SINGLE | SWT.MULTI);
		classNameTxt.setText(""); //$NON-NLS-1$
		classNameTxt.setEditable(false);
		classNameTxt.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "method.txt.label"));
		label.setLayoutData(new GridData());
		methodNameTxt = new Text(group, SWT.BORDER | SWT.SINGLE | SWT.MULTI);
		methodNameTxt.setText(""); //$NON-NLS-1$
		methodNameTxt.setEditable(false);
		methodNameTxt.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "depth.txt.label"));
		label.setLayoutData(new GridData());
		depthTxt = new Text(group, SWT.BORDER | SWT.RIGHT | SWT.SINGLE);
		depthTxt.setEditable(true);
		depthTxt.setText(""); //$NON-NLS-1$
		// This later call wins, so the depth field is read only like the others.
		depthTxt.setEditable(false);
		depthTxt.setLayoutData(new GridData(50,20));
		
		// empty cell so the button lands in the second column
		label = new Label(group, SWT.NONE);
		label.setText("");
		label.setLayoutData(new GridData());
		
		saveQuery = new Button(group, SWT.PUSH);
		saveQuery.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "saveQuery.btn.label"));
		saveQuery.setEnabled(true);
		saveQuery.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
				// The JSON is built from the field texts before the dialog opens. If the user
				// cancels, nothing is written.
				String json = jwqu.createJsonToSaveQuery(getPackages(), getClassNames(), getMethodNames(), getGraphDepth());
				BufferedWriter bfw;
				try {
					// This cast requires the page to belong to a JavaWaziCrossCallGraphWizard. Any
					// other wizard throws ClassCastException, which the catch below reports.
					String file = ((JavaWaziCrossCallGraphWizard) getWizard()).openFileDialog(SWT.SAVE,
							Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "dialog.title"),
							new String[] { Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "json.extension") },
							new String[] { Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSummaryPage.class, "json.extension.text") });
					// the dialog was canceled
					if (file == null) {
						return;
					}
					// FileWriter replaces an existing file and uses the platform default charset; the
					// file is closed even when the write fails.
					bfw = new BufferedWriter(new FileWriter(file));
					try (bfw) {
						bfw.write(json);
					}
				} catch (Exception ex) {
					// Any failure is shown to the user with the exception text and is not
					// rethrown, so the wizard stays open.
					LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", 
							Messages.getString(JavaWaziQueryUtils.class, "parse.json.error", new String[] {ex.toString()}), null), false);
				} 				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = saveQuery.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// The width is the standard button width in dialog units converted to pixels, but never
		// narrower than the label needs. For example, a 75 pixel standard width with text needing
		// 90 gives 90.
		gd2.widthHint = Math.max(widthHint, minSize.x);
		saveQuery.setLayoutData(gd2);
		
		// Last step: set the control for the page.
		setControl(composite);
	}
	
	/**
	 * <p>
	 * Check that the data selected by the user is good.
	 * </p>
	 * 
	 * @param displayDecorator <code>true</code> to display an error
	 *                         decorator.
	 * 
	 * @return <code>true</code> all fields are valid.
	 */
	@Override
	public boolean validateValues(boolean displayDecorator) {
		// All four fields must be non-blank after trimming, so text of only spaces counts as
		// empty. The depth must also parse as an int.
		boolean hasPackage = false;
		boolean hasClass = false;
		boolean hasMethod = false;
		boolean hasDepth = false;
		
		// zero - check package
		String packageName = getPackages();
		if(packageName != null) {
			packageName = packageName.trim();
			if (!packageName.isEmpty()) {
				hasPackage = true;
			}
		}
		
		// first, check class name
		String className = getClassNames();
		if (className != null) {
			className = className.trim();
			if(!className.isEmpty()) {
				hasClass = true;
			}
		}
		
		// second, check method signature
		String methodName = getMethodNames();
		if(methodName != null) {
			methodName = methodName.trim();
			if (!methodName.isEmpty()) {
				hasMethod = true;
			}
		}
		
		// third, check if we have a valid graph depth (integer)
		String graphDepth = getGraphDepth();	
		if (graphDepth != null) {
			graphDepth = graphDepth.trim();
			if (!graphDepth.isEmpty()) {
				// we do have some text to convert
				try {
					// " 3 " passes after trimming, and "-1" and "0" also pass. "3.5" and
					// "2147483648" fail.
					Integer.valueOf(graphDepth);
					hasDepth = true;
				} catch (NumberFormatException e) {
					hasDepth = false;
				}
			}
		}
		
		// see if all is correct
		if (hasPackage && hasClass && hasMethod && hasDepth) {
			// everything looks fine
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * @return the pageName
	 */
	@Override
	public String getPageName() {
		return pageName;
	}


	/**
	 * @return the packageTxt
	 */
	@Override
	public String getPackages() {
		// These read the widget text, so they must not be called before createControl has built
		// the widgets.
		return packageTxt.getText();
	}


	/**
	 * @param packages the packageTxt to set
	 */
	public void setPackages(String packages) {
		// SWT rejects a null argument to setText, so callers must pass an empty string instead of
		// null.
		this.packageTxt.setText(packages);
	}


	/**
	 * @return the classNameTxt
	 */
	@Override
	public String getClassNames() {
		return classNameTxt.getText();
	}


	/**
	 * @param classNames the classNameTxt to set
	 */
	public void setClassNames(String classNames) {
		this.classNameTxt.setText(classNames);
	}


	/**
	 * @return the methodNameTxt
	 */
	@Override
	public String getMethodNames() {
		return methodNameTxt.getText();
	}


	/**
	 * @param methodNames the methodNameTxt to set
	 */
	public void setMethodNames(String methodNames) {
		this.methodNameTxt.setText(methodNames);
	}


	/**
	 * @return the depthTxt
	 */
	@Override
	public String getGraphDepth() {
		return depthTxt.getText();
	}


	/**
	 * @param graphDepth the depth to set
	 */
	public void setGraphDepth(String graphDepth) {
		this.depthTxt.setText(graphDepth);
	}


	/**
	 * @return the packageTxt
	 */
	public Text getPackageTxt() {
		return packageTxt;
	}


	/**
	 * @return the classNameTxt
	 */
	public Text getClassNameTxt() {
		return classNameTxt;
	}


	/**
	 * @return the methodNameTxt
	 */
	public Text getMethodNameTxt() {
		return methodNameTxt;
	}


	/**
	 * @return the depthTxt
	 */
	public Text getDepthTxt() {
		return depthTxt;
	}

}
