/*
 * Sets up the FIA study project: the constructor registers which map glyph draws each FIA manager
 * type and stamps the project with the current version. readProjectFile rejects studies saved
 * before version 3.1. addContainerNodes builds the project tree from fixed object-to-node mappings
 * plus a container hierarchy read from the configuration file system, where each container is
 * created by reflection, sorted by its "position" attribute and nested recursively under its
 * parent. close runs the inherited closing step and then tells the data storage of each loaded
 * FiaManager that the workspace is closing.
 */
package hec2.fia.model;

import com.rma.client.BrowserProject;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.RmaFile;
import com.rma.model.ManagerContainer;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.MapContainerNode;

import hec.map.MapGlyphFactory;
import hec.map.MapObjectFactory;
import hec.map.gtfeature.GtFeatureGlyph;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.boundaries.map.BoundaryMapGlyph;
import hec2.boundaries.model.BoundaryManager;
import hec2.boundaries.nf.ui.BoundaryNode;
import hec2.fia.action.AddOsmMapAction;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.nf.ui.ComputationPointManagerNode;
import hec2.fia.configuration.ConfigurationManager;
import hec2.fia.factories.NewTimeWindowFactory;
import hec2.fia.map.AgricultureGridGlyph;
import hec2.fia.map.AgricultureNassGlyph;
import hec2.fia.map.ArrivalTimeGridGlyph;
import hec2.fia.map.DepthVelocityGridGlyph;
import hec2.fia.map.DurationGridGlyph;
import hec2.fia.map.InundationGlyph;
import hec2.fia.map.InundationGroupGlyph;
import hec2.fia.map.TerrainModelGlyph;
import hec2.fia.map.TerrainModelGroupGlyph;
import hec2.fia.ui.AgricultureDataNode;
import hec2.fia.ui.ArrivalTimeGridManagerNode;
import hec2.fia.ui.ArrivalTimeGroupManagerNode;
import hec2.fia.ui.DepthVelocityGridManagerNode;
import hec2.fia.ui.DepthVelocityGroupManagerNode;
import hec2.fia.ui.DurationGridManagerNode;
import hec2.fia.ui.DurationGroupManagerNode;
import hec2.fia.ui.FiaStreamAlignmentNode;
import hec2.fia.ui.ImpactAreaSetNode;
import hec2.fia.ui.InnundationManagerNode;
import hec2.fia.ui.InundationGroupManagerNode;
import hec2.fia.ui.TimeWindowNode;
import hec2.fia.ui.damagecategory.DamageCategoryManagerNode;
import hec2.fia.ui.inventory.StructureManagerNode;
import hec2.fia.ui.occupancytype.OccupancyTypeNode;
import hec2.fia.ui.terrain.TerrainModelGroupManagerNode;
import hec2.fia.ui.terrain.TerrrainModelManagerNode;
import hec2.fia.util.FiaI18n;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.watershedconfiguration.ui.WatershedConfigurationManagerNode;
import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.ui.map.XSectionMapGlyph;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;

/**
 * include existing manager classes here for all implementation / plugin
 * add .shp file types to factories
 *
 */
public class FiaProject extends BrowserProject {

    /**
     * The extension text comes from the project i18n bundle and is resolved once, when the class
     * loads.
     */
    public static final String PROJECT_EXTENSION = ProjectI18n.getI18n("Project.ProjectExtension").getText();
    public static final double VERSION_3_3 = 3.3;
    /**
     * Versions are held as doubles, so 3.2.2 is encoded as 3.22, which compares above 3.2 and
     * below 3.3 in numeric checks such as the one in readProjectFile.
     */
    public static final double VERSION_3_2_2 = 3.22;
    public static final double VERSION_3_2 = 3.2;
    public static final double VERSION_3_1 = 3.1;
    public static final double VERSION_3_0 = 3.0;

    static {
        // inherited version field
        CURRENT_VERSION = VERSION_3_3;
    }

    /**
     * Returns the inherited CURRENT_VERSION, which the static initializer sets to 3.3 when this
     * class loads.
     */
    public static final double getCurrentVersion() {
        return CURRENT_VERSION;
    }

