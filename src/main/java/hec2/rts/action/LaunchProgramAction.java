/*
 * Swing action that opens one plugin program's application, with a single shared instance per
 * program name kept in a static cache. actionPerformed looks for a ForecastRunGlyph on the active
 * map. If that glyph's map object is a ForecastRun holding exactly one model alternative of this
 * program, that alternative goes to launchProgram; otherwise null does. launchProgram finds the
 * plugin by program name. Given null, it falls back to the first alternative the current forecast
 * holds for that program, or to none.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.MapObjectInterface;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

public class LaunchProgramAction extends AbstractAction
{
	private ProgramOrderItem _poi;
	private String _pluginName;
	
	// actions cached by program name
	private static Map _actions = new HashMap();
	
	/**
	 * Call this method to get a program launch action.
	 * Returns the same object for a given program name.
	 * 
	 * @param plugin
	 * @return a LaunchProgramAction
	 */
	public static LaunchProgramAction getLaunchProgramAction(RtsPlugin plugin)
	{
		// A null plugin, or one without a ProgramOrderItem, yields no action at all.
		if(plugin == null)
			return null;
		if(plugin.getProgramOrderItem() == null)
			return null;
		ProgramOrderItem poi = plugin.getProgramOrderItem();
		
		// The cache is keyed by program name only, so a later item with the same name gets the
		// action built for the first one.
		LaunchProgramAction action = (LaunchProgramAction) _actions.get(poi.getName());
		if(action == null)
		{
			action = new LaunchProgramAction(poi);
			_actions.put(poi.getName(), action);
		}
		
		return action;
	}
	
	/**
	 * Get the launch action for a program order item.
	 * 
	 * @param poi
	 * @return
	 */
	public static LaunchProgramAction getLaunchProgramAction(ProgramOrderItem poi)
	{
		// Same name-keyed cache as the plugin overload, so both factory methods hand out the same
		// instance for a given program.
		if(poi == null)
			return null;
		LaunchProgramAction action = (LaunchProgramAction) _actions.get(poi.getName());
		if(action == null)
		{
			action = new LaunchProgramAction(poi);
			_actions.put(poi.getName(), action);
		}
		return action;
	}
	
	/**
	 * Constructor
	 *
	 * @param poi
	 */
	private LaunchProgramAction(ProgramOrderItem poi)
	{
		_poi = poi;
		
		// NAME holds the formatted, translated label while DEFAULT keeps the raw program name;
		// both derive from the item at construction.
		String name = RtsI18n.getI18n("LaunchProgram.Action").format(_poi.getName());

		putValue(SMALL_ICON, _poi.getIcon());
		putValue(NAME,name);
		putValue(DEFAULT, _poi.getName());
		putValue(SHORT_DESCRIPTION, _poi.getDescription());
	}

	public ProgramOrderItem getProgramOrderItem()
	{
		return _poi;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
	}

	/**
	 * Launch program. If a forecast run is behind the active map window and
	 * exactly one of its model alternatives matches the program, launch with it,
	 * otherwise launch with no model alternative.
	 *
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if(map == null)
		{
			launchProgram(null);
			return;
		}
		// With no active map or no forecast run glyph, the program is launched with no model
		// alternative.
		ForecastRunGlyph glyph = (ForecastRunGlyph) map.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
		if(glyph == null)
		{
			launchProgram(null);
			return;
		}
		MapObjectInterface mapObj = glyph.getMap();
		if (mapObj instanceof ForecastRun)
		{
			ForecastRun sim = (ForecastRun) mapObj;
			List<ModelAlternative> mrefList = sim.getModelAlternatives();
			List<ModelAlternative> matchingMrefs = new ArrayList<ModelAlternative>();
			for(int i = 0; i< mrefList.size(); i++)
			{
				ModelAlternative mref = mrefList.get(i);
				// An alternative matches when its program's ProgramOrderItem equals this action's
				// item.
				ProgramOrderItem mrefPoi = ProgramOrderItem.getProgramOrderItem(mref.getProgram());
				if(mrefPoi != null && mrefPoi.equals(_poi))
				{
					matchingMrefs.add(mref);
				}
			}
			// Exactly one match is required. For example, a run holding two alternatives of this
			// program is ambiguous and launches with null.
			if(matchingMrefs.size() == 1)
			{
				ModelAlternative mref = matchingMrefs.get(0);
				launchProgram(mref);
			}
			else
			{
				launchProgram(null);
			}

		}
		else
		{
			// no forecast run behind the map window
			launchProgram(null);
		}
	}

	/**
	 * Launch the program
	 */
	public void launchProgram(ModelAlternative malt)
	{
		// The plugin is looked up by program name; when none is registered, a message is printed
		// and nothing opens.
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_poi.getName());
		if(plugin == null)
		{
			System.out.println("launchProgram: failed to find plugin for " + _poi);
			return;
		}
		// A plugin that is a SimpleRtsPlugin but not an RtsPlugin falls through and nothing is
		// displayed.
		if(plugin instanceof RtsPlugin)
		{
			RtsPlugin dwp = (RtsPlugin) plugin;
			if(malt == null)
				System.out.println("launchProgram:telling " + dwp + " to display with no model alternative");
			else
				System.out.println("launchProgram:telling " + dwp + " to display with " + malt);
			
			// The browser frame must be an RtsFrame for the forecast lookup; the cast throws
			// otherwise.
			RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
			
			Forecast forecast = frame.getForecastTab().getForecast();
			
			// Choice order: an explicit alternative first, then null when no forecast is open,
			// then the forecast's first alternative for this program, or null if it holds none.
			if ( malt != null )
			{
				dwp.displayApplication(malt);
			}
			else if ( forecast == null )
			{
				dwp.displayApplication(null);
			}
			else
			{
				List malts = forecast.getModelAlternatives(_poi.getName());
				if ( malts.size() == 0 )
					dwp.displayApplication(null);
				else
					dwp.displayApplication( (ModelAlternative) malts.get(0));
			}
		}
	}
	
	public String toString()
	{
		return (String) getValue(NAME);
	}
}
