/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.hecmath;

public class DataSetResults {
    public DataSetResults() {}
    public hec.hecmath.DataSetResults.ResultsType getResultSType() { return null; }
    public java.util.List getMissingDatasetPathsLIST() { return null; }
    public java.util.List getDifferentLengthPathsLIST() { return null; }
    public java.util.List getOutOfTolPathsLIST() { return null; }
    public java.lang.Object getPathsCompared() { return null; }

    public static class ResultsType {
        public ResultsType() {}
    }
}
