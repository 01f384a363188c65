/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The streams report: a window listing the
 * stream alignment's reaches with their lengths.
 */
package hec.watershed.client;

public class ReportsFrame extends AbstractReportsFrame {
    public ReportsFrame() {}
    public ReportsFrame(java.lang.Object relativeTo) { setLocationRelativeTo(relativeTo instanceof java.awt.Component ? (java.awt.Component) relativeTo : null); }
    public void makeStreamReport(hec.map.streamAlignment.StreamAlignmentIfc alignment) {
        com.rma.model.Project project = com.rma.model.Project.getCurrentProject();
        java.lang.StringBuilder b = new java.lang.StringBuilder("Streams Report\n");
        b.append("Watershed: ").append(project == null ? "" : project.getName()).append("\n");
        b.append("Stream Alignment: ").append(alignment == null ? "" : alignment.getName()).append("\n\n");
        b.append(java.lang.String.format("%-32s %s%n", "Stream", "Length"));
        java.util.List<?> reaches = alignment == null ? null : alignment.getElementVector();
        int count = reaches == null ? 0 : reaches.size();
        for (int i = 0; i < count; i++) {
            hec.model.StreamElement reach = (hec.model.StreamElement) reaches.get(i);
            hec.map.WorldLine line = reach.getLine();
            b.append(java.lang.String.format("%-32s %.1f%n", reach.getName(), line == null ? 0d : line.getLength()));
        }
        b.append("\n").append(count).append(count == 1 ? " stream" : " streams").append("\n");
        showReport("Streams", b.toString());
    }
}
