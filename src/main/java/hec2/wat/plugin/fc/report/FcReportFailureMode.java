/*
 * Holds one sampled failure mode for a structure and writes it as tab-indented report lines. The
 * lines are, in order: the mode with its sampled probability, the breach method, the fragility
 * curve table, the elevation, an optional duration and an optional error. Values arrive through
 * the paired setters after construction, and setCurve must supply a curve before writeReport,
 * since the curve table is always written.
 */
package hec2.wat.plugin.fc.report;

import hec.model.PairedValues;

import hec2.wat.plugin.io.StructureBreachMethods;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collections;

import rma.util.RMAIO;

public class FcReportFailureMode {
	private String _failureMode;

	private double _elevationProbability;
	private double _elevation;
	
	private double _durationProbability;
	private Double _duration = null;
	private StructureBreachMethods _breachMethod;
	private String _error;
	private Double _curveProbability;
	private PairedValues _curve;

	private double _sampledProb;
	
	/**
	 * The name is both the value printed under the header and the toString text; prob is the
	 * probability printed with it.
	 */
	public FcReportFailureMode(String name, double prob, StructureBreachMethods breachMethod) {
		_failureMode = name;
		_sampledProb = prob;
		_breachMethod = breachMethod;
	}

	public void writeReport(BufferedWriter writer) throws IOException{
		writeValue(writer, "Selected Failure Mode:", _sampledProb, _failureMode);
		writer.write("\t\t\t");
		writer.write("Breach Method:"+getBreachMethod().toString());
		writer.newLine();
		
		writeCurve(writer);
		writeValue(writer, "Elevation:", getElevationProbability(), getElevation());
		String value;
		// Duration lines appear only when setDuration gave a non-null value. A negative duration
		// probability writes "Duration:" and the value on one line, with no Probability line.
		if (getDuration() != null) {
			if (getDurationProbability() < 0.) {
				writer.write("\t\t");
				writer.write("Duration:");
				value = RMAIO.setPrecision2(getDuration(), 3);
				writer.write(value);
				writer.newLine();
			}
			else
				writeValue(writer, "Duration:", getDurationProbability(), getDuration());
		}			
		// An empty error string is treated like null and writes nothing.
		if (getError() != null  && getError().length()> 0) {
			writer.write("\t\t");
			writer.write("Error:"+getError());
			writer.newLine();
		}
	}
	
	/**
	 * With a negative curve probability, the table is written at three tabs with no
	 * sampled-probability lines. Otherwise "Sampled Probability" and "Sampled Curve:" come first,
	 * and the table moves to four tabs.
	 */
	private void writeCurve(BufferedWriter writer)  throws IOException{
		String space = "\t";
		writer.write(space + space);
		writer.write("Fragility Curve:");
		writer.newLine();
		// "\t" plus "\t\t" gives three tabs, the same indent the negative case sets again.
		space += space + space;
		if (getCurveProbability() < 0.) {
			space = "\t\t\t";
		}
		else {
			writer.write(space);
			writer.write("Sampled Probability:");
			writer.write(RMAIO.setPrecision2(getCurveProbability(), 3));
			writer.newLine();
			writer.write("\t\t\t");
			writer.write("Sampled Curve:");
			writer.newLine();
			space +="\t";
		}
		writer.write(space);
		writer.write(" Prob      Value");
		writer.newLine();
		String value;
		// Each row prints the y value, then pads so that the x value ends 11 characters later. For
		// example, an x string of length 7 gets 4 spaces.
		for (int i = 0; i < _curve.size(); i++) {
			writer.write(space);
			value = RMAIO.setPrecision2(_curve.getYValue(i), 3);
			writer.write(value);
			String elevString = RMAIO.setPrecision2(_curve.getXValue(i), 3);
			String spacer = String.join("", Collections.nCopies(11-elevString.length(), " "));
			writer.write(spacer);
			writer.write(elevString);
			writer.newLine();
		}
	}
	
	private double getCurveProbability() {
		return _curveProbability;
	}

	private StructureBreachMethods getBreachMethod() {
		return _breachMethod;
	}
	
	public double getDurationProbability() {
		return _durationProbability;
	}

	public Double getDuration() {
		return _duration;
	}

	private void writeValue(BufferedWriter writer, String header, double probability, double value) throws IOException{
		String v = RMAIO.setPrecision2(value, 3);
		writeValue(writer, header, probability, v);
	}
	/**
	 * Writes the header at two tabs, then the Probability and Value lines at three tabs each.
	 */
	private void writeValue(BufferedWriter writer, String header, double probability, String value) throws IOException{
		String space = "\t";
		writer.write(space + space);
		writer.write(header);
		writer.newLine();
		writer.write("\t\t\t");
		writer.write("Probability:"+ RMAIO.setPrecision2(probability, 3));
		writer.newLine();
		writer.write("\t\t\t");
		writer.write("Value:"+ value);
		writer.newLine();
	}
	@Override
	public String toString() {
		return _failureMode;
	}
	public double getElevationProbability() {
		return _elevationProbability;
	}
	public double getElevation() {
		return _elevation;
	}

	public void setElevation(double probability, double elevation) {
		_elevationProbability = probability;
		_elevation = elevation;
	}

	public String getError() {
		return _error;
	}

	public void setError(String error) {
		_error = error;
	}

	public void setDuration(double probability, Double duration) {
		_durationProbability = probability;
		_duration = duration;
	}

	public void setCurve(Double curveProbability, PairedValues curve) {
		_curveProbability = curveProbability;
		_curve = curve;
	}

}
