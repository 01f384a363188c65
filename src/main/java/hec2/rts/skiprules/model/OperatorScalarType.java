/*
 * Two kinds of scalar operand, a constant or a model variable, each shown with a localized label
 * looked up by key.
 */
package hec2.rts.skiprules.model;

import hec2.rts.skiprules.client.SkipRulesI18n;

public enum OperatorScalarType {
  CONSTANT {
    public String toString() {
      return SkipRulesI18n.getI18n("ScalarExpressionPanel.Text.Constant").getText();
    }
  },
  VARIABLE_FROM_MODEL {
    public String toString() {
      return SkipRulesI18n.getI18n("ScalarExpressionPanel.Text.FromModel").getText();
    }
  }
}
