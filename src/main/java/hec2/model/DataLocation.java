/*
 * Holds one named, parameterized data point for a model alternative. It carries a DSS path, a
 * geographic location, a data type and a compute type, sorted extra options, and an optional link
 * to another DataLocation it takes data from. Equality treats two locations as the same when their
 * lower-cased names are prefix-related, their parameters match ignoring case, and their DSS paths
 * agree on the parts compareDssPaths checks. toXML writes each field as attributes and child
 * elements and nests the linked location recursively. fromXML reads that layout back and builds
 * the linked location through DataLocationUtilities.
 */
package hec2.model;

import com.rma.util.XMLUtilities;

import hec.lang.annotation.Scriptable;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * DataLocation -
 * Connects a 'physical' real world location and/or hydrologic component with the abstract model location
 */
public class DataLocation implements Serializable, Comparable, Cloneable {
	static final long serialVersionUID = -948294287740639407L;

	private static Logger LOGGER = Logger.getLogger(DataLocation.class.getName());


	public static final int INPUT_LOCATIONS = 0;
	public static final int OUTPUT_LOCATIONS = 1;

	private ModelAlternative _modelAlt;
	private String _name;        //user specified name of location
	private String _parameter;        //user specified parameter of location
	private String _dssPath;
	private GeoLocation _location;
	/**
	 * Location this one is linked to. It is set through setLinkedToLocation, deep-cloned by clone,
	 * and written nested under a DownStreamLocation element by toXML.
	 */
	private DataLocation _downStreamLocation;
	private String _modelToLinkTo;                    //name of model to hook this location into
	private String _altName;
	/**
	 * Any value above zero makes isLinkedToPreviousModel true, even when no model name is set;
	 * fromXML defaults it to 0.
	 */
	private int _prevModelIndex;
	private boolean _outOfDate;

	public enum UserDefinedFieldType {
		STRING, INTEGER, DOUBLE
	}

	/**
	 * The TreeMap keeps keys sorted, so toXML writes AdditionalData children in key order, and a
	 * repeated key replaces the earlier value.
	 */
	private Map<String,String> _additionalOptions = new TreeMap<String,String>();

	private String _description;
	private DataLocationType _type = DataLocationType.TIME_SERIES;
	private DataLocationComputeType _computeType = DataLocationComputeType.Computed;

	/**
	 * Constructor
	 */
	public DataLocation() {
	}

	/**
	 * Sets only the owning alternative, name and parameter; type stays TIME_SERIES and compute
	 * type stays Computed until changed.
	 */
	public DataLocation(ModelAlternative modelAlt, String name, String parameter) {
		this();

		_modelAlt = modelAlt;
		_name = name;
		_parameter = parameter;

		if (_location != null) {
			_location = new GeoLocation(_location);
		}
	}

	@Scriptable
	public ModelAlternative getModelAlternative() {
		return _modelAlt;
	}

	@Scriptable
	public String getName() {
		return _name;
	}

	@Scriptable
	public String getParameter() {
		return _parameter;
	}

	@Scriptable
	public void setParameter(String param) {
		_parameter = param;
	}

	@Deprecated
	public void setDownstreamLocation(DataLocation dnLoc) {
		// Delegates instead of setting the field, so subclass overrides of setLinkedToLocation
		// still run, such as DataLocationGroup's member matching.
		setLinkedToLocation(dnLoc);
	}

	@Scriptable
	public void setLinkedToLocation(DataLocation dnLoc) {
		_downStreamLocation = dnLoc;
	}

	@Scriptable
	public DataLocation getLinkedToLocation() {
		return _downStreamLocation;
	}

	@Deprecated
	public DataLocation getDownStreamLocation() {
		return getLinkedToLocation();
	}

	@Scriptable
	public void setDescription(String description) {
		_description = description;
	}

	@Scriptable
	public String getDescription() {
		return _description;
	}

	/**
	 * getGeoLocation()
	 *
	 * @return GeoLocation of the point
	 */
	public GeoLocation getGeoLocation() {
		return _location;
	}

	public void setGeoLocation(GeoLocation wpt) {
		_location = wpt;
	}

