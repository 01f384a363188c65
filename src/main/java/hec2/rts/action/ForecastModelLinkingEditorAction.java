/*
 * Forecast variant of the model linking editor action. It requires a forecast and turns advanced
 * mode off, and leaves all other behavior to AbstractModelLinkingEditorAction.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;

public class ForecastModelLinkingEditorAction extends AbstractModelLinkingEditorAction
{
  public ForecastModelLinkingEditorAction()
  {
    super(RtsI18n.getI18n("RtsFrame.Editor.ModelLinking"), null, "forecastModelLinkingEditorAction");
    setNeedsForecast(true);
    setAdvanced(false);
  }

}
