package hec2.wat.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import hec2.plugin.model.ModelAlternative;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import rma.lang.Modifiable;
import rma.util.RMAIO;

/**
 * To house a catalog of all of the most recent model alternative compute times.  
 */
public class FrmComputeTimeCatalog implements Serializable, Modifiable
{
    private static final long serialVersionUID = -6539347584923788382L;

	/**
	 * Various junctions in a hierarchy for storing the model alternative compute times
	 */
	private class EventToTimeMap extends HashMap<Integer, HecTime> 
	{
        private static final long serialVersionUID = 99380418954063285L;	
	}
	
	
	/**
	 * Nesting is alternative key, then 0-based realization number, then 0-based event number
	 * (which may be null), then time.
	 */
	private class RealizationMap extends HashMap<Integer, EventToTimeMap>
	{
        private static final long serialVersionUID = 3127024531320978227L;
	}
	
	private class AlternativeMap extends HashMap<String, RealizationMap>
	{
	    private static final long serialVersionUID = -3196261799365626291L;

		
	}

	/**
	 * Model Specific Names for strings in the file
	 */
	private static final String DATE = "Date";
    private static final String EVENT = "Event";
    private static final String NAME = "Name";
    private static final String REALIZATION = "Realization";
    private static final String LAST_COMPUTE_TIME = "LastComputeTime";

	/**
	 * Prefixes are matched with startsWith, so keys are case and spacing sensitive; "Event 1" or
	 * "event1" parse to null.
	 */
	private static final String EVENT_PREFIX = "event ";
	private static final String REALIZATION_PREFIX = "realization ";
	

	/**
	 * A map of model alternative string names to an inside map between realization numbers
	 * and timestamps
	 */
	private AlternativeMap _catalog = new AlternativeMap();
	/**
	 * Set by every setComputeTime and cleared after save and load, so it signals changes not yet
	 * written.
	 */
	private boolean _modified;
	
	
	/**
	 * gets the compute time or null
	 * 
	 * @param p_alternative the alternative for which to get this time
	 * @param p_realizationName the realization name.  Numbers are assumed to be 1\'based
	 * @param p_eventName the event name ( may be null ).  Numbers are assumed to be 1\'based
	 * @return the compute time or null
	 */
	public HecTime getComputeTime(ModelAlternative p_alternative, String p_realizationName, String p_eventName)
	{
		// Names are 1-based and converted to 0-based keys; an unrecognised or null name becomes a
		// null key, which only matches entries stored with a null number.
		Integer realizationNum = getRealizationNum(p_realizationName);
		Integer eventNum = getEventNum(p_eventName);
		return getComputeTime(p_alternative, realizationNum, eventNum);
		
	}
	
	/**
	 * Saves this compute time.
	 * 
	 * @param p_time the time to save 
	 * @param p_alternative the alternative for which to save this time
	 * @param p_realizationNum the realization number.  Numbers are assumed to be 0\'based
	 * @param p_eventNum the event number ( may be null ).  Numbers are assumed to be 0\'based
	 */
	public void setComputeTime(HecTime p_time, ModelAlternative p_alternative, Integer p_realizationNum, Integer p_eventNum)
	{
		if (p_alternative != null)
		{
			// The key joins name and program, so alternatives with the same name from different
			// programs stay separate.
			String key = getAlternativeKey(p_alternative);
			
			RealizationMap hashForAlternative = _catalog.get(key);
			if (hashForAlternative == null)
			{
				hashForAlternative = new RealizationMap();
				_catalog.put(key, hashForAlternative);
			}
			
			EventToTimeMap eventsToTimesMap = hashForAlternative.get(p_realizationNum);
			if (eventsToTimesMap == null)
			{
				eventsToTimesMap = new EventToTimeMap();
				hashForAlternative.put(p_realizationNum, eventsToTimesMap);
			}
			
			// A later time for the same realization and event replaces the earlier one, keeping
			// only the most recent compute.
			eventsToTimesMap.put(p_eventNum, p_time);
			setModified(true);
		}
	}
	
	/**
	 * @param p_eventNum  eventNum - 0Based
	 * @return Event #  (1Up)
	 */
	public static String getEventKey(int p_eventNum)
	{
		// Converts 0-based to 1-based, e.g. 0 gives "event 1" and 4 gives "event 5".
		return EVENT_PREFIX + Integer.toString(p_eventNum + 1);
	}

