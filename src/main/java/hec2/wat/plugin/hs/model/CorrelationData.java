package hec2.wat.plugin.hs.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.lang.RmaMath;
import rma.util.RMAConst;

/**
 * Contains correlation data and methods
 */

public class CorrelationData implements Cloneable
{

	/**
	 * Symmetric map of maps: each value should be stored under both [a][b] and [b][a], and the
	 * diagonal holds 1.
	 */
	Map<String, Map<String, Double>> _corMatrix;  
	private static final Logger LOGGER = Logger.getLogger(CorrelationData.class.getName());
	
	public CorrelationData()
	{
		_corMatrix = new HashMap<String, Map<String, Double>>();
	}
	
	/**
	 * Set the map of correlation data
	 * @param corData
	 */
	public void setCorMatrix(Map<String, Map<String, Double>> corData)
	{
		_corMatrix = corData;
	}
	
	public Map<String, Map<String, Double>> getCorMatrix()
	{
		return _corMatrix;
	}
	
	/**
	 * Create and return a lower-triangular 2d array of correlation data
	 * @return 2d array of correlation data
	 */
	public double[][] getArrayCorMatrix()
	{
		List<String> keys = getKeys();
		// getKeys never returns null, so this guard does not trigger; an empty matrix yields a
		// zero-row array.
		if (keys == null) return  (double[][]) null;
		double m[][] = new double [keys.size()][];
        for (int i = 0; i < keys.size(); i++)
        {
        	String keyRow = keys.get(i);
			// Row i has i+1 entries: the lower triangle plus the diagonal. Example: 3 keys give
			// rows of length 1, 2 and 3.
			m[i] = new double[i+1];
            for(int j=0; j < i; j++)
         	{
            	// Pairs with no stored value come back as NaN, which dataOK then reports as out of
            	// range.
            	m[i][j]=getCorEntry(keyRow , keys.get(j));
         	}
            m[i][i]=1;
        }
        return m;
	}
	
	public double[][] getArrayCorMatrix(List<String> locNames)
	{
		// A null list or a single name both give the 1x1 identity without checking the keys; an
		// empty list gets an empty array.
		if (locNames == null || locNames.size()==1) {
			double[][] m = new double[1][1];
			m[0][0] = 1;
			return m;
		}
		// Returns null when any requested name is unknown.
		if (!getKeys().containsAll(locNames)) return  (double[][]) null;
		double[][]  m = new double [locNames.size()][];
        for (int i = 0; i < locNames.size(); i++)
        {
        	String keyRow = locNames.get(i);
			m[i] = new double[i+1];
            for(int j=0; j < i; j++)
         	{
            	m[i][j]=getCorEntry(keyRow , locNames.get(j));
         	}
            m[i][i]=1;
        }
        return m;
	}
	/**
	 * Add new correlation data to the map
	 * @param keyRow
	 * @param keyCol
	 * @param corValue
	 */
	public void setCorEntry(String keyRow, String keyCol, Double corValue)
	{
		Map<String, Double> corRow = _corMatrix.get(keyRow);
		
		if (corRow == null)
		{
			corRow = new HashMap<String, Double>();
			_corMatrix.put(keyRow, corRow);
		}
		
		// Null, infinite or NaN clears the pair rather than storing it.
		if (corValue == null || corValue.isInfinite() || corValue.isNaN())
		{
			corRow.remove(keyCol);
		}
		else if (corValue < -1 || corValue > 1)
		{
			LOGGER.log(Level.SEVERE, "Correlation must be between -1 and 1");
			// Out-of-range values leave both directions untouched.
			return;
		}
		else
		{
			corRow.put(keyCol, corValue);
		}
		
		
		// Mirror the entry so lookups in either order agree.
		corRow = _corMatrix.get(keyCol);
		
		if (corRow == null)
		{
			corRow = new HashMap<String, Double>();
			_corMatrix.put(keyCol, corRow);
		}
		
		if (corValue == null || corValue.isInfinite() || corValue.isNaN())
		{
			corRow.remove(keyRow);
		}
		else
		{
			corRow.put(keyRow, corValue);
		}
	}
	
