package hec2.wat.plugin.ras;

/**
 * represents all of the status codes that can be returned while executing a command
 */
public enum CommandStatus {
	/**
	 * The text is what toString returns; the id is the numeric code, 0 for success and 1 to 6 for
	 * failures.
	 */
	Ok("OK",0),
	Failed("Error_CommandFailed",1),
	NotImplemented("Error_CommandNotImplemented",2),
	UndefinedCommand("Error_UndefinedCommand",3),
	UndefinedProgram("Error_UndefinedProgram",4),
	UnableToProcess("Error_UnableToProcessDocument",5),
	UnknownCommand("Error_UnknownCommand",6);
	
	private String _text;
	private int _id;
	
	CommandStatus(String text, int id) {
		_text = text;
		_id = id;
	}
	
	/**
	 * Returns the status text, not the constant name, so valueOf(toString()) does not round-trip.
	 */
	public String toString() {
		return _text;
	}
	
	public int getId() {
		return _id;
	}
}
