/*
 * Shows a grids inundation configuration as a project tree node with one child node per grid
 * event, and keeps those children matched to the configuration through a listener that rebuilds
 * them when an "EVENTS" property change arrives. The rebuild always runs on the Swing event
 * dispatch thread. This node's popup adds actions to add events and info to the configuration.
 * Each event child's popup offers edit and delete, plus a bold item that loads up to six grid
 * files of the event and shows them as colour-contoured map layers. The static createDataRecord
 * helper builds the glyph record that sets each layer's contour range from its elevations, and
 * NodeProvider maps the configuration class to this node class.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.FileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;

import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.aidem.AiDemBaseMap;
import hec.map.aidem.AiDemGlyphDataRecord;
import hec.map.raster.RasterGlyphDataRecord;
import hec.map.raster.RasterMap;
import hec.map.tms.TmsGlyphDataRecord;
import hec.map.tms.TmsMap;

import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.grids.ui.AddGridsEventAction;
import hec2.fia.inundationConfiguration.grids.ui.AddGridsInfoAction;
import hec2.fia.inundationConfiguration.grids.ui.DeleteGridsEventAction;
import hec2.fia.inundationConfiguration.grids.ui.EditGridEventsAction;
import hec2.fia.inundationConfiguration.model.DepthVelocityColorContour;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.windows.WindowManager;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;

/**
 * The node has no event children until setManagerProxy has run.
 */
public class GridsOnlyManagerNode extends ManagerNode {

    /**
     * Passes an empty string to the ManagerNode constructor; the configuration is attached later
     * through setManagerProxy.
     */
    public GridsOnlyManagerNode() {
        super("");
    }

    public GridsOnlyManagerNode(Object obj) {
        super(obj);
    }

    @Override
    public DataEditor getEditor() {
        // Editors not used.
        return null;
    }

    /**
     * Returns the shared immutable empty list, so no content nodes are reported; event nodes are
     * added as plain tree children instead.
     */
    @Override
    public List getContentNodes() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns null, so this node supplies no icon of its own.
     */
    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    protected JPopupMenu buildPopupMenu() {
        // The base menu entries come first, followed by a separator and then the two grids
        // actions.
        JPopupMenu menu = super.buildPopupMenu();
        GridsInundationConfiguration gm = (GridsInundationConfiguration) getManager();
        if (gm == null) {
            gm = (GridsInundationConfiguration) getManager();
        }
        menu.addSeparator();
        // Both actions are given the configuration object itself, so they act on it directly.
        menu.add(new AddGridsEventAction(gm));
        menu.add(new AddGridsInfoAction(gm));
        return menu;
    }

