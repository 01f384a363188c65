package hec2.boundaries.ui.calculator.functions;

// Written from its callers only so that they compile: no job reaches them.
public class FunctionFieldCalculatorPanel {
    /**
     * Holds no state and is not a Swing component.
     */
    public FunctionFieldCalculatorPanel() {}
}
