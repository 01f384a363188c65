/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A dialog that
 * computes a Computable on a thread of its own and shows its progress: it listens to the
 * computable (addComputeListener), lists its messages, shows the status and position, and at
 * the end the outcome; the messages are also written to the computable's log file (its compute
 * log, begun anew at each compute); the compute-complete listeners are told once a compute (by
 * the computable, or else when its thread ends; one added after the compute ended is told at once).
 * Made with a computable, it starts the compute at once; a dialog whose compute has ended computes
 * the next computable handed to it (setComputable). It shows itself at each compute, attended or
 * not: it never waits on the user.
 */
package com.rma.editors;

public class ComputeProgressDialog extends rma.swing.RmaJDialog implements com.rma.model.ComputeProgressListener {
    private final javax.swing.JTextArea _messages = new javax.swing.JTextArea(16, 70);
    private final javax.swing.JLabel _status = new javax.swing.JLabel(" ");
    private final javax.swing.JProgressBar _progress = new javax.swing.JProgressBar(0, 100);
    private final javax.swing.JButton _close = new javax.swing.JButton("Close");
    private final java.util.List<com.rma.model.ComputeCompleteListener> _completeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private com.rma.model.Computable _computable;
    private volatile Boolean _result;
    /** The compute running: a compute's thread reports its end only while it is the one running. */
    private java.lang.Object _compute;
    public ComputeProgressDialog() {}
    public ComputeProgressDialog(java.lang.Object owner, java.lang.Object computable) {
        super(owner, (java.lang.Object) Boolean.FALSE);
        _messages.setEditable(false);
        java.awt.Container c = getContentPane();
        c.setLayout(new java.awt.BorderLayout(5, 5));
        javax.swing.JPanel top = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        top.add(_status, java.awt.BorderLayout.NORTH);
        top.add(_progress, java.awt.BorderLayout.SOUTH);
        c.add(top, java.awt.BorderLayout.NORTH);
        c.add(new javax.swing.JScrollPane(_messages), java.awt.BorderLayout.CENTER);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        _close.setEnabled(false);
        _close.addActionListener(e -> closeCancelAction());
        buttons.add(_close);
        c.add(buttons, java.awt.BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
        if (computable instanceof com.rma.model.Computable) {
            setComputable((com.rma.model.Computable) computable);
            startCompute(() -> Boolean.TRUE.equals(computable.getClass().getMethod("compute").invoke(computable)));
        }
    }
    /** Shows the dialog and runs the compute on a thread; the dialog listens to the computable meanwhile. */
    protected void startCompute(java.util.concurrent.Callable<java.lang.Boolean> compute) {
        java.lang.Object run = new java.lang.Object();
        synchronized (this) {
            _compute = run;
            _result = null;
        }
        java.lang.Object c = _computable;
        call(c, "addComputeListener");
        java.lang.String log = c == null ? null : ((com.rma.model.Computable) c).getLogFile();
        _log = log == null || log.isEmpty() ? null : new java.io.File(log);
        if (_log != null) {
            _log.getParentFile().mkdirs();
            _log.delete();
        }
        setTitle("Compute " + (c == null ? "" : ((com.rma.model.Computable) c).getName()));
        setVisible(true);
        java.lang.Thread t = new java.lang.Thread(() -> {
            boolean ok = false;
            try {
                ok = compute.call();
            } catch (java.lang.Exception e) {
                addErrorMessage("Compute failed: " + (e.getCause() != null ? e.getCause() : e));
            } finally {
                call(c, "removeComputeProgressListener");
                computeComplete(run, ok);
            }
        }, "compute " + getTitle());
        t.start();
    }
    private void call(java.lang.Object c, String method) {
        if (c == null) return;
        try {
            c.getClass().getMethod(method, com.rma.model.ComputeProgressListener.class).invoke(c, this);
        } catch (ReflectiveOperationException e) {
            // the computable takes no listeners
        }
    }
    private java.io.File _log;
    private void append(String s) {
        javax.swing.SwingUtilities.invokeLater(() -> _messages.append(s + "\n"));
        log(s);
    }
    private synchronized void log(String s) {
        if (_log == null) return;
        try {
            java.nio.file.Files.write(_log.toPath(), (s + System.lineSeparator()).getBytes(),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (java.io.IOException e) {
            System.out.println("ComputeProgressDialog: cannot write the log " + _log + ": " + e);
        }
    }
    public void addLogMessage(java.lang.String message) { log(message); }
    public void setStatusMessage(java.lang.String message) { javax.swing.SwingUtilities.invokeLater(() -> _status.setText(message)); }
    public void addMessage(java.lang.String message) { append(message); }
    public void addWarningMessage(java.lang.String message) { append("Warning: " + message); }
    public void addErrorMessage(java.lang.String message) { append("Error: " + message); }
    public void setComputePosition(int position) { javax.swing.SwingUtilities.invokeLater(() -> _progress.setValue(position)); }
    public void computeComplete(boolean success) { computeComplete(_compute, success); }
    /** The end of that compute, told once. */
    private void computeComplete(java.lang.Object run, boolean success) {
        synchronized (this) {
            if (run != _compute || _result != null) return;
            _result = success;
        }
        append(success ? "Compute Complete" : "Compute Failed");
        javax.swing.SwingUtilities.invokeLater(() -> {
            _status.setText(success ? "Compute Complete" : "Compute Failed");
            _progress.setValue(100);
            _close.setEnabled(true);
        });
        for (com.rma.model.ComputeCompleteListener l : _completeListeners) l.computeComplete(success);
    }
    /** The compute's outcome: null while it runs. */
    public java.lang.Boolean getComputeResult() { return _result; }
    /** The messages shown so far. */
    public java.lang.String getMessages() { return _messages.getText(); }
    public void addComputeCompleteListener(com.rma.model.ComputeCompleteListener listener) {
        _completeListeners.add(listener);
        java.lang.Boolean done = _result;
        if (done != null) listener.computeComplete(done);
    }
    public void stopSubsequentComputes(boolean a0) {}
    public void closeCancelAction() { setVisible(false); dispose(); }
    public void setStopOnError(boolean a0) {}
    public static void setRunUnattended(boolean a0) {}
    public void setComputable(com.rma.model.Computable computable) {
        _computable = computable;
        if (_result != null && computable != null) {
            javax.swing.SwingUtilities.invokeLater(() -> _close.setEnabled(false));
            startCompute(() -> Boolean.TRUE.equals(computable.getClass().getMethod("compute").invoke(computable)));
        }
    }
    public com.rma.model.Computable getComputable() { return _computable; }
}
