/*
 * Swing action that runs CheckForMissingDssData in the background and then shows the missing
 * feature IDs in a non-modal dialog. It sets a wait cursor on the main window, submits the check
 * to a new single-thread executor, and keeps the Future. The check's finished callback posts the
 * dialog to the event queue and restores the default cursor.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.io.RmaFile;

import hec2.windows.WindowManager;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

public class CheckForMissingDssDataAction extends AbstractAction
{
  private final String mFpart;
  private final String[] mDssColumnNames;
  private final RmaFile mDssFilePath;
  private final RmaFile mShapefilePath;
  private String mEpart;
  /**
   * Set in actionPerformed and read by displayReport once the check signals that it has finished.
   */
  Future<List<String>> missingIdsFuture;

  public CheckForMissingDssDataAction (String epart, String fpart, String[] mDssColumnNames, RmaFile mDssFilePath, RmaFile mShapefilePath)
  {
    this.putValue (NAME, "Check for missing data...");
    this.mEpart = epart;
    this.mFpart = fpart;
    this.mDssColumnNames = mDssColumnNames;
    this.mDssFilePath = mDssFilePath;
    this.mShapefilePath = mShapefilePath;
  }

  @Override
  public void actionPerformed (ActionEvent e)
  {
    // The callback fires from inside call, just before it returns, so the later get in
    // displayReport blocks at most briefly until the Future is complete.
    CheckForMissingDssData.FinishedCallback callback = new CheckForMissingDssData.FinishedCallback ()
    {
      public void finished ()
      {
        displayReport ();
        WindowManager.getDefault ().getMainWindow ().setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
      }
    };

    // The wait cursor stays on until the callback restores it.
    WindowManager.getDefault ().getMainWindow ().setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));

    CheckForMissingDssData check = new CheckForMissingDssData (this.mShapefilePath,
      this.mDssFilePath,
      this.mDssColumnNames,
      mEpart,
      mFpart,
      callback);

    // A new executor is created on every invocation, and only the latest Future is kept in the
    // field.
    ExecutorService exec = Executors.newSingleThreadExecutor ();
    missingIdsFuture = exec.submit (check);
  }

  private void displayReport ()
  {
    Runnable r = new Runnable ()
    {
      public void run ()
      {
        try
        {
          // get returns the missing feature IDs, or throws if the check failed.
          CheckForMissingDssDataPanel panel = new CheckForMissingDssDataPanel (missingIdsFuture.get (),
            mShapefilePath,
            mEpart,
            mFpart);
          DialogDescriptor descriptor = new DialogDescriptor (panel, "Missing DSS Data", false, null);
          Dialog createDialog = DialogDisplayer.getDefault ().createDialog (descriptor);
          createDialog.setVisible (true);
        }
        catch (InterruptedException | ExecutionException ex)
        {
          // If the check failed, the failure is only logged and no dialog is shown.
          Logger.getLogger (this.getClass ().getName ()).log (Level.SEVERE, ex.getMessage (), ex);
        }

      }

    };
    EventQueue.invokeLater (r);
  }
}
