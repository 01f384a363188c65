package hec2.rts.editors;

/**
 * Told which script file is selected when the script editor's Select button is pressed.
 */
public interface SelectScriptListener
{
	/**
	 * Receives the chosen script as a file name string, not as a File.
	 */
	void selectScript(String scriptFile);
}
