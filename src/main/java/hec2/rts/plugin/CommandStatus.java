/*
 * Enumerates command result codes, each pairing a text key returned by toString with a numeric id
 * from 0 for Ok up to 6.
 */
package hec2.rts.plugin;

public enum CommandStatus {
	
	Ok("OK", 0),
	Failed("Error_CommandFailed", 1),
	NotImplemented("Error_CommandNotImplemented", 2),
	UndefinedCommand("Error_UndefinedCommand", 3),
	UndefinedProgram("Error_UndefinedProgram", 4),
	UnableToProcess("Error_UnableToProcessDocument", 5),
	UnknownCommand("Error_UnknownCommand", 6);
	
	private String _text;
	private int _id;
	
	private CommandStatus(String text, int id)
	{
		_text = text;
		_id = id;
	}
	
	public String toString() { return _text; }
	public int getId() { return _id; }
}
