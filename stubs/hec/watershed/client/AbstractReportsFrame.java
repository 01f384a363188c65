/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The watershed reports window: each make...
 * report lists the study's objects of that kind (from the data list loader's lists) with their
 * name, description and stream, under a title naming the report and the project; the projects
 * report lists all project kinds with their kind.
 */
package hec.watershed.client;

public class AbstractReportsFrame extends javax.swing.JFrame {
    private final javax.swing.JTextArea _text = new javax.swing.JTextArea(24, 90);
    public AbstractReportsFrame() {
        _text.setEditable(false);
        _text.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        getContentPane().add(new javax.swing.JScrollPane(_text));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }
    public void makeProjectsReport() {
        report("Projects", "Reservoir", "Levee", "Diversion", "ChannelMod", "StoragePool", "OtherProject");
    }
    public void makeChannelModificationReport() { report("Channel Modifications", "ChannelMod"); }
    public void makeDiversionReport() { report("Diversions", "Diversion"); }
    public void makeImpactAreaReport() { report("Impact Areas", "ImpactArea"); }
    public void makeLeveeReport() { report("Levees", "Levee"); }
    public void makeOffChannelStorageReport() { report("Off-Channel Storage", "StoragePool"); }
    public void makeOtherProjectReport() { report("Other Projects", "OtherProject"); }
    public void makeReserviorReport() { report("Reservoirs", "Reservoir"); }

    private void report(java.lang.String title, java.lang.String... kinds) {
        com.rma.model.Project project = com.rma.model.Project.getCurrentProject();
        java.lang.StringBuilder b = new java.lang.StringBuilder(title + " Report\n");
        b.append("Watershed: ").append(project == null ? "" : project.getName()).append("\n\n");
        boolean several = kinds.length > 1;
        java.lang.String row = several ? "%-14s %-24s %-32s %s%n" : "%s%-24s %-32s %s%n";
        b.append(java.lang.String.format(row, several ? "Kind" : "", "Name", "Description", "Stream"));
        int count = 0;
        for (java.lang.String kind : kinds) {
            hec.model.CommonDataList list = hec.model.DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model." + kind);
            hec.model.DataStruct[] objects = list == null ? null : list.getObjectArray();
            for (int i = 0; objects != null && i < objects.length; i++) {
                if (!(objects[i] instanceof hec.model.DataObject)) continue;
                hec.model.DataObject o = (hec.model.DataObject) objects[i];
                java.lang.String stream = o instanceof hec.watershed.model.Project ? ((hec.watershed.model.Project) o).getStreamName() : null;
                b.append(java.lang.String.format(row, several ? kind : "", o.getName(), o.getDescription() == null ? "" : o.getDescription(), stream == null ? "" : stream));
                count++;
            }
        }
        b.append("\n").append(count).append(count == 1 ? " item" : " items").append("\n");
        showReport(title, b.toString());
    }
    /** Shows the report's text under its title. */
    protected void showReport(java.lang.String title, java.lang.String text) {
        setTitle(title + " Report");
        _text.setText(text);
        _text.setCaretPosition(0);
    }
}
