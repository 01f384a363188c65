/*
 * A scalar-typed data location holding one value of any object type, which scripts can read and
 * write.
 */
package hec2.model;

import hec.lang.annotation.Scriptable;

import hec2.plugin.model.ModelAlternative;

public class ScalarDataLocation extends DataLocation
{
	private static final long serialVersionUID = 2384256232332614888L;
	private Object _value;
	
	public ScalarDataLocation (){
		this.setType(DataLocationType.SCALAR);
	}

	public ScalarDataLocation (ModelAlternative modelAlt, String name, String parameter) {
		super(modelAlt, name, parameter);
		this.setType(DataLocationType.SCALAR);
	}
	
	/**
	 * Always reports SCALAR, whatever type field the constructors set.
	 */
	@Override
	public DataLocationType getType() {
		return DataLocationType.SCALAR;
	}

	@Scriptable
	public Object getValue() {
		return _value;
	}

	@Scriptable
	public void setValue(Object value) {
		_value = value;
	}
}
