/*
 * Comparison rule entry whose type label is a closing parenthesis.
 */
package hec2.rts.skiprules.model;

public class ClosePTableEntry
    extends ComparisonRuleTableEntry
{
    public ClosePTableEntry()
    {
    }

     @Override
   public String getEntryType()
   {
       return ")";
   }

}
