package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.map.GraphicElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.GraphicElementSaveFlagPlugin;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagTracker;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.SimpleJavaPluginClient;
import hec2.wat.util.WatI18n;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ListSelectionModel;

import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Editor for "Save Simulation" flag 
 * 
 */
public class SaveFlagEditor extends AbstractModelVarEditor<SaveFlagVariable> {
	
	/** Descriptions of the variables in our table, one per row. */
	private List<String> _varTableDescription;
	
	/** Creates a new instance of SaveFlagEditor */
	public SaveFlagEditor() {
		// The first argument is a fixed editor name; the other two are localized. With no graphic
		// element, fillForm falls back to the general simulation-driven form.
		super("Save Simulation Flag Editor",
			  WatI18n.getI18n("SaveFlagEditor.Title").getText(), 			  
			  WatI18n.getI18n("SaveFlagEditor.Header.Report").getText()
		);
    }
	/**
	 * With a graphic element, fillForm locks the simulation and model combos to that element's
	 * alternative, and the table is filtered by the element's name.
	 */
	public SaveFlagEditor(GraphicElement ge) {
		super("Save Simulation Flag Editor",
			  WatI18n.getI18n("SaveFlagEditor.Title").getText(), 			  
			  WatI18n.getI18n("SaveFlagEditor.Header.Report").getText(),
			  ge
		);
    }

	@Override
	protected RmaJTable buildTable() {
		
		
		// The tooltip for column 2, the variable name, adds the description stored at the same row
		// index. This needs _varTableDescription to stay row-aligned with the table rows.
		RmaJTable varTable = new RmaJTable(this) {  
			private static final long	serialVersionUID	= 1483175204797832812L;  
			
 		     public String getToolTipText(MouseEvent e) {  
 		    	 String tip = null;  
 		         Point p = e.getPoint();  
 		         int rowIndex = rowAtPoint(p);  
 		         int colIndex = columnAtPoint(p); 		         
 		         if(colIndex == 2) {
 		        	 tip = getValueAt(rowIndex, colIndex)
 		        		 + ": " + _varTableDescription.get(rowIndex);
 		         } else {  
 		            tip = super.getToolTipText(e);
 		         }  
 		         return tip;  
 		      }  
 		  };

		//-----
		// Nine columns; first six are read-only
		// -----		
		String [] colHeaders = {WatI18n.getI18n("SaveFlagEditor.Header.Model").getText(),
				                WatI18n.getI18n("SaveFlagEditor.Header.ModelAlt").getText(),
				                WatI18n.getI18n("SaveFlagEditor.Header.VarName").getText(),
				                WatI18n.getI18n("SaveFlagEditor.Header.VarGE").getText(),
				                WatI18n.getI18n("SaveFlagEditor.Header.VarParam").getText(),
				                WatI18n.getI18n("SaveFlagEditor.Header.VarUnits").getText(),
				                WatI18n.getI18n("SaveFlagEditor.Header.VarStat").getText(),
				                WatI18n.getI18n("SaveFlagEditor.Header.VarComp").getText(),
				                WatI18n.getI18n("SaveFlagEditor.Header.VarRef").getText(),
		};
		// Only statistic, comparison and reference can be edited. backupTable reads exactly
		// columns 6, 7 and 8.
		boolean [] editable = {false, false, false, false, false, false, true, true, true};
		//relative widths of columns
		int [] widths       = { 50,    50,    50,    25,    25,    25,       25,     25,     25};
		RmaTableModel tableModel = new RmaTableModel(colHeaders, 0, editable, null);
		_varTableDescription = new ArrayList<String>();
		varTable.setModel(tableModel);
		varTable.setColumnWidths(widths);
	    varTable.setCellSelectionEnabled(false);//allow only whole row selection 
		varTable.setColumnSelectionAllowed (false);
	    varTable.setRowSelectionAllowed(true);
	    
		// increase height of rows in the table to accomodate combo boxes:
		varTable.setRowHeight(varTable.getRowHeight() + 5);
		varTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		varTable.setAddRemoveEnabled(false);
		return varTable;
	}
	
