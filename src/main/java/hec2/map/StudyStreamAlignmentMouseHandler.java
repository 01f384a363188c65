/*
 * Extends stream renaming on the map. After a successful rename, and if the user confirms,
 * references to the old stream name in the current study project are switched to the new name.
 * Computation points are updated first. Then come the projects of the condition named "Study":
 * reservoir segments and nodes, levee segments, diversion end nodes and channel modifications.
 * Impact areas are updated last. The three private helpers and the project loop all use the same
 * rule: only an exact, case-sensitive name match is replaced.
 */
package hec2.map;

import com.rma.client.Browser;
import com.rma.client.StreamAlignmentMouseHandler;
import com.rma.model.Project;

import hec.map.MapPanel;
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
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;

import hec2.util.Hec2I18n;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.model.StudyProject;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class StudyStreamAlignmentMouseHandler extends StreamAlignmentMouseHandler {
	public StudyStreamAlignmentMouseHandler(MapPanel mapPanel) {
		super(mapPanel);
	}

	public boolean renameStreamElement(StreamElement stream) {
		// The old name has to be read before the superclass renames the stream.
		String oldName = stream.getName();
		// If the base rename fails, nothing else is touched.
		if (!super.renameStreamElement(stream)) {
			return false;
		}

		String msg = Hec2I18n.getI18n("UpdateMeasureStreams.Msg").format(oldName);
		String title = Hec2I18n.getI18n("UpdateMeasureStreams.Msg.Title").getText();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);
		// Any answer but Yes, including closing the dialog, leaves the other references alone but
		// still reports the rename as done.
		if (opt != JOptionPane.OK_OPTION) {
			return true;
		}

		String newName = stream.getName();

		Project proj = Browser.getBrowserFrame().getCurrentProject();

		// For any other kind of project the rename stands and no references are updated.
		if (!(proj instanceof StudyProject)) {
			return true;
		}

		StudyProject sproj = (StudyProject) proj;

		List<ConditionManager> conditionManagerList = sproj.getManagerListForType(ConditionManager.class);
		// This returns false even though the stream itself has already been renamed.
		if (conditionManagerList.size() == 0) {
			return false;
		}

		// Computation points are updated before the Study condition is looked up, so they change
		// even when that condition is missing and false is returned.
		updateComputationPoints(sproj, oldName, newName);

		ConditionManager cm = conditionManagerList.get(0);
		// Only the condition named "Study" from the first condition manager is scanned.
		Condition studyCondition = (Condition)cm.getObject("Study");
		if( studyCondition == null ){
			return false;
		}

		List allProjects = studyCondition.getProjects();

		for (int i = 0; i < allProjects.size(); i++) {
			boolean updated = false;
			// updated records whether this project held any reference to the old name.
			hec.watershed.model.Project prj = (hec.watershed.model.Project) allProjects.get(i);

			if (prj instanceof Reservoir) {
				Reservoir res = (Reservoir) prj;
				Vector<StreamSegment> ssList = res.getStreamSegmentVector();

				// if reservoir stream segment uses the old name, change it to the new name
				if (ssList != null) {
					for (int s = 0; s < ssList.size(); s++) {
						StreamSegment ss = ssList.get(s);

						if (oldName.equals(ss.streamName)) {
							ss.streamName = newName;
							updated = true;
						}
					}
				}

				Vector<Node> nodes = res.getNodeVector();

				// if a node's stream name uses the old name, change it to the new name
				if (nodes != null) {
					for (int n = 0; n < nodes.size(); n++) {
						Node node = nodes.get(n);
						if (updateNode(node, oldName, newName)) {
							updated = true;
						}
					}
				}
			} else if (prj instanceof Levee) {
				Levee lev = (Levee) prj;
				List<StreamSegmentIdentifier> ssiList = lev.getStreamSegmentList();
				if (ssiList != null) {
					for (int s = 0; s < ssiList.size(); s++) {
						StreamSegmentIdentifier ssi = ssiList.get(s);

						// if levee stream segment uses the old name, change it to the new name
						if (oldName.equals(ssi.streamName)) {
							ssi.streamName = newName;
							updated = true;
						}
					}
				}
			} else if (prj instanceof Diversion) {
				Diversion div = (Diversion) prj;
				Node un = div.getUpstreamNode();

				// if a node's stream name uses the old name, change it to the new name
				if (updateNode(un, oldName, newName)) {
					updated = true;
				}

				Node dn = div.getDownstreamNode();

				// if a node's stream name uses the old name, change it to the new name
				if (updateNode(dn, oldName, newName)) {
					updated = true;
				}
			} else if (prj instanceof ChannelMod) {
				ChannelMod cmod = (ChannelMod) prj;

				if (oldName.equals(cmod.getStreamName())) {
					cmod.setStreamName(newName);
					updated = true;
				}
			} else if (prj instanceof OtherProject || prj instanceof StoragePool)  {
				// nothing to update for these project types
			}

			if (updated) {
				// A change in any listed project marks the whole study project as modified.
				proj.setModified(true);
			}
		}

		// Impact areas are updated last; each matching area marks itself modified.
		updateImpactAreas(sproj, oldName, newName);
	
		return true;
	}

	private void updateImpactAreas(StudyProject sproj, String oldName, String newName) {
		// Returns quietly if the study has no impact-area list; the list stored for ImpactArea is
		// cast to ImpactAreaManager.
		ImpactAreaManager wiam = (ImpactAreaManager) sproj.getCommonDataList(ImpactArea.class.getName());
		if (wiam == null) {
			return;
		}

		Object iaList[] = wiam.getObjectArray();
		for (int i = 0; i < iaList.length; ++i) {
			ImpactArea ia = (ImpactArea) iaList[i];
			if (oldName.equals(ia.getStreamName())) {
				ia.setStreamName(newName);
				ia.setModified(true);
			}
		}
	}

	private void updateComputationPoints(StudyProject sproj, String oldName, String newName) {
		// Returns quietly if the study has no computation-point list; each matching point marks
		// itself modified.
		CommonDataList compPtList = sproj.getCommonDataList(ComputationPoint.class.getName());
		if (compPtList == null) {
			return;
		}

		Object cptList[] = compPtList.getObjectArray();
		for (int i = 0; i < cptList.length; ++i) {
			ComputationPoint cp = (ComputationPoint) cptList[i];
			if (oldName.equals(cp.getStreamName())) {
				cp.setStreamName(newName);
				cp.setModified(true);
			}
		}
	}

	private boolean updateNode(Node node, String oldName, String newName) {
		// A null node counts as unchanged.
		if (node == null)
			return false;

		if (oldName.equals(node.getStreamName())) {
			node.setStreamName(newName);
			return true;
		}

		return false;
	}

}
