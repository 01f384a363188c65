/*
 * Turns skip-rule expression text into a flat list of operators and evaluates that list to one
 * number. parse scans the text left to right, adding one operator per token it recognises and
 * counting open levels, so that unclosed functions, lookups and time-window operators get closing
 * parens appended. evaluate walks the list right to left with two stacks of equal height, a value
 * and a pending-plus flag for each nesting level, which the private evaluate and setOrAdd helpers
 * pop and push. Errors are reported through the SkipRulesContainer and make evaluate return null.
 */
package hec2.rts.skiprules.model;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.editors.ClosingParenOperator;

import java.util.ArrayList;
import java.util.List;

public class ExpressionTable {

    /**
     * Tokens in text order; a null entry marks an unset or unrecognised slot and is written back
     * as the ** Not Set ** marker.
     */
    private List<AbstractExpressionOperator> _operators;

    public ExpressionTable() {
        this._operators = new ArrayList<AbstractExpressionOperator>();
    }

    public ExpressionTable( final String expressionText ) {
        this();
        this.parse( expressionText );
    }

    public List<AbstractExpressionOperator> getOperators() {
        return this._operators;
    }

    public int size() {
        return this._operators.size();
    }

    public void clear() {
        this._operators.clear();
    }

    public AbstractExpressionOperator get( final int idx ) {
        if ( ( idx < 0 ) || ( idx >= this.size() ) ) {
            return null;
        }
        return this._operators.get( idx );
    }

    public void add( final AbstractExpressionOperator operator ) {
        this._operators.add( operator );
    }

    public void add( final int idx, final AbstractExpressionOperator operator ) {
        this._operators.add( idx, operator );
    }

    public void set( final int idx, final AbstractExpressionOperator operator ) {
        this._operators.set( idx, operator );
    }

    public void remove( final int idx ) {
        if ( ( idx < 0 ) || ( idx > ( this.size() - 1 ) ) ) {
            return;
        }
        this.get( idx );
        this._operators.remove( idx );
    }

    public boolean isEmpty() {
        return ( ( this._operators == null ) || this._operators.isEmpty() );
    }

