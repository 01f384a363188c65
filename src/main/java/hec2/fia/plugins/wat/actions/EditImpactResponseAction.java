/*
 * Opens the impact response editor for a model alternative and gives that editor the project's
 * inundation configurations, together with the A, B and C part values it can offer.
 * actionPerformed first checks that an alternative was resolved and that it names an impact
 * response file. It then reads that file into an ImpactResponseManager and passes it to the UI
 * editor action along with an InundationConfigurationProviderImpl. The provider wraps each CCP,
 * grids-plus-cross-sections or cross-sections inundation configuration of the current project in a
 * subclass of InundationConfigurationImpl. Those wrappers' part getters follow the configuration
 * to its watershed configuration and then to a shapefile, whose column values the shared getValues
 * reads through GeoTools.
 */
package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.model.InundationConfigurationType;
import hec2.fia.impactresponse.ui.InundationConfigurationProvider;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

import rma.util.RMAIO;

public class EditImpactResponseAction extends AbstractAction
{
    /**
     * Alternative whose impact response is edited; actionPerformed reads the impact response path
     * from it on every call.
     */
    Alternative mAlternative;

    public EditImpactResponseAction(ModelAlternative modelAlt)
    {
        // May be null; actionPerformed then asks the user to select a model alternative.
        mAlternative = ModelAlternativeUtil.getAlternative(modelAlt);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Every later step reads a path from the alternative, so the action stops here with a
        // warning shown over the main window.
        if (mAlternative == null)
        {
            String msg = "No Model Alternative has been selected.\nPlease select a Model Alternative to continue.";
            RMAIO.postWarning(WindowManager.getDefault().getMainWindow(), msg);
            return;
        }
        RmaFile impactResponsePath = mAlternative.getImpactResponsePath();

        // A missing path is reported in a resizable 525 by 150 error dialog kept on top of other
        // windows. The dialog from JOptionPane.createDialog is modal, so setVisible returns only
        // after the user closes it, and then the action ends.
        if (impactResponsePath == null)
        {
            String msg = "There is no impact response defined for alternative: "
                    + mAlternative.getName();

            JOptionPane optionPane = new JOptionPane();
            JDialog dialog = optionPane.createDialog("Error");

            dialog.setResizable(true);
            dialog.setSize(new Dimension(525, 150));
            optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
            optionPane.setMessage(msg);
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
            return;
        }

        // setFile must come before readData so that the manager loads this alternative's file; the
        // editor then works on the data already read.
        ImpactResponseManager iam = new ImpactResponseManager();
        iam.setFile(impactResponsePath);
        iam.readData();

        // The name is fully qualified because the UI editor action shares this class's simple
        // name. The provider lets that editor list the project's inundation configurations and
        // their part values.
        Action action = new hec2.fia.impactresponse.ui.action.EditImpactResponseAction(iam, new InundationConfigurationProviderImpl());

        action.actionPerformed(e);
    }

    /**
     * Builds the list from the current project's managers each time it is asked, so configurations
     * added to the project since the last call are included.
     */
    private class InundationConfigurationProviderImpl implements InundationConfigurationProvider
    {
        public List<InundationConfiguration> getInundationConfigurations()
        {
            Project p = Project.getCurrentProject();
            // Managers are looked up by the base InundationConfiguration class name. Only the
            // three subtypes tested below are wrapped, and any other manager in the list is left
            // out of the result.
            List<Manager> items = p.getManagerListForType(hec2.fia.inundationConfiguration.model.InundationConfiguration.class.getName());
            List<InundationConfiguration> list = new ArrayList<InundationConfiguration>();
            for (Manager m : items)
            {
                // The tests run in this order and the first match wins, so an object that passed
                // several instanceof checks would be wrapped once, by the earliest branch.
                if (m instanceof CCPInundationConfiguration)
                {
                    list.add(new CCPInundationConfigurationImpl((CCPInundationConfiguration)m));
                }
                else if (m instanceof GridsCrossSectionsInundationConfiguration)
                {
                    list.add(new GridsCSInundationConfigurationImpl((GridsCrossSectionsInundationConfiguration)m));
                }
                else if (m instanceof CrossSectionsInundationConfiguration)
                {
                    list.add(new CSInundationConfigurationImpl((CrossSectionsInundationConfiguration)m));
                }
            }
            return list;
        }

