/*
 * Passes watershed lifecycle and map events to every plugin from RtsPluginManager. On open,
 * loadPluginProjects runs one task per plugin on a pool sized to the plugin count. Each task
 * closes the plugin's old project, tries openProject, falls back to createProject and enables the
 * matching toolbar action; the caller waits on every future. A plugin that vetoes the open leaves
 * a message in _pluginSaidToClose, and once all tasks end, the Swing event thread posts an error
 * and closes the watershed. Saving, project close and map changes reach the plugins one after
 * another, while shutdown closes them in parallel.
 */
package hec2.rts.plugin;

import com.rma.client.Browser;
import com.rma.client.ToolBarGroup;
import com.rma.event.BrowserListener;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.event.ProjectMapListener;
import com.rma.event.ProjectOpenVetoException;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObject;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.SimplePlugin;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;

import rma.util.RMAIO;

public class PluginProjectListener implements ProjectListener,BrowserListener,ProjectMapListener 
{
	
	/**
	 * Maps a plugin name to the message of the ProjectOpenVetoException it threw while opening. It
	 * is written from pool threads, cleared at the start of each load and read after all load
	 * tasks end.
	 */
	private Map<String, String> _pluginSaidToClose = new Hashtable<>();
	/**
	 * While true, projectOpened returns at once; it is set through setIgnoreProjectOpened.
	 */
	private boolean _ignoreProjectOpened;
	
	public PluginProjectListener() 
	{
	}

	public void projectOpened(ProjectEvent evt)
	{
		if (_ignoreProjectOpened) return;
		// Only a real watershed with a project file gets its plugins loaded. The map listener is
		// added before loading so later map changes reach the plugins. The cast expects a
		// Watershed.
		if (evt == null || evt.getProject() == null || evt.getProject().isNoProject()) return;

		if (evt.getProject().getProjectFile() == null)
		{
			return;
		}
		if (evt.getProject().isNoProject()) return;
		
		Watershed prj = (Watershed) evt.getProject();
		prj.addProjectMapListener(this);
		
		loadPluginProjects(prj);
	}
	
