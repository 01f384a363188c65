package hec2.plugin.timewindow;

import hec2.model.ProgramOrderItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Each entry is saved as Entry with a Key child and a Value child wrapping an AltMap element.
 */
public class TimeWindowCatalogImpl extends HashMap<ProgramOrderItem, AltInfoMap> {
 
	private static final long serialVersionUID = -492130576181517243L;

	private static final String VALUE = "Value";
	private static final String KEY = "Key";
	private static final String ENTRY = "Entry";
	private static final String ALT_MAP = "AltMap";

	public TimeWindowCatalogImpl() {
		super();
	}

	// same as AltInfoMap, so consider if something here changes...
	public void saveData(Element catalogElement) {
		// Removes earlier Entry children so repeated saves do not duplicate entries; other
		// children of the element stay.
		catalogElement.removeChildren(ENTRY);
		
		Set<Map.Entry<ProgramOrderItem, AltInfoMap>> entrySet = entrySet();
		
		for (Map.Entry<ProgramOrderItem, AltInfoMap> entry : entrySet) {
			// Items whose AltInfoMap has nothing interesting are not written.
			if (entryHasInterestingValues(entry)) {
				Element entryElem = new Element(ENTRY);
				catalogElement.addContent(entryElem);
				saveEntry(entryElem, entry);
			}
		}
	}

	private boolean entryHasInterestingValues(Map.Entry<ProgramOrderItem, AltInfoMap> entry2) {
		boolean retval = false;
		
		if (entry2 != null) {
			AltInfoMap infoMap = entry2.getValue();
			if (infoMap != null) {
				retval = infoMap.hasInterestingValues();
			}
		}
		
		return retval;
	}

	// same as AltInfoMap, so consider if something here changes...
	public void loadDocument(Element catalogElement) {
		// Cleared first, so loading replaces the contents; a null element leaves the catalog
		// empty.
		clear();
		
		if (catalogElement != null) {
			List<Element> entryElems = catalogElement.getChildren(ENTRY);
			for (Element entryElem : entryElems) {
				loadEntry(entryElem);
			}
		}
	}

	// same as AltInfoMap, so consider if something here changes...
	private void loadEntry(Element entryElem) {
		if (entryElem != null) {
		
			Element keyElem = entryElem.getChild(KEY);
			ProgramOrderItem key = loadKey(keyElem);
			Element valElem = entryElem.getChild(VALUE);
			AltInfoMap value = loadValue(valElem);
			// The key is null when the Key child is missing; the value is never null, since
			// loadValue returns an empty map when Value is missing.
			put(key, value);
		}
		
	}

	// same as AltInfoMap, so consider if something here changes...
	private void saveEntry(Element catalogElement,
			Map.Entry<ProgramOrderItem, AltInfoMap> entry) {
		ProgramOrderItem key = entry.getKey();
		
		saveKey(catalogElement, key);
		
		AltInfoMap value = entry.getValue();
				
		saveValue(catalogElement, value);
	}

	// same as AltInfoMap, so consider if something here changes...
	private AltInfoMap loadValue(Element valElem) {
		AltInfoMap retval = new AltInfoMap();
		
		if (valElem != null) {
			Element altMapElem = valElem.getChild(ALT_MAP);
			retval.readData(altMapElem);
		}
		
		return retval;
	}

	// same as AltInfoMap, so consider if something here changes...
	private ProgramOrderItem loadKey(Element keyElem) {
		ProgramOrderItem retval = null;
		
		if (keyElem != null) {
			retval = new ProgramOrderItem();
			retval.readData(keyElem);
		}
		
		return retval;
	}

	// same as AltInfoMap, so consider if something here changes...
	protected void saveKey(Element catalogElement, ProgramOrderItem key) {
		Element keyElem = new Element(KEY);
		key.saveData(keyElem);
		catalogElement.addContent(keyElem);
	}

	// same as AltInfoMap, so consider if something here changes...
	protected void saveValue(Element catalogElement, AltInfoMap value) {
		Element valueElement = new Element(VALUE);
		
		catalogElement.addContent(valueElement);
		Element altMapElem = new Element(ALT_MAP);
		
		valueElement.addContent(altMapElem);
		
		value.saveData(altMapElem);
		
	}

	public boolean hasInterestingValues() {
		boolean retval = false;
		
		for (AltInfoMap altMap : values()) {
			if (altMap.hasInterestingValues()) {
				retval = true;
				break;
			}
		}
		
		return retval;
	}

}
