/*
 * Decides which explore views a project offers and keeps one paginated handler for each accepted
 * view type. The constructor reads the project info from the descriptor state's data map. When it
 * is absent there, it uses the first EZSourceProjectInputType in the analysis inputs; if it is
 * still null, the constructor logs an error and registers nothing. Otherwise a method, class or
 * package handler is chosen from the keys in the data map and kept only if getProjectDependentInfo
 * accepts its type. Callers read the sorted entries with getTypes, fetch handlers by type with
 * getProvider and finish with close.
 */
package com.ibm.ad.java.wazi.project.explore;

import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.mainframe.model.ProjectInfo;
import com.ibm.ad.java.wazi.project.constants.Constants;
import com.ibm.ad.java.wazi.project.explore.data.impl.JWAbstractPaginatedHandler;
import com.ibm.ad.java.wazi.project.explore.data.impl.NoDataHandler;
import com.ibm.ad.java.wazi.project.explore.data.impl.handlers.ClassPaginatedHandler;
import com.ibm.ad.java.wazi.project.explore.data.impl.handlers.MethodPaginatedHandler;
import com.ibm.ad.java.wazi.project.explore.data.impl.handlers.PackagePaginatedHandler;
import com.ibm.ad.java.wazi.project.internal.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public class DataSourceModel {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5737-B16\n"
			+ "© Copyright IBM Corp. 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$ 
	
	private static final Logger L = LoggerFactory.getLogger(DataSourceModel.class);

	private JavaWaziProjectExploreDescriptor descriptor;
	// handled types
	public static final int NO_DATA = -1; // no data selected; displays default info

	public static final int JAVAWAZI_PACKAGE = 0; // show all packages found in application
	public static final int JAVAWAZI_CLASS = 1; // show all classes found in application
	public static final int JAVAWAZI_METHOD = 2; // show all methods found in application

	/**
	 * These fields are static, so one value is shared by every instance and every caller.
	 */
	public static String packageName = null;
	public static String className = null;
	public static String methodName = null;

	/**
	 * Maps a type constant to its handler. The entries list holds one TypeEntry for each accepted
	 * type, added at the same point as its handler.
	 */
	private Map<Integer, JWAbstractPaginatedHandler> handlers;
	private List<TypeEntry> entries;

	public DataSourceModel(JavaWaziProjectExploreDescriptor descriptor) {
		handlers = new HashMap<>();
		entries = new ArrayList<>();
		this.descriptor = descriptor;

		Map<String, Object> data = descriptor.getState().getData();

		ProjectInfo pi = (ProjectInfo) data.get("projectinfo");
		List inputs = (List) data.get("ANALYSIS_TYPE_INPUTS");

		// This lookup runs only when the data map has no project info but does have analysis
		// inputs.
		if (pi == null && inputs != null)
			// where the source analysis has not been refreshed, thus the project
			// info is not already available in data
			for (Object inpObj : inputs)
				if (inpObj instanceof EZSourceProjectInputType) {
					EZSourceProjectInputType inp = (EZSourceProjectInputType) inpObj;
					pi = (ProjectInfo) inp.getProperty("PROJECT_INFO");
					// The first matching input ends the search, even if its "PROJECT_INFO"
					// property is null.
					break;
				}

		// With no project info, no handler or entry is added: hasTypes returns false and
		// getProvider returns null for every type.
		if (pi == null)
			L.error("insufficient information to create project model. Please report this!"); //$NON-NLS-1$
		// a project was not detected ; log an error
		else
			registerHandlers(pi, data);
	}

	private void registerHandlers(ProjectInfo pi, Map<String, Object> data) {
		registerHandler(pi, "", NO_DATA, new NoDataHandler());

		// A "class" key takes precedence over "package". With both keys the method view is chosen,
		// with only "package" the class view, and with neither the package view.
		if (data.containsKey("class")) {
			registerHandler(pi, Messages.getString(DataSourceModel.class, "exploreResource.javawaziMethod.type"),
					JAVAWAZI_METHOD, new MethodPaginatedHandler(pi,
							Messages.getString(DataSourceModel.class, "exploreResource.method.javawazi"), //$NON-NLS-1$
							descriptor, JAVAWAZI_METHOD));

		} else if (data.containsKey("package")) {
			registerHandler(pi, Messages.getString(DataSourceModel.class, "exploreResource.javawaziClass.type"),
					JAVAWAZI_CLASS, new ClassPaginatedHandler(pi,
							Messages.getString(DataSourceModel.class, "exploreResource.class.javawazi"), //$NON-NLS-1$
							descriptor, JAVAWAZI_CLASS));

		} else {
			registerHandler(pi, Messages.getString(DataSourceModel.class, "exploreResource.javawaziPackage.type"),
					JAVAWAZI_PACKAGE, new PackagePaginatedHandler(pi,
							Messages.getString(DataSourceModel.class, "exploreResource.package.javawazi"), //$NON-NLS-1$
							0));
		}

	}

	private void registerHandler(ProjectInfo pi, String description, int type, JWAbstractPaginatedHandler handler) {

		// Element [0] decides whether the type is registered at all. Element [1] is copied to the
		// entry's default flag, and getProjectDependentInfo never sets it, so it stays false.
		boolean[] pdi = getProjectDependentInfo(pi, type);
		if (pdi[0]) {
			handlers.put(type, handler);
			TypeEntry entry = new TypeEntry(description, type);
			entry.setDefault(pdi[1]);
			entries.add(entry);
		}
	}

	/**
	 * Determines if an option should be made available. The method returns an array
	 * of 2 booleans:
	 * <p>
	 * <code>isAccepted = [0]
	 * <br>isDefault = [1]</code>
	 * </p>
	 */
	private boolean[] getProjectDependentInfo(ProjectInfo pi, int type) {
		boolean[] accept = new boolean[2]; // [0] isAccepted [1] isDefault

		List list = (List) pi.getInfo().get("languages");
		// For the three view types the "environment" entry must be present, because equals is
		// called on it.
		String environment = (String) pi.getInfo().get("environment");

		switch (type) {
		case JAVAWAZI_PACKAGE:
		case JAVAWAZI_CLASS:
		case JAVAWAZI_METHOD:
			if (environment.equals(Constants.JAVA_ENVIRONMENT)) {
				accept[0] = true;
			}

			break;
		// Any other type, NO_DATA included, leaves both flags false and so is never registered.
		default:
			break;
		}

		return accept;
	}
	
	public List<TypeEntry> getTypes() {
		// Sorts a copy in TypeEntry's natural order and leaves the stored list in insertion order.
		List<TypeEntry> types = new ArrayList<>(entries);
		Collections.sort(types);
		return types;
	}

	public boolean hasTypes() {
		// Returns true once at least one type has been accepted.
		return entries.size() == 0 ? false : true;
	}

	public JWAbstractPaginatedHandler getProvider(int type) {
		// Returns null for a type that was never accepted.
		return handlers.get(Integer.valueOf(type));
	}

	public void close() {

		// Only handlers that were started and are not yet stopped are closed, so calling close
		// again skips handlers already stopped.
		for (JWAbstractPaginatedHandler dp : handlers.values())
			if (dp.isStarted() && !dp.isStopped())
				dp.close();

	}
}
