/*
 * Menu action labeled Validate or Validate All that reads a node's DSS data and then hands the
 * selected icon nodes to the data validation action. It relies on the base plot action for icon
 * activation, plot setup, data validation, the data-set list and the time window, calling them in
 * that order before the read. A DataSetException from any step is shown to the user as a warning
 * rather than propagated.
 */
package hec2.rts.ui.iconmode;

import hec.heclib.dss.DataReference;
import hec.iconlocationset.IconUpdateService;
import hec.iconlocationset.RetrieveStatus;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.action.AbstractPlotIconAction;
import hec.iconlocationset.action.PlotIconAction;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.io.DataContainer;

import hec2.rts.action.DataValidationAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import mil.peldaren.usace.hec.metadata.DataSetException;

import rma.util.RMAIO;

public final class GraphicalEditAction extends AbstractPlotIconAction {
	
	private static final String VALIDATE = "Validate" ;
	private static final String VALIDATE_ALL = "Validate All";
	
	public GraphicalEditAction(ExecutorService executorService, IconLocationSet ils, IconNode node, TimeWindowProvider twp, boolean justActive){
		super(executorService, ils, node, twp, justActive);
		// The label also serves as the menu item's action command when none is set, and
		// graphicalEdit compares that command against VALIDATE_ALL.
		if( justActive ){
			putValue(Action.NAME, VALIDATE ); // label
		} else {
			putValue(Action.NAME, VALIDATE_ALL ); // label
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try{
			graphicalEdit(e);
		}catch(DataSetException ex){
			RMAIO.postWarning( getJFrame(), ex.getMessage() ) ;
		}
	}
	
	private void graphicalEdit(ActionEvent e) throws DataSetException {
		setIconActive();
		setupPlotProperties();

		validateData();
		List<DataReference> dssDataSetNameList = getDssDataSetNameList();
		List<DataContainer> containers = new ArrayList<>();
		// Data are read only when the data-set list is not empty; otherwise the action goes
		// straight to validation.
		if( !dssDataSetNameList.isEmpty() ){
			RetrieveStatus status = new RetrieveStatus();
			IconUpdateService.getDefault().readDssDataSets(dssDataSetNameList, getTimeWindowString(), containers, status);
			// A serious read error ends the action before validation. Reading zero sets with some
			// requested only logs a message, and validation still runs.
			if( status.seriousError || status.numberDataSetsRead == 0 ){
				if( status.seriousError ){
					return;
				}
				if( status.numberDataSetsRequested > 0 ){
					status.message.append( "The List of Data Records to read for the " ).append( getIconNode().getName() ).append( " cannot be read. Check data set source path." );
					Logger.getLogger( PlotIconAction.class.getName() ).log( Level.INFO, () -> status.message.toString() );
				}
			}
		}
		IconGlyph glyph = getIconGlyph();
		List<IconNode> selectedTsObjects = glyph.getSelectedObjects();
		// Validation works on a copy of the glyph's current selection, which may cover more nodes
		// than the clicked one.
		List<IconNode> tsNodes = new ArrayList<>(selectedTsObjects);
		DataValidationAction dataValidationAction = new DataValidationAction();
		// Validate All calls performAction with false, and Validate uses the one-argument form.
		if (VALIDATE_ALL.equals(e.getActionCommand())) {
			dataValidationAction.performAction(tsNodes, false);
		} else {
			dataValidationAction.performAction(tsNodes);
		}
	}
}
