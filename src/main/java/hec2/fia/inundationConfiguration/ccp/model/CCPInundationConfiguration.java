/*
 * Holds a configuration that ties a watershed configuration to a DSS file and an E part, and
 * persists it as XML through the private DataStore. saveData writes paths relative to the
 * configuration file's folder and readData resolves them back to canonical RmaFiles. The DSS path
 * and E part setters mark the manager modified and fire events through this class's own
 * PropertyChangeSupport. As a map object it offers no tools, extent or coordinate system; the map
 * identifier comes from the file path. getDependentManagers follows the watershed configuration to
 * its computation point manager.
 */
package hec2.fia.inundationConfiguration.ccp.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Manager;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.inundationConfiguration.jaxb.FileRelativeFilePathAdapter;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class CCPInundationConfiguration extends AbstractManager implements InundationConfiguration<CCPEvent>, DssInundationConfiguration, MapObjectInterface2
{
	/**
	 * Extension the loader factory reports for files of this type.
	 */
	public static final String EXTENSION = ".ccpIc";
	
	/**
	 * XML shape of the saved file; every propOrder entry must match a field name exactly,
	 * including watershecConfigPath, or creating the JAXBContext fails.
	 */
	@XmlRootElement(name="InundationConfiguration")
	@XmlType(propOrder={"name", "description", "watershedConfigName", "watershecConfigPath", "dssFilePath", "ePart"})
	private static class DataStore
	{
		@XmlElement(name="Name")
		String name;
		
		@XmlElement(name="Description")
		String description;
		
		@XmlElement(name="WatershedConfigurationName")
		String watershedConfigName;
		
		@XmlElement(name="WatershedConfigurationPath")
		@XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
		String watershecConfigPath;
		
		// Stored relative by saveData and resolved in readData; an empty string stands for no DSS
		// file.
		@XmlElement(name="DssPath")
		String dssFilePath;
		
		@XmlElement(name="EPart")
		String ePart;
	}
	
	String mWatershedConfigurationName = "";
	RmaFile mWatershedConfigurationPath = null;
	RmaFile mDssFilePath;
	/**
	 * setEPart never stores null, but readData assigns the raw unmarshalled value, so this is null
	 * when the EPart element is absent.
	 */
	private String mEpart = "";
	
	/**
	 * Marks the manager modified but, unlike the DSS and E part setters, fires no property change.
	 */
	public void setWatershedConfiguration(String name, RmaFile path)
	{
		mWatershedConfigurationName = name;
		mWatershedConfigurationPath = path;
		setModified(true);
	}
	
	public RmaFile getWatershedConfigurationPath()
	{
		return mWatershedConfigurationPath;
	}
	
	/* (non-Javadoc)
	 * @see hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration#getDssFilePath()
	 */
	@Override
	public RmaFile getDssFilePath()
	{
		return mDssFilePath;
	}
	
	public String getWatershedConfigurationName()
	{
		return mWatershedConfigurationName;
	}
	
	
	/* (non-Javadoc)
	 * @see hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration#setDssFilePath(com.rma.io.RmaFile)
	 */
	@Override
	public void setDssFilePath(RmaFile dssFilePath)
	{
		// The old value is kept for the event; PropertyChangeSupport fires nothing when the old
		// and new values are equal and non-null.
		RmaFile oldDssFilePath = mDssFilePath;
		mDssFilePath = dssFilePath;
		setModified(true);
		mChangeSupport.firePropertyChange("DssFilePath", oldDssFilePath, mDssFilePath);
	}
	
	/* (non-Javadoc)
	 * @see hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration#getLookup()
	 */
	@Override
	public Lookup getLookup()
	{
		// Lookup containing only this configuration.
		return Lookups.singleton(this);
	}
	
	/* (non-Javadoc)
	 * @see hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration#getEPart()
	 */
	@Override
	public String getEPart()
	{
		return mEpart;
	}
	
	/* (non-Javadoc)
	 * @see hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration#setEPart(java.lang.String)
	 */
	@Override
	public void setEPart(String ePart)
	{
		String oldEPart = mEpart;
		// Null becomes an empty string, so a value set here is never null.
		mEpart = ePart != null ? ePart : "";
		setModified(true);
		mChangeSupport.firePropertyChange("EPart", oldEPart, mEpart);
	}
	
	/* (non-Javadoc)
	 * @see com.rma.model.AbstractManager#readData()
	 */
	@Override
	public boolean readData()
	{	
		// The file must already be set, as the loader does with setFile before calling this.
		RmaFile file = getFile();
		DataStore unmarshal;
		try
		{
			JAXBContext context = JAXBContext.newInstance(DataStore.class);
			Unmarshaller marshaller = context.createUnmarshaller();
			marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
			// Marshaller.setAdapter registers each adapter under its own class, so this call adds
			// a second adapter and does not replace the first.
			marshaller.setAdapter(new FileRelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
			unmarshal = (DataStore)marshaller.unmarshal(file);
		} 
		catch(JAXBException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			// On a parse failure no field is changed and false is returned.
			return false;
		}
		
		setName(unmarshal.name);
		setDescription(unmarshal.description);
		mWatershedConfigurationName = unmarshal.watershedConfigName;
		// Relative paths are resolved against the configuration file's folder, and
		// getCanonicalPath collapses segments such as ../ so one file always maps to the same
		// RmaFile.
		String basePath = file.getParentFile().getAbsolutePath();
		String path = RMAIO.makeAbsolutePath(basePath, unmarshal.watershecConfigPath);
		try
		{
			mWatershedConfigurationPath = FileManagerImpl.getFileManager().getFile(new File(path).getCanonicalPath());
		} 
		catch(IOException ex)
		{
			// On failure the error is logged and the previous watershed path stays in place.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
		
		
		path = RMAIO.makeAbsolutePath(basePath, unmarshal.dssFilePath);
		try
		{
			// Reset first so an empty stored path, which saveData writes when there is no DSS
			// file, reads back as null.
			mDssFilePath = null;
			if(path != null && !path.isEmpty())
			{
				mDssFilePath = path != null ? FileManagerImpl.getFileManager().getFile(new File(path).getCanonicalPath()) : null;
			}
		} 
		catch(IOException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
		mEpart = unmarshal.ePart;
		
		// State just read from disk counts as unmodified.
		setModified(false);
		return true;
	}
	
	/**
	 * Returns a one-element list holding the computation point manager, or an empty list when the
	 * watershed path, its manager or its computation points file is missing.
	 */
	public List getDependentManagers()
	{
		RmaFile watershedConfigurationPath = getWatershedConfigurationPath();
		if(watershedConfigurationPath == null)
		{
			return Collections.EMPTY_LIST;
		}
		
		WatershedConfiguration managerByPath = (WatershedConfiguration)getProject().getManagerByPath(watershedConfigurationPath.getAbsolutePath(), WatershedConfiguration.class);
		if(managerByPath == null)
		{
			return Collections.EMPTY_LIST;
		}
		RmaFile computationPointsFile = managerByPath.getComputationPointsFile();
		if(computationPointsFile == null)
		{
			return Collections.EMPTY_LIST;
		}
		
		List<Manager> mgrList = new ArrayList<>();
		Manager computationPointManager = getProject().getManagerByPath(computationPointsFile.getAbsolutePath(), ComputationPointManager.class);
		mgrList.add(computationPointManager);
		
		return mgrList;
	}
	
	/* (non-Javadoc)
	 * @see com.rma.model.AbstractManager#saveData(com.rma.io.RmaFile)
	 */
	@Override
	public boolean saveData(RmaFile file)
	{
		DataStore ds = new DataStore();
		ds.name = getName();
		ds.description = getDescription();
		ds.watershedConfigName = mWatershedConfigurationName;
		ds.ePart = mEpart;
		// Requires a watershed configuration path, because getAbsolutePath is called on it without
		// a null branch, unlike the DSS path below.
		ds.watershecConfigPath = RMAIO.getRelativePath(file.getParentFile().getAbsolutePath(), mWatershedConfigurationPath.getAbsolutePath(), true, false);
		ds.dssFilePath = mDssFilePath != null ? RMAIO.getRelativePath(file.getParentFile().getAbsolutePath(), mDssFilePath.getAbsolutePath(), true, false) : "";
		try
		{
			JAXBContext context = JAXBContext.newInstance(ds.getClass());
			Marshaller marshaller = context.createMarshaller();
			marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
			marshaller.setAdapter(new FileRelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(ds, file);
			// The modified flag is cleared only after marshal succeeds; on failure it keeps its
			// value and false is returned.
			setModified(false);
		} 
		catch(JAXBException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return false;
		}
		return true;
	}
	
	public CCPEvent getEvent(String eventName)
	{
		// Builds a new event from the name on each call, with no check against stored data.
		return new CCPEvent(eventName);
	}
	
	@Override
	public MapToolSet getMapTools()
	{
		return null;
	}
	
	@Override
	public void setMapIdentifier(MapIdentifier id)
	{
		
	}
	
	@Override
	public MapIdentifier getMapIdentifier()
	{
		// Identifier is the file's absolute path, or an empty string before a file is set.
		return new MapIdentifier(getFile() != null ? getFile().getAbsolutePath() : "");
	}
	
	@Override
	public void setExtent(WorldRect rc)
	{
		
	}
	
	@Override
	public WorldRect getExtent()
	{
		return null;
	}
	
	@Override
	public void load() throws IOException
	{
		//no-op: This manager doesn't need to be loaded.
	}
	@Override
	public void unload()
	{
		
	}
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return null;
	}
	
	/**
	 * Listeners are kept here and not in AbstractManager, because the add and remove overrides
	 * below route to this object; only the DSS path and E part setters fire through it.
	 */
	private final PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);
	
	/* (non-Javadoc)
	 * @see com.rma.model.AbstractManager#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		mChangeSupport.addPropertyChangeListener(listener);
	}
	
	/* (non-Javadoc)
	 * @see com.rma.model.AbstractManager#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mChangeSupport.removePropertyChangeListener(listener);
	}
	
}
