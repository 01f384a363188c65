package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

/**
 * Menu action that hands custom time zone selection to the RTS frame; it requires an open project.
 */
public class CustomTimeZoneAction extends RtsBrowserAction {
    public CustomTimeZoneAction() {
        super(RtsI18n.getI18n("TimeZone.CustomTimeZone"), null, "customTimeZoneAction");
        setNeedsProject(true);
    }
    
    /**
     * Delegates to the frame's custom time zone handling.
     * @param e contains information about the state when the action
     * was fired, it may be ignored in this case
     */
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        ((RtsFrame) Browser.getBrowserFrame()).customTimeZoneAction();
    }
}
