/*
 * Holds, for one alternative, where its time window comes from (a source program order item and
 * alternative) and an optional modifier. It also keeps three cached windows: the input fetched
 * from the manager, the modified one after the modifier is applied, and a computed one set from
 * outside. Every window getter first calls refresh, which compares the cached input with the
 * manager's current computed window for the source and clears the modified and computed caches
 * when it has changed. saveData and loadData persist only the source and modifier, as SourceAlt,
 * SourcePOI and Modifier children; no window is stored.
 */
package hec2.plugin.timewindow;

import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;

import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class TimeWindowInfo {

	private static final String SOURCE_ALT = "SourceAlt";
	private static final String SOURCE_POI = "SourcePOI";
	private static final String MODIFIER = "Modifier";
	
	private ModelAlternative _sourceAlt = null;
	private ProgramOrderItem _sourcePOI = null;
	private TimeWindowModifier _modifier = null;
	
	private RunTimeWindow _inputWindow = null;
	private RunTimeWindow _modifiedWindow = null;
	private RunTimeWindow _computedWindow = null;
	
	/**
	 * Every window getter queries this for the source's computed window through refresh, so it
	 * must be set first; the no-arg constructor and loadData leave it null.
	 */
	private TimeWindowManager _manager;

	public TimeWindowInfo(ModelAlternative sourceAlt, ProgramOrderItem sourcePOI, TimeWindowModifier modifier, TimeWindowManager manager) {
		_sourceAlt = sourceAlt;
		_sourcePOI = sourcePOI;
		_modifier = modifier;
		_manager = manager;
	}

	public TimeWindowInfo() {
		//intentionally empty
	}

	protected RunTimeWindow getInputWindow() {
		refresh();

		// fetch the source's computed window from the manager if not cached yet
		if (_inputWindow == null) {
			// After refresh the cached input already matches the manager's answer, so this only
			// refetches when that answer is null.
			_inputWindow = _manager.getComputedWindow(_sourcePOI, _sourceAlt);
		}
		
		return _inputWindow;
	}
	
	// Dirty when the source's computed window differs from the cached input window
	private boolean isDirty() {
		RunTimeWindow input = _manager.getComputedWindow(_sourcePOI, _sourceAlt);
		
		// Both null is not a change, so a window given to setComputedWindow is kept while the source
		// has none.
		return !Objects.equals(_inputWindow, input);
	}
	

	private void refresh() {
		if (isDirty()) {
			_inputWindow = _manager.getComputedWindow(_sourcePOI, _sourceAlt);
			// Both derived windows depended on the old input, so they are dropped; this also
			// discards any window given to setComputedWindow.
			_modifiedWindow = null;
			_computedWindow = null;
		}
	}
	
	protected RunTimeWindow getModifiedWindow() {
		refresh();
		
		if (_modifiedWindow == null) {
			RunTimeWindow input = getInputWindow();
			
			if (_modifier != null) {
				// With no modifier, the modified window is the input window itself.
				_modifiedWindow = _modifier.apply(input);
			} else {
				_modifiedWindow = input;
			}
		}
		
		return _modifiedWindow;
	}

	public RunTimeWindow getComputedWindow() {
		refresh();
		
		// Null until setComputedWindow is called, and null again after refresh sees the source's
		// window change.
		return _computedWindow;
	}

	
	public void setComputedWindow(RunTimeWindow rtw) {
		_computedWindow = rtw;
	}

	
	/**
	 * Written in the order SourceAlt, SourcePOI, Modifier; a null source writes no element, while
	 * Modifier is always written.
	 */
	public void saveData(Element altValueElem) {
		saveSourceAlt(altValueElem);
		
		saveSourcePOI(altValueElem);
		
		saveModifier(altValueElem);
	}

	public void loadData(Element child) {
		if (child != null) {
			
			loadSourceAlt(child);
			
			loadSourcePOI(child);
			
			loadModifier(child);
		}		
	}

	protected void saveModifier(Element altValueElem) {
		//modifier may be null, so we still need the wrapping element
		Element modifierElem = new Element(MODIFIER);
		altValueElem.addContent(modifierElem);
			
		if (_modifier != null) {
			_modifier.saveData(modifierElem);
		}		
	}

	protected void saveSourcePOI(Element altValueElem) {
		if (_sourcePOI != null) {
			Element sourcePoiElement = new Element(SOURCE_POI);
			altValueElem.addContent(sourcePoiElement);
			
			_sourcePOI.saveData(sourcePoiElement);			
		}
	}

	protected void saveSourceAlt(Element altValueElem) {
		if (_sourceAlt != null) {
			Element sourceAltElem = new Element(SOURCE_ALT);
			altValueElem.addContent(sourceAltElem);
			
			_sourceAlt.saveData(sourceAltElem);
		}
	}

	private void loadModifier(Element child) {
		// Reset first so that a missing element, a missing Class attribute or a failed reflective
		// load leaves no modifier from earlier data.
		_modifier = null;
		Element modifierElem = child.getChild(MODIFIER);
		if (modifierElem != null) {
			String className = modifierElem.getAttributeValue("Class");
			if (className == null) {
				_modifier = null;
			} else {
				try {
					// The Class attribute names the modifier type, which is built through its
					// no-argument constructor; the three caught failures are logged and leave the
					// modifier null.
					Class<?> modifierClass = Class.forName(className);
					_modifier = (TimeWindowModifier) modifierClass.newInstance();
					_modifier.loadData(modifierElem);
				} catch (ClassNotFoundException e) {
					Logger.getLogger(TimeWindowInfo.class.getName()).log(Level.WARNING, "Caught ClassNotFoundException", e);
				} catch (InstantiationException e) {
					Logger.getLogger(TimeWindowInfo.class.getName()).log(Level.WARNING, "Caught InstantiationException", e);
				} catch (IllegalAccessException e) {
					Logger.getLogger(TimeWindowInfo.class.getName()).log(Level.WARNING, "Caught IllegalAccessException", e);
				}
			}
			
		}
		
	}

	private void loadSourcePOI(Element child) {
		_sourcePOI = null;
		if (child != null) {
			Element sourcePoiElement = child.getChild(SOURCE_POI);
			if (sourcePoiElement != null) {
				List attributes = sourcePoiElement.getAttributes();
				List children = sourcePoiElement.getChildren();

				// An element with no attributes and no children counts as no source, so an empty
				// placeholder loads back as null.
				if ((attributes != null && ! attributes.isEmpty()) || (children != null && ! children.isEmpty())) {
					_sourcePOI = new ProgramOrderItem();
					_sourcePOI.readData(sourcePoiElement);
				} else {
					_sourcePOI = null;
				}
			}
		}
	}

	private void loadSourceAlt(Element child) {
		_sourceAlt = null;
		if (child != null) {
			Element sourceAltElem = child.getChild(SOURCE_ALT);
			if (sourceAltElem != null) {
				List attributes = sourceAltElem.getAttributes();
				List children = sourceAltElem.getChildren();

				if ((attributes != null && ! attributes.isEmpty()) || (children != null && ! children.isEmpty())) {
					_sourceAlt = new ModelAlternative();
					_sourceAlt.loadData(sourceAltElem);

				} else {
					_sourceAlt = null;
				}
			}
		}
	}

	public ModelAlternative getSourceAlt() {
		return _sourceAlt;
	}

	public ProgramOrderItem getSourcePOI() {
		return _sourcePOI;
	}

	
	public void setSource(ProgramOrderItem sourcePOI, ModelAlternative sourceAlt) {
		// Caches are not cleared here; the next getter's refresh compares the cached input with
		// the new source's window and clears them if it differs.
		_sourceAlt = sourceAlt;
		_sourcePOI = sourcePOI;			
	}
	
	public TimeWindowModifier getModifier() {
		return _modifier;
	}
	/**
	 * A cached modified window is dropped so the next getter applies the new modifier.
	 */
	public void setModifier(TimeWindowModifier modifier) {
		_modifier = modifier;		
		_modifiedWindow = null;
	}
	public TimeWindowManager getManager() {
		return _manager;
	}
	
	public void setManager(TimeWindowManager manager) {
		// Caches stay; the next refresh compares them against what the new manager reports.
		_manager = manager;
	}
}