	/**
	 * @param p_eventKey event key naming convention (ie, \"event 1\")
	 * @return the event number --0\'based
	 */
	public static Integer getEventNum(String p_eventKey)
	{
		Integer retval = null;
		if (p_eventKey != null)
		{
			boolean startsWith = p_eventKey.startsWith(EVENT_PREFIX);
			if (startsWith)
			{
				String justEvent = p_eventKey.substring(EVENT_PREFIX.length());
				// Reverses getEventKey: "event 3" gives 2. A non-numeric suffix throws
				// NumberFormatException from Integer.valueOf.
				retval = Integer.valueOf(justEvent) - 1;
			}
				
		}
		
		return retval;
	}
	
	/**
	 * gets the compute time or null
	 * 
	 * @param p_alternative the alternative for which to get this time
	 * @param p_realizationNum the realization number.  Numbers are assumed to be 0\'based
	 * @param p_eventNum the event number ( may be null ).  Numbers are assumed to be 0\'based
	 * @return the compute time or null
	 */
	public HecTime getComputeTime(ModelAlternative p_alternative, Integer p_realizationNum, Integer p_eventNum)
	{
		HecTime retval = null;
		
		// A null alternative gives a null key; if nothing is stored under null, the result is
		// null.
		RealizationMap hashForAlternative = _catalog.get(getAlternativeKey(p_alternative));
		if (hashForAlternative != null)
		{
		    HashMap<Integer, HecTime> hashForRealization = (HashMap<Integer, HecTime>)hashForAlternative.get(p_realizationNum);
		    if (hashForRealization != null)
		        retval = hashForRealization.get(p_eventNum);
		}
		
		return retval;
	}

	
	/**
	 * @param p_realizationNum
	 * @return Realization Name  (1Up)
	 */
	public static String getRealizationKey(int p_realizationNum)
	{
		// Converts 0-based to 1-based, e.g. 0 gives "realization 1".
		return REALIZATION_PREFIX + Integer.toString((p_realizationNum + 1));
	}
	
	
	/**
	 * @param p_realizationKey realization name (ie, \"realization 1\")
	 * @return realization number --0Based
	 */
	public static Integer getRealizationNum(String p_realizationKey)
	{
		Integer retval = null;
		if (p_realizationKey != null)
		{
			boolean startsWith = p_realizationKey.startsWith(REALIZATION_PREFIX);
			if (startsWith)
			{
				String justReal = p_realizationKey.substring(REALIZATION_PREFIX.length());
				// Reverses getRealizationKey: "realization 2" gives 1. A non-numeric suffix throws
				// NumberFormatException.
				retval = Integer.valueOf(justReal) - 1;
			}
				
		}
		return retval;
	}
	
	
	/**
	 * @param p_alternative the alternative for which to get all of the compute times
	 * @param p_realizationNum 0\'based
	 * @return all of the compute times for this alternative
	 */
	public Collection<HecTime> getAllComputeTimes(ModelAlternative p_alternative, int p_realizationNum)
	{
		// When nothing is found an immutable empty set is returned; otherwise the result is a live
		// view of the stored map, so callers must not modify it.
		Collection<HecTime> retval = Collections.emptySet();
		
		RealizationMap realizationMap = _catalog.get(getAlternativeKey(p_alternative));
		if (realizationMap != null && !realizationMap.isEmpty())
		{
			EventToTimeMap eventToTimeMap = realizationMap.get(p_realizationNum);
			if (eventToTimeMap != null && !eventToTimeMap.isEmpty())
			{
				retval = eventToTimeMap.values();
			}
		}
		
		return retval;
	}
	
	
	/**
	 * @param p_alternative the alternative for which to get all of the compute times
	 * @return all of the compute times for this alternative
	 */
	public Collection<HecTime> getAllComputeTimes(ModelAlternative p_alternative)
	{
		// Times from every realization are merged into a new set, so equal times collapse and the
		// caller gets its own copy.
		Collection<HecTime> retval = new HashSet<HecTime>();
		
		RealizationMap realizationMap = _catalog.get(getAlternativeKey(p_alternative));
		if (realizationMap != null && !realizationMap.isEmpty())
		{
			Collection<EventToTimeMap> values = realizationMap.values();
			for(EventToTimeMap eventToTimeMap : values)
			{
				retval.addAll(eventToTimeMap.values());
			}
		}
		
		return retval;
	}

