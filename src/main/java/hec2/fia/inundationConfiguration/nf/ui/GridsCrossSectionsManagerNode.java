/*
 * Builds the project tree node for a grids-and-cross-sections inundation configuration, plus one
 * child node for each of its events. Once a manager proxy is set, the node loads the configuration
 * if needed, adds the event children, and rebuilds them on the Swing event thread whenever the
 * configuration reports an "EVENTS" change. Each event node's popup can put the event's grids on
 * the map, each with a color contour scaled to that grid's elevation range, followed by the
 * watershed's cross sections and the configuration. The same popup offers editing the event and a
 * missing-DSS-data check. NodeProvider tells the project node factory to use this node class for
 * the configuration class.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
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

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsEvent;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.ui.AddGridsCrossSectionsInfoAction;
import hec2.fia.inundationConfiguration.gridsCrossSections.ui.AddGridsEventAction;
import hec2.fia.inundationConfiguration.gridsCrossSections.ui.EditGridsCrossSectionsEventsAction;
import hec2.fia.inundationConfiguration.model.DepthVelocityColorContour;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;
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

public class GridsCrossSectionsManagerNode extends ManagerNode{

	public GridsCrossSectionsManagerNode()
	{
		super("");
	}
	
	public DataEditor getEditor()
	{
		return null;
	}
	
	public List getContentNodes()
	{
		// Returns no content nodes; the event children are added directly in setManagerProxy.
		return Collections.EMPTY_LIST;
	}
	
	public Icon getIcon()
	{
		return null;
	}
	
	@Override
	protected JPopupMenu buildPopupMenu( )
	{
		// Keeps the base class's items and appends the event and info actions after a separator.
		JPopupMenu menu = super.buildPopupMenu();
		
		GridsCrossSectionsInundationConfiguration gm = (GridsCrossSectionsInundationConfiguration) getManager();
		if ( gm == null)
			gm = (GridsCrossSectionsInundationConfiguration)getManager();
		
		menu.addSeparator();	
		menu.add(new AddGridsEventAction(gm));
		
		AddGridsCrossSectionsInfoAction actioninfo = new AddGridsCrossSectionsInfoAction(gm);
		menu.add(actioninfo);

		return menu;
	}
	
	/**
	 * Event children appear only after this runs, because the configuration is read from the proxy
	 * here and loaded on demand if the proxy holds none yet.
	 */
	public void setManagerProxy( ManagerProxy obj)
	{
		super.setManagerProxy(obj);
		
		GridsCrossSectionsInundationConfiguration gm =  (GridsCrossSectionsInundationConfiguration)obj.getManager();
		if ( gm == null)
		{
			obj.loadManager();
			gm = (GridsCrossSectionsInundationConfiguration)obj.getManager();
			
		}
		
		List<GridsCrossSectionsEvent> events = gm.getEvents();
		
		for ( GridsCrossSectionsEvent gridEvent: events)
			add( new GridsEventNode(gm,gridEvent));
		
		// rebuild the event nodes whenever the configuration's events change
		gm.addChangeListener(new PropertyChangeListener()
		{
		

			// Any property other than "EVENTS" is ignored, so other configuration changes leave
			// the children untouched.
			@Override
			public void propertyChange( PropertyChangeEvent evt)
			{
				if(!evt.getPropertyName().equals("EVENTS"))
					return;
				
				Runnable r  = new Runnable()
				{
					public void run()
					{
						// Drops every child and rebuilds from the current event list, so added,
						// removed or reordered events all come out right without matching old
						// nodes to new ones.
						removeAllChildren();
						GridsCrossSectionsInundationConfiguration gm= (GridsCrossSectionsInundationConfiguration) getManager();
						List<GridsCrossSectionsEvent> events = gm.getEvents();
						
						for ( GridsCrossSectionsEvent gridEvent: events)
							 add( new GridsEventNode(gm,gridEvent));
					}
				};
				
				// Tree nodes belong to Swing, so the rebuild runs at once on the event thread and
				// is queued there when the change comes from another thread.
				if (SwingUtilities.isEventDispatchThread())
					r.run();
				else
					SwingUtilities.invokeLater(r);
			}
		});
	}
	
	/**
	 * Holds its event as the tree user object and keeps the owning configuration for the display,
	 * edit and check actions.
	 */
	private static class GridsEventNode extends DefaultMutableTreeNode implements PopupMenuTreeNode
	{
		private final GridsCrossSectionsEvent mEvent;
		private final GridsCrossSectionsInundationConfiguration mConfig;
		
		public GridsEventNode(GridsCrossSectionsInundationConfiguration config, GridsCrossSectionsEvent ge)	{
		super(ge);
		mConfig = config;
		mEvent = ge;
		} 
		
		/**
		 * Builds a new popup on every right-click, so the check item's enabled state reflects the
		 * files as they are at that moment.
		 */
		public void displayPopupMenu(	JTree tree, MouseEvent e)	{
		JPopupMenu popup = new JPopupMenu();
		
		JMenuItem menuItem = new JMenuItem(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("GridsCrossSectionsNode.PopupMenuItem.DisplayInMapWindow.label"));
		Font f = menuItem.getFont();
		menuItem.setFont(new Font(f.getName(),Font.BOLD,f.getSize()));
		
		menuItem.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e){
			// Any IOException posts one error to the main window and skips the grids, cross
			// sections and configuration not yet displayed.
			try 
			{
				// Each of the five grid paths goes through the same steps: a null or empty path is
				// skipped, otherwise the map is loaded, shown, named as the event name plus a
				// bundle suffix, given a glyph record and displayed.
				String path = mEvent.getInundationGridPath();
				MapObject obj = path != null && !path.isEmpty() ? MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(),path) : null;
				
				if(obj != null ) {
					obj.load();
					obj.getMapIdentifier().setMapShown(true);	
					obj.getMapIdentifier().setName(mEvent.getName()+ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.DepthMax.NameExtension.label"));
					// Only the maximum-depth grid uses a water-depth contour; the four later grids
					// all use the depth-velocity contour.
					obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj,new WaterDepthColorContour()));
					DisplayObjectFactory.getDefault().displayObject(obj);
				}
				path = mEvent.getDepthVelocityGridPath();
				obj = path != null && !path.isEmpty() ? MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(),path) : null;
				
				if(obj != null ) {
					obj.load();
					obj.getMapIdentifier().setMapShown(true);	
					obj.getMapIdentifier().setName(mEvent.getName()+ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.DepthVelocity.NameExtension.label"));
					obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj,new DepthVelocityColorContour()));
					DisplayObjectFactory.getDefault().displayObject(obj);
				}
				path = mEvent.getLifeLossArrivalGridPath();
				obj = path != null && !path.isEmpty() ? MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(),path) : null;
				
				if(obj != null ) {
					obj.load();
					obj.getMapIdentifier().setMapShown(true);	
					obj.getMapIdentifier().setName(mEvent.getName()+ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.LifeLossArrival.NameExtension.label"));
					obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj,new DepthVelocityColorContour()));
					DisplayObjectFactory.getDefault().displayObject(obj);
				}
				path = mEvent.getAgricultureArrivalGridPath();
				obj = path != null && !path.isEmpty() ? MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(),path) : null;
				
				if(obj != null ) {
					obj.load();
					obj.getMapIdentifier().setMapShown(true);	
					obj.getMapIdentifier().setName(mEvent.getName()+ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.AgArrival.NameExtension.label"));
					obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj,new DepthVelocityColorContour()));
					DisplayObjectFactory.getDefault().displayObject(obj);
				}
				path = mEvent.getAgricultureDurationGridPath();
				obj = path != null && !path.isEmpty() ? MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(),path) : null;
				
				if(obj != null ) {
					obj.load();
					obj.getMapIdentifier().setMapShown(true);	
					obj.getMapIdentifier().setName(mEvent.getName()+ResourceBundle.getBundle("hec2/fia/inundationConfiguration/nf/ui/Bundle").getString("MapObject.DurationGrid.NameExtension.label"));
					obj.getMapIdentifier().setGlyphDataRecord(createDataRecord(obj,new DepthVelocityColorContour()));
					DisplayObjectFactory.getDefault().displayObject(obj);
				} 
				
				// Cross sections are displayed only when the watershed configuration and its cross
				// sections manager are both found in the current project by absolute path.
				RmaFile watershedConfigurationPath = mConfig.getWatershedConfigurationPath();
				if(watershedConfigurationPath!= null)
				{ WatershedConfiguration wc = (WatershedConfiguration)Project.getCurrentProject().getManagerByPath(watershedConfigurationPath.getAbsolutePath(), WatershedConfiguration.class);
					if ( wc != null)
					{
						RmaFile crossSectionsFile = wc.getCrossSectionsFile();
						if (crossSectionsFile != null)
						{	XSectionManager xs = (XSectionManager)Project.getCurrentProject().getManagerByPath(crossSectionsFile.getAbsolutePath(), XSectionManager.class);
							DisplayObjectFactory.getDefault().displayObject(xs);
						}
					}
				}
				
				// The configuration itself is displayed last, after any grids and cross sections.
				DisplayObjectFactory.getDefault().displayObject(mConfig);

			}
			catch ( IOException ex)
			{	RMAIO.postError( WindowManager.getDefault().getMainWindow(),ex.getMessage());}
		}
		}
		);
		popup.add(menuItem);
		
		popup.add(new EditGridsCrossSectionsEventsAction(mConfig,mEvent));
		
		// Unlike the display action, which asks the project for its managers, this reads a new
		// watershed configuration and cross sections manager from their files every time the popup
		// is built.
		RmaFile watershedConfigurationPath = mConfig.getWatershedConfigurationPath();
		WatershedConfiguration wc = new WatershedConfiguration();
		wc.setFile(watershedConfigurationPath);
		wc.readData();
		
		RmaFile crossSectionsFile = wc.getCrossSectionsFile();
		XSectionManager xsm = new XSectionManager();
		xsm.setFile(crossSectionsFile);
		xsm.readData();
		String shapefileName = xsm.getShapeFileName();
		// Resolves the cross sections shapefile name through the file manager so the check action
		// gets an RmaFile.
		RmaFile file = FileManagerImpl.getFileManager().getFile(shapefileName);
		
		menuItem = new JMenuItem();
		menuItem.setAction(new CheckForMissingDssDataAction(mConfig.getEPart(),mEvent.getName(),new String[]{"APART","BPART","CPART","EPART"},mConfig.getDssFilePath(),file));
		// Without a watershed configuration or its cross sections shapefile there is nothing to check.
		menuItem.getAction().setEnabled(file != null && file.isFile());
		popup.add(menuItem);
		// Shows the popup at the click position in tree coordinates.
		popup.show(tree, e.getX(),e.getY());
	}

}

 /**
  * Lets the project node factory map the configuration class to this node class.
  */
 public static class NodeProvider implements ProjectNodeFactory.ProjectNodeMappingProvider
	{
	public NodeProvider() {}
	
	public Class getObjectClass()
	{
		return GridsCrossSectionsInundationConfiguration.class;
	}
	
	public Class getProjectNodeClass()
	{	return GridsCrossSectionsManagerNode.class;
	}
	
	}

 /**
  * Adds a glyph record with a color contour scaled to the grid's elevation range, only when the
  * map has none yet; otherwise it returns the existing record and leaves it in place.
  */
 private static GlyphDataRecord createDataRecord(MapObject mapObject, ColorContour cc)  
 { MapIdentifier mapId = mapObject.getMapIdentifier();
 GlyphDataRecord o = null;
 if(mapId != null && mapId.getGlyphDataRecord()== null) {
     // Casting to Object lets these instanceof tests compile whatever the static relation between
     // MapObject and each map type; the first matching test wins, so the specific map types are
     // checked before ElevationMap.
     if((Object)mapObject instanceof AiDemBaseMap) {
         o = new AiDemGlyphDataRecord();
         // For a raster whose elevations span 0 to 12.5, the contour runs from 0 to 12.5.
         cc.setMaxValue(((AiDemBaseMap)(Object)mapObject).getMaximumElevation());
         cc.setMinValue(((AiDemBaseMap)(Object)mapObject).getMinimumElevation());
     }
     else if((Object)mapObject instanceof RasterMap) {
         o = new RasterGlyphDataRecord();
         cc.setMaxValue(((RasterMap)(Object)mapObject).getMaximumElevation());
         cc.setMinValue(((RasterMap)(Object)mapObject).getMinimumElevation());
     }
     else if((Object)mapObject instanceof TmsMap) {
         o = new TmsGlyphDataRecord();
         cc.setMaxValue(((TmsMap)(Object)mapObject).getMaximumElevation());
         cc.setMinValue(((TmsMap)(Object)mapObject).getMinimumElevation());
     }
     else if(mapObject instanceof ElevationMap) {
         o = new ElevationGlyphDataRecord();
         cc.setMaxValue(((ElevationMap)mapObject).getMaximumElevation());
         cc.setMinValue(((ElevationMap)mapObject).getMinimumElevation());
     }
     if(o != null)
         ((ElevationGlyphDataRecord)o).setColorContour(cc);
     // When no map type matches, o is still null, so null is stored and the map keeps no record.
     mapId.setGlyphDataRecord(o);
 }
 // With no map identifier nothing was stored, so o, still null, is returned.
 return mapId != null ? mapId.getGlyphDataRecord() : o;
}

}
