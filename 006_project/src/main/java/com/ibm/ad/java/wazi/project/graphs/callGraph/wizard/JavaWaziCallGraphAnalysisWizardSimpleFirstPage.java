/*
 * Builds the first page of the call graph wizard, where the user picks a package, class and method
 * and enters a call depth. The three combos form a chain. Choosing or refreshing a package fetches
 * its classes from the IWaziProxyServiceFacade service, choosing a class fetches its methods, and
 * emptying an upper combo clears the ones below it. Fetched items carry a ten-character source or
 * library label that the selection listeners strip off again. validateValues checks all four
 * inputs and toggles their error markers, and getNextPage passes the values to the summary page
 * only when they pass, so the wizard must supply a "projectInfo" data entry and that page.
 */
package com.ibm.ad.java.wazi.project.graphs.callGraph.wizard;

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

public class JavaWaziCallGraphAnalysisWizardSimpleFirstPage extends WizardPage implements IWizardPages, ICallgraphValues {

    public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
            + "Licensed Materials - Property of Example Vendor" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "5737-B16" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "© Copyright Example Vendor 2003, 2023." + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "restricted by GSA ADP Schedule Contract with Example Vendor." + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "\n"; //$NON-NLS-1$

    /**
     * Kept separately and returned by getPageName, which overrides the WizardPage version.
     */
    private String pageName;

    /**
     * One instance serves each of the three refresh buttons. The resource type fixed at
     * construction decides which combo is reloaded and which upper combos must be filled first,
     * since the class and method queries take the package and class text as arguments.
     */
    class RefreshButtonSelectionListener implements SelectionListener {

        private Resource.Type resourceType;
        
        public RefreshButtonSelectionListener(Resource.Type resourceType) {
            this.resourceType = resourceType;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {

            // A class list needs a package; validatePackageValue(true) also shows the package
            // marker when the text is blank, so the user sees why nothing loaded.
            if (resourceType == Resource.Type.RESOURCE_TYPE_CLASS) {
                if (validatePackageValue(true)) {
                    loadResourcesFromWazi(resourceType);
                }
            }
            else if ( resourceType == Resource.Type.RESOURCE_TYPE_METHOD) {
                // Methods are queried by package and class, so both must be non-blank; the &&
                // stops at the first failure, so with a blank package the class marker is left as
                // it was.
                if (JavaWaziCallGraphAnalysisWizardSimpleFirstPage.this.validatePackageValue(true)
                        && JavaWaziCallGraphAnalysisWizardSimpleFirstPage.this.validateClassValue(true)) {
                    loadResourcesFromWazi(resourceType);
                }
            }
            else {
                // Package lists depend only on the project, so they reload without any check.
                loadResourcesFromWazi(resourceType);
            }

        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) { }
    }

    private Combo packageCombo;

    private Combo classNameCombo;

    /**
     * Holds the method names; it is a Combo like the other two fields, not a Text.
     */
    private Combo methodNameTxt;

    /**
     * Free-text depth that validateValues requires to be an integer of at least 1; createControl
     * starts it at 3.
     */
    private Text depthTxt;

    /**
     * The four markers are created hidden in createControl and are shown or hidden by the
     * validators only when these are called with displayDecorator true.
     */
    private ControlDecoration decoratorDepthTxt;

    private ControlDecoration decoratorMethodNameTxt;

    private ControlDecoration decoratorClassNameTxt;

    private ControlDecoration decoratorPackageCombo;

    /**
     * Optional preset; when non-null, createControl copies its package, class and method names
     * into the combos. Only the second constructor sets it, so with the first one the combos start
     * empty.
     */
    private JavaWaziResource inventoryInput;

    public JavaWaziCallGraphAnalysisWizardSimpleFirstPage(String pageName) {
        super(pageName);
        this.pageName = pageName;
        setTitle(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "page.title")); //$NON-NLS-1$
        setDescription(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "page.description")); //$NON-NLS-1$
        // registerImage adds the icon to the plugin's shared registry only when the key is absent,
        // because JFace's ImageRegistry.put rejects a key that is already in use and this page may
        // be built more than once.
        this.registerImage("refreshBtnKey", "icons/refresh_16x16.png"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public JavaWaziCallGraphAnalysisWizardSimpleFirstPage(String pageName,
            JavaWaziResource inventoryInput) {
        super(pageName);
        this.pageName = pageName;
        setTitle(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "page.title")); //$NON-NLS-1$
        setDescription(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "page.description")); //$NON-NLS-1$
        this.registerImage("refreshBtnKey", "icons/refresh_16x16.png"); //$NON-NLS-1$ //$NON-NLS-2$
        this.inventoryInput = inventoryInput;
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        composite.setLayoutData(data);