	/**
     * Add new location and array of correlation entries to existing correlation data
     * @param loc Location to be added
     * @param initVal Correlation value to be set
     */
    public void addLocation(String loc, Double initVal)
    {
    	if (loc == null) throw new IllegalArgumentException(
 			   "Null location in correlation entry."); 
    	// Replaces any existing row for loc, so its old correlations in that row are lost.
    	_corMatrix.put(loc,  new HashMap<String, Double>());
    	for (String otherLoc: getKeys())
    	{
    		// The new key is already in getKeys, so this loop also sets its diagonal to 1.
    		if (loc.equals(otherLoc)) addCorrEntry(otherLoc, loc, 1.);
    		else addCorrEntry(otherLoc, loc, initVal);
    	}
    }
    /**
     * Add correlation entry to correlation data
     * @param loc1 Location 1 to be added
     * @param loc2 Location 2 to be added
     * @param val  Correlation value to be set
     */

	public void addCorrEntry(String loc1, String loc2, Double val)
	{
		if (loc1 == null || loc2 == null) throw new IllegalArgumentException(
			   "Null location in correlation entry.");     	
		// Unlike setCorEntry, invalid values throw instead of being logged or cleared.
		if (val == null || !RMAConst.isValidValue(val) || val > 1. || val < -1.) throw new IllegalArgumentException(
  			   "Correlation value in matrix must be valid double between -1 and 1."); 
		// Self-correlation is forced to 1 within a tolerance of 1e-8.
		if (loc1.equals(loc2) && !RmaMath.equals(1, val, 1.e-8))
    	{
			LOGGER.log(Level.SEVERE, "Attempting to set correlation of " +val +" for location "
					+loc1 + " with itself, but this can only be 1.");
			val = 1.;
    	}
		Map<String, Double> mat = _corMatrix.get(loc1);
		if (mat == null) 
		{
			mat = new HashMap<String, Double>();
			_corMatrix.put(loc1, mat);
		}
		mat.put(loc2, val);
		mat = _corMatrix.get(loc2);
		if (mat == null) 
		{
			mat = new HashMap<String, Double>();
			_corMatrix.put(loc2, mat);
		}
		mat.put(loc1,val);
	}
	/**
	 *  Removes correlation from Hash Map
	 * @param loc1
	 * @param loc2
	 */
	public void removeCorrEntry(String loc1, String loc2)
	{
		if (loc1 == null || loc2 == null)
		{
			throw new IllegalArgumentException(
			   "Null location in correlation entry.");     	
		}
		Map<String,Double> mat = _corMatrix.get(loc1);
		if (mat != null) mat.remove(loc2);
		mat = _corMatrix.get(loc2);
		if (mat != null) mat.remove(loc1);
	}
     
    /**
     * Remove location from correlation data
     * @param loc Name of location to remove
     */
    public void removeLocation(String loc)
    {
       if (loc == null) throw new IllegalArgumentException(
 			   "Null location in correlation entry."); 
       // Iterates a fresh key list, so removals inside the loop do not disturb iteration.
       for (String otherLoc: getKeys())
   	   {
	   	  if (!otherLoc.equals(loc))
	   	  {
	   		  removeCorrEntry(loc, otherLoc);
	   	  }
   	   }
   	   _corMatrix.remove(loc);
    }
    
