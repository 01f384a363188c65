/*
 * Fills in the project-specific hooks of the computation point layer report. Its data lists come
 * from the current StudyProject, and selecting or repainting goes through the active map window
 * and its StudySystemMapGlyph. It also adds a table filter panel below the base report's controls.
 * Both data-list getters return null whenever the browser's current project is not a StudyProject.
 */
package hec2.watershed.client;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Project;
import com.rma.swing.table.TableHeaderFilterPanel;

import hec.map.LocalPt;
import hec.map.WorldPt;
import hec.model.CommonDataList;
import hec.watershed.client.AbstractCompPointLayerReport;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;

import hec2.watershed.model.ComputationPointLayerManager;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.StudyProject;

import java.awt.GridBagConstraints;

import rma.swing.RmaInsets;

public class ComputationPointLayerReport extends AbstractCompPointLayerReport {

	
	/**
	 * Runs the base layout first, then places a filter bound to cpTable in grid row 2. The filter
	 * stretches across the full width with 5-pixel margins on every side but the bottom, and
	 * weighty 0 gives it no share of extra vertical space.
	 */
	@Override
	protected void buildControls( )
	{
		super.buildControls();
		TableHeaderFilterPanel filterPanel = new TableHeaderFilterPanel( cpTable, "Filter:" );

		GridBagConstraints gbc = new GridBagConstraints();

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		getContentPane().add( filterPanel, gbc );
	}
	
	protected void helpAbout()
	{
	}
	
	protected CommonDataList getComputationPointDataList( )
	{
	    // instanceof is false for a null project as well, so having no project and having a
	    // non-study project both fall through to null.
	    Project proj = Browser.getBrowserFrame().getCurrentProject();
	    if ( proj instanceof StudyProject )
	    {
	        StudyProject studyProj = ( StudyProject )proj;
	        ComputationPointManager cpmgr = 
	            ( ComputationPointManager )studyProj.getCommonDataList(ComputationPoint.class.getName());
	        return cpmgr;
	    }
        return null;
	}

    protected CommonDataList getComputationPointLayerDataList( )
    {
        Project proj = Browser.getBrowserFrame().getCurrentProject();
        if ( proj instanceof StudyProject )
        {
            StudyProject studyProj = ( StudyProject )proj;
            ComputationPointLayerManager cplmgr = 
                ( ComputationPointLayerManager )studyProj.getCommonDataList(ComputationPointLayer.class.getName());
            return cplmgr;
        }
        return null;
    }

    /**
     * Turns the world point into local map coordinates using the active map's scale, then asks the
     * glyph to select there. Mode 0 passes false as the second flag and every other mode passes
     * true. Nothing happens when no glyph is found.
     */
    protected void selectComputationPoint( WorldPt wpt, int mode )
    {
        StudySystemMapGlyph glyph = getStudySystemGlyph();
        if ( glyph != null )
        {
            MapSchematic mapWindow = Browser.getBrowserFrame().getActiveMapWindow();
            LocalPt lpt = mapWindow.getMapPanel().scale().wp2lp(wpt);
            if ( mode == 0 )
            {
            	glyph.selectCompPt( lpt, false, false );
            }
            else
            {
            	glyph.selectCompPt( lpt, true, false );
            }
        }       
    }
    
    protected void paintMap( )
    {
        MapSchematic mapWindow = Browser.getBrowserFrame().getActiveMapWindow();
        mapWindow.paintMap();
    }
    
    /**
     * Searches the active map's panel for a glyph by class name, and returns null when no map
     * window is active.
     */
    protected StudySystemMapGlyph getStudySystemGlyph( )
    {
        MapSchematic mapWindow = Browser.getBrowserFrame().getActiveMapWindow();
        if ( mapWindow != null )
        {
            //Get the Study System Map Glyph.
            StudySystemMapGlyph glyph = 
                ( StudySystemMapGlyph )mapWindow.getMapPanel().findGlyphOfClass(StudySystemMapGlyph.class.getName());
            return glyph;
        }
        return null;
    }
}
