package hec2.model;

import java.util.Map;

/**
 * A Helper class to edit and store the user defined fields of a data location.
 */

public class UserDefinedDataLocationFieldHelper
{
	private DataLocation _dataLocation;
	private Map<String, DataLocation.UserDefinedFieldType> _userSpecifiedFieldTypes;
	private String[] _fieldNames;
	private Map<String, Object> _dataList;
	
	public UserDefinedDataLocationFieldHelper(DataLocation dataLocation)
	{
		_dataLocation = dataLocation;
		_userSpecifiedFieldTypes = _dataLocation.getUserSpecifiedFieldDefinitions();
		// Row indexes refer to this array, whose order is the key order of the definitions map at
		// construction. Fields defined later are not seen by this helper.
		_fieldNames = _userSpecifiedFieldTypes.keySet().toArray(new String[_userSpecifiedFieldTypes.size()]);
		// setFieldNameValue writes into this map, and storeToDataLocation passes this same map
		// back to the data location.
		_dataList = _dataLocation.getUserSpecifiedFields();
	}

	/**
	 * @return the _fieldNames
	 */
	public String[] getFieldNames()
	{
		return _fieldNames;
	}

	/**
	 * @return the number of field names in the list
	 */
	public int getNumberOfFields()
	{
		// This counts the definitions map, which has the same size as _fieldNames when the helper
		// is built.
		return _userSpecifiedFieldTypes.size();
	}
	
	/**
	 * @return the field name, or null if the index is out of bounds
	 */
	public String getFieldName(int rowIndex)
	{
		if (rowIndex >=0 && rowIndex < _fieldNames.length)
			return _fieldNames[rowIndex];
		else
			return null;
	}
	
	/**
	 * @return the field value, null if invalid field name
	 */
	public Object getFieldValue(int rowIndex)
	{
		Object retval = null;
		String fieldName = getFieldName(rowIndex);
		if (fieldName != null)
		{
			retval = _dataList.get(fieldName);
		}
		return retval;
	}
	
	/**
	 * Updates the field name/value data map if the value matches the field type
	 * @param rowIndex
	 * @param value
	 */
	public void setFieldNameValue(int rowIndex, Object value)
	{
		String fieldName = getFieldName(rowIndex);
		if (fieldName != null)
		{
			// A value whose type does not match, including null, is dropped without any error.
			if(checkDataType(fieldName, value))
			{
				_dataList.put(fieldName, value);
			}
		}
	}
	
	private boolean checkDataType(String fieldName, Object value)
	{
		DataLocation.UserDefinedFieldType type =	_userSpecifiedFieldTypes.get(fieldName);
		boolean retval = false;
		if(type != null)
		{
			switch (type)
			{
			case STRING:	
				retval = (value instanceof String);
				break;
			case DOUBLE:
				 	// Only the exact boxed type is accepted. For example, an Integer given to a
				 	// DOUBLE field is rejected.
				 	retval = (value instanceof Double);
					break;
			case INTEGER:
						retval = (value instanceof Integer);
					break;
			}
					
		}
		return retval;
	}

	/**
	 * @return Returns the field type or null if not found
	 */
	public DataLocation.UserDefinedFieldType getFieldType(int i)
	{
		DataLocation.UserDefinedFieldType retval = null;
		String fieldName = getFieldName(i);
		if(fieldName != null)
			retval = _userSpecifiedFieldTypes.get(fieldName);
		return retval;
	}
	
	/**
	 * Updates the data location's user specified data field list
	 */
	public void storeToDataLocation()
	{
		_dataLocation.setUserSpecifiedFields(_dataList);
	}

}
