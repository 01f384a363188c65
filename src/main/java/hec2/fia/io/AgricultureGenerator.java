package hec2.fia.io;

/**
* A Class which extends Generator in order to store errors that can be reported back to the
* user.
*/
public class AgricultureGenerator extends Generator
{
	protected StringBuffer mErrorBuffer = new StringBuffer();

	/**
	* Append some error to the error buffer
	* @param error  the String to be added to the error buffer
	*/
	protected void addError(String error)
	{
		// A null error is ignored, so callers may pass a message without checking it first.
		if (error == null)
			return;
		
		mErrorBuffer.append(ERROR_FORMAT.format(new String[]{error}));
	}
}
