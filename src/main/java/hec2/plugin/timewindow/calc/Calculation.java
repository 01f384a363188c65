/*
 * Computes an R from an argument of type A, with public cloning.
 */
package hec2.plugin.timewindow.calc;

public interface Calculation<R, A>
{
	public R calculate(A argument);
	
	public Object clone();
}
