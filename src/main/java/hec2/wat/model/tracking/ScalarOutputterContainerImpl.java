package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;
import hec.model.ScalarOutputter;
import hec.model.ScalarOutputterContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Keeps an ordered list of scalar outputters and persists it as child elements named
 * ScalarOutputter0, ScalarOutputter1 and so on. Each element holds only the outputter's class
 * name. Loading rebuilds each outputter through its no-argument constructor, so no other outputter
 * state survives a save and load. getScalarOutputters(rtw) returns the outputters that need a time
 * window and gives each one the window.
 */
public class ScalarOutputterContainerImpl implements ScalarOutputterContainer, Serializable {
	private  List<ScalarOutputter> _outputters;

	public ScalarOutputterContainerImpl(){
		_outputters = new ArrayList<ScalarOutputter>();
	}
	
	@Override
	public void loadOutputters( final Element outputters ) {
		if (outputters != null) {
			// Reading stops at the first missing index: children ScalarOutputter0 and
			// ScalarOutputter2 load only the first.
			Element foundElement = outputters.getChild("ScalarOutputter"+0); 
			int i=1;
			while (foundElement != null) {
				ScalarOutputter outputter = null;
				try {
					outputter = loadOutputter(foundElement);
					addScalarOutputter(outputter);
				} catch (InstantiationException e) {
					System.out.println("loadOutputters: Caught InstantiationException.\n" + e.getLocalizedMessage());
				} catch (IllegalAccessException e) {
					System.out.println("loadOutputters: Caught IllegalAccessException.\n" +
							e.getLocalizedMessage());
				} catch (ClassNotFoundException e) {
					System.out.println("loadOutputters: Caught ClassNotFoundException.\n" +
							e.getLocalizedMessage());
				}
				// i starts at 1 because index 0 was fetched before the loop.
				foundElement = outputters.getChild("ScalarOutputter"+i);				
				++i;
			}
		}
	}
	
	/**
	 * save outputter data to xml document.
	 * @param outputtersElement Element
	 */
	@Override
	public void saveOutputters(Element outputtersElement) {
		List<ScalarOutputter> scalarOutputters = getScalarOutputters();
		for (int i = 0; i < scalarOutputters.size(); ++i) {
			ScalarOutputter outputter = scalarOutputters.get(i);
			// Children are reused by name, so saving twice into the same element overwrites them
			// instead of duplicating them.
			Element element = XMLUtilities.getOrCreateChild(outputtersElement, "ScalarOutputter" + i);
			saveOutputter(element,  outputter);
		}
		// Removes children left by an earlier, longer save: with 2 outputters now and 4 before,
		// ScalarOutputter2 and ScalarOutputter3 go, and the loop stops at the first name it cannot
		// remove.
		int extra = scalarOutputters.size();
		while (outputtersElement.removeChild("ScalarOutputter" + extra)) {
			++extra;
		}
	}
	
	private void saveOutputter(Element element, ScalarOutputter outputter) {
		element.setAttribute("Class",  outputter.getClass().getName());
	}
	
	private void addScalarOutputter(ScalarOutputter outputter) {
		// Recreates the list if setScalarOutputters left it null.
		if (_outputters == null) {
			_outputters = new ArrayList<ScalarOutputter> ();
		}
		_outputters.add(outputter);
	}

	/**
	 * Generic loader for a ScalarOutputter.
	 * @param outputterElem element holding the outputter's class name
	 * @return the outputter, or null if the class is not a ScalarOutputter
	 */
	private ScalarOutputter loadOutputter( Element outputterElem ) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		ScalarOutputter retval = null;
		String className = outputterElem.getAttributeValue("Class");
        // The named class needs an accessible no-argument constructor.
        Object object = Class.forName(className).newInstance();
        if( object instanceof ScalarOutputter ) {
			retval = (ScalarOutputter) object;
        }
		return retval;
	}

	@Override
	public List<ScalarOutputter> getScalarOutputters() {
		// Returns the stored list itself, so a caller's changes alter this container.
		return _outputters;
	}

	@Override
	public void setScalarOutputters(List<ScalarOutputter> newList) {
		_outputters = newList;		
	}

	@Override
	public boolean hasScalarOutputters() {
		boolean retval = false;
		if( _outputters != null ) {
			retval = !_outputters.isEmpty();
		}
		return retval;
	}

	@Override
	public List<ScalarOutputter> getScalarOutputters(RunTimeWindow rtw) {
		List<ScalarOutputter> retval = new ArrayList<ScalarOutputter>();
		if (_outputters != null) {
			for (ScalarOutputter scalarOutputter : _outputters) {
				if (scalarOutputter.needsTimeWindow()) {
					// The window is set on the stored outputter, so it stays in place after this
					// call until another call replaces it.
					scalarOutputter.setRunTimeWindow(rtw);
					retval.add(scalarOutputter);
				}
			}
		}
		return retval;
	}

}
