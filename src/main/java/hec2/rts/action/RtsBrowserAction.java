package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;
import com.rma.util.I18n;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;

// File RtsBrowserAction.java

public class RtsBrowserAction extends BrowserAction
{
    // an integer for use as bitmask to flag if the menu item requires
    // an open forecast or not.
    private final static int NEEDS_FORECAST = 0x04;

    // an integer for use as bitmask to flag if the menu item is
    // part of the advanced features or not.
    private final static int IS_ADVANCED = 0x08;
    
    // flag if action rquires network
    private final static int NETWORKED = 0x10;
    
    /**
     * Global state, shared by every RTS action, that getEnabledState checks against each action's
     * flags.
     */
    private static boolean _hasForecast;
    private static boolean _advanced;
    private static boolean _networked;

    public RtsBrowserAction(String name, Icon icon, Object methodContainer,
                            String methodName)
    {
        super(name, icon, methodContainer, methodName);
    }

    public RtsBrowserAction(String name, Object methodContainer,
        String methodName)
    {
        super(name, methodContainer, methodName);
    }

    public RtsBrowserAction(I18n i18n, Object methodContainer, String methodName)
    {
        super(i18n, methodContainer, methodName);
    }

    /**
     * Setting needs-forecast also sets needs-project; clearing it leaves needs-project unchanged.
     */
    public void setNeedsForecast(boolean needsForecast)
    {
        if(needsForecast)
            setNeedsProject(needsForecast);
        setBit(NEEDS_FORECAST, needsForecast);
    }

    public boolean getNeedsForecast()
    {
        return getBit(NEEDS_FORECAST);
    }

    /**
     * This method marks whether the action is part of the "advanced"
     * features. This is controlled by a global variable
     * that enables and disables these actions all at the same time.
     * @param advanced
     */
    public void setAdvanced(boolean advanced)
    {
        setBit(IS_ADVANCED, advanced);
    }
    
    public boolean isAdvanced()
    {
        return getBit(IS_ADVANCED);
    }

    /**
     * This method marks whether the action needs the network.
     * This is controlled by a global variable
     * that enables and disables these actions all at the same time.
     * @param networked
     */
    public void setNeedsNetwork(boolean networked)
    {
        setBit(NETWORKED, networked);
    }
    
    public boolean getNeedsNetwork()
    {
        return getBit(NETWORKED);
    }

    public boolean isEnsembleOnlyAction()
    {
        return false;
    }
    
    /**
     * This method iterates through the list of all actions and
     * enables or disables them based on whether the action needs
     * an open forecast or not. This should be called whenever a
     * forecast is opened, or whenever one is closed.
     * @param hasForecast
     */
    public static void setHasForecast(boolean hasForecast)
    {
        // Only actions flagged as needing a forecast are touched; they are enabled only if the
        // other checks in getEnabledState also pass.
        List<BrowserAction> actions  = BrowserAction.getActionList();
        // Stored before the loop because setEnabled reads it through getEnabledState.
        _hasForecast = hasForecast;
        for(int i = 0; i < actions.size(); i++)
        {
        	BrowserAction action = actions.get(i);
            if(action instanceof RtsBrowserAction)
            {
                RtsBrowserAction rtsAction = (RtsBrowserAction)action;
                if(rtsAction.getNeedsForecast())
                	rtsAction.setEnabled(hasForecast);
            }
        }
    }

    public static void setIsAdvanced(boolean advanced)
    {
        List<BrowserAction> actions  = BrowserAction.getActionList();
        // Must be set before the loop, as setEnabled and the menu visibility both read it.
        _advanced = advanced;
        for(int i = 0; i < actions.size(); i++)
        {
        	BrowserAction action = actions.get(i);
            if(action instanceof RtsBrowserAction)
            {
                RtsBrowserAction rtsAction = (RtsBrowserAction)action;
                if(rtsAction.isAdvanced())
                {
                    rtsAction.setEnabled(advanced);
                    // Fires a visible change with the old value taken as the opposite of the new
                    // one.
                    rtsAction.firePropertyChange("visible", !_advanced, advanced);
                    JMenuItem mi = Browser.
                        getBrowserFrame().findMenuForAction(rtsAction);
                    // An action with no menu item only has its enabled state changed.
                    if(mi != null)
                    {
                        mi.setVisible(_advanced);
                    }
                }
            }
        }
    }
    
    public static void setIsNetworked(boolean isNetworked)
    {
        List<BrowserAction> actions  = BrowserAction.getActionList();
        // Stored first so that getEnabledState sees the new network state during the loop.
        _networked = isNetworked;
        for(int i = 0; i < actions.size(); i++)
        {
        	BrowserAction action = actions.get(i);
            if(action instanceof RtsBrowserAction)
            {
                RtsBrowserAction rtsAction = (RtsBrowserAction)action;
                if(rtsAction.getNeedsNetwork())
                	rtsAction.setEnabled(isNetworked);
            }
        }
    }


    /**
     * This method overrides the setEnabled() method in
     * AbstractAction() and determines whether it can be set
     * @param enabled
     */
    public void setEnabled(boolean enabled)
    {
        // A request to enable is reduced by the project, forecast, network and advanced checks;
        // disabling always goes through.
        boolean enabledState = getEnabledState(enabled);
        super.setEnabled(enabledState);
    }

    /**
     * If this enabled flag is true, then this method will determine what
     * enabled flag should really be set base on the parent class'
     * method. This method does this by checking other bit fiels to see if
     * this object should be enabled or not. If the input parameter is already
     * false, then it is returned without any further checks.
     *
     * @param enabled boolean
     * @return boolean
     */
    protected boolean getEnabledState(boolean enabled)
    {
        if(!enabled)
        {
            return enabled;
        }

        // if this action requires an open project, but the current
        // project is not, then return false.
        if(getNeedsProject() && Project.getCurrentProject().isNoProject())
        {
            return false;
        }

        // If the action requires an open forecast, but there isn't one then
        // return false, according to the locally stored flag.
        if(getNeedsForecast() &&  !_hasForecast)
        {
            return false;
        }
        
        // if action requires network, but we're standalone
        // return false
        if(getNeedsNetwork() &&  !_networked)
        {
            return false;
        }

        // if this action is advanced, but we're in basic mode
        // then return false
        if(isAdvanced() &&  !_advanced)
        {
            return false;
        }
        return true;
    }
}
