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
    public CoordinateTransformDialog(javax.swing.JDialog a0, boolean a1, hec.map.crs.CoordinateReferenceSystem a2, int a3, hec.map.crs.ui.DialogListener a4) {
        this(a0, null, a1, a2, a4);
    }
    /** The dialog over the owner window (a0), titled a1 (a default when null). */
    public CoordinateTransformDialog(java.lang.Object a0, java.lang.String a1, boolean a2, hec.map.crs.CoordinateReferenceSystem a3, hec.map.crs.ui.DialogListener a4) {
        super(a0 instanceof java.awt.Window ? (java.awt.Window) a0 : null, a1 != null ? a1 : "Coordinate System",
            a2 ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
        _wkt.setLineWrap(true);
        _wkt.setText(a3 != null && a3.toWKT() != null ? a3.toWKT() : "");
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
            if (a4 != null) a4.dialogActionPerformed(javax.swing.JOptionPane.OK_OPTION, crs);
        });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> {
            dispose();
            if (a4 != null) a4.dialogActionPerformed(javax.swing.JOptionPane.CANCEL_OPTION, a3);
        });
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(imp);
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new javax.swing.JLabel(" Well-known text (WKT):"), java.awt.BorderLayout.NORTH);
        getContentPane().add(new javax.swing.JScrollPane(_wkt), java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null);
    }
}
