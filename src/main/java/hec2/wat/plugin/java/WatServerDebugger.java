/*
 * Runs a Swing window for trying out a server run by hand. The user picks a .config file from the
 * system temporary folder, and the tool copies it into a chosen working directory. It then runs a
 * starter executable on that copy and waits for it. Next it turns the starter's javastarter.out
 * file into a .bat file, minus lines starting with '#', and runs that batch in the same folder.
 * The stdout and stderr of both child processes are read on background threads by
 * ProcessOutputReader, and each line reaches the output area through appendLine. F5 rebuilds the
 * file table.
 */
package hec2.wat.plugin.java;

import com.rma.client.LookAndFeel;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.swing.RmaFileChooserField;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.table.RmaTableModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Main frame. All component fields are created in buildControls and are null until it has run.
 */
public class WatServerDebugger extends JFrame
{
    private RmaFileChooserField _tempDirFld;
    private RmaJList _configList;
    private RmaFileChooserField _javaStarterFld;
    private JButton _runBtn;
    private RmaJTextArea _outputTxt;
    private RmaJTable _configTable;
    private RmaFileChooserField _watWorkingFld;
    private JButton _viewBtn;

    public WatServerDebugger()
    {
        // buildControls must come first because addListeners and fillForm dereference the fields
        // it creates. setSize then replaces the packed size with a fixed 800x400, and
        // setLocationRelativeTo(null) centres the frame on screen.
        this.buildControls();
        this.addListeners();
        this.fillForm();
        this.pack();
        this.setSize(800, 400);
        this.setLocationRelativeTo(null);
    }

    protected void buildControls()
    {
        // Every constraint uses RELATIVE placement. A label with gridwidth 1 followed by a field
        // with REMAINDER ends a row, so each label/field pair forms one row, and a REMAINDER
        // component alone takes a full row.
        this.getContentPane().setLayout(new GridBagLayout());
        this.setTitle("WAT Server Debugging Tool");

        JLabel dirLabel = new JLabel("Temporary File Folder:");
        dirLabel.setToolTipText("Folder where the temporary .config files are created in");
        dirLabel.setDisplayedMnemonic('T');
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(dirLabel, gbc);
        _tempDirFld = new RmaFileChooserField();
        dirLabel.setLabelFor(_tempDirFld);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_tempDirFld, gbc);

        dirLabel = new JLabel("Select Config File:");
        dirLabel.setDisplayedMnemonic('S');
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(dirLabel, gbc);
        // The anonymous subclass fixes the preferred viewport height at ten rows whatever the row
        // count, so pack neither collapses nor overgrows the table. With a row height of 16
        // pixels, that is 160 pixels.
        _configTable = new RmaJTable(this, new String[]{"File", "Time"})
            {
                @Override
                public Dimension getPreferredScrollableViewportSize()
                {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    d.height = this.getRowHeight() * 10;
                    return d;
                }
            };
        _configTable.setEditable(false);
        dirLabel.setLabelFor(_configTable);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        // The table gets weighty 1 and the output area below gets 2. Extra vertical space is
        // therefore split one third to the table and two thirds to the output.
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(new JScrollPane(_configTable), gbc);