    /**
     * Registers the map factories before anything is drawn: files with the "shp" extension become
     * GtFeatureMapObject, and each manager class name is paired with the glyph class that renders
     * it, with group managers and single-grid managers mapped separately.
     */
    public FiaProject(Project parent, RmaFile file) {
        super(file);
        this.setAllowsManagerAtContainerLevel(true);
        MapObjectFactory.addMapping("shp", GtFeatureMapObject.class.getName());

        MapGlyphFactory.addMapping(GtFeatureMapObject.class.getName(), GtFeatureGlyph.class.getName());
        MapGlyphFactory.addMapping(AgricultureGridManager.class.getName(), AgricultureGridGlyph.class.getName());
        MapGlyphFactory.addMapping(AgricultureNASSManager.class.getName(), AgricultureNassGlyph.class.getName());
        MapGlyphFactory.addMapping(TerrainModelManager.class.getName(), TerrainModelGlyph.class.getName());
        MapGlyphFactory.addMapping(XSectionManager.class.getName(), XSectionMapGlyph.class.getName());
        MapGlyphFactory.addMapping(BoundaryManager.class.getName(), BoundaryMapGlyph.class.getName());
        MapGlyphFactory.addMapping(InundationGroupManager.class.getName(), InundationGroupGlyph.class.getName());
        MapGlyphFactory.addMapping(ArrivalTimeGroupManager.class.getName(), hec2.fia.map.ArrivalTimeGroupManagerGlyph.class.getName());
        MapGlyphFactory.addMapping(DurationGroupManager.class.getName(), hec2.fia.map.DurationGroupManagerGlyph.class.getName());
        MapGlyphFactory.addMapping(TerrainModelGroupManager.class.getName(), TerrainModelGroupGlyph.class.getName());
        MapGlyphFactory.addMapping(DepthVelocityGroupManager.class.getName(), hec2.fia.map.DepthVelocityGroupManagerGlyph.class.getName());

        MapGlyphFactory.addMapping(InnundationManager.class.getName(), InundationGlyph.class.getName());
        MapGlyphFactory.addMapping(ArrivalTimeManager.class.getName(), ArrivalTimeGridGlyph.class.getName());
        MapGlyphFactory.addMapping(DurationManager.class.getName(), DurationGridGlyph.class.getName());
        MapGlyphFactory.addMapping(DepthVelocityManager.class.getName(), DepthVelocityGridGlyph.class.getName());

        // A newly constructed project is stamped with CURRENT_VERSION (3.3); readProjectFile
        // checks the version later through getVersion.
        setVersion(CURRENT_VERSION);
    }

    /**
     * Runs the inherited closing step first, then visits the FiaManager proxies in list order;
     * proxies whose manager is not loaded (getManager() returns null) are skipped, so only loaded
     * managers get workspaceClosing on their data storage.
     */
    public void close() {
        super.closing();
        // let managers clean up.
        getManagerProxyListForType(FiaManager.class).stream().filter((mp) -> (mp.getManager() != null)).forEachOrdered((mp) -> {
            ((FiaManager) mp.getManager()).getDataStorage().workspaceClosing();
        });
    }

    /**
     * reads project file and sets up manager proxy objects
     *
     * @param in used to read the project file
     * @return true if the read was successful
     */
    @Override protected boolean readProjectFile(BufferedReader in) {

        // The inherited read runs first so that getVersion reflects the version stored in the
        // file; a study that reads without error can still be rejected below.
        boolean success = super.readProjectFile(in);

        double version = getVersion();
        // Example: a study at 3.0 fails this check and the method returns false, while 3.1, 3.2,
        // 3.22 and 3.3 pass with the inherited result unchanged.
        if(version < VERSION_3_1) {
            String msg = "The version of the Study is too old to import as some of the features are no longer supported.\n";
            msg += "Please open the study in version FIA 3.2.1 or older to proceed.\n";
            // Without a display the notice goes to the log at WARNING, because no dialog can be
            // shown.
            if (GraphicsEnvironment.isHeadless()) {
                Logger.getLogger(FiaProject.class.getName()).log(Level.WARNING, msg);
            } else {
                JOptionPane pane = new JOptionPane(msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION);
                // A new always-on-top frame serves as the dialog owner so the message is not
                // hidden behind other windows while the project loads.
                JFrame parent = new JFrame();
                parent.setAlwaysOnTop(true);
                JDialog dialog = pane.createDialog(parent, "Update Needed");
                pane.selectInitialValue();

                // help ensure its always on top
                dialog.setAlwaysOnTop(true);
                // The dialog returned by createDialog is modal, so this call blocks until the user
                // closes it; dispose then releases it.
                dialog.setVisible(true);
                dialog.dispose();
            }
            // Forced to false whether or not the inherited read succeeded.
            success = false;
        }
        return success;
    }

    @Override protected void closing() {
        super.closing();
    }

    /**
     * The time-window factory is added first, then every NewObjectFactory the default Lookup
     * finds, in the order the lookup returns them.
     */
    @Override protected void addNewObjectFactories() {
        super.addNewObjectFactories();
        NewObjectFactoryList.addNewObjectFactory(new NewTimeWindowFactory());
        Collection<? extends NewObjectFactory> lookupAll = Lookup.getDefault().lookupAll(NewObjectFactory.class);
        for (NewObjectFactory newObjectFactory : lookupAll) {
            NewObjectFactoryList.addNewObjectFactory(newObjectFactory);
        }
    }

