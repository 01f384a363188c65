/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. How items join: 1 AND, 2 OR.
 */
package hec.model;

public class LogicalOperator {
    private int operator;
    public LogicalOperator() {}
    public LogicalOperator(int operatorType) { operator = operatorType; }
    public int getOperator() { return operator; }
}
