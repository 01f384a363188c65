/*
 * Modal dialog that edits a Forecast's run time window through a ForecastTimeWindowPanel. The
 * constructor builds the panel and the buttons, attaches the button listener, loads the forecast
 * into the panel, then sizes the dialog and positions it relative to its parent. OK writes the
 * window back and marks the forecast modified only when the panel reports valid times; otherwise
 * the dialog stays open. Cancel hides the dialog and sets the flag that isCanceled returns.
 */
package hec2.rts.editors;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.ui.ForecastTimeWindowPanel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Display the panel to change the ForecastRunTimeWindow in
 * a dialog box.
 *
 */
@SuppressWarnings("serial")
public class ForecastTimeWindowEditor extends RmaJDialog
{
  /**
   * Starts false and is changed only by the button handler, so callers read it through isCanceled
   * once the dialog has been hidden.
   */
  private boolean _canceled;
  private Forecast _forecast;
  private String   _title;
  private ForecastTimeWindowPanel _forecastTimeWindowPanel;
  private ButtonCmdPanel _cmdPanel;

  public ForecastTimeWindowEditor(Frame parent, Forecast forecast)
  {
    // Passing true makes the dialog modal.
    super(parent, true);
    _forecast = forecast;
    buildControls();
    addListeners();
    fillForm();
    // pack runs after fillForm so the size fits the filled-in panel.
    pack();
    setLocationRelativeTo(getParent());
  }


  protected void buildControls()
  {
    getContentPane().setLayout(new GridBagLayout());

    _title = RtsI18n.getI18n("ForecastTimeWindowEditor.Title").getText();
    this.setTitle(_title);
    _forecastTimeWindowPanel = new ForecastTimeWindowPanel(false, false,
     true, false);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_forecastTimeWindowPanel, gbc);

    //Add the OK/CANCEL Buttons
       _cmdPanel = new ButtonCmdPanel(12);
       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx = 1;
       // weighty of 0 keeps the button row from growing taller, so the time window panel takes all
       // extra height.
       gbc.weighty =0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS5555;
       getContentPane().add(_cmdPanel, gbc);
  }

  protected void addListeners()
  {
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
        @Override
        public void buttonCmdActionPerformed(ActionEvent e) {
          // Button IDs other than these two are ignored.
          switch (e.getID()) {
              case 4: // cancel
                _canceled = true;
                ForecastTimeWindowEditor.this.setVisible(false);
                break;
              case 8: // ok
                // If the times are invalid, the dialog stays visible and _canceled keeps its
                // previous value.
                if (saveForm())
                {
                  _canceled = false;
                  ForecastTimeWindowEditor.this.setVisible(false);
                }
              break;
          }
        }
    });
  }


  public boolean isCanceled()
  {
    return _canceled;
  }


  protected void fillForm()
  {
    _forecastTimeWindowPanel.setForecast(_forecast);
  }


  protected boolean saveForm()
  {
    if (_forecastTimeWindowPanel.isValidTimes())
    {
      ForecastRunTimeWindow rtw = _forecastTimeWindowPanel.getRunTimeWindow();
      _forecast.setRunTimeWindow(rtw);
      // Marks the forecast as changed so that the new window is treated as an unsaved edit.
      _forecast.setModified(true);
      return true;
    }
    return false;
  }


}