	/**
	 * @param p_alternative the alternative for which to get the key
	 * @return the key for this alternative
	 */
	private String getAlternativeKey(ModelAlternative p_alternative)
	{
		String key = null;
		if (p_alternative != null)
			key = p_alternative.getName() + ':' + p_alternative.getProgram();
		return key;
	}
	
	
	/**
	 * @param p_child
	 */
	public void saveModelAlternativeComputeTimes(Element p_child, ModelAlternative p_mr)
	{
		RealizationMap hashForAlt = _catalog.get(getAlternativeKey(p_mr));
		if (hashForAlt != null && !hashForAlt.isEmpty())
		{
			Element lastComputeElement = XMLUtilities.getOrCreateChild(p_child, LAST_COMPUTE_TIME);
			Set<Map.Entry<Integer, EventToTimeMap> > entries = hashForAlt.entrySet();
			
			for (Map.Entry<Integer, EventToTimeMap> entry : entries)
			{
                Element realElement = new Element(REALIZATION);
                // Keys are written back as 1-based names so the file uses the same form that
                // loading parses.
                String realName = getRealizationKey(entry.getKey());
                realElement.setAttribute(NAME, realName);
                
                EventToTimeMap eventMap = entry.getValue();
                // A realization with no events still produces an empty Realization element.
                if ( eventMap != null && !eventMap.isEmpty())
                {
                    Set<Map.Entry<Integer, HecTime>> set = eventMap.entrySet();
                    if (set != null && !set.isEmpty())
                    {
                        for (Map.Entry<Integer, HecTime> eventEntry : set)
                        {
                            Element eventElement = new Element(EVENT);
                            realElement.addContent(eventElement);
                            // A null event number is written without a name, which loading reads back as null.
                            if (eventEntry.getKey() != null)
                            {
                                String eventName = getEventKey(eventEntry.getKey());
                                eventElement.setAttribute(NAME, eventName);
                            }

                            HecTime time = eventEntry.getValue();
                            // Stored as the raw HecTime value; loading reads it back through
                            // parseInt, so the value must fit in an int.
                            eventElement.setAttribute(DATE, Long.toString(time.value()));
                        }
                    }
                }
				
				lastComputeElement.addContent(realElement);
			}
		}
		
		// Cleared even when this alternative had nothing to save, marking the catalog as written.
		setModified(false);
	}

	/**
	 * To restore this catalog.
	 * 
	 * @param p_child
	 */
	public void loadModelAlternativeComputeTimes(Element p_child, ModelAlternative p_modelAlternative)
	{
		Element lastComputeTime = p_child.getChild(LAST_COMPUTE_TIME);
		if (lastComputeTime != null)
		{
			List<Element> realizationChildren = lastComputeTime.getChildren(REALIZATION);
			if (realizationChildren != null && !realizationChildren.isEmpty())
			{
				for(Element realChild : realizationChildren)
				{
					String realName = realChild.getAttributeValue(NAME);

	                List<Element> eventChildren = realChild.getChildren(EVENT);
	                if (eventChildren != null && !eventChildren.isEmpty())
	                {
	                    for(Element eventElement : eventChildren)
	                    {
	                        String eventName = eventElement.getAttributeValue(NAME);
	                        
	                        String dateString = eventElement.getAttributeValue(DATE);
	                        HecTime time = new HecTime();
	                        // The saved DATE string is parsed back into the same raw value that
	                        // save wrote with time.value().
	                        time.set(RMAIO.parseInt(dateString));
	                        
	                        //  Set just the compute time - the catalog is not modified.
                            Integer realizationNum = getRealizationNum(realName);
                            Integer eventNum = getEventNum(eventName);
                            // Goes through setComputeTime, which marks the catalog modified; the
                            // flag is reset after the loop so a freshly loaded catalog reads as
                            // unchanged.
                            setComputeTime(time, p_modelAlternative, realizationNum, eventNum);
	                    }
	                }
				}
			}
		}
		setModified(false);
	}


	/**
	 * @see rma.lang.Modifiable#isModified()
	 */
	
	@Override
    public boolean isModified()
	{
		return _modified;
	}

	/**
	 * @see rma.lang.Modifiable#setModified(boolean)
	 */
	@Override
    public void setModified(boolean p_modified)
	{
		_modified = p_modified;
	}
}