    /**
     * Rename a location in correlation data
     * @param oldName Location to be renamed
     * @param newName New name for location
     */
    public void renameLocation (String oldName, String newName)
    {
    	if (oldName == null || newName == null) throw new IllegalArgumentException(
  			   "Null location in correlation entry.");
   	   if (!_corMatrix.containsKey(oldName)) throw new IllegalArgumentException(
   			   oldName + " not in correlation matrix");
   	   if (oldName.equals(newName)) return;
   	   Map<String, Double> oldCorr = _corMatrix.get(oldName);
   	   // Move the diagonal entry under the new name before the row is stored under it.
   	   oldCorr.put(newName, 1.);
   	   oldCorr.remove(oldName);
   	   _corMatrix.put(newName, oldCorr);
   	   for (String otherLoc: getKeys())
   	   {
   		  if (!otherLoc.equals(oldName) && !otherLoc.equals(newName))
   		  {
   			  // Read the value before removing it; a NaN from a missing pair makes addCorrEntry
   			  // throw.
   			  Double val = getCorEntry(oldName,otherLoc);
   			  removeCorrEntry(oldName,otherLoc);
   			  addCorrEntry(newName,otherLoc,val);
   		  }
   	  }
   	   // Removed last, after every other row has been moved to newName.
   	   _corMatrix.remove(oldName);
     }

	/**
	 * Retrieve correlation data from the map
	 * @param keyRow
	 * @param keyCol
	 * @return correlation value, or NaN if none is set
	 */
	public Double getCorEntry(String keyRow, String keyCol)
	{
		Map<String, Double> corRow = _corMatrix.get(keyRow);
		// Missing rows and entries both read as NaN, never null.
		if (corRow == null) return Double.NaN;
		Double entryDbl = corRow.get(keyCol);
		if (entryDbl == null) return Double.NaN;
		return entryDbl;
	}
	
	public List<String> getKeys()
	{
		// Keys come from both outer keys and every row's inner keys, so names seen only as columns
		// are included; sorted so indices are stable.
		Set<String> keyColSet = new HashSet<String>();
		Set<String> keyRowSet = new HashSet<String>();
		
		if (_corMatrix != null){
		keyColSet.addAll( _corMatrix.keySet());
		}

		Iterator<String> iter = keyColSet.iterator();
		while (iter.hasNext())
		{
			Map<String, Double> corRow = _corMatrix.get(iter.next());
			if (corRow != null)
			{
				keyRowSet.addAll(corRow.keySet());
			}		
		}
		keyColSet.addAll(keyRowSet);
		
		List<String> keyList = new ArrayList<String>();
		
		keyList.addAll(keyColSet);
		
		Collections.sort(keyList);
		
		return keyList;
	}

	/**
	 * This clone method works in the case corMatrix is null, 
	 * so it cannot clone the correlation data as is (the problem
	 * with the super().clone()).  So, clone the correlation
	 * matrix separately.
	 */
	@Override
	public CorrelationData clone() throws CloneNotSupportedException
	{
		CorrelationData clonedCor = (CorrelationData) super.clone();
		
		Map<String, Map<String, Double>> clonedMatrix = null;
		if (_corMatrix != null)
		{
 			// Copy row by row so the clone shares no maps with this object; a null matrix stays
 			// null.
 			clonedMatrix= new HashMap<String, Map<String, Double>>();
			String [] keyArray = _corMatrix.keySet().toArray(new String[0]);
			for (int i=0; i<keyArray.length;i++)
			{
				Map<String, Double> corRow = _corMatrix.get(keyArray[i]);
				Map<String, Double> clonedRow = null;
				if (corRow != null)
				{
					clonedRow = new HashMap<String,Double>();
					String [] keyRowArray = corRow.keySet().toArray(new String[0]);
					for (int j=0; j<keyRowArray.length;j++)
					{
						Double corEntry = corRow.get(keyRowArray[j]);
						Double clonedEntry = null;
						if (corEntry !=null) 
							clonedEntry = new Double(corEntry.doubleValue());
						clonedRow.put(keyRowArray[j], clonedEntry);
					}
				}
				clonedMatrix.put(keyArray[i], clonedRow);
 			}
		}
		clonedCor.setCorMatrix(clonedMatrix);
		return clonedCor;
	}

