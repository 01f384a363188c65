/*
 * Stands for the opening of a MIN, MAX or AVG call in an expression list and reduces a time series
 * to one number. The name defaults to MAX, and parse chooses it by prefix match; toString writes
 * it back with its '(', and evaluate applies the matching TimeSeriesMath reduction.
 */
package hec2.rts.skiprules.model;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

public class FunctionOperator extends AbstractExpressionOperator {

    /**
     * store the name of the function (string)
     */
    private String _functionName;

    /**
     * Construct a function expression
     */
    public FunctionOperator() {
        this._functionName = "MAX";
        this.clear();
    }

    public FunctionOperator( final String functionName ) {
        this();
        this.setFunctionName( functionName );
    }

    public void clear() {
        this.setFunctionName( "MAX" );
    }

    public void setFunctionName( final String functionName ) {
        this._functionName = functionName;
    }

    public String getFunctionName() {
        return this._functionName;
    }

    @Override
    public String toString() {
        return this._functionName.toString() + "(";
    }

    /**
     * The matching ')' is a separate ClosingParenOperator in the list, so this token opens a level
     * but does not close it.
     */
    @Override
    public boolean hasClosingParen() {
        return false;
    }

    @Override
    public boolean hasOpeningParen() {
        return true;
    }

    @Override
    public void parse( final String dataToParse ) {
        this.clear();
        if ( dataToParse == null ) {
            return;
        }
        // Text that starts with none of the three names keeps the cleared MAX.
        if ( dataToParse.startsWith( "MIN(" ) ) {
            this.setFunctionName( "MIN" );
        } else if ( dataToParse.startsWith( "MAX(" ) ) {
            this.setFunctionName( "MAX" );
        } else if ( dataToParse.startsWith( "AVG(" ) ) {
            this.setFunctionName( "AVG" );
        }
    }

    public static boolean isFunctionOperator( final String dataToParse ) {
        return ( dataToParse == null ) ? false
            : ( ( dataToParse.startsWith( "MIN(" ) ) || ( dataToParse.startsWith( "MAX(" ) )
                || ( dataToParse.startsWith( "AVG(" ) ) );
    }

    /**
     * A name other than MIN, MAX or AVG, which the constructor or setFunctionName can set, is
     * reported and gives null, as does a TimeSeriesMath failure.
     */
    public Double evaluate( final SkipRulesContainer src, final SkipRuleTable srt, final TimeSeriesContainer tsc ) {
        try {
            final TimeSeriesMath tsm = new TimeSeriesMath( tsc );
            if ( "MAX".equals( this.getFunctionName() ) ) {
                return tsm.max();
            } else if ( "MIN".equals( this.getFunctionName() ) ) {
                return tsm.min();
            } else if ( "AVG".equals( this.getFunctionName() ) ) {
                return tsm.mean();
            } else {
                src.addComputeErrorMessage( "Undefined function type " + this.getFunctionName() );
            }
        } catch ( final HecMathException e ) {
            src.addComputeErrorMessage( "Error evaluating function " + this.getFunctionName() );
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
