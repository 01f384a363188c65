/*
 * Finishes a grid import after its generator completes. On a clean, uncanceled run it opens the
 * produced grid file as an elevation map and attaches it, with the crop data path, to the
 * agriculture grid manager. The map gets a glyph record with aspect off and a precipitation color
 * contour. The manager is then added and saved, the user picks damage functions, and the manager
 * is shown. The progress monitor, grid file path, data path and manager fields must all be set
 * before generatorFinished runs.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.io.Identifier;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.MapObjectFactory;
import hec.map.aidem.AiDemGlyphDataRecord;
import hec.map.aidem.AiDemMap;
import hec.map.raster.RasterMap;
import hec.watershed.map.raster.dbf.RasterDbfGlyphDataRecord;

import hec2.fia.model.AgricultureGridManager;
import hec2.fia.ui.AgricultureGridDamageFunctionSelectorDlg;

import java.util.List;

import javax.swing.ProgressMonitor;

import rma.util.PrecipColorContour;

public class ImportAgricultureGridAction extends ImportFromShapefileAction 
{
  protected ProgressMonitor mProgressMonitor = null;
  protected AgricultureGridManager mNewAgGridManager = null;
  String mGridFilePath = null;
  String mGridDataPath = null;

  public ImportAgricultureGridAction(String name, Object methodContainer, String methodName) 
  {
    super( name, methodContainer, methodName );
  }
    
  @Override
  public void generatorFinished(List errors) 
  {
    super.generatorFinished( errors );
    
    // Returns on a null list, any reported error or a user cancel. mProgressMonitor must be
    // non-null here because it is read without a check.
    if( errors == null || errors.size() != 0 || mProgressMonitor.isCanceled() )
      return;
    
    Project p = Project.getCurrentProject();  
    Identifier openId = p.openFile( new Identifier( mGridFilePath), false  );
    MapIdentifier mapId = new MapIdentifier( openId);
    // The factory result is cast to ElevationMap, so the grid file must open as an elevation map
    // type.
    ElevationMap map = (ElevationMap)MapObjectFactory.newMapObject( p, mapId );    
    mNewAgGridManager.setElevationMap( map);
    Object glyphDataRecord = map.getMapIdentifier().getGlyphDataRecord(); 
    mNewAgGridManager.setCropDataFilePath( mGridDataPath );
    
    // A missing record is supplied by map kind. A map that is neither a RasterMap nor an AiDemMap
    // gets null set and skips the styling below.
    if( glyphDataRecord == null )
    {
      if( map instanceof RasterMap )
        glyphDataRecord = new RasterDbfGlyphDataRecord();
      else if( map instanceof AiDemMap )
        glyphDataRecord = new AiDemGlyphDataRecord();
      
      map.getMapIdentifier().setGlyphDataRecord( (GlyphDataRecord)glyphDataRecord );
    }
    
    if( glyphDataRecord instanceof ElevationGlyphDataRecord )
    {
      ((ElevationGlyphDataRecord)glyphDataRecord).setAspectEnabled( false ); //TODO make this a setting somewhere?
      ((ElevationGlyphDataRecord)glyphDataRecord).setColorContour( new PrecipColorContour() ); //TODO make this a setting somewhere?
    }
    
    Project.getCurrentProject().addManager( mNewAgGridManager );
    mNewAgGridManager.saveData();
    
    // The damage function dialog opens only after the manager is saved and added, and the manager
    // is displayed after the dialog returns.
    AgricultureGridDamageFunctionSelectorDlg dialog = new AgricultureGridDamageFunctionSelectorDlg( Browser.getBrowserFrame(), true );
    dialog.setLocationRelativeTo( Browser.getBrowserFrame() );
    dialog.setAgricultrueGridManager( mNewAgGridManager );
    dialog.setVisible( true );

    Browser.getBrowserFrame().displayManager( mNewAgGridManager );
  }  
}
