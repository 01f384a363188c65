/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The modal export options dialog: a title line to write first (none
 * when empty) and the field delimiter (tab, comma, semicolon or space); getExportOptions gives
 * them after OK.
 */
package rma.swing;

public class ExportDialog extends javax.swing.JDialog {
    private static final String[] NAMES = {"Tab", "Comma", "Semicolon", "Space"};
    private static final char[] DELIMITERS = {'\t', ',', ';', ' '};
    private final javax.swing.JTextField _title = new javax.swing.JTextField(25);
    private final javax.swing.JComboBox<String> _delimiter = new javax.swing.JComboBox<>(NAMES);
    private boolean _canceled = true;
    public ExportDialog() { this(null); }
    public ExportDialog(java.lang.Object owner) {
        super(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, "Export", java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridLayout(2, 2, 5, 5));
        form.add(new javax.swing.JLabel("Title:"));
        form.add(_title);
        form.add(new javax.swing.JLabel("Delimiter:"));
        form.add(_delimiter);
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> { _canceled = false; dispose(); });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        form.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 0, 10));
        getContentPane().add(form, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        pack();
    }
    public void setLocationRelativeTo(java.awt.Window window) { super.setLocationRelativeTo(window); }
    public boolean isCanceled() { return _canceled; }
    public rma.swing.ExportOptions getExportOptions() {
        rma.swing.ExportOptions eo = new rma.swing.ExportOptions();
        eo.title = _title.getText().isEmpty() ? null : _title.getText();
        eo.delimiter = DELIMITERS[_delimiter.getSelectedIndex()];
        return eo;
    }
}
