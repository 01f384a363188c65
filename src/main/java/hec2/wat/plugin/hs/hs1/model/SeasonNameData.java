package hec2.wat.plugin.hs.hs1.model;

import hec2.wat.plugin.hs.model.HsHydrographAlt;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumMap;
import java.util.Map;

/**
 * The flood seasons' names as the hydrograph form holds them; panels that show season names
 * listen for their change (the property is the season).
 */
public class SeasonNameData
{
	/**
	 * An EnumMap, so a null season fails in put.
	 */
	private final Map<HsHydrographAlt.FloodSeasons, String> _names = new EnumMap<>(HsHydrographAlt.FloodSeasons.class);
	private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

	public SeasonNameData()
	{
	}

	public void setSeasonName(HsHydrographAlt.FloodSeasons season, String name)
	{
		String old = _names.put(season, name);
		// Fires only when the name actually changes; the property name is the season's toString().
		_support.firePropertyChange(season.toString(), old, name);
	}

	public String getSeasonName(HsHydrographAlt.FloodSeasons season)
	{
		return _names.get(season);
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		_support.addPropertyChangeListener(l);
	}
}
