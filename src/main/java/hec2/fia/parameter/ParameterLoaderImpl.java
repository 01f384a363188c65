/*
 * Adds one parameter definition, DepthVelocity under id 10000, with square-feet-per-second US
 * units and square-metres-per-second SI units, to a list supplied by the caller; it always
 * validates and always reports itself disabled.
 */
package hec2.fia.parameter;

import java.util.List;

import mil.peldaren.usace.hec.metadata.resourceservices.ParameterDefinition;
import mil.peldaren.usace.hec.metadata.resourceservices.ParameterLoader;

public class ParameterLoaderImpl implements ParameterLoader{
	public static final int DEPTH_VELOCITY = 10000;

	@Override
	public void addParameterDefinitions(List<ParameterDefinition> parameterDefinitions) {
		String usUnits = "ft\u00B2/s";
		String siUnits = "m\u00B2/s";
		// The arguments keep the SI-then-US order in which the unit strings are declared above.
		ParameterDefinition pdf = new ParameterDefinition(this.getLoaderName(), DEPTH_VELOCITY, "DepthVelocity", "", siUnits, usUnits);
		parameterDefinitions.add(pdf);
	}

	@Override
	public void setEnabled(boolean enabled) {
		
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public int getOverwritePriority() {
		return 1000000000;
	}

	@Override
	public String getLoaderName() {
		return "FIA Parameter Loader";
	}

}
