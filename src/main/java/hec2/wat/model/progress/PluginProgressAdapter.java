/*
 * Turns the compute's completion callbacks into calls on plugin listeners, adding the simulation's
 * compute options to each call. For every callback it finds the programs used by the simulation's
 * model alternatives, looks up the plugins for those programs, keeps the ones that are
 * ComputeProgressPlugins and collects their listeners. The listener list is rebuilt on every
 * callback, so it follows the plugins and alternatives present at that moment. An exception from
 * one listener is logged and the rest are still notified. The static helpers build the
 * program-name lists and may return null, which the callbacks treat as having no listeners.
 */
package hec2.wat.model.progress;

import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PluginProgressAdapter extends AbstractFrmComputeProgressListener
{
	public static final Logger logger = Logger.getLogger(PluginProgressAdapter.class.getName());
	/**
	 * Read on every callback, both for its model alternatives and its compute options, so it must
	 * not be null when a callback arrives.
	 */
	private WatSimulation sim;
	
	public PluginProgressAdapter(WatSimulation sim)
	{
		super();
		this.sim = sim;
	}
	
	public void modelComputeComplete( int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw,
		boolean successful)
	{
		// May be null when the simulation has no model alternatives; both null and empty skip the
		// notification.
		List<ComputeProgressPluginListener> listeners = getComputeProgressPluginListeners();
		if(listeners != null && !listeners.isEmpty()) {
			// Fetched once per callback and shared by all listeners notified in it.
			ComputeOptions computeOptions = sim.getComputeOptions();
			for(ComputeProgressPluginListener listener : listeners)
			{
				try
				{
					// The run time window and success flag are not forwarded to plugin listeners.
					listener.modelComputeComplete( realization, lifecycle, eventNum, modelProgram, computeOptions );
				}
				catch (Exception e)
				{
					// Catching per listener keeps one failing plugin from stopping the
					// notification of the others or the compute itself.
					logger.log(Level.WARNING, "Caught Exception notifying Listener of modelComputeComplete.", e);
				}
			}
		}
	}

	public void eventComputeComplete(int eventNum, boolean successful)
	{
		List<ComputeProgressPluginListener> listeners = getComputeProgressPluginListeners();
		if(listeners != null && !listeners.isEmpty()) {
			ComputeOptions computeOptions = sim.getComputeOptions();
			for(ComputeProgressPluginListener listener : listeners)
			{
				try
				{
					listener.eventComputeComplete(eventNum, successful, computeOptions);
				}
				catch (Exception e)
				{
					logger.log( Level.WARNING, "Caught Exception notifying Listener of eventComputeComplete.", e );
				}
			}
		}
	}

	public void lifecycleComputeComplete(int lifeCycleNum, boolean successful)
	{
		List<ComputeProgressPluginListener> listeners = getComputeProgressPluginListeners();
		if(listeners != null && !listeners.isEmpty()) {
			ComputeOptions computeOptions = sim.getComputeOptions();
			for(ComputeProgressPluginListener listener : listeners)
			{
				try
				{
					listener.lifecycleComputeComplete(lifeCycleNum, successful, computeOptions);
				}
				catch (Exception e)
				{
					logger.log( Level.WARNING, "Caught Exception notifying Listener of lifecycleComputeComplete.", e );
				}
			}
		}
		
	}

	public void realizationComputeComplete(int realizationNum, boolean successful)
	{
		List<ComputeProgressPluginListener> listeners = getComputeProgressPluginListeners();
		if(listeners != null && !listeners.isEmpty()) {
			ComputeOptions computeOptions = sim.getComputeOptions();
			for(ComputeProgressPluginListener listener : listeners)
			{
				try
				{
					listener.realizationComputeComplete(realizationNum, successful, computeOptions);
				}
				catch (Exception e)
				{
					logger.log( Level.WARNING, "Caught Exception notifying Listener of realizationComputeComplete.", e );
				}
			}
		}		
	}
	
	/**
	 * Same pattern as the other callbacks, with only the success flag and the compute options.
	 */
	public void computeComplete(boolean successful)
	{
		List<ComputeProgressPluginListener> listeners = getComputeProgressPluginListeners();
		if(listeners != null && !listeners.isEmpty()) {
			ComputeOptions computeOptions = sim.getComputeOptions();
			for(ComputeProgressPluginListener listener : listeners)
			{
				try
				{
					listener.computeComplete(successful, computeOptions);
				}
				catch (Exception e)
				{
					logger.log( Level.WARNING, "Caught Exception notifying Listener of computeComplete.", e );
				}
			}
		}
	}
	
	
	/**
	 * This method returns a List of PluginProgressListeners based on the WatSimulation's modelList.<br>
	 * It returns null if the simulation has no model alternatives.
	 * @param sim A WatSimulation with the require ModelAlternative list.
	 * @return A List of ComputeProgressPluginListener instances.
	 */
	public static List<ComputeProgressPluginListener> getComputeProgressPluginListeners(WatSimulation sim) {
		// A null program-name list from getProgramNames gives a null result here.
		List<String> programNames = getProgramNames(sim.getAllModelAlternativeList());
		return getComputeProgressListenersByProgramName( programNames );
	}
	
	/**
	 * This method returns a List of non-null PluginProgressListeners, based on the unique program names in a List.
	 * It returns null if the List of program names is null or empty.
	 * @param programNames
	 * @return
	 */
	public static List<ComputeProgressPluginListener> getComputeProgressListenersByProgramName( List<String> programNames ){
		List<ComputeProgressPluginListener> retval = null;
		if(programNames != null && !programNames.isEmpty()) {
			// Once names are given, the result is a list even if no plugin matches, so callers get
			// an empty list rather than null.
			retval = new ArrayList<ComputeProgressPluginListener>();
			// Removes repeated names so each program is looked up once; for example, the names A,
			// B, A become the set A, B.
			Set<String> uniqueNames = new HashSet<String>(programNames);
			List<SimpleWatPlugin> namedPlugins = WatPluginManager.getPluginsByProgramName(uniqueNames);
			List<ComputeProgressPlugin> cpPlugins = WatPluginManager.getPluginsOfType( namedPlugins, ComputeProgressPlugin.class );
			// Null plugins, and plugins that return a null listener, are skipped, so the list
			// holds only non-null listeners.
			for(ComputeProgressPlugin cpp : cpPlugins) {
				if (cpp != null) {
					ComputeProgressPluginListener l = cpp.getComputeProgressPluginListener();
					if(l != null)
						retval.add(l);
				}
			}
		}
		return retval;
	}
	
	/**
	 * This method returns a List of names based on a collection of ProgramOrderItems.
	 * It may return null.
	 * @param pois
	 * @return
	 */
	public static List<String> getPOINames(Collection<ProgramOrderItem> pois){
		List<String> names = null;
		if(pois != null && !pois.isEmpty()) {
			names = new ArrayList<String>();
			// Null items are skipped, but a null name from a non-null item is still added;
			// duplicates are kept.
			for (ProgramOrderItem poi : pois) {
				if(poi != null)
					names.add(poi.getName());
			}
		}
		return names;
	}
	
	/**
	 * This method returns a list of program names, based on a collection of ModelAlternatives.
	 * It may return null.
	 * @param malts
	 * @return
	 */
	public static List<String> getProgramNames(Collection<ModelAlternative> malts){
		List<String> names = null;
		if(malts != null && !malts.isEmpty()) {
			names = new ArrayList<String>();
			// Keeps one entry per non-null alternative, so repeated program names stay;
			// getComputeProgressListenersByProgramName removes them later.
			for(ModelAlternative malt : malts) {
				if(malt != null)
					names.add(malt.getProgram());
			}
		}
		return names;
	}

	/**
	 * Uses the simulation given to the constructor, looking the listeners up again each time it is
	 * called.
	 */
	private List<ComputeProgressPluginListener> getComputeProgressPluginListeners()
	{
		return getComputeProgressPluginListeners(sim);
	}

}
