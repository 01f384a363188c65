/*
 * Holds two linked maps: names to ids, sorted by name in a TreeMap, and ids to RGB colour
 * integers. initColors walks the names in key order and gives the n-th name contour entry n, so
 * each colour follows the name's sorted position. The copy constructor copies entries into its own
 * maps, while the setters replace a map by reference.
 */
package hec2.fia.ui.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import rma.util.ColorContour;

public class ColorOverrideMap
{
	private Map<String, Long> nameToIdMap = new TreeMap<String, Long>();
	private Map<Long, Integer> idToColorMap = new HashMap<Long, Integer>();

	public ColorOverrideMap()
	{
	}

	public ColorOverrideMap(ColorOverrideMap colorOverrides)
	{
		nameToIdMap.putAll(colorOverrides.getNameToIdMap());
		idToColorMap.putAll(colorOverrides.getIdToColorMap());
	}

	public void initColors(ColorContour colorContour)
	{
		int ii = 0;
		Set<String> keySet = nameToIdMap.keySet();
		for (String name : keySet)
		{
			// Unboxing throws if a name maps to a null id.
			long id = nameToIdMap.get(name);
			// With names "B" and "A", the TreeMap yields "A" first, so "A" gets entry 0 and "B"
			// entry 1.
			int rgb = colorContour.getRGB(ii, 1.0);

			idToColorMap.put(id, rgb);
			ii++;
		}
	}

	/**
	 * @param nameToIdMap the nameToIdMap to set
	 */
	public void setNameToIdMap(Map<String, Long> nameToIdMap)
	{
		this.nameToIdMap = nameToIdMap;
	}

	/**
	 * @return  the nameToIdMap
	 */
	public Map<String, Long> getNameToIdMap()
	{
		return nameToIdMap;
	}

	/**
	 * @param idToColorMap the idToColorMap to set
	 */
	public void setIdToColorMap(Map<Long, Integer> idToColorMap)
	{
		this.idToColorMap = idToColorMap;
	}

	/**
	 * @return  the idToColorMap
	 */
	public Map<Long, Integer> getIdToColorMap()
	{
		return idToColorMap;
	}
	
	public int size()
	{
		return nameToIdMap.size();
	}
}
