/*
 * Reports every output variable of this DSS-based type as scalar.
 */
package hec2.wat.plugin.hs.hs1.command;

import hec2.wat.model.tracking.DssOutputVariableImpl;

public class HsOutputVariableImpl extends DssOutputVariableImpl {

	@Override
	public boolean isScalarVariable() {
		return true;
	}

}
