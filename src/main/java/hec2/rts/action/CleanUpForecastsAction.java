/*
 * Finds forecasts in the current project whose directory is missing or holds no files matching the
 * wtrshd filter, lists them in an HTML confirmation dialog, and deletes them if the user agrees.
 * cleanupForecasts does the scan and prompt, while deleteForecasts removes each one through
 * DeleteManagerFactory and clears the forecast tab when its open forecast was removed.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.factories.DeleteManagerFactory;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;

public class CleanUpForecastsAction extends RtsBrowserAction
{
	public CleanUpForecastsAction()
	{
		super("Cleanup Forecasts", null, "cleanupForecasts");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		cleanupForecasts();
	}

	public void cleanupForecasts()
	{

		List<ManagerProxy> forecasts = Project.getCurrentProject().getManagerProxyListForType(Forecast.class);
		FileManager fm = FileManagerImpl.getFileManager();
		List<Forecast> forecastsToDelete = new ArrayList<Forecast>();

		for(int i = 0; i < forecasts.size(); i++)
		{
			ManagerProxy proxy = forecasts.get(i);
			// Each proxy is loaded into a full Forecast to read its directory, so the scan loads
			// every forecast in the project.
			Forecast forecast = (Forecast) proxy.loadManager(null, null);
			String path = forecast.getForecastDirectory();
			try
			{
				if(!fm.fileExists(path))
				{
					forecastsToDelete.add(forecast);
				}
				else
				{
					// Only files count, not subdirectories; a directory with no wtrshd file marks
					// the forecast as broken.
					RMAFilenameFilter filter = new RMAFilenameFilter(new String[] { "wtrshd" });
					filter.setAcceptDirectories(false);
					List<String> watershedFiles = fm.list(path, filter, false);
					if(watershedFiles == null || watershedFiles.size() == 0)
					{
						forecastsToDelete.add(forecast);
					}
				}
			}
			catch(Exception e)
			{
				// A listing failure skips that forecast, so it is not flagged and is counted as
				// working in the total below.
				System.out.println("Exception " + e);
			}

		}

		if(forecastsToDelete.isEmpty())
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "There are no Forecasts that need to be deleted");
			return;
		}
		// else, display a confirmation dialog and ask the user if they still want to delete these forecasts
		StringBuilder buffer = new StringBuilder();
		buffer.append("<html>The following ");
		buffer.append(forecastsToDelete.size());
		buffer.append(" forecasts appear to be non-functional:<br>");
		for(int i = 0; i < forecastsToDelete.size(); i++)
		{
			Forecast forecast = forecastsToDelete.get(i);
			buffer.append(forecast.getName());
			// A line break follows every fifth name; for example, seven names give five on the
			// first line and two on the next, with the last name still followed by a comma.
			if((i + 1) % 5 == 0)
			{
				buffer.append(",<br>");
			}
			else
			{
				buffer.append(", ");
			}

		}

		// Everything not flagged counts as working; for example, 10 forecasts with 3 flagged gives
		// 7, shown with "are" and "appear".
		int cnt = forecasts.size() - forecastsToDelete.size();
		buffer.append("<br>(There ");
		if(cnt == 1)
		{
			buffer.append(" is ");
		}
		else
		{
			buffer.append(" are ");
		}
		buffer.append(cnt);
		buffer.append(" that ");
		if(cnt == 1)
		{
			buffer.append(" appears ");
		}
		else
		{
			buffer.append(" appear ");
		}
		buffer.append(" to be working.)<br>");
		buffer.append("<br>Do you want to delete these non-functional forecasts?");

		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), buffer.toString(), "Confirm Cleanup", JOptionPane.YES_NO_OPTION);
		if(opt == JOptionPane.YES_OPTION)
		{
			deleteForecasts(forecastsToDelete);
		}

	}

	/**
	 * Deletes the given forecasts from the current project, stopping at the
	 * first one that can't be deleted. If the forecast open in the forecast
	 * tab is deleted, the tab is cleared.
	 * 
	 * @param forecastList
	 *            The forecasts to delete.
	 * @return The number of forecasts successfully deleted, or -1 if the list
	 *         is null or empty.
	 */
	public int deleteForecasts(List<Forecast> forecastList)
	{
		if(forecastList == null || forecastList.isEmpty())
		{
			System.out.println("No Forecast selected to delete");
			return -1;
		}

		int size = forecastList.size();
		int deleteCnt = 0;
		ForecastTab ftab = RTS.getRtsFrame().getForecastTab();

		for(int i = 0; i < size; i++)
		{
			Forecast forecast = forecastList.get(i);

			boolean success = DeleteManagerFactory.deleteManager(forecast);
			if(!success)
			{
				System.out.println("Unable to delete specified Forecast " + forecast.getName());
				// Stopping at the first failure leaves later forecasts undeleted, and the returned
				// count tells how many were removed.
				break;
			}
			deleteCnt++;
			Forecast current = ftab.getForecast();
			// The check compares references, so the tab is cleared only when it holds this exact
			// loaded object.
			if(current == forecast)
			{
				ftab.setForecast((Forecast) null);
			}

		}
		return deleteCnt;
	}

}
