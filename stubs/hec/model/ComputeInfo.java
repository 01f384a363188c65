/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class ComputeInfo {
    public java.lang.Object altname;
    public java.lang.Object modelRef;
    public java.lang.Object doCompute;
    public java.lang.Object forecastpath;
    public java.lang.Object modelAltComputeTime;
    public java.lang.Object modelAltname;
    public hec.model.RunTimeWindow runTimeWindow;
    public java.lang.Object additionalOptions;
    public java.lang.Object variant;
    public java.lang.Object uiWrapper;
    public java.lang.Object altIndex;
    public java.lang.Object user;
    public java.lang.Object clientDisplay;
    public java.lang.Object modelPosition;
    public java.lang.Object programName;
    public java.lang.Object nameMultiplier;
    public java.lang.Object inputPosition;
    public java.lang.Object computeType;
    public java.lang.Object outputDSSFileName;
    public ComputeInfo() {}
    public void print() {}
}
