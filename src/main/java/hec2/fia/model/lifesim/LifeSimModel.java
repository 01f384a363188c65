/*
 * Holds the LifeSim settings for a project: lists of the mobilization and day and night warning
 * system functions on offer, and maps that assign a mobilization function, a warning system
 * function and additional parameters to each string key, with the key ALL as fallback. Every
 * lookup goes through getFunction, which returns the key's entry or else the ALL entry. Every
 * setter goes through setFunction, which sets one key or overwrites all existing keys. readData
 * and saveData move the whole object to and from its file with the HEC ASCII serializers, which
 * reach fields through getFieldObject and setFieldObject.
 */
package hec2.fia.model.lifesim;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;

import hec2.fia.commands.CreateNewLifeSimModel;
import hec2.fia.model.ImpactAreaFolderFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class LifeSimModel extends AbstractManager{
	
	/**
	 * Seeded with three built-in functions by the constructor; readData appends any function
	 * assigned in the map whose name is not already here.
	 */
	protected List<MobilizationFunction> mMobilizationFunctions;//mobilization functions available
	protected List<WarningSystemFunction> mDayWarningSystemFunctions;//externally connected storage for day warning system functions
	protected List<WarningSystemFunction> mNightWarningSystemFunctions;//as above but for night
	
	/**
	 * The constructor puts ALL mapped to DEFAULT, so a mobilization lookup for an unknown key
	 * falls back to DEFAULT.
	 */
	protected Map<String,MobilizationFunction> mMobilizationFunctionMap;
	/**
	 * Starts with no ALL entry, so getWarningSystemFunction returns null for an unknown key until
	 * ALL is set or read from file.
	 */
	protected Map<String,WarningSystemFunction> mWarningSystemFunctionMap;
        protected Map<String, AdditionalParameters> mAdditionalParametersMap;

        public static final String FILE_EXT = ".lifesim";

	public LifeSimModel() {
		mMobilizationFunctions = new ArrayList<MobilizationFunction>();
		mDayWarningSystemFunctions = new ArrayList<WarningSystemFunction>();
		mNightWarningSystemFunctions = new ArrayList<WarningSystemFunction>();
		mMobilizationFunctionMap = new HashMap<String,MobilizationFunction>();
		mWarningSystemFunctionMap = new HashMap<String,WarningSystemFunction>();
                mAdditionalParametersMap = new HashMap<String, AdditionalParameters>();
		// If either put throws, the failure is only logged at INFO and construction goes on with
		// the lists filled below.
		try {
			mMobilizationFunctionMap.put(ALL, MobilizationFunction.DEFAULT);
                        mAdditionalParametersMap.put(ALL, new AdditionalParameters());
		} catch (Throwable e){
			Logger.getLogger(LifeSimModel.class.getName()).log(Level.INFO, e.getMessage(), e);
		}
		mMobilizationFunctions.add(MobilizationFunction.DEFAULT);
		mMobilizationFunctions.add(MobilizationFunction.BELOW_AVERAGE);
		mMobilizationFunctions.add(MobilizationFunction.ABOVE_AVERAGE);
	}

	/**
	 * Still read first by getWarningSystemFunctions, ahead of the day and night lists.
	 */
	@Deprecated
	protected List<WarningSystemFunction> mWarningSystemFunctions = 
		new ArrayList<WarningSystemFunction>();

	/**
	 * Builds a new list on each call in the order deprecated, day, night, keeping duplicates;
	 * changing the returned list does not change the model.
	 */
	public List<WarningSystemFunction> getWarningSystemFunctions()
	{
		List<WarningSystemFunction> output = new ArrayList<WarningSystemFunction>();
		output.addAll(mWarningSystemFunctions);
		output.addAll(mDayWarningSystemFunctions);
		output.addAll(mNightWarningSystemFunctions);
		return output; 
	}
        
        /**
         * With applyToAll false, a null key is ignored and a null obj removes the key so later
         * lookups fall back to ALL. With applyToAll true, key is ignored and only keys already
         * present, ALL included, are overwritten; no key is added. Example: {ALL: D, A: X} with
         * key B, value Y, applyToAll true gives {ALL: Y, A: Y}, and a lookup of B then returns Y
         * through ALL.
         */
        private <K,S> void setFunction(K key, Map<K, S> map, S obj, boolean applyToAll)
        {
            if (!applyToAll)
            {
                if (key==null){
		    return;
                }                
                if (obj==null){
                    map.remove(key);
                } else {
                    map.put(key, obj);                    
                }
            }
            else
            {
            	// Putting to keys that already exist is not a structural change to the HashMap, so
            	// the iteration continues without a ConcurrentModificationException.
            	Set<K> keys = map.keySet();
                Iterator<K> keyIter = keys.iterator();
                while(keyIter.hasNext())
                {
                    map.put(keyIter.next(), obj);
                }
            }
            setModified(true);
        }
        
        /**
         * A key with no entry, or one mapped to null, gets the ALL value; for example "Area1-Day"
         * with no entry returns whatever ALL holds, or null if ALL is absent too.
         */
        private <K,S> S getFunction(K key, Map<K, S> map)
        {
            S function = map.get(key);
            if(function==null)
                function = map.get(ALL);
            return function;
        }

        public AdditionalParameters getAdditionalParameters(String key)
        {
            return getFunction(key, mAdditionalParametersMap);
        }
        
        public void setAdditionalParameters(String key, AdditionalParameters parameters)
        {
            setAdditionalParameters(key, parameters, false);
        }
        
        public void setAdditionalParameters(String key, AdditionalParameters parameters, boolean applyToAll)
        {
            setFunction(key, mAdditionalParametersMap, parameters, applyToAll);
	    // Marks the model modified even when setFunction returned early for a null key.
	    setModified(true);
        }

	/**
	 * Builds the per-impact-area map key; "Area1" becomes "Area1-Day", and the night variant gives
	 * "Area1-Night".
	 */
	public static final String impactAreaNameToDayKey(String key){
		return key + "-Day";
	}
	
	public static final String impactAreaNameToNightKey(String key){
		return key + "-Night";
	}
	
	/**
	 * Null is ignored; the same function can be added more than once.
	 */
	public void addDayWarningSystemFunction(WarningSystemFunction wf){
		if (wf == null)
			return ;
		mDayWarningSystemFunctions.add(wf);
	}
	
	/**
	 * The unmodifiable view still reflects later adds through addDayWarningSystemFunction.
	 */
	public List<WarningSystemFunction> getDayWarningSystemFunctions(){
		// This object is connected externally, therefore DON'T modify it
		return Collections.unmodifiableList(mDayWarningSystemFunctions);
	}

	public void addNightWarningSystemFunction(WarningSystemFunction wf){
		if (wf == null)
			return ;
		mNightWarningSystemFunctions.add(wf);
	}
	
	public List<WarningSystemFunction> getNightWarningSystemFunctions(){
		// This object is connected externally, therefore DON'T modify it
		return Collections.unmodifiableList(mNightWarningSystemFunctions);
	}
	
	public void addMobilizationFunction(MobilizationFunction mf){
		if (mf == null)
			return ;
		mMobilizationFunctions.add(mf);
	}
	
	public List<MobilizationFunction> getMoblizationFunctions(){
		// This object is connected externally, therefore DON'T modify it
		return Collections.unmodifiableList(mMobilizationFunctions);
	}

	/**
	 * Map key whose entry serves as the fallback in getFunction and is overwritten along with the
	 * others when applyToAll is true.
	 */
	public static final String ALL = "ALL";

	public MobilizationFunction getMobilizationFunction(String key)
	{
            return getFunction(key, mMobilizationFunctionMap);
	}

	public void setMobilizationFunction(String key, MobilizationFunction m)
	{
            setMobilizationFunction(key, m, false);
	}

	public void setMobilizationFunction(String key, MobilizationFunction m,
										boolean applyToAll)
	{
            setFunction(key, mMobilizationFunctionMap, m, applyToAll);
	    setModified(true);
	}

	public WarningSystemFunction getWarningSystemFunction(String key)
	{
            return getFunction(key, mWarningSystemFunctionMap);
	}

	public void setWarningSystemFunction(String key, WarningSystemFunction mFunction) {
            setFunction(key, mWarningSystemFunctionMap, mFunction, false);
	    setModified(true);
	}

	public void setWarningSystemFunction(String key, WarningSystemFunction mFunction, boolean applyToAll) {
            setFunction(key, mWarningSystemFunctionMap, mFunction, applyToAll);
	    setModified(true);
	}

	

	@Override
	public boolean readData() {
		// Returns false when there is no file, no reader, or an IOException; true means the fields
		// were filled and the fix-ups below ran.
		if (getFile() == null)
			return false;
		try {
			BufferedReader reader = getFile().getBufferedReader();
			if (reader == null)
				return false;
			HecAsciiDeserializer deserializer = new HecAsciiDeserializer(reader);
			// Fills this object's fields in place through setFieldObject.
			deserializer.deserializeObject(this);
			reader.close();
			// Keys are strings, so next.toString() finds the same entry again.
			Iterator keys = mWarningSystemFunctionMap.keySet().iterator();
			while(keys.hasNext())
			{
				Object next = keys.next();
				WarningSystemFunction wsf = mWarningSystemFunctionMap.get(next.toString());
				int idx;
				// Rename legacy "EBS" warning systems to "EAS"
				if ((idx = wsf.getName().indexOf("EBS"))>-1)
				{
					StringBuilder strBuf = new 
						StringBuilder(wsf.getName());
					// Only the first "EBS" in a name is replaced; "Siren EBS" becomes "Siren EAS".
					strBuf.replace(idx, idx+3, "EAS");
					wsf.setName(strBuf.toString());
				}
			}
                        // Makes every assigned mobilization function appear in the list, matched
                        // by name, so a function named "Slow" used in the map but missing from the
                        // list is appended once.
                        Collection<MobilizationFunction> values = mMobilizationFunctionMap.values();
                        for(MobilizationFunction mobilizationFunction : values)
                        {
                            boolean found = false;
                            for(MobilizationFunction mobilizationFunction1 : mMobilizationFunctions)
                            {
                                if(mobilizationFunction1.getName().equals(mobilizationFunction.getName()))
                                {
                                    found = true;
                                    break;
                                }
                            }
                            if(!found)
                                mMobilizationFunctions.add(mobilizationFunction);
                        }
		} catch (IOException e) {
			Logger.getLogger(LifeSimModel.class.getName()).log(Level.INFO, e.getMessage(), e);
			return false;
		}
		return true;
	}

	@Override
	public boolean saveData (RmaFile file) {
		if (file == null)
			return false;
		// try-with-resources closes the writer after the flush, also when serialization throws.
		try (BufferedWriter writer = file.getBufferedWriter()){
			{
			    HecAsciiSerializer serializer = new HecAsciiSerializer(writer);
			    serializer.serializeObject(this);
			    writer.flush();
			}
		} catch (IOException e) {
			Logger.getLogger(LifeSimModel.class.getName()).log(Level.INFO, e.getMessage(), e);
			return false;
		}
		return true;
	}

	/**
	 * Places the file in the impact area folder under the project file's directory, named from the
	 * user name converted to a file name plus ".lifesim".
	 */
	public static String getLifeSimModelFileName(Project p, String name) {
		File createImpactAreaFolder = ImpactAreaFolderFactory.createImpactAreaFolder(
				p.getProjectFile().getParentFile(), 
				RMAIO.userNameToFileName(name)+ LifeSimModel.FILE_EXT);
		return createImpactAreaFolder.getAbsolutePath();
	}
	
	public static final String DEFAULT_NAME = "LifeSimModel";
	/**
	 * Returns null for a null project, the project's registered model of that name if there is
	 * one, and otherwise a model created through CreateNewLifeSimModel with an empty description.
	 */
	public static LifeSimModel getLifeSimModel(Project p, String name){
		if (p == null)
			return null;
		LifeSimModel model = null;
		model = (LifeSimModel) p.getManager(name, LifeSimModel.class);
		if (model == null){
			String path = LifeSimModel.getLifeSimModelFileName(p, name);
			RmaFile file = FileManagerImpl.getFileManager().getFile(path);
			CreateNewLifeSimModel command = new CreateNewLifeSimModel(p, name, "", file, false);
			model = command.getLifeSimModel();
		}
		return model;
	}
        
    /**
     * Reads the field by reflection on this object and hands over to the superclass when access is
     * refused.
     */
    @Override
    public Object getFieldObject(Field fld) {
        try {
            return fld.get(this);
        } catch (IllegalAccessException e) {
            return super.getFieldObject(fld);
        }
    }

    /**
     * Returns true after a direct set; when access is refused or the value does not fit the field
     * type, the superclass decides the result.
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return super.setFieldObject(fld, fobj);
        }
    }
}
