/*
 * Shows the extract log of the forecast currently on the forecast tab in a 700 by 600 text dialog,
 * titled with the forecast name. Both constructors share the same behavior; the second only
 * chooses the button label when isButton is true and registers under a different action name.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.editors.TextEditorDialog;

import hec.io.Identifier;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

public class ExtractReportAction extends RtsBrowserAction
{
  public ExtractReportAction()
  {
    super(RtsI18n.getI18n("Results.ExtractReport.Label"), null, "extractReportAction");
    setNeedsForecast(true);
  }
  
  /**
   * Uses the button label when isButton is true
   */
  public ExtractReportAction(boolean isButton)
  {
    super((isButton)?RtsI18n.getI18n("Results.ExtractReportButton.Label"):
        RtsI18n.getI18n("Results.ExtractReport.Label"), null, "extractReportActionButton");
    setNeedsForecast(true);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    RtsFrame rf = (RtsFrame)Browser.getBrowserFrame();
    Forecast f = rf.getForecastTab().getForecast();
    // When the tab has no forecast, no dialog is shown.
    if (f == null) return;
    
    Identifier extractLog = f.getExtractLog();
    TextEditorDialog dlg = new TextEditorDialog(Browser.getBrowserFrame(), false, extractLog, true);    
    dlg.setSize(700,600);
    String title = RtsI18n.getI18n("Extract.Report.Title").format(f.getName());
    dlg.setTitle(title);
    // Places the dialog relative to its parent, the browser frame passed to the constructor.
    dlg.setLocationRelativeTo(dlg.getParent());
    dlg.setVisible(true);
  }
}
