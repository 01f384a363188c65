/*
 * Shows the post log of the forecast open on the forecast tab. The log is shown in a 700 by 600
 * text editor dialog titled with the forecast's name.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.editors.TextEditorDialog;

import hec.io.Identifier;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

public class PostReportAction extends RtsBrowserAction
{
    public PostReportAction()
    {
        super(RtsI18n.getI18n("Results.PostReport.Label"), null,
            "postReportAction");
        // Needing a forecast also sets the needs-project flag, so the action is enabled only with
        // both.
        setNeedsForecast(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();

        Forecast forecast = rtsFrame.getForecastTab().getForecast();
        // Returns without a dialog if the forecast tab has no forecast.
        if(forecast == null)
            return;

        Identifier extractLog = forecast.getPostLog();
        TextEditorDialog editor = new TextEditorDialog(Browser.
            getBrowserFrame(), false, extractLog, false);
        // The size is set before centering, so that setLocationRelativeTo centers a 700 by 600
        // window.
        editor.setSize(700, 600);

        // The localized title pattern takes the forecast name as its argument.
        String title = RtsI18n.getI18n("Post.Report.Title").format(forecast.
            getName());
        editor.setTitle(title);
        editor.setLocationRelativeTo(editor.getParent());

        editor.setVisible(true);
    }

}
