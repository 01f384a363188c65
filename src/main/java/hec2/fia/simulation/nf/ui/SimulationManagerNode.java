/*
 * Shows one simulation in the project tree and builds its children from the simulation's
 * alternative records, nested as alternative, then event, then time window. getContentNodes walks
 * the records once, using three maps keyed by joined names to reuse nodes it has already created.
 * Each time-window node carries the alternative manager and the output directory for that run.
 * Editing hands the wrapped simulation to EditSimulationAction, computing saves the project before
 * the inherited compute, and the nested provider maps Simulation to this node class for the node
 * factory.
 */
package hec2.fia.simulation.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.simulation.model.AlternativeRecord;
import hec2.fia.simulation.model.Simulation;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

public class SimulationManagerNode extends ManagerNode {

    /**
     * Arguments are inserted as given and joined with forward slashes, so each name becomes one
     * path level.
     */
    private MessageFormat OUTPUT_DIR_FORMAT = new MessageFormat("{0}/{1}/{2}/{3}/{4}/{5}");

    public SimulationManagerNode() {
        super("");
    }

    public void editManager() {
        new EditSimulationAction((Simulation) getManager()).actionPerformed(null);
    }

    public boolean hasEditor() {
        return true;
    }

    /**
     * No DataEditor is returned even though hasEditor is true. Editing goes through editManager
     * instead.
     */
    public DataEditor getEditor() {
        return null;
    }

    @Override
    public void computeManager() {
        // Saving first makes the project file on disk match the managers held in memory before the
        // inherited compute starts.
        Project.getCurrentProject().saveProject();
        super.computeManager();
    }

    public List getContentNodes() {

        List nodeList = new ArrayList();

        Simulation simulation = (Simulation) getManager();
        if (simulation == null) {
            return nodeList;
        }

        Map<String, DefaultContentNode> twNodeMap = new HashMap<String, DefaultContentNode>();
        Map<String, DefaultContentNode> eventNodeMap = new HashMap<String, DefaultContentNode>();
        Map<String, DefaultContentNode> altNodeMap = new HashMap<String, DefaultContentNode>();
        List<AlternativeRecord> alternativeList = simulation.getAlternativeList();
        Project p = Project.getCurrentProject();
        
        for (AlternativeRecord alternativeRecord : alternativeList) {
            String alterantiveName = alternativeRecord.getAlternativeName();
            // Alternative nodes are created before the project lookup below. An alternative
            // missing from the project therefore still appears, with no children.
            DefaultContentNode node = altNodeMap.get(alterantiveName);
            if (node == null) {
                node = new DefaultContentNode(alterantiveName);
                altNodeMap.put(alterantiveName, node);
                nodeList.add(node);
                node.setIsLeaf(false);
            }
            
            try {
                // The record's file is resolved to a canonical path and looked up among the
                // project's alternatives. An IOException from getCanonicalPath is logged and skips
                // only this record.
                Alternative alternativeMgr = alternativeRecord.getAlternativeFile() != null && alternativeRecord.getAlternativeFile().getCanonicalPath() != null ? (Alternative) p.getManagerByPath(alternativeRecord.getAlternativeFile().getCanonicalPath(), Alternative.class) : null;
                
                if(alternativeMgr == null){ //Alternative is not in this project, ignore it
                    continue;
                }

                // Event keys join alternative and event with a hyphen, so alternative A with event
                // E uses key A-E and the node is shared by every record with that pair.
                DefaultContentNode eventNode = eventNodeMap.get(alterantiveName + "-" + alternativeRecord.getEventName());
                if (eventNode == null) {
                    eventNode = new DefaultContentNode(alternativeRecord.getEventName());
                    node.add(eventNode);
                    eventNodeMap.put(alterantiveName + "-" + alternativeRecord.getEventName(), eventNode);
                    eventNode.setIsLeaf(false);
                }

                // The project directory is the parent folder of the project file, not a stored
                // setting. For example, a project file in /p with simulation S, alternative A,
                // event E and window T gives /p/runs/S/A/E/T.
                String absolutePath = p.getProjectFile().getParentFile().getAbsolutePath();

                String twName = alternativeRecord.getTimeWindowName();
                // output directory: <project>/runs/<simulation>/<alternative>/<event>/<time window>
                absolutePath = OUTPUT_DIR_FORMAT.format(new String[]{absolutePath, "runs", simulation.getName(), alterantiveName, alternativeRecord.getEventName(), twName});
                RmaFile outputDireoctry = FileManagerImpl.getFileManager().getFile(absolutePath);
                
                DefaultContentNode twNode = twNodeMap.get(alterantiveName + "-" + alternativeRecord.getEventName() + "-" + twName);
                if (twNode == null) {
                    // Time-window nodes are AlternativeContentNode instances holding the manager,
                    // the output directory, and the event and window names. A repeated
                    // alternative, event and window triple is added only once.
                    twNode = new AlternativeContentNode(alternativeRecord.getTimeWindowName(), alternativeMgr, outputDireoctry, alternativeRecord.getEventName(), alternativeRecord.getTimeWindowName());
                    eventNode.add(twNode);
                    twNodeMap.put(alterantiveName + "-" + alternativeRecord.getEventName() + "-" + twName, twNode);
                }
                
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }

        }

        return nodeList;
    }

    public Icon getIcon() {
        return null;
    }

    /**
     * Registered with the node factory so that Simulation managers are shown using
     * SimulationManagerNode.
     */
    public static class SimulationManagerNodeFactorProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {

        public SimulationManagerNodeFactorProvider() {
        }

        public Class getObjectClass() {
            return Simulation.class;
        }

        public Class getProjectNodeClass() {
            return SimulationManagerNode.class;
        }

    }

}
