/*
 * Plus operator in a skip-rule expression: it prints as "+", has no parentheses of its own and
 * carries no data, so parse ignores its input.
 */
package hec2.wat.model.skipRules;

public class PlusOperator extends AbstractExpressionOperator
{
    @Override
    public String toString()
    {
        return "+";
    }

    @Override
    public boolean hasOpeningParen()
    {
        return false;
    }

    @Override
    public boolean hasClosingParen()
    {
        return false;
    }
    
    @Override
    public void parse(String dataToParse)
    {
        // doing nothing
    }

    /**
     * True only for non-null text whose first character is "+"; null and empty text give false.
     */
    public static boolean isPlusExpression(String dataToParse)
    {
        if(dataToParse == null)
        {
            return false;
        }
        return dataToParse.startsWith("+");
    }
}
