package com.ez.workspace.analysis.graph.mouseHook;

import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSENode;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class WUMouseActionsHookAdapter {

    public abstract static class NodeAction extends Action {

        protected TSENode node;

        public NodeAction(WUMouseActionsHookAdapter hook) {
        }

        public void setNode(TSENode node) {
            this.node = node;
        }

        public abstract void execute(IProgressMonitor monitor);

        @Override
        public void run() {
            execute(new NullProgressMonitor());
        }
    }

    public abstract static class EdgeAction extends Action {

        protected TSEEdge edge;

        public EdgeAction(WUMouseActionsHookAdapter hook) {
        }

        public void setNode(TSEEdge edge) {
            this.edge = edge;
        }

        public abstract void execute(IProgressMonitor monitor);

        @Override
        public void run() {
            execute(new NullProgressMonitor());
        }
    }

    public List getRightClickContributions() {
        return new ArrayList();
    }

    public List getRightClickContributions(TSENode node) {
        return new ArrayList();
    }

    public List getRightClickContributions(TSEEdge edge, Object label) {
        return new ArrayList();
    }

    public void makeSelection4Properties(TSENode node) {
    }

    public Action getDoubleClickAction(TSENode node) {
        return null;
    }

    public Action getDoubleClickAction(TSEEdge edge) {
        return null;
    }
}
