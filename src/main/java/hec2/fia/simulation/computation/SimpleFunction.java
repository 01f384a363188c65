/*
 * Wraps a given two-dimensional array as an AbstractFunction by storing the array reference
 * directly.
 */
package hec2.fia.simulation.computation;

import hec2.fia.model.lifesim.AbstractFunction;

public class SimpleFunction extends AbstractFunction {

	private static final long serialVersionUID = 1L;

	public SimpleFunction(double[][] function) {
		super();
		this.mFunction = function;
	}

}
