/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The output
 * variables of a simulation over its run time window: showScalar shows them in WAT's scalar
 * output viewer (hec2.wat.ui.output.ScalarOutputVariableViewer).
 */
package hec.client;

public class OutputResultsContainer {
    private java.util.List<hec.model.OutputVariable> _variables;
    private hec.model.RunTimeWindow _window;
    public OutputResultsContainer() {}
    public OutputResultsContainer(java.util.List variables, hec.model.RunTimeWindow window) {
        _variables = variables;
        _window = window;
    }
    public void showScalar() {
        new hec2.wat.ui.output.ScalarOutputVariableViewer(_variables, _window, null).setVisible(true);
    }
}
