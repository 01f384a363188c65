/*
 * Action that converts a held .tms file to ESRI FLT. It is enabled only while the file is non-null
 * and its path ends in .tms in any letter case, and setFile rechecks this on each change. A run
 * starts a SwingWorker that calls the default TMS converter in the background and shows the output
 * path when the conversion finishes, or an error dialog if it throws.
 */
package hec2.fia.action;

import hec.map.tms.io.TmsConversion;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class ExportTmsToFltAction extends AbstractAction
{

    private File mFile;

    public ExportTmsToFltAction(File f)
    {
        putValue(Action.NAME, "Export to ESRI FLT");

        mFile = f;

        // For example, data/FLOOD.TMS enables the action, while a null file or data/flood.tif
        // disables it.
        boolean b = mFile != null && mFile.getAbsolutePath().toLowerCase().endsWith(".tms");

        setEnabled(b);

    }

    public void setFile(File f)
    {
        mFile = f;

        boolean b = mFile != null && mFile.getAbsolutePath().toLowerCase().endsWith(".tms");

        setEnabled(b);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!isEnabled())
        {
            return;
        }

        //Convert the TMS file in a background thread
        final ProgressMonitor mProgressMonitor = new ProgressMonitor(null, "Converting to ESRI FLT.", null, 0, 100);
        // Zero delays make the monitor pop up at once instead of first judging whether the task
        // will be long.
        mProgressMonitor.setMillisToDecideToPopup(0);
        mProgressMonitor.setMillisToPopup(0);

        SwingWorker w = new SwingWorker<Object, String>()
        {
            @Override
            protected Object doInBackground() throws Exception
            {
                // Progress is coarse: 50 before the conversion and 100 after it returns, with no
                // steps in between.
                mProgressMonitor.setProgress(50);
                TmsConversion aDefault = TmsConversion.getDefault();
                File convertToFlt = aDefault.convertToFlt(mFile);
                mProgressMonitor.setProgress(100);
                // The output path is published so that process, which runs on the event thread,
                // can show the completion dialog.
                publish(convertToFlt.getAbsolutePath());
                return "Finished";
            }

            @Override
            protected void process(List<String> chunks)
            {
                if (chunks.size() > 0)
                {
                    String message = "Finished Processing TMS File to \n" + chunks.get(0);
                    JOptionPane.showMessageDialog(null, message, "Finished", JOptionPane.INFORMATION_MESSAGE);
                }
            }

            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (Exception ex)
                {
                    mProgressMonitor.close();
                    // get wraps a background failure in an ExecutionException, so the cause holds
                    // the converter's own exception.
                    Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
                    JOptionPane.showMessageDialog(null, "Error Processing TMS File:\n" + cause, "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        w.execute();                
    }

}
