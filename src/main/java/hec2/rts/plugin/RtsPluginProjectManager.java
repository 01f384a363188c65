package hec2.rts.plugin;

import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.util.List;

public class RtsPluginProjectManager
{
	/** Open the forecast project using the supplied RTS plugin.
 */
	public static boolean openForecastProject(Forecast forecast, RtsPlugin rtsPlugin)
	{
		Project forecastproj = forecast.getForecastProject();

		// On failure the message goes to the forecast and the directory to stdout, and false is
		// returned.
		if(!rtsPlugin.openProject(forecastproj))
		{
			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.FailedToOpenForecastProject").format(rtsPlugin);
			forecast.addMessage(msg);

			System.out.println("openForecastProject:failed to open/create "+forecastproj.getProjectDirectory());
			return false;
		}
		
		return true;
	}

	/**
	 * Reopens the current project with the plugin, unless the next model
	 * alternative in the forecast run uses the same program.
	 */
	public static void resetProject(ForecastRun forecastRun, RtsPlugin rtsPlugin, ModelAlternative modelAlt)
	{
		List <ModelAlternative> modelAlts = forecastRun.getModelAlternatives();
		int idx = modelAlts.indexOf(modelAlt);
		
		// The last alternative in the run always reopens the current project.
		if(idx < modelAlts.size() - 1) // more model alternatives in forecast?
		{
			ModelAlternative next = modelAlts.get(idx+1); // next model alternative
			if (next != null)
			{
				// Program names are compared ignoring case. A following alternative for the same
				// program keeps the plugin's project open.
				if(modelAlt.getProgram().equalsIgnoreCase(next.getProgram()))
				{
					return; // nothing todo; same program; no need to reset
				}
			}
		}
		
		Project proj = Project.getCurrentProject();
		// A reopen failure is only recorded as a run message and the caller is not told.
		if(!rtsPlugin.openProject(proj))
		{
			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.FailedToReopenProject").format(rtsPlugin);
			forecastRun.addMessage(msg);
		}
	}
	
}
