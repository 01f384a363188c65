package hec2.wat.plugin.hs.model;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;

/**
 * Cholesky decomposition of a correlation matrix: the lower-triangular factor L with L*L' = a,
 * which the computes multiply by independent standard normals to make correlated ones.
 */
public class Cholesky
{
	public Cholesky()
	{
	}

	/**
	 * The lower-triangular factor of the symmetric, positive-definite matrix given by its lower
	 * triangle a (row i holds a[i][0..i], as the correlation data build it); the second argument is
	 * the caller's (possibly empty) result array, replaced by the returned one.
	 *
	 * @throws CholeskyException when there is no matrix or it is not positive definite
	 */
	public static double[][] cholesky(double[][] a, double[][] l)
	{
		if (a == null)
		{
			throw new CholeskyException("No correlation matrix");
		}
		int n = a.length;
		if (n == 0)
		{
			// An empty matrix gives an empty factor without running a decomposition.
			return new double[0][];
		}
		double[][] full = new double[n][n];
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j <= i; j++)
			{
				// Only a[i][0..i] is read and mirrored into the upper triangle, so the full matrix
				// is symmetric by construction.
				full[i][j] = a[i][j];
				full[j][i] = a[i][j];
			}
		}
		try
		{
			// false passes the array without copying. A matrix that is not positive definite
			// throws, and is rethrown below as CholeskyException.
			return new CholeskyDecomposition(new Array2DRowRealMatrix(full, false)).getL().getData();
		}
		catch (IllegalArgumentException | org.apache.commons.math3.exception.MathIllegalStateException e)
		{
			throw new CholeskyException(e.getMessage());
		}
	}

	public static class CholeskyException extends RuntimeException
	{
		public CholeskyException()
		{
		}

		public CholeskyException(String message)
		{
			super(message);
		}
	}
}
