/*
 * Fills in blank stream names on a study's computation points, on the projects of its "Study"
 * condition and on its impact areas. Each name comes from the reach that the first stream
 * alignment container finds for the element's stored stream id or index. fixProjectStreams drives
 * the work in a fixed order: computation points, then the condition's projects by type, then
 * impact areas. A name that is already set is never overwritten, and an element whose reach lookup
 * returns null keeps its blank name. Changed computation points and impact areas are saved one by
 * one, and a project is saved once after all its segments and nodes are checked.
 */
package hec2.model;

import com.rma.model.StreamAlignmentContainer;

import hec.model.CommonDataList;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.model.StreamSegmentIdentifier;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;

import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.model.StudyProject;

import java.util.List;
import java.util.Vector;

public class ConfigurationStreamUpdater {

    /**
     * Study that supplies the manager lists and the common data lists used for every lookup.
     */
    private StudyProject _proj;

    public ConfigurationStreamUpdater(StudyProject proj) {
        _proj = proj;
    }

    /**
     * fill in missing stream names for computation points, the study condition's projects and impact areas
     */
    public boolean fixProjectStreams() {
        // Returns false without changing anything when there is no condition manager or no
        // alignment container; true only means the walk ran, not that any name changed.
        List<ConditionManager> conditionManagerList = _proj.getManagerListForType(ConditionManager.class);
        List<StreamAlignmentContainer> alignList = _proj.getManagerListForType(StreamAlignmentContainer.class);
        if (conditionManagerList.size() == 0) {
            return false;
        }
        if (alignList.size() == 0) {
            return false;
        }

        //fill in names for ComputationPoint's
        StreamAlignmentContainer align = alignList.get(0);
        // Only the first alignment container is used for this and every later reach lookup.
        updateComputationPoints(align);

        //loop over projects and fill in missing stream names
        ConditionManager cm = conditionManagerList.get(0);
        // A false return here or at the missing study condition comes after computation points
        // were already updated and saved, and impact areas are then left untouched.
        if (cm == null) {
            return false;
        }
        // Projects are taken only from the condition stored under the name "Study"; other
        // conditions are not visited.
        Condition studyCondition = (Condition) cm.getObject("Study");
        if (studyCondition == null) {
            return false;
        }
        List allProjects = studyCondition.getProjects();
        for (int i = 0; i < allProjects.size(); i++) {
            Project proj = (Project) allProjects.get(i);
            // Collects whether any name on this project changed, so the project is saved at most
            // once.
            boolean updated = false;
            // Reservoirs carry both stream segments, looked up by streamIndex, and nodes, so both
            // are checked.
            if (proj instanceof Reservoir) {
                Reservoir res = (Reservoir) proj;
                Vector<StreamSegment> ssList = res.getStreamSegmentVector();
                if (ssList != null) {
                    for (int s = 0; s < ssList.size(); s++) {
                        StreamSegment ss = ssList.get(s);
                        // Blank means null or zero length; a name made only of spaces counts as
                        // set and is kept.
                        if (ss.streamName == null || ss.streamName.length() == 0) {
                            StreamElement elem = align.findReach(ss.streamIndex);
                            if (elem != null) {
                                ss.streamName = elem.getName();
                                updated = true;
                            }
                        }
                    }
                }

                Vector<Node> nodes = res.getNodeVector();
                if (nodes != null) {
                    for (int n = 0; n < nodes.size(); n++) {
                        Node node = nodes.get(n);
                        if (updateNode(node, align)) {
                            updated = true;
                        }
                    }
                }
            } else if (proj instanceof Levee) {
                // Levee segment identifiers are looked up by streamId instead of a stream index.
                Levee lev = (Levee) proj;
                List<StreamSegmentIdentifier> ssiList = lev.getStreamSegmentList();
                if (ssiList != null) {
                    for (int s = 0; s < ssiList.size(); s++) {
                        StreamSegmentIdentifier ssi = ssiList.get(s);
                        if (ssi.streamName == null || ssi.streamName.length() == 0) {
                            StreamElement elem = align.findReach(ssi.streamId);
                            if (elem != null) {
                                ssi.streamName = elem.getName();
                                updated = true;
                            }
                        }
                    }
                }
            } else if (proj instanceof Diversion) {
                // Both the upstream and downstream node are always checked; updateNode returns
                // false for a missing node.
                Diversion div = (Diversion) proj;
                Node un = div.getUpstreamNode();
                if (updateNode(un, align)) {
                    updated = true;
                }
                Node dn = div.getDownstreamNode();
                if (updateNode(dn, align)) {
                    updated = true;
                }
            } else if (proj instanceof ChannelMod) {
                // A channel modification has a single stream name, filled through its setter.
                ChannelMod cmod = (ChannelMod) proj;
                if (cmod.getStreamName() == null || cmod.getStreamName().length() == 0) {
                    StreamElement elem = align.findReach(cmod.getStreamId());
                    if (elem != null) {
                        cmod.setStreamName(elem.getName());
                        updated = true;
                    }
                }
            } else if (proj instanceof OtherProject) {
            } else if (proj instanceof StoragePool) {
            }
            // Unchanged projects are not saved.
            if (updated) {
                proj.save();
            }
        }
        // Impact areas are updated last, and only when the project walk reached this point.
        updateImpactAreas(align);

        return true;
    }

    private void updateImpactAreas(StreamAlignmentContainer align) {
        // The impact-area list is looked up by class name; when none is registered this step does
        // nothing.
        ImpactAreaManager wiam = (ImpactAreaManager) _proj.getCommonDataList(ImpactArea.class.getName());
        if (wiam == null) {
            return;
        }
        Object[] iaList = wiam.getObjectArray();
        for (int i = 0; i < iaList.length; i++) {
            // Each impact area is saved as soon as its name is filled, not after the loop.
            ImpactArea ia = (ImpactArea) iaList[i];
            if (ia.getStreamName() == null || ia.getStreamName().length() == 0) {
                StreamElement elem = align.findReach(ia.getStreamId());
                if (elem != null) {
                    ia.setStreamName(elem.getName());
                    ia.save();
                }
            }
        }
    }

    private void updateComputationPoints(StreamAlignmentContainer align) {
        // Computation points are found by class name; with no list registered nothing is updated.
        CommonDataList compPtList = _proj.getCommonDataList(ComputationPoint.class.getName());
        if (compPtList == null) {
            return;
        }
        Object[] cptList = compPtList.getObjectArray();
        for (int i = 0; i < cptList.length; i++) {
            // Each computation point with a blank name and a matching reach is saved on its own.
            ComputationPoint cp = (ComputationPoint) cptList[i];
            if (cp.getStreamName() == null || cp.getStreamName().length() == 0) {
                StreamElement elem = align.findReach(cp.getStreamId());
                if (elem != null) {
                    cp.setStreamName(elem.getName());
                    cp.save();
                }
            }
        }
    }

    /**
     * Fills in a missing stream name on the node.
     * @return true if the node was changed
     */
    private boolean updateNode(Node node, StreamAlignmentContainer align) {
        // A null node is treated as unchanged so callers can pass optional nodes directly.
        if (node == null) {
            return false;
        }
        if (node.getStreamName() == null || node.getStreamName().length() == 0) {
            // Nodes are matched by stream index, and the node is left unsaved here; the owning
            // project is saved by the caller.
            StreamElement elem = align.findReach(node.getStreamIndex());
            if (elem != null) {
                node.setStreamName(elem.getName());
                return true;
            }
        }
        return false;
    }
}
