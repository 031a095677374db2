/*
 * Builds the first page of a cross call graph wizard, where the user picks a package, class and
 * method from editable combos filled by an inventory service and enters a call depth. Choosing a
 * package loads its classes and choosing a class loads its methods, each time clearing the lower
 * combos so the three picks stay consistent from top to bottom. Refresh buttons rerun the same
 * loads, and a saved JSON query can fill all four fields at once. validateValues checks the fields
 * and marks bad ones with error decorations. getNextPage copies the values to the summary page
 * only when they pass.
 */
package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard;

import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ibm.ad.java.wazi.project.internal.Activator;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;
import com.ibm.ad.java.wazi.project.inventory.resources.Resource;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;
import com.ibm.ad.java.wazi.project.utils.JavaWaziQueryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Creates simple first page of Wizard.
 * 
 *
 */
public class JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage extends WizardPage implements ICrossWizardPages, ICrossCallgraphValues {
	/************** CONSTANTS *************/
	public final static String	COPYRIGHT						= "\n\nLicensed Materials - Property of Acme\n5737-B16\n\u00a9 Copyright Acme Ltd. 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	/************* FIELD *****************/
	private String	pageName;
	/**
	 * Editable drop-downs whose items carry a "(source)  " or "(library) " prefix; the selection
	 * listeners strip it, so the combo text, which the getters return, is the bare name.
	 */
	private Combo	packageCmb;
	private Combo	classNameCmb;
	private Combo	methodNameCmb;
	private Text	depthTxt;
	/**
	 * Error icons to the right of each input, created hidden in createControl and shown or hidden
	 * by the validate methods; they are null until createControl runs.
	 */
	private ControlDecoration decoratorDepthTxt;
	private ControlDecoration decoratorMethodNameCmb;
	private ControlDecoration decoratorClassNameCmb;

	private ControlDecoration decoratorPackageCmb;

	//values used to prepopulate the widgets in createControl()
	private JavaWaziResource inventoryInput;
	

