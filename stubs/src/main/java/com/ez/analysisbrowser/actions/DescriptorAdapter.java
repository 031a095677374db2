/*
 * Keeps an analysis type, name, image and an action field that subclasses assign.
 */
package com.ez.analysisbrowser.actions;

import com.ez.workspace.analysis.EZAnalysisType;
import org.eclipse.jface.resource.ImageDescriptor;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class DescriptorAdapter implements IActionDescriptor {

    protected IAction action;

    private final EZAnalysisType analysisType;

    private String name;

    private ImageDescriptor imageDescriptor;

    public DescriptorAdapter(EZAnalysisType analysisType) {
        this.analysisType = analysisType;
    }

    public EZAnalysisType getAnalysisType() {
        return analysisType;
    }

    public IAction getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageDescriptor(ImageDescriptor imageDescriptor) {
        this.imageDescriptor = imageDescriptor;
    }
}
