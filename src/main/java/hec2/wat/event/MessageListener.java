package hec2.wat.event;

/**
 * An interface that accepts text Message
 * 
 * A listener can subscribe to an event broadcaster and receive Messages in the
 * form of a String object.  
 */
public interface MessageListener
{
	/**
	 * Accepts a message 
	 * @param message the message string
	 */
	public void messageRecieved(String message);

}
