/*
 * Opens the skip rules editor on the forecast run currently selected in the models panel, and
 * reports itself as an ensemble-only action.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.editors.SkipRulesEditor;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class EditSkipRulesAction extends RtsBrowserAction
{
  private SkipRulesEditor _editor; // Keep high level reference to the editor so that existing editor can be repurposed
  private ForecastModelsPanel _modelsPanel;
  public EditSkipRulesAction(ForecastModelsPanel modelsPanel)
  {
    super(SkipRulesI18n.getI18n("SkipRulesEditor.Title"), null, "skipRulesEditor");
    _modelsPanel = modelsPanel;
  }

  public void actionPerformed(ActionEvent e)
  {
    editSkipRulesAction();
  }

  private void editSkipRulesAction()
  {
    ForecastRun run = _modelsPanel.getSelectedForecastRun();
    // With no run selected, nothing opens.
    if (run == null) {
      return;
    }
    // A visible editor is retargeted at the newly selected run. A hidden or never-created editor
    // is replaced by a new one, so a closed editor is not reopened.
    if (_editor == null || !_editor.isVisible()) {
      _editor = new SkipRulesEditor(Browser.getBrowserFrame());
    }
    _editor.setForecastRun(run);
    _editor.setVisible(true);
  }

  public boolean isEnsembleOnlyAction()
  {
    return true;
  }
}
