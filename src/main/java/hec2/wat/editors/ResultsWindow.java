/*
 * Shows a frame that reports either per-simulation comparison results or a captured exception, one
 * tab per entry, beneath a read-only field holding the config file path. Both constructors run the
 * same sequence: build the layout, attach the close listener, fill the tabs, pack, then place and
 * size the window from saved preferences. Each tab is a ResultsPanel, an inner panel that renders
 * its content as read-only text with print and copy-to-clipboard buttons. Window size and location
 * are looked up at creation and saved on hide under one shared preference key.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import hec.hecmath.DataSetResults;

import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;

public class ResultsWindow extends RmaJFrame  {
    /**
     * Maps a simulation name to its results; stays null when the window is built for an exception,
     * in which case _exception holds the error instead.
     */
    private Map<String,DataSetResults> _results;
    private String _configFile;
    private String _title;
    private RmaJTextField _configFileFld;
    private JTabbedPane _tabbedPane;
    private ButtonCmdPanel _cmdPanel;
    private Throwable _exception;

    public ResultsWindow(String configFile, Map<String,DataSetResults> results) {
        super();
        _configFile = configFile;
        _results = results;

        // buildControls must run first because addListeners uses _cmdPanel and fillForm writes
        // into _configFileFld and _tabbedPane; pack comes before setSizeAndLocation so centering
        // starts from the packed size.
        buildControls();
        addListeners();
        fillForm();
        pack();
        setSizeAndLocation();
        
    }
    
    /**
     * Leaves _results null, so fillForm takes the exception branch; a null t leaves the tab pane
     * with no tabs at all.
     */
    public ResultsWindow(String configFile, Throwable t) {
        super();
        _configFile = configFile;
        _exception = t;

        buildControls();
        addListeners();
        fillForm();
        pack();
        setSizeAndLocation();
        
    }
    protected void buildControls() {
        // Every component is placed with RELATIVE positions, and one with gridwidth REMAINDER ends
        // its row, so the label and field share the first row while the tab pane and command panel
        // each get a row of their own. The single GridBagConstraints is reused, with each field
        // reset before every add.
        getContentPane().setLayout(new GridBagLayout());
        
        _title = WatI18n.getI18n("ResultsWindow.Title").getText();
        setTitle(_title);
        
        JLabel label = WatI18n.getI18n("ResultsWindow.Label.ConfigFile").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx    = GridBagConstraints.RELATIVE;
        gbc.gridy    = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx  =0;
        gbc.weighty  =0;
        gbc.anchor   = GridBagConstraints.WEST;
        gbc.fill     = GridBagConstraints.NONE;
        gbc.insets   = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);
        
        _configFileFld = new RmaJTextField();
        _configFileFld.setEditable(false);
        label.setLabelFor(_configFileFld);
        gbc.gridx    = GridBagConstraints.RELATIVE;
        gbc.gridy    = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx  =1;
        gbc.weighty  =0;
        gbc.anchor   = GridBagConstraints.WEST;
        gbc.fill     = GridBagConstraints.HORIZONTAL;
        gbc.insets   = RmaInsets.INSETS5505;
        getContentPane().add(_configFileFld, gbc);
        
        _tabbedPane = new JTabbedPane();
        gbc.gridx    = GridBagConstraints.RELATIVE;
        gbc.gridy    = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx  =1;
        // Only the tab pane has a vertical weight, so it absorbs all extra height when the frame
        // is resized.
        gbc.weighty  =1;
        gbc.anchor   = GridBagConstraints.NORTHWEST;
        gbc.fill     = GridBagConstraints.BOTH;
        gbc.insets   = RmaInsets.INSETS5505;
        getContentPane().add(_tabbedPane, gbc);

        // 256 is the close button
        _cmdPanel = new ButtonCmdPanel(256);
        gbc.gridx    = GridBagConstraints.RELATIVE;
        gbc.gridy    = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx  =1;
        gbc.weighty  =0;
        gbc.anchor   = GridBagConstraints.SOUTHWEST;
        gbc.fill     = GridBagConstraints.HORIZONTAL;
        gbc.insets   = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
    }
    
    protected void addListeners() {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

            public void buttonCmdActionPerformed(ActionEvent e) {
                // The event ID carries the button constant passed to ButtonCmdPanel; only that ID
                // is handled, and it hides rather than disposes the frame, which also triggers the
                // geometry save in setVisible.
                switch(e.getID()) {
                
                    case 256:
                        setVisible(false);
                        break;
                }
            }
        });
    }
    
    protected void fillForm() {
        // Set before any panel is built, because ResultsPanel.fillPanel reads this field's text
        // for its script-file line.
        _configFileFld.setText(_configFile);
        
        // Results take precedence when both results and an exception are set; an empty map yields
        // a window with no tabs, and tab order follows the map's key iteration order.
        if (_results != null) {
            Set<String> keys = _results.keySet();
            Iterator<String> iter = keys.iterator();
            while(iter.hasNext()){
                String simName = iter.next();
                DataSetResults simResults = _results.get(simName);
                ResultsPanel resultsPanel = new ResultsPanel(simName, simResults);
                _tabbedPane.addTab(simName, resultsPanel);
            }
        } else if (_exception != null) {
            // Collects the printed stack trace into a string
            OutputStream output = new OutputStream() {
    private StringBuilder _string = new StringBuilder();
    @Override
    public void write(int b) throws IOException {
        this._string.append( (char) b );
    }

    @Override
    public String toString(){
        return this._string.toString();
    }
};
            PrintStream ps = new PrintStream(output);
            _exception.printStackTrace(ps);
            String s = output.toString();
            // Picks the (String, String) constructor, so the tab shows the raw stack trace instead
            // of a results report.
            ResultsPanel resultsPanel = new ResultsPanel("Exception", s);
            _tabbedPane.addTab("Exception", resultsPanel);
        }
    }
    
    private void setSizeAndLocation()    {
    	// Centers on the browser frame first, then hands the window to the preferences with the
    	// same key that setVisible uses when saving.
    	setLocationRelativeTo(Browser.getBrowserFrame());
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "TestingResultsWindow");
    }

    
    
    @Override
	public void setVisible(boolean visible) {
    	// The save runs only after hiding, so each close through the command panel stores the
    	// current size and location for the next window built with this key.
    	super.setVisible(visible);
    	if (!visible) {
        	Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "TestingResultsWindow");
    	}
	}



	/**
	 * A non-static inner class, because fillPanel reads the enclosing window's _configFileFld; its
	 * two constructors each set only one of _simResults or _stackStr.
	 */
	public class ResultsPanel extends JPanel {
        private DataSetResults _simResults;
        private RmaJTextArea _resultsText;
        private JButton _printButton;
        private JButton _copyToClipboardButton;
        private String _simName;
        private String _stackStr;

        
        public ResultsPanel(String simName, DataSetResults simResults) {
            super( new GridBagLayout());
            _simResults = simResults;
            _simName = simName;
            buildControls();
            addListeners();
            fillPanel();
        }
        
        /**
         * Leaves _simResults null, so fillPanel falls through to showing the stack text unchanged.
         */
        public ResultsPanel(String exceptionName, String stack) {
            super( new GridBagLayout());
            _stackStr = stack ;
            _simName = exceptionName;
            buildControls();
            addListeners();
            fillPanel();
        }
        
        protected void buildControls() {
            _resultsText = new RmaJTextArea();
            _resultsText.setEditable(false);
            
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx    = GridBagConstraints.RELATIVE;
            gbc.gridy    = GridBagConstraints.RELATIVE;
            // The scroll pane takes all the vertical weight; the button row added below has
            // weighty 0 and only stretches horizontally.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx  =1;
            gbc.weighty  =1;
            gbc.anchor   = GridBagConstraints.NORTHWEST;
            gbc.fill     = GridBagConstraints.BOTH;
            gbc.insets   = RmaInsets.INSETS5505;
            add(new JScrollPane(_resultsText), gbc);

            JPanel buttonPanel = new JPanel(new GridBagLayout());
            gbc.gridx    = GridBagConstraints.RELATIVE;
            gbc.gridy    = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx  =1;
            gbc.weighty  =0;
            gbc.anchor   = GridBagConstraints.NORTHWEST;
            gbc.fill     = GridBagConstraints.HORIZONTAL;
            gbc.insets   = RmaInsets.INSETS5505;
            add(buttonPanel, gbc);
            
            
            _printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
            gbc.gridx    = GridBagConstraints.RELATIVE;
            gbc.gridy    = GridBagConstraints.RELATIVE;
            // A gridwidth of 1 with RELATIVE x places the print and copy buttons side by side in a
            // single row of buttonPanel.
            gbc.gridwidth = 1;
            gbc.weightx  =0;
            gbc.weighty  =0;
            gbc.anchor   = GridBagConstraints.CENTER;
            gbc.fill     = GridBagConstraints.NONE;
            gbc.insets   = RmaInsets.INSETS5505;
            buttonPanel.add(_printButton, gbc);
            
            _copyToClipboardButton = WatI18n.getI18n("ResultsWindow.Button.CopyToClipboard").createJButton();
            gbc.gridx    = GridBagConstraints.RELATIVE;
            gbc.gridy    = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx  =0;
            gbc.weighty  =0;
            gbc.anchor   = GridBagConstraints.CENTER;
            gbc.fill     = GridBagConstraints.NONE;
            gbc.insets   = RmaInsets.INSETS5505;
            buttonPanel.add(_copyToClipboardButton, gbc);
        }
        
        protected void addListeners() {
            _printButton.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    printResultsAction();
                }               
            
            });
            _copyToClipboardButton.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    copyResultsToClipboardAction();
                }
            });
        }
        
        public void fillPanel() {
            // Builds the report in a fixed order: date, simulation name, script file, count of
            // compared paths, result type, then up to three path sections. For example, with two
            // missing paths and no others, the text ends with a blank line, the missing-paths
            // heading and two lines that each start with a tab.
            if ( _simResults != null ) {
                StringBuilder builder =  new StringBuilder();
                String text = WatI18n.getI18n("ResultsWindow.Text.Date").format(new Date().toString());
                builder.append(text);
                builder.append("\n");
                builder.append("\n");
                text = WatI18n.getI18n("ResultsWindow.Text.ResultsFor").format(_simName);
                builder.append(text);
                builder.append("\n");

                text = WatI18n.getI18n("ResultsWindow.Text.ScriptFile").format(_configFileFld.getText());
                builder.append(text);
                builder.append("\n");
                builder.append("\n");

                text = "Number of pathhames compared:" + _simResults.getPathsCompared() ;
                builder.append(text);
                builder.append("\n");
                builder.append("\n");

                DataSetResults.ResultsType type = _simResults.getResultSType();
                // A null type is replaced by a fixed message so that format always receives a
                // non-null string.
                String typeAsString = type == null? " no valid results returned!" : type.toString();
                text = WatI18n.getI18n("ResultsWindow.Text.ResultsType").format(typeAsString);
                builder.append(text);
                builder.append(typeAsString) ;
                builder.append("\n");

                // size() is called on each of the three lists directly, so the results object is
                // expected to return non-null lists.
                List<String> missing = _simResults.getMissingDatasetPathsLIST();
                // Each section is skipped entirely when its list is empty, so no heading appears
                // without paths under it.
                if ( missing.size() > 0) {
                    builder.append("\n");
                    text = WatI18n.getI18n("ResultsWindow.Text.Missing").getText();
                    builder.append(text);
                    builder.append("\n");
                    for (int i=0; i<missing.size(); i++) {
                        builder.append("\t");
                        builder.append(missing.get(i));
                        builder.append("\n");
                    }
                }
                List<String> invalid = _simResults.getDifferentLengthPathsLIST();
                if ( invalid.size() > 0) {
                    builder.append("\n");
                    text = WatI18n.getI18n("ResultsWindow.Text.Invalid").getText();
                    builder.append(text);
                    builder.append("\n");
                    for (int i=0; i<invalid.size(); i++) {
                        builder.append("\t");
                        builder.append(invalid.get(i));
                        builder.append("\n");
                    }
                }
                List<String> outOfTol = _simResults.getOutOfTolPathsLIST();
                if ( outOfTol.size() > 0 ) {
                    builder.append("\n");
                    text = WatI18n.getI18n("ResultsWindow.Text.OutOfTol").getText();
                    builder.append(text);
                    builder.append("\n");
                    for (int i=0; i<outOfTol.size(); i++) {
                        builder.append("\t");
                        builder.append(outOfTol.get(i));
                        builder.append("\n");
                    }
                }
                _resultsText.setText(builder.toString());
            } else  if ( _stackStr!= null ) {
                _resultsText.setText(_stackStr);
            }
        }
        
        protected void copyResultsToClipboardAction() {
                // copy() only copies the current selection, so all text is selected first; the
                // selection stays in place afterwards.
                _resultsText.selectAll();
                _resultsText.copy();
        }
        
        protected void printResultsAction() {
            try {
                _resultsText.print();
            } catch (PrinterException e) {
                e.printStackTrace();
            }
        }
     }

}
