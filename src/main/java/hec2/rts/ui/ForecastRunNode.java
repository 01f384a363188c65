/*
 * Project tree node for one forecast run manager. When the top window is the RTS map window,
 * displayManager swaps the run onto the map; otherwise the inherited display is used.
 * getContentNodes builds the child rows shown under the node: the run key, each model alternative
 * with its plugin icon, and the ensemble members for ensemble runs. The node offers no editor, no
 * icon and no compute menu items. Map removal goes through ForecastRunRemoveManagerFromMap.
 */
package hec2.rts.ui;

import com.rma.client.RemoveFromMapManager;
import com.rma.editors.DataEditor;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec.map.MapGlyph;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsMapWindowImpl;
import hec2.rts.map.ConfigurationMapGlyph;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import rma.swing.RmaJFrame;

/**
 *  Class ForecastRunNode. Representation of a result of a forecast
 */
public class ForecastRunNode extends ManagerNode
{
	public ForecastRunNode()
	{
		super(RtsI18n.getI18n("ProjectTree.ForecastRunNode").getText());
	}

	/**
	 * @param obj
	 */
	public ForecastRunNode(Object obj)
	{
		super(obj);
		setUserObject(obj);
	}

	@Override
	protected void displayManager()
	{
		// Only the RTS map window gets the map swap below; any other top window, including null,
		// falls back to super.displayManager().
		Window w = RmaJFrame.getTopWindow(); 
		if ( w instanceof RtsMapWindowImpl )
		{
			RtsMapWindowImpl map = (RtsMapWindowImpl)w;
			// remove any previous maps.
			List mgrGlyphList = map.getMapPanel().managerGlyphList();
			for (int i = 0; i < mgrGlyphList.size(); i++)
			{
				MapGlyph glyph = (MapGlyph) mgrGlyphList.get(i);
				// Both forecast run and configuration glyph maps are cleared so they do not stack
				// up under the newly added run.
				if (glyph instanceof ForecastRunGlyph ||
					(Object) glyph instanceof ConfigurationMapGlyph)
				{
					map.getMapPanel().removeManagerMap(glyph.getMap());
				}
			}
			// The run is added only after the old maps are removed, so its map is the one left
			// showing.
			map.getMapPanel().addManagerMap(getForecastRun());
		}
		else
		{
			super.displayManager();
		}
	}

	private ForecastRun getForecastRun()
	{
		// The manager must be a ForecastRun; any other type throws ClassCastException here.
		ForecastRun run = (ForecastRun) getManager();
		return run;
	}

	/**
	 * Forecast runs are not edited.
	 */
	public DataEditor getEditor()
	{
		return null;
	}

	/**
	 * Return the content nodes for this run: its key, its model alternatives
	 * and, for ensemble runs, the ensemble members.
	 */
	public List getContentNodes()
	{
		ForecastRun run = (ForecastRun) getManager();
		List<ModelAlternative> modelAlts = run.getModelAlternatives();
		List<ContentTreeNode> contentNodes = new ArrayList<ContentTreeNode>();

		DefaultContentNode keyNode = new DefaultContentNode(RtsI18n.getI18n(
				"ForecastRun.Editor.Label.Key").getText()
				+ run.getKey());
		((List) contentNodes).add(keyNode);

		// Null alternatives are skipped. Key "K1" with name "Base" gives the row "K1:Base"; a null
		// key gives just "Base".
		for (int i = 0; i < modelAlts.size(); i++)
		{
			ModelAlternative modelAlt = modelAlts.get(i);
			if (modelAlt != null)
			{
				String key = modelAlt.getKey();
				String text = (key != null ? key + ":" : "");
				text += modelAlt.getName();
				DefaultContentNode node = new DefaultContentNode(text);
				// An icon is set only when the plugin is an RtsPlugin and has a ProgramOrderItem;
				// otherwise the node keeps its default icon.
				SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
				// show the plugin's icon for the model alternative
				if ( plugin instanceof RtsPlugin) {
					RtsPlugin rPlugin = ((RtsPlugin) plugin);
					ProgramOrderItem poi = ((RtsPlugin) plugin).getProgramOrderItem();
					if ( poi != null ) {
						node.setIcon(poi.getIcon());
					}
				}
				((List) contentNodes).add(node);
			}
		}
		
		
		// The ensemble members row is added only for ensemble runs, after all alternative rows.
		if ( run instanceof EnsembleForecastRun ) {
			EnsembleForecastRun eRun = (EnsembleForecastRun)run;
			String eMembers = eRun.getEnsembleMembers();
			DefaultContentNode node = new DefaultContentNode(RtsI18n
				.getI18n("ForecastNode.Label.Ensemble").format(eMembers));
			((List) contentNodes).add(node);				
		}
		
		return contentNodes;
	}

	// no icon for this node
	public Icon getIcon()
	{
		return null;
	}

	@Override
	protected void buildComputeMenus(JPopupMenu popup)
	{
		// do nothing -- we can't compute anything.
	}

	@Override
	protected RemoveFromMapManager createManagerMapRemover()
	{
		// This remover answers false to both dependency checks.
		return new ForecastRunRemoveManagerFromMap();
	}

}