        GridLayout layout = new GridLayout();
        layout.marginTop = 10;
        layout.marginLeft = 5;
        // Three columns per row: label, input, refresh button. The group below reuses this same
        // GridLayout instance, so it gets the same margins and column count.
        layout.numColumns = 3;
        composite.setLayout(layout);

        // group
        Group group = new Group(composite, SWT.NONE);
        group.setLayout(layout);
        group.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "group.txt")); //$NON-NLS-1$
        GridData groupData = new GridData();
        groupData.grabExcessHorizontalSpace = true;
        groupData.grabExcessVerticalSpace = true;
        groupData.horizontalAlignment = SWT.FILL;
        groupData.verticalAlignment = SWT.FILL;
        group.setLayoutData(groupData);

        // row 1
        Label label = new Label(group, SWT.NONE);
        label.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "package.txt.label")); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        packageCombo = new Combo(group, SWT.BORDER | SWT.DROP_DOWN | SWT.MULTI);
        // The prefill runs before the listeners are attached, so it triggers no loading or
        // clearing.
        if (inventoryInput != null) {
            packageCombo.setText(inventoryInput.getPackageName());
        }
        // Emptying the package text clears class and method, whose lists belonged to the old
        // package. The null checks are needed because loadResourcesFromWazi, later in this row,
        // sets the package combo's text before the class and method combos exist.
        packageCombo.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {

                if (e.getSource() != null && (e.getSource() instanceof Combo)) {
                    String text = ((Combo)e.getSource()).getText();
                    if (text != null) {
                        text = text.trim();

                        if (text.isEmpty()) {

                            if (classNameCombo != null) {
                                classNameCombo.setText("");
                                classNameCombo.removeAll();
                            }
                            if (methodNameTxt != null) {
                                methodNameTxt.setText("");
                                methodNameTxt.removeAll();
                            }
                        }
                    }
                }
            }
        });
        packageCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // The selected item carries its label, for example "(source)  org.example.util" or
                // "(library) org.example.io"; both labels are ten characters long, so
                // substring(10) leaves just the package name in the combo.
                String value = getPackages();
                if (value.startsWith("(source)") || value.startsWith("(library)")) {
                    value = value.substring(10, value.length());
                    packageCombo.setText(value);
                }

                // A new package makes the class list stale, so it is emptied before the classes of
                // the chosen package are fetched; the method list is cleared afterwards for the
                // same reason.
                classNameCombo.setText("");
                classNameCombo.removeAll();

                if (validatePackageValue(true)) {
                    loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_CLASS);
                }

                methodNameTxt.setText("");
                methodNameTxt.removeAll();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

                // nothing
            }
        });
        GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
        packageCombo.setLayoutData(comboData);

        // The standard JFace error image is shared by all four markers.
        final Image image = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
        this.decoratorPackageCombo = new ControlDecoration(packageCombo, SWT.RIGHT);
        this.decoratorPackageCombo.setDescriptionText(
                Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "validation.error.for.string")); //$NON-NLS-1$
        this.decoratorPackageCombo.setImage(image);
        this.decoratorPackageCombo.hide();

        Button refresh = new Button(group, SWT.PUSH);
        refresh.setImage(getImage("refreshBtnKey")); //$NON-NLS-1$
        refresh.setToolTipText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "refresh.btn.label")); //$NON-NLS-1$
        refresh.setEnabled(true);
        refresh.addSelectionListener(new RefreshButtonSelectionListener(Resource.Type.RESOURCE_TYPE_PACKAGE));
        GridData buttonData = new GridData();
        // The button is as wide as the standard dialog button width or its own preferred width,
        // whichever is larger; the other two refresh buttons reuse this width hint.
        int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
        Point minSize = refresh.computeSize(
                SWT.DEFAULT, SWT.DEFAULT, true);
        buttonData.widthHint = Math.max(widthHint, minSize.x);
        refresh.setLayoutData(buttonData);

        // Packages are fetched as soon as the package combo exists. This must stay after
        // packageCombo is created; the package case touches only that combo, so the class and
        // method combos may still be null here.
        loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_PACKAGE);

        // row 2
        label = new Label(group, SWT.NONE);
        label.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "class.txt.label")); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        classNameCombo = new Combo(group, SWT.BORDER | SWT.DROP_DOWN | SWT.MULTI);
        if (inventoryInput != null) {
            classNameCombo.setText(inventoryInput.getClassName());
        }
        // Emptying the class text clears the method combo, whose items were fetched for that
        // class.
        classNameCombo.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {

                if (e.getSource() != null && (e.getSource() instanceof Combo)) {
                    String text = ((Combo)e.getSource()).getText();
                    if (text != null) {
                        text = text.trim();

                        if (text.isEmpty()) {

                            if (methodNameTxt != null) {
                                methodNameTxt.setText("");
                                methodNameTxt.removeAll();
                            }
                        }
                    }
                }
            }
        });
        classNameCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // Strips the same ten-character label as for packages. The method list is then
                // reset and reloaded for the chosen package and class, but only if both are
                // non-blank.
                String value = getClassNames();
                if (value.startsWith("(source)") || value.startsWith("(library)")) {
                    value = value.substring(10, value.length());
                    classNameCombo.setText(value);
                }

                methodNameTxt.setText("");
                methodNameTxt.removeAll();

                if (validatePackageValue(true) && validateClassValue(true)) {
                    loadResourcesFromWazi(Resource.Type.RESOURCE_TYPE_METHOD);
                }

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

                // nothing
            }
        });
        classNameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        this.decoratorClassNameTxt = new ControlDecoration(classNameCombo, SWT.RIGHT);
        this.decoratorClassNameTxt.setDescriptionText(
                Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "validation.error.for.string")); //$NON-NLS-1$
        this.decoratorClassNameTxt.setImage(image);
        this.decoratorClassNameTxt.hide();

        refresh = new Button(group, SWT.PUSH);
        refresh.setImage(getImage("refreshBtnKey")); //$NON-NLS-1$
        refresh.setToolTipText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "refresh.btn.label")); //$NON-NLS-1$
        refresh.setEnabled(true);
        refresh.addSelectionListener(new RefreshButtonSelectionListener(Resource.Type.RESOURCE_TYPE_CLASS));
        // Fixes this button's width to the hint computed for the first refresh button.
        refresh.setLayoutData(new GridData(buttonData.widthHint, SWT.DEFAULT));

        // rown 3
        label = new Label(group, SWT.NONE);
        label.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "method.txt.label")); //$NON-NLS-1$
        label.setLayoutData(new GridData());
        methodNameTxt = new Combo(group, SWT.BORDER | SWT.DROP_DOWN | SWT.MULTI);
        if (inventoryInput != null) {
            methodNameTxt.setText(inventoryInput.getMethodName());
        }
        // Choosing a method only strips the label; nothing else depends on the method combo.
        methodNameTxt.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                String value = getMethodNames();
                if (value.startsWith("(source)") || value.startsWith("(library)")) {
                    methodNameTxt.setText(value.substring(10, value.length()));
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

                // nothing
            }
        });
        methodNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        this.decoratorMethodNameTxt = new ControlDecoration(methodNameTxt, SWT.RIGHT);
        this.decoratorMethodNameTxt.setDescriptionText(
                Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "validation.error.for.string")); //$NON-NLS-1$
        this.decoratorMethodNameTxt.setImage(image);
        this.decoratorMethodNameTxt.hide();

        refresh = new Button(group, SWT.PUSH);
        refresh.setImage(getImage("refreshBtnKey")); //$NON-NLS-1$
        refresh.setToolTipText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "refresh.btn.label")); //$NON-NLS-1$
        refresh.setEnabled(true);
        refresh.addSelectionListener(new RefreshButtonSelectionListener(Resource.Type.RESOURCE_TYPE_METHOD));
        refresh.setLayoutData(new GridData(buttonData.widthHint, SWT.DEFAULT));

        // Rown 4
        label = new Label(group, SWT.NONE);
        label.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "depth.txt.label")); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        depthTxt = new Text(group, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
        depthTxt.setEditable(true);
        // Default depth; the field accepts any text, and validateValues rejects anything that is
        // not an integer of at least 1.
        depthTxt.setText("3"); //$NON-NLS-1$
        depthTxt.setLayoutData(new GridData(50, 20));

        this.decoratorDepthTxt = new ControlDecoration(depthTxt, SWT.RIGHT);
        this.decoratorDepthTxt.setDescriptionText(
                Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "validation.error.for.integer")); //$NON-NLS-1$
        this.decoratorDepthTxt.setImage(image);
        this.decoratorDepthTxt.hide();

        // These two blank labels fill the third cell of the depth row and the first cell of the
        // next row, so the load button lands in the middle column, pushed to its right edge by
        // HORIZONTAL_ALIGN_END.
        label = new Label(group, SWT.NONE);
        label.setText(""); //$NON-NLS-1$
        label.setLayoutData(new GridData());
        label = new Label(group, SWT.NONE);
        label.setText(""); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        Button loadQuery = new Button(group, SWT.PUSH);
        loadQuery.setText(Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "loadQuery.btn.label")); //$NON-NLS-1$
        loadQuery.setEnabled(true);
        loadQuery.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // The file path comes from the owning wizard's file dialog, filtered to the JSON
                // extension taken from the messages.
                JavaWaziCallGraphWizard mainWizard = (JavaWaziCallGraphWizard) getWizard();
                String file = mainWizard.openFileDialog(SWT.OPEN, Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class,
                        "dialog.title"), new String[] {
                                Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "json.extension")
                }, new String[] {
                        Messages.getString(JavaWaziCallGraphAnalysisWizardSimpleFirstPage.class, "json.extension.text")
                });

                JavaWaziQueryUtils queryUtils = new JavaWaziQueryUtils();
                // Each key found in the parsed map overwrites one field, a missing key leaves its
                // field unchanged, and an empty map changes nothing. Package is set before class
                // and class before method, because the modify listeners clear the lower combos
                // whenever an upper one is set to blank text.
                Map<String, String> map = queryUtils.parseLoadedQueryJson(file);
                if (!map.isEmpty()) {
                    if (map.containsKey("packages")) { //$NON-NLS-1$
                        packageCombo.setText(map.get("packages")); //$NON-NLS-1$
                    }
                    if (map.containsKey("classes")) { //$NON-NLS-1$
                        classNameCombo.setText(map.get("classes")); //$NON-NLS-1$
                    }
                    if (map.containsKey("methods")) { //$NON-NLS-1$
                        methodNameTxt.setText(map.get("methods")); //$NON-NLS-1$
                    }
                    if (map.containsKey("callDepth")) { //$NON-NLS-1$
                        depthTxt.setText(map.get("callDepth")); //$NON-NLS-1$
                    }

                    // Revalidates with markers on, so any loaded field that is blank or has a bad
                    // depth is flagged at once; the combos' item lists are not refetched here.
                    JavaWaziCallGraphAnalysisWizardSimpleFirstPage.this.validateValues(true);
                }

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

                // Nothing

            }
        });
        buttonData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        minSize = loadQuery.computeSize(
                SWT.DEFAULT, SWT.DEFAULT, true);
        buttonData.widthHint = Math.max(widthHint, minSize.x);
        loadQuery.setLayoutData(buttonData);

        this.setControl(composite);
    }

    @Override
    public String getPageName() {

        return this.pageName;
    }

    /**
     * These four values are read live from the widgets and feed both the validators and the
     * summary page.
     */
    @Override
    public String getPackages() {

        return packageCombo.getText();
    }

    @Override
    public String getClassNames() {

        return classNameCombo.getText();
    }

    @Override
    public String getMethodNames() {

        return methodNameTxt.getText();
    }

    @Override
    public String getGraphDepth() {

        return this.depthTxt.getText();
    }

    /**
     * The widget and marker getters return null until createControl has built the controls.
     */
    public Combo getPackageCmb() {

        return packageCombo;
    }

    public Combo getClassNameCmb() {

        return classNameCombo;
    }

    public Combo getMethodNameCmb() {

        return methodNameTxt;
    }

    public Text getDepthTxt() {

        return depthTxt;
    }

    public ControlDecoration getDecoratorDepthTxt() {

        return decoratorDepthTxt;
    }

    public ControlDecoration getDecoratorMethodNameTxt() {

        return decoratorMethodNameTxt;
    }

    public ControlDecoration getDecoratorClassNameTxt() {

        return decoratorClassNameTxt;
    }

    public ControlDecoration getDecoratorPackageTxt() {

        return decoratorPackageCombo;
    }

    /**
     * Loads the resources of the given type from the Wazi service into the matching combo,
     * keeping the text currently typed in it.
     * 
     * @param type
     */
    private void loadResourcesFromWazi(Resource.Type type) {

        // The service is looked up on each call. The project name comes from the wizard's
        // "projectInfo" data, which must already be set when createControl runs, since that method
        // loads the packages at once.
        IWaziProxyServiceFacade service = (IWaziProxyServiceFacade) ServiceUtils.getService(IWaziProxyServiceFacade.class);
        ProjectInfo projectInfo = (ProjectInfo) ((JavaWaziCallGraphWizard) getWizard()).getData("projectInfo"); //$NON-NLS-1$

        List<Resource> waziResources = null;

        // The class and method queries pass the current combo text, so they use whatever the user
        // has typed or selected at the moment of the call.
        switch (type) {
        case RESOURCE_TYPE_PACKAGE:
            waziResources = service.postIventoryPackages(projectInfo.getName());
            break;
        case RESOURCE_TYPE_CLASS:
            waziResources = service.postIventoryClasses(projectInfo.getName(), packageCombo.getText());
            break;
        case RESOURCE_TYPE_METHOD:
            waziResources = service.postIventoryMethods(projectInfo.getName(), packageCombo.getText(), classNameCombo.getText());
            break;
        default:
            break;
        }

        // The anonymous subclass overrides only the no-argument toArray, so that each item the
        // combos show carries its label. Only resources whose type equals the requested type
        // receive a label.
        List<Resource> resources = new ArrayList<Resource>(waziResources) {

            // Labels each resource with a 10-character "(library) " or "(source)  " prefix
            @Override
            public String[] toArray() {

                String[] arr = new String[this.size()];
                for (int i = 0; i < this.size(); i++) {
                    if (this.get(i).getType().equals(type)) {
                        if (this.get(i).getIsLibrary()) {
                            arr[i] = "(library) " + this.get(i).getId();
                        }
                        else {
                            arr[i] = "(source)  " + this.get(i).getId();
                        }
                    }
                }
                return arr;
            }
        };

        String text = ""; //$NON-NLS-1$

        switch (type) {
        case RESOURCE_TYPE_PACKAGE:
            text = packageCombo.getText();
            // The cast to String[] holds because toArray is overridden above to build a String
            // array. The text is saved first and restored afterwards because setItems replaces the
            // list under it.
            packageCombo.setItems((String[]) resources.toArray());
            packageCombo.setText(text);
            break;
        case RESOURCE_TYPE_CLASS:
            text = classNameCombo.getText();
            classNameCombo.setItems((String[]) resources.toArray());
            classNameCombo.setText(text);
            break;
        case RESOURCE_TYPE_METHOD:
            text = methodNameTxt.getText();
            methodNameTxt.setItems((String[]) resources.toArray());
            methodNameTxt.setText(text);
            break;
        default:
            break;
        }
    }

    /**
     * Every check runs without stopping at the first failure, so with displayDecorator true all
     * four markers are updated in one pass; the result is true only when all four pass.
     */
    @Override
    public boolean validateValues(boolean displayDecorator) {

        boolean hasPackage = false;
        boolean hasClass = false;
        boolean hasMethod = false;
        boolean hasDepth = false;

        hasPackage = this.validatePackageValue(displayDecorator);
        hasClass = this.validateClassValue(displayDecorator);

        // A method name counts as present when it is non-blank after trimming; it is not compared
        // with the fetched method list.
        String methodName = this.getMethodNames();
        if (methodName != null) {
            methodName = methodName.trim();

            if (!methodName.isEmpty()) {
                hasMethod = true;
                if (displayDecorator) {
                    this.getDecoratorMethodNameTxt().hide();
                }
            }
            else {
                if (displayDecorator) {
                    this.getDecoratorMethodNameTxt().show();
                }
            }
        }
        else {
            if (displayDecorator) {
                this.getDecoratorMethodNameTxt().show();
            }
        }

        // Depth examples: " 4 " trims to 4 and passes; "0" or "-2" parse but fail the minimum of
        // 1; "abc", "2.5" or a number beyond int range throw NumberFormatException and fail; blank
        // text fails.
        String graphDepth = this.getGraphDepth();
        if (graphDepth != null) {
            graphDepth = graphDepth.trim();

            if (!graphDepth.isEmpty()) {
                try {
                    Integer depth = Integer.valueOf(graphDepth);
                    if (depth.intValue() >= 1) {
                        hasDepth = true;
                        if (displayDecorator) {
                            this.getDecoratorDepthTxt().hide();
                        }
                    }
                    else {
                        hasDepth = false;
                        if (displayDecorator) {
                            this.getDecoratorDepthTxt().show();
                        }
                    }
                }
                catch (NumberFormatException e) {
                    hasDepth = false;
                    if (displayDecorator) {
                        this.getDecoratorDepthTxt().show();
                    }
                }
            }
            else {
                if (displayDecorator) {
                    this.getDecoratorDepthTxt().show();
                }

            }
        }
        else {
            if (displayDecorator) {
                this.getDecoratorDepthTxt().show();
            }
        }

        if (hasPackage && hasClass && hasMethod && hasDepth) {
            return true;
        }

        return false;

    }

    /**
     * Non-blank after trimming counts as valid, without comparing it to the fetched package list.
     * With displayDecorator false only the result is computed and the marker is left as it was.
     */
    private boolean validatePackageValue(boolean displayDecorator) {

        boolean hasPackage = false;
        String packageName = this.getPackages();
        if (packageName != null) {
            packageName = packageName.trim();
            if (!packageName.isEmpty()) {
                hasPackage = true;
                if (displayDecorator) {
                    this.getDecoratorPackageTxt().hide();
                }
            }
            else {
                if (displayDecorator) {
                    this.getDecoratorPackageTxt().show();
                }
            }
        }
        else {
            if (displayDecorator) {
                this.getDecoratorPackageTxt().show();
            }
        }
        return hasPackage;
    }

    /**
     * Same rule as validatePackageValue, applied to the class combo and its marker.
     */
    private boolean validateClassValue(boolean displayDecorator) {

        boolean hasClass = false;
        String className = this.getClassNames();
        if (className != null) {
            className = className.trim();
            if (!className.isEmpty()) {
                hasClass = true;
                if (displayDecorator) {
                    this.getDecoratorClassNameTxt().hide();
                }
            }
            else {
                if (displayDecorator) {
                    this.getDecoratorClassNameTxt().show();
                }
            }
        }
        else {
            if (displayDecorator) {
                this.getDecoratorClassNameTxt().show();
            }
        }
        return hasClass;
    }

    @Override
    public IWizardPage getNextPage() {

        // Validation decorators are shown only when this call comes from the wizard's "next" action.
        boolean isNextPressed = "nextPressed".equalsIgnoreCase(Thread.currentThread().getStackTrace()[2].getMethodName()); //$NON-NLS-1$

        if (this.validateValues(isNextPressed)) {
            // Values are pushed to the summary page, found by its page name, only after they pass;
            // a failed check returns this page, so the wizard stays on it.
            JavaWaziCallGraphAnalysisWizardSummaryPage summaryPage = (JavaWaziCallGraphAnalysisWizardSummaryPage) this.getWizard()
                    .getPage("wizard.summary.page.name"); //$NON-NLS-1$
            summaryPage.setPackages(this.getPackages());
            summaryPage.setClassNames(this.getClassNames());
            summaryPage.setMethodNames(this.getMethodNames());
            summaryPage.setGraphDepth(this.getGraphDepth());
            return super.getNextPage();
        }

        return this;
    }

    // Images
    private Image getImage(String key) {

        // Returns null for a key that is not registered, which registerImage uses to decide
        // whether to add the image.
        return Activator.getDefault().getImageRegistry().get(key);
    }

    private void registerImage(String key,
            String descriptorPath) {

        Image img = this.getImage(key);
        if (img == null) {
            Activator.getDefault().getImageRegistry().put(key, this.getImageDescriptor(descriptorPath));
        }
    }

    private ImageDescriptor getImageDescriptor(String path) {

        // Resolves the icon path through the plugin activator, which supplies the descriptor
        // stored in the registry.
        return Activator.getImageDescriptor(path);
    }

}
