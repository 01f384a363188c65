/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A comparison by its code: 1 =, 2 !=, 3 >, 4 >=, 5 < (the editors' "lt"), 6 <=.
 */
package hec.model;

public class ConditionalOperator {
    private static final java.lang.String[] SYMBOLS = {"", "=", "!=", ">", ">=", "<", "<="};
    private int operator;
    public ConditionalOperator() {}
    public ConditionalOperator(int operatorType) { operator = operatorType; }
    /** whether a comparison result (negative, 0, positive) satisfies the operator */
    public boolean holds(int c) {
        switch (operator) {
            case 1: return c == 0;
            case 2: return c != 0;
            case 3: return c > 0;
            case 4: return c >= 0;
            case 5: return c < 0;
            case 6: return c <= 0;
            default: return false;
        }
    }
    @Override
    public boolean equals(java.lang.Object o) { return o instanceof ConditionalOperator && ((ConditionalOperator) o).operator == operator; }
    @Override
    public int hashCode() { return operator; }
    @Override
    public java.lang.String toString() { return operator > 0 && operator < SYMBOLS.length ? SYMBOLS[operator] : ""; }
}
