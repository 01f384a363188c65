/*
 * Wraps a TimeWindowPanel in the generic new-object panel with its file components hidden, and
 * forwards the start, end and lookback dates and the window check to it.
 */
package hec2.fia.editors;

import com.rma.ui.GenericNewObjectPanel;

import hec.heclib.util.HecTime;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Panel that is used to capture data for a new time window.
 */
public class NewTimeWindowPanel extends GenericNewObjectPanel {
  TimeWindowPanel m_timeWindowPanel;
  
  public NewTimeWindowPanel() {
    buildControls();
  }
  
  public void buildControls() {
    
    
    m_timeWindowPanel = new TimeWindowPanel();
    this.add(m_timeWindowPanel, new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
    
    super.setFileComponentsVisible(false);
  }
  
  public HecTime getStartDate() {
    return m_timeWindowPanel.getStartDate();
  }
  
  public HecTime getEndDate() {
    return m_timeWindowPanel.getEndDate();
  }
  
  public HecTime getLookbackDate() {
    return m_timeWindowPanel.getLookbackDate();
  }

  /**
   * Returns normally when the window is valid; otherwise the IllegalStateException comes from the
   * wrapped panel's check.
   */
  public void validTimeWindow()
     throws IllegalStateException {
    
    m_timeWindowPanel.validTimeWindow();
  }
}
