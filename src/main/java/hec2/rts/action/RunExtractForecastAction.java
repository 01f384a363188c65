/*
 * Opens the extract-run dialog for the forecast open on the forecast tab. The dialog is created
 * once and reused.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.extract.ExtractRunDlg;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

public class RunExtractForecastAction extends RtsBrowserAction
{
    /**
     * Created lazily on the first action and kept for every later one.
     */
    private ExtractRunDlg _editor;
    public RunExtractForecastAction()
    {
        super(RtsI18n.getI18n("RtsFrame.Editor.ExtractRunEditor"), null,
              "runExtractForecastAction");
        // Needing a forecast also sets needs-project, so the dialog is reached only with a
        // forecast open.
        setNeedsForecast(true);

    }

    // respond to the Action from the given event
    public void actionPerformed(ActionEvent e)
    {
        

        if(_editor == null)
        {
            _editor = new ExtractRunDlg(RTS.getBrowserFrame());
        }

        // The dialog is centered on the main frame on every open, not just when it is first
        // created.
        _editor.setLocationRelativeTo(RTS.getBrowserFrame());
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        // Refilled from the current forecast on each open, so a reused dialog shows the forecast
        // that is open now, not an earlier one.
        _editor.fillForm(forecast);
        _editor.setVisible(true);

    }

}
