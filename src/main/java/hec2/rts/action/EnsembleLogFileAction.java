/*
 * Menu entry labelled "Member <id>" that adds one ensemble member's log file to a shared tabbed
 * text editor. The log path is "<forecast dir>/<ENSEMBLE_DIR>/<memberId>/<run log file name>".
 * getLogFile builds it at construction, for the tooltip and the enabled state, and builds it again
 * when the action runs.
 */
package hec2.rts.action;

import com.rma.editors.TabbedTextEditorDialog;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.Identifier;

import hec2.rts.compute.EnsembleCompute;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class EnsembleLogFileAction extends AbstractAction
{
  private int _memberId;
  private EnsembleForecastRun _run;
  private Forecast _forecast;
  private TabbedTextEditorDialog _editor;

  public EnsembleLogFileAction(Forecast forecast, EnsembleForecastRun run, int memberId, TabbedTextEditorDialog editor)
  {
    super("Member "+memberId);
    _memberId = memberId;
    _run = run;
    _editor = editor;
    _forecast = forecast;
    String logFile = getLogFile();
    putValue(SHORT_DESCRIPTION, logFile);

    FileManager fm = FileManagerImpl.getFileManager();
    // The entry is enabled only if the log existed at construction. The check is not repeated, so
    // a log written later leaves the entry disabled.
    setEnabled(fm.fileExists(logFile));
  }

  public void actionPerformed(ActionEvent e)
  {
    String logFile = getLogFile();
    FileManager fm = FileManagerImpl.getFileManager();
    RmaFile file = fm.getFile(logFile);
    Identifier id = new Identifier(logFile, file);
    _editor.addFile(id, false);
  }

  private String getLogFile()
  {
    String baseDir = _forecast.getForecastDirectory();
    String eDir = RMAIO.concatPath(baseDir,EnsembleCompute.ENSEMBLE_DIR);
    // For member 3 the path becomes "<forecast dir>/<ENSEMBLE_DIR>/3", and the run's log file name
    // is appended next.
    eDir= RMAIO.concatPath(eDir,String.valueOf(_memberId));
    String file = _run.getLogFileName();
    return RMAIO.concatPath(eDir,file);
  }
}
