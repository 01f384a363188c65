/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The computation point page of a
 * StudyMapSelectionEditor: the stream, station and map location of the point shown.
 */
package hec.watershed.client;

public class ComputationPointPanel extends hec.gui.AbstractEditorPanel {
    private final javax.swing.JLabel _stream = new javax.swing.JLabel(), _station = new javax.swing.JLabel(), _location = new javax.swing.JLabel();
    public ComputationPointPanel() { this(null); }
    public ComputationPointPanel(hec.watershed.client.StudyMapSelectionEditor a0) {
        super(new java.awt.GridLayout(0, 2, 5, 5));
        String[] names = {"Stream:", "Station:", "Location:"};
        javax.swing.JLabel[] values = {_stream, _station, _location};
        for (int i = 0; i < names.length; i++) {
            add(new javax.swing.JLabel(names[i]));
            add(values[i]);
        }
    }
    public java.lang.String getTabname() { return "Computation Point"; }
    public void fillPanel(hec.lang.NamedType object) {
        hec.watershed.model.ComputationPoint cp = object instanceof hec.watershed.model.ComputationPoint ? (hec.watershed.model.ComputationPoint) object : null;
        _stream.setText(cp != null && cp.getStreamName() != null ? cp.getStreamName() : "");
        _station.setText(cp != null ? java.lang.String.valueOf(cp.getStreamStation()) : "");
        _location.setText(cp != null && cp.getReferencePt() != null ? cp.getReferencePt().e + ", " + cp.getReferencePt().n : "");
    }
    public boolean savePanel(hec.lang.NamedType a0) { return true; }
}
