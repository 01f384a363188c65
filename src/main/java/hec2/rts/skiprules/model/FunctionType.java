package hec2.rts.skiprules.model;

import hec2.rts.skiprules.client.SkipRulesI18n;

/**
 * Enumeration of the specific function types available from the expression
 * tree.
 * 
 */
public enum FunctionType {

    /**
     * The string representation of the MIN operator.
     */
    MIN {
        @Override
        public String toString() {
            return SkipRulesI18n.getI18n( "OperatorPanel.Text.Min" ).getText();
        }
    },
    /**
     * The string representation of the MAX operator.
     */
    MAX {
        @Override
        public String toString() {
            return SkipRulesI18n.getI18n( "OperatorPanel.Text.Max" ).getText();
        }
    },
    /**
     * The string representation of the AVE operator.
     */
    AVE {
        @Override
        public String toString() {
            return SkipRulesI18n.getI18n( "OperatorPanel.Text.Ave" ).getText();
        }
    }
}