        _viewBtn = new JButton("View...");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_viewBtn, gbc);

        dirLabel = new JLabel("Select Java Starter:");
        dirLabel.setDisplayedMnemonic('J');
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(dirLabel, gbc);
        _javaStarterFld = new RmaFileChooserField();
        // The starter chooser is limited to files with the exe extension.
        List filters = new ArrayList(1);
        filters.add(new RMAFilenameFilter("exe", "Executable Files"));
        _javaStarterFld.setFilters(filters);
        dirLabel.setLabelFor(_javaStarterFld);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_javaStarterFld, gbc);
 
        dirLabel = new JLabel("WAT Working Directory:");
        dirLabel.setDisplayedMnemonic('W');
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(dirLabel, gbc);
        _watWorkingFld = new RmaFileChooserField();
        dirLabel.setLabelFor(_watWorkingFld);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_watWorkingFld, gbc);
        
        // A nested panel holds the Diagnose button so it sits on its own full-width row of the
        // content pane.
        JPanel panel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(panel, gbc);
        _runBtn = new JButton("Diagnose");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.CENTER;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_runBtn, gbc);

        _outputTxt = new RmaJTextArea();
        _outputTxt.setWrapStyleWord(true);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        gbc.weighty = 2.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(new JScrollPane(_outputTxt), gbc);
        // Closing the window ends the whole JVM.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * The working directory defaults to the JVM's current directory. The starter field is filled
     * only when javaserver.exe exists there; otherwise it stays empty and diagnoseAction will
     * refuse to run.
     */
    protected void fillForm()
    {
        this.fillConfigFileTable();
        String dir = System.getProperty("user.dir");
        _watWorkingFld.setText(dir);
        dir = RMAIO.concatPath(dir, "javaserver.exe");
        File jsf = new File(dir);
        if (jsf.exists())
        {
            _javaStarterFld.setText(jsf.getAbsolutePath());
        }
    }

    /**
     * Finds the temporary folder by creating a throwaway temp file and taking its parent. Every
     * .config file directly in that folder becomes a row holding the file and its modification
     * time. If the probe file cannot be created, the stack trace is printed and the table and
     * folder field keep their previous contents.
     */
    private void fillConfigFileTable()
    {
        // The sorter is detached before the rows are cleared and refilled, and a new sorter over
        // the refilled model is installed at the end.
        _configTable.setRowSorter(null);
        File f;
        try
        {
            f = File.createTempFile("temp", "tmp");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        // The probe file is only removed when the JVM exits, so it lingers in the folder while the
        // tool runs.
        f.deleteOnExit();
        File tempDir = f.getParentFile();
        _tempDirFld.setText(tempDir.getAbsolutePath());
        
        System.out.println("fillConfigFileTable:checking for config files in " + tempDir );
        RMAFilenameFilter filter = new RMAFilenameFilter(new String[]{"config"});
        filter.setAcceptDirectories(false);
        // listFiles yields null if the folder cannot be listed; the table is then left empty.
        File[] configFiles = tempDir.listFiles(filter);
        _configTable.deleteCells();
        if ( configFiles != null )
        {
            for ( int i=0; i<configFiles.length; ++i )
            {
                Vector row = new Vector(2);

                // Column 0 holds a FileWrapper rather than a name string. The cell shows the name,
                // and viewConfigFile and diagnoseAction cast it back to reach the File.
                row.add(new FileWrapper(configFiles[i]));
                long lastMod = configFiles[i].lastModified();
                row.add(new Date(lastMod));
                _configTable.appendRow(row);
            }
        }
            
        ((RmaTableModel)_configTable.getModel()).setColumnClass(1, Date.class);
        // Column 1 was declared as Date just above. If the model reports that class, the sorter
        // compares Time cells through Date's Comparable, ordering them chronologically rather than
        // by their text.
        TableRowSorter rowSorter = new TableRowSorter(_configTable.getModel());
        _configTable.setRowSorter(rowSorter);
    }

    /**
     * Wires three triggers: the Diagnose button, the View button, and F5 for refreshing.
     */
    private void addListeners()
    {
        _runBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                diagnoseAction();
            }

        });
        
        JComponent comp = (JComponent)getContentPane();
        // WHEN_IN_FOCUSED_WINDOW makes F5 fire whichever child of the window has focus.
        InputMap im = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke("F5"), "refresh");
        ActionMap am = comp.getActionMap();
        Action refreshAction = new AbstractAction("Refresh")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                refreshAction();
            }
        };
        am.put("refresh", refreshAction);
        _viewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                viewConfigFile();
            }
        });
    }

    /**
     * Does nothing when no row is selected. The selected view row is passed to the table's own
     * getValueAt, which also takes view coordinates, so the right file is found even after
     * sorting. If the desktop editor fails with an IOException, notepad.exe is launched on the
     * file instead.
     */
    protected void viewConfigFile()
    {
        int row = _configTable.getSelectedRow();
        if ( row == -1 ) return;
        FileWrapper wrapper = (FileWrapper)_configTable.getValueAt(row, 0);
        try
        {
            Desktop.getDesktop().edit(wrapper._file);
        }
        catch (IOException e)
        {
            String[] cmdArray = {"notepad.exe", wrapper._file.getAbsolutePath()};
            try
            {
                Runtime.getRuntime().exec(cmdArray);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * F5 handler; it rescans the temporary folder.
     */
    protected void refreshAction()
    {
        this.fillConfigFileTable();
    }

    /**
     * Checks run in a fixed order: a row is selected, then a working directory is set, then a
     * starter is set. The first failing check shows a dialog and stops.
     */
    protected void diagnoseAction()
    {
        int row = _configTable.getSelectedRow();
        if ( row == -1 )
        {
            JOptionPane.showMessageDialog(this, "Please select a config file");
            return;
        }
        String destPath = _watWorkingFld.getPath();
        if (destPath.isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Please select a Wat Working directory");
            return;
        }
        
        String javaStarter = _javaStarterFld.getPath();
        if (javaStarter.isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Please select a Java starter executable");
            return;
        }

        FileManager fm = FileManagerImpl.getFileManager();
        
        FileWrapper wrapper = (FileWrapper)_configTable.getValueAt(row, 0);
        RmaFile srcFile = fm.getFile(wrapper._file.getAbsolutePath());
        String name = srcFile.getName();
        // The copy keeps the source file name, so a selected a.config lands directly inside the
        // working directory as a.config.
        destPath = RMAIO.concatPath(destPath, name);
        RmaFile destFile = fm.getFile(destPath);

        // copy the src file to the dest location
        if (!fm.copyFile(srcFile, destFile))
        {
            JOptionPane.showMessageDialog(this, "Filed to copy config file to Wat Working directory");
            System.out.println("diagnoseAction:failed to copy " + srcFile.getAbsolutePath() + " to " + destFile.getAbsolutePath());
            return;
        }

        // The starter gets -o and a -c option with the file name appended without a space, for
        // example -ca.config. Only the bare name is passed; it resolves because the process's
        // working directory is set to the folder holding the copy.
        String[] cmd = {javaStarter, "-o", "-c" + destFile.getName()};
        Process proc = null;
        File workingDir = destFile.getParentFile();
        try
        {
            ProcessBuilder builder = new ProcessBuilder( cmd );
            builder.directory(workingDir);
            proc = builder.start();
            // The reader starts its own threads in its constructor, so no reference is kept.
            // Draining both streams keeps the child from stalling on a full pipe buffer while
            // waitFor blocks.
            new ProcessOutputReader(proc, true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }

        try
        {
            // Blocks the calling thread, which is the event dispatch thread when run from the
            // button, so the window does not repaint until the starter exits. Its output streams
            // are read by a ProcessOutputReader started above.
            proc.waitFor();
        }
        catch (InterruptedException e)
        {
            // An interrupt is only logged, and the method goes on to read the output file.
            e.printStackTrace();
        }
        
        // The starter's output file is expected beside the copied config in the working directory.
        String outPath = RMAIO.concatPath(destFile.getParent(), "javastarter.out");
        String batPath = fixJavaStarterOutFile( outPath );
        // Null means the output file could not be read or the batch file could not be written.
        if (batPath == null)
        {
            return;
        }
        this.launchBatFile(batPath, workingDir);
    }

    /**
     * Runs the batch file with the given working directory, sends its output to the text area
     * through a ProcessOutputReader, and blocks until it exits. A failure to start is printed and
     * the method returns at once.
     */
    private void launchBatFile(String batPath, File workingDir)
    {
        System.out.println("launchBatFile:launching " + batPath );
        System.out.println("launchBatFile:   in " + workingDir.getAbsolutePath() );
        Process proc = null;
        try
        {
            ProcessBuilder builder = new ProcessBuilder( batPath );
            builder.directory(workingDir);
            proc = builder.start();
            new ProcessOutputReader(proc, true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }

        try
        {
            proc.waitFor();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Copies the lines of outPath into a batch file with the same base name and a .bat extension
     * in the same folder, so .../javastarter.out becomes .../javastarter.bat. Lines whose very
     * first character is '#' are dropped; a '#' after leading spaces is kept. Returns the batch
     * path, or null if either file cannot be opened or a write fails.
     */
    private String fixJavaStarterOutFile(String outPath)
    {
        BufferedReader reader;
        try
        {
            reader = new BufferedReader(new FileReader(outPath));
        }
        catch (FileNotFoundException e)
        {
            JOptionPane.showMessageDialog(this, "<html>Failed to open<br>" + outPath + "<br>. Error: " + e);
            System.out.println("fixJavaStarterOutFile:failed to open " + outPath + " Error:" + e);
            return null;
        }
        System.out.println("fixJavaStarterOutFile:reading " + outPath);
        List<String> lines = new ArrayList<String>();
        try
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                if (line.startsWith("#")) continue;
                lines.add(line);
            }
        }
        catch (IOException ioe)
        {
            // After a read error the lines gathered so far are still written to the batch file.
            ioe.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e) {}
            }
        }

        // Builds the batch path from the folder plus the name without its extension, then appends
        // ".bat".
        String dir = RMAIO.getDirectoryFromPath(outPath);
        String name = RMAIO.getFileNameNoExtension(outPath);
        dir = RMAIO.concatPath(dir, name);
        String batPath = dir.concat(".bat");
        System.out.println("fixJavaStarterOutFile:writing " + batPath);

        BufferedWriter writer;
        try
        {
            // FileWriter replaces any existing batch file of the same name.
            writer = new BufferedWriter( new FileWriter(batPath));
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, "<html>Failed to open<br>" + batPath + "<br>. Error: " + e);
            return null;
        }
        try
        {
            for(int i=0; i<lines.size(); ++i)
            {
                writer.write(lines.get(i));
                writer.newLine();
            }
            // The finally block closes the writer before this value reaches the caller, so the
            // batch is fully flushed before launchBatFile runs it.
            return batPath;
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();

        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e) {}
            }
        }
        // Reached only when a write failed.
        return null;
    }

    /**
     * Appends one line to the output area and may be called from any thread. Off the event
     * dispatch thread the insert is queued with invokeLater. Each reader thread's lines keep their
     * order, but stdout and stderr lines can interleave in any order.
     */
    public void appendLine(final String line)
    {
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                String line2 = line;
                // Every inserted text ends with exactly one added newline unless it already ends
                // with one. "abc" becomes "abc\n", "abc\n" is kept as is, and null or "" gives
                // "\n". Lines from readLine carry no terminator, so they always get one.
                if ( line == null || line.length() == 0 )
                {
                    line2 = "\n";
                }
                else if (line.charAt(line.length()-1) != '\n')
                {
                    line2 = line2 + "\n";
                }
                final String fLine = line2;
                // Black text on the frame's background colour, tagged with the style name
                // "normal".
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                attrs.addAttribute(StyleConstants.NameAttribute, "normal");
                StyleConstants.setForeground(attrs, Color.black);
                StyleConstants.setBackground(attrs, getBackground());
                Document doc = _outputTxt.getDocument();
                try
                {
                    int len = doc.getLength();
                    doc.insertString(len, fLine, attrs);
                }
                catch (BadLocationException ex)
                {
                    // If the insert fails, the original line is printed to the console instead.
                    System.out.println(line);
                }
            }
        };
        if ( EventQueue.isDispatchThread() )
        {
            run.run();
        }
        else
        {
            EventQueue.invokeLater(run);
        }
    }

    public static void main(String[] args)
    {
        // The look and feel is set before any component exists, so the frame is built with it.
        LookAndFeel.setLookAndFeel();
        WatServerDebugger wsd = new WatServerDebugger();
        wsd.setVisible(true);
    }

    /**
     * Table cell value for the File column; toString shows only the file name, which is what the
     * cell renders.
     */
    class FileWrapper
    {
        File _file;
        FileWrapper(File f)
        {
            _file = f;
        }
        @Override
        public String toString()
        {
            return _file.getName();
        }
    }
    /**
     * class to wrap a process so output can be captured and also the
     * streams closed
     */
    public class ProcessOutputReader
    {
        // --- Members
        private Process _process;

        /**
         * One reader per child stream; each is owned and closed by the ProcessReaderThread that
         * reads it.
         */
        private BufferedReader _stderrReader, _stdoutReader;

        /**
         * When true, each line is also copied to this JVM's console as well as the text area.
         */
        private boolean _echoOutput;

        private Thread _stdoutThread;

        private Thread _stderrThread;

        // --- Constructor

        /**
         * constructor
         * 
         * @param proc
         */
        public ProcessOutputReader(Process proc, boolean echoOutput)
        {
            _process = proc;
            _echoOutput = echoOutput;

            // The process's input stream is the child's standard output.
            _stdoutReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            _stderrReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

            _stdoutThread = new ProcessReaderThread(_stdoutReader, false);
            _stderrThread = new ProcessReaderThread(_stderrReader, true);

            // Both reader threads run two steps above normal priority.
            _stdoutThread.setPriority(Thread.NORM_PRIORITY + 2);
            _stderrThread.setPriority(Thread.NORM_PRIORITY + 2);

            // Reading starts as soon as the object is constructed; nothing else needs to be
            // called.
            _stdoutThread.start();
            _stderrThread.start();
        }

        // --- helper class for thread
        private class ProcessReaderThread extends Thread
        {
            // --- Members
            private BufferedReader _reader;

            /**
             * Chooses System.err or System.out for the echo; both streams reach the text area the
             * same way.
             */
            private boolean _isError;

            // --- Constructor

            /**
             * constructor
             * 
             * @param reader
             *            reader from stream
             */
            ProcessReaderThread(BufferedReader reader, boolean isError)
            {
                _reader = reader;
                _isError = isError;
            }

            /**
             * start reading
             */
            @Override
            public void run()
            {
                try
                {
                    String line;

                    // Loops until end of stream, which comes when the child closes its side of the
                    // pipe.
                    while ((line = _reader.readLine()) != null)
                    {
                        if (_isError)
                        {
                            appendLine(line);
                            if (_echoOutput)
                            {
                                System.err.println(line);
                            }
                        }
                        else
                        {
                            appendLine(line);
                            if (_echoOutput)
                            {
                                System.out.println(line);
                            }
                        }
                    }
                }
                catch (IOException ioe)
                {
                    // A read error is printed together with the process object's string form.
                    System.out
                            .println("run:Exception reading output from Process " + _process + 
                                    " Error:" + ioe);
                }
                finally
                {
                    // The reader is closed both at end of stream and after an error.
                    close();
                }
            }

            /**
             * close the reader
             */
            private void close()
            {
                // The field is nulled after a successful close, so a later call does nothing. If
                // close throws, the field stays set.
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
            }

        }
    }
}