    /**
     * Replaces the current contents. Each pass consumes one token from the front of the remaining
     * text, and depth counts openings not yet matched by a ')'.
     */
    public void parse( String dataToParse ) {
        this.clear();

        int depth = 0;
        while ( ( dataToParse != null ) && !dataToParse.isEmpty() ) {
            // After a null marker the same pass still tests the rest of the text against the token
            // kinds below, unless nothing remains.
            if ( AbstractExpressionOperator.isNullExpression( dataToParse ) ) {
                this.add( null );
                dataToParse = dataToParse.substring( "** Not Set **".length() );
                if ( ( dataToParse == null ) || dataToParse.isEmpty() ) {
                    break;
                }
            }
            if ( PlusOperator.isPlusExpression( dataToParse ) ) {
                this.add( new PlusOperator() );
                dataToParse = dataToParse.substring( "+".length() );
            } else if ( ClosingParenOperator.isCloseParen( dataToParse ) ) {
                // A ')' with no open level is consumed but not stored, so a second ')' after a
                // single function opening is dropped.
                if ( depth > 0 ) {
                    this.add( new ClosingParenOperator() );
                    --depth;
                }
                dataToParse = dataToParse.substring( ")".length() );
            } else if ( FunctionOperator.isFunctionOperator( dataToParse ) ) {
                // Stores the text before '(' as the name and resumes just after '(' so the
                // argument is read as the following tokens.
                final int idxOpen = dataToParse.indexOf( "(" );
                this.add( new FunctionOperator( dataToParse.substring( 0, idxOpen ) ) );
                ++depth;
                dataToParse = dataToParse.substring( idxOpen + "(".length() );
            } else if ( TableLookupOperator.isLookupOperator( dataToParse ) ) {
                final int idxOpen = dataToParse.indexOf( "(" );
                // idxTablePrefix is the position of an '@' directly after '(', or -1, and idxTable
                // is where the table name starts.
                int idxTablePrefix = dataToParse.startsWith( "@", idxOpen + "(".length() ) ? idxOpen + "(".length() : -1;
                int idxTable = idxTablePrefix + "@".length();
                if ( idxTablePrefix < 0 ) {
                    // need to set table index to just after the open paren for
                    // next step to work
                    idxTable = idxTablePrefix = idxOpen + "(".length();
                }
                int idxParamPrefix = dataToParse.indexOf( ";", idxTable );
                int idxParam = idxParamPrefix + ";".length();
                // With "(@T1;" the name is T1 and parsing resumes after ';'. Without '@', a ';'
                // not directly after '(' empties the name and resumes right after '(', so "(T1;"
                // is read again from "T1;". With '@' but no ';', the name is also empty and
                // parsing resumes after the '@'.
                if ( ( idxParamPrefix < 0 ) || ( ( idxTablePrefix == idxTable ) && ( idxParamPrefix != idxTable ) ) ) {
                    // need to set param index to just after the table prefix
                    // for next step to work
                    idxParamPrefix = idxTable;
                    idxParam = idxTable;
                }
                this.add( new TableLookupOperator( dataToParse.substring( idxTable, idxParamPrefix ) ) );
                ++depth;
                dataToParse = dataToParse.substring( idxParam );
            } else if ( TsTimeWindowOperator.isTsTimeWindowOperator( dataToParse ) ) {
                // The recognised prefix is split into two parts; if the split fails the prefix is
                // still consumed, but no operator is stored and depth is unchanged.
                final String tsPart = TsTimeWindowOperator.parseTsTimeWindow( dataToParse );
                if ( ( tsPart != null ) && !tsPart.isEmpty() ) {
                    final String[] parts = TsTimeWindowOperator.parseIntoParts( tsPart );
                    if ( parts != null ) {
                        final TsTimeWindowOperator tsToperator = new TsTimeWindowOperator( parts[0], parts[1] );
                        this.add( tsToperator );
                        ++depth;
                    }
                    dataToParse = dataToParse.substring( tsPart.length() );
                }
            } else {
                // A scalar is tried before a time-series reference, and whichever returns a
                // non-empty prefix is stored and that many characters are consumed.
                final String s = ScalarOperator.parseScalarValue( dataToParse );
                if ( !s.isEmpty() ) {
                    this.add( new ScalarOperator( s ) );
                    dataToParse = dataToParse.substring( s.length() );
                } else {
                    final String ts = TimeSeriesOperator.parseTimeSeriesValue( dataToParse );
                    if ( !ts.isEmpty() ) {
                        this.add( new TimeSeriesOperator( ts ) );
                        dataToParse = dataToParse.substring( ts.length() );
                    } else {
                        // none matched -- add a null element
                        this.add( null );
                        // Text that matches nothing ends the scan, so everything after it is left
                        // out and a single null slot marks it.
                        dataToParse = "";
                    }
                }
            }
        }
        // there may not be enough closing parens for the opening ones, so check
        while ( depth > 0 ) {
            this.add( new ClosingParenOperator() );
            --depth;
        }
    }

    @Override
    public String toString() {
        // Joins the text of each operator, writing null slots as the marker, in the form that
        // parse reads.
        String expText = "";
        final int size = this.size();
        for ( int idx = 0; idx < size; ++idx ) {
            final AbstractExpressionOperator oper = this.get( idx );
            if ( oper == null ) {
                expText = expText + "** Not Set **";
            } else {
                expText = expText + oper.toString();
            }
        }
        return expText;
    }

