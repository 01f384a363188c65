/*
 * Holds study-wide economic settings (monetary units, urban and agricultural price indexes and
 * their dates) and stores them as key=value lines in the project's fia/global.fgd file.
 * getGlobalData finds the manager named "Global Data" in the current project, constructing a
 * CreateGlobalDataCommand for that file when none is found. readData and saveData read and write
 * the same six keys. Marking the manager modified stamps the current time, which is saved as
 * ModifiedTime. Damage category names are read, renamed or removed through the project's "Damage
 * Category" manager.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.model.DataObject;

import hec2.fia.commands.CreateGlobalDataCommand;
import hec2.fia.util.FiaI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

public class GlobalData extends AbstractManager
{
    public static final String NAME = "Global Data";

    /**
     * Stays at Long.MAX_VALUE until a ModifiedTime line is read or setModified(true) stamps the
     * clock.
     */
    long m_lastModifiedTime = Long.MAX_VALUE;

    /**
     * Looks the manager up by name and class; when that finds nothing it constructs the command
     * for the global data file and then repeats the lookup, returning whatever the second lookup
     * gives.
     */
    public static GlobalData getGlobalData()
    {
        Project prj = Project.getCurrentProject();
        GlobalData gd = (GlobalData)prj.getManager(NAME, GlobalData.class);
        if (gd == null)
        {
            // Example: a project directory of /studies/river gives /studies/river/fia/global.fgd.
            String globalDataPath = prj.getProjectDirectory() + "/fia/" + "global.fgd";
            RmaFile file = FileManagerImpl.getFileManager().getFile(globalDataPath);
            new CreateGlobalDataCommand(prj, FiaI18n.getI18n("Fia.GlobalDataContainerNode").getText(), "", file, false);

        }
        gd = (GlobalData)prj.getManager(NAME, GlobalData.class);
        return gd;
    }

    /**
     * Splits each line at "=", taking the key from getType and the value from getParam;
     * unrecognized keys are ignored, and when a key appears twice the later line wins.
     */
    @Override
	public boolean readData()
    {

        BufferedReader dis = getFile().getBufferedReader();
        try
        {
            String line = dis.readLine();
            while (line != null)
            {
                String param = RMAIO.getParam(line, "=");
                String type = RMAIO.getType(line, "=");
                if (type.compareTo("ModifiedTime") == 0)
                {
                    m_lastModifiedTime = RMAIO.parseLong(param);
                }
                else if (type.compareTo("MonetaryUnits") == 0)
                {
                    _monetaryUnits = param;
                }
                else if (type.compareTo("UrbanDate") == 0)
                {
                    _urbanDate = param;
                }
                else if (type.compareTo("UrbanPriceIndex") == 0)
                {
                    // A price index that cannot be parsed falls back to 1, the default passed to
                    // parseDouble.
                    _urbanPriceIndex = RMAIO.parseDouble(param, 1);
                }
                else if (type.compareTo("AgDate") == 0)
                {
                    _agDate = param;
                }
                else if (type.compareTo("AgPriceIndex") == 0)
                {
                    _agPriceIndex = RMAIO.parseDouble(param, 1);
                }
                line = dis.readLine();
            }
            dis.close();
        }
        catch (Exception e)
        {
        }

        // Clearing the flag with false leaves m_lastModifiedTime as read, and the method reports
        // true in every case.
        setModified(false);
        return (true);
    }

    public long getLastModifiedTime()
    {
        return m_lastModifiedTime;
    }

    /**
     * Writes the six keys in fixed order; the saved ModifiedTime is the value held in memory,
     * since saving itself does not stamp the clock. On IOException it returns false and leaves the
     * modified flag unchanged.
     */
    @Override
	public boolean saveData()
    {
        try
        {
            BufferedWriter out = getFile().getBufferedWriter();
            // One "key=value" line each, for example "ModifiedTime=1700000000000".
            RMAIO.fout(out, "ModifiedTime=" + getLastModifiedTime());
            RMAIO.fout(out, "MonetaryUnits=" + _monetaryUnits);
            RMAIO.fout(out, "UrbanDate=" + _urbanDate);
            RMAIO.fout(out, "UrbanPriceIndex=" + _urbanPriceIndex);
            RMAIO.fout(out, "AgDate=" + _agDate);
            RMAIO.fout(out, "AgPriceIndex=" + _agPriceIndex);
            boolean returnValue = true;
            out.flush();
            out.close();
            if (returnValue)
                setModified(false);
            return (returnValue);
        }
        catch (IOException e)
        {
            return (false);
        }
    }

    public int getMaxDamageCategoryLength() {
        return 0;
    }

    public int getNumCrops() {
        return 0;
    }

    public String[] getCropNames() {
        return new String[0];
    }

    public void updateReservoirList(java.util.List resList) {
    }	

	public boolean containsDCKey(int key) {
		return false;
	}

	public String _monetaryUnits = "$1000";
	/**
	 * Maps the unit label to a multiplier: "$1000" gives 1000.0, "$1" gives 1.0, and any other
	 * label, including one read from the file, gives 100000.0.
	 */
	public double getMonetaryUnitsValue()
	{
		if(_monetaryUnits.compareTo("$1000")==0)
			return 1000.0;
		else if(_monetaryUnits.compareTo("$1")==0)
			return 1.0;
		else
			return 100000.0;
	}
	public String getMonetaryUnits()
	{
		return _monetaryUnits;
	}

	public void setUnits(String monunits, String mesunits) {
		_monetaryUnits = monunits;
	}

	public int getNumDamageCategories() {
		return 0;
	}

	private double _agPriceIndex = 1;
	public double getAgPriceIndex()
	{
		return _agPriceIndex;
	}	
	
	private double _urbanPriceIndex = 1;
	public double getUrbanPriceIndex()
	{
		return _urbanPriceIndex;
	}	

	public void setAgPriceIndex(double d) {
		_agPriceIndex = d;
	}

	private String _agDate = "";
	public void setAgDate(String date) {
		_agDate = date;
	}

	public String getAgDate() {
		return _agDate;
	}

	private String _urbanDate = "";
	public void setUrbanDate(String date) {
		_urbanDate = date;
	}

	public String getUrbanDate() {
		return _urbanDate;
	}

	public void setUrbanPriceIndex(double d) {
		_urbanPriceIndex = d;
	}



    /**
     * Setting true records System.currentTimeMillis as the last modified time, which saveData
     * later writes; setting false keeps the previous time.
     */
    @Override
	public void setModified(boolean b)
    {
        super.setModified(b);
        if (b)
            m_lastModifiedTime = System.currentTimeMillis();
    }

    /**
     * Delegates to the owning project's unit system.
     */
    public int getUnitSystem()
    {
        return super.getProject().getUnitSystem();
    }

	/**
	 * Saving the manager is the same as calling saveData.
	 */
	public boolean saveManager()
    {
        return saveData();
    }
    
  
	public Vector getDamageCategoryList()
	{
		return new Vector();
	}
	
	/**
	 * Returns the names in the order the damage category manager lists its objects; with no
	 * project the result is an empty array.
	 */
	public String[] getDamageCategoryNames()
	{
		Project project = getProject();
		if (project == null)
		{
			return new String[0];
		}
		
		DamageCategoryManager manager = (DamageCategoryManager)project.getManager("Damage Category", DamageCategoryManager.class);
		DataObject[] objects = manager.getObjects();
		String[] names = new String[objects.length];
		int idx = 0;
		for (DataObject dataObject : objects) 
		{
			names[idx++] = dataObject.getName();
		}
		return names;
	}
	
	/**
	 * Removes only the first object whose name equals the argument, by its id; with no match or no
	 * project nothing changes.
	 */
	public void removeDamageCategory(String name)
	{
		Project project = getProject();
		if (project == null)
		{
			return;
		}
		
		DamageCategoryManager manager = (DamageCategoryManager)project.getManager("Damage Category", DamageCategoryManager.class);
		DataObject[] objects = manager.getObjects();
		for (DataObject dataObject : objects) 
		{
			if (dataObject.getName().equals(name))
			{
				manager.removeObject(dataObject.getId());
				return;
			}
		}
	
	}
	
	/**
	 * Renames only the first object named oldName and passes it to the manager's saveObject; with
	 * no match or no project nothing changes.
	 */
	public void renameDamageCategory(String oldName, String newName)
	{
		Project project = getProject();
		if (project == null)
		{
			return;
		}
		
		DamageCategoryManager manager = (DamageCategoryManager)project.getManager("Damage Category", DamageCategoryManager.class);
		DataObject[] objects = manager.getObjects();
		for (DataObject dataObject : objects) 
		{
			if (dataObject.getName().equals(oldName))
			{
				dataObject.setName(newName);
				manager.saveObject(dataObject);
				return;
			}
		}
		
	}

    public List<String> getBoundaryGroups() {
        return Collections.EMPTY_LIST;
    }

    public String[] getCorpBoundaries() {
        return new String[0];
    }

    public String[] getStateBoundaries() {
        return new String[0];
    }

    public String[] getCountyBoundaries() {
        return new String[0];
    }

    public String[] getTownshipBoundaries() {
        return new String[0];
    }

    public String[] getWatershedBoundaries() {
        return new String[0];
    }

    public String[] getSubbasinBoundaries() {
        return new String[0];
    }

    public String[] getCongressionalBoundaries() {
        return new String[0];
    }

    public String[] getCommunityBoundaries() {
        return new String[0];
    }

    public String[] getFloodBoundaries() {
        return new String[0];
    }

    public String[] getBoundaryNames(String boundaryType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
