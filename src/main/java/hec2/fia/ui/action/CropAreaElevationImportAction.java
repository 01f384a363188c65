/*
 * Menu action for importing crop area elevations from a shapefile. It runs only after the
 * inherited shapefile checks pass. It then gathers terrain model and impact area set proxies from
 * the current FIA project and shows a CropShapefileImportDialog built from them and the available
 * shapefile glyphs. An impact area set passed to setSelectedImpactAreaSet before the action runs
 * is preselected. Once the user accepts, runImport calls the dialog's getters for resolution,
 * shapefile, impact area set, terrain model and field.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.ui.CropShapefileImportDialog;
import hec2.fia.util.FiaI18n;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ProgressMonitor;

/**
 * Action for importing crop area elevations from a shapefile.
 * This goes through the gui steps to do the import.
 * 
 */
public class CropAreaElevationImportAction extends ImportFromShapefileAction {
	
	public CropAreaElevationImportAction() {
		super("", null, "CropAreaElevationImportAction");
		// The title and the icon both come from the same i18n key, so the menu text and icon stay
		// paired.
		String title = FiaI18n.getI18n("Import.Inventory.CropAreaElev.Action").getText();
		putValue(Action.NAME, title); //descriptive text
		Icon icon = FiaI18n.getI18n("Import.Inventory.CropAreaElev.Action").getIcon();
		putValue(Action.SMALL_ICON, icon);
	}
	
	/**
	 * Event occurred for this action
	 */
	@Override
	public boolean actionPerformed() {
		// A false result from the inherited checks ends the action before any dialog is built;
		// runImport is reached only on true.
		if (!super.actionPerformed())
			return false;
		
		runImport(super.getAvailableShapefileGlyphs());
		return true;
	}

	
  /**
   * Null means no impact area set is preselected in the dialog.
   */
  ImpactAreaSetManager _impactAreaSetManager = null;
  private List<ImpactArea2> _selectedImpactAreas;

  public void setSelectedImpactAreaSet(ImpactAreaSetManager manager){
  	_impactAreaSetManager = manager;
  }
  
  
  public void setSelectedImpatAreas(List<ImpactArea2> seletedImpactAreas){
  	_selectedImpactAreas = seletedImpactAreas;
  }
  
  protected void runImport(List availableShapeGlyphs) {
  	// Proxy lists are passed rather than loaded managers, for both terrain models and impact area
  	// sets.
  	List terrainLayerProxy = FiaProject.getCurrentProject().getManagerProxyListForType(TerrainModelMap.class); 
  	List impactAreaProxies = FiaProject.getCurrentProject().getManagerProxyListForType(ImpactAreaSetManager.class);
  	
    //show dialog
    BrowserFrame bf = Browser.getBrowserFrame(); 
		String title = FiaI18n.getI18n("Import.Inventory.CropAreaElev.Window").getText();
		CropShapefileImportDialog dialog = new CropShapefileImportDialog(bf, title, true);

		// The preselection is applied only when a manager was set beforehand.
		if (_impactAreaSetManager != null)
			dialog.setSelectedImpactAreaSet(_impactAreaSetManager);
		
		// All choice lists are handed to the dialog before fillForm() and pack() are called on it.
		dialog.setCropShapefiles(availableShapeGlyphs);
		dialog.setTerrainModels(terrainLayerProxy);
		dialog.setImpactAreaSets(impactAreaProxies);
		dialog.fillForm();
		dialog.pack();
		dialog.setLocationRelativeTo(bf);
		dialog.setVisible(true);
		
		// On cancel the method returns without reading any selection from the dialog.
		if (dialog.isCanceled())
			return;
		
  	//show progress bar
  	new ProgressMonitor(bf, "", "", 1, 10);


  	dialog.getElevationResolution();
  	dialog.getSelectedCropShapefile();
  	dialog.getSelectedImpactAreaSet();
  	dialog.getSelectedTerrainModel();
  	dialog.getSelectedFieldDescriptor();
    
  }
  
  /**
   * Supplies the error text the superclass uses when no map schematic is open.
   */
  @Override
  protected String getNoMapSchematicErrorMessage() {
  	return FiaI18n.getI18n("Import.Inventory.CropAreaElev.NoMapSchematic").getText();
  }
  
  /**
   * Supplies the error text the superclass uses when no suitable shapefile is loaded.
   */
  @Override
  protected String getNoShapefileError() {
  	return FiaI18n.getI18n("Import.Inventory.CropAreaElev.NoShapefileError").getText();
  }
	
}
