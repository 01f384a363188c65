/*
 * Callback that receives each text message as it arrives.
 */
package hec2.rts.event;

public interface MessageListener 
{
	public void messageRecieved(String message);
}
