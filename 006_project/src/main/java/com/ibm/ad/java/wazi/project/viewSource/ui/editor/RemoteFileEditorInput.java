/*
 * Wraps source text already fetched as read-only editor input. The constructor passes content,
 * encoding and name to an InputStreamStorage, and the editor reads the text back through
 * getStorage. The name and tooltip become the editor's title and hover text.
 */
package com.ibm.ad.java.wazi.project.viewSource.ui.editor;

import com.ibm.ad.java.wazi.project.viewSource.stream.InputStreamStorage;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

/**
 * Editor input for a source file read from the Wazi proxy service: read only, held in memory.
 */
public class RemoteFileEditorInput implements IStorageEditorInput {

	private InputStreamStorage storage;

	private String name;

	private String tooltip;

	public RemoteFileEditorInput(String name, String content, String encoding, String tooltip) {
		this.storage = new InputStreamStorage(content, encoding, name);
		this.name = name;
		this.tooltip = tooltip;
	}

	@Override
	public IStorage getStorage() {
		return storage;
	}

	@Override
	public boolean exists() {
		// Always true, because the content is held in memory and there is no file for the editor
		// to look for.
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPersistableElement getPersistable() {
		// With no persistable element, the workbench cannot save this input and restore the editor
		// later.
		return null;
	}

	@Override
	public String getToolTipText() {
		return tooltip;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
