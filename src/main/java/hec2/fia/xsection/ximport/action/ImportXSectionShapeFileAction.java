/*
 * A Swing action that opens a modal import dialog. When OK is pressed, it validates the panel,
 * writes a cross-section shapefile and, if one was chosen, a storage-area shapefile into the
 * output directory in the output coordinate reference system, then notifies the finished
 * listeners. actionPerformed creates the panel that the getters read. Until it runs, the getters
 * return empty strings or false. The output-path getters stay empty until the matching write
 * succeeds. The inner OKListener shares this action's fields: it writes the output files and their
 * paths, and it changes the dialog's closing options through the descriptor it is given after
 * construction.
 */
package hec2.fia.xsection.ximport.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.xsection.ximport.ui.CrossSectionImportPanel;
import hec2.fia.xsection.ximport.ui.ImportCrossSectionShapefile;
import hec2.fia.xsection.ximport.ui.ImportStorageAreaShapefile;
import hec2.fia.xsection.ximport.ui.ValidExcpetion;
import hec2.fia.xsection.ximport.ui.Validator;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class ImportXSectionShapeFileAction
    extends AbstractAction
{
    Frame mParentWindow = null;
    String mOutputDirectory = "";
    List<RmaFile> mLineShapeSources;
    List<RmaFile> mPolygonSources;
    List<Validator> mValidators;
    CoordinateReferenceSystem mOutputCoordianteReferenceSystem = null;
    /**
     * Assigned only after ImportCrossSectionShapefile.writeData returns without an exception.
     * Until then, getCrossSectionShapefile returns an empty string.
     */
    RmaFile mOutputCrossSectionShapefile = null;
    /**
     * Assigned only when a storage-area file was chosen and its write succeeded.
     */
    RmaFile mOutputStorageAreaShapefile = null;

    public ImportXSectionShapeFileAction(Frame parentWindow,
                                         List<RmaFile> shapeSources,
                                         List<RmaFile> polygonShapesources,
                                         String outputDirectory,
                                         CoordinateReferenceSystem outputCoordinateReferenceSystem,
                                         List<Validator> validators)
    {
        super();

        mParentWindow = parentWindow;
        mOutputDirectory = outputDirectory;

        mLineShapeSources = shapeSources;
        mPolygonSources = polygonShapesources;
        mValidators = validators;
        mOutputCoordianteReferenceSystem = outputCoordinateReferenceSystem;
    }

    /**
     * Replaced on every actionPerformed call, so the getters always read the most recently shown
     * dialog's panel.
     */
    CrossSectionImportPanel panel;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The providers return the action's list fields themselves at the time they are asked, not
        // copies taken here.
        panel = new CrossSectionImportPanel();
        panel.setCrossSectionShapefiles(new CrossSectionImportPanel.CrossSectionImportShapefileProvider()
        {
            @Override
            public List<RmaFile> getShapefiles()
            {
                return mLineShapeSources;
            }
        });

        panel.setStorageAreasShapefiles(new CrossSectionImportPanel.StorageAreaShapefileProvider()
        {
            @Override
            public List<RmaFile> getShapefiles()
            {
                return mPolygonSources;
            }
        });

        OKListener okListener = new OKListener(panel);
        final DialogDescriptor dd = new DialogDescriptor(panel,
                                                         "Import Cross Sections",
                                                         true, okListener);
        // The listener needs the descriptor so that, after a successful import, it can change the
        // closing options and let the OK press close the dialog.
        okListener.setDialogDescriptor(dd);
        // Only Cancel closes the dialog automatically. OK keeps it open so that failed validation
        // or a failed write can leave the user's input in place.
        dd.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().
            getMainWindow());
        createDialog.pack();
        // The descriptor was created modal, so this call blocks until the dialog closes.
        createDialog.setVisible(true);
    }

    /**
     * 
     * @return cross section name from GUI
     */
    public String getCrossSectionName()
    {
        return panel != null ? panel.getCrossSectionName() : "";
    }

    /**
     *
     * @return cross section file absolute path
     */
    public String getCrossSectionShapefile()
    {
        return mOutputCrossSectionShapefile != null ? 
               mOutputCrossSectionShapefile.getAbsolutePath() : "";
    }

    /**
     * 
     * @return storage area file absolute path
     */
    public String getStorageAreaFile()
    {
        return mOutputStorageAreaShapefile != null ? 
                mOutputStorageAreaShapefile.getAbsolutePath() : "";
    }

    /**
     * 
     * @return interpolation surface absolute path from GUI
     */
    public String getInterpolationSurfaceFile()
    {
        // Returns an empty string both when there is no panel and when the panel has no surface
        // file. getInterpolationSurfaceFile is called twice.
        return panel != null ? 
               (panel.getInterpolationSurfaceFile() != null ?
                panel.getInterpolationSurfaceFile().getAbsolutePath() :
                "") : 
               "";
    }

