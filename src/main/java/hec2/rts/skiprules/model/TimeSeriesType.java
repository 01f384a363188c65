/*
 * Names the two sources a time-series operand reads from, a file record or model output, each
 * displayed as a localized label.
 */
package hec2.rts.skiprules.model;

import hec2.rts.skiprules.client.SkipRulesI18n;

public enum TimeSeriesType {
   MODEL_TIME_SERIES{
      public String toString() {
         return SkipRulesI18n.getI18n("TsExpressionPanel.Text.FromModel").getText();
      }
   },
   FILE_TIME_SERIES{
      public String toString() {
         return SkipRulesI18n.getI18n("TsExpressionPanel.Text.FromFile").getText();
      }
   };

}
