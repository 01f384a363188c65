/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The animation delay dialog: the play delay,
 * fast-forward step size and fast-forward delay the user types (rows named "Play_Delay",
 * "FF_Step_Size", "FF_Delay", each can be hidden), shown as the date slider dialog's delays are
 * set; Cancel leaves it canceled.
 */
package com.rma.editors;

public class DelayStepSizeDialog extends javax.swing.JDialog {
    private final java.util.Map<java.lang.String, javax.swing.JComponent[]> _rows = new java.util.HashMap<>();
    private final javax.swing.JSpinner _play = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(500, 0, 60000, 50));
    private final javax.swing.JSpinner _step = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(1, 1, 1000, 1));
    private final javax.swing.JSpinner _ffDelay = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(100, 0, 60000, 50));
    private boolean _canceled = true;
    public DelayStepSizeDialog() {}
    public DelayStepSizeDialog(com.rma.editors.DateSliderDialog sliderDialog, boolean modal) {
        super((java.awt.Window) null, "Animation Delay", modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
        if (sliderDialog != null && sliderDialog._buttonPanel != null) {
            _play.setValue(sliderDialog._buttonPanel.getPlayDelay());
            _step.setValue(sliderDialog._buttonPanel.getFfStepSize());
            _ffDelay.setValue(sliderDialog._buttonPanel.getFfDelay());
        }
        javax.swing.JPanel fields = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 5, 5));
        row(fields, "Play_Delay", "Play Delay (ms):", _play);
        row(fields, "FF_Step_Size", "Fast Forward Step Size:", _step);
        row(fields, "FF_Delay", "Fast Forward Delay (ms):", _ffDelay);
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> {
            _canceled = false;
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        fields.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(fields);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        pack();
    }
    private void row(javax.swing.JPanel p, java.lang.String name, java.lang.String label, javax.swing.JSpinner field) {
        javax.swing.JLabel l = new javax.swing.JLabel(label);
        field.setName(name);
        p.add(l);
        p.add(field);
        _rows.put(name, new javax.swing.JComponent[] {l, field});
    }
    public void setComponentVisible(java.lang.String rowName, boolean visible) {
        javax.swing.JComponent[] row = _rows.get(rowName);
        if (row == null) return;
        for (javax.swing.JComponent c : row) c.setVisible(visible);
        pack();
    }
    public boolean isCanceled() { return _canceled; }
    public int getPlayDelay() { return (java.lang.Integer) _play.getValue(); }
    public int getFastForwardStepSize() { return (java.lang.Integer) _step.getValue(); }
    public int getFastForwardDelay() { return (java.lang.Integer) _ffDelay.getValue(); }
}
