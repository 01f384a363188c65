/*
 * Popup action that opens the ensemble member selection dialog for the ensemble run selected in
 * the models panel.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.SelectEnsembleRunDlg;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class SelectEnsembleMemberAction extends RtsBrowserAction{
// ----- member data -----
	private ForecastModelsPanel _modelsPanel;
	/**
	 * Kept only while visible; once hidden, the next invocation builds a fresh dialog.
	 */
	private SelectEnsembleRunDlg _selectDlg;
	
// ----- ctor -----	
	public SelectEnsembleMemberAction(ForecastModelsPanel modelsPanel) {
		super(RtsI18n.getI18n("EnsembleRun.Action.SelectMember"), null, "selectEnsembleMemberAction");
		_modelsPanel = modelsPanel;
	}
	
// ----- interface implemented methods -----
	public void actionPerformed(ActionEvent e) {
		selectEnsembleMemberAction();
	}
	
// ----- private methods -----	
	private void selectEnsembleMemberAction() {
		ForecastRun run = _modelsPanel.getSelectedForecastRun();
		// A null selection also fails the instanceof test, so nothing opens unless an ensemble run
		// is selected.
		if(!(run instanceof EnsembleForecastRun) )
			return;
		// If a dialog is already showing, the same one is refilled with the current run instead of
		// opening a second one.
		if(_selectDlg == null || !_selectDlg.isVisible())
			_selectDlg = new SelectEnsembleRunDlg(Browser.getBrowserFrame(),false);
		_selectDlg.fillForm((EnsembleForecastRun) run);
		_selectDlg.setVisible(true);
	}

	/**
	 * Returns true, marking this action as one for ensemble runs only.
	 */
	@Override
	public boolean isEnsembleOnlyAction() {
		return true;
	}

}
