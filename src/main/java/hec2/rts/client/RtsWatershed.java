/*
 * Builds the project tree containers for an RTS watershed. In advanced mode it first installs a
 * map container whose right-click menu gains an internet-map submenu. It then adds terrain model
 * and stream alignment containers, configuration and study manager containers when the
 * UseConfigurations setting is on, and a forecast run container. Measures node mappings are set up
 * last. The forecast run container sends new-object requests to the forecast run editor, also
 * holds ensemble forecast run managers, and reports its children as content nodes.
 */
package hec2.rts.client;

import com.rma.client.ConfigurationManager;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContainerNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.MapContainerNode;
import com.rma.ui.StreamAlignmentContainerNode;

import hec2.rts.action.ForecastRunEditorAction;
import hec2.rts.map.osm.AddBingMapAction;
import hec2.rts.map.osm.AddGoogleMapAction;
import hec2.rts.map.osm.AddOpenStreetMapAction;
import hec2.rts.model.ConfigurationMapManager;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ModelContainerNode;
import hec2.rts.ui.RtsStudyManagerContainer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Extention of Watershed for RTS.
 * <P>
 */
public class RtsWatershed extends Watershed
{
	/** 
	 * Constructor. 
	 */
	public RtsWatershed(RmaFile file)
	{
		super(file);
	}

	/**
	 * Creates and added all the containers for the watershed.
	 */
	@Override
	protected void addContainerNodes()
	{
		//Add Map container
		if(RtsOptions.isAdvanced())
		{
				// The popup is rebuilt by this override each time the map container creates it, so
				// the submenu is added to every fresh popup.
				MapContainerNode mapContainerNode = new MapContainerNode()
				{
					protected JPopupMenu createPopupMenu()
					{
						JPopupMenu popup = super.createPopupMenu();
						int count = popup.getComponentCount();
						// The submenu goes just before the last existing item: with 5 items idx is
						// 4, so it becomes second to last, and an empty popup gets it at index 0.
						int idx = (count == 0) ? 0 : count - 1;
						
						JMenu menu = RtsI18n.getI18n("MapLayers.Menu.AddInternetMap").createMenu();
						popup.add(menu, idx);
						
						JMenuItem menuItem = new JMenuItem(new AddGoogleMapAction());
						menu.add(menuItem);
						
						menuItem = new JMenuItem(new AddBingMapAction());
						menu.add(menuItem);
						
						menuItem = new JMenuItem(new AddOpenStreetMapAction());
						menu.add(menuItem);
						
						return popup;
					}
				};
			setMapContainer(mapContainerNode);
		}
		
		
		String label = RtsI18n.getI18n("ProjectTree.ForecastNode").getText();
		
		DefaultContainerNode dataContainerNode =
			new DefaultContainerNode(label, Forecast.class.getName());
		
		// Create the forecast runs node.
		label = RtsI18n.getI18n("ProjectTree.ForecastRunNode").getText();
		final DefaultContainerNode forecastRunNode =
			new DefaultContainerNode(label, ForecastRun.class.getName())
		{
			protected void createNewObject(String title, NewObjectFactory factory)
			{
				// The title and factory are ignored, and the editor action gets a null event, so
				// it must not read anything from the event.
				new ForecastRunEditorAction().actionPerformed(null);
			}
			public boolean canHoldManager(ManagerProxy proxy)
			{
				if(super.canHoldManager(proxy))
				{
					return true;
				}
				// Managers the superclass rejects are accepted only when their class name equals
				// EnsembleForecastRun's exactly; a subclass name would not match this test.
				return proxy.getClassName().equals(EnsembleForecastRun.class.getName());
			}

			public List getContentNodes()
			{
				// Each child's user object is wrapped in a new content node, and its icon is
				// copied when the child is an IconNode; a child that is not a
				// DefaultMutableTreeNode would make the cast throw ClassCastException.
				List<ContentTreeNode> contentNodes = new ArrayList<ContentTreeNode>();
				int kidCnt = this.getChildCount();
				for(int i=0; i<kidCnt; i++)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getChildAt(i);
					DefaultContentNode cnode = new DefaultContentNode(node.getUserObject());
					if(node instanceof IconNode)
					{
						cnode.setIcon(((IconNode)node).getIcon());
					}
					
					contentNodes.add(cnode);
				}
				return contentNodes;
			}
		};
		
		// Add terrain model nodes
		ModelContainerNode mcn = new ModelContainerNode(this);
		addContainer(mcn);
		StreamAlignmentContainerNode sanode = new StreamAlignmentContainerNode(this);
		addContainer(sanode);
		
		//maybe this is the wrong way 2 do this, but we won't insert ever 
		//the study mgr node if it isn't needed.
		if(ConfigurationManager.getBoolean("UseConfigurations"))
		{
			// Both containers are added only when the setting is true, and they go in ahead of the
			// forecast run container.
			DefaultContainerNode configurationNode = new DefaultContainerNode("Configuration", ConfigurationMapManager.class.getName());
			addContainer(configurationNode);
			RtsStudyManagerContainer srm = new RtsStudyManagerContainer();
			addContainer(srm);
		}
		addContainer(forecastRunNode);
		
		// Called after every container has been added.
		addMeasuresNodeMappings();
	}
	
}
