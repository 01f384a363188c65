/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair; the
 * constructor creates the content panel, labels and slider parts, then builds the controls.
 */
package com.rma.editors;

public class DateSliderDialog extends com.rma.animation.dialogs.AbstractDateSliderDialog {
    public com.rma.client.BrowserAction _buttonPanel;
    public javax.swing.JLabel _startLbl;
    public javax.swing.JLabel _endLbl;
    public javax.swing.JLabel _selectedLbl;
    public com.rma.editors.slider _slider;
    public com.rma.client.BrowserAction _cmdPanel;
    private boolean enabled;
    private hec.heclib.util.HecTime currentDate = new hec.heclib.util.HecTime();
    public DateSliderDialog() {}
    private final javax.swing.JPanel contentPane = new javax.swing.JPanel();
    /** Creates the panel, labels and slider parts, then has the (sub)class build its controls. */
    public DateSliderDialog(java.awt.Frame a0, java.util.List a1, java.lang.String a2) {
        _buttonPanel = new com.rma.client.BrowserAction();
        _cmdPanel = new com.rma.client.BrowserAction();
        _slider = new com.rma.editors.slider();
        _startLbl = new javax.swing.JLabel();
        _endLbl = new javax.swing.JLabel();
        _selectedLbl = new javax.swing.JLabel();
        buildControls();
    }
    /** The panel holding the controls, which the owner shows where it wants. */
    public javax.swing.JPanel getContentPane() { return contentPane; }
    public boolean isEnabled() { return enabled; }
    public void removeDateProgressListener(com.rma.animation.event.DateProgressListener a0) {}
    public boolean isVisible() { return false; }
    public void updateTimes(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) {}
    protected void buildControls() {}
    private final javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();
    public java.awt.Component getJMenuBar() { return menuBar; }
    public void addListeners() {}
    public void addDateProgressListener(com.rma.animation.event.DateProgressListener a0) {}
    protected void updateCurrentLabelAction() {}
    public void setEnabled(boolean a0) { this.enabled = a0; }
    public void setStartDate(hec.heclib.util.HecTime a0) {}
    public void setEndDate(hec.heclib.util.HecTime a0) {}
    public hec.heclib.util.HecTime getCurrentDate() { return currentDate; }
    public void setCurrentDate(hec.heclib.util.HecTime a0) { this.currentDate = a0; }
    public void fillForm() {}
    public void setCurrentPosition(int a0) {}
    public void setTimeIncrement(java.lang.Object a0, java.lang.Object a1) {}
    public void fillForm(java.util.List a0) {}
    /** Delay...: the animation delay dialog, shown; gives it once closed. */
    public com.rma.editors.DelayStepSizeDialog delayAction() { return createDelayStepSizeDialog(); }
    /** The animation delay dialog, shown. */
    protected com.rma.editors.DelayStepSizeDialog createDelayStepSizeDialog() {
        com.rma.editors.DelayStepSizeDialog dialog = new com.rma.editors.DelayStepSizeDialog(this, true);
        dialog.setVisible(true);
        return dialog;
    }
}
