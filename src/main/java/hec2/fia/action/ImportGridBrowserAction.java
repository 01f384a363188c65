/*
 * Lets the user pick a grid file, opens it as an elevation map in the current project, and wraps
 * it in a new manager of the configured class that is saved, added to the project and displayed.
 * actionPerformed drives the file chooser and, for a file the user agrees to convert, hands off to
 * convertMap, which runs the TIFF conversion on a background thread, reports progress through
 * ProgressService and passes the loaded TIFF back to addMap on the event thread. Other files load
 * at once and go straight to addMap. Subclasses set the contour, aspect angle, manager class and
 * file extension through the constructor and name the manager folder by overriding createFilePath.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.aidem.AiDemBaseMap;
import hec.map.aidem.AiDemGlyphDataRecord;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.raster.RasterMap;
import hec.watershed.map.raster.dbf.RasterDbfGlyphDataRecord;

import hec2.fia.io.SimpleFileOpener;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.tif.TiffConversion;
import hec2.fia.util.GridFileTypesFactory;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import rma.util.ColorContour;
import rma.util.RMAIO;

public class ImportGridBrowserAction extends BrowserAction implements ProjectListener
{

    /**
     * Suffix added to each manager file name in addMap; the constructor replaces this initial
     * value.
     */
    private String extension = "";
    /**
     * Used only as a template: addMap builds a fresh instance of its class through the no-argument
     * constructor, so values set on this object are not carried over.
     */
    private ColorContour colorContour;
    /**
     * Created reflectively once per import by createElevationMapManager, so the class needs an
     * accessible no-argument constructor.
     */
    private Class<? extends ElevationMapManager> managerClass;
    /**
     * Written onto the glyph record of every map imported through this action.
     */
    private int aspectAngle;

    /**
     * A new contour of colorContour's class and aspectAngle go onto every imported map's glyph
     * record. extension is appended to the manager file name, so it needs its leading dot.
     */
    public ImportGridBrowserAction(String name, Icon icon, Object methodContainer, String methodName,
                                   ColorContour colorContour,
                                   int aspectAngle, Class<? extends ElevationMapManager> managerClass,
                                   String extension) {

        super(name, icon, methodContainer, methodName);

        this.colorContour = colorContour;
        this.managerClass = managerClass;
        this.extension = extension;
        this.aspectAngle = aspectAngle;

        // Register as a project listener so we know when to enable/disable ourself
        BrowserAction.getActionList().add(this);
        Project.addStaticProjectListener(this);
        setNeedsProject(true);
    }

    /**
     * Folder that holds manager files; addMap appends "/", the map's base file name and the
     * extension to it, and subclasses override this to point into the project.
     */
    protected String createFilePath() {
        return "";
    }

    protected String getExtension() {
        return extension;
    }

    /**
     * Opening a project enables the action and closing one disables it; the other project events
     * leave that state as it is.
     */
    @Override
    public void projectOpened(ProjectEvent evt)
    {
        setEnabled(true);
    }

    @Override
    public void projectClosed(ProjectEvent evt)
    {
        setEnabled(false);
    }

    @Override
    public void childProjectOpened(ProjectEvent evt)
    {
        // noop
    }

    @Override
    public void childProjectClosed(ProjectEvent evt)
    {
        // noop
    }

    @Override
    public void projectLoaded(ProjectEvent evt)
    {
        // noop
    }

    @Override
    public void projectSaved(ProjectEvent evt)
    {
        // noop
    }

    /**
     * Opens a chooser in the project directory, then either starts a background conversion or
     * loads the chosen grid and passes it to addMap.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        String startinDirectory = Project.getCurrentProject().getProjectDirectory();
        JFileChooser fileChooser = new JFileChooser(startinDirectory);
        GridFileTypesFactory gridFileTypesFactory = GridFileTypesFactory.getDefault();

        // Only the grid types known to the factory can be chosen, because the accept-all filter is
        // turned off below.
        List<FileFilter> fileFilters = gridFileTypesFactory.getFileFilters();

        for (FileFilter ff : fileFilters)
        {
            fileChooser.addChoosableFileFilter(ff);
        }
        FileFilter defaultFilter = gridFileTypesFactory.getDefaultFileFilter();

        if (defaultFilter != null)
        {
            fileChooser.setFileFilter(defaultFilter);
        }
        fileChooser.setAcceptAllFileFilterUsed(false);
        int results = fileChooser.showOpenDialog(Browser.getBrowserFrame());

        if (results == JFileChooser.CANCEL_OPTION)
        {
            return; // User clicked cancel
        }

        File f = fileChooser.getSelectedFile();

        // The test is case-insensitive on the full path, so "DEM.FLT" also matches; answering No
        // falls through and opens the file in its existing format.
        if (f.getAbsolutePath().toLowerCase().endsWith(".flt"))
        {
            final String msg = "<html><body>The Grid you are importing is a binary or ASCII ESRI Grid.<br>Would you like to convert this to the GeoTiff format? The GeoTiff<br>format provides better performance and will allow the grids to load<br>faster while using less memory.<br>Click <strong>YES</strong> to convert the grid, and <strong>NO</strong> to use the grid in its existing format";
            int option = RMAIO.postYesNoMessage(Browser.getBrowserFrame(), msg, "Message");

            if (option == JOptionPane.YES_OPTION)
            {
                // convertMap returns as soon as its thread starts, so nothing is added here.
                convertMap(f);
                return; // Return, when the conversion task completes in another thread it will add the map to the manager
            }

        }



        Project p = Project.getCurrentProject();
        Identifier openId = p.openFile(new Identifier(f.getPath()), false);

        if (openId.getFile() instanceof RmaFile)
        {
            // Don't want any backup copies of the files we are importing.
            ((RmaFile) openId.getFile()).setCreateBackups(false);
        }

        MapIdentifier mapId = new MapIdentifier(openId);
        // The factory picks the map type from the identifier; the cast means every selectable grid
        // type must yield an elevation map.
        ElevationMap map = (ElevationMap) MapObjectFactory.newMapObject(p, mapId);

        try
        {
            // The map must be loaded before addMap, which reads its name and elevation range.
            map.load();
            addMap(map);
        }
        catch (IOException ex)
        {
            // A failed load is logged and reported, and no manager is created.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            Browser.getBrowser().postError(ex.getMessage(), "Map Load Error");
        }
    }

    /**
     * Create an ElevationMapManager and add it to the project
     *
     * @param map
     */
    protected void addMap(ElevationMap map) {
        // A fresh manager per import, so managers from earlier imports are not shared.
        ElevationMapManager aManager = createElevationMapManager();

        aManager.setElevationMap(map);
        aManager.setName(RMAIO.getFileNameNoExtension(map.getName()));
        // For a map at ".../dem.tif" imported by the terrain action, the base name "dem" gets
        // ".tgrid", giving the terrain folder path plus "/dem.tgrid".
        String fileName = createFilePath() + "/" + RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(map.getMapIdentifier().getPath())) + this.extension;
        RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(fileName);

        aManager.setFile(rmaFile);

        // A record already on the manager's identifier is kept; a new one is chosen by map type
        // only when none is present.
        Object glyphDataRecord = (ElevationGlyphDataRecord) aManager.getMapIdentifier().getGlyphDataRecord();

        if (glyphDataRecord == null)
        {
            // AiDem maps get an AiDem record, raster maps a raster DBF record, and any other
            // elevation map also falls back to an AiDem record.
            if (map instanceof AiDemBaseMap)
            {
                glyphDataRecord = new AiDemGlyphDataRecord();
            }
            else if (map instanceof RasterMap)
            {
                glyphDataRecord = new RasterDbfGlyphDataRecord();
            }
            else
            {
                // TODO: Make another GlyphDatRecord to represent cases when all you have is an elevation map
                glyphDataRecord = new AiDemGlyphDataRecord();

            }

            aManager.getMapIdentifier().setGlyphDataRecord((GlyphDataRecord) glyphDataRecord);
        }

        // The record receives a new contour of the action's contour class, scaled to this map's
        // elevation range, so the maps imported before keep their own.
        ColorContour cc;

        try
        {
            cc = getColorContour().getClass().newInstance();
        }
        catch (InstantiationException | IllegalAccessException e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            // If the contour cannot be created, the method leaves before saving, so the manager is
            // never added to the project.
            return;
        }
        // With elevations from 120.5 to 310.0, the new contour spans 120.5 to 310.0.
        cc.setMinValue(map.getMinimumElevation());
        cc.setMaxValue(map.getMaximumElevation());
        ((ElevationGlyphDataRecord) glyphDataRecord).setColorContour(cc);
        ((ElevationGlyphDataRecord) glyphDataRecord).setAspectAngle(aspectAngle);

        // The data is written to the manager's file first; clearing the modified flag afterwards
        // keeps the just-saved manager from being shown as having unsaved changes.
        aManager.saveData();
        aManager.setModified(false);
        Project.getCurrentProject().addManager(aManager);

        BrowserFrame frame = Browser.getBrowserFrame();
        frame.displayManager(aManager); // display the associated manager
    }

    /**
     * Adapts TiffConversion progress callbacks to a Swing progress dialog; the callbacks come from
     * the conversion thread, so each update is posted with invokeLater to reach the dialog on the
     * event thread.
     */
    private class ProgressService implements TiffConversion.ProgressMonitor
    {

        /**
         * Progress runs on a 0 to 100 scale.
         */
        ProgressMonitor pm = new ProgressMonitor(WindowManager.getDefault().getMainWindow(), "Converting into TIFF", "Reading", 0, 100);

        public ProgressService() {
            // Zero delays make the dialog appear at once, and it starts at 5 so some progress
            // shows before the first callback.
            pm.setMillisToDecideToPopup(0);
            pm.setMillisToPopup(0);
            pm.setProgress(5);
        }

        @Override
        public void setProgress(final int progress)
        {
            Runnable rt = new Runnable()
            {

                @Override
                public void run()
                {
                    pm.setProgress(progress);
                }

            };

            SwingUtilities.invokeLater(rt);
        }

        @Override
        public void addProgressMessage(final String message)
        {
            Runnable rt = new Runnable()
            {

                @Override
                public void run()
                {
                    pm.setNote(message);
                }

            };
            SwingUtilities.invokeLater(rt);
        }

    }

    /**
     * Given a map file, try to convert this to a GeoTiff and open the converted map
     *
     * @param aiDemMap
     */
    private void convertMap(final File aiDemMap) {
        Runnable r = new Runnable()
        {

            @Override
            public void run()
            {
                // The destination keeps the base name with ".tif": "C:/data/elev.flt" becomes
                // "elev.tif" in the workspace "maps" folder; a name without a dot is used
                // unchanged.
                String filepath = aiDemMap.getAbsolutePath();
                String convertedTifFileName = RMAIO.getFileFromPath(filepath);
                int idx = convertedTifFileName.lastIndexOf(".");

                if (idx >= 0)
                {
                    convertedTifFileName = convertedTifFileName.substring(0, idx) + ".tif";
                }
                String destinationTifFile = AppDaddy.getWorkspace().getWorkspacePath() + "/maps/" + convertedTifFileName;

                // The output is written in the current project's coordinate reference system.
                CoordinateReferenceSystem projCrs = Project.getCurrentProject().getCoordinateReferenceSystem();
                TiffConversion conversion = new TiffConversion(new File(filepath), new File(destinationTifFile), projCrs);
                ProgressService ps = new ProgressService();

                try
                {
                    // Runs on this background thread and blocks it until the conversion ends.
                    conversion.runConversion(ps);
                }
                catch (IOException e)
                {
                    // On failure the error is shown and no map is added.
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), e.getMessage());
                    return; // Give up
                }

                // The TIFF is opened through a SimpleFileOpener rather than the project's
                // openFile.
                final MapObject finalRaster = MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(destinationTifFile));

                // Loading and addMap run on the event thread because addMap updates the browser
                // frame and the project.
                Runnable addLoadedMap = new Runnable()
                {

                    @Override
                    public void run()
                    {
                        BrowserFrame frame = Browser.getBrowserFrame();

                        try
                        {
                            finalRaster.load();
                        }
                        catch (IOException ex)
                        {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                            RMAIO.postError(frame, ex.getMessage());
                            return;
                        }
                        addMap((ElevationMap) finalRaster);
                        // The extents are refreshed only when the frame has a map panel.
                        if(frame.getMapPanel() != null){
                        frame.getMapPanel().updateExtents();
                        }
                    }

                };

                SwingUtilities.invokeLater(addLoadedMap);
            }

        };
        // The thread is started and not joined, so actionPerformed returns while the conversion
        // continues.
        Thread t = new Thread(r);
        t.start();

    }

    /**
     * Only affects imports started after the call, since addMap reads the template each time.
     */
    public void setColorContour(ColorContour colorContour) {
        this.colorContour = colorContour;
    }

    public ColorContour getColorContour() {
        return colorContour;
    }

    public void setManagerClass(Class<? extends ElevationMapManager> managerClass) {
        this.managerClass = managerClass;
    }

    public Class<? extends ElevationMapManager> getManagerClass() {
        return managerClass;
    }

    /**
     * Returns a new manager of managerClass, or logs the failure and returns null.
     */
    private ElevationMapManager createElevationMapManager() {
        try
        {
            ElevationMapManager newInstance = managerClass.newInstance();

            return newInstance;
        }
        catch (InstantiationException | IllegalAccessException e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);

            return null;
        }
    }

}
