package hec2.rts.io;

import com.rma.io.DssFileManager;

import hec.csinterface.DSSManager;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.engine.DefaultDxBroker;
import hec.dataexchange.services.engine.DxBroker;
import hec.serversuite.ServerSuiteUtil;

import java.util.Map;

public class RemoteDssFileManagerDxBroker extends DefaultDxBroker implements DxBroker {
	private DSSManager _dssFileManager;

	/**
	 * Places the server's DSS manager in the Map that contains the other initializer objects.
	 * @param initializer A map for the various objects used to create and initialize the data store.
	 */
	@Override
	public void initialize(Map<Object, Object> initializer)
	{
		super.initialize(initializer);

		getDxConfigurationProvider();
		DataStore dataStore = null;

		_dssFileManager = ServerSuiteUtil.getDssManager();
		// The server's DSS manager is stored under the DssFileManager class key, in place of a
		// local one.
		getInitializer().put(DssFileManager.class, _dssFileManager);
	}

	/**
	 * @return true if the server's DSS manager is available.
	 */
	public boolean isValid()
	{
		boolean tf = false;
		if(_dssFileManager != null) tf = true;
		return tf;
	}
}
