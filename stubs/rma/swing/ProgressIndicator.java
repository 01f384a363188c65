/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A small window over its owner showing a
 * message (the title given, then setText's) above a progress bar and a Cancel button, after which
 * isCanceled is true; setVisible(true) shows it and starts the runnable given (setRunnable) on
 * a thread of its own; setVisible(false) and done close it. It may be called from any thread.
 */
package rma.swing;

public class ProgressIndicator {
    private final javax.swing.JDialog dialog;
    private final javax.swing.JLabel label;
    private final javax.swing.JProgressBar bar = new javax.swing.JProgressBar();
    private volatile boolean canceled;
    private java.lang.Runnable runnable;
    public ProgressIndicator() { this(null, 0L, ""); }
    public ProgressIndicator(java.lang.Object owner, long a1, java.lang.String title) {
        dialog = new javax.swing.JDialog(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, title);
        label = new javax.swing.JLabel(title);
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> canceled = true);
        javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        p.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.add(label, java.awt.BorderLayout.NORTH);
        p.add(bar, java.awt.BorderLayout.CENTER);
        p.add(cancel, java.awt.BorderLayout.SOUTH);
        dialog.setContentPane(p);
        dialog.setSize(360, 130);
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
    public void setIndeterminate(boolean indeterminate) { onEdt(() -> bar.setIndeterminate(indeterminate)); }
    public void setVisible(boolean visible) {
        onEdt(() -> dialog.setVisible(visible));
        java.lang.Runnable r = runnable;
        runnable = null;
        if (visible && r != null) new java.lang.Thread(r, dialog.getTitle()).start();
    }
    public void done(java.lang.Object a0) { onEdt(dialog::dispose); }
    public void setText(java.lang.String text) { onEdt(() -> label.setText(text)); }
    public boolean isCanceled() { return canceled; }
    public void setRunnable(java.lang.Runnable task) { runnable = task; }
    public void setLocationRelativeTo(java.lang.Object component) { onEdt(() -> dialog.setLocationRelativeTo(component instanceof java.awt.Component ? (java.awt.Component) component : null)); }
    private static void onEdt(java.lang.Runnable r) {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) r.run();
        else javax.swing.SwingUtilities.invokeLater(r);
    }
}