	/**
	 * With both parts null it gives an empty string, with only the name null it gives " - " plus
	 * the parameter, and otherwise it gives just the name.
	 */
	public String toString() {
		String name = getName();
		String param = getParameter();
		if (name == null && param == null) {
			return "";
		} else if (name == null) {
			return (" - " + param);
		} else if (param == null) {
			return name;
		}
		return name;
	}

	@Scriptable
	public void setModelToLinkTo(String model) {
		_modelToLinkTo = model;
	}

	@Scriptable
	public String getModelToLinkTo() {
		return _modelToLinkTo;
	}

	@Scriptable
	public String getDssPath() {
		return _dssPath;
	}

	@Scriptable
	public void setDssPath(String path) {
		_dssPath = path;
	}

	/**
	 * equals - Return true if the name's and parameters's match
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DataLocation) {
			return equals((DataLocation) obj);
		}
		return false;
	}

	/**
	 * Identical instances match at once. Otherwise the name, DSS path and parameter tests below
	 * must all pass.
	 */
	public boolean equals(DataLocation that) {
		if (that == null) {
			return false;
		}

		if (super.equals(that)) {
			return true;
		}

		int len = 0;
		String name = getName();
		String myName = "";
		if (name != null) {
			len = name.length();
			myName = getName().toLowerCase();
		}
		int thatLen = 0;
		String thatName = "";
		if (that.getName() != null) {
			thatLen = that.getName().length();
			thatName = that.getName().toLowerCase();
		}

		// The DSS path only counts when both sides have one; if either is null the paths are
		// treated as matching.
		boolean pathMatch = true;
		if (that._dssPath != null && _dssPath != null) {
			if (!compareDssPaths(that._dssPath, _dssPath)) {
				pathMatch = false;
			}
		}

		String param = getParameter();
		if (param == null) {
			param = "";
		}

		// The shorter lower-cased name must be a prefix of the longer: "Gage" and "gage 2" match,
		// and a null name becomes "" and so matches any name.
		boolean nameMatch = (len < thatLen) ? thatName.startsWith(myName) : myName.startsWith(thatName);

		// This side's null parameter is read as "", but the other side's parameter is passed as
		// is, so a null there never matches.
		return (nameMatch &&
				pathMatch &&
				param.equalsIgnoreCase(that.getParameter())
		);
	}

	/**
	 * compares the A and B part of the Dss Path.  If A and B are not the same
	 * then return false, even if parts C-F are the same.  This
	 * comparison is made ignore case.
	 */
	public static boolean compareDssPaths(String pathname1, String pathname2) {
		// Splits both upper-cased paths on "/" and requires the same number of pieces. For
		// "/A/B/C/D/E/F/" the pieces are "", A, B, C, D, E, F, and the method compares A, B, C and
		// E. So "/a/b/c/x/e/y/" and "/A/B/C/z/E/w/" compare equal.
		if (pathname1 == null || pathname2 == null) {
			return false;
		}

		String[] path1 = pathname1.toUpperCase().split("/");
		String[] path2 = pathname2.toUpperCase().split("/");

		if (path1.length != path2.length) {
			return false;
		}

		int len = 4;
		if (path1.length < 4) {
			len = path1.length;
		}

		// Indexes 1 to 3 are the A, B and C parts, since index 0 is the empty text before the
		// leading slash.
		for (int i = 1; i < len; i++) {
			if (!path1[i].equals(path2[i])) {
				return false;
			}
		}

		len = 6;
		if (path1.length < 6) {
			len = path1.length;
		}

		// Paths with fewer than six pieces pass after the first loop. For example, "/A/B" gives
		// three pieces, and only A and B are compared.
		if (len < 6) {
			return true;
		}

		// Only index 5, the E part, is compared here, because len is capped at 6.
		for (int i = 5; i < len; i++) {
			if (!path1[i].equals(path2[i])) {
				return false;
			}
		}

		return true;
	}

	public int hashCode() {
		// Built from the lower-cased name and parameter joined together; a null part adds the text
		// "null".
		return (getName() + getParameter()).toLowerCase().hashCode();
	}

	@Scriptable
	public void setModelAlternative(ModelAlternative modelAlt) {
		_modelAlt = modelAlt;
	}

	@Scriptable
	public void setName(String name) {
		_name = name;
	}

	public void setPrevModelIndex(int idx) {
		_prevModelIndex = idx;
	}