	/**
	 * Asks each plugin to create, not open, a project for the watershed, one task each. The caller
	 * blocks until the tasks finish or 60 seconds pass, and no plugins means no pool at all.
	 */
	protected void createPluginProjects(final Watershed proj) {
		// create each plugin project in a separate thread
		List<Action> actions = null;
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		if (frame != null) {
			ToolBarGroup toolbar = frame.getProgramToolbar();
			if (toolbar != null) {
				actions = toolbar.getActions();
			}
		}
	
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		if (plugins == null || plugins.isEmpty()) {
			return;
		}
		
		// One thread per plugin lets every plugin work at the same time; four plugins give four
		// threads.
		ExecutorService exec = Executors.newFixedThreadPool(plugins.size());
		try
		{	
			createPluginProjects(plugins, proj, actions, exec);
		}
		finally
		{
			// After shutdown no new tasks are accepted. Once the awaitTermination timeout passes,
			// the method returns even if tasks are still running.
			exec.shutdown();
			try
			{
				exec.awaitTermination(60, TimeUnit.SECONDS); // wait for up to 1 minute for plugins to create their projects
			}
			catch (InterruptedException ex)
			{
				System.out.println("createPluginProjects:interrupted waiting for plugins to create project " + ex);
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Submits one task per non-null plugin and returns the futures in plugin order. A task whose
	 * plugin creates its project enables each toolbar action whose "Default" value equals the
	 * plugin name.
	 */
	private static List<Future> createPluginProjects(List<SimpleRtsPlugin> plugins, Watershed proj, List<Action> actions, ExecutorService exec)
	{
		List<Future> createFutures = new ArrayList<>();
		
		for (int i=0;i<RtsPluginManager.getPlugins().size();i++) 
		{
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugins().get(i);
			if (plugin == null || null == plugin) continue;
			
			final SimpleRtsPlugin fplugin = plugin;
			Runnable task = new Runnable() {

				@Override
				public void run()
				{
					System.out.println("createPluginProjects:creating project for " + fplugin.getName());
					
					if (!fplugin.createProject(proj))
					{
						System.out.println("createPluginProjects:" + fplugin + " failed to create project " + proj);
					}
					else
					{
						if (actions != null) {
							int size = actions.size();
							for (int j=0;j<size;j++) 
							{
								Action action = actions.get(j);
								if (action != null && action.getValue("Default") != null && action.getValue("Default").equals(fplugin.getName())) 
								{
									action.setEnabled(true);
								}
							}
						}
					}
				}
			};
			
			Future<?> future = exec.submit(task);
			createFutures.add(future);
		}
		
		return createFutures;
	}
	
	public void projectClosed(ProjectEvent evt) 
	{
		// Closes each plugin in turn on the calling thread with close(false), unlike shuttingDown,
		// which passes true. How many milliseconds each takes is logged.
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		for(int i = 0; i < plugins.size(); i++)
		{
			SimpleRtsPlugin plugin = plugins.get(i);
			if (plugin == null) continue;
			
			long t1 = System.currentTimeMillis();
			plugin.close(false);
			long t2 = System.currentTimeMillis();
			System.out.println("projectClosed:" + plugin + " took " + (t2 - t1) + " ms to close it project");
		}
		
		// The listener is removed from the browser's current project, not from the event's
		// project.
		Watershed proj = (Watershed) Browser.getBrowserFrame().getCurrentProject();
		
		proj.removeProjectMapListener(this);
		
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		if (frame != null) {
		ToolBarGroup toolbar = frame.getProgramToolbar();
		if (toolbar == null) return;
		
		List<Action> actions = toolbar.getActions();
		
		int size = actions.size();
			for (int i = 0; i < size; i++) {
				Action obj = actions.get(i);

			}
		}
	}

	@Override
	public void childProjectOpened(ProjectEvent arg0) {
		
		
	}

	@Override
	public void childProjectClosed(ProjectEvent arg0) {
		
	}
	
	public void shuttingDown()
	{
		// Every plugin is closed in parallel with rtsClosing true, waiting at most 30 seconds.
		closePlugins(true, RtsPluginManager.getPlugins());
	}
	
	private void closePlugins(boolean rtsClosing, List<SimpleRtsPlugin> plugins) 
	{
		
		// close each plugin project in a separate thread
		if (plugins == null || plugins.isEmpty()) {
			return;
		}
		
		ExecutorService exec = Executors.newFixedThreadPool(plugins.size());
		try
		{	
			closePlugins(rtsClosing, plugins, exec);
		}
		finally
		{
			exec.shutdown();
			try
			{
				exec.awaitTermination(30, TimeUnit.SECONDS); // wait for up to 30 seconds for plugins to close
			}
			catch (InterruptedException ex)
			{
				System.out.println("closePlugins:interrupted waiting for plugins to close " + ex);
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Close plugin Projects, if any
	 * @param rtsClosing whether RTS is closing or not
	 */
	protected List<Future> closePlugins(boolean rtsClosing, List<SimpleRtsPlugin> plugins, ExecutorService exec)
	{
		// One task per non-null plugin calls close(rtsClosing). The caller waits only on pool
		// termination, not on these futures, and a null or empty list gives an empty result.
		List<Future> closeFutures = new ArrayList<>();

		if (plugins == null || plugins.isEmpty())
			return closeFutures;
		
		for(int i = 0, size = plugins.size(); i<size; i++) 
		{
			final SimpleRtsPlugin fplugin = plugins.get(i);
			if (null==fplugin) 
				continue;
			
			Runnable task = new Runnable() 
			{
				@Override
				public void run()
				{
					 System.out.println("closePlugins:closing " + fplugin.getName());
					fplugin.close(rtsClosing);
				}
			};
			
			Future<?> future = exec.submit(task);
			closeFutures.add(future);
		}
		
		return closeFutures;
	}

	/**
	 * Rebuild the plugin edit menu and listen for map changes in the loaded project
	 */
	@Override
	public void projectLoaded(ProjectEvent evt)
	{
		
		// Removing the listener before adding it leaves it registered once, even if projectOpened
		// already added it. The edit menu is rebuilt only when a browser frame exists.
		Watershed proj = (Watershed)evt.getProject();
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		List actions = null;
		
		if (frame != null)
		{
			ToolBarGroup toolbar = frame.getProgramToolbar();
			if (toolbar != null)
			{
				actions = toolbar.getActions();
			}
		}
		
		System.out.println("projectLoaded:got ProjectLoaded for " + proj);
		if (frame != null) frame.rebuildPluginEditMenu();
		
		proj.removeProjectMapListener(this);
		proj.addProjectMapListener(this);
	}
	
	/**
	 * Each DisplayablePlugin is told to drop the map by its identifier path. An exception from one
	 * plugin is logged, and the others are still told.
	 */
	protected void removeMapFromPlugins(Project project, MapObject map)
	{
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		int size = plugins.size();
		MapIdentifier mapIdToRemove = map.getMapIdentifier();
		for(int i = 0; i < size; i++)
		{
			SimplePlugin plugin = plugins.get(i);
			if (plugin instanceof DisplayablePlugin)
			{
				DisplayablePlugin dstmod = (DisplayablePlugin) plugin;
				try
				{
					dstmod.removeMap(mapIdToRemove.getPath());
				}
				catch (Exception e)
				{
					System.out.println("removeMapFromPlugins:error telling " + plugin + " to add map " + mapIdToRemove.getPath());
				}
			}
		}
	}
	
	/**
	 * The same walk as removeMapFromPlugins, calling addMap instead.
	 */
	protected void addMapToPlugins(Project project, MapObject map)
	{
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		int size = plugins.size();
		MapIdentifier mapIdToAdd = map.getMapIdentifier();
		for(int i = 0; i < size; i++)
		{
			SimplePlugin plugin = plugins.get(i);
			if (plugin instanceof DisplayablePlugin)
			{
				DisplayablePlugin dstmod = (DisplayablePlugin) plugin;
				try
				{
					dstmod.addMap(mapIdToAdd.getPath());
				}
				catch (Exception e)
				{
					System.out.println("addMapToPlugins:error telling " + plugin + " to add map " + mapIdToAdd.getPath());
				}
			}
		}
	}
	
	protected void loadPluginProjects(final Watershed proj)
	{
		// Clearing first keeps vetoes from an earlier load from closing this watershed.
		_pluginSaidToClose.clear();
		
		// open each plugin project in a separate thread
		List<Action> actions = null;
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		if (frame != null)
		{
			ToolBarGroup toolbar = frame.getProgramToolbar();
			if (toolbar != null)
			{
				actions = toolbar.getActions();
			}
		}
	
		final List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		if (plugins == null || plugins.isEmpty())
			return;
		
		ExecutorService exec = Executors.newFixedThreadPool(plugins.size());
		try
		{	
			List<Future> futures = loadPluginProjects(plugins, proj, actions, exec);
			for(int i = 0; i < futures.size(); i++)
			{
				Future future = futures.get(i);
				try
				{
					// get blocks until that plugin's task ends, so the method returns only after
					// every task has ended. A task's exception arrives wrapped in
					// ExecutionException, is printed, and the next future is still awaited.
					future.get();
				}
				catch (InterruptedException | ExecutionException ex)
				{
					ex.printStackTrace();
				}
			}
			
		}
		finally
		{
			exec.shutdown();
			try
			{
				exec.awaitTermination(60, TimeUnit.SECONDS); // wait for up to 60 seconds for plugins to finish
			}
			catch (InterruptedException ex)
			{
				System.out.println("loadPluginProjects:interrupted waiting for plugins to close " + ex);
				Thread.currentThread().interrupt();
			}
			
			// Any veto hands the close to invokeLater, so the error and the close run on the Swing
			// event thread after this method returns.
			if (!_pluginSaidToClose.isEmpty()) 
				EventQueue.invokeLater(() -> { closeWatershedDuringOpening(); });
		}
	}
	
	private void closeWatershedDuringOpening() 
	{
			// close watershed
			Set<String> keys = _pluginSaidToClose.keySet();
			// The key set prints as, say, "[A, B]". Stripping the brackets leaves "A, B" for the
			// heading, and each plugin then adds a line such as "<br>A : reason".
			String keysStr = keys.toString();
			keysStr = RMAIO.removeChar(keysStr, '[');
			keysStr = RMAIO.removeChar(keysStr, ']');
			
			String msg = RtsI18n.getI18n("PluginLoader.Msg.ClosingWatershed").format(keysStr);

			Iterator<String> keyIter = keys.iterator();
			while (keyIter.hasNext()) {
				String model = keyIter.next();
				msg = msg.concat("<br>");

				String eMsg = model.concat(" : ").concat(
						_pluginSaidToClose.get(model));

				msg = msg.concat(eMsg);
			}

			String title = RtsI18n
					.getI18n("PluginLoader.Msg.ClosingWatershed.Title").getText();
	
			Browser.getBrowser().postError(msg, title);
			Browser.getBrowserFrame().closeProjectAction();
	}
	
	public List<Future> loadPluginProjects(List<SimpleRtsPlugin> plugins, final Watershed proj, List<Action> actions, ExecutorService exec)
	{
		Project.getCurrentProject();
		
		List<Future> openFutures = new ArrayList<>();
		
		for (int i=0;i<RtsPluginManager.getPlugins().size();i++) 
		{
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugins().get(i);
			if (plugin == null || null == plugin) continue;
		
			final SimpleRtsPlugin fplugin = plugin;
			Runnable task = new Runnable() {

				@Override
				public void run()
				{
					System.out.println("loadPluginProjects:creating project for " + fplugin.getName());
					
					// tell the plugin to close its current project, if it has one
					try
					{

						// A plugin still holding a project is closed first unless its project name
						// is null, empty or "No Watershed". A failure here is logged, and the open
						// goes ahead.
						String  s = fplugin.getProjectName();
						if (s != null && !s.isEmpty() && !"No Watershed".equals(s))
						{
							fplugin.close(false);
						}
					}
					catch (Exception e)
					{
						System.out.println("loadPluginProjects:Exception telling " + fplugin.getName() + " to close it's current project");
					}
					
					//try to open it
					boolean rv;
					boolean projectOpened = false;
					long t1 = System.currentTimeMillis();
					try
					{
						// A veto records the plugin's message and ends only this task, skipping
						// creation and the toolbar.
						rv = fplugin.openProject(proj);
					} catch (ProjectOpenVetoException pe) {
						PluginProjectListener.this.setPluginSaidToClose(fplugin, pe.getMessage());
						return;
					}
					// If openProject returns false, the plugin is asked to create the project
					// instead, and t1 is reset so the logged time covers creation alone.
					// projectOpened becomes true only when the open or the create succeeds.
					if (!rv)
					{
						t1 = System.currentTimeMillis();
						if (!fplugin.createProject(proj)) 
						{
							System.out.println("loadPluginProjects:" + fplugin + " failed to create project " + proj);
						} else {
							projectOpened = true;
						}
						long t2 = System.currentTimeMillis();
						System.out.println("loadPluginProjects:" + fplugin + " took " + (t2 - t1) + " ms to create its project");
						System.out.println("loadPluginProjects:" + fplugin + " failed to open project " + proj);
					}
					else
					{
						long t2 = System.currentTimeMillis();
						System.out.println("loadPluginProjects:" + fplugin + " took " + (t2 - t1) + " ms to open its project");
						projectOpened = true;
					}
					// Enable the toolbar button
					if (projectOpened && actions != null)
					{
						int size = actions.size();
						for (int j=0;j<size;j++) 
						{
							Action action = actions.get(j);
							// Here the toolbar action is matched on its "Name" value.
							if (action != null && action.getValue("Name").equals(fplugin.getName())) 
							{
								action.setEnabled(true);
							}
						}
					}
				}
			};
			
			Future<?> future = exec.submit(task);
			openFutures.add(future);
		}
		
		return openFutures;
	}
	
	protected synchronized void setPluginSaidToClose(SimpleRtsPlugin fplugin, String msg) {
		// Called from several pool threads. A null plugin or null message records nothing, so a
		// veto without a message does not close the watershed.
		if (fplugin == null || msg == null) return;
		
		_pluginSaidToClose.put(fplugin.getName(), msg);
	}
	
	/**
	 * Save plugin projects, if any
	 */
	@Override
	public void projectSaved(ProjectEvent evt)
	{
		// Plugins are saved only for a real project whose file exists on disk. They save in turn,
		// and a false return or exception is logged before the next one.
		if (evt == null || evt.getProject() == null || evt.getProject().isNoProject()) return;

		if (evt.getProject().getProjectFile() == null || !evt.getProject().getProjectFile().exists())
		{
			return;
		}
		if (evt.getProject().isNoProject()) return;

		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		for(int i = 0; i < plugins.size(); i++)
		{
			
			SimpleRtsPlugin plugin = plugins.get(i);
			try
			{
				if (!plugin.saveProject())
				{
					System.out.println("projectSaved:plugin " + plugin + " failed to save its project ");
				}
			}
			catch (Exception e)
			{
				System.out.println("projectSaved:plugin " + plugin + " error saving its project " + e);
			}
		}
	}

	@Override
	public void mapAdded(Project project, MapObject map)
	{
		// A map without an identifier is ignored. Otherwise each DisplayablePlugin gets addMap
		// with the path, and one plugin's exception is logged while the rest continue.
		if (map == null || map.getMapIdentifier() == null) return;
		
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		int size = plugins.size();
		MapIdentifier mapId = map.getMapIdentifier();
		for(int i = 0; i < size; i++)
		{
			SimplePlugin plugin = plugins.get(i);
			if (plugin instanceof DisplayablePlugin)
			{
				DisplayablePlugin dstmod = (DisplayablePlugin) plugin;
				try
				{
					dstmod.addMap(mapId.getPath());
				}
				catch (Exception e)
				{
					System.out.println("mapAdded:Exception adding map to Plugin " + plugin + " Exception:" + e);
				}
			}
		}
	}

	@Override
	public void mapRemoved(Project project, MapObject map)
	{
		// Mirrors mapAdded, calling removeMap instead.
		if (map == null || map.getMapIdentifier() == null) return;
		
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		int size = plugins.size();
		MapIdentifier mapId = map.getMapIdentifier();
		for(int i = 0; i < size; i++)
		{
			SimplePlugin plugin = plugins.get(i);
			if (plugin instanceof DisplayablePlugin)
			{
				DisplayablePlugin dstmod = (DisplayablePlugin) plugin;
				try
				{
					dstmod.removeMap(mapId.getPath());
				}
				catch (Exception e)
				{
					System.out.println("mapRemoved:Exception removing map from Plugin " + plugin + " Exception:" + e);
				}
			}
		}
	}
	
	
	public void setIgnoreProjectOpened(boolean ignore)
	{
		// Decides whether projectOpened loads plugins.
		_ignoreProjectOpened = ignore;
	}
}
