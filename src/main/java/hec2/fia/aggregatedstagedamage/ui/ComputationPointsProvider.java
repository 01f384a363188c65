/*
 * Source of named computation points, each exposing its computation point names and an associated
 * file.
 */
package hec2.fia.aggregatedstagedamage.ui;

import com.rma.io.RmaFile;

import java.util.List;

public interface ComputationPointsProvider
	{
	List<ComputationPoint> getComputationPoints();

	public interface ComputationPoint
		{
		String getName();

		List<String> getComputationPointNames();

		RmaFile getFile();
		}
	}
