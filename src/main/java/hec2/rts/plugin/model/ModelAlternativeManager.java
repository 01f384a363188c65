/*
 * Manages model alternatives for the RTS plugins. Loading the class registers ForecastRunGlyph as
 * the map glyph for it. Plugin lookup goes to RtsPluginManager by program name. The project's
 * stream alignment manager, when there is one, is reported as the only dependent manager.
 */
package hec2.rts.plugin.model;

import com.rma.model.StreamAlignmentContainer;

import hec.map.MapGlyphFactory;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.plugin.SimplePlugin;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.List;

public class ModelAlternativeManager extends AbstractModelAlternativeManager{
	static{
		// Runs once, when the class is initialized, and keys the glyph mapping by this class's
		// fully qualified name.
		MapGlyphFactory.addMapping(ModelAlternativeManager.class.getName() ,ForecastRunGlyph.class.getName()); 
	}
	
	public ModelAlternativeManager(){
		super();
	}
	
	/**
	 * Return the RTS plugin for the given program
	 */
	protected SimplePlugin getPlugin(String program){
		return RtsPluginManager.getPlugin(program);
	}
	
	@Override
	public List getDependentManagers() { 
		// The manager is looked up by the name "Stream Alignment" and its container class. A
		// project without one gets an empty list, not null.
		StreamAlignmentIfc streamAlignment = (StreamAlignmentIfc) getProject().getManager("Stream Alignment",StreamAlignmentContainer.class);
		List depManagers = new ArrayList();
		if(streamAlignment != null){
			depManagers.add(streamAlignment);
		}
		return depManagers;
	}

	public boolean isReadOnly() { 
		return false;
	}

	public void setModified(boolean modified) {
	}
	
}
