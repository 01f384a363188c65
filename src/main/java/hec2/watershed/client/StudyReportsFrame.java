/*
 * Supplies the reports frame with the stream alignment and the condition to report on. Both
 * lookups check the active map window first and fall back to the current project.
 */
package hec2.watershed.client;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.client.AbstractReportsFrame;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.model.Condition;

import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.StudyProject;

import java.awt.event.ActionListener;
import java.util.List;

public class StudyReportsFrame extends AbstractReportsFrame
{
	protected ActionListener getAboutMenuListener()
	{
		System.out.println("getAboutMenuListener TODO implement me");
		return null;
	}
	
	/**
	 * Prefers the map behind a StreamAlignmentGlyph on the active map. Otherwise it loads the
	 * manager of the first stream-alignment proxy in the current project, and returns null when
	 * there is none.
	 */
	public StreamAlignmentIfc getStreamAlignment()
	{
		MapSchematic mapWindow = Browser.getBrowserFrame().getActiveMapWindow();
		StreamAlignmentGlyph glyph = (StreamAlignmentGlyph)mapWindow.getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());
		if (glyph != null)
			return (StreamAlignmentIfc) glyph.getMap();

		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List<ManagerProxy> proxies = proj.getManagerProxyListForType(StreamAlignmentIfc.class.getName());
		if (proxies.size() > 0)
			return (StreamAlignmentIfc) proxies.get(0).loadManager();

		return null;
	}

	/**
	 * A condition selected on the study system map glyph takes precedence. If there is no glyph or
	 * nothing is selected, a StudyProject supplies its study condition from the ConditionManager;
	 * any other kind of project yields null.
	 */
	protected Condition getCondition()
	{
		StudySystemMapGlyph glyph = getStudySystemMapGlyph();
		if (glyph != null)
		{
			Condition c = glyph.getSelectedCondition();
			if (c != null)
				return c;
		}

		Project proj = Browser.getBrowserFrame().getCurrentProject();
		if (proj instanceof StudyProject)
		{
			StudyProject studyProj = (StudyProject)proj;
			ConditionManager cmgr = (ConditionManager)studyProj.getCommonDataList(Condition.class.getName());
			return cmgr.getStudyCondition();
		}

		return null;
	}

	protected StudySystemMapGlyph getStudySystemMapGlyph()
	{
		MapSchematic mapWindow = Browser.getBrowserFrame().getActiveMapWindow();
		StudySystemMapGlyph glyph = (StudySystemMapGlyph)mapWindow.getMapPanel().findGlyphOfClass(StudySystemMapGlyph.class.getName());
		return glyph ;
	}
}
