/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A report dialog with one row per computation point of the study:
 * its name, stream, station and the layers holding it (cpTable); the subclass gives the point and
 * layer lists.
 */
package hec.watershed.client;

public class AbstractCompPointLayerReport extends rma.swing.RmaJDialog {
    public rma.swing.RmaJTable cpTable;
    public AbstractCompPointLayerReport() {
        setTitle("Computation Point Layers Report");
        getContentPane().setLayout(new java.awt.GridBagLayout());
        buildControls();
        setSize(600, 400);
    }
    protected void buildControls() {
        cpTable = new rma.swing.RmaJTable(this, new java.lang.String[] {"Computation Point", "Stream", "Station", "Layers"});
        cpTable.setEditable(false);
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        getContentPane().add(cpTable.getScrollPane(), gbc);
    }
    public void setAlignment(com.rma.model.StreamAlignmentContainer a0) {}
    protected hec.model.CommonDataList getComputationPointDataList() { return null; }
    protected hec.model.CommonDataList getComputationPointLayerDataList() { return null; }
    public void fillForm() {
        cpTable.deleteCells();
        hec.model.CommonDataList ccps = getComputationPointDataList();
        hec.model.CommonDataList layerList = getComputationPointLayerDataList();
        if (ccps == null) return;
        for (java.lang.Object o : ccps.getObjectArray()) {
            hec.watershed.model.ComputationPoint ccp = (hec.watershed.model.ComputationPoint) o;
            java.util.List<java.lang.String> in = new java.util.ArrayList<>();
            if (layerList != null) for (java.lang.Object l : layerList.getObjectArray()) {
                if (((hec.watershed.model.ComputationPointLayer) l).contains(ccp)) in.add(l.toString());
            }
            cpTable.appendRow(new java.util.Vector<java.lang.Object>(java.util.Arrays.asList(ccp.getName(), ccp.getStreamName(), ccp.getStreamStation(), java.lang.String.join(", ", in))));
        }
    }
}
