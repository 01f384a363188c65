/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The coordinate system dialog: the system's WKT (a .prj's text),
 * typed or read with Import .prj...; OK hands the listener JOptionPane.OK_OPTION and the system
 * read from it (CRS.parseWkt; null for empty text), Cancel CANCEL_OPTION and the system it
 * opened on. DialogDisplayer shows it too.
 */
package hec.map.crs.geotools.ui;

public class CoordinateTransformDialog extends javax.swing.JDialog {
    private final javax.swing.JTextArea _wkt = new javax.swing.JTextArea(8, 50);
    public CoordinateTransformDialog() {}
    public CoordinateTransformDialog(javax.swing.JDialog owner, boolean modal, hec.map.crs.CoordinateReferenceSystem initialCrs, int a3, hec.map.crs.ui.DialogListener listener) {
        this(owner, null, modal, initialCrs, listener);
    }
    /** The dialog over the owner window (owner), titled title (a default when null). */
    public CoordinateTransformDialog(java.lang.Object owner, java.lang.String title, boolean modal, hec.map.crs.CoordinateReferenceSystem initialCrs, hec.map.crs.ui.DialogListener listener) {
        super(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, title != null ? title : "Coordinate System",
            modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
        _wkt.setLineWrap(true);
        _wkt.setText(initialCrs != null && initialCrs.toWKT() != null ? initialCrs.toWKT() : "");
        javax.swing.JButton imp = new javax.swing.JButton("Import .prj...");
        imp.addActionListener(e -> {
            javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
            fc.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Projection (*.prj)", "prj"));
            if (fc.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) return;
            try {
                _wkt.setText(new java.lang.String(java.nio.file.Files.readAllBytes(fc.getSelectedFile().toPath())).trim());
            } catch (java.io.IOException ex) {
                rma.util.RMAIO.postError(this, ex.getMessage());
            }
        });
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> {
            hec.map.crs.CoordinateReferenceSystem crs;
            try {
                crs = hec.map.crs.CRS.getDefault().parseWkt(_wkt.getText());
            } catch (hec.map.crs.CRSException ex) {
                rma.util.RMAIO.postError(this, ex.getMessage());
                return;
            }
            dispose();
            if (listener != null) listener.dialogActionPerformed(javax.swing.JOptionPane.OK_OPTION, crs);
        });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> {
            dispose();
            if (listener != null) listener.dialogActionPerformed(javax.swing.JOptionPane.CANCEL_OPTION, initialCrs);
        });
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(imp);
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new javax.swing.JLabel(" Well-known text (WKT):"), java.awt.BorderLayout.NORTH);
        getContentPane().add(new javax.swing.JScrollPane(_wkt), java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner instanceof java.awt.Component ? (java.awt.Component) owner : null);
    }
}
