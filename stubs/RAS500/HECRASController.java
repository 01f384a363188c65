/*
 * Stand-in for the HEC-RAS host program's COM controller: a plain stand-in that lets the
 * project's code run. The controller is valid once made and keeps the project file opened or
 * made through it (a new project's file is made empty); its plans are the *.pNN files beside that
 * file, named by their "Plan Title=" line as WAT's RAS folder scanner reads them; a plan is made current while a project is open; a plan compute tells its listeners it ran and completed and gives results with
 * no errors; the other members return defaults (0, false, null).
 */
package RAS500;

public class HECRASController extends RAS500._HECRASController {
    private java.lang.String _project;
    private final java.util.List<RAS500.__HECRASController> _listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public HECRASController() {}
    public int schematic_ReachCount() { return 0; }
    public int schematic_ReachPointCount() { return 0; }
    public void schematic_ReachPoints(com.inzoom.comjni.SafeArray[] a0, com.inzoom.comjni.SafeArray[] a1, com.inzoom.comjni.SafeArray[] a2, com.inzoom.comjni.SafeArray[] a3, com.inzoom.comjni.SafeArray[] a4, com.inzoom.comjni.SafeArray[] a5) {}
    public int schematic_XSCount() { return 0; }
    public int schematic_XSPointCount() { return 0; }
    public void schematic_XSPoints(com.inzoom.comjni.SafeArray[] a0, com.inzoom.comjni.SafeArray[] a1, com.inzoom.comjni.SafeArray[] a2, com.inzoom.comjni.SafeArray[] a3, com.inzoom.comjni.SafeArray[] a4, com.inzoom.comjni.SafeArray[] a5) {}
    public java.lang.String plan_GetFilename(java.lang.String[] planName) {
        java.lang.String[] titles = planTitles();
        for (int i = 0; i < titles.length; i += 2) {
            if (titles[i].equals(planName[0])) return titles[i + 1];
        }
        return null;
    }
    /** Title and path of each plan file beside the open project file. */
    private java.lang.String[] planTitles() {
        java.util.List<java.lang.String> l = new java.util.ArrayList<>();
        java.io.File[] files = _project == null ? null : new java.io.File(_project.replace('\\', '/')).getAbsoluteFile().getParentFile()
            .listFiles((d, n) -> n.matches(".*\\.p[0-9][1-9]$"));
        java.util.Arrays.sort(files == null ? new java.io.File[0] : files);
        for (int i = 0; files != null && i < files.length; i++) {
            java.lang.String title = files[i].getName().replaceAll("\\.p[0-9]+$", "");
            try {
                for (java.lang.String line : java.nio.file.Files.readAllLines(files[i].toPath())) {
                    if (line.startsWith("Plan Title=")) { title = line.substring(11); break; }
                }
            } catch (java.io.IOException e) {
                continue;
            }
            l.add(title);
            l.add(files[i].getPath());
        }
        return l.toArray(new java.lang.String[0]);
    }
    public void edit_XS(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2) {}
    public boolean wcf_SetOutputPlans(java.lang.String[] a0, java.lang.String[] a1) { return false; }
    public void tablePF(java.lang.String[] a0, java.lang.String[] a1) {}
    public void plotPFGeneral(java.lang.String[] a0, java.lang.String[] a1) {}
    public void plotHydraulicTables(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2) {}
    public void tableXS(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2) {}
    public void plotRatingCurve(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2) {}
    public void plotPF(java.lang.String[] a0, java.lang.String[] a1) {}
    public void plotXS(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2) {}
    public void plotStageFlow(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2) {}
    public void plotXYZ(java.lang.String[] a0, java.lang.String[] a1) {}
    /**
     * Writes nothing, unlike HEC-RAS, which saves the open project.
     */
    public void project_Save() {}
    public boolean planOutput_SetCurrent(java.lang.String[] a0) { return false; }
    public java.lang.String currentPlanFile() { return null; }
    /**
     * Returns true whenever a project is open and changes nothing, unlike HEC-RAS, which makes the
     * named plan current; the name is not checked and currentPlanFile stays null.
     */
    public boolean plan_SetCurrent(java.lang.String[] a0) { return _project != null; }
    public void project_New(java.lang.String[] a0, java.lang.String[] projectFile) {
        _project = projectFile[0];
        java.io.File f = new java.io.File(_project.replace('\\', '/'));
        try {
            f.getAbsoluteFile().getParentFile().mkdirs();
            f.createNewFile();
        } catch (java.io.IOException e) {
            _project = null;
        }
    }
    /**
     * Only the path is kept, with no check that the file exists, unlike HEC-RAS, which loads the
     * project.
     */
    public void project_Open(java.lang.String projectFile) { _project = projectFile; }
    public java.lang.String project_Current() { return _project; }
    public void showRas() {}
    public void add__HECRASControllerListener(RAS500.__HECRASController listener) { _listeners.add(listener); }
    public void compute_HideComputationWindow() {}
    /**
     * No computation runs, unlike HEC-RAS, which computes the named plan; the name is ignored,
     * each listener gets one message and a completion event, and the same empty result element
     * always comes back.
     */
    public java.lang.String wcf_ComputePlan(java.lang.String[] a0) {
        for (RAS500.__HECRASController l : _listeners) {
            l.computeMessageEvent("HEC-RAS stand-in: plan computed");
            l.computeComplete();
        }
        return "<ComputeResults/>";
    }
    public void remove__HECRASControllerListener(RAS500.__HECRASController listener) { _listeners.remove(listener); }
    public void compute_ShowComputationWindow() {}
    public void quitRas() {}
    public void release() {}
    public void plan_Names(int[] count, com.inzoom.comjni.SafeArray[] planNames, boolean[] a2) {
        java.lang.String[] titles = planTitles();
        java.lang.String[] names = new java.lang.String[titles.length / 2];
        for (int i = 0; i < names.length; i++) names[i] = titles[2 * i];
        count[0] = names.length;
        planNames[0] = new com.inzoom.comjni.SafeArray(names);
    }
    public boolean compute_Cancel() { return false; }
    public void project_SaveAs(java.lang.String[] a0) {}
    public void edit_PlanData() {}
    public void edit_WaterQualityData() {}
    public void edit_SedimentData() {}
    public void edit_UnsteadyFlowData() {}
    public void edit_QuasiUnsteadyFlowData() {}
    public void edit_SteadyFlowData() {}
    public void edit_GeometricData() {}
    public java.lang.String create_WATPlanName(java.lang.String[] a0, java.lang.String[] a1) { return null; }
    public boolean planOutput_IsCurrent(java.lang.String[] a0, boolean[] a1, java.lang.String[] a2) { return false; }
    /**
     * Null here, where HEC-RAS gives its version text.
     */
    public java.lang.String hECRASVersion() { return null; }
    public java.lang.String plan_InformationXML(java.lang.String[] a0) { return null; }
    public java.lang.String currentProjectFile() { return _project; }
    public void showRasMapper() {}
    public java.lang.String plan_BreachesGetXML() { return null; }
    public void vtblCall(int a0, com.inzoom.comjni.Variant[] a1, com.inzoom.util.Guid a2) {}
    public void vtblCall(int a0, com.inzoom.comjni.Variant[] a1) {}
    public boolean isValid() { return true; }
    public void project_Close() { _project = null; }
    public void geometry_Get2DFlowAreas(int[] a0, com.inzoom.comjni.SafeArray[] a1) {}
    public void schematic_D2FlowAreaPolygon(java.lang.String[] a0, int[] a1, com.inzoom.comjni.SafeArray[] a2, com.inzoom.comjni.SafeArray[] a3) {}
    public void geometry_GetStorageAreas(int[] a0, com.inzoom.comjni.SafeArray[] a1) {}
    public void schematic_StorageAreaPolygon(java.lang.String[] a0, int[] a1, com.inzoom.comjni.SafeArray[] a2, com.inzoom.comjni.SafeArray[] a3) {}
}
