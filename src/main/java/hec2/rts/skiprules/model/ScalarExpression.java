/*
 * An abstract scalar expression that can be cleared, parsed from text and written back to text.
 */
package hec2.rts.skiprules.model;

public abstract class ScalarExpression implements Cloneable {
  public abstract void clear();
  public abstract void parse(String dataToParse);
  public abstract String toString();
}
