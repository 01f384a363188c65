package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;
import com.rma.ui.ProjectTree;
import com.rma.util.I18n;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.MapIdentifier;
import hec.map.MapObjectFactory;
import hec.map.aidem.AiDemBaseMap;
import hec.map.tms.io.TmsConversion;

import hec2.fia.action.ClearElevationResults;
import hec2.fia.io.SimpleFileOpener;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.GridGroupManager;
import hec2.fia.util.GridFileTypesFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.MutableTreeNode;

import rma.lang.Modifiable;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

public class GridGroupManagerNode extends ManagerNode {
    /**
     * Static, so every instance of this node type shares the same content node list.
     */
    private final static List m_contentNodes = new ArrayList();
    boolean _ignoreModifiedEvents = false;
    ReflectMultiListener _rml = new ReflectMultiListener();

    public GridGroupManagerNode(Object aContent) {
        super(aContent);
    }

    protected void displayManager() {
        super.displayManager();
        Browser.getBrowserFrame().getMapPanel().updateExtents();
    }

    public List getContentNodes() {
        return m_contentNodes;
    }

    public DataEditor getEditor() {
        return null;
    }

    public Icon getIcon() {
        return null;
    }

    public I18n getAddLayerI18n() {
        return null;
    }

    public void modifiedStateChanged(Modifiable obj, boolean modified) {
        super.modifiedStateChanged(obj, modified);
        if (_ignoreModifiedEvents) {
            return;
        }

        if (!(obj instanceof GridGroupManager)) {
            return;
        }

        GridGroupManager mgrGroup = (GridGroupManager) obj;

        List mgrList = mgrGroup.getElevationMapManagerList();
        // A null list leaves the existing children untouched rather than clearing them.
        if (mgrList == null) {
            return;
        }

        // get rid of child manager nodes so we can refresh ui
        this.removeAllChildren();

        // rebuild child manager nodes from mgr list
        for (int i = 0; i < mgrList.size(); i++) {
            addGridManagerNode((ElevationMapManager) mgrList.get(i));
        }

        // refresh ui
        ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
        tree.nodeStructureChanged(this);
        tree.expandNode(this);
    }

    public void setManagerProxy(ManagerProxy aMgrProxy) {
        super.setManagerProxy(aMgrProxy);

        // for each elevation map manager in the GridGroupManager, create a child manager node
        GridGroupManager grpMgr = (GridGroupManager) aMgrProxy.loadManager();

        List managerList = grpMgr.getElevationMapManagerList();
        for (int i = 0; i < managerList.size(); i++) {
            Object nextMgr = managerList.get(i);
            addGridManagerNode((ElevationMapManager) nextMgr);
        }
    }

    /**
     * The grid group node is fixed in the project and cannot be removed by the user.
     */
    public boolean canRemoveFromProject() {
        return false;
    }

    private void addGridLayer() {
        // start the open dialog in the project directory
        String startinDirectory = Project.getCurrentProject().getProjectDirectory();

        JFileChooser fileChooser = new JFileChooser(startinDirectory);

        // load the known grid file filters
        GridFileTypesFactory factory = GridFileTypesFactory.getDefault();
        List<FileFilter> fileFilters = factory.getFileFilters();
        for (FileFilter ff:fileFilters)
        {
            fileChooser.addChoosableFileFilter(ff);
        }

        FileFilter defaultFilter = factory.getDefaultFileFilter();
        if (defaultFilter != null)
        {
            fileChooser.setFileFilter(defaultFilter);
        }

        // display the dialog and wait for user's selection
        int results = fileChooser.showOpenDialog(Browser.getBrowserFrame());
        // Only cancel is checked; a closed dialog or error result falls through to
        // getSelectedFile.
        if (results == JFileChooser.CANCEL_OPTION) {
            return;
        }

        File f = fileChooser.getSelectedFile();
        Project p = Project.getCurrentProject();

        Identifier openId = p.openFile(new Identifier(f.getPath()), false);
        if (openId.getFile() instanceof RmaFile) {
            ((RmaFile) openId.getFile()).setCreateBackups(false);
        }

        MapIdentifier mapId = new MapIdentifier(openId);
        ElevationMap map =
                (ElevationMap) MapObjectFactory.newMapObject(p, mapId);

        // if the grid is an ESRI or other AI grid, offer to convert it to a TMS.
        if (map instanceof AiDemBaseMap) {
            String msg = "<html><body>The Grid you are importing is a binary or ASCII ESRI Grid.<br>" +
                "Would you like to convert this to the HEC-FIA TMS format? The TMS<br>" +
                "format provides better performance and will allow the grids to load<br>" +
                "faster while using less memory.<br>Click <strong>YES</strong> to convert the grid, and <strong>NO</strong> " +
                "to use the grid in its existing format";

            int option =
                    RMAIO.postYesNoMessage(Browser.getBrowserFrame(), msg,
                                           "Message");
            // On YES the converted map is added asynchronously by convertMap, so the add and
            // modified steps below are skipped here.
            if (option == JOptionPane.YES_OPTION) {
                convertMap((AiDemBaseMap) map);
                return;
            }
        }
        addMap(map);
        // The flag suppresses this node's own modifiedStateChanged rebuild while the group is
        // marked dirty; addMap already attached the child node, so a rebuild here would only
        // discard and recreate it. The flag is cleared right after, so later events rebuild
        // normally.
        _ignoreModifiedEvents = true;
        getManager().setModified(true);
        _ignoreModifiedEvents = false;

        // forces map panel to adjust it's extents
        BrowserFrame frame = Browser.getBrowserFrame();
        if (frame.getMapPanel() != null)
            frame.getMapPanel().updateExtents();
    }


