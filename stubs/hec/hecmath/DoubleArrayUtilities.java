/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers.
 */
package hec.hecmath;

public class DoubleArrayUtilities
{
	public DoubleArrayUtilities()
	{
	}

	/**
	 * The y of x by straight-line interpolation in the ascending x array (the end y outside it).
	 */
	public static double interpolatePairedArrays(double x, double[] xs, double[] ys)
	{
		int n = Math.min(xs.length, ys.length);
		if (x <= xs[0])
		{
			return ys[0];
		}
		for (int i = 1; i < n; i++)
		{
			if (x <= xs[i])
			{
				return xs[i] == xs[i - 1] ? ys[i] : ys[i - 1] + (x - xs[i - 1]) / (xs[i] - xs[i - 1]) * (ys[i] - ys[i - 1]);
			}
		}
		return ys[n - 1];
	}
}
