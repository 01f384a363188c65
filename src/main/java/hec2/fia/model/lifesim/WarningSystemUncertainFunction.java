/*
 * Turns a table of per-point distribution parameters into one fixed curve by taking the same
 * probability, sample, from each point's inverse CDF. Row 0 holds x, row 1 the mean or peak, and
 * rows 2 and 3 the spread or bounds, read according to the chosen distribution. Each result is
 * clamped to 0–100 and wrapped in a SimpleFunction, which all later calls go through.
 */
package hec2.fia.model.lifesim;

import hec2.fia.model.errordistribution.ErrorDistributionType;

import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

public class WarningSystemUncertainFunction implements Function
{

	/**
	 * Built once in the constructor and never replaced.
	 */
	Function f = null;

	public WarningSystemUncertainFunction(double[][] function, String errorDistributionType, double sample)
	{
		int errorType = ErrorDistributionType.getErrorDistributionType(errorDistributionType);
		double[][] computedFunction = new double[2][function[0].length];

		switch (errorType)
		{
			case 0:
				// Shares the caller's array, so the clamp below writes into it directly.
				computedFunction = function;
				break;

			case 1:
				NormalDist normDistr = new NormalDist();
				for (int i = 0; i < function[0].length; i++)
				{
					computedFunction[0][i] = function[0][i];
					normDistr.setMean(function[1][i]);
					normDistr.setStdv(function[2][i]);
					computedFunction[1][i] = normDistr.invCDF(sample);
				}
				break;

			case 2:
				LogNormalDist logNormDistr = new LogNormalDist();
				for (int i = 0; i < function[0].length; i++)
				{

					computedFunction[0][i] = function[0][i];
					// Rows 1 and 2 are the mean and standard deviation of the logarithm.
					logNormDistr.setMeanOfLn(function[1][i]);
					logNormDistr.setStdvOfLn(function[2][i]);
					computedFunction[1][i] = logNormDistr.invCDF(sample);
				}
				break;

			case 3:
				TriangDist triangDist = new TriangDist();
				for (int i = 0; i < function[0].length; i++)
				{
					computedFunction[0][i] = function[0][i];
					triangDist.setPeak(function[1][i]);
					triangDist.setLeft(function[2][i]);
					triangDist.setRight(function[3][i]);
					computedFunction[1][i] = triangDist.invCDF(sample);
				}
				break;
			case 4:
				UnifDist uniformDistribution = new UnifDist();
				for (int i = 0; i < function[0].length; i++)
				{
					computedFunction[0][i] = function[0][i];
					// The uniform case reads only the bounds in rows 2 and 3 and ignores row 1.
					uniformDistribution.setLeft(function[2][i]);
					uniformDistribution.setRight(function[3][i]);
					computedFunction[1][i] = uniformDistribution.invCDF(sample);
				}
				break;
		}

		for (int i = 0; i < computedFunction[1].length; i++)
		{
			// Keeps each value a valid percentage, e.g. 104 becomes 100 and -3 becomes 0.
			computedFunction[1][i] = Math.max(0, Math.min(100, computedFunction[1][i]));
		}
		f = new SimpleFunction(computedFunction);
	}

	private class SimpleFunction extends AbstractFunction
	{
		SimpleFunction(double[][] function)
		{
			mFunction = function;
		}
	}

	public double getValue(double fParam)
	{
		return f.getValue(fParam);
	}

	public double[][] getFunction()
	{
		return f.getFunction();
	}
}