	public int getPrevModelIndex() {
		return _prevModelIndex;
	}

	/**
	 * compareTo - Compares the instances based upon their name
	 */
	public int compareTo(Object o) {
		// Orders by name, case-sensitive. It returns 0 when either name is null and for objects
		// that are neither a DataLocation nor a String.
		if (o instanceof DataLocation) {
			DataLocation that = (DataLocation) o;
			if (that == null) return 0;
			return (_name != null && that.getName() != null) ? _name.compareTo(that.getName()) : 0;
		} else if (o instanceof String) {
			return _name.compareTo(o.toString());
		} else {
			return 0;
		}
	}

	@Scriptable
	public void setAlternativeName(String altName) {
		_altName = altName;
	}

	@Scriptable
	public String getAlternativeName() {
		return _altName;
	}

	/**
	 * defines the variable type of this data location
	 *
	 * @param type
	 */
	public void setType(DataLocationType type) {
		_type = type;
	}

	@Scriptable
	public DataLocationType getType() {
		return _type;
	}

	public void setOutOfDate(boolean outOfDate) {
		_outOfDate = outOfDate;
	}

	@Scriptable
	public boolean isOutOfDate() {
		return _outOfDate;
	}

	@Scriptable
	public boolean isLinkedToPreviousModel() {
		// Counts as linked when the target model is a non-empty name other than "Dss File" or
		// "Extract List" (case-insensitive), or when a previous model index above zero is
		// recorded.
		if (!"Dss File".equalsIgnoreCase(_modelToLinkTo) &&
				!"Extract List".equalsIgnoreCase(_modelToLinkTo) &&
				_modelToLinkTo != null && !_modelToLinkTo.isEmpty()) {
			return true;
		}
		if (_prevModelIndex > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A failed super.clone is printed and null is returned.
	 */
	public Object clone() {
		DataLocation clone = null;
		try {
			// _additionalOptions is copied below, so the clone does not share the same map as this
			// instance.
			clone = (DataLocation) super.clone();    // pretty much clones all primitive objects and does nothing with object references

			//So, go through all objects that we want to clone
			clone._name = _name;                            // Strings are immutable, so we just need to use the same reference
			clone._description = _description;                // Strings are immutable, so we just need to use the same reference
			clone._parameter = _parameter;                    // Strings are immutable, so we just need to use the same reference
			clone._dssPath = _dssPath;
			clone._modelToLinkTo = _modelToLinkTo;
			clone._altName = _altName;

			clone._type = _type;
			// Copies the options map, so adding options to the clone leaves this instance
			// unchanged.
			clone._additionalOptions = new TreeMap<String,String>(_additionalOptions);

			//And for objects that also need cloning, just clone them and set to the clones' fields
			clone._modelAlt = null;
			if (_modelAlt != null) {
				clone._modelAlt = _modelAlt.clone();
			}

			clone._location = null;
			if (_location != null) {
				clone._location = (GeoLocation) _location.clone();
			}

			clone._downStreamLocation = null;
			if (_downStreamLocation != null) {
				// Cloning the linked location recurses down the whole link chain, so each clone
				// gets its own copy of every location in it.
				clone._downStreamLocation = (DataLocation) _downStreamLocation.clone();
			}

		} catch (CloneNotSupportedException e) {
			System.out.println("Caught CloneNotSupportedException");
			e.printStackTrace();
		}

		return (clone);
	}

	@Scriptable
	public DataLocationComputeType getComputeType() {
		return _computeType;
	}

	@Scriptable
	public void setComputeType(DataLocationComputeType type) {
		_computeType = type;
	}

	/**
	 * Ignores a null or empty key and a null value; otherwise it stores or replaces the entry.
	 */
	public void addOptionalData(String xmlKey, String value) {
		if (xmlKey == null || xmlKey.isEmpty() || value == null) {
			return;
		}
		_additionalOptions.put(xmlKey, value);
	}

	public Element toXML(Element parent) {
		return toXML(parent, null);
	}

	/**
	 * Builds a DataLocation element and attaches it to parent when one is given. OutOfDate,
	 * PrevModelIndex, ComputeType and LocationType are always written; other attributes only when
	 * non-null. Enum attributes use name(), which getLocationType and fromXML parse back with
	 * valueOf.
	 */
	public Element toXML(Element parent, Path rootPath) {
		Element child = new Element("DataLocation");
		if (parent != null) parent.addContent(child);

		child.setAttribute("Name", getName());
		child.setAttribute("Class", this.getClass().getName());
		if (this.getDescription() != null) {
			child.setAttribute("Description", this.getDescription());
		}


		String path = this.getDssPath();
		if (path != null) {
			child.setAttribute("DssPath", path);
		}

		DataLocationComputeType ctype = this.getComputeType();
		child.setAttribute("ComputeType", ctype.name());

		DataLocationType locationType = this.getType();
		child.setAttribute("LocationType", locationType.name());

		String model = this.getModelToLinkTo();
		if (model != null) {
			child.setAttribute("Model", model);
		}

		String param = this.getParameter();
		if (param != null) {
			child.setAttribute("Parameter", param);
		}

		String altName = this.getAlternativeName();
		if (altName != null) {
			child.setAttribute("AltName", altName);
		}

		child.setAttribute("OutOfDate", String.valueOf(_outOfDate));

		ModelAlternative malt = this.getModelAlternative();
		if (malt != null) {
			Element mAltElem = new Element("ModelAlternative");
			child.addContent(mAltElem);
			String name = malt.getName();
			if (name != null) {
				mAltElem.setAttribute("Name", name);
			}
			String program = malt.getProgram();
			if (program != null) {
				mAltElem.setAttribute("Program", program);
			}
		}

		if (_additionalOptions != null && !_additionalOptions.isEmpty()) {
			Set<String> xmlKeys = _additionalOptions.keySet();
			Iterator<String> iter = xmlKeys.iterator();
			Element additionalElems = new Element("AdditionalData");
			child.addContent(additionalElems);
			while (iter.hasNext()) {
				String key = iter.next();
				String value = _additionalOptions.get(key);
				// Each option key becomes an element name, so it must be a legal XML name or JDOM
				// rejects it.
				Element elem = new Element(key);
				elem.setText(value);
				additionalElems.addContent(elem);
			}
		}

		child.setAttribute("PrevModelIndex", String.valueOf(this.getPrevModelIndex()));

		DataLocation dndl = this.getLinkedToLocation();
		// The linked location is written only when it has a non-empty name. It recurses with
		// rootPath, so a chain of links nests one DownStreamLocation inside another.
		if (dndl != null && dndl.getName() != null && !dndl.getName().isEmpty()) {
				Element dndlElem = new Element("DownStreamLocation");
				dndl.toXML(dndlElem, rootPath);
				child.addContent(dndlElem);
		}

		return child;
	}

	public boolean fromXML(Element myElement) {
		return fromXML(myElement,null);
	}

	/**
	 * Accepts a DataLocation element, or a DownStreamLocation element that carries its own
	 * attributes; any other element returns false and leaves this instance unchanged.
	 */
	public boolean fromXML(Element myElement, Path rootPath) {
		if (myElement == null) return false;

		if (!"DataLocation".equals(myElement.getName()) &&
				!"DownStreamLocation".equals(myElement.getName())) {
			return false;
		}

		String name = myElement.getAttributeValue("Name");
		String path = myElement.getAttributeValue("DssPath");
		// Falls back to the "DSSPath" spelling of the attribute when "DssPath" is absent.
		if (path == null) path = myElement.getAttributeValue("DSSPath");
		String model = myElement.getAttributeValue("Model");
		String param = myElement.getAttributeValue("Parameter");
		String computeType = myElement.getAttributeValue("ComputeType");
		String desc = myElement.getAttributeValue("Description");
		String altName = myElement.getAttributeValue("AltName");
		String outOfDate = myElement.getAttributeValue("OutOfDate","false");
		_outOfDate = Boolean.parseBoolean(outOfDate);
		int prevModelIndex = XMLUtilities.getAttributeValueAsInt(myElement,"PrevModelIndex",0);

		DataLocationComputeType ctype;
		// A missing or unrecognized ComputeType falls back to Computed.
		if (computeType != null) {
			try {
				ctype = DataLocationComputeType.valueOf(computeType);
			} catch (Exception e) {
				ctype = DataLocationComputeType.Computed;
			}
		} else {
			ctype = DataLocationComputeType.Computed;
		}

		this.setName(name);

		// Description is only replaced when present. The other attributes below overwrite their
		// fields even when absent, setting them to null.
		if (desc != null) {
			this.setDescription(desc);
		}

		this.setParameter(param);

		Element mAltElem = myElement.getChild("ModelAlternative");
		if (mAltElem != null) {
			// Reuses name for the alternative's name, which is safe only because setName already
			// ran with the location's name.
			name = mAltElem.getAttributeValue("Name");
			String program = mAltElem.getAttributeValue("Program");
			ModelAlternative malt = new ModelAlternative();
			malt.setName(name);
			malt.setProgram(program);
			this.setModelAlternative(malt);
		}
		this.setAlternativeName(altName);
		this.setDssPath(path);
		this.setModelToLinkTo(model);
		this.setComputeType(ctype);
		this.setType(getLocationType(myElement));
		this.setPrevModelIndex(prevModelIndex);

		Element additionalElem = myElement.getChild("AdditionalData");
		// Cleared before reading, so options from an earlier load do not survive. Each value is
		// read with surrounding whitespace trimmed.
		_additionalOptions.clear();
		if (additionalElem != null) {
			List aKids = additionalElem.getChildren();
			for (int i = 0; i < aKids.size(); i++) {
				Element kid = (Element) aKids.get(i);
				String key = kid.getName();
				String value = kid.getTextTrim();
				_additionalOptions.put(key, value);
			}
		}

		Element dndlElem = myElement.getChild("DownStreamLocation");
		if (dndlElem != null) {
			// Handles both the layout toXML writes, where a DataLocation element is wrapped in
			// DownStreamLocation, and a bare DownStreamLocation with its own attributes.
			Element dndlChild = dndlElem.getChild("DataLocation");
			if (dndlChild == null) {
				dndlChild = dndlElem;
			}
			DataLocation dndl = DataLocationUtilities.createDataLocation(dndlChild);
			dndl.fromXML(dndlChild, rootPath);
			setLinkedToLocation(dndl);
		}

		return true;
	}

	/**
	 * Uses the current type, or TIME_SERIES when that is null, if the attribute is absent or
	 * unknown; an unknown name is logged as a warning.
	 */
	private DataLocationType getLocationType(Element element) {
		String locationTypeStr = element.getAttributeValue("LocationType");
		DataLocationType locationType = (getType() != null) ? getType() : DataLocationType.TIME_SERIES;
		if (locationTypeStr != null) {
			try {
				locationType = DataLocationType.valueOf(locationTypeStr);
			} catch (Exception e) {    // handles the case of the enum name not being valid
				LOGGER.log(Level.WARNING, "{0} is not a known Location Type, defaulting to {1}", new String[]{locationTypeStr, locationType.getName()});
			}
		}
		return locationType;
	}

	/**
	 * Makes an absolute path relative to rootPath, so "/proj/data/a.dss" under root "/proj"
	 * becomes "data/a.dss". Relative paths, and paths relativize cannot handle, such as a
	 * different root, are returned unchanged.
	 */
	protected String relativize(Path rootPath, String path) {
		Path dssPath = Paths.get(path);
		if (dssPath.isAbsolute()) {
			try {
				dssPath = rootPath.relativize(dssPath);
			}
			catch (IllegalArgumentException e){
				// ignored - leave path absolute
			}
		}
		return dssPath.toString();
	}

	/**
	 * @return the fields defined by the user
	 */
	public LinkedHashMap<String, UserDefinedFieldType> getUserSpecifiedFieldDefinitions() {
		// Defines no user fields: each call returns a new, empty map, and setUserSpecifiedFields
		// ignores its input.
		return new LinkedHashMap<String, UserDefinedFieldType>();
	}

	public void setUserSpecifiedFields(Map<String, Object> map) {}

	/**
	 * @return a map of the user defined fields and the value specified
	 * by the user
	 */
	public Map<String, Object> getUserSpecifiedFields() {
		return new HashMap<String, Object>();
	}

	/**
	 * Filter to match the Data Location Type
	 * @return true to filter links based on DataLocationType
	 */
	public boolean filterToMatchingDataLocationType() {
		// Returns false, so links are not filtered by DataLocationType.
		return false;
	}
}
