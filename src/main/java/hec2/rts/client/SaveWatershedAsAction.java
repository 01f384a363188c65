/*
 * Runs "save watershed as". It closes any open forecast and stops if that close is vetoed. It
 * picks the project factory registered for the browser's project label, falling back to a browser
 * project factory, and primes a watershed factory from the current project. It then optionally
 * asks which forecasts to load and shows the new-object dialog titled for the project label. The
 * forecast prompt only appears when the WatershedSaveAs.SaveForecasts system property is true, and
 * cancelling it ends the action before the dialog opens.
 */
package hec2.rts.client;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.CheckBoxObjectChooser;
import com.rma.client.NewBrowserProjectFactory;
import com.rma.client.NewObjectDialog;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.NewProjectFactory;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class SaveWatershedAsAction extends AbstractAction
{
	public void actionPerformed(ActionEvent e)
	{
		saveWatershedAsAction();
	}

	/**
	 * Show the save RTS Watershed As Dialog.
	 */
	public void saveWatershedAsAction()
	{

		Forecast forecast = RTS.getRtsFrame().getForecastTab().getForecast();

		//close any open forecast first; give up if the close is vetoed.
		try
		{
			if(forecast != null)
			{
				// A veto surfaces as VetoableCloseException, which returns before any factory or
				// dialog is touched.
				RTS.getRtsFrame().getForecastTab().closeForecast(true, true);
			}
		}
		catch(VetoableCloseException ex)
		{
			return;
		}

		Project project = Project.getCurrentProject();
		
		NewProjectFactory factory = (NewProjectFactory)NewObjectFactoryList.getFactoryFor(
			Browser.getBrowser().getProjectLabel());
		
		if(factory == null)
			factory = new NewBrowserProjectFactory(project);
		
		// For a watershed factory the current project is cast to Watershed, so a different project
		// type here would throw ClassCastException; the next-steps display is turned off for
		// save-as.
		if(factory instanceof NewWatershedFactory)
		{
			((NewWatershedFactory)factory).setOptionsFromWatershed((Watershed)project);
			((NewWatershedFactory)factory).setShowNextSteps(false);
		}
		saveProjectAs(factory);
	}

	private static void saveProjectAs(NewProjectFactory factory)
	{
		boolean canceled = false;
		RtsPluginManager.getProjectListener();
		List<Forecast> forecasts = getForecastsToSaveAs();
		// Null means the forecast chooser was cancelled; when prompting is off an empty list comes
		// back instead.
		if (forecasts == null)
		{
			canceled = true;
			return;
		}
		Project.getCurrentProject();

		NewObjectDialog dialog = new NewObjectDialog(Browser.getBrowserFrame(), factory);
		String title = BrowserI18n.
		getI18n("BrowserFrame.SaveProjectAsMenu").format(Browser.getBrowser().getProjectLabel());
		dialog.setTitle(title);
		dialog.setVisible(true);
		if(dialog.isCanceled())
		{
			canceled = true;
			return;
		}
	}
	private static List<Forecast> getForecastsToSaveAs()
	{
		// Boolean.getBoolean reads a JVM system property and is true only when it is set to
		// "true", ignoring case.
		if(Boolean.getBoolean("WatershedSaveAs.SaveForecasts"))
		{
			List<ManagerProxy> forecastProxies = Project.getCurrentProject().getManagerProxyListForType(Forecast.class);
			CheckBoxObjectChooser<ManagerProxy> chooser = new CheckBoxObjectChooser<ManagerProxy>(Browser.getBrowserFrame(), true,
					forecastProxies, 5);
			String title = RtsI18n.getI18n("SaveWatershedAs.SelectForecasts.Title").getText();
			chooser.setTitle(title);
			chooser.setNameDescPanelVisible(false);
			chooser.setVisible(true);
			if(chooser.isCanceled())
			{
				return null;
			}
			else
			{
				// Null proxies and proxies whose manager loads as null are skipped, so the list
				// can be shorter than the selection.
				List<ManagerProxy> objs = chooser.getSelectedObjects();
				List<Forecast> forecasts = new ArrayList<Forecast>(objs.size());
				for(int i = 0; i< objs.size(); i++)
				{
					ManagerProxy proxy = objs.get(i);
					if(proxy != null)
					{
						Forecast fcst = (Forecast)proxy.loadManager();
						if (fcst != null)
						{
							forecasts.add(fcst);
						}
					}
				}
				return forecasts;
			}
		}
		else
		{
			return new ArrayList<Forecast>();
		}
	}


	
}