    /**
     * Going right to left, each operand meets the value already built to its right. For the list
     * MAX(, a series, ), +, scalar 5: 5 fills the base level, + flags it, ) opens a level, the
     * series fills it, and MAX pops it; with a maximum of 7 the pending + on the base level gives
     * 12.
     */
    public Double evaluate( final ForecastRun run, final SkipRulesContainer src, final SkipRuleTable srt ) {
        // use List<Object> to hold depth evaluation because there may be null
        // or TS elements
        final List<Object> depthEvaluation = new ArrayList<Object>();
        final List<Boolean> plusPending = new ArrayList<Boolean>();

        int operIdx = this.size() - 1;

        // initial null evalution and no pending plus
        ExpressionTable.pushValue( depthEvaluation, null );
        // A base level exists before the walk, so the first operand has a slot to replace and the
        // result ends there.
        ExpressionTable.pushPlus( plusPending, false );

        while ( operIdx >= 0 ) {
            final AbstractExpressionOperator oper = this.get( operIdx );
            if ( oper instanceof ScalarOperator ) {
                final Double scalar = ( ( ScalarOperator )oper ).evaluate( run, src, srt );
                if ( !this.setOrAddScalar( src, scalar, depthEvaluation, plusPending ) ) {
                    src.addComputeErrorMessage( "Expression evaluate error adding scalars" );
                    return null;
                }
            } else if ( oper instanceof TimeSeriesOperator ) {
                final TimeSeriesContainer ts = ( ( TimeSeriesOperator )oper ).evaluate( run, src, srt );
                if ( !this.setOrAddTS( src, ts, depthEvaluation, plusPending ) ) {
                    src.addComputeErrorMessage( "Expression evaluate error adding timeseries" );
                    return null;
                }
            } else if ( oper instanceof PlusOperator ) {
                // A '+' only flags the current level; the sum is formed when the next operand to
                // its left is stored.
                ExpressionTable.setPlus( plusPending, true );
            } else if ( oper instanceof ClosingParenOperator ) {
                // Going right to left, a ')' is met before its opening operator, so it starts the
                // nested level that the operator later pops.
                ExpressionTable.pushValue( depthEvaluation, null );
                ExpressionTable.pushPlus( plusPending, false );
            } else if ( oper instanceof FunctionOperator ) {
                final FunctionOperator funct = ( FunctionOperator )oper;
                if ( !this.evaluateFunction( run, src, srt, funct, depthEvaluation, plusPending ) ) {
                    src.addComputeErrorMessage( "Expression error evaluating function " + funct.getFunctionName() );
                    return null;
                }
            } else if ( oper instanceof TableLookupOperator ) {
                final TableLookupOperator lookup = ( TableLookupOperator )oper;
                if ( !this.evaluateLookup( run, src, srt, lookup, depthEvaluation, plusPending ) ) {
                    src.addComputeErrorMessage( "Expression error evaluating lookup" );
                    return null;
                }
            } else if ( oper instanceof TsTimeWindowOperator ) {
                final TsTimeWindowOperator tsOperator = ( TsTimeWindowOperator )oper;
                if ( !this.evaluateTsTimeWindow( run, src, srt, tsOperator, depthEvaluation, plusPending ) ) {
                    src.addComputeErrorMessage( "Expression error evaluating time window operator" );
                    return null;
                }
            } else {
                src.addComputeErrorMessage( "Expression evaluate error: Unrecognized operator." );
                return null;
            }
            operIdx = ExpressionTable.prevOperIdx( operIdx );
        }
        // A level left above the base means a ')' had no opening operator before it in the list.
        if ( depthEvaluation.size() != 1 ) {
            src.addComputeErrorMessage( "Expression evaluate error: Unbalanced parenthesis" );
            return null;
        }
        final Object exp = depthEvaluation.get( 0 );
        // An empty list leaves the base value null, and a bare time series stays a container; both
        // are rejected here, while null slots have already failed above as unrecognised operators.
        if ( !( exp instanceof Double ) ) {
            src.addComputeErrorMessage( "Expression evaluate error: Expression evaluates to non scalar type or null" );
            return null;
        }
        return ( Double )exp;
    }

