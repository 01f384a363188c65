/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A dialog editing
 * a text in a text area: OK keeps the text typed, Cancel (or closing the window) cancels it.
 */
package rma.swing;

public class TextEditDlg extends rma.swing.RmaJDialog {
    private final javax.swing.JTextArea _text = new javax.swing.JTextArea();
    private boolean _canceled;
    public TextEditDlg() {}
    public TextEditDlg(java.lang.Object parent, boolean modal) {
        super(parent, (java.lang.Object) Boolean.valueOf(modal));
        _text.setLineWrap(true);
        _text.setWrapStyleWord(true);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> close(false));
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> close(true));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(new javax.swing.JScrollPane(_text), java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) { close(true); }
        });
        setSize(450, 350);
        setLocationRelativeTo(getOwner());
    }
    private void close(boolean canceled) {
        _canceled = canceled;
        setVisible(false);
    }
    public void setEditable(boolean editable) { _text.setEditable(editable); }
    public boolean isCanceled() { return _canceled; }
    public java.lang.String getText() { return _text.getText(); }
    public void setText(java.lang.String text) {
        _text.setText(text);
        _text.setCaretPosition(0);
    }
}
