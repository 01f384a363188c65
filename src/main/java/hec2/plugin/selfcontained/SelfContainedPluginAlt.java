/*
 * Abstract computable manager that carries a ModelAlternative mirroring its own name, description
 * and file path, refreshed each time getModelAlt runs. Save and load helpers for input and output
 * data locations hand off to DataLocationUtilities, each with an overload that takes a root
 * folder. The load helpers call getModelAlt first, so the utilities receive the refreshed
 * alternative. fixupFpart lets a list of linkages rewrite a path part, and the first answer wins.
 */
package hec2.plugin.selfcontained;

import com.rma.model.AbstractComputableManager;

import hec2.model.DataLocation;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.nio.file.Path;
import java.util.List;

import org.jdom.Element;

/**
 * SelfContainedPluginAlt is a computable manager that also carries its own ModelAlternative
 */
public abstract class SelfContainedPluginAlt extends AbstractComputableManager implements Cloneable {

	private static final long serialVersionUID = -8828471906167327350L;
	
	/**
	 * Callers get this object through getModelAlt, which overwrites its name, description and
	 * filename on every call, so values set directly on it for those fields do not last.
	 */
	private ModelAlternative 	_modelAlt = new ModelAlternative();
	
	public SelfContainedPluginAlt(){
		super();
	}
	
    public SelfContainedPluginAlt(String name){
        super(name);
        // The no-arg constructor skips this step, but getModelAlt sets the name anyway.
        _modelAlt.setName(name);
    }

    /**
     * Returns a ModelAlternative that references this plugin Alternative
     */
    public ModelAlternative getModelAlt(){
    	//make sure current name and description are current
        _modelAlt.setName(getName());
        _modelAlt.setDescription(getDescription());

        _modelAlt.setFilename(getFile().getPath());
    	return _modelAlt;
    }

    @Override
    public SelfContainedPluginAlt clone() throws CloneNotSupportedException {
    	SelfContainedPluginAlt alt = (SelfContainedPluginAlt) super.clone();
    	//the clone gets its own ModelAlternative, filled in when getModelAlt() is called
    	alt._modelAlt = new ModelAlternative();
    	return alt;
    }

	protected void saveDataLocations(Element root, List<DataLocation> inputDataLocations){
		DataLocationUtilities.saveDataLocations(root, inputDataLocations);
	}
    /**
     * Saves data locations relative to the specified rootFolder
     */
    protected void saveDataLocations(Element root, List<DataLocation> inputDataLocations, Path rootFolder){
        DataLocationUtilities.saveDataLocations(root, inputDataLocations, rootFolder);
    }

	protected void saveOutputDataLocations(Element root, List<DataLocation> outputDataLocations){
		DataLocationUtilities.saveOutputDataLocations(root, outputDataLocations);
	}
    /**
     * Saves output data locations relative to the specified rootFolder
     */
    protected void saveOutputDataLocations(Element root, List<DataLocation> outputDataLocations, Path rootFolder){
        DataLocationUtilities.saveOutputDataLocations(root,  outputDataLocations, rootFolder);
    }

	protected void loadDataLocations(Element root, List<DataLocation> inputDataLocations){
		// Refreshed before use so the utilities see the current name and file path.
		ModelAlternative mAlt = getModelAlt();
		DataLocationUtilities.loadDataLocations(root, inputDataLocations,  mAlt);
	}
	protected void loadDataLocations(Element root, List<DataLocation> inputDataLocations, Path rootFolder){
        ModelAlternative mAlt = getModelAlt();
        DataLocationUtilities.loadDataLocations(root, inputDataLocations,  mAlt, rootFolder);
    }

	protected void loadOutputDataLocations(Element root, List<DataLocation> outputDataLocations){
		ModelAlternative mAlt = getModelAlt();
		DataLocationUtilities.loadOutputDataLocations(root, outputDataLocations, mAlt);
	}
    protected void loadOutputDataLocations(Element root, List<DataLocation> outputDataLocations,  Path rootFolder) {
        ModelAlternative mAlt = getModelAlt();
        DataLocationUtilities.loadOutputDataLocations(root, outputDataLocations, mAlt,  rootFolder);

    }

    protected String fixupFpart(String fpart,  List<DynamicLinkage> linkages){
    	// A null list yields null, the same result as when no linkage recognises the part.
    	if (linkages == null) return null;

	    for (int i =0; i < linkages.size(); i++){
	    	Object obj = linkages.get(i);
		    if (obj instanceof DynamicLinkage) {//handle the normal DynamicLinkage adapter case
				DynamicLinkage dl = (DynamicLinkage)obj;
				// Linkages are tried in list order and the first non-null rewrite is returned;
				// null elements fail the instanceof test and are skipped.
				String newFpart = dl.fixPathPart(fpart);
				if (newFpart != null){
					return newFpart;
				}
		    }
	    }
		return null;
    }

	public void addFileWatcher(){
		//noop
	}
    
}
