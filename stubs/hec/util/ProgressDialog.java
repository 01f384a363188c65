/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A window with a status line, a progress bar (size: the number of
 * steps, below 0 for an open-ended task) and Cancel; the runnable handed in (setRunnable) runs on
 * a thread of its own when the dialog is shown, and hides the dialog when done.
 */
package hec.util;

public class ProgressDialog extends javax.swing.JDialog {
    private final javax.swing.JLabel status = new javax.swing.JLabel(" ");
    private final javax.swing.JProgressBar bar = new javax.swing.JProgressBar();
    private volatile boolean canceled;
    private java.lang.Runnable runnable;
    public ProgressDialog() { this(null, -1, false); }
    public ProgressDialog(java.lang.Object owner, int size, boolean a2) {
        super(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, java.awt.Dialog.ModalityType.MODELESS);
        setCurrentSize(size);
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> canceled = true);
        javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        p.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.add(status, java.awt.BorderLayout.NORTH);
        p.add(bar, java.awt.BorderLayout.CENTER);
        p.add(cancel, java.awt.BorderLayout.SOUTH);
        setContentPane(p);
        setSize(400, 130);
        if (owner instanceof java.awt.Component) setLocationRelativeTo((java.awt.Component) owner);
    }
    public void setStatusMessage(java.lang.String statusMessage) { status.setText(statusMessage); }
    public boolean canceled() { return canceled; }
    /** Showing starts the runnable (once) on a thread of its own. */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        java.lang.Runnable r = runnable;
        if (visible && r != null) {
            runnable = null;
            new java.lang.Thread(r, getTitle()).start();
        }
    }
    public void setCurrentValue(int currentValue) { bar.setValue(currentValue); }
    public void setRunnable(java.lang.Runnable value) { runnable = value; }
    public void setCurrentSize(int currentSize) {
        bar.setIndeterminate(currentSize < 0);
        bar.setMaximum(java.lang.Math.max(currentSize, 0));
    }
}