        /**
         * Returns null, so the editor is offered no default configuration.
         */
        public InundationConfiguration getDefaultInundationConfiguration()
        {
            return null;
        }

    }

    /**
     * Base wrapper that adapts a DSS inundation configuration to the editor's interface. Name and
     * file come from the configuration cast to Manager. The cast holds for every object the
     * provider passes in, because it took each one from a Manager list.
     */
    private abstract class InundationConfigurationImpl implements InundationConfigurationProvider.InundationConfiguration
    {
        private final DssInundationConfiguration mConfiguration;
        private final InundationConfigurationType mType;

        public InundationConfigurationImpl(DssInundationConfiguration config,
                InundationConfigurationType type)
        {
            mConfiguration = config;
            mType = type;
        }

        public DssInundationConfiguration getConfiguration()
        {
            return mConfiguration;
        }

        /**
         * Returning the name means any display that falls back on toString shows the configuration
         * name.
         */
        @Override
        public String toString()
        {
            return getName();
        }

        public InundationConfigurationType getType()
        {
            return mType;
        }

        public String getName()
        {
            return ((Manager) mConfiguration).getName();
        }

        public com.rma.io.RmaFile getFile()
        {
            return ((Manager) mConfiguration).getFile();
        }

        /**
         * The default part getters read columns from the configuration's DSS file path. Each of
         * the three subclasses below replaces all three getters with lookups through the watershed
         * configuration.
         */
        public List<String> getAParts()
        {
            return getValues(mConfiguration.getDssFilePath(), "APART");
        }

        public List<String> getBParts()
        {
            return getValues(mConfiguration.getDssFilePath(), "BPART");
        }

        public List<String> getCParts()
        {
            return getValues(mConfiguration.getDssFilePath(), "CPART");
        }
    }

    /**
     * Reads A, B and C parts from the computation points data named by the configuration's
     * watershed configuration. Each getter re-reads both files on every call. It returns an
     * immutable empty list when either file path is null or the file is not on disk.
     */
    private class CCPInundationConfigurationImpl extends InundationConfigurationImpl
    {
        public CCPInundationConfigurationImpl(DssInundationConfiguration config)
        {
            super(config, InundationConfigurationType.CCP);
        }