	/************* CONSTRUCTORS **********/
	/**
	 * Creates simple first page of Wizard.
	 *
	 * @param pageName
	 *            name of the page
	 */
	public JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage(String pageName) {
		super(pageName);
		this.pageName = pageName;
		setTitle(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "page.title"));
		setDescription(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "page.description"));
		// Registers the refresh icon here so that createControl can fetch it by the same key.
		registerImage("refreshBtnKey", "icons/refresh_16x16.png");
	}
	
	/**
	 * Creates simple first page of Wizard.
	 *
	 * @param pageName
	 *            name of the page
	 * @param inventoryInput inputs to be prepopulated in wizard custom pages.
	 */
	public JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage(String pageName, JavaWaziResource inventoryInput) {
		super(pageName);
		this.pageName = pageName;
		setTitle(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "page.title"));
		setDescription(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "page.description"));
		registerImage("refreshBtnKey", "icons/refresh_16x16.png");
		
		// Read by createControl, which copies its package, class and method names into the combos;
		// the depth field is not taken from it.
		this.inventoryInput = inventoryInput;
	}

	/**
	 * Wizard page control creation.
	 *
	 * @param parent
	 *            composite instance
	 */
	public void createControl( Composite parent ) {
		// The page root and the group inside it share one three-column GridLayout, so each row is
		// a label, an input, and a refresh button or a filler.
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		composite.setLayoutData(gd);
		GridLayout gl = new GridLayout();
		gl.marginTop = 10;
		gl.marginLeft = 5;
		gl.numColumns = 3;
		composite.setLayout(gl);
		
		Group group = new Group(composite, SWT.NONE);
		group.setLayout(gl);
		group.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "group.txt"));
		GridData gd2 = new GridData();
		gd2.grabExcessHorizontalSpace = true;
		gd2.grabExcessVerticalSpace = true;
		gd2.horizontalAlignment = SWT.FILL;
		gd2.verticalAlignment = SWT.FILL;
		group.setLayoutData(gd2);
		

		//package line
		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "package.txt.label"));
		label.setLayoutData(new GridData());
		packageCmb = new Combo(group, SWT.BORDER | SWT.DROP_DOWN | SWT.MULTI);
		
		//prepopulate the widget from the stored value
		if(inventoryInput != null){
			packageCmb.setText(inventoryInput.getPackageName());
		}
	
		// Blanking the package (spaces count as blank) wipes text and items from the class and
		// method combos. The null checks are needed because the lower combos do not exist yet
		// while this row is being built.
		packageCmb.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (e.getSource() != null && e.getSource() instanceof Combo) {
					String text = ((Combo) e.getSource()).getText();
					if (text != null) {
						text = text.trim();
						if (text.isEmpty()) {
							if (classNameCmb != null) {
								classNameCmb.setText("");
								classNameCmb.removeAll();
							}
							if (methodNameCmb != null) {
								methodNameCmb.setText("");
								methodNameCmb.removeAll();
							}
						}

					}
				}
			}
		});
		packageCmb.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both label prefixes are ten characters long: "(library) " has one trailing space
				// and "(source)  " has two, so substring(10) of "(source)  Foo" gives "Foo".
				String value = getPackages();
				if(value.startsWith("(source)") || value.startsWith("(library)")){
					value = value.substring(10, value.length());
					packageCmb.setText(value);
				}
				
				// A new package makes the class list stale, so it is cleared and reloaded for that
				// package. The method combo is cleared too and stays empty until a class is
				// chosen.
				classNameCmb.setText("");
				classNameCmb.removeAll();
				if(validatePackageValue(true)){	
				loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_CLASS);
				}
				methodNameCmb.setText("");
				methodNameCmb.removeAll();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}});
		// Each of the three combos gets a GridData of its own, alike, so they stretch alike.
		GridData l = new GridData(GridData.FILL_HORIZONTAL);
		packageCmb.setLayoutData(l);

		// One error image is shared by all four decorations.
		Image image = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();

		this.decoratorPackageCmb = new ControlDecoration(packageCmb, SWT.RIGHT);
		decoratorPackageCmb.setDescriptionText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "validation.error.for.string"));
		decoratorPackageCmb.setImage(image);
		decoratorPackageCmb.hide();

		Button refresh = new Button(group, SWT.PUSH);
		refresh.setImage(getImage("refreshBtnKey"));
		refresh.setToolTipText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "refresh.btn.label"));
		refresh.setEnabled(true);
		refresh.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reloads the whole package list, which needs no other input.
				loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_PACKAGE);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		GridData gdb = new GridData();
		// The width is 61 dialog units or the button's natural width, whichever is larger, so a
		// long label or icon is never clipped. The other two refresh buttons get the same width in
		// a GridData of their own.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = refresh.computeSize( SWT.DEFAULT, SWT.DEFAULT, true);
		gdb.widthHint = Math.max( widthHint, minSize.x);
		refresh.setLayoutData(gdb);
		
		// Fills the package list while the page is built. Only the package load can run here: it
		// reads packageCmb alone, while the class and method loads read classNameCmb, which is
		// still null at this point.
		loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_PACKAGE);

		//class line
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "class.txt.label"));
		label.setLayoutData(new GridData());
		classNameCmb = new Combo(group, SWT.BORDER | SWT.DROP_DOWN | SWT.MULTI);
	
		//prepopulate the widget from the stored value
		if(inventoryInput != null){
			classNameCmb.setText(inventoryInput.getClassName());
		}
		
		// Blanking the class clears the method combo, which is the package rule applied one level
		// down.
		classNameCmb.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (e.getSource() != null && e.getSource() instanceof Combo) {
					String text = ((Combo) e.getSource()).getText();
					if (text != null) {
						text = text.trim();
						if (text.isEmpty() && methodNameCmb != null) {
							methodNameCmb.setText("");
							methodNameCmb.removeAll();
						}
					}
				}
			}
		});
		classNameCmb.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				String value = getClassNames();
				if(value.startsWith("(source)") || value.startsWith("(library)")){
					value = value.substring(10, value.length());
					classNameCmb.setText(value);
				}
				// Methods are cleared first and reloaded only when both package and class are
				// non-blank. Both validate calls also update their decorations.
				methodNameCmb.setText("");
				methodNameCmb.removeAll();
				if(validatePackageValue(true) && validateClassValue(true))  {
					loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_METHOD);
				}
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}});
		classNameCmb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.decoratorClassNameCmb = new ControlDecoration(classNameCmb, SWT.RIGHT);
		decoratorClassNameCmb.setDescriptionText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "validation.error.for.string"));
		decoratorClassNameCmb.setImage(image);
		decoratorClassNameCmb.hide();

		refresh = new Button(group, SWT.PUSH);
		refresh.setImage(getImage("refreshBtnKey"));
		refresh.setToolTipText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "refresh.btn.label"));
		refresh.setEnabled(true);
		refresh.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Classes are queried per package, so a blank package shows its error mark instead
				// of loading.
				if(validatePackageValue(true))
					loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_CLASS);

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		refresh.setLayoutData(new GridData(gdb.widthHint, SWT.DEFAULT));

		//method line
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "method.txt.label"));
		label.setLayoutData(new GridData());
		methodNameCmb = new Combo(group, SWT.BORDER | SWT.DROP_DOWN | SWT.MULTI);
		
		//prepopulate the widget from the stored value
		if(inventoryInput != null){
			methodNameCmb.setText(inventoryInput.getMethodName());
		}
		
		methodNameCmb.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Strips the prefix the same way as the package combo; nothing below the method
				// level needs clearing.
				String value = getMethodNames();
				if(value.startsWith("(source)") || value.startsWith("(library)")){
					value = value.substring(10, value.length());
					methodNameCmb.setText(value);
				}
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}});
		methodNameCmb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		decoratorMethodNameCmb = new ControlDecoration(methodNameCmb, SWT.RIGHT);
		decoratorMethodNameCmb.setDescriptionText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "validation.error.for.string"));
		decoratorMethodNameCmb.setImage(image);
		decoratorMethodNameCmb.hide();
		
		refresh = new Button(group, SWT.PUSH);
		refresh.setImage(getImage("refreshBtnKey"));
		refresh.setToolTipText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "refresh.btn.label"));
		refresh.setEnabled(true);
		refresh.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if(validatePackageValue(true) && validateClassValue(true))
					loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_METHOD);

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		refresh.setLayoutData(new GridData(gdb.widthHint, SWT.DEFAULT));

		//depth line
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "depth.txt.label"));
		label.setLayoutData(new GridData());
		depthTxt = new Text(group, SWT.SINGLE | SWT.RIGHT | SWT.BORDER);
		depthTxt.setEditable(true);
		// The default depth is 3; validateValues accepts any integer of at least 1.
		depthTxt.setText("3");
		
		depthTxt.setLayoutData(new GridData(50, 20));

		this.decoratorDepthTxt = new ControlDecoration(depthTxt, SWT.RIGHT);
		decoratorDepthTxt.setDescriptionText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "validation.error.for.integer"));
		decoratorDepthTxt.setImage(image);
		decoratorDepthTxt.hide();

		
		// These two blank labels fill the third cell of the depth row and the first cell of the
		// next row. The Load Query button therefore lands in the middle column, right-aligned by
		// its GridData under the inputs.
		label = new Label(group, SWT.NONE);
		label.setText("");
		label.setLayoutData(new GridData());

		label = new Label(group, SWT.NONE);
		label.setText("");
		label.setLayoutData(new GridData());
		
		Button loadQuery = new Button(group, SWT.PUSH);
		loadQuery.setText(Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "loadQuery.btn.label"));
		loadQuery.setEnabled(true);
		loadQuery.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Asks the wizard for an open-file dialog filtered to the JSON extension, then
				// hands the chosen path straight to the parser.
				String file = ((JavaWaziCrossCallGraphWizard)getWizard()).openFileDialog(
						SWT.OPEN, 
						Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "dialog.title"), 
						new String[]{Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "json.extension")}, 
						new String[]{Messages.getString(JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage.class, "json.extension.text")});
				
				JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
				// Only keys present in the map overwrite fields, so a query holding just
				// "packages" and "callDepth" leaves class and method untouched. An empty map
				// changes nothing and skips validation.
				Map<String, String> map = jwqu.parseLoadedQueryJson(file);
				if(!map.isEmpty()) {
					if(map.containsKey("packages")) {
						packageCmb.setText(map.get("packages"));
					}
					if(map.containsKey("classes")) {
						classNameCmb.setText(map.get("classes"));
					}
					if(map.containsKey("methods")) {
						methodNameCmb.setText(map.get("methods"));
					}
					if(map.containsKey("callDepth")) {
						depthTxt.setText(map.get("callDepth"));
					}
					// Setting combo text in code fires no selection events, so no class or method
					// lists are loaded here; this call only updates the error marks for the loaded
					// values.
					validateValues(true);
				}
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gdb = new GridData(GridData.HORIZONTAL_ALIGN_END);
		minSize = loadQuery.computeSize( SWT.DEFAULT, SWT.DEFAULT, true);
		gdb.widthHint = Math.max( widthHint, minSize.x);
		loadQuery.setLayoutData(gdb);
		// Hands the root composite to the wizard as this page's control.
		setControl(composite);
	}

	/**
	 * Gets the pageName.
	 *
	 * @return the pageName
	 */
	public String getPageName() {
		return pageName;
	}

	/**
	 * Get Package.
	 * 
	 * @return package
	 */
	public String getPackages() {
		// Returns the raw combo text without trimming; each validator trims its own copy.
		return packageCmb.getText();
	}

	/**
	 * Get class name.
	 * 
	 * @return class name
	 */
	public String getClassNames() {
		return classNameCmb.getText();
	}

	/**
	 * Get method name.
	 * 
	 * @return method name
	 */
	public String getMethodNames() {
		return methodNameCmb.getText();
	}

	/**
	 * Get graph dept.
	 * 
	 * @return graph dept.
	 */
	public String getGraphDepth() {
		return depthTxt.getText();
	}

	/**
	 * Gets the packageCmb.
	 *
	 * @return the packageCmb
	 */
	public Combo getPackageCmb() {
		return packageCmb;
	}

	/**
	 * Gets the classNameCmb.
	 *
	 * @return the classNameCmb
	 */
	public Combo getClassNameCmb() {
		return classNameCmb;
	}

	/**
	 * Gets the methodNameCmb.
	 *
	 * @return the methodNameCmb
	 */
	public Combo getMethodNameCmb() {
		return methodNameCmb;
	}

	/**
	 * Gets the depthTxt.
	 *
	 * @return the depthTxt
	 */
	public Text getDepthTxt() {
		return depthTxt;
	}

	/**
	 * Gets the decoratorDepthTxt.
	 *
	 * @return the decoratorDepthTxt
	 */
	public ControlDecoration getDecoratorDepthTxt() {
		return decoratorDepthTxt;
	}

	/**
	 * Gets the decoratorMethodNameTxt.
	 *
	 * @return the decoratorMethodNameTxt
	 */
	public ControlDecoration getDecoratorMethodNameTxt() {
		return decoratorMethodNameCmb;
	}

	/**
	 * Gets the decoratorClassNameTxt.
	 *
	 * @return the decoratorClassNameTxt
	 */
	public ControlDecoration getDecoratorClassNameTxt() {
		return decoratorClassNameCmb;
	}
	
	/**
	 * Gets the decoratorPackageTxt.
	 *
	 * @return the decoratorPackageTxt
	 */
	public ControlDecoration getDecoratorPackageTxt() {
		return decoratorPackageCmb;
	}

	private void loadResourcesFromWazi(Resource.Type type){
		// Looks up the inventory service and the project the wizard stored under "projectInfo".
		// Every query is scoped by the project name, and class and method queries are also scoped
		// by the current combo text.
		IWaziProxyServiceFacade service =  (IWaziProxyServiceFacade) ServiceUtils.getService(IWaziProxyServiceFacade.class);
		ProjectInfo projectInfo = (ProjectInfo)((JavaWaziCrossCallGraphWizard) this.getWizard()).getData("projectInfo");
		
		List<Resource> waziResources = null;
		
		switch(type) {
			case RESOURCE_TYPE_PACKAGE:
				waziResources = service.postIventoryPackages(projectInfo.getName());
				break;
			case RESOURCE_TYPE_CLASS:
				// The combo text is passed exactly as shown, so the query depends on the selection
				// listeners having already stripped the label prefix.
				waziResources = service.postIventoryClasses(projectInfo.getName(), packageCmb.getText());
				break;
			case RESOURCE_TYPE_METHOD:
				waziResources = service.postIventoryMethods(projectInfo.getName(), packageCmb.getText(), classNameCmb.getText());
				break;
			default:
				break;
		}
		
		// A copy whose toArray is overridden to return display strings instead of Resource
		// objects, which is what lets the String[] casts below succeed. Each entry whose type
		// equals the requested level is written at its own index as "(library) id" or "(source)
		// id". The padding makes both prefixes ten characters long.
		List<Resource> resources = new ArrayList<Resource>(waziResources) {

			@Override
			public String[] toArray() {
				String[] arr = new String[this.size()];
				for (int i = 0; i < this.size(); i++) {
					if (this.get(i).getType().equals(type)) {
						if(this.get(i).getIsLibrary()) {
							arr[i] = new StringBuilder("(library) ").append(this.get(i).getId()).toString();
						} else {
							arr[i] = new StringBuilder("(source)  ").append(this.get(i).getId()).toString();
						}
					}
				}
				return arr;
			}
			
		};
		// The current text is read before setItems and written back afterwards, so replacing the
		// item list keeps what the user had typed or picked.
		String text = "";
		switch(type) {
			case RESOURCE_TYPE_PACKAGE:
				text = packageCmb.getText();
				packageCmb.setItems((String[])resources.toArray());
				packageCmb.setText(text);
				break;
			case RESOURCE_TYPE_CLASS:
				text = classNameCmb.getText();
				classNameCmb.setItems((String[])resources.toArray());
				classNameCmb.setText(text);
				break;
			case RESOURCE_TYPE_METHOD:
				text = methodNameCmb.getText();
				methodNameCmb.setItems((String[])resources.toArray());
				methodNameCmb.setText(text);
				break;
			default:
				break;
		}
	}
	
	/* (non-Javadoc)
	 * @see ICrossWizardPages#validateValues(boolean)
	 */
	public boolean validateValues( boolean displayDecorator ) {
		// All four checks run without short-circuiting, so one call refreshes every field's
		// decoration even when an earlier field fails.
		boolean hasPackage = validatePackageValue(displayDecorator);
		boolean hasClass = validateClassValue(displayDecorator);
		boolean hasMethod = false;
		boolean hasDepth = false;
		
		String methodName = getMethodNames();
		if( methodName != null) {
			methodName = methodName.trim();
			if(!methodName.isEmpty()){
				hasMethod =true;
				if(displayDecorator)
					getDecoratorMethodNameTxt().hide();
			} else {
				if(displayDecorator)
					getDecoratorMethodNameTxt().show();
			}
		} else {
			if(displayDecorator)
				getDecoratorMethodNameTxt().show();
		}
				
		// After trimming, the depth must parse as an integer of at least 1. " 5 " passes. "0" and
		// "-2" fail the range test. "abc" and "2.5" throw in Integer.valueOf and land in the
		// catch.
		String graphDepth = getGraphDepth();
		if( graphDepth != null) {
			graphDepth = graphDepth.trim();
			if(!graphDepth.isEmpty()){
				try{
					Integer depth = Integer.valueOf(graphDepth);
					if (depth >=1 ) {
						hasDepth = true;
						if(displayDecorator)
							getDecoratorDepthTxt().hide();
					} else {
						hasDepth = false;
						if(displayDecorator)
							getDecoratorDepthTxt().show();
					}
				} catch (NumberFormatException e) {
					hasDepth = false;
					if(displayDecorator)
						getDecoratorDepthTxt().show();
				}
			} else {
				if(displayDecorator)
					getDecoratorDepthTxt().show();
			}
		} else {
			if(displayDecorator)
				getDecoratorDepthTxt().show();
		}
		if(hasPackage && hasClass && hasMethod && hasDepth) {
			return true;
		}
		return false;
	}

	/**
	 * The only rule is that the text is non-blank after trimming. When displayDecorator is false
	 * the decoration is left as it was, which lets callers check without marking the field.
	 */
	private boolean validatePackageValue(boolean displayDecorator) {
		boolean hasPackage = false;
		String packageName = getPackages();
		if( packageName != null) {
			packageName= packageName.trim();
			if(!packageName.isEmpty()){
				hasPackage = true;
				if(displayDecorator)
					getDecoratorPackageTxt().hide();
			} else {
				if(displayDecorator)
					getDecoratorPackageTxt().show();
			}
		} else {
			if(displayDecorator)
				getDecoratorPackageTxt().show();
		}
		return hasPackage;
	}
	
	/**
	 * The same rule as validatePackageValue, applied to the class combo and its decoration.
	 */
	private boolean validateClassValue(boolean displayDecorator) {
		boolean hasClass = false;
		String className = getClassNames();
		if( className != null) {
			className = className.trim();
			if(!className.isEmpty()){
				hasClass = true;
				if(displayDecorator)
					getDecoratorClassNameTxt().hide();
			} else {
				if(displayDecorator)
					getDecoratorClassNameTxt().show();
			}
		} else {
			if(displayDecorator)
				getDecoratorClassNameTxt().show();
		}
		return hasClass;
	}
	
	@Override
	public IWizardPage getNextPage() {		
		// Frame 0 of the stack trace is getStackTrace and frame 1 is this method, so frame 2 is
		// the caller. Only a caller named nextPressed makes validation show decorations; any other
		// caller asking for the next page is checked silently.
		boolean isNextPressed = "nextPressed"
				.equalsIgnoreCase(Thread.currentThread().getStackTrace()[2].getMethodName());
		
		// Valid values are pushed to the summary page, found by its page name, before the wizard
		// moves on. Invalid values return this page, which keeps the wizard where it is.
		if( validateValues(isNextPressed) ) {
			JavaWaziCrossCallGraphAnalysisWizardSummaryPage summaryPage = (JavaWaziCrossCallGraphAnalysisWizardSummaryPage) getWizard().getPage( "wizard.summary.page.name");
			summaryPage.setPackages(getPackages());
			summaryPage.setClassNames(getClassNames());
			summaryPage.setMethodNames(getMethodNames());
			summaryPage.setGraphDepth(getGraphDepth());
			return super.getNextPage();
		}
		
		return this;
	}

	/**
	 * Returns null when the key was never registered, which registerImage uses to detect the first
	 * call.
	 */
	private Image getImage( String key ){
		return Activator.getDefault().getImageRegistry().get( key );
	}

	/**
	 * The image registry belongs to the plug-in activator and outlives this page, and
	 * ImageRegistry.put rejects a key that is already present. Checking first means only the first
	 * page constructed registers the icon, and later constructions reuse it.
	 */
	private void registerImage( String key, String descriptorPath ) {
		Image img = getImage( key);
		if( img == null ) {
			Activator.getDefault().getImageRegistry().put( key, getImageDescriptor( descriptorPath));
		}
	}

	private ImageDescriptor getImageDescriptor(String path) {
		return Activator.getImageDescriptor(path);
	}

}
