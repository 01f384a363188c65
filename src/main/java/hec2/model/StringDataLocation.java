/*
 * A string-typed data location holding one text value, which scripts can read and write.
 */
package hec2.model;

import hec.lang.annotation.Scriptable;

import hec2.plugin.model.ModelAlternative;

public class StringDataLocation extends DataLocation{
	
	private static final long serialVersionUID = -7434343479649026029L;
	private String _value;
	
	
	public StringDataLocation(ModelAlternative modelAlt, String name, String parameter) {
		super(modelAlt, name, parameter);
		this.setType(DataLocationType.STRING);
	}
	
	/**
	 * This constructor does not call setType, but getType still returns STRING.
	 */
	public StringDataLocation(){
		
	}

	@Override
	public DataLocationType getType() {
		return DataLocationType.STRING;
	}
	
	@Scriptable
	public String getValue() {
		return _value;
	}

	@Scriptable
	public void setValue(String value) {
		_value = value;
	}
	
}
