/*
 * Imports storage areas from a polygon layer into a new storage area manager. It first scans the
 * current project's maps, last to first, loading each one and keeping the source file of each
 * polygon layer as the panel's default choices. A modal dialog then shows the import panel, and
 * OKListener handles its OK button. The listener validates the panel's input and builds an
 * attribute filter matching the selected names. It runs ImportModel to write a shapefile under the
 * project directory and, only if that succeeds, registers a manager for the new file. The dialog
 * stays open after a rejected input, so the user can correct it.
 */
package hec2.fia.storageareas.importstorageareas.action;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.util.I18n;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.storageareas.importstorageareas.model.ImportModel;
import hec2.fia.storageareas.importstorageareas.ui.FileChooserShapefilePathProvider;
import hec2.fia.storageareas.importstorageareas.ui.StorageAreaContainer;
import hec2.fia.storageareas.importstorageareas.ui.StorageAreaImportPanel;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import org.geotools.factory.CommonFactoryFinder;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class ImportStorageAreasAction extends AbstractAction
{
    public ImportStorageAreasAction()
    {
        // The menu label comes from the storage area action bundle.
        String title = ResourceBundle.getBundle("hec2/fia/storageareas/action/Bundle").getString("StorageArea.Import.MenuItem.label");
        putValue(AbstractAction.NAME, title);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        runImpactAreaImport();
    }

    public void runImpactAreaImport()
    {
        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        I18n i18n = null;
        AiShapeMap shapeMap = null;

        // build the list of shapefiles from the map list
        List<MapObject> l = Project.getCurrentProject().getMaps();
        List<RmaFile> shapefiles = new ArrayList<RmaFile>();
        // Going from the last map to the first puts the defaults in reverse map-list order.
        for (int ii = l.size() - 1; ii >= 0; --ii)
        {
            Object o = l.get(ii);
            if (o instanceof AiShapeMap)
            {
                shapeMap = (AiShapeMap) o;
                try
                {
                    shapeMap.load();
                }
                catch (IOException ex)
                {
                    // A map that fails to load is reported and skipped, and the scan goes on with
                    // the rest.
                    RMAIO.postError(mainWindow, ex.getMessage());
                    continue;
                }

                // polygon shape types
                if (shapeMap.getType() == 5
                        || shapeMap.getType() == 15)
                {
                    // The file from the map identifier is preferred; otherwise the identifier's
                    // path string is used.
                    MapIdentifier mapIdentifier = shapeMap.getMapIdentifier();
                    RmaFile f;
                    if (mapIdentifier.getFile() != null)
                    {
                        f = new RmaFile(mapIdentifier.getFile().getPath());
                    }
                    else
                    {
                        f = new RmaFile(mapIdentifier.getPath());
                    }
                    shapefiles.add(f);
                }
            }
            else if (o instanceof GtFeatureMapObject)
            {
                GtFeatureMapObject mapObject = (GtFeatureMapObject) o;
                try
                {
                    mapObject.load();
                }
                catch (IOException ex)
                {
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                    continue;
                }

                try
                {
                    // Only the schema of the first type name is checked. The layer is kept when
                    // its geometry type is a JTS Polygonal type, i.e. Polygon or MultiPolygon.
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();

                    if (Polygonal.class.isAssignableFrom(binding))
                    {
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        if (mapIdentifier != null)
                        {
                            RmaFile f;
                            if (mapIdentifier.getFile() != null)
                            {
                                f = new RmaFile(mapIdentifier.getFile().getPath());
                            }
                            else
                            {
                                f = new RmaFile(mapIdentifier.getPath());
                            }
                            shapefiles.add(f);
                        }
                    }
                }
                catch (IOException ex)
                {
                    // A schema error is only logged, and that layer is left out of the defaults.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
            }
        }

        StorageAreaImportPanel panel = new StorageAreaImportPanel();
        // The panel offers the scanned polygon layers as defaults and a file chooser for any other
        // shapefile.
        panel.setSearchableShapefilePathsProvider(new FileChooserShapefilePathProvider());

        panel.setDefaultShapefilePaths(new StorageAreaImportPanel.ShapefilePathProvider()
        {
            @Override
            public List<RmaFile> getShapeFiles()
            {
                return shapefiles;
            }
        });

        OKListener okListener = new OKListener(panel);

        String title = ResourceBundle.getBundle("hec2/fia/storageareas/action/Bundle").getString("StorageArea.Import.Title.label");
        DialogDescriptor dd = new DialogDescriptor(panel, title, true, okListener);

        // lets the listener change the closing options once it has handled the OK option
        okListener.setDialogDescriptor(dd);

        // With only Cancel listed as closing, pressing OK leaves the dialog open until the
        // listener decides otherwise.
        dd.setClosingOptions(new Object[]
                {
                    DialogDescriptor.CANCEL_OPTION
        });

        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dialog.pack();

        // The dialog is modal, so this call returns only after the dialog closes.
        dialog.setVisible(true);
    }
    
    private class OKListener implements ActionListener
    {
        /**
         * mDd stays null until setDialogDescriptor is called, and the closing step at the end
         * checks for that.
         */
        StorageAreaImportPanel mPanel;
        DialogDescriptor mDd;
        
        public OKListener(StorageAreaImportPanel panel)
        {
            mPanel = panel;
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Validation and import run only for the OK option; any other option goes straight to
            // the closing step.
            if (e.getSource() == DialogDescriptor.OK_OPTION)
            {

                // must have a non-empty name, and must be a unique name
                String storageAreaName = mPanel.getStorageAreaSystemName();
                // Each check below posts its error on the panel and returns early, skipping the
                // closing step, so the dialog stays open.
                if (storageAreaName == null || storageAreaName.isEmpty())
                {
                    String msg = ResourceBundle.getBundle("hec2/fia/storageareas/importstorageareas/ui/Bundle").getString("EmptyStorageAreaName.Text");
                    RMAIO.postError(mPanel, msg);
                    return;
                }

                // An existing storage area manager with this name blocks the import.
                Manager manager = Project.getCurrentProject().getManager(storageAreaName, StorageAreaManager.class);
                if (manager != null)
                {
                    String msg = ResourceBundle.getBundle("hec2/fia/storageareas/importstorageareas/ui/Bundle").getString("Error.ExistingStorageAreaName.Text");
                    RMAIO.postError(mPanel, MessageFormat.format(msg, storageAreaName));
                    return;
                }

                // cant import from a null input, check the field.
                RmaFile inputFile = mPanel.getStorageAreaShapefilePath();
                if (inputFile == null)
                {
                    String msg = ResourceBundle.getBundle("hec2/fia/storageareas/importstorageareas/ui/Bundle").getString("Error.NoStorageAreaShapefileSelected.Text");
                    RMAIO.postError(mPanel, msg);
                    return;
                }

                String storageAreaNameColumn = mPanel.getStorageAreaNameColumn();
                if (storageAreaNameColumn == null || storageAreaNameColumn.isEmpty())
                {
                    String msg = ResourceBundle.getBundle("hec2/fia/storageareas/importstorageareas/ui/Bundle").getString("Error.InvalidStorageAreaNameColumn.Text");
                    RMAIO.postError(mPanel, msg);
                    return;
                }

                // this should represent the storage area dir
                String outputDirectory = Project.getCurrentProject().getProjectDirectory() + File.separator + "watershed/storageareas/";

                List<StorageAreaContainer> selectedFeatures = mPanel.getProjectList();
                if (selectedFeatures.isEmpty())
                {
                    String msg = ResourceBundle.getBundle("hec2/fia/storageareas/importstorageareas/ui/Bundle").getString("Error.NoUniqueStorageAreaName.Text");
                    RMAIO.postError(mPanel, msg);
                    return;
                }

                // The output file name is the storage area name converted to file-name form, plus
                // ".shp", inside the storage area directory.
                String outputShapePath = outputDirectory + File.separator + RMAIO.userNameToFileName(storageAreaName) + ".shp";

                ImportModel model = new ImportModel();

                CoordinateReferenceSystem coordinateReferenceSystem = Project.getCurrentProject().getCoordinateReferenceSystem();
                // The import gets the project CRS as WKT text, or null when the project has none.
                String targetCrs = coordinateReferenceSystem != null ? coordinateReferenceSystem.toWKT() : null;
                Map<String, ImportModel.AdditionalData> map = new HashMap<String, ImportModel.AdditionalData>();

                Iterator<StorageAreaContainer> iterator = selectedFeatures.iterator();
                List<Filter> match = new ArrayList<Filter>();
                FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();
                while (iterator.hasNext())
                {
                    StorageAreaContainer next = iterator.next();
                    String name = next.getName();
                    Boolean corps = next.getIsCorpsProject();
                    Boolean levee = next.getIsLeveeArea();

                    // Null flags count as false. If a name repeats, the later container's flags
                    // replace the earlier ones in the map.
                    map.put(name, new AdditionalDataImpl(name,
                                                         corps != null ? corps : false,
                                                         levee != null ? levee : false));

                    // Each selected name adds a term comparing the chosen name column with that
                    // name literally.
                    match.add(ff.equals(ff.property(storageAreaNameColumn), ff.literal(name)));
                }

                // OR-ing the terms keeps a feature whose name column equals any selected name.
                // Names "A" and "B" give: column = 'A' OR column = 'B'.
                Filter filter = ff.or(match);

                model.setData(outputShapePath,
                              inputFile.getAbsolutePath(),
                              storageAreaNameColumn,
                              mPanel.getColumnMap(),
                              filter,
                              targetCrs,
                              map);
                try
                {
                    model.runImport();

                    // do after success in case the resulting save doesnt work
                    manager = new StorageAreaManager();
                    manager.setName(storageAreaName);
                    manager.setDescription("");
                    // The manager points at the shapefile the import just wrote, then saves itself
                    // and joins the project.
                    manager.setFile(new RmaFile(outputShapePath));
                    manager.saveData();

                    Project.getCurrentProject().addManager(manager);
                }
                catch (IOException ex)
                {
                    // An import error goes to the main window, and the dialog still closes through
                    // the step below.
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                }
            }

            if (mDd != null)
            {
                // Clearing the closing options lets every option close the dialog, so the press
                // being handled now closes it. This step is reached after an import attempt and
                // for any option other than OK.
                mDd.setClosingOptions(null);
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd)
        {
            mDd = dd;
        }
    }

    /**
     * Holds the fixed per-name flags that the import looks up in the map keyed by storage area
     * name.
     */
    private class AdditionalDataImpl implements ImportModel.AdditionalData
    {
        private final String mName;
        private final boolean mIsCorpsProject;
        private final boolean mIsLeveeArea;

        public AdditionalDataImpl(String name, boolean isCorpsProject, boolean isLeveeArea)
        {
            mName = name;
            mIsCorpsProject = isCorpsProject;
            mIsLeveeArea = isLeveeArea;
        }

        @Override
        public String getName()
        {
            return mName;
        }

        @Override
        public boolean isCorpsProject()
        {
            return mIsCorpsProject;
        }

        @Override
        public boolean isLeveeArea()
        {
            return mIsLeveeArea;
        }

    }    
}
