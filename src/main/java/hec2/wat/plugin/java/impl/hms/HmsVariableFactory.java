/*
 * Builds HMS output variables, naming each by joining its location and its type with a space, and
 * deriving its parameter id from the type. For example, buildParameterOutputVariable("Reservoir",
 * "Stage") gives a variable named "Reservoir Stage" with the stage id.
 */
package hec2.wat.plugin.java.impl.hms;

import hec.data.Parameter;
import hec.model.OutputVariable;

/**
 * Implements the building of HMS output variables.
 *
 */

public class HmsVariableFactory
{
	protected static OutputVariable buildTsOutputVariable(String tsType, String tsTypeString, String pointName)
	{
		HmsTsOutputVariable variable = new HmsTsOutputVariable();
		variable.setTimeSeriesType(tsType);
		variable.setPointName(pointName);
		variable.setName(pointName + " " + tsTypeString);
		variable.setParamId(getParamId(tsType));
		return variable;		
	}	 
		
	protected static OutputVariable buildParameterOutputVariable(String targetName, String parameterName)
	{
		HmsParameterOutputVariable variable = new HmsParameterOutputVariable();
		variable.setTargetName(targetName);
		variable.setParameterName(parameterName);
		variable.setName(targetName + " " + parameterName);
		variable.setParamId(getParamId(parameterName));
		return variable;
	}

	/**
	 * Matches the lower-cased type name, so "Outflow" and "outflow" both give the flow id; any
	 * name starting with "precip" gives precipitation, and an unrecognised name leaves -1.
	 */
	protected static int getParamId(String typeName)
	{
		int paramId = -1;
		String type = typeName.toLowerCase();
		if (type.equals("outflow"))
			paramId = Parameter.PARAMID_FLOW;
		else if (type.equals("stage"))
			paramId = Parameter.PARAMID_STAGE;
		else if (type.equals("reservoir elevation"))
			paramId = Parameter.PARAMID_STAGE;
		else if (type.startsWith("precip"))
			paramId = Parameter.PARAMID_PRECIP;
		else if (type.equals("initial loss"))
			paramId = Parameter.PARAMID_LOSSDEFICIT;
		else if (type.equals("constant rate"))
			paramId = Parameter.PARAMID_LOSSRATE;
		else if (type.equals("initial discharge"))
			paramId = Parameter.PARAMID_FLOW;
		return paramId;
	}
}
