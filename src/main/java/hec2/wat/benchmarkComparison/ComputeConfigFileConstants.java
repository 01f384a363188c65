/*
 * Holds the element and attribute names of the compute-testing XML file. The file nests
 * WatComputeTesting, Studies, Study, Simulations, Simulation, DSSPathnames and Pathname, and it
 * carries a default comparison tolerance for pathnames.
 */
package hec2.wat.benchmarkComparison;

public interface ComputeConfigFileConstants {
	
	// XML Tags for the configuration file
	public static final String XML_ELEMENT_WATCOMPUTETESTING = "WatComputeTesting";
	public static final String XML_ELEMENT_STUDIES           = "Studies";
	public static final String XML_ELEMENT_STUDY             = "Study";
	public static final String XML_ELEMENT_SIMULATIONS       = "Simulations";
	public static final String XML_ELEMENT_SIMULATION        = "Simulation";
	public static final String XML_ELEMENT_DSSPATHNAMES      = "DSSPathnames";
	public static final String XML_ELEMENT_PATHNAME          = "Pathname";
	
	/**
	 * Lifecycle, Event, LifecyclesToRun and EventsToRun appear here with the attributes, but the
	 * configuration code uses them as element names.
	 */
	public static final String	XML_ATTRIBUTE_NAME                    = "name";
	public static final String	XML_ATTRIBUTE_DESCRIPTION             = "desc";
	public static final String	XML_ATTRIBUTE_CLASS                   = "class";
	public static final String	XML_ATTRIBUTE_COMPUTETYPE             = "computeType";
	public static final String	XML_ATTRIBUTE_EVENTSTORUN             = "EventsToRun";
	public static final String	XML_ATTRIBUTE_LIFECYCLE               = "Lifecycle";
	public static final String	XML_ATTRIBUTE_EVENT                   = "Event";
	public static final String	XML_ATTRIBUTE_LIFECYCLESTORUN         = "LifecyclesToRun";
	public static final String	XML_ATTRIBUTE_ENABLED                 = "Enabled";
	public static final String	XML_ATTRIBUTE_DSS_FILE                = "dssFile";
	public static final String	XML_ATTRIBUTE_TOLERANCE               = "tolerance";
	public static final String	XML_ATTRIBUTE_PATH                    = "path";
	public static final String	XML_ATTRIBUTE_TIMESERIES              = "timeSeries";

	/**
	 * Used when a Pathname element has no tolerance attribute, so a missing value means values
	 * must match exactly.
	 */
	public static final double DEFAULT_TOLERANCE                       = 0.0;


}
