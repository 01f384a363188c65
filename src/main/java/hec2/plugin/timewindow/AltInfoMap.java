/*
 * Maps model alternatives to their time window settings and reads and writes itself as XML. Each
 * pair becomes one Entry element, holding a Key with the alternative and a Value with the
 * TimeWindowInfo. Saving keeps only interesting entries: those that name a source alternative or
 * program order item, or have a modifier that changes something. A composite modifier counts only
 * if its start or end filter does. hasInterestingValues applies the same test to all values, and
 * TimeWindowCatalogImpl uses it to skip whole maps.
 */
package hec2.plugin.timewindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.filter.NamedTimeFilter;
import hec2.plugin.timewindow.filter.NoOpTimeFilter;
import hec2.plugin.timewindow.filter.RelativeTimeFilter;
import hec2.plugin.timewindow.modifier.CompositeTimeWindowModifier;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public class AltInfoMap extends HashMap<ModelAlternative, TimeWindowInfo> {

	private static final long serialVersionUID = 115433376229506496L;
	
	private static final String VALUE = "Value";
	private static final String KEY = "Key";
	private static final String ENTRY = "Entry";

	public AltInfoMap() {
		super();
	}

	// same as TimeWindowCatalogImpl, so consider if something here changes...
	public void readData(Element altMapElem) {
		// Loading replaces the contents; a null element leaves the map empty.
		clear();
		
		if (altMapElem != null) {
			List<Element> children = altMapElem.getChildren(ENTRY);
			for (Element element : children) {
				loadEntry(element);
			}
		}
		
	}

	// same as TimeWindowCatalogImpl, so consider if something here changes...
	public void saveData(Element altMapElem) {
		Set<Map.Entry<ModelAlternative, TimeWindowInfo>> entrySet = entrySet();
		
		for (Map.Entry<ModelAlternative, TimeWindowInfo> entry : entrySet) {
			// Entries with null or uninteresting info are dropped, so saving then loading can lose
			// entries that only held defaults.
			if (isInteresting(entry)) {
				Element altMapEntry = new Element(ENTRY);
				altMapElem.addContent(altMapEntry);
				
				saveEntry(altMapEntry, entry);
			}
		}
	}

	private boolean isInteresting(Map.Entry<ModelAlternative, TimeWindowInfo> entry2) {
		boolean retval = false;
		
		if (entry2 != null) {
			TimeWindowInfo info = entry2.getValue();
			retval = isInteresting(info);
		}
		
		return retval;
	}

	private void loadEntry(Element element) {
		if (element != null) {
			ModelAlternative malt = loadKey(element);
			TimeWindowInfo info = loadValue(element);
			// A missing Key or Value child puts a null key or value, and a later Entry whose key
			// equals an earlier one replaces it.
			put(malt, info);
		}
		
	}

	private TimeWindowInfo loadValue(Element element) {
		TimeWindowInfo retval = null;
		if (element != null) {
			Element altValueElem = element.getChild(VALUE);
			if (altValueElem != null) {
				retval = new TimeWindowInfo();
				retval.loadData(altValueElem);
			}
		}
		return retval;
	}

	private ModelAlternative loadKey(Element element) {
		ModelAlternative retval = null;
		if (element != null) {
			Element altKeyElem = element.getChild(KEY);
			if (altKeyElem != null) {
				retval = new ModelAlternative();
				retval.loadData(altKeyElem);
			}
		}
		return retval;
	}

	// same as TimeWindowCatalogImpl, so consider if something here changes...
	private void saveEntry(Element altMapEntry, Map.Entry<ModelAlternative, TimeWindowInfo> entry) {
		ModelAlternative malt = entry.getKey();
		saveKey(altMapEntry, malt);
		
		TimeWindowInfo value = entry.getValue();
		saveValue(altMapEntry, value);
	}

	// same as TimeWindowCatalogImpl, so consider if something here changes...
	private void saveValue(Element altMapEntry, TimeWindowInfo value) {
		Element altValueElem = new Element(VALUE);
		altMapEntry.addContent(altValueElem);
		
		// value is non-null here because isInteresting rejected null info before saveEntry was
		// called.
		value.saveData(altValueElem);
	}

	// same as TimeWindowCatalogImpl, so consider if something here changes...
	private void saveKey(Element altMapEntry, ModelAlternative malt) {
		Element altKeyElem = new Element(KEY);
		altMapEntry.addContent(altKeyElem);
		
		malt.saveData(altKeyElem);
	}

	public boolean hasInterestingValues() {
		boolean retval = false;
		
		for (TimeWindowInfo info : values()) {
			if (isInteresting(info)) {
				retval  = true;
				break;
			}
		}
		
		return retval;
	}
	
	private boolean isInteresting(TimeWindowInfo info) {
		boolean retval = false;
		
		if (info != null) {
			TimeWindowModifier modifier = info.getModifier();
			// Either a modifier or a source is enough; both checks look only at the stored fields,
			// not at any window.
			retval = isInteresting(modifier) || isInteresting(info.getSourceAlt(), info.getSourcePOI());
		}
		
		return retval;
	}

	private boolean isInteresting(ModelAlternative sourceAlt, ProgramOrderItem sourcePOI) {
		boolean retval = false;

		if (sourceAlt != null || sourcePOI != null) {
			retval = true;
		}
		
		return retval;
	}


	protected boolean isInteresting(TimeWindowModifier modifier) {
		boolean retval = false;
		
		if (modifier != null) {
			// Only composites are inspected; any other non-null modifier type counts as
			// interesting whatever its settings.
			if (modifier instanceof CompositeTimeWindowModifier ) {
				CompositeTimeWindowModifier compMod = (CompositeTimeWindowModifier) modifier;
				
				NamedTimeFilter startFilter = compMod.getStartFilter();
				
				if (isInteresting(startFilter)) {
					retval = true;
				} else {
					NamedTimeFilter endFilter = compMod.getEndFilter();
					if (isInteresting(endFilter)) {
						retval = true;
					}
				}
				
			} else {
				retval = true;
			}
		}
		
		return retval;
	}


	private boolean isInteresting(NamedTimeFilter startFilter) {

		boolean retval = false;
		
		// A null filter matches neither instanceof test and lands in the final branch, so it
		// counts as interesting.
		if (startFilter instanceof NoOpTimeFilter ) {
			retval = false;
		} else if (startFilter instanceof RelativeTimeFilter){
			RelativeTimeFilter f = (RelativeTimeFilter)startFilter;
			// An all-zero offset shifts nothing: 0 days 0 hours 0 minutes 0 seconds gives false,
			// while 1 hour or -1 hour gives true.
			if (0 == f.getDays() && 0 == f.getHours() && 0 == f.getMinutes() && 0 == f.getSeconds()) {
				retval = false;
			} else {
				retval = true;
			}
		} else {
			retval = true;
		}
		
		return retval;
	}
		
}
