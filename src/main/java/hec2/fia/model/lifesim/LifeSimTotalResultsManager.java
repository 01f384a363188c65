/*
 * Keeps LifeSimTotalResults records in a dBase (.dbf) store that sits beside the manager's own
 * file. getDataStorage opens that store on first use and caches it, and every lookup and every add
 * goes through it. So the manager's file must be set before the first lookup or add. Records are
 * found either by upper-cased name or by a fixed-width time-of-day plus age-group key. New records
 * take their ids from an in-memory counter.
 */
package hec2.fia.model.lifesim;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;

import hec2.fia.model.TimeOfDay;

import java.io.IOException;
import java.text.MessageFormat;

import rma.util.RMAIO;

public class LifeSimTotalResultsManager extends AbstractManager
{

    MapIdentifier _mapId;

    final public static int DAY = 0;
    final public static int NIGHT = 1;
    final public static int OVER65 = 3;
    final public static int UNDER65 = 4;
    private static final MessageFormat KEY_FORMAT =
	new MessageFormat("{0}-{1}-{2}");

    /**
     * Builds a "record-time-age" key with a dash between each part, where any value other than
     * OVER65 yields "Under 65". For example, ("A", a TimeOfDay named "Day", OVER65) gives
     * "A-Day-Over 65".
     */
    public static String createResultsNameKey(String recordName,
					      TimeOfDay dayNight,
					      int overUnder65)
    {
	String args[] = new String[3];
	args[0] = recordName;
	args[1] = dayNight.getName();
	args[2] = (overUnder65 == OVER65 ? "Over 65" : "Under 65");

	return (KEY_FORMAT.format(args));
    }

    public LifeSimTotalResultsManager()
    {

    }

    public boolean readData()
    {
	return true;
    }
    DataStorage _dataStorage = null;
    /**
     * Starts at zero for each manager and is only advanced in addTotalResults, never read back
     * from storage.
     */
    int _nextId = 0;

    public DataStorage getDataStorage()
    {
	if(_dataStorage != null)
	    return(_dataStorage);

	// The store's path is the manager's file path with its extension replaced by ".dbf".
	RmaFile file = getFile();
	String filePath = file.getPath();
	filePath = RMAIO.getPathNoExtension(filePath);
	filePath += ".dbf";
	_dataStorage = new DBFDataStorage(filePath, LifeSimTotalResults.class.
		getName(), "");
	_dataStorage.init();
	return (_dataStorage);
    }

    @Override
    public String getName()
    {
	return ("Life Sim Total Results");
    }

    public LifeSimTotalResults getResults(String name)
    {
	if(name == null)
	    return(null);
	Object loadCurrentObject;
	DBFDataStorage ds = (DBFDataStorage)getDataStorage();
	// The name is upper-cased before the search, and a null name returns null before the store is
	// even opened.
	if(!ds.findObject(LifeSimTotalResults.NAME_IDX, name.toUpperCase()))
	    return(null);
	loadCurrentObject = ds.loadCurrentObject();
	return((LifeSimTotalResults)loadCurrentObject);
    }

    public LifeSimTotalResults getResults(TimeOfDay tod, String ageGroup)
    {
	Object loadCurrentObject;
	DBFDataStorage ds = (DBFDataStorage)getDataStorage();
	String srch = "";
	// Each part is left-justified and padded to 20 characters, so ("TWO_PM", "OVER65") becomes a
	// 40-character key; a longer part is not cut, so it shifts the second part. The key is built
	// from toString, not getName as in createResultsNameKey.
	srch = String.format("%1$-20s%2$-20s",tod.toString(),ageGroup);
	if(!ds.findObject("TIMEPOPAGE", srch))
	    return(null);
	loadCurrentObject = ds.loadCurrentObject();
	return((LifeSimTotalResults)loadCurrentObject);
    }

    public void setExtent(WorldRect rc)
    {
    }

    public WorldRect getExtent()
    {
	return(new WorldRect());
    }

    public void load() throws IOException
    {
    }

    public void unload()
    {

    }

    public boolean addTotalResults(LifeSimTotalResults damage)
    {
	// The counter advances before storeObject runs, so a failed store still uses up an id.
	damage.setId(_nextId++);
	DataStorage storage = getDataStorage();
	return(storage.storeObject(damage));
    }

    public static void main(String [] args)
    {
	// Prints the padded key followed by "." so the trailing padding can be seen.
	System.out.print(String.format("%1$-20s%2$-20s", "TWO_PM", "OVER65"));
	System.out.println(".");
    }
}
