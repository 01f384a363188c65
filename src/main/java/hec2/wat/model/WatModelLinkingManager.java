/*
 * Links the data locations of model alternatives and saves the model-alternative map after the
 * links change. getPlugin turns an alternative's program name into a registered plugin and yields
 * null when the alternative is null or the plugin cannot compute. fixFPartFor rewrites the DSS F
 * part of the linked location. setDataLocationsFor defers to the base class and saves the map only
 * if that succeeds.
 */
package hec2.wat.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;

import hec2.model.BaseModelLinkingManager;
import hec2.model.DataLocation;
import hec2.plugin.ComputablePlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.List;

public class WatModelLinkingManager extends BaseModelLinkingManager {
	public static final String NAME = "ModelLinkingManager";
	public static final String FILE_EXT = ".mlm";

	protected ComputablePlugin getPlugin(hec2.plugin.model.ModelAlternative modelAlt) {
		if(modelAlt == null) return null;
		String program = modelAlt.getProgram();
		SimpleWatPlugin p = WatPluginManager.getPlugin(program);
		if(p instanceof ComputablePlugin){
			return (ComputablePlugin)p;
		}
		return null;
	}
	
	/**
	 * Replaces the part before the last ':' of the linked location's F part
	 * with the part before the last ':' of fpart.
	 * @param dl
	 * @param fpart
	 * @return dl
	 */
	protected DataLocation fixFPartFor( DataLocation dl, String fpart )
	{
		DataLocation linkedToDl = dl.getLinkedToLocation();
		if( linkedToDl != null )
		{
			String dssPath = linkedToDl.getDssPath();
			DSSPathname pathname = new DSSPathname(dssPath);
			
			String linkedFpart = pathname.getFPart();
			
			// The new F part keeps fpart up to its last ':' and the linked F part from its last
			// ':' on, so fpart "run2:altB" with linked "run1:altA" gives "run2:altA".
			int dlIdx = linkedFpart.lastIndexOf(':');
			int fpartIdx = fpart.lastIndexOf(':');
			
			// If either F part has no ':', the linked path is left unchanged.
			if(dlIdx > -1 && fpartIdx > -1){
				String newFpartStart = fpart.substring(0, fpartIdx);
				String linkedFpartModelPart = linkedFpart.substring(dlIdx);
				
				// The collection sequence is kept only when fpart starts with "C:".
				if(!fpart.startsWith("C:")){
					pathname.setCollectionSequence(null);
				}
				
				pathname.setFPart(newFpartStart.concat(linkedFpartModelPart));
				linkedToDl.setDssPath( pathname.getPathname() );
			}
		}
		return dl;
	}
	

	@Override
	public boolean setDataLocationsFor(String runOrSimName, hec2.plugin.model.ModelAlternative ma, List<DataLocation> newDataLocations)
	{
		boolean isEverythingOk = true;
		
		if(super.setDataLocationsFor(runOrSimName, ma, newDataLocations)){
			RmaFile file = this.getFile();
			// A configured map folder replaces the manager's own file as the base that
			// getMlmFolder resolves.
			if(getModelAltMapsFolder() != null ){
    			file = FileManagerImpl.getFileManager().getFile(getModelAltMapsFolder());
    		}
			String folder = getMlmFolder(file);
			
			// A failed base update or a failed save both make the result false.
			if(!this.saveModelAltMap(folder, runOrSimName)){
				isEverythingOk = false;
			}
		} else {
			isEverythingOk = false;
		}
		
		return isEverythingOk;
	}

}
