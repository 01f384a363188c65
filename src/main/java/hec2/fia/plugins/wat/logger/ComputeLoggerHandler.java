/*
 * Routes java.util.logging records into a compute progress listener. publish first calls accept,
 * which needs the record's level to be at or above the published level (INFO by default) and a
 * logger name that is not empty. It then formats the record with the inner formatter and sends it
 * to the listener's error, warning or plain message channel by level, or prints it to standard
 * output. The formatter writes the localized level name, the message and, when stack appending is
 * on, the messages from the thrown exception's cause chain. flush and close do nothing.
 */
package hec2.fia.plugins.wat.logger;

import com.rma.model.ComputeProgressListener;

import java.security.AccessController;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

public class ComputeLoggerHandler extends Handler {
    Formatter _formatter;
    private Level _publishedLevel;
    /**
     * Defaults to true, so cause-chain messages are added unless setAppendStack turns this off;
     * format reads the flag for each record.
     */
    private boolean _appendStack = true;
    ComputeProgressListener mComputeProgressListener;

    public ComputeLoggerHandler(ComputeProgressListener cl){
        mComputeProgressListener = cl;
        // Records below INFO are dropped in accept unless setPublishedLevels lowers this
        // threshold.
        _publishedLevel = Level.INFO;
        _formatter = new LogRecordFormatter();
    }
    /**
     * Returns false, so format skips the date, time and source header, and each output starts with
     * the level name.
     */
    private boolean showHeader() {
        return false;
    }
    public void publish(LogRecord record) {
        if (accept(record)) {
            String strMessage = _formatter.format(record);
            Level level = record.getLevel();
            int ilevel = level.intValue();
            // The comparisons use the standard int values SEVERE 1000, WARNING 900 and INFO 800. A
            // FINE record (500) reaches standard output only if the published level has been
            // lowered far enough for accept to pass it.
            if(ilevel >= Level.SEVERE.intValue())
                mComputeProgressListener.addErrorMessage(strMessage);
            else if(ilevel >= Level.WARNING.intValue())
                mComputeProgressListener.addWarningMessage(strMessage);
            else if(ilevel >= Level.INFO.intValue())
                mComputeProgressListener.addMessage(strMessage);
            else
                System.out.println(strMessage);
        }
    }
    public void flush() {

    }

    public void close() throws SecurityException {

    }
    
    /**
     * A record from a logger with a null or empty name is rejected whatever its level.
     */
    private boolean accept(LogRecord record) {
        boolean acceptLevel = false;
        boolean acceptSource = true;
        Level level = record.getLevel();
        if (level.intValue() >= _publishedLevel.intValue()) {
            acceptLevel = true;
        }
        String loggerName = record.getLoggerName();
        if (loggerName == null || loggerName.isEmpty()) {
            acceptSource = false;
        }
        return (acceptLevel && acceptSource);
    }

    public void setAppendStack(boolean appendStack) {
        _appendStack = appendStack;
    }

    public Level getPublishedLevel() {
        return _publishedLevel;
    }

    /**
     * Replaces the single threshold that accept compares against.
     */
    public void setPublishedLevels(Level level) {
        _publishedLevel = level;
    }

    class LogRecordFormatter extends Formatter {
        //
        // Create a String representation of the LogRecord
        //
        public String format(LogRecord record) {
            StringBuffer sb = new StringBuffer();

            // Get the system line separator
            String lineSeparator = AccessController
                    .doPrivileged(new GetPropertyAction("line.separator"));

            // Append Date and Time
            if (showHeader()) {
                String format = "{0,date} {0,time}";
                MessageFormat formatter = null;
                Object args[] = new Object[1];
                Date dat = new Date();
                dat.setTime(record.getMillis());
                args[0] = dat;
                StringBuffer text = new StringBuffer();
                if (formatter == null) {
                    formatter = new MessageFormat(format);
                }
                formatter.format(args, text, null);
                sb.append(text);
                sb.append(" ");

                // Append Source: Class Name and/or Method Name
                if (record.getSourceClassName() != null) {
                    sb.append(record.getSourceClassName());
                } else {
                    sb.append(record.getLoggerName());
                }
                if (record.getSourceMethodName() != null) {
                    sb.append(" ");
                    sb.append(record.getSourceMethodName());
                }
                sb.append(lineSeparator);
            }

            // Append Message
            String recordMessage = formatMessage(record);
            // Output has the form "WARNING: Disk low" followed by the system line separator, and
            // the level name follows the default locale.
            sb.append(record.getLevel().getLocalizedName());
            sb.append(": ");
            sb.append(recordMessage);
            if (_appendStack) {
                appendStack(sb, record.getThrown(), recordMessage);
            }
            sb.append(lineSeparator);

            return sb.toString();
        }

        /**
         * Walks the cause chain recursively, putting each message on a new tab-indented line. A
         * message is skipped when it is null, empty, equal to the record message, or equal to its
         * cause's toString. For example, a RuntimeException built from IOException("x") has the
         * message "java.io.IOException: x", which is skipped, and then "\n\tx" is appended.
         */
        private void appendStack(StringBuffer sb, Throwable throwable,
                                 String recordMessage) {
            if (throwable != null) {
                String causeToString = null;
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    causeToString = cause.toString();
                }
                String getMessage = throwable.getMessage();
                if (causeToString != null && causeToString.equals(getMessage)) {
                    // Avoid duplicating the getMessage
                } else {
                    if (getMessage != null && !getMessage.isEmpty()
                            && !getMessage.equals(recordMessage)) {
                        sb.append("\n\t").append(getMessage);
                    }
                }
                appendStack(sb, throwable.getCause(), recordMessage);
            }
        }

        public String getHead(Handler h) {
            return super.getHead(h);
        }

        public String getTail(Handler h) {
            return super.getTail(h);
        }
    }
}
