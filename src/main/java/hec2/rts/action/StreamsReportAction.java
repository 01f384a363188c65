/*
 * Builds and shows a streams report for a stream alignment. It first looks for an alignment glyph
 * on the active map window and then falls back to the project's first stream alignment container.
 * The wait cursor is restored in a finally block.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapGlyph;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.client.ReportsFrame;

import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;
import java.util.List;

public class StreamsReportAction extends BrowserAction{
	public StreamsReportAction() {
		super( RtsI18n.getI18n( "Report.Menu.Streams")  , null , "streamsReportAction" ) ;
		setNeedsProject( true );
	}
	
	@Override
	public void actionPerformed( ActionEvent e ) {
		// The finally block restores the default cursor even if finding the alignment or building
		// the report throws.
		try {
			StreamAlignmentIfc alignment = null;
			// The cast requires the active map window to be a MapSchematic; null is allowed and
			// skips the glyph lookup.
			MapSchematic map = (MapSchematic) Browser.getBrowserFrame().getActiveMapWindow();
			if (map != null)
			{
				MapGlyph alignGlyph = map.getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());
				if (alignGlyph != null)
				{
					alignment = (StreamAlignmentIfc) alignGlyph.getMap();
				}
			}
			if (alignment == null)
			{
				// Used only when no alignment came from the map; an empty list leaves alignment
				// null.
				List<ManagerProxy> proxies = Project.getCurrentProject().getManagerProxyListForType(StreamAlignmentContainer.class);
				if (proxies.size() > 0)
					alignment = (StreamAlignmentIfc)proxies.get(0).loadManager();
			}
			Browser.getBrowserFrame().setWaitCursor();
			ReportsFrame rf = new ReportsFrame( Browser.getBrowserFrame() );
			// alignment can still be null here when neither the map nor the project supplied one.
			rf.makeStreamReport(alignment);
			rf.setVisible( true );
		} finally {
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}
}
