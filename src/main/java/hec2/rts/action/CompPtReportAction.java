/*
 * Opens the computation point report for a stream alignment, with a wait cursor shown while the
 * report is prepared. The alignment comes from a StreamAlignmentGlyph on the active map window if
 * there is one, otherwise from the first stream alignment manager in the current project,
 * otherwise null.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.ComputationPointReport;

import java.awt.event.ActionEvent;
import java.util.List;

public class CompPtReportAction extends BrowserAction
{
	private ComputationPointReport _cpr;
	
	/**
	 * Constructs the action
	 */
	public CompPtReportAction()
	{
		super(RtsI18n.getI18n("Report.Menu.ComputationPoint"), null, "compPtReport");
		setNeedsProject(true);
	}
	

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Browser.getBrowserFrame().setWaitCursor();
			// The report is built once and kept in the field; each later call points it at the
			// current alignment and refills it.
			if (_cpr == null)
				_cpr = new ComputationPointReport();
			_cpr.setAlignment(getStreamAlignment());
			_cpr.fillForm();
			_cpr.setVisible(true);
		}
		finally
		{
			// Runs in finally so the cursor is restored even if building or filling the report
			// throws.
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}
	
	private StreamAlignmentIfc getStreamAlignment()
	{
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map != null)
		{
			StreamAlignmentGlyph glyph = (StreamAlignmentGlyph)map.getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());
			if (glyph != null)
			{
				return (StreamAlignmentIfc)glyph.getMap();
			}
		}
		
		//get open stream alignment if available
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List<ManagerProxy> streamProxies = proj.getManagerProxyListForType(StreamAlignmentIfc.class.getName());
		if ( streamProxies.size() > 0 )
		{
			// Only the first listed manager is loaded; any further stream alignments in the
			// project are ignored.
			return ((StreamAlignmentIfc)streamProxies.get( 0 ).loadManager());
		} 
		return null;
	}
}
