/*
 * Holds the compute outcomes of the model events run for one realization and lifecycle, keyed by a
 * "realization:lifecycle" string, and writes them to and reads them from JDOM XML.
 * ModelComputeTracker creates one per key and adds or removes ModelEventStatus records as events
 * compute.
 */
package hec2.wat.model;

import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAIO;

public class ModelComputeStatus implements Serializable {

    private static final long serialVersionUID = -241195695607798890L;
    /**
     * Holds text of the form "realization:lifecycle", e.g. "3:5". getRealization and getLifeCycle
     * parse it on each call, so it must be set by the one-argument constructor or loadData before
     * they run.
     */
    private String _realizationLifeCycle;
    private List<ModelEventStatus> _statusList = new ArrayList<>();

    public ModelComputeStatus() {
    }

    public ModelComputeStatus(String realizationLifecycle) {
        this();
        _realizationLifeCycle = realizationLifecycle;
    }

    public String getRealizationLifeCycle() {
        return _realizationLifeCycle;
    }

    public int getRealization() {
        String[] s = _realizationLifeCycle.split(":");
        // For "3:5" this yields 3; a non-numeric first part yields -1.
        return RMAIO.parseInt(s[0], -1);
    }

    public int getLifeCycle() {
        String[] s = _realizationLifeCycle.split(":");
        // A key with no colon, such as "3", has lifecycle 0, as does a key whose second part is
        // not numeric.
        if (s.length > 1) {
            return RMAIO.parseInt(s[1], 0);
        }
        return 0;
    }
    
    public void setRealization(int realization) {
    	int lifeCycle = getLifeCycle();
        // Keeps the current lifecycle and rebuilds the key, so "3:5" with realization 7 becomes
        // "7:5".
        _realizationLifeCycle = getKey(realization, lifeCycle);
    }

    public static String getKey(int realization, int lifeCycle) {
        return realization + ":" + lifeCycle;
    }

    public boolean saveData(Element parent) {
        Element thisElem = new Element("ModelComputeStatus");
        parent.addContent(thisElem);

        Element realElem = new Element("Realization");
        realElem.setText(_realizationLifeCycle);
        thisElem.addContent(realElem);

        Element listElem = new Element("ModelEventStatusList");
        // The event list is nested inside the Realization element, beside its text, and loadData
        // looks for it there.
        realElem.addContent(listElem);
        for (int i = 0; i < _statusList.size(); i++) {
            _statusList.get(i).saveData(listElem);
        }
        return true;
    }

    public boolean loadData(Element thisElem) {
        if (!"ModelComputeStatus".equals(thisElem.getName())) {
            return false;
        }

        Element realElem = thisElem.getChild("Realization");
        if (realElem != null) {
            _realizationLifeCycle = XMLUtilities.getContentAsString(realElem, "-1:-1").trim();
            Element listElem = realElem.getChild("ModelEventStatusList");
            if (listElem == null) {
                return true;
            }
            // Entries are appended to any already in the list, and only children that
            // ModelEventStatus.loadData accepts are kept.
            List kids = listElem.getChildren();
            for (int i = 0; i < kids.size(); i++) {
                Element child = (Element) kids.get(i);
                ModelEventStatus eventStatus = new ModelEventStatus();
                if (eventStatus.loadData(child)) {
                    _statusList.add(eventStatus);
                }
            }
        }
        return true;
    }

    public void clear() {
        _statusList.clear();
    }

    public void add(int event, String program, RunTimeWindow eventTimeWindow, boolean success) {
        ModelEventStatus status = new ModelEventStatus(event, program, eventTimeWindow, success);
        _statusList.add(status);
    }
    
    public void remove(int event, String program, RunTimeWindow eventTimeWindow) {
    	// Removes only the first record that matches event, program and time window; the break
    	// after the removal ends the for-each loop before it touches the changed list again.
    	for (ModelEventStatus s: _statusList) {
        	if (s.getEvent() == event && s.getProgram().equals(program) && s.getRtw().equals(eventTimeWindow)) {
        		_statusList.remove(s);
        		break;
        	}
        }
    }

    public List<ModelEventStatus> getStatusList() {
        // Returns the live list; ModelComputeTracker.clearEvent removes entries through its
        // iterator.
        return _statusList;
    }

}
