/*
 * Opens an editor window holding the forecast default time window panel each time the action runs.
 * The panel is filled before it is added, and the window is then packed, resized to 320 by 200 and
 * titled from the localized resources before it is shown.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.PanelEditor;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.ForecastDefaultTimeWindowPanel;
import hec2.rts.model.Watershed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import rma.swing.RmaJFrame;

public class DefaultTimeWindowAction extends BrowserAction 
{
  private PanelEditor _keyEditor;
  public DefaultTimeWindowAction()
  {
    super(RtsI18n.getI18n("RtsFrame.Editor.DefaultTimeWindow"), null, "defaultTimeWindowAction");
    setNeedsProject(true);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    // A new editor is built on every invocation and replaces the reference in the field, so each
    // run opens another window rather than reusing the last one.
    _keyEditor = new PanelEditor((Window)RmaJFrame.getTopWindow(), false)
    {
      public int getButtonCmdPanelButtons()
      {
        // button bar flags for this editor
        return 12;
      }
    };
    
    ForecastDefaultTimeWindowPanel panel = new ForecastDefaultTimeWindowPanel(_keyEditor);
    panel.fillPanel(null);
    _keyEditor.addPanel(panel);
    _keyEditor.pack();
    // Setting the size after pack overrides the packed size with the fixed 320 by 200.
    _keyEditor.setSize(320,200);
    _keyEditor.setTitle(RtsI18n.getI18n("DefaultTimeWindow.Editor.Title").getText());
    Watershed currentProject = (Watershed)Browser.getBrowserFrame().getCurrentProject();

    _keyEditor.setVisible(true);
  }

}