	/** 
	 * Fill editor table components with data
	 */
	@Override
	protected void refreshTable(
			List<ModelAlternative> mAltList,
			List<ProgramOrderItem> poiList,
			List<List<SaveFlagVariable>> varLists)
		{
		
		// The table reload below may fire change events. The flag is captured first and restored
		// at the end, so loading alone never marks the editor as changed.
		final boolean modified = isModified(); // Preserve modification status;
                                               // Fill in is preparation only
		                                       // Must not mark as "changed"
		
		//-----
		// Count the total number of variables
		//-----
		int size = 0;
		for(int i = 0; i < varLists.size(); ++i) {
			size += varLists.get(i).size();
		}
		
		
		// Rows and descriptions are cleared together so their indexes stay aligned.
		_varTable.deleteCells();
		_varTableDescription.clear();
		int row = 0;		
		
		// For each alternative,
		for(int i = 0; i < poiList.size(); i++) {
			
			// A null item or alternative skips the whole list for that index, so no rows are added
			// for it. backupTable does not skip them, so such lists must be empty or its row count
			// goes out of step.
			ProgramOrderItem poi = poiList.get(i);

			//if we don't have a program order item, then skip it.
			if(poi == null) {	continue; }
			
			// Get the variables associated with the current alternative
			List<SaveFlagVariable> varList = varLists.get(i);
			
			// Get the alternative associated with the current data
			ModelAlternative modelAlternative = mAltList.get(i);
			if(modelAlternative == null) {continue;}
			
			// For each available variable...
			for (int j = 0; j < varList.size(); j++) {				
				
				Vector rowVector = new Vector();
				
				// Get the model alternative variable
				SaveFlagVariable cv = varList.get(j);
				
				// -----
				// MODEL - ALTERNATIVE - VARIABLE - GRAPHIC ELEMENT - PARAMETER - UNITS - STATISTIC - COMPARISON - REFERENCE
				// -----
				
				// Set model
				rowVector.add(poi.getName());
				
				// Set Alternative
				rowVector.add(modelAlternative.getName());
								
				// Set Variable
				rowVector.add(cv.getName());				
				
				// Set Graphic Element
				String geName = "";
				if(cv instanceof GraphicElementSaveFlagVariable){
					GraphicElementSaveFlagVariable gesfv = (GraphicElementSaveFlagVariable)cv;
					GraphicElement graphicElement = gesfv.getGraphicElement();
					if(graphicElement != null){
						geName = graphicElement.getName();
					}
				}
				rowVector.add(geName);
				
				// Keep Description for the variable name tool tip, then set Parameter
				_varTableDescription.add(row, cv.getDescription());				
				rowVector.add(cv.getParameterAsString());								
				
				// Set Units
				rowVector.add(cv.getUnits());
												
				// Set Statistics
				rowVector.add(cv.getStatistic());
				Vector<String> statsVec = new Vector<String>();
				statsVec.addAll(cv.getAllStatistics());
				
				// Set Comparison
				rowVector.add(cv.getComparison());				
				Vector<String> compVec = new Vector<String>();
				compVec.addAll(cv.getAllComparisons());		
				
				// Set Reference
				String strRef = String.valueOf(cv.getReference());			
				rowVector.add(strRef);			
				
				_varTable.appendRow(rowVector);
				
				//-----
				// Make the statistic and comparison columns have combo box editors.
				//-----
				_varTable.setComboBoxRowEditor(row, 6, statsVec);
				_varTable.setComboBoxRowEditor(row, 7, compVec );
				row++;
				
			}
		}
		
		_remVarButton.setEnabled(_varTable.getSelectedRow() >= 0);

		setModified(modified); // Restore modification status;
	}

	/**
	 * Store current data from the editor table back into the variables.
	 */
	@Override
	protected void backupTable(
			List<ProgramOrderItem> poiList,
			List<List<SaveFlagVariable>> varLists) {
		
		// An open reference edit is committed first so its typed text is read below. Edits in
		// other columns are not stopped here.
		if (_varTable.isEditing() && _varTable.getEditingColumn()==8) {			
			_varTable.getCellEditor().stopCellEditing();
		}		
		int row = 0;
		// Walks the lists in the same order refreshTable filled the rows, so row n maps back to
		// the same variable. A non-numeric reference keeps the variable's reference.
		for (int i=0; i<poiList.size(); i++) {
			List<SaveFlagVariable> varList = varLists.get(i);
			for (int j=0; j<varList.size(); j++) {
				SaveFlagVariable cv = varList.get(j);

				cv.setStatistic((String) _varTable.getValueAt(row, 6));
				cv.setComparison((String) _varTable.getValueAt(row, 7));			
				String strRef = (String) _varTable.getValueAt(row, 8);
				// An empty reference defaults to 1
				cv.setReference(strRef.isEmpty()?1:RMAIO.parseDouble(strRef, cv.getReference()));		
				row++;
			}
		}
	}
	@Override
	protected boolean hasVars(ProgramOrderItem poi, ModelAlternative mAlt, boolean deadServersMayHaveVars) {
		if ( poi == null || mAlt == null) {
			return false;
		}
		
		SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
		if ( swp == null ) {
			return false;
		}
		if (!(swp instanceof SaveFlagPlugin) ) {
			return false;
		}
		SaveFlagPlugin cp = (SaveFlagPlugin)swp;
		// A client whose server is down is reported as having variables without asking it, but
		// only when the caller allows this.
		if ( deadServersMayHaveVars && swp instanceof SimpleJavaPluginClient  ) {
				SimpleJavaPluginClient sjpc = (SimpleJavaPluginClient)swp;
				if (!sjpc.isServerAlive()) {
					return true;
				}	
		}
		List<? extends SaveFlagVariable> cvs = null;
		
		cvs = cp.getAvailSaveFlagVariables(mAlt);
		if ( cvs != null && !cvs.isEmpty()) {
			return true;
		}
		
		// Graphic-element variables are checked only when the plain list is empty and this editor
		// is bound to an element.
		if ( cp instanceof GraphicElementSaveFlagPlugin && _ge != null ) {
			
				GraphicElementSaveFlagPlugin gePlugin = (GraphicElementSaveFlagPlugin) cp;
				cvs = gePlugin.getAvailSaveFlagVariables(mAlt,_ge);
				if ( cvs != null && !cvs.isEmpty())	 {
					return true;
				}
			
		}
		
		return false;
	}

