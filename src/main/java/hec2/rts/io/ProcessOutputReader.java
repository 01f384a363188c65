/*
 * Thread that reads a process stream line by line until end of stream. It can echo each line to
 * standard error, and it passes every line to the registered listeners. The listener list is a
 * plain ArrayList read by this thread, so listeners are best added before start. The list is
 * cleared once reading ends.
 */
package hec2.rts.io;

import hec2.rts.event.MessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ProcessOutputReader extends Thread {

	private BufferedReader _reader;
	private boolean _isError;
	boolean _echoOutput = false;
	private Process _process;
	private List<MessageListener> _listeners = new ArrayList<MessageListener>();
	
	/**
	 * Constructor sets the BufferedReader that reads the process output
	 * @param reader
	 */
	public ProcessOutputReader(BufferedReader reader, boolean isError, Process proc)
	{
		_reader = reader;
		_isError = isError;
		_process = proc; // just used for debug output
	}
	
	public void setEchoOutput(boolean echoOutput)
	{
		_echoOutput = echoOutput;
	}
	
	public void addListener(MessageListener listener)
	{
		// Null is ignored, so run never calls a listener through a null reference.
		if(listener == null)
			return;
		_listeners.add(listener);
	}
	
	public void removeListener(MessageListener listener)
	{
		_listeners.remove(listener);
	}

	@Override
	public void run() {
		String line;
		try
		{
			while ((line = _reader.readLine()) != null) 
			{
				if(_echoOutput)
					System.err.println(line);
				// Walks from the end, so a listener that removes itself inside messageRecieved
				// shifts no unvisited entry and causes no index error.
				for( int i = _listeners.size() -1 ;  i >= 0 ;  i-- ){
					_listeners.get(i).messageRecieved(line);
				}
			}
		} 
		catch(IOException ioe)
		{
        	// After a read failure the finally block still closes the reader and drops the
        	// listeners before the thread ends.
        	System.out.println("run:Exception reading output from Process "+ _process + " Error:" + ioe);
        	return; 
		}
		finally
		{
			if( _reader != null)
			{
				try {
					_reader.close();
					// Nulling the field keeps this finally block from closing the same reader
					// twice.
					_reader = null;
				} catch (IOException e) {
					System.out.println("close: IOException " + e);
				}
			}
			// Releases listener references whether reading ended normally or on an IOException.
			_listeners.clear();
		}
	}
}