    private boolean evaluateFunction( final ForecastRun run, final SkipRulesContainer src, final SkipRuleTable srt,
                                      final FunctionOperator funct, final List<Object> depthEvaluation,
                                      final List<Boolean> plusPending ) {
        // Pops the nested level that its ')' opened and drops that level's flag, then stores the
        // number on the enclosing level, where a pending '+' is applied.
        final Object exp = ExpressionTable.popValue( depthEvaluation );
        ExpressionTable.popPlus( plusPending );
        if ( !( exp instanceof TimeSeriesContainer ) ) {
            src.addComputeErrorMessage( "Invalid timeseries parameter to function " + funct.getFunctionName() );
            return false;
        }
        final Double fnResult = funct.evaluate( src, srt, ( TimeSeriesContainer )exp );
        return this.setOrAddScalar( src, fnResult, depthEvaluation, plusPending );
    }

    private boolean evaluateLookup( final ForecastRun run, final SkipRulesContainer src, final SkipRuleTable srt,
                                    final TableLookupOperator lookup, final List<Object> depthEvaluation,
                                    final List<Boolean> plusPending ) {

        final Object exp = ExpressionTable.popValue( depthEvaluation );
        ExpressionTable.popPlus( plusPending );

        // A scalar argument gives a scalar result and a series argument gives a series result,
        // each stored on the enclosing level.
        if ( exp instanceof Double ) {
            final Double luResult = lookup.evaluate( src, srt, ( Double )exp );
            if ( luResult == null ) {
                src.addComputeErrorMessage( "Error evaluating scalar Lookup" );
                return false;
            }
            return this.setOrAddScalar( src, luResult, depthEvaluation, plusPending );
        } else if ( exp instanceof TimeSeriesContainer ) {
            final TimeSeriesContainer luResult = lookup.evaluate( src, srt, ( TimeSeriesContainer )exp );
            if ( luResult == null ) {
                src.addComputeErrorMessage( "Error evaluating timeseries Lookup" );
                return false;
            }
            return this.setOrAddTS( src, luResult, depthEvaluation, plusPending );
        } else {
            src.addComputeErrorMessage( "Invalid parameter to Lookup" );
            return false;
        }
    }

    private boolean evaluateTsTimeWindow( final ForecastRun run, final SkipRulesContainer src, final SkipRuleTable srt,
                                          final TsTimeWindowOperator window, final List<Object> depthEvaluation,
                                          final List<Boolean> plusPending ) {

        final Object exp = ExpressionTable.popValue( depthEvaluation );
        ExpressionTable.popPlus( plusPending );

        // Only a time-series argument is accepted; ModelAltRef splits the current key at its first
        // ':' into program and name before the window is evaluated.
        if ( exp instanceof TimeSeriesContainer ) {

            // reset the model alt ref to the current key
            window.setModelAltRef( new ModelAltRef( src.getCurrentKey() ) );

            final TimeSeriesContainer luResult = window.evaluate( run, src, srt, ( TimeSeriesContainer )exp );

            if ( luResult == null ) {
                src.addComputeErrorMessage( "Error evaluating ts time window expression operator" );
                return false;
            }
            return this.setOrAddTS( src, luResult, depthEvaluation, plusPending );
        }

        src.addComputeErrorMessage( "Invalid parameter to ts time window expression operator" );
        return false;

    }