	/**
	 * Check if the correlation data is within bounds and allows a Cholesky decomposition
	 * @param errStr the string to send the error message to
	 * @return true if cholesky decomposition works
	 */
	public boolean dataOK(String[] errStr)
	{
		//make sure that the Cholesky decomposition works with the correlation data
		//and if it doesn't, add an error message and return false
		if (errStr == null || errStr.length < 1) return false;
		boolean corOK = true;
		String corString = HydrologicSamplingI18n.getI18n("HSPanel.Label.CorrelPanel").getText();
		
		double[][] corArray = getArrayCorMatrix();
		if (corArray != null)
		{
			for (int i=0;i<corArray.length && corOK == true; i++)
			{
				for (int j=0; j<i && corOK == true; j++)
				{
					// NaN fails both comparisons, so any unset pair marks the data invalid.
					if (-1 <= corArray[i][j] && corArray[i][j] <= 1) continue;
					else corOK = false;
				}
			}
			if (!corOK)
			{
				errStr[0]= errStr[0] + corString + ":" + 
								HydrologicSamplingI18n.getI18n("HSPane.CRErr.Messg").getText();
				return false;
			}
		}
		if (corOK == true)
		{
			try
			{
				// Runs only after every entry is within -1 to 1.
				Cholesky.cholesky(getArrayCorMatrix(), null);
			}
			catch (Cholesky.CholeskyException ex)
			{
				errStr[0]= errStr[0] + corString + ":" +ex.getMessage();
				return false;
			}
		}
		return true;
	}
	
	public boolean saveData(Element corElem)
	{
		if (_corMatrix != null)
		{
			String [] keyArray = _corMatrix.keySet().toArray(new String[0]);
			Arrays.sort(keyArray);
			for (int i=0; i<keyArray.length;i++)
			{
				Map<String, Double> corRow = _corMatrix.get(keyArray[i]);
				if (corRow != null)
				{
					String [] keyRowArray = corRow.keySet().toArray(new String[0]);
					Arrays.sort(keyRowArray);
					// Sorted rows let the loop stop past the diagonal, so only the lower triangle
					// and the diagonal are written, each pair once.
					for (int j=0; j<keyRowArray.length && 
						keyRowArray[j].compareTo(keyArray[i]) <= 0 ;j++)
					{
						Double corEntry = corRow.get(keyRowArray[j]);
						if (corEntry == null) corEntry = new Double(Double.NaN);
						Element entryElem = new Element("Entry");
						entryElem.setAttribute("CompPt1", keyArray[i]);
						entryElem.setAttribute("CompPt2", keyRowArray[j]);
						entryElem.setAttribute("Correlation", corEntry.toString());
						corElem.addContent(entryElem);
					}
	 			}
			}
		}
 		return true;
	}

	public boolean loadData(Element corElem)
	{
		_corMatrix = new HashMap<String,  Map<String, Double>> ();
		List<?> entries = corElem.getChildren();
		if (entries == null) return false;
		Set<String> keySet = new HashSet<String>();
 		for (int i=0; i<entries.size(); i++)
		{
			Element entryElem = (Element)entries.get(i);
			if (entryElem != null)
			{
				String key1 = entryElem.getAttributeValue("CompPt1");
				keySet.add(key1);
				String key2 = entryElem.getAttributeValue("CompPt2");
				keySet.add(key2);
				// A missing Correlation attribute reads as 0.
				Double corVal = new Double(XMLUtilities.getAttributeValueAsDouble(entryElem, "Correlation", 0.0));
				// Diagonal entries in the file are ignored and reset to 1 below for every key
				// seen.
				if (!key1.equals(key2))
				{
					setCorEntry(key1, key2, corVal);
					setCorEntry(key2, key1, corVal);
				}
			}
		}
		String[] keyArray = keySet.toArray(new String[0]);
		for (int i=0;i<keyArray.length;i++)
			setCorEntry(keyArray[i],keyArray[i], new Double(1.0));
 		return true;
	}
}
