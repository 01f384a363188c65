/*
 * Forwards java.util.logging records to a ComputeProgressListener, so log output shows up as
 * compute errors, warnings or messages. publish filters each record through accept, formats it
 * with the inner LogRecordFormatter, then routes it by level. Records below INFO go to standard
 * output instead. The formatter reads the handler's _appendStack flag, which the constructor turns
 * off, so nested exception messages are added only after setAppendStack(true).
 */
package hec2.fia.simulation.computation;

import com.rma.model.ComputeProgressListener;

import java.security.AccessController;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

public class ComputeLoggerHandler extends java.util.logging.Handler
{
	Formatter _formatter;
	private boolean _appendStack = true;
	ComputeProgressListener mComputeProgressListener;
	
	public ComputeLoggerHandler(ComputeProgressListener cl)
	{
		super();
		mComputeProgressListener = cl;
		_formatter = new LogRecordFormatter();
		_appendStack = false;
	}
	
	private boolean showHeader()
	{
		return false;
	}

	@Override
	public void publish(LogRecord record)
	{
		// accept needs a level at or above the handler's level (a Handler's default is ALL) and a
		// non-empty logger name, so records from nameless loggers are dropped.
		if (accept(record))
		{
			String strMessage = _formatter.format(record);
			Level level = record.getLevel();
			int ilevel = level.intValue();
			// Thresholds are tested highest first. For example, WARNING (900) fails the SEVERE
			// (1000) test and becomes a warning, while FINE (500) falls through to standard
			// output.
			if ( ilevel >= Level.SEVERE.intValue() )
			{
				mComputeProgressListener.addErrorMessage(strMessage);
			}
			else if ( ilevel >= Level.WARNING.intValue() )
			{
				mComputeProgressListener.addWarningMessage(strMessage);
			}
			else if ( ilevel >= Level.INFO.intValue() )
			{
				mComputeProgressListener.addMessage(strMessage);
			}
			else
			{
				System.out.println(strMessage);
			
			}

		}
	
	}

	@Override
	public void flush() {	}

	@Override
	public void close() throws SecurityException
	{	}
	
	private boolean accept( LogRecord record )
	{
		boolean acceptLevel = false;
		boolean acceptSource = true;
		Level level = record.getLevel();
		if ( level.intValue() >= this.getLevel().intValue() )
		{
			acceptLevel = true;
		}
		String loggerName = record.getLoggerName();
		if ( loggerName == null || loggerName.isEmpty() )
		{
			acceptSource = false;
		}
		return acceptLevel && acceptSource;
	}

	
	public void setAppendStack( boolean appendStack )
	{
		_appendStack = appendStack;
	}

	
	class LogRecordFormatter extends Formatter
	{
		@Override
		public String format( LogRecord record)
		{	
			StringBuffer sb = new StringBuffer();
			String sep = AccessController.doPrivileged( new GetPropertyAction("line.separator"));
			// date time
			if ( showHeader() )
			{
				String format = "{0,date} {0,time}";
				MessageFormat formatter = null;
				Object[] args = new Object[ 1 ];
				Date dat = new Date();
				dat.setTime( record.getMillis() );
				args[0] = dat;
				StringBuffer text = new StringBuffer();
				if ( formatter == null ) {
				    formatter = new MessageFormat(format);
				}
				formatter.format(args, text, null);
				sb.append( text );
				sb.append( " " );
				if ( record.getSourceClassName() != null ) 
				{
				    sb.append( record.getSourceClassName() );
				}
				else 
				{
				    sb.append( record.getLoggerName() );
				}
				if ( record.getSourceMethodName() != null ) 
				{
				    sb.append( " " );
				    sb.append( record.getSourceMethodName() );
				}
				sb.append( sep );
			}
			// formatMessage applies the record's parameters and resource bundle; cause messages
			// and a closing line separator are appended after it.
			String recordMessage = formatMessage(record);

			sb.append( recordMessage );
			// add the stack trace
			if (_appendStack)
			{
				appendStack(sb, record.getThrown(), recordMessage);
			}
			sb.append(sep);

			return sb.toString();
		}
		
	    /**
	     * Walks the cause chain recursively. Each throwable's message goes on a new tab-indented
	     * line unless it is null, empty, equal to the record message, or equal to its cause's
	     * toString.
	     */
	    private void appendStack( StringBuffer sb, Throwable throwable, String recordMessage )
		{
			if ( throwable != null )
			{
				String causeToString = null;
				Throwable cause = throwable.getCause();
				if ( cause != null ) causeToString = cause.toString();
				String getMessage = throwable.getMessage();
				// Example: new RuntimeException(ioe), with ioe = IOException("x"), gets the
				// message "java.io.IOException: x". That matches the cause's toString and is
				// skipped, and "x" is added at the next level down.
				if ( causeToString == null || !causeToString.equals(getMessage) )
				{
					if ( getMessage != null && !getMessage.isEmpty() && !getMessage.equals(recordMessage) )
					{
						sb.append( "\n\t");
						sb.append(getMessage);
					}
				}
				appendStack(sb, throwable.getCause(), recordMessage );
			}
		}
		
		@Override
		public String getHead(Handler h)
		{
			return super.getHead(h);
		}

		@Override
		public String getTail(Handler h)
		{
			return super.getTail(h);
		}


	}
}
