/*
 * Supplies the computation point report with its data and map hooks. The point and layer managers
 * are fetched by class name from the current StudyProject. Selection converts world points to
 * local map coordinates and forwards them to the StudySystemMapGlyph, and repainting goes to the
 * active map window. It adds no controls of its own.
 */
package hec2.watershed.client;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.map.LocalPt;
import hec.map.WorldPt;
import hec.model.CommonDataList;
import hec.watershed.client.AbstractComputationPointReport;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;

import hec2.watershed.model.ComputationPointLayerManager;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.StudyProject;

public class ComputationPointReport extends AbstractComputationPointReport {

	protected void helpAbout()
	{
	}

	protected CommonDataList getComputationPointDataList( )
	{
	    // Null when there is no current project or it is not a StudyProject; otherwise the manager
	    // registered under the ComputationPoint class name.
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
     * Does nothing without a glyph. Mode 0 selects with the second flag false, and any other mode
     * selects with it true.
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
    
    protected StudySystemMapGlyph getStudySystemGlyph( )
    {
        MapSchematic mapWindow = Browser.getBrowserFrame().getActiveMapWindow();
        // Returns early when no map window is active, so callers get null instead of a lookup on a
        // missing window.
        if ( mapWindow == null )
        {
            return null;
        }
        //Get the Study System Map Glyph.
        StudySystemMapGlyph glyph = 
            ( StudySystemMapGlyph )
                mapWindow.getMapPanel().findGlyphOfClass(StudySystemMapGlyph.class.getName());
        return glyph;
    }
}
