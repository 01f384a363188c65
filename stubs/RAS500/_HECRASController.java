/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair; a new
 * plan for a run is made with no errors.
 */
package RAS500;

public class _HECRASController {
    public _HECRASController() {}
    public java.lang.String wcf_InputDataLocations_Get(java.lang.String[] a0, java.lang.String[] a1) { return null; }
    public java.lang.String wcf_InputDataLocations_Set(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2) { return null; }
    public java.lang.String wcf_OutputDataLocations(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2, java.lang.String[] a3) { return null; }
    public java.lang.String wcf_CreateNewPlan(java.lang.String[] a0) { return "<RASPlanInformation><PlanData><Errors/></PlanData></RASPlanInformation>"; }
    public java.lang.String plan_GetFilename(java.lang.String[] a0) { return null; }
}
