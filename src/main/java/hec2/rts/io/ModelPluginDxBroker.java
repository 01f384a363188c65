package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.dataexchange.services.engine.DefaultDxBroker;
import hec.dataexchange.services.engine.DxBroker;
import hec.model.IForecast;

import java.util.Map;

public class ModelPluginDxBroker extends DefaultDxBroker implements DxBroker {
    private DssFileManager _dssFileManager;

    /**
     * Places the local DssFileManager in the Map that contains the other initializer objects.
     * @param initializer A map for the various objects used to create and initialize the data store.
     */
    @Override
    public void initialize(Map<Object, Object> initializer)
    {
    	super.initialize(initializer);
    	_dssFileManager = DssFileManagerImpl.getDssFileManager();
    	// The local DSS manager is stored under the DssFileManager class key for consumers of the
    	// initializer map.
    	getInitializer().put(DssFileManager.class, _dssFileManager);
    	
    	IForecast forecast = (IForecast) getInitializer().get(IForecast.class);
    }
    
    /**
     * @return true if both the DssFileManager and the forecast are available.
     */
    public boolean isValid()
    {
    	// Valid only when the DSS manager is set and the initializer holds a forecast under the
    	// IForecast key.
    	boolean tf = true;
    	if(_dssFileManager == null) tf = false;
    	if(getInitializer().get(IForecast.class) == null) tf = false;
    	return tf;
    }

}
