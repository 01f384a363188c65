/*
 * Collects validation messages, each flagged as an error or not; a result counts as successful
 * when none of them is an error.
 */
package hec2.wat.plugin.sdi.model;

import java.util.ArrayList;
import java.util.List;

public class ValidationResults
{
	private List<Message> _messages = new ArrayList<Message>();
	
	public ValidationResults()
	{ /* no op */ }

	public void addMessage(String message, boolean isError)
	{ _messages.add(new Message(message, isError)); }
	
	/**
	 * An empty list counts as success.
	 */
	public boolean wasSuccessful()
	{
		List<Message> messages = getMessages();
		for (Message message : messages)
		{
			if (message.isError) return false;
		}
		return true;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<Message> getMessages()
	{ return _messages; }
	
	public class Message
	{
		public String msg;
		public boolean isError;
		
		public Message(String message, boolean isErr)
		{
			msg = message;
			isError = isErr;
		}
	}
}
