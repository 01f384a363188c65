/*
 * Opens the frame's DSS viewer through dssvueAction. The label, tooltip and icon start from the
 * DSSVue menu resource. When CanNetworkCheck reports that the installation is networkable, they
 * are replaced by the CWMS-Vue resource, so the same action serves both variants.
 */
package hec2.rts.action;

import com.rma.client.BrowserI18n;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.lang.CanNetworkCheck;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
This class is the action that views dss files
 in DSSVue or CWMS-Vue
*/
public class DssCwmsVueAction extends RtsBrowserAction
{
  public DssCwmsVueAction()
  {
    super(BrowserI18n.getI18n("BrowserFrame.DssVueMenu"), null, "dssCwmsVueAction");
    setNeedsProject(true);
    // Both the small and large icon keys are set, so menu items and toolbar buttons both pick up
    // the CWMS-Vue icon. The tooltip reuses the label text of the same resource.
    if(CanNetworkCheck.isNetworkable())
    {
      String cwmsLabelText = RtsI18n.getI18n("BrowserFrame.CwmsVueMenu").getText();
      String cwmsToolTipText = RtsI18n.getI18n("BrowserFrame.CwmsVueMenu").getText();
      javax.swing.Icon cwmsIcon = RtsI18n.getI18n("BrowserFrame.CwmsVueMenu").getIcon();
      putValue(Action.NAME, cwmsLabelText);
      putValue(Action.SHORT_DESCRIPTION, cwmsToolTipText);
      putValue(Action.SMALL_ICON, cwmsIcon);
      putValue(Action.LARGE_ICON_KEY, cwmsIcon);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    RTS.getBrowserFrame().dssvueAction();
  }

}
