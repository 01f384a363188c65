/*
 * An addition operator: it writes "+", has no parentheses and no data to parse. isPlusExpression
 * checks for a leading plus and treats null as false.
 */
package hec2.rts.skiprules.model;

public class PlusOperator extends AbstractExpressionOperator {

  public PlusOperator() {
  }

  public String toString() {
    return "+";
  }

  public boolean hasClosingParen() {
    return false;
  }

  public boolean hasOpeningParen() {
    return false;
  }

  public void parse(String dataToParse) {
    // Do nothing.
  }

  public static boolean isPlusExpression(String dataToParse) {
    return dataToParse == null ? false : dataToParse.startsWith("+");
  }

}
