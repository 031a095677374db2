package com.ez.common.ui;

import org.eclipse.jface.resource.ImageDescriptor;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface ImageDescriptorProvider {

    ImageDescriptor getImageDescriptor(String image);
}