    /**
     * build new child node and proxy, link proxy and node, attach
     * node to this and refresh this node's structure in the tree
     * @param iManager - manager to add as a node
     */
    private void addGridManagerNode(ElevationMapManager iManager) {
        GridGroupManager manager = (GridGroupManager) getManager();

        // loadManager returns this node's group manager, not the child elevation manager, so
        // loading through the child proxy yields the parent.
        ManagerProxy proxy = new ManagerProxy() {
            protected SoftReference createReference(Manager mgr) {
                return super.createReference(mgr);
            }

            public boolean dropManager() {
                return super.dropManager();
            }

            public Manager loadManager() {
                return getManager();
            }
        };

        // proxy must be tied to project, manager and node to make UI work
        proxy.setProject(Project.getCurrentProject());
        proxy.setName(iManager.getName());
        proxy.setFile(iManager.getFile());
        proxy.setDescription(iManager.getDescription());
        proxy.setManager(iManager);
        proxy.setClassName(iManager.getClass().getName());

        // insert new node with proxy attached
        ManagerNode node = (ManagerNode) ProjectNodeFactory.getProjectNode(iManager, this);
        node.setManagerProxy(proxy);
        this.add(node);

        // refresh ui
        if (Browser.getBrowserFrame() != null) {
            ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
            tree.nodeStructureChanged(this);
            tree.expandNode(this);
        }

        // Building the node must not leave the manager dirty; only user actions such as adding a
        // layer should mark the project modified.
        iManager.setModified(false);
    }

    /**
     * Builds the popup menu for this tree node.
     */
    protected JPopupMenu buildPopupMenu() {
        JPopupMenu menu = super.buildPopupMenu();

        // insert at top of menu
        JMenuItem menuItem = getAddLayerI18n().createMenuItem();
        // The listener calls addGridLayer by name through reflection, so renaming that private
        // method breaks the menu item silently.
        menuItem.addActionListener(_rml.add(this, menuItem, "addGridLayer"));
        // Index 1 places the item just below the first entry supplied by the parent menu.
        menu.add(menuItem, 1);

        int componentCount = menu.getComponentCount();
        // The offset is taken from the count before either insert, so both items land at the same
        // index and the separator ends up below the Clear Elevation Results item, four entries
        // above the original menu end including the item added above.
        menu.add(new JPopupMenu.Separator(), componentCount - 4);
        menu.add(new JMenuItem(new ClearElevationResults()), componentCount - 4);

        return menu;
    }


    public void add(MutableTreeNode newChild) {
        super.add(newChild);
    }


    // implement this in concrete classes
    protected ElevationMapManager createMapManager() {
        return null;
    }

    // adds map to grid group manager as a new child elevation map manager
    private void addMap(ElevationMap map) {
        // get the group mgr and build child manager for it
        GridGroupManager manager = (GridGroupManager) getManager();
        // Concrete subclasses must override createMapManager; the base version returns null, which
        // would fail at the next line.
        ElevationMapManager iManager = createMapManager();

        iManager.setElevationMap(map);
        // strip path from name
        iManager.setName(RMAIO.getFileFromPath(map.getName()));
        MapIdentifier mapId = map.getMapIdentifier();

        // derive an xml file for the child manager next to the group manager's file
        String path = "";
        // Without a group file the path stays empty and the name becomes "/name.xml", i.e. rooted
        // at the filesystem root. For a map at C:/data/dem.adf and a group file in C:/proj/grids,
        // the child file is C:/proj/grids/dem.xml.
        if (manager.getFile() != null) {
            File groupMgrDir = manager.getFile().getParentFile();
            path = groupMgrDir.getAbsolutePath();
        }
        String fileName =
                path + "/" +
                RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(mapId.
                getPath())) + ".xml";
        RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(fileName);
        iManager.setFile(rmaFile);
        iManager.setProject(Project.getCurrentProject());
        manager.addGridMap(iManager);
        iManager.setModified(false);
    }

    private void convertMap(AiDemBaseMap aiDemMap) {
        aiDemMap.getName();
        // Conversion and the file copy run off the event thread so the dialog-driven UI stays
        // responsive; the resulting map is handed back through invokeLater because addMap and the
        // tree refresh touch Swing components.
        Runnable r = new Runnable() {
            public void run() {
                String filepath = aiDemMap.getMapIdentifier().getPath();
                // convert the grid to TMS
                File convertToTms = TmsConversion.getDefault().convertToTms(new File(filepath));
                // copy the new TMS file to the workspace's map directory
                String convertedTmsFileName = RMAIO.getFileFromPath(convertToTms.getAbsolutePath());
                String destinationTmsFile = AppDaddy.getWorkspace().getWorkspacePath() + "/maps/" + convertedTmsFileName;
                FileManager fm = FileManagerImpl.getFileManager();
                fm.copyFile(fm.getFile(convertToTms.getAbsolutePath()), fm.getFile(destinationTmsFile));
                // The copy in the workspace maps directory is opened, not the converted file, so
                // the group manager points at the workspace location.
                final ElevationMap finalRaster = (ElevationMap)MapObjectFactory.newMapObject(new SimpleFileOpener(), destinationTmsFile);

                Runnable r2 = new Runnable() {
                    public void run() {
                        addMap(finalRaster);

                        // Same suppression as in addGridLayer; this runs on the event thread, so
                        // the flag is set and cleared with no other UI event in between.
                        _ignoreModifiedEvents = true;
                        getManager().setModified(true);
                        _ignoreModifiedEvents = false;
                        // forces map panel to adjust it's extents
                        BrowserFrame frame = Browser.getBrowserFrame();
                        if (frame.getMapPanel() != null) {
                            frame.getMapPanel().updateExtents();
                        }
                    }
                };
                SwingUtilities.invokeLater(r2);
            }
        };
        Thread t = new Thread(r);
        t.start();
    }
}
