package hec2.fia.ui;

import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractContainerNode;

import java.awt.event.MouseEvent;

public class GlobalWatershedContainerNode extends AbstractContainerNode {

    public GlobalWatershedContainerNode() {
        super("Watershed");
    }

    /**
     * Override this to denote which type of Managers this holds.
     * @return Type of managers it holds,
   
     */
    public String getManagerType() {
        // With no manager type and canHoldManager always false, this container never accepts
        // managers.
        return null;
    }

    /**
     * Override this method so that the Manager knows if it can
     * add the Manager base on its type. Since some proxies are
     * associated with more than one type, this isn't straght forward.
     * @param mp ManagerProxy to verify if it should belong.
     * @return boolean Whether this Manager can belong to this node.
     */
    public boolean canHoldManager(ManagerProxy mp) {
        return false;
    }

    
    /**
     * Gets the Tool tip to display for this Node in the Explorer view.
     * To disable ToolTips, just return null. For a multi-line ToolTip,
     * separate lines with /n of course or use HTML.     
     * @param evt MouseEvent
     * @return tooltip String.
     */
    public String getToolTipText(MouseEvent evt)    {
        // Null turns off the tooltip for this node.
        return null;
    }
}
