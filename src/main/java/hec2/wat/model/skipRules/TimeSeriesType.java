/*
 * Names the two kinds of time-series operand, from a model or from a file, and each prints as a
 * localized label looked up by key.
 */
package hec2.wat.model.skipRules;

import hec2.wat.util.WatI18n;

public enum TimeSeriesType
{
    MODEL_TIME_SERIES
    {
        @Override
        public String toString()
        {
            return( WatI18n.getI18n( "TsExpressionPanel.Text.FromModel" ).getText() );
        }
    },

    FILE_TIME_SERIES
    {
        @Override
        public String toString()
        {
            return( WatI18n.getI18n( "TsExpressionPanel.Text.FromFile" ).getText() );
        }
    }
}
