/*
 * Stand-in for the HEC-HMS host program's WAT entry (reached by reflection from
 * HmsPluginServer): a plain stand-in that lets the project's code run. It keeps the open
 * project's name and folder (a new project gets its folder and <name>.hms file); its runs are the
 * *.run files in that folder ("Run: name", "Description: text" lines, as WAT's HMS folder scanner
 * reads them); its basin elements are those of the *.basin files in that folder (HEC-HMS's
 * "Type: name" blocks ending in "End:", with their "Canvas X/Y", "From Canvas X/Y" and
 * "Description" lines); a compute run tells the compute's listener it ran and reports success.
 */
package hms;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WatPlugin {
    private String _name;
    private String _dir;
    public WatPlugin() {}
    public Object closeProject() { _name = null; return null; }
    public Boolean cancelCompute() { return true; }
    public Boolean computeRun(hec2.wat.model.ModelAlternative a0, com.rma.model.ComputeProgressListener listener) { listener.addMessage("HEC-HMS stand-in: run computed"); return true; }
    public Boolean createProject(String name, String directory, Integer a2) {
        _name = name;
        _dir = directory;
        java.io.File prj = new java.io.File(dir(), name + ".hms");
        try {
            prj.getParentFile().mkdirs();
            if (!prj.exists()) java.nio.file.Files.writeString(prj.toPath(), "Project: " + name + "\n");
        } catch (java.io.IOException e) {
            return false;
        }
        return true;
    }
    private String dir() { return _dir.replace('\\', '/'); }
    public Boolean openProject(String name, String directory) { _name = name; _dir = directory; return true; }
    public Boolean launchInterface(hec2.wat.model.ModelAlternative a0) { return false; }
    public Boolean openEditor(String a0, String a1, Point a2) { return false; }
    public Boolean openGraph(String a0, String a1, Point a2) { return false; }
    public Boolean openTimeSeries(String a0, String a1, Point a2) { return false; }
    public Boolean openSummary(String a0, String a1, Point a2) { return false; }
    public Boolean openSummary(String a0, Point a1) { return false; }
    public Boolean openGlobalSummary(String a0, String a1, Point a2) { return false; }
    public Boolean openGlobalSummary(String a0, Point a1) { return false; }
    public Boolean multiGraph(String a0, List a1, Point a2) { return false; }
    public Boolean multiTimeSeriesTable(String a0, List a1, Point a2) { return false; }
    public void openBasinModelEditor(hec2.wat.model.ModelAlternative a0) {}
    public void openMetModelEditor(hec2.wat.model.ModelAlternative a0) {}
    public void openSimRunEditor(hec2.wat.model.ModelAlternative a0) {}
    public List getElementList(String a0) { return new ArrayList(); }
    public Hashtable getRunTable() {
        Hashtable runs = new Hashtable();
        java.io.File[] files = _dir == null ? null : new java.io.File(dir()).listFiles((d, n) -> n.endsWith(".run"));
        for (int i = 0; files != null && i < files.length; i++) {
            String name = null, description = "";
            try {
                for (String line : java.nio.file.Files.readAllLines(files[i].toPath())) {
                    if (line.startsWith("Run: ") && name == null) name = line.substring(5).trim();
                    else if (line.trim().startsWith("Description: ")) description = line.trim().substring(13);
                }
            } catch (java.io.IOException e) {
                continue;
            }
            runs.put(name != null ? name : files[i].getName().replace(".run", ""), description);
        }
        return runs;
    }
    /** Each element of the project's basin files: type, name, canvas x, y, from canvas x, y, description. */
    public List<String[]> getBasinElements() {
        List<String[]> elements = new ArrayList<>();
        java.io.File[] files = _dir == null ? null : new java.io.File(dir()).listFiles((d, n) -> n.endsWith(".basin"));
        List<String> types = java.util.Arrays.asList("Subbasin", "Reach", "Junction", "Reservoir", "Diversion", "Source", "Sink");
        String[] keys = {"Canvas X:", "Canvas Y:", "From Canvas X:", "From Canvas Y:", "Description:"};
        for (int i = 0; files != null && i < files.length; i++) {
            String[] e = null;
            try {
                for (String line : java.nio.file.Files.readAllLines(files[i].toPath())) {
                    String t = line.trim();
                    int colon = t.indexOf(": ");
                    if (e == null && colon > 0 && types.contains(t.substring(0, colon))) {
                        e = new String[] {t.substring(0, colon), t.substring(colon + 2).trim(), null, null, null, null, ""};
                    } else if (e != null && t.equals("End:")) {
                        if (e[2] != null && e[3] != null) elements.add(e);
                        e = null;
                    } else for (int k = 0; e != null && k < keys.length; k++) {
                        if (t.startsWith(keys[k])) e[k + 2] = t.substring(keys[k].length()).trim();
                    }
                }
            } catch (java.io.IOException ex) {
                continue;
            }
        }
        return elements;
    }
    public String getCurrentProjectName() { return _name; }
    public Integer saveAll() { return 0; }
    public Boolean needToCompute(hec2.wat.model.ModelAlternative a0, hec.heclib.util.HecTime a1) { return true; }
    public List getDataLocations(hec2.wat.model.ModelAlternative a0, Integer a1) { return new ArrayList(); }
    public String getVersion() { return "3.5"; }
    public void addMap(String a0) {}
    public void removeMap(String a0) {}
}
