/*
 * Runs as its own thread and reads one text stream from a child process line by line until the
 * stream ends. Each line is echoed to standard error if echoing is on, then handed to every
 * registered listener. On end of stream or a read error it closes the reader and clears the
 * listeners. Callers build it around the process's reader, add listeners and enable echo, then
 * call start.
 */
package hec2.wat.io;

import hec2.wat.event.MessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessOutputReader extends Thread 
  {
  private BufferedReader _reader;
  private boolean _isError;
  boolean _echoOutput = false;
  private Process _process;
  private List<MessageListener> _listeners = new ArrayList<MessageListener>();
  

  public ProcessOutputReader(BufferedReader reader, boolean isError, Process proc)
    {
    _reader = reader;
    _isError = isError;
    _process = proc;
    
    }
  public void setEchoOutput(boolean echoOutput)
    {
    _echoOutput = echoOutput;
    }
  public void addListener(MessageListener listener)
  {
  // Null listeners are ignored, so run never has to check for them.
  if(listener == null)
    return;
  _listeners.add(listener);
  }
  public void removeListener(MessageListener listener)
  {
  _listeners.remove(listener);    
  }
  public void run() {
    try
      {
      String line;
      while((line = _reader.readLine()) != null) 
        {
        
        if (_echoOutput)
          {
          System.err.println(line);
          }
        // Walking the list from the last index down lets a listener remove itself during its
        // callback without skipping the listeners still to be called.
        for(int i=_listeners.size()-1;i>=0;i--)
          {
          MessageListener l = _listeners.get(i);
          l.messageRecieved(line);
          }    
        }  
      } 
    catch (IOException ioe) 
      {
      System.out.println("run:Exception reading output from Process " + _process + " Error:" + ioe);
      } 
    finally
      {
      if (_reader != null)
        {
        try
          {
          _reader.close();
          _reader = null;
          } 
        catch (IOException e)
          {
          System.out.println("close: IOException " + e);
          } 
        }
        // The list is emptied once the stream ends or fails, so a listener added after that
        // receives nothing.
        _listeners.clear();
      }
    }
  }