    /**
     * Adds a child node for each event of the configuration and rebuilds them
     * whenever the events change.
     *
     * @param obj the manager proxy
     */
    @Override
    public void setManagerProxy(ManagerProxy obj) {
        // The base proxy is set first; the rebuild below reads the configuration back through
        // getManager rather than keeping gm.
        super.setManagerProxy(obj);
        GridsInundationConfiguration gm = (GridsInundationConfiguration) obj.getManager();
        // Loads the manager on demand so the events can be read at once; if it is still null after
        // loading, getEvents throws a NullPointerException.
        if (gm == null) {
            obj.loadManager();
            gm = (GridsInundationConfiguration) obj.getManager();
        }
        List<GridEvent> events = gm.getEvents();
        // The initial children follow the order of the list returned by getEvents.
        for (GridEvent gridEvent : events) {
            add(new GridsEventNode(gm, gridEvent));
        }
        // The listener rebuilds the whole child list rather than patching it, so added, deleted
        // and reordered events all end up matching getEvents.
        gm.addChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only a property named EVENTS triggers a rebuild; other changes to the
                // configuration leave the children as they are.
                if (!evt.getPropertyName().equals("EVENTS")) {
                    return;
                }
                // Tree nodes are Swing objects, so the rebuild is wrapped in a Runnable that can
                // be sent to the event dispatch thread.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // All old event nodes are dropped first so a removed event loses its node;
                        // the manager is fetched again so the current one is used.
                        GridsOnlyManagerNode.this.removeAllChildren();
                        GridsInundationConfiguration gm = (GridsInundationConfiguration) GridsOnlyManagerNode.this.getManager();
                        List<GridEvent> events = gm.getEvents();
                        for (GridEvent gridEvent : events) {
                            GridsOnlyManagerNode.this.add(new GridsEventNode(gm, gridEvent));
                        }
                    }
                };
                // Runs at once when already on the event thread, otherwise queues with
                // invokeLater, so the rebuild may happen after propertyChange returns.
                if (SwingUtilities.isEventDispatchThread()) {
                    r.run();
                } else {
                    SwingUtilities.invokeLater(r);
                }
            }
        });
    }
    
    /**
     * Tree child for one grid event; the event is its user object, and it keeps the configuration
     * for the edit and delete actions.
     */
    private static class GridsEventNode extends DefaultMutableTreeNode implements PopupMenuTreeNode {

        private final GridEvent mEvent;
        private final GridsInundationConfiguration mConfig;

        public GridsEventNode(GridsInundationConfiguration config, GridEvent ge) {
            super(ge);
            mConfig = config;
            mEvent = ge;
        }

        @Override
        public void displayPopupMenu(JTree tree, MouseEvent e) {
            // A new menu is built on each request, so its actions always refer to this node's
            // event and configuration.
            JPopupMenu popup = new JPopupMenu();
            
            // The label comes from the package's Bundle resource, and getString throws
            // MissingResourceException if the key is absent.
            JMenuItem menuItem = new JMenuItem(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("GridsOnlyNode.PopupMenuItem.DisplayInMapWindow.label"));
            Font f = menuItem.getFont();
            // Keeps the font's name and size and changes only the style to bold.
            menuItem.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            menuItem.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Six grid paths are tried in turn, and a null or empty path skips that grid,
                    // so an event can show anywhere from zero to six layers.
                    String path = mEvent.getInundationGridPath();
                    try {
                        // A null result from newMapObject is treated the same as a missing path.
                        MapObject obj = (path == null || path.isEmpty()) ? null : MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);
                        if (obj != null) {
                            // The map is loaded before its glyph record is built, and
                            // createDataRecord then reads the elevation range from the map object.
                            obj.load();
                            obj.getMapIdentifier().setMapShown(true);
                            // The layer name is the event name followed by a bundle suffix that
                            // tells this grid apart from the event's other grids.
                            obj.getMapIdentifier().setName(mEvent.getName() + 
                                    ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.DepthMax.NameExtension.label"));
                            // Depth max uses a water-depth contour; the depth-velocity and both
                            // life-loss grids below use DepthVelocityColorContour, and the two
                            // agriculture grids use water-depth again.
                            obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj, new WaterDepthColorContour()));
                            DisplayObjectFactory.getDefault().displayObject(obj);
                        }
                        path = mEvent.getDepthVelocityGridPath();
                        obj = (path == null || path.isEmpty()) ? null : MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);
                        if (obj != null) {
                            obj.load();
                            obj.getMapIdentifier().setMapShown(true);
                            obj.getMapIdentifier().setName(mEvent.getName() + 
                                    ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.DepthVelocity.NameExtension.label"));
                            // Each grid gets a new contour object, because createDataRecord writes
                            // that grid's own range into the contour it receives.
                            obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj, new DepthVelocityColorContour()));
                            DisplayObjectFactory.getDefault().displayObject(obj);
                        }
                        path = mEvent.getLifeLossArrivalGridPath();
                        obj = (path == null || path.isEmpty()) ? null : MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);
                        if (obj != null) {
                            obj.load();
                            obj.getMapIdentifier().setMapShown(true);
                            obj.getMapIdentifier().setName(mEvent.getName() + 
                                    ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.LifeLossArrival.NameExtension.label"));
                            obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj, new DepthVelocityColorContour()));
                            DisplayObjectFactory.getDefault().displayObject(obj);
                        }
                        path = mEvent.getLifeLossDurationGridPath();
                        obj = (path == null || path.isEmpty()) ? null : MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);
                        if (obj != null) {
                            obj.load();
                            obj.getMapIdentifier().setMapShown(true);
                            obj.getMapIdentifier().setName(mEvent.getName() + 
                                    ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.LifeLossDuration.NameExtension.label"));
                            obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj, new DepthVelocityColorContour()));
                            DisplayObjectFactory.getDefault().displayObject(obj);
                        }
                        // The agriculture grids return to the water-depth contour.
                        path = mEvent.getAgricultureArrivalGridPath();
                        obj = (path == null || path.isEmpty()) ? null : MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);
                        if (obj != null) {
                            obj.load();
                            obj.getMapIdentifier().setMapShown(true);
                            obj.getMapIdentifier().setName(mEvent.getName() + 
                                    ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.AgArrival.NameExtension.label"));
                            obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj, new WaterDepthColorContour()));
                            DisplayObjectFactory.getDefault().displayObject(obj);
                        }
                        path = mEvent.getAgricultureDurationGridPath();
                        obj = (path == null || path.isEmpty()) ? null : MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);
                        if (obj != null) {
                            obj.load();
                            obj.getMapIdentifier().setMapShown(true);
                            obj.getMapIdentifier().setName(mEvent.getName() + 
                                    ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.DurationGrid.NameExtension.label"));
                            obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj, new WaterDepthColorContour()));
                            DisplayObjectFactory.getDefault().displayObject(obj);
                        }
                    } catch (IOException ex) {
                        RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                    }
                }
            });
            
            // The display item comes first, then edit and delete for this event, and the menu
            // opens at the click position within the tree.
            popup.add(menuItem);
            popup.add(new EditGridEventsAction(mConfig, mEvent));
            popup.add(new DeleteGridsEventAction(mConfig, mEvent));
            popup.show(tree, e.getX(), e.getY());
        }

    }
    
    /**
     * Maps the grids inundation configuration to this node class.
     */
    public static class NodeProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {

        @Override
        public Class getObjectClass() {
            return hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class;
        }

        @Override
        public Class getProjectNodeClass() {
            return hec2.fia.inundationConfiguration.nf.ui.GridsOnlyManagerNode.class;
        }
    }

    /**
     * Builds a colour glyph record for a map that has none yet, with the contour range set from
     * the map's minimum and maximum elevation. It returns the existing record when there is one,
     * and null when the identifier is null or the map type is not recognised.
     */
    private static GlyphDataRecord createDataRecord(MapObject mapObject, ColorContour cc) {
        MapIdentifier mapId = mapObject.getMapIdentifier();
        GlyphDataRecord gdr = null;
        // An existing record is kept unchanged, and in that case the contour passed in goes
        // unused.
        if (mapId != null && mapId.getGlyphDataRecord() == null) {
            // The first matching type sets the record class and the contour range; a raster with
            // elevations 0.0 to 12.5 gets min 0.0 and max 12.5.
            if (mapObject instanceof AiDemBaseMap) {
                gdr = new AiDemGlyphDataRecord();
                cc.setMaxValue(((AiDemBaseMap) mapObject).getMaximumElevation());
                cc.setMinValue(((AiDemBaseMap) mapObject).getMinimumElevation());
            } else if (mapObject instanceof RasterMap) {
                gdr = new RasterGlyphDataRecord();
                cc.setMaxValue(((RasterMap) mapObject).getMaximumElevation());
                cc.setMinValue(((RasterMap) mapObject).getMinimumElevation());
            } else if (mapObject instanceof TmsMap) {
                gdr = new TmsGlyphDataRecord();
                cc.setMaxValue(((TmsMap) mapObject).getMaximumElevation());
                cc.setMinValue(((TmsMap) mapObject).getMinimumElevation());
            } else if (mapObject instanceof ElevationMap) {
                gdr = new ElevationGlyphDataRecord();
                cc.setMaxValue(((ElevationMap) mapObject).getMaximumElevation());
                cc.setMinValue(((ElevationMap) mapObject).getMinimumElevation());
            }
            // Only a record created above receives the contour; for any other map type gdr stays
            // null.
            if (gdr != null) {
                ((ElevationGlyphDataRecord) gdr).setColorContour(cc);
            }
            // For an unrecognised map type null is stored, so the identifier still has no record
            // and a later call tries again.
            mapId.setGlyphDataRecord(gdr);
        }
        // With a null identifier nothing was built, so gdr is still null and null is returned.
        return mapId != null ? mapId.getGlyphDataRecord() : gdr;
    }
}
