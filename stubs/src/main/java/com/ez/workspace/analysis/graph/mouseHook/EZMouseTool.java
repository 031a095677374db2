package com.ez.workspace.analysis.graph.mouseHook;

import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSENode;
import org.eclipse.jface.action.Action;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZMouseTool {

    private final WUMouseActionsHookAdapter hook;

    public EZMouseTool(WUMouseActionsHookAdapter hook) {
        this.hook = hook;
    }

    /** A double click on a node or an edge of the drawing: the hook's action for it runs. */
    public void doubleClick(TSGraphMember member) {
        Action action = member instanceof TSENode ? hook.getDoubleClickAction((TSENode) member) : hook.getDoubleClickAction((TSEEdge) member);
        if (action != null) {
            action.run();
        }
    }
}