/**
 * 
 * @return boolean indicating if storage area import should be continued
 */
    public boolean getUseStorageAreaFile()
    {
        // True whenever the panel has a storage-area file selected, even if that file's write
        // failed or never ran.
        return panel != null && panel.getStorageAreaFile() != null;
    }

    /**
     * 
     * @return boolean indicating if interpolation surface import should be continued
     */
    public boolean getUseInterpolationSurfaceFile()
    {
        return panel != null ? panel.getUseInterpolationFile() : false;
    }

    public interface ActionFinishedListener
    {
        void finished();
    }

    /**
     * Listeners are called in the order they were added. This runs only after every requested
     * write has succeeded.
     */
    protected void fireActionFinished()
    {
        for (int i = 0; i < mListeners.size(); i++)
        {
            mListeners.get(i).finished();
        }
    }
    private final List<ActionFinishedListener> mListeners =
                                               new ArrayList<>();

    /**
     * A null listener is ignored. Duplicates are allowed, so a listener added twice is notified
     * twice, and each remove call takes out one occurrence.
     */
    public void addFinishedListener(ActionFinishedListener listener)
    {
        if (listener == null)
        {
            return;
        }

        mListeners.add(listener);
    }

    public void removeFinishedListener(ActionFinishedListener listener)
    {
        if (listener == null)
        {
            return;
        }

        mListeners.remove(listener);
    }

    private class OKListener
        implements ActionListener
    {
        CrossSectionImportPanel mPanel;
        DialogDescriptor mDd;

        public OKListener(CrossSectionImportPanel panel)
        {
            super();

            mPanel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The event source is compared by identity with OK_OPTION, so Cancel and other buttons
            // do nothing here.
            if (e.getSource() == DialogDescriptor.OK_OPTION)
            {
                
                // validate input fields
                for (Validator validator : mValidators)
                {
                    // The boolean returned by isValid is ignored. Only a thrown ValidExcpetion
                    // rejects the input, and the first one stops the loop with its message shown.
                    try
                    {
                        validator.isValid(mPanel);
                    }
                    catch (ValidExcpetion ex)
                    {
                        RMAIO.postError(mPanel, ex.getMessage());
                        return;
                    }
                }
                
                // get path to input cross section
                String crossSectionName = mPanel.getCrossSectionName();
                RmaFile inputFile = mPanel.getCrossSectionFile();
                // get names of the cross section fields
                String apart = mPanel.getCrossSectionAPart();
                String bpart = mPanel.getCrossSectionBPart();
                String cpart = mPanel.getCrossSectionCPart();
                String station = mPanel.getCrossSectionStation();
                String river = mPanel.getCrossSectionRiver();
                
                // build put full path string
                String shpPath = mOutputDirectory + File.separator + 
                                 RMAIO.userNameToFileName(crossSectionName) + ".shp";
                // The output is named from the cross-section name passed through
                // RMAIO.userNameToFileName, plus ".shp", inside the output directory.
                RmaFile outptuFile = FileManagerImpl.getFileManager().
                        getFile(shpPath);

                ImportCrossSectionShapefile icss =
                                             new ImportCrossSectionShapefile();

                try
                {
                    icss.writeData(inputFile,
                                   outptuFile,
                                   apart,
                                   bpart,
                                   cpart,
                                   river,
                                   station,
                                   mOutputCoordianteReferenceSystem);
                }
                catch (IOException ex)
                {
                    // On failure, return leaves the output fields unchanged, keeps the dialog open
                    // and notifies no listeners.
                    String msg = "Exception occured while importing cross sections from: "
                                 + inputFile.getAbsolutePath();
                    Logger.getLogger(OKListener.class.getName()).log(Level.SEVERE,
                                                                     msg,
                                                                     ex);
                    RMAIO.postError(panel,
                                    ex.getMessage());

                    return;
                }

                // Recorded before the storage-area step, so a later storage-area failure still
                // leaves this path set.
                mOutputCrossSectionShapefile = outptuFile;

                // process storage areas
                inputFile = mPanel.getStorageAreaFile();
                // Storage areas are optional. They use only the A, B and C parts, with no river or
                // station field.
                if (inputFile != null)
                {
                    apart = mPanel.getStorageAreaAPart();
                    bpart = mPanel.getStorageAreaBPart();
                    cpart = mPanel.getStorageAreaCPart();

                    // "SA" is appended before the file-name conversion; for example, the name Main
                    // is converted as MainSA.
                    shpPath = mOutputDirectory + File.separator + 
                                 RMAIO.userNameToFileName(crossSectionName+"SA") + ".shp";
                        outptuFile = FileManagerImpl.getFileManager().
                        getFile(shpPath);

                    // write file
                    ImportStorageAreaShapefile sas =
                                                new ImportStorageAreaShapefile();

                    try
                    {
                        sas.writeData(inputFile,
                                      outptuFile,
                                      apart,
                                      bpart,
                                      cpart,
                                      mOutputCoordianteReferenceSystem);
                    }
                    catch (IOException ex)
                    {
                        // A storage-area failure is logged and posted, and the dialog stays
                        // open with the cross-section output already written.
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                                                                   ex.
                            getMessage(),
                                                                   ex);
                        RMAIO.postError(panel, ex.getMessage());
                        return;
                    }

                    mOutputStorageAreaShapefile = outptuFile;
                }


                // mDd stays null unless setDialogDescriptor was called. In that case the closing
                // options are left unchanged.
                if (mDd != null)
                {
                    mDd.setClosingOptions(null);
                }
                // The listeners run inside the OK handler, after both output fields are set, so
                // they can read the new paths through the getters.
                fireActionFinished();
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd)
        {
            mDd = dd;
        }
    }
}
