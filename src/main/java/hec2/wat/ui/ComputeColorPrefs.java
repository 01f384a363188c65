/*
 * Maps a simulation's compute state to a legend color kept in a shared preferences node, falling
 * back to a built-in color name when no preference is stored. Both lookups test the states in the
 * same order, so the color and the preference key chosen for a simulation agree whenever a project
 * is open.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.model.Project;

import hec2.wat.model.WatSimulation;

import java.awt.Color;
import java.util.prefs.Preferences;

import rma.swing.RmaColor;

/**
 * Holds information about the color preferences settings for the compute legend.
 */
public class ComputeColorPrefs
{
	public final static String PREFERENCE_NODE_NAME = "ColorLegend";
	public final static String COMPUTE_ERROR_PREF = "ComputeError";
	public final static String COMPUTE_COMPLETED_PREF = "ComputeCompleted";
	public final static String NEVER_COMPUTED_PREF = "NeverCompleted";
	public final static String OUT_OF_DATE_PREF = "OutOfDate";
	public final static String NOT_COMPUTABLE_PREF = "NotComputable";
	public final static String COMPUTE_ERROR_COLOR = "red";
	public final static String COMPUTE_COMPLETED_COLOR = "green";
	public final static String NEVER_COMPUTED_COLOR = "blue";
	public final static String OUT_OF_DATE_COLOR = "yellow";
	public final static String NOT_COMPUTABLE_COLOR = "gray";
	
	/**
	 * The node is resolved once, when the class loads, so the browser frame must already exist
	 * before any member of this class is first used.
	 */
	private static Preferences _prefNode;
	static
	{
		BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
		_prefNode = bprefs.getNode(PREFERENCE_NODE_NAME);
	}
	
	/**
	 * Get the preferences node, encapsulating the preference strings used
	 * in a single location.
	 */
	public static Preferences getPreferenceNode()
	{
		return _prefNode;
	}
	
	public static Color getSimulationStateColor(WatSimulation sim)
	{
		String color = null;
		// The first matching branch wins. A non-computable simulation gets the not-computable
		// color even if it has an error, and one that computed, errored and needs recomputing gets
		// the error color.
		if (!sim.isComputable())
		{
			color = _prefNode.get(NOT_COMPUTABLE_PREF, NOT_COMPUTABLE_COLOR);
		}
		else if (sim.hasComputeError())
		{
			color = _prefNode.get(COMPUTE_ERROR_PREF, COMPUTE_ERROR_COLOR);
		}
		else if (sim.hasComputed() && sim.needToCompute())
		{
			color = _prefNode.get(OUT_OF_DATE_PREF, OUT_OF_DATE_COLOR);
		}
		else if (sim.isComputable() && sim.hasComputed())
		{
			color = _prefNode.get(COMPUTE_COMPLETED_PREF, COMPUTE_COMPLETED_COLOR);
		}
		else
		{
			color = _prefNode.get(NEVER_COMPUTED_PREF, NEVER_COMPUTED_COLOR);
		}
		// The chosen string, whether stored or default, is parsed into a Color.
		return RmaColor.parseColorString(color);
	}
	
	public static String getSimulationStatePrefName(WatSimulation sim)
	{
		// With no open project, every simulation reports the never-computed key and the simulation
		// itself is not examined.
		if (Project.getCurrentProject() == null || 
			Project.getCurrentProject().isNoProject())
		{
			return NEVER_COMPUTED_PREF;
		}
		else
		{
			String state = null;
			if (!sim.isComputable())
			{
				state = NOT_COMPUTABLE_PREF;
			}
			else if (sim.hasComputeError())
			{
				state = COMPUTE_ERROR_PREF;
			}
			else if (sim.hasComputed() && sim.needToCompute())
			{
				state = OUT_OF_DATE_PREF;
			}
			else if (sim.isComputable() && sim.hasComputed())
			{
				state = COMPUTE_COMPLETED_PREF;
			}
			
			else
			{
				state = NEVER_COMPUTED_PREF;
			}
			return state;
		}
	}
	
	private ComputeColorPrefs() {}
}