        @Override
        public List<String> getAParts()
        {
            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            // Both the path and its presence on disk are checked, so a configured but deleted
            // watershed file yields an empty list instead of a failed read.
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                // The watershed configuration has to be read before it can report its computation
                // points file.
                RmaFile computationPointsFile = wc.getComputationPointsFile();
                if (computationPointsFile != null && computationPointsFile.exists())
                {
                    ComputationPointManager ccp = new ComputationPointManager();
                    ccp.setFile(computationPointsFile);
                    ccp.readData();
                    RmaFile shapefile = ccp.getFile();
                    List<String> aparts = getValues(shapefile, "APART");
                    return aparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }

        /**
         * Same file chain as getAParts, reading the BPART column instead.
         */
        @Override
        public List<String> getBParts()
        {
            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile computationPointsFile = wc.getComputationPointsFile();
                if (computationPointsFile != null && computationPointsFile.exists())
                {
                    ComputationPointManager ccp = new ComputationPointManager();
                    ccp.setFile(computationPointsFile);
                    ccp.readData();
                    RmaFile shapefile = ccp.getFile();
                    List<String> Bparts = getValues(shapefile, "BPART");
                    return Bparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }

        /**
         * Same file chain as getAParts, reading the CPART column instead.
         */
        @Override
        public List<String> getCParts()
        {
            RmaFile watershedConfigurationPath = ((CCPInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile computationPointsFile = wc.getComputationPointsFile();
                if (computationPointsFile != null && computationPointsFile.exists())
                {
                    ComputationPointManager ccp = new ComputationPointManager();
                    ccp.setFile(computationPointsFile);
                    ccp.readData();
                    RmaFile shapefile = ccp.getFile();
                    List<String> Cparts = getValues(shapefile, "CPART");
                    return Cparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Reads parts from the cross-section data named by the watershed configuration. It joins
     * values from the cross-section shapefile with values from the storage area file, and each
     * getter re-reads all files on every call.
     */
    private class CSInundationConfigurationImpl extends InundationConfigurationImpl
    {
        public CSInundationConfigurationImpl(DssInundationConfiguration config)
        {
            super(config, InundationConfigurationType.CrossSections);
        }

        @Override
        public List<String> getAParts()
        {
            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile crossSectionsFile = wc.getCrossSectionsFile();
                // A missing cross-sections file gives an immutable empty list, so callers must not
                // add to the result.
                if (crossSectionsFile != null && crossSectionsFile.exists())
                {
                    XSectionManager xsection = new XSectionManager();
                    xsection.setFile(crossSectionsFile);
                    xsection.readData();
                    String shapefile = xsection.getShapeFileName();
                    String storageAreaFile = xsection.getStorageAreaFile();

                    // Cross-section shapefile values come first, then storage area values are
                    // appended, with duplicates kept. For example, shapefile parts [R1, R2] and
                    // storage area parts [R2] give [R1, R2, R2]. addAll is allowed because
                    // getValues always returns a new ArrayList.
                    List<String> aparts = getValues(new RmaFile(shapefile), "APART");
                    List<String> parts = getValues(new RmaFile(storageAreaFile), "APART");
                    aparts.addAll(parts);
                    return aparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }

        /**
         * Same lookup and ordering as getAParts, using the BPART column of both files.
         */
        @Override
        public List<String> getBParts()
        {
            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile crossSectionsFile = wc.getCrossSectionsFile();
                if (crossSectionsFile != null && crossSectionsFile.exists())
                {
                    XSectionManager xsection = new XSectionManager();
                    xsection.setFile(crossSectionsFile);
                    xsection.readData();
                    String shapefile = xsection.getShapeFileName();
                    String storageAreaFile = xsection.getStorageAreaFile();
                    List<String> Bparts = getValues(new RmaFile(shapefile), "BPART");
                    List<String> parts = getValues(new RmaFile(storageAreaFile), "BPART");
                    Bparts.addAll(parts);
                    return Bparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }

        /**
         * Same lookup and ordering as getAParts, using the CPART column of both files.
         */
        @Override
        public List<String> getCParts()
        {
            RmaFile watershedConfigurationPath = ((CrossSectionsInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile crossSectionsFile = wc.getCrossSectionsFile();
                if (crossSectionsFile != null && crossSectionsFile.exists())
                {
                    XSectionManager xsection = new XSectionManager();
                    xsection.setFile(crossSectionsFile);
                    xsection.readData();
                    String shapefile = xsection.getShapeFileName();
                    String storageAreaFile = xsection.getStorageAreaFile();
                    List<String> Cparts = getValues(new RmaFile(shapefile), "CPART");
                    List<String> parts = getValues(new RmaFile(storageAreaFile), "CPART");
                    Cparts.addAll(parts);

                    return Cparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Performs the same lookup as CSInundationConfigurationImpl, differing only in the
     * configuration type it casts to. Both read the cross-sections file named by the watershed
     * configuration, and both append storage area values after the shapefile values.
     */
    private class GridsCSInundationConfigurationImpl extends InundationConfigurationImpl
    {
        public GridsCSInundationConfigurationImpl(DssInundationConfiguration config)
        {
            super(config, InundationConfigurationType.GridsCrossSections);
        }


        @Override
        public List<String> getAParts()
        {
            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile crossSectionsFile = wc.getCrossSectionsFile();
                if (crossSectionsFile != null && crossSectionsFile.exists())
                {
                    XSectionManager xsection = new XSectionManager();
                    xsection.setFile(crossSectionsFile);
                    xsection.readData();
                    String shapefile = xsection.getShapeFileName();
                    String storageAreaFile = xsection.getStorageAreaFile();
                    // The shapefile values come first and the storage area values follow, with
                    // duplicates kept, as in the cross-sections wrapper.
                    List<String> aparts = getValues(new RmaFile(shapefile), "APART");
                    List<String> parts = getValues(new RmaFile(storageAreaFile), "APART");
                    aparts.addAll(parts);
                    return aparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }

        @Override
        public List<String> getBParts()
        {
            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile crossSectionsFile = wc.getCrossSectionsFile();
                if (crossSectionsFile != null && crossSectionsFile.exists())
                {
                    XSectionManager xsection = new XSectionManager();
                    xsection.setFile(crossSectionsFile);
                    xsection.readData();
                    String shapefile = xsection.getShapeFileName();
                    String storageAreaFile = xsection.getStorageAreaFile();
                    List<String> Bparts = getValues(new RmaFile(shapefile), "BPART");
                    List<String> parts = getValues(new RmaFile(storageAreaFile), "BPART");
                    Bparts.addAll(parts);
                    return Bparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }

        @Override
        public List<String> getCParts()
        {
            RmaFile watershedConfigurationPath = ((GridsCrossSectionsInundationConfiguration)getConfiguration()).getWatershedConfigurationPath();
            if (watershedConfigurationPath != null && watershedConfigurationPath.exists())
            {
                WatershedConfiguration wc = new WatershedConfiguration();
                wc.setFile(watershedConfigurationPath);
                wc.readData();
                RmaFile crossSectionsFile = wc.getCrossSectionsFile();
                if (crossSectionsFile != null && crossSectionsFile.exists())
                {
                    XSectionManager xsection = new XSectionManager();
                    xsection.setFile(crossSectionsFile);
                    xsection.readData();
                    String shapefile = xsection.getShapeFileName();
                    String storageAreaFile = xsection.getStorageAreaFile();
                    List<String> Cparts = getValues(new RmaFile(shapefile), "CPART");
                    List<String> parts = getValues(new RmaFile(storageAreaFile), "CPART");
                    Cparts.addAll(parts);
                    return Cparts;
                }
                else
                {
                    return Collections.emptyList();
                }
            }
            else
            {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Gets the values in a shapefile for a particular column.
     *
     * @param shapefile The shapefile to parse.
     * @param columnName The name of the column to extract values from.
     * @return The list of values extracted from the shapefile.
     */
    private List<String> getValues(RmaFile shapefile, String columnName)
    {
        // Every path returns this new mutable list, which is what lets the part getters append to
        // it.
        List<String> list = new ArrayList<String>();
        // GeoTools' DataStoreFinder chooses a data store from connection parameters, and a single
        // "url" entry pointing at the file is how the shapefile store is selected.
        Map map = new HashMap();
        // A null file, or one that is not on disk, gives an empty list without calling GeoTools.
        if (shapefile != null && shapefile.exists())
        {
            try
            {
                map.put("url", shapefile.toURI().toURL());
            }
            catch (MalformedURLException ex)
            {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // A path that cannot be turned into a URL is logged and yields an empty list.
                return list;
            }
            try
            {
                DataStore dataStore = DataStoreFinder.getDataStore(map);
                // Only the first feature type is read; a shapefile store exposes a single type.
                SimpleFeatureSource sfs = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
                SimpleFeatureCollection sfc = sfs.getFeatures();

                SimpleFeatureIterator iterator = sfc.features();
                while (iterator.hasNext())
                {
                    SimpleFeature feature = iterator.next();
                    // Values are looked up by column name. Features whose value is null are
                    // skipped, and the others are kept in feature order as their toString,
                    // including duplicates.
                    Object obj = feature.getAttribute(columnName);
                    if (obj != null)
                    {
                        list.add(obj.toString());
                    }
                }
                // Closing the iterator and disposing of the store release the file resources
                // GeoTools holds open.
                iterator.close();
                dataStore.dispose();

            }
            catch (IOException ex)
            {
                // A read failure is logged, and the values gathered so far (usually none) are
                // returned.
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }

            return list;
        }
        else
        { 
           return list;
        }
    }
}
