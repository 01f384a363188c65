/*
 * Enumerates the RAS commands, each paired with the string that names it, and maps a received
 * string back to its constant. fromString scans the constants in declaration order and compares
 * ignoring case, so "PING" yields Ping and "getlogfile" yields GetLogfile; anything unmatched,
 * including null, yields Unknown.
 */
package hec2.wat.plugin.ras;

public enum RasCommandType
{
	AddMap("addMap"),
	CancelCompute("cancelCompute"),
	CloseForecast("closeForecast"),
	CloseProject("closeProject"),
	Compute("compute"),
	CopyModelFiles("copyModelFiles"),
	CreateProject("createProject"),
	DisplayElementEditor("displayElementEditor"),
	DisplayOutput("displayOutput"),
	DisplayUserInterface("displayUserInterface"),
	EditAction("editAction"),
	EditAlternative("editAlternative"),
	Exit("exit"),
	GetDataLocations("getDataLocations"),
	GetEditActions("getEditActions"),
	GetModelAlternatives("getModelAlternatives"),
	GetGlobalEditActions("getGlobalEditActions"),
	GetGraphicElements("getGraphicElements"),
	GetLogfile("getLogFile"),
	GetOutputReports("getOutputReports"), 
	GetPlanFile("getPlanFile"),
	GetProjectDirectory("getProjectDirectory"),
	GetProjectName("getProjectName"),
	GetProperties("getProperties"),
	GetVersion("getVersion"),
	ImportData("importData"),
	NeedToCompute("needToCompute"),
	NewProject("newProject"),
	OpenProject("openProject"),
	Ping("ping"),
	RemoveMap("removeMap"),
	SaveProject("saveProject"),
	SetDataLocations("setDataLocations"),
	ShutdownRas("shutdownRas"),

	/**
	 * Fallback returned by fromString; its own string "unknown" also matches it directly.
	 */
	Unknown("unknown"),
	GetBreachXML("getBreachXml"),
	GetOutputVariables("GetOutputVariables"),
	HasOutputVariables("HasOutputVariables"),
	ComputeOutputVariables("ComputeOutputVariables");
	;
	
	private String _command;
	
	RasCommandType(String command)
	{
		_command = command;
	}
	
	/**
	 * Returns the exact-case string, for example getLogFile for GetLogfile.
	 */
	public String commandString()
	{
		return _command;
	}

	public static RasCommandType fromString(String string)
	{
		for (RasCommandType type : RasCommandType.values())
		{
			if (type.commandString().equalsIgnoreCase(string))
			{
				return type;
			}
		}
		return Unknown;
	}
	
}
