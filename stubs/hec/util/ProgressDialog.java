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
    public ProgressDialog(java.lang.Object a0, int a1, boolean a2) {
        super(a0 instanceof java.awt.Window ? (java.awt.Window) a0 : null, java.awt.Dialog.ModalityType.MODELESS);
        setCurrentSize(a1);
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> canceled = true);
        javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        p.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.add(status, java.awt.BorderLayout.NORTH);
        p.add(bar, java.awt.BorderLayout.CENTER);
        p.add(cancel, java.awt.BorderLayout.SOUTH);
        setContentPane(p);
        setSize(400, 130);
        if (a0 instanceof java.awt.Component) setLocationRelativeTo((java.awt.Component) a0);
    }
    public void setStatusMessage(java.lang.String a0) { status.setText(a0); }
    public boolean canceled() { return canceled; }
    /** Showing starts the runnable (once) on a thread of its own. */
    public void setVisible(boolean a0) {
        super.setVisible(a0);
        java.lang.Runnable r = runnable;
        if (a0 && r != null) {
            runnable = null;
            new java.lang.Thread(r, getTitle()).start();
        }
    }
    public void setCurrentValue(int a0) { bar.setValue(a0); }
    public void setRunnable(java.lang.Runnable a0) { runnable = a0; }
    public void setCurrentSize(int a0) {
        bar.setIndeterminate(a0 < 0);
        bar.setMaximum(java.lang.Math.max(a0, 0));
    }
}