	@Override
	protected List<SaveFlagVariable> getAvailVariables(ProgramOrderItem poi, ModelAlternative mAlt) {
		if ( poi == null || mAlt == null ) {
			return null;
		}
		
		final SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
		if (swp == null) {
			return null;
		}
		if (!(swp instanceof SaveFlagPlugin) ) {
			return null;
		}
		SaveFlagPlugin sfp = (SaveFlagPlugin) swp;
		List<SaveFlagVariable> varList = sfp.getAvailSaveFlagVariables(mAlt);
		return varList;
	}
	@Override
	List<GraphicElementSaveFlagVariable> getAvailVariables(
			ProgramOrderItem poi, ModelAlternative mAlt,GraphicElement ge ) {
		if ( poi == null || mAlt == null ) {
			return null;
		}
		
		final SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
		if (swp == null) {
			return null;
		}
		if (!(swp instanceof GraphicElementSaveFlagPlugin) ) {
			return null;
		}
		GraphicElementSaveFlagPlugin gesfp = (GraphicElementSaveFlagPlugin) swp;
		List<GraphicElementSaveFlagVariable> varList = gesfp.getAvailSaveFlagVariables(mAlt,ge);
		return varList;
	}

	@Override
	protected List<List<SaveFlagVariable>> getActiveVariables(WatSimulation sim) {
		List<List<SaveFlagVariable>> retval = null;
		//-----
		// Copy the variable lists held by the simulation's save flag tracker.
		// -----		
		if (sim != null && sim instanceof FrmSimulation) {			
			final FrmSimulation frmSim = (FrmSimulation) sim;
			final SaveFlagTracker sft = frmSim.getSaveTracker();

			if (sft != null) {

				List<List<SaveFlagVariable>> svLists = null;
				try {
					// A deep clone, so editing the table does not change the tracker's lists until
					// saveForm. If cloning fails, the method returns null.
					svLists = sft.getVarListListDeepClone();
				} catch (CloneNotSupportedException e) {
					System.out.println("getActiveVariables:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
				}
				retval = svLists ;
			}
		}
		return retval;
	}

	@Override
	protected void saveForm(WatSimulation sim, List<List<SaveFlagVariable>> varLists) {        
		if (sim == null) return;	
		if (sim instanceof FrmSimulation) {
			FrmSimulation frmSim = (FrmSimulation) sim;
			SaveFlagTracker sft = frmSim.getSaveTracker();
			
			if ( sft != null ) {	
				// The editor's lists are stored, then replaced by a deep clone of themselves, so
				// the tracker does not share objects with the editor. If cloning fails, the
				// tracker's lists end up set to null.
				sft.setVarListList(varLists);
				List<List<SaveFlagVariable>> varListListDeepClone = null;
				try {
					varListListDeepClone = sft.getVarListListDeepClone();
				} catch (CloneNotSupportedException e) {
					System.out.println("saveForm:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
				}
				sft.setVarListList(varListListDeepClone);
				frmSim.saveData();			
				setModified(false);		
			}
		}
	}
	
	@Override
	public void fillForm() {
		if ( _ge == null ) {
			super.fillForm();
		} else {
			//  Set the combo boxes to show the correct model alternative.
			//  The  graphic element can only be associated with one Model and one
			//  alternative
			//  If we are editing the variables for a graphic element, the simulation
			//  combo box must be set to the correct simulation and the simulation
			//  and model combo boxes should be disabled
			ModelAlternative mAlt = _ge.getModelAlternative();
			// The combo holds only this simulation. If no simulation has that name, a null entry
			// is added.
			String simulationName = mAlt.getSimulationName();
			ArrayList<FrmSimulation> list = new  ArrayList<FrmSimulation>();
			list.add(findSimByName(simulationName));
			this._simulationCombo.setModel(new RmaListModel(false, list));
			this._simulationCombo.setSelectedIndex(0);
			this._simulationCombo.setEnabled(false);
			if ( this._modelCombo.getItemCount() != 1 ) {
				System.out.println("fillForm: Exactly one model was expected in the _modelCombo "+ this._modelCombo.getItemCount()+ " found.");
			} else {
				this._modelCombo.setEnabled(false);
			}
			refreshTable();  
			_filterPanel.setFilter(_ge.getName(), "Graphic Element");
		}
	}
	/**
	 * Returns the first exact name match in the current project, or null when none matches.
	 */
	private FrmSimulation findSimByName(String simulationName ) {
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List<FrmSimulation> simulations = proj.getManagerListForType(FrmSimulation.class);
		for (FrmSimulation sim : simulations) {
			if ( sim.getName().equals(simulationName) ) {
				return sim;
			}
		}
		return null;
		
	}
}
