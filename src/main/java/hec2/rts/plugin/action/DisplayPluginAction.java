/*
 * Brings up the plugin's application and chooses which model alternative to open from what the
 * user is looking at. The forecast run shown on the active map comes first. Failing that, the
 * selected run in the forecast tab or the selected alternative in the project tab is used. From a
 * run, an alternative is chosen only when exactly one of its alternatives belongs to this plugin's
 * program, and its compute options are filled in before display. Otherwise launchProgram opens the
 * application with the forecast's first alternative for the plugin, or with none.
 */
package hec2.rts.plugin.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;

import hec.map.MapObjectInterface;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.RtsTab;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * This class causes the application associated with the plugin to be displayed.
 */
public class DisplayPluginAction extends BrowserAction
{
	private RtsPlugin _plugin;

	/**
	 * Constructor.
	 * @param rtsPlugin the plugin to bring to the display
	 */
	public DisplayPluginAction(RtsPlugin rtsPlugin)
	{
		super(rtsPlugin.getName(), null, "displayPluginAction");
		ProgramOrderItem poi = rtsPlugin.getProgramOrderItem();
		if (poi != null)
		{
			putValue(SMALL_ICON, poi.getIcon());
			putValue(SHORT_DESCRIPTION, poi.getName()); // make a tooltip
		}

		_plugin = rtsPlugin;
		setNeedsProject(true);
	}
	
	/* (non-Javadoc)
	 * @see com.rma.client.BrowserAction#actionPerformed(java.awt.event.ActionEvent)	 */
	public void actionPerformed(ActionEvent e)
	{
		displayPluginAction();
	}

	public void displayPluginAction()
	{
		// If the map is displayed, see if there's a selected element on
		// the map. If so, launch that
		ForecastRun run = getDisplayedForecastRun();
		if (run == null)
		{
			// If the forecast tab or project tab is in view and there's
			// a selected forecast run or model, bring that up.
            RTS rts = RTS.getRTS();
            RtsTab module = rts.getBrowserFrame().getSelectedTab();
			if (module == null)
				return;

			if (module instanceof ForecastTab)
			{
				ForecastTab ftab = (ForecastTab) module;
				Forecast forecast = ftab.getForecast();
				if (forecast != null)
				{
					run = ftab.getSelectedForecastRun();
					if (run == null)
					{
						// launchProgram(null) may still pick the forecast's first alternative for
						// this plugin.
						launchProgram(null);
						return;
					}
				}
			}
			else if (module instanceof RtsProjectTab)
			{
				RtsProjectTab setupTab = (RtsProjectTab) module;
				ModelAlternative malt = setupTab.getSelectedModelAlternative();
				// A selected alternative from another program is dropped, so this tab never passes
				// on an alternative this plugin does not own.
				if (malt != null && !malt.getProgram().equals(_plugin.getName()))
					malt = null;
				launchProgram(malt);
				return;
			}
		}
		// Here run comes either from the map or from the forecast tab's selection. A forecast tab
		// with no forecast leaves it null and falls through to launchProgram(null).
		if (run != null)
		{
			List<ModelAlternative> mrefList = run.getModelAlternatives();
			List<ModelAlternative> matchingMrefs = new ArrayList<ModelAlternative>();
			ProgramOrderItem poi = _plugin.getProgramOrderItem();
			for (int i = 0; i < mrefList.size(); i++)
			{
				ModelAlternative mref = mrefList.get(i);
				if (mref != null)
				{
					ProgramOrderItem mrefPoi = ProgramOrderItem
							.getProgramOrderItem(mref.getProgram());
					// Matching compares program order items, not names. For example, a run with
					// one alternative from this program and two from others yields one match. Two
					// alternatives of this program yield two matches and fall through.
					if (mrefPoi != null && mrefPoi.equals(poi))
						matchingMrefs.add(mref);
				}
			}
			if (matchingMrefs.size() == 1)
			{
				ModelAlternative mref = matchingMrefs.get(0);
				fillInComputeOptions(run, mref);
				launchProgram(mref);
				return;
			}
		}
		// the selected module isn't appropriate for this plugin type.
		launchProgram(null);
	}

	private void fillInComputeOptions(ForecastRun sim, ModelAlternative malt)
	{
		if (sim == null || malt == null)
		{
			malt.setComputeOptions(null);
			return;
		}
		
		Forecast forecast = getForecast();
		if(forecast == null)
		{
			malt.setComputeOptions(null);
			return;
		}
		
		ForecastRunCompute.fillInComputeOptions(getForecast(), sim, malt);
	}

	public void launchProgram(ModelAlternative malt)
	{
		if (malt == null)
			System.out.println("launchProgram:telling " + _plugin
					+ " to display with no model alternative");
		else
			System.out.println("launchProgram:telling " + _plugin
					+ " to display with " + malt);
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();

		Forecast forecast = null;
        RTS rts = RTS.getRTS();
		RtsTab module = rts.getBrowserFrame().getSelectedTab();
		// The forecast is consulted only when the forecast tab is selected, so from other tabs a
		// null alternative is displayed with none.
		if (module instanceof ForecastTab)
			forecast = frame.getForecastTab().getForecast();
		
		if (malt != null)
			_plugin.displayApplication(malt);
		else
		{
			if (forecast == null)
				_plugin.displayApplication(null);
			else
			{
				List malts = forecast.getModelAlternatives(_plugin
						.getProgramOrderItem().getName());
				if (malts.size() == 0)
					_plugin.displayApplication(null);
				else
				{
					malt = (ModelAlternative) malts.get(0);
					// The compute options for this fallback alternative come from the run on the
					// active map, if any.
					fillInComputeOptions(getDisplayedForecastRun(), malt);
					_plugin.displayApplication(malt);
				}
			}
		}
	}

	private ForecastRun getDisplayedForecastRun()
	{
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map == null)
			return null;
		// Asks the map panel for a ForecastRunGlyph. The map object the glyph carries is returned
		// only when it is a ForecastRun.
		ForecastRunGlyph glyph = (ForecastRunGlyph) map.getMapPanel()
				.findGlyphOfClass(ForecastRunGlyph.class.getName());
		if (glyph == null)
			return null;
		MapObjectInterface mapObj = glyph.getMap();
		if (mapObj instanceof ForecastRun)
		{
			ForecastRun sim = (ForecastRun) mapObj;
			return sim;
		}
		return null;
	}

	/**
	 * Convenience function to get the Forecast if there is one, null if not.
	 * @return the current forecast, or null
	 */
	protected Forecast getForecast()
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		Forecast forecast = frame.getForecastTab().getForecast();
		return forecast;
	}
}
