/*
 * Modal dialog for editing an FrmSimulation's compute settings through a ComputeFrmSimulationPanel
 * with OK and Cancel buttons. Callers call fillForm before showing it, because OK writes the panel
 * back into the simulation passed there, then read isCanceled after the modal setVisible returns
 * to learn which button closed it.
 */
package hec2.wat.editors;

import hec2.wat.model.FrmSimulation;
import hec2.wat.ui.ComputeFrmSimulationPanel;
import hec2.wat.util.WatI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/** Editor to modify FRM simulation settings
 */
public class FrmComputeSettingsDlg extends RmaJDialog
{
  private ComputeFrmSimulationPanel _optsPanel;
  private ButtonCmdPanel _cmdPanel;



  /**
   * Starts false and changes only when OK or Cancel is pressed, so closing the window any other
   * way leaves the previous value.
   */
  protected boolean _canceled;
  private FrmSimulation _sim;

  public FrmComputeSettingsDlg(Frame parent)
  {
    super(parent,true); // modal

    buildControls();
    addListeners();
    
    pack();
    setLocationRelativeTo(getParent());

  }
  protected void buildControls()
  {
    String title = WatI18n.getI18n("FrmComputeSettingsDlg.Title").getText();
    setTitle(title);
    getContentPane().setLayout(new GridBagLayout());
    // Created with no simulation; fillForm supplies one later.
    _optsPanel = new ComputeFrmSimulationPanel(null);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_optsPanel, gbc);

    _cmdPanel = new ButtonCmdPanel(12);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5555;
    getContentPane().add(_cmdPanel, gbc);

  }

  public void fillForm(FrmSimulation sim)
  {
    _sim = sim;
    _optsPanel.fillPanel(sim);
  }
  protected void addListeners()
  {
    _cmdPanel.addCmdPanelListener(
      new ButtonCmdPanelListener()
      {
        public void buttonCmdActionPerformed(ActionEvent e)
        {
          switch (e.getID())
          {
            case 4: // cancel
                _canceled = true;
                setVisible(false);
                break;
            case 8: // ok
                // Saves before hiding so the simulation already holds the edits when the caller's
                // modal setVisible call returns.
                saveForm();
                _canceled = false;
                setVisible(false);
                break;
          }
        }
      });
  }
  protected void saveForm()
  {
    _optsPanel.savePanel(_sim);

  }

  public boolean isCanceled()
  {
    return _canceled;
  }
}
