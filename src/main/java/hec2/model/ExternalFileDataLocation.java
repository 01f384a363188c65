package hec2.model;

import hec.lang.annotation.Scriptable;

import hec2.plugin.model.ModelAlternative;
import hec2.util.Hec2I18n;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * Base definition of a data location whose source data comes from a file external to the Hec2 project.
 * 
 */
public class ExternalFileDataLocation extends DataLocation {

	public String _file;
	public String _fileType;
	public String _locationInFile;

	/**
	 * This model link's unique, identifying fields
	 * 
	 * Make sure getUserSpecifiedFieldDefinitions, getUserSpecifiedFields, and setUserSpecifiedFields all work off this data.
	 */
	static enum Field {
		/**
		 * Display names are looked up once, when the enum loads, so a later change of locale does
		 * not alter the keys used by the user-field map.
		 */
		FILE("file", Hec2I18n.getI18n("ExternalDataLocation.File").getText()),
		FILE_TYPE("fileType", Hec2I18n.getI18n("ExternalDataLocation.FileType").getText()),
		LOCATION_IN_FILE("locationInFile", Hec2I18n.getI18n("ExternalDataLocation.LocationInFile").getText());
		// first is XML name, second is this field's display name
		
		private String _xmlName;
		private String _displayName;
		
		private Field(String xmlName, String displayName) {
			_xmlName = xmlName;
			_displayName = displayName;
		}
		
		String getXmlName() {
			return _xmlName;
		}
		
		String getDisplayName() {
			return _displayName;
		}
	};

	/**
	 * User defined field definitions
	 */
	private static final Map<String, DataLocation.UserDefinedFieldType> _userDefinedFieldMap;
	
	static {
		// Keys are display names, not XML names, and a LinkedHashMap keeps the fields in file,
		// type, location order for display.
		_userDefinedFieldMap = new LinkedHashMap<String, DataLocation.UserDefinedFieldType>();
		
		_userDefinedFieldMap.put(Field.FILE.getDisplayName(), UserDefinedFieldType.STRING);
		_userDefinedFieldMap.put(Field.FILE_TYPE.getDisplayName(), UserDefinedFieldType.STRING);
		_userDefinedFieldMap.put(Field.LOCATION_IN_FILE.getDisplayName(), UserDefinedFieldType.STRING);
	}
	
	

	public ExternalFileDataLocation() {
	}

	/**
	 * Single constructor.
	 * 
	 * @param modelAlt
	 *            - model alternative to which this data location is linked
	 * @param name
	 *            - user-specified name of this data location.
	 * @param parameter
	 *            - the parameter of this data location.
	 * @param file
	 *            - the external file
	 * @param fileType
	 *            - the type of the external file
	 * @param locationInFile
	 *            - the location of the data within the external file
	 */
	public ExternalFileDataLocation(ModelAlternative modelAlt, String name, String parameter, String file, String fileType, String locationInFile) {
		super(modelAlt, name, parameter);
		_file = file;
		_fileType = fileType;
		_locationInFile = locationInFile;
	}

	@Scriptable
	public String getFile() {
		return _file;
	}

	@Scriptable
	public void setFile(String file) {
		_file = file;
	}
	
	@Scriptable
	public String getFileType() {
		return _fileType;
	}

	@Scriptable
	public void setFileType(String fileType) {
		_fileType = fileType;
	}
	
	@Scriptable
	public String getLocationInFile() {
		return _locationInFile;
	}

	@Scriptable
	public void setLocationInFile(String locationInFile) {
		_locationInFile = locationInFile;
	}

	@Override
	public DataLocationType getType() {
		return DataLocationType.EXTERNAL_FILE;
	}

	@Override
	public Element toXML(Element parent, Path rootPath) {
		Element retval = super.toXML(parent, rootPath);
		if (_file != null) {
			// Null fields are written as no attribute at all, so a round trip through fromXML
			// gives back null for them.
			retval.setAttribute(Field.FILE.getXmlName(), _file);
		}
		if (_fileType != null) {
			retval.setAttribute(Field.FILE_TYPE.getXmlName(), _fileType);
		}
		if (_locationInFile != null) {
			retval.setAttribute(Field.LOCATION_IN_FILE.getXmlName(), _locationInFile);
		}
		return retval;
	}

	@Override
	public boolean fromXML(Element myElement, Path rootPath) {
		// The attributes are read even when the base class read fails, and any attribute that is
		// missing sets its field to null.
		boolean retval = super.fromXML(myElement, rootPath);
		_file = myElement.getAttributeValue(Field.FILE.getXmlName());
		_fileType = myElement.getAttributeValue(Field.FILE_TYPE.getXmlName());
		_locationInFile = myElement.getAttributeValue(Field.LOCATION_IN_FILE.getXmlName());
		return retval;
	}

	@Override
	public LinkedHashMap<String, DataLocation.UserDefinedFieldType> getUserSpecifiedFieldDefinitions() {
		// The base definitions come first and these three are appended after them, so the file
		// fields follow the inherited ones.
		LinkedHashMap<String, DataLocation.UserDefinedFieldType> retval = super.getUserSpecifiedFieldDefinitions();
		retval.putAll(_userDefinedFieldMap);
		return retval;
	}
	
	@Override
	public void setUserSpecifiedFields(Map<String, Object> map) {
		super.setUserSpecifiedFields(map);
		
		for(Map.Entry<String, Object> entry : map.entrySet()) {
			// Entries are matched by display name, and values that are not Strings are skipped
			// without an error, leaving that field unchanged.
			if(Field.FILE.getDisplayName().equals(entry.getKey()) && (entry.getValue() instanceof String)) {
				setFile((String)entry.getValue());
			} else if(Field.FILE_TYPE.getDisplayName().equals(entry.getKey()) && (entry.getValue() instanceof String)) {
				setFileType((String)entry.getValue());
			} else if(Field.LOCATION_IN_FILE.getDisplayName().equals(entry.getKey()) && (entry.getValue() instanceof String)) {
				setLocationInFile((String)entry.getValue());
			}
		}
	}
	
	@Override
	public Map<String, Object> getUserSpecifiedFields() {
		Map<String, Object> retval = super.getUserSpecifiedFields();
		// Null values are put into the map as they are, so all three keys are always present.
		retval.put(Field.FILE.getDisplayName(), getFile());
		retval.put(Field.FILE_TYPE.getDisplayName(), getFileType());
		retval.put(Field.LOCATION_IN_FILE.getDisplayName(), getLocationInFile());
		return retval;
	}

	@Override
	public boolean filterToMatchingDataLocationType() {
		return true;
	}
}
