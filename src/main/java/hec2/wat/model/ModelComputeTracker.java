/*
 * Records, for each simulation, which model programs computed each event and whether they
 * succeeded, grouped into one ModelComputeStatus per realization and lifecycle pair. add and
 * remove route a record to its group through the "realization:lifecycle" key from
 * ModelComputeStatus.getKey, and add creates groups as needed. saveData and loadData persist the
 * whole map as modelComputeStatus.xml in the simulation directory, while clearLifecycle and
 * clearEvent prune it.
 */
package hec2.wat.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class ModelComputeTracker implements Serializable {
    /**
     * Supplies the simulation name written into the file and the directory that holds the file.
     */
    private WatSimulation _parentSim;
    private Map<String, ModelComputeStatus> _statusMap = new HashMap<>(); // key is "realization:lifecycle"

    public ModelComputeTracker(WatSimulation sim) {
        _parentSim = sim;
    }
    
    public void add(hec2.plugin.model.ModelAlternative alt, int realization, int lifecycle, int event, RunTimeWindow eventTimeWindow,
            boolean success) {
        // Records the result under the alternative's program name, so results from different
        // alternatives of the same program are not told apart.
        add(alt.getProgram(), realization, lifecycle, event, eventTimeWindow, success);
    }

    public void add(String modelProgram, int realization, int lifecycle, int event, RunTimeWindow eventTimeWindow,
            boolean success) {
        String key = ModelComputeStatus.getKey(realization, lifecycle);
        // computeIfAbsent passes the key to the String constructor, so a new status carries the
        // same key it is filed under; realization 2 and lifecycle 4 give "2:4".
        ModelComputeStatus status = _statusMap.computeIfAbsent(key, ModelComputeStatus::new);
        status.add(event, modelProgram, eventTimeWindow, success);
    }
    
    /**
     * Remove any record from the map identified by the parameters.
     * 
     * @param modelProgram
     * @param realization
     * @param lifecycle
     * @param event
     * @param eventTimeWindow
     */
    public void remove(String modelProgram, int realization, int lifecycle, int event, RunTimeWindow eventTimeWindow) {
    	String key = ModelComputeStatus.getKey(realization, lifecycle);
    	// An unknown key is ignored, and a group left empty stays in the map.
    	ModelComputeStatus status = _statusMap.get(key);
        if (status != null) {
        	status.remove(event, modelProgram, eventTimeWindow);
        }
    }

    public Map<String, ModelComputeStatus> getStatusMap() {
        return _statusMap;
    }

    public boolean saveData() {
        RmaFile file = getFile();

        Element root = new Element("ModelComputeTracker");
        Document doc = new Document(root);
        Element simElem = new Element("Simulation");
        root.addContent(simElem);

        // Only the simulation name is written here; loadData does not read it back.
        simElem.setText(_parentSim.getName());

        Element statusMap = new Element("StatusMap");
        root.addContent(statusMap);

        // Each status writes its own ModelComputeStatus element under StatusMap, in HashMap
        // iteration order.
        Set<Map.Entry<String, ModelComputeStatus>> entrySet = _statusMap.entrySet();
        Iterator<Map.Entry<String, ModelComputeStatus>> iter = entrySet.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ModelComputeStatus> next = iter.next();
            ModelComputeStatus status = next.getValue();
            status.saveData(statusMap);
        }
        return XMLUtilities.saveDocument(doc, file);
    }

    private RmaFile getFile() {
        String dir = _parentSim.getSimulationDirectory();
        String path = RMAIO.concatPath(dir, "modelComputeStatus.xml");
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        return file;
    }

    public boolean loadData() {
        RmaFile file = getFile();
        // When no document can be loaded, false is returned; a document without StatusMap counts
        // as loaded, with nothing added.
        Document doc = XMLUtilities.loadDocument(file);
        if (doc == null) {
            return false;
        }

        Element root = doc.getRootElement();
        Element statusMap = root.getChild("StatusMap");
        if (statusMap == null) {
            return true;
        }
        List kids = statusMap.getChildren();
        for (int i = 0; i < kids.size(); i++) {
            Element child = (Element) kids.get(i);
            ModelComputeStatus status = new ModelComputeStatus();
            if (status.loadData(child)) {
                // Loaded groups are keyed by their own stored key and replace any group with the
                // same key already in memory. The map is not cleared first, so other entries
                // survive.
                _statusMap.put(status.getRealizationLifeCycle(), status);
            }
        }
        return true;
    }

    public void clear() {
        _statusMap.clear();
    }

    /**
     * Clear all entries with a given lifecycle from the hash map.
     * 
     * @param lifecycle
     */
    public void clearLifecycle(int lifecycle) {
        Set<String> keys = _statusMap.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String realizationLifecycleKey = iter.next();
            // Keys for which getParam gives null are skipped; a non-numeric part parses to -1, so
            // it matches only a request for lifecycle -1.
            String lifecycleStr = RMAIO.getParam(realizationLifecycleKey, ":");
            if (lifecycleStr == null) {
                continue;
            }

            // Now get lifecycle.
            int lc = RMAIO.parseInt(lifecycleStr, -1);
            if (lc == lifecycle) {
                // Removing through the iterator keeps the key-set iteration valid; calling
                // _statusMap.remove here would throw ConcurrentModificationException.
                iter.remove();
            }
        }
    }

    /**
     * Clear all entries with a given lifecycle and event from the hash map.
     * 
     * @param lifecycle
     * @param event
     */
    public void clearEvent(int lifecycle, int event) {
        Set<String> keys = _statusMap.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String realizationLifecycleKey = iter.next();
            String lifecycleStr = RMAIO.getParam(realizationLifecycleKey, ":");
            if (lifecycleStr == null) {
                continue;
            }

            // Now get lifecycle.
            int lc = RMAIO.parseInt(lifecycleStr, -1);
            // Unlike clearLifecycle, the group itself is kept; only its records for the given
            // event are dropped, across every realization in that lifecycle, even when the group
            // ends up empty.
            if (lc == lifecycle) {
                ModelComputeStatus status = _statusMap.get(realizationLifecycleKey);
                List<ModelEventStatus> statusList = status.getStatusList();
                Iterator<ModelEventStatus> statusIter = statusList.iterator();
                while (statusIter.hasNext()) {
                    ModelEventStatus mes = statusIter.next();
                    if (mes.getEvent() == event) {
                        statusIter.remove();
                    }
                }
            }
        }
    }
}
