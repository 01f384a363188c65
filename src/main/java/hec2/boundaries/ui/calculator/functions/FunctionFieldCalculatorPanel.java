package hec2.boundaries.ui.calculator.functions;

// TODO gap: written from its callers; give it its real behaviour
public class FunctionFieldCalculatorPanel {
    public FunctionFieldCalculatorPanel() {}
}