    /**
     * The popped value is the result built to the right. With '+' pending both values must be
     * numbers and their sum is stored, so 3 with a pending 4 gives 7; otherwise the popped value
     * is replaced, so adjacent 3 and 5 with no '+' give 3. The flag is reset to false.
     */
    private boolean setOrAddScalar( final SkipRulesContainer src, Double scalar, final List<Object> depthEvaluation,
                                    final List<Boolean> plusPending ) {
        final Object expRHS = ExpressionTable.popValue( depthEvaluation );
        final boolean isAdding = ExpressionTable.popPlus( plusPending );
        if ( isAdding ) {
            if ( !( expRHS instanceof Double ) ) {
                src.addComputeErrorMessage( "Expression adding error: RHS is undefined or not scalar" );
                return false;
            }
            if ( scalar == null ) {
                src.addComputeErrorMessage( "Expression adding error: LHS is undefined" );
                return false;
            }
            scalar = new Double( scalar.doubleValue() + ( ( Double )expRHS ).doubleValue() );
        }
        ExpressionTable.pushValue( depthEvaluation, scalar );
        ExpressionTable.pushPlus( plusPending, false );
        return true;
    }

    /**
     * Works as setOrAddScalar does, for series: a pending '+' needs a popped series, and
     * TimeSeriesMath adds the two; a math failure stops evaluation.
     */
    private boolean setOrAddTS( final SkipRulesContainer src, TimeSeriesContainer tsc,
                                final List<Object> depthEvaluation, final List<Boolean> plusPending ) {
        final Object expRHS = ExpressionTable.popValue( depthEvaluation );
        final boolean isAdding = ExpressionTable.popPlus( plusPending );
        if ( isAdding ) {
            if ( !( expRHS instanceof TimeSeriesContainer ) ) {
                src.addComputeErrorMessage( "Expression adding error: RHS is undefined or not a timeseries" );
                return false;
            }
            try {
                TimeSeriesMath tsm = new TimeSeriesMath( tsc );
                tsm = ( TimeSeriesMath )tsm.add( new TimeSeriesMath( ( TimeSeriesContainer )expRHS ) );
                if ( tsm == null ) {
                    src.addComputeErrorMessage( "Error adding timeseries" );
                    return false;
                }
                tsc = tsm.getContainer();
            } catch ( final HecMathException e ) {
                src.addComputeErrorMessage( "Expression adding timeseries failed" );
                e.printStackTrace();
                return false;
            }
        }
        ExpressionTable.pushValue( depthEvaluation, tsc );
        ExpressionTable.pushPlus( plusPending, false );
        return true;
    }

    /**
     * Every push or pop of a value is paired with one of a flag, so the two stacks stay the same
     * height.
     */
    private static boolean pushValue( final List<Object> depthEvaluation, final Object value ) {
        return depthEvaluation.add( value );
    }

    private static boolean pushPlus( final List<Boolean> plusPending, final boolean isPlusPending ) {
        return plusPending.add( Boolean.valueOf( isPlusPending ) );
    }

    @SuppressWarnings( "unused" )
    private static Object peekValue( final List<Object> depthEvaluation ) {
        final int depth = depthEvaluation.size();
        if ( depth <= 0 ) {
            return null;
        }
        return depthEvaluation.get( depth - 1 );
    }

    @SuppressWarnings( "unused" )
    private static boolean peekPlus( final List<Boolean> plusPending ) {
        final int depth = plusPending.size();
        if ( depth <= 0 ) {
            return false;
        }
        return plusPending.get( depth - 1 ).booleanValue();
    }

    private static void setPlus( final List<Boolean> plusPending, final boolean isPlusPending ) {
        final int depth = plusPending.size();
        if ( depth < 1 ) {
            return;
        }
        plusPending.set( depth - 1, isPlusPending );
    }

    /**
     * An empty stack gives null, or false for flags, instead of throwing, so a missing operand
     * fails the caller's type check.
     */
    private static Object popValue( final List<Object> depthEvaluation ) {
        final int depth = depthEvaluation.size();
        if ( depth <= 0 ) {
            return null;
        }
        return depthEvaluation.remove( depth - 1 );
    }

    private static boolean popPlus( final List<Boolean> plusPending ) {
        final int depth = plusPending.size();
        if ( depth <= 0 ) {
            return false;
        }
        return plusPending.remove( depth - 1 ).booleanValue();
    }

    private static int prevOperIdx( final int idx ) {
        return idx - 1;
    }
}
