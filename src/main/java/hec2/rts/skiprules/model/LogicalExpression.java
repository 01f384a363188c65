/*
 * Base of logical rule expressions that evaluate to a Boolean for a forecast run. The static
 * factory chooses the concrete kind from the text: a leading "Skipped_Model " builds a
 * SkippedModelExpression, and anything else, null included, builds a ComparisonExpression.
 * Subclasses supply clear, parse, toString and evaluate.
 */
package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

public abstract class LogicalExpression implements Cloneable {

    /**
     * The trailing space is part of the prefix, so "Skipped_Model" alone is parsed as a
     * comparison.
     */
    public final static String SkippedHeading = "Skipped_Model ";

    // ******************************************************************* //
    // Static Methods

    /**
     * Return whether the argument corresponds to model based logical expression
     * 
     * @param dataToParse
     * @return True if the argument corresponds to model based logical
     *         expression, false otherwise
     */
    private static boolean isSkippedExpression( final String dataToParse ) {
        return ( dataToParse == null ) ? false : dataToParse.startsWith( LogicalExpression.SkippedHeading );
    }

    public static LogicalExpression getParsedExpression( final String dataToParse ) {
        if ( LogicalExpression.isSkippedExpression( dataToParse ) ) {
            return new SkippedModelExpression( dataToParse );
        } else {
            return new ComparisonExpression( dataToParse );
        }
    }

    /**
     * True only for a ComparisonExpression whose two sides are each null or the ** Not Set **
     * marker; a null argument or a skipped-model expression gives false.
     */
    public static boolean isEmptyLogicalExpression( final LogicalExpression logicalExp ) {
        if ( !( logicalExp instanceof ComparisonExpression ) ) {
            return false;
        }
        final ComparisonExpression compExp = ( ComparisonExpression )logicalExp;
        final String lhs = compExp.getLHS();
        final String rhs = compExp.getRHS();
        if ( !( ( lhs == null ) || "** Not Set **".equals( lhs ) )
            || !( ( rhs == null ) || "** Not Set **".equals( rhs ) ) ) {
            return false;
        } else {
            return true;
        }
    }

    // ******************************************************************* //
    // Construction

    public abstract void clear();

    public abstract void parse( final String dataToParse );

    // ******************************************************************* //
    // Evaluation

    @Override
    public abstract String toString();

    public abstract Boolean evaluate( final ForecastRun run, final SkipRulesContainer src, final SkipRuleTable srt );

}
