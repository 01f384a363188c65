/*
 * Swing panel that keeps an expression text and returns it unchanged. The variable-provider setter
 * does nothing with its argument, and the nested interface's default returns null.
 */
package hec2.boundaries.ui.calculator.report;

// Written from its callers only so that they compile: no job reaches them.
public class CreateConditionalPanel extends javax.swing.JPanel {
    private java.lang.String expressionText;
    public CreateConditionalPanel() {}
    public void setExpressionVariableProvider(hec2.boundaries.ui.calculator.report.ExpressionEditorTextField.DataStoreVariableProvider a0) {}
    public void setExpressionText(java.lang.String expressionText) { this.expressionText = expressionText; }
    public java.lang.String getExpressionText() { return expressionText; }

    public interface ExpressionVariableProvider {
        /**
         * Implementations that do not override this return null rather than an empty array.
         */
        public default java.lang.String[] getVariables() { return null; }
    }
}
