/*
 * Asks one plugin's synchronizer which of its models in a study can be synchronized. call lists
 * the study's files that match the synchronizer through the remote file opener, then hands that
 * listing to the synchronizer's getSynchable. A null plugin yields a null result instead.
 */
package hec2.rts.action.watershedsynch;

import com.rma.client.Browser;

import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.client.RemoteFileManagerImpl;
import hec2.rts.rmi.client.RmiServerBrowser;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.rts.ui.synchronize.SynchronizeWatershedUtils;

import java.util.Collection;
import java.util.concurrent.Callable;

public class GetSynchablePluginModelsTask implements Callable<Collection<NamedType>>
{
	/**
	 * Also returned by getPlugin to key this task's Future in GetAllNativeSynchableModelsTask's
	 * result map.
	 */
	protected final SimpleRtsPlugin _plugin;
	private NativeModelSynchronizer _syncher;
	// this is the study owner identifier, or path to the study...
	private Identifier _studyPath;

	public GetSynchablePluginModelsTask(SimpleRtsPlugin nativeSyncPlugin, NativeModelSynchronizer syncher, Identifier remoteWatershedId) {
		_plugin = nativeSyncPlugin;
		_studyPath = remoteWatershedId;
		_syncher = syncher;
	}

	public SimpleRtsPlugin getPlugin() {
		return _plugin;
	}

	@Override
	public Collection<NamedType> call() throws Exception {
		Collection<NamedType> list = null;
		if (_plugin != null) {
			Collection<Identifier> fileListing = SynchronizeWatershedUtils.getMatchingIdentifiers(getFileOpener(), _studyPath.getPath(), _syncher);
			list = _syncher.getSynchable(fileListing);
		}
		return list;
	}
	
	/**
	 * Returns the remote file opener only when the current browser is an RMI server browser, and
	 * null otherwise.
	 */
	public RemoteFileManagerImpl getFileOpener() {
		RemoteFileManagerImpl remoteFileOpener = null;
		Browser browser = Browser.getBrowser();
		if ((browser instanceof RmiServerBrowser)) {
			RmiServerBrowser rmiBrowser = (RmiServerBrowser) browser;
			RmiServerInfo rmiServerInfo = rmiBrowser.getRmiServerInfo();
			remoteFileOpener = rmiBrowser.getRemoteFileOpener(rmiServerInfo);
		}
		return remoteFileOpener;
	}
}
