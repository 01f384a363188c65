/*
 * Finds, for every loaded plugin that supports native synchronization, which of its models can be
 * synchronized in a remote watershed. call submits one GetSynchablePluginModelsTask per such
 * plugin to the shared executor and returns right away with a map from plugin to pending Future.
 * Callers must wait on each Future for the results.
 */
package hec2.rts.action.watershedsynch;

import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.rts.plugin.NativeSyncPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GetAllNativeSynchableModelsTask implements Callable<Map<SimpleRtsPlugin, Future<Collection<NamedType>>>> {

	
	private ExecutorService _es;
	private Identifier _remoteWatershedId;

	public GetAllNativeSynchableModelsTask(ExecutorService newFixedThreadPool, Identifier remoteWatershedId) {
		_es = newFixedThreadPool;
		_remoteWatershedId = remoteWatershedId;
	}

	@Override
	public Map<SimpleRtsPlugin, Future<Collection<NamedType>>> call() throws Exception {

		Map<SimpleRtsPlugin, Future<Collection<NamedType>>> map = new HashMap<SimpleRtsPlugin, Future<Collection<NamedType>>>();

		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();

		List<GetSynchablePluginModelsTask> pluginSyncTasks = getPluginSyncTasks(plugins);

		// Guards both the null returned when there are no plugins and the empty list returned when
		// no plugin is native-sync capable; either way the map comes back empty.
		if (pluginSyncTasks != null && !pluginSyncTasks.isEmpty()) {
			for (GetSynchablePluginModelsTask task : pluginSyncTasks) {
				Future<Collection<NamedType>> pluginSynchables = _es.submit(task);
				map.put(task.getPlugin(), pluginSynchables);
			}
		}

		return map;
	}

	private List<GetSynchablePluginModelsTask> getPluginSyncTasks(List<SimpleRtsPlugin> plugins) {
		List<GetSynchablePluginModelsTask> tasks = null;
		if (plugins != null && !plugins.isEmpty()) {
			tasks = new ArrayList<GetSynchablePluginModelsTask>();
			for (SimpleRtsPlugin rtsPlugin : plugins) {
				if (rtsPlugin instanceof NativeSyncPlugin) {
					NativeSyncPlugin syncPlugin = (NativeSyncPlugin) rtsPlugin;
					// Each task gets the plugin, its synchronizer and the remote watershed
					// identifier whose files it will list.
					GetSynchablePluginModelsTask task = new GetSynchablePluginModelsTask(rtsPlugin, syncPlugin.getSynchronizer(), _remoteWatershedId);
					tasks.add(task);
				}
			}
		}
		return tasks;
	}
}
