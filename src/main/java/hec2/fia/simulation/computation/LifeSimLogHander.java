/*
 * A logging handler that writes the message text of each loggable record, one per line, to a file
 * opened on first use. A null or empty file name falls back to a fixed default name.
 */
package hec2.fia.simulation.computation;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class LifeSimLogHander extends Handler {

    String filename;
    FileOutputStream fileOutputStream;
    PrintWriter printWriter;

    public LifeSimLogHander(String filename) {
        this.filename = filename;
}

    private void init() {
        if (filename == null || "".equals(filename)) {
            filename = "mylogfile.txt";
        }
         try {
            // FileOutputStream truncates an existing file. If opening fails, printWriter stays
            // null and the next publish or close tries again.
            fileOutputStream = new FileOutputStream(filename);
            printWriter = new PrintWriter(fileOutputStream);
            setFormatter(new SimpleFormatter());
        } catch (Exception e) {
            reportError(null, e, java.util.logging.ErrorManager.OPEN_FAILURE);
        }
}

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        if (printWriter == null) {
            init();
        }
        if (printWriter != null) {
            // Only the raw message text is written; the formatter is not applied.
            printWriter.println(record.getMessage());
        }
}

    @Override
    public void flush() {
        if (printWriter == null) {
            return;
        }
        printWriter.flush();
}

    @Override
    public void close() throws SecurityException {
        // If nothing was published, close still opens the file, and so creates or empties it,
        // before closing.
        if (printWriter == null) {
            init();
        }
        if (printWriter != null) {
            printWriter.close();
        }
}

}
