/*
 * A Swing action that asks for an output shapefile path and then builds a bounding polygon from
 * the cross-section and storage-area files on a background BoundarySwingWorker. Progress goes to a
 * ProgressMonitor through an inner publisher, and every listener added through
 * addFinishedListeners is attached to each new worker. The last chosen directory is kept in user
 * preferences, which setDefaultOutputDirectory also writes. An IOException from a run is shown in
 * an error dialog and logged.
 */
package hec2.fia.xsection.action;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;

import hec2.fia.xsection.model.BoundarySwingWorker;
import hec2.fia.xsection.model.ProgressPublisher;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileFilter;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class CreateBoundingPolygonAction extends AbstractAction {
   private final RmaFile mCrossSectionFile;
   private final RmaFile mStorageAreaFile;
   private boolean mRunQuiet = false;

   public CreateBoundingPolygonAction(RmaFile crossSectionFile, RmaFile storageAreaFile) {
      super("Create Bounding Polygon");
      mStorageAreaFile = storageAreaFile;
      mCrossSectionFile = crossSectionFile;
   }
   /**
    * Attached to each worker when runExport creates it, so listeners added after a run take effect
    * only on later runs.
    */
   List<BoundarySwingWorker.FinishedListener> mListeners = new ArrayList<BoundarySwingWorker.FinishedListener>();

   public void addFinishedListeners(List<BoundarySwingWorker.FinishedListener> listeners) {
      mListeners.addAll(listeners);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      try {
         runExport();
      } catch (IOException ex) {
         RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
         Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
      }
   }

   public interface GeometryProviders{
      public List<Geometry> getGeometries();
   }
   private void runExport() throws IOException {
      File selectedFile = getOutputFile();
      // Null means the chooser was cancelled or closed, so no worker is started.
      if (selectedFile == null) {
         return;
      }

      // The monitor's range of 0 to 100 means the progress values passed to setProgress are read
      // on that scale.
      ProgressMonitor monitor = new ProgressMonitor(WindowManager.getDefault().getMainWindow(), "", "", 0, 100);
      // Zero delays make the monitor appear at once instead of after Swing's default wait.
      monitor.setMillisToDecideToPopup(0);
      monitor.setMillisToPopup(0);
      BoundarySwingWorker worker = new BoundarySwingWorker(mCrossSectionFile,
            mStorageAreaFile,
            new RmaFile(selectedFile.getAbsolutePath()),
            new ProgressMonitorProgressPublisher(monitor));
      for (BoundarySwingWorker.FinishedListener finishedListener : mListeners) {
         worker.addFinishedListener(finishedListener);
      }
      // Returns at once; the polygon is built off the event thread and completion reaches the
      // listeners attached above.
      worker.execute();
   }

   /**
    * Adapts the worker's ProgressPublisher calls onto the Swing ProgressMonitor created in
    * runExport.
    */
   private class ProgressMonitorProgressPublisher implements ProgressPublisher {
      private final ProgressMonitor mMonitor;

      public ProgressMonitorProgressPublisher(ProgressMonitor pm) {
         mMonitor = pm;
      }

      @Override
      public void setProgress(int progress, String message) {
         mMonitor.setProgress(progress);
         // A null message leaves the previous note showing and updates only the bar.
         if (message != null) {
            mMonitor.setNote(message);
         }

      }

      @Override
      public boolean isCanceled() {
         throw new UnsupportedOperationException("Not supported yet.");
      }
   }

   public void setRunQuiet(boolean runQuiet) {
      mRunQuiet = runQuiet;
   }
   /**
    * When non-null, getOutputFile returns it directly and the chooser is never shown.
    */
   File mOutputFile = null;

   /**
    * Writes the same preference node and key that getOutputFile reads, so the next chooser opens
    * in this directory.
    */
   public void setDefaultOutputDirectory(RmaFile file) {
      Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
      p.put("LastBoundingPolygonDir", file.getAbsolutePath());
   }

   private File getOutputFile() {
      if (mOutputFile != null) {
         return mOutputFile;
      }
      Preferences p = Preferences.userNodeForPackage(getClass()).node("ShapefileChooserField");
      // Opens in the last remembered directory, or in the working directory when none is stored.
      JFileChooser chooser = new JFileChooser(p.get("LastBoundingPolygonDir", System.getProperty("user.dir")));

      FileFilter filter = new RMAFilenameFilter("shp", "Shapefile (*.shp)");
      chooser.addChoosableFileFilter(filter);
      chooser.setFileFilter(filter);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setDialogTitle("Specify output shapefile name");

      // Any result other than approve, such as cancel or an error, yields null.
      int results = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
      if (results != JFileChooser.APPROVE_OPTION) {
         return null;
      }

      File selectedFile = chooser.getSelectedFile();
      // Appends the extension when it is missing, e.g. C:/out/poly becomes C:/out/poly.shp; the
      // check is case-sensitive, so poly.SHP becomes poly.SHP.shp.
      if (!selectedFile.getAbsolutePath().endsWith(".shp")) {
         selectedFile = new File(selectedFile.getAbsolutePath() + ".shp");
      }
      // Remembers the folder of the chosen file, not the file, for the next prompt.
      p.put("LastBoundingPolygonDir", selectedFile.getParent());
      return selectedFile;
   }
}