    /**
     * Builds the map node, the fixed object-to-node mappings and the configured container
     * hierarchy; ProjectNodeFactory uses these mappings to choose the tree node class for each
     * object type.
     */
    protected void addContainerNodes() {

        MapContainerNode mapNode = new MapContainerNode() {

            @Override
            protected JPopupMenu createPopupMenu() {
                JPopupMenu popup = super.createPopupMenu();
                JMenuItem menuItem = new JMenuItem(new AddOsmMapAction());

                //auto added at the end of the list but we want it above closing the map
                int count = popup.getComponentCount();
                // Inserts ahead of the last existing item: with 5 items the new one goes to index
                // 4, before the former last entry, and an empty popup gets it at index 0.
                int idx = (count == 0) ? 0 : count - 1;
                popup.add(menuItem, idx);

                return popup;
            }
        };

        mapNode.setUserObject(FiaI18n.getI18n("ProjectTree.MapNode").getText());
        setMapContainer(mapNode);

        /**
         * add object to node mapping for this project
         */
        ProjectNodeFactory.addObjectToNodeMapping(WatershedConfiguration.class, WatershedConfigurationManagerNode.class);

        ProjectNodeFactory.addObjectToNodeMapping(ComputationPointManager.class, ComputationPointManagerNode.class);

        /**
         * look through fia configuration file for the hierachical containers
         */
        FileSystem configurationFileSystem = ConfigurationManager.getDefault().getConfigurationFileSystem();
        // Top-level containers are the children of "ProjectTree/Containers" in the FIA
        // configuration file system; each is passed with a null parent, so it is registered
        // without being attached under another node.
        FileObject containerRoot = configurationFileSystem.findResource("ProjectTree/Containers");

        FileObject[] children = containerRoot.getChildren();

        // Sorting by the "position" attribute fixes the order in which top-level containers are
        // added.
        Arrays.sort(children, new FileObjectComparator());

        for (FileObject fileObject : children) {
            addContainerNode(null, fileObject);
        }

        ProjectNodeFactory.addObjectToNodeMapping(StreamAlignmentContainer.class, FiaStreamAlignmentNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(OccupancyTypeManager.class, OccupancyTypeNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(StructureManager.class, StructureManagerNode.class);

        ProjectNodeFactory.addObjectToNodeMapping(ImpactAreaSetManager.class, ImpactAreaSetNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(TimeWindow.class, TimeWindowNode.class);

        ProjectNodeFactory.addObjectToNodeMapping(InnundationManager.class, InnundationManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(ArrivalTimeManager.class, ArrivalTimeGridManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(DurationManager.class, DurationGridManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(DepthVelocityManager.class, DepthVelocityGridManagerNode.class);

        ProjectNodeFactory.addObjectToNodeMapping(TerrainModelManager.class, TerrrainModelManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(TerrainModelGroupManager.class, TerrainModelGroupManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(BoundaryManager.class, BoundaryNode.class);

        ProjectNodeFactory.addObjectToNodeMapping(InundationGroupManager.class, InundationGroupManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(ArrivalTimeGroupManager.class, ArrivalTimeGroupManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(DurationGroupManager.class, DurationGroupManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(DepthVelocityGroupManager.class, DepthVelocityGroupManagerNode.class);

        // The grid, NASS and general agriculture managers all map to the same AgricultureDataNode
        // class.
        ProjectNodeFactory.addObjectToNodeMapping(AgricultureGridManager.class, AgricultureDataNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(AgricultureNASSManager.class, AgricultureDataNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(AgricultureManager.class, AgricultureDataNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(DamageCategoryManager.class, DamageCategoryManagerNode.class);
    }

    /**
     * Orders configuration entries by their numeric "position" attribute; a missing or unparsable
     * attribute counts as -1, the default passed to parseDouble, so such an entry sorts ahead of
     * entries with non-negative positions, e.g. positions 2, absent, 1 sort as absent, 1, 2.
     */
    private class FileObjectComparator implements Comparator<FileObject> {

        @Override
        public int compare(FileObject o1, FileObject o2) {
            double position1 = RMAIO.parseDouble(o1.getAttribute("position"), -1);
            double position2 = RMAIO.parseDouble(o2.getAttribute("position"), -1);

            return Double.compare(position1, position2);
        }
    }

    /**
     * Creates one container from a configuration entry and recurses into its children. The
     * "instanceClass" attribute names a class with a no-argument constructor that must be a
     * ManagerContainer and, for the nesting casts, a DefaultMutableTreeNode. An entry without the
     * attribute is skipped together with its whole subtree.
     */
    private void addContainerNode(DefaultMutableTreeNode parent, FileObject fobj) {
        Object attribute = fobj.getAttribute("instanceClass");
        if (attribute == null) {
            return;
        }
        try {
            Class<?> forName = Class.forName(attribute.toString());
            ManagerContainer newInstance = (ManagerContainer) forName.newInstance();
            // Each created container is registered with the project whether nested or not; only
            // the tree link depends on parent being non-null.
            addContainer(newInstance);
            if (parent != null) {
                parent.add((MutableTreeNode) newInstance);
            }


            FileObject[] children = fobj.getChildren();

            Arrays.sort(children, new FileObjectComparator());

            // Children are sorted the same way and attached under the container just created, so
            // the nesting in the configuration becomes the nesting in the tree.
            for (FileObject fileObject : children) {
                addContainerNode((DefaultMutableTreeNode) (Object) newInstance, fileObject);
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            // A class that cannot be found or instantiated is logged at SEVERE and its subtree is
            // skipped; the caller's loop still processes the remaining siblings.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

    }

}
