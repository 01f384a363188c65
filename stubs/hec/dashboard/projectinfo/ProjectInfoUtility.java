/*
 * Stand-in for a library that no package registry serves (dashboard platform): only the members
 * this project calls. getProjectInfo gives the program's project information service.
 */
package hec.dashboard.projectinfo;

public class ProjectInfoUtility {
    public ProjectInfoUtility() {}
    private static hec.dashboard.iface.ProjectInfo _info;
    /** The program's project information, declared as a service (META-INF/services); made once. */
    public static synchronized hec.dashboard.iface.ProjectInfo getProjectInfo() {
        if (_info == null) _info = rma.util.lookup.Lookup.getDefault().lookup(hec.dashboard.iface.ProjectInfo.class);
        return _info;
    }
}
