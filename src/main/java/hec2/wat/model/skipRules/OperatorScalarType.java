package hec2.wat.model.skipRules;

import hec2.wat.util.WatI18n;

/**
 * Kinds of scalar operand; toString gives the localized label, not the stored value.
 */
public enum OperatorScalarType
{
    /*
     * Constant scalar type represents a constant value
     */
    CONSTANT ()
    {
        @Override
        public String toString()
        {
            return WatI18n.getI18n("ScalarExpressionPanel.Text.Constant").getText();
        }
    },
    /*
     * Variable from model scalar type represents a variable from a model alternative
     */
    VARIABLE_FROM_MODEL ()
    {
        @Override
        public String toString()
        {
            return WatI18n.getI18n("ScalarExpressionPanel.Text.FromModel").getText();
        }
    }
}
