/*
 * Edits one analysis period in a Swing form: a start and end date-time, a read-only year count,
 * and an optional table of events that can each carry their own time window. fillPanel copies a
 * WatAnalysisPeriod into the date panels and the inner ConditionTableModel, and savePanel writes
 * the dates and, when the multiple-events box is checked, the event list back. The model and the
 * panel share state both ways: an event without its own window shows the panel's current start and
 * end values, and setValueAt drops an event's window again when it ends up equal to the panel's
 * window. buildControls must run before addListeners because the listeners attach to controls it
 * creates, and savePanel does no checks of its own, leaving those to isValidPanel.
 */
package hec2.wat.ui;

import hec.gui.AbstractEditorPanel;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.lang.NamedType;
import hec.model.RunTimeWindow;

import hec2.wat.editors.AnalysisPeriodSelectorEditor;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatAnalysisPeriodEvent;
import hec2.wat.util.WatI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.DateTimePanel;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Data panel used in the AnalysisPeriodEditor, to display an AnalysisPeriod name and RunTimeWindow.
 * Also displays Events of the AP.
 */

public class AnalysisPeriodDataPanel extends AbstractEditorPanel {

    /**
     * Lowest start year isValidPanel accepts unless the system property AllowExtendedDates is
     * true.
     */
    private static final int MIN_DSS_START_YEAR = -2181;
    /**
     * Despite its name, isValidPanel compares this limit against the end year, not the start year.
     */
    private static final int MAX_DSS_START_YEAR = 5981;
    private RmaJTable _conditionTable;
    /**
     * Holds the event list behind _conditionTable; the table, the move buttons and savePanel all
     * work through it.
     */
    private ConditionTableModel _conditionTableModel;

    private ButtonCmdPanel _cmdPanel;
    private JPanel _datePanel;
    private DateTimePanel _startTimePanel;
    private DateTimePanel _endTimePanel;
    /**
     * Read-only field that shows the length of the panel's time window in years; updateNumYearsFld
     * fills it.
     */
    private RmaJDecimalField _numYearsFld;
    private ActionListener _selectorAL;

    /**
     * Controls whether table cells can be edited (see isCellEditable) and whether
     * getSelectedEvents and savePanel pass the table's events on or an empty list instead.
     */
    private JCheckBox _useMultipleEventsCheck;
    private EnabledJPanel _eventsPanel;
    private JButton _moveUpButton;
    private JButton _moveDownButton;
    private JButton _addEventButton;
    private JButton _deleteEventButton;
    private JLabel _numEventsLabel;
    /**
     * The same array becomes the model's column names, so the five labels must follow the column
     * order used by getValueAt and setValueAt.
     */
    private String[] _tableHeaderLabels;

    /**
     * Set by fillPanel or setAnalysisPeriod. New events are created with it as their owner,
     * getData compares against its stored window, and savePanel falls back to it.
     */
    private WatAnalysisPeriod _analysisPeriod;
    /**
     * Stays null when the no-argument constructor is used, and fillPanel only asks it to update
     * its title when it is set.
     */
    private AnalysisPeriodSelectorEditor _parent;


    public AnalysisPeriodDataPanel() {
        super(new GridBagLayout());
        buildControls();
        addListeners();
    }

    public AnalysisPeriodDataPanel(AnalysisPeriodSelectorEditor editor) {
        super(new GridBagLayout());
        _parent = editor;
        buildControls();
        addListeners();
    }

    protected void buildControls() {
        // Boolean.getBoolean reads a JVM system property and is true only when it equals "true" in
        // any case. When it is false, the checkbox and events panel are never added to the form,
        // but they are still built so the rest of the code can use them.
        boolean hasAPEvents = Boolean.getBoolean("WAT.HasApEvents");
        //---------------------------------------
        // Time window (start, end)
        //---------------------------------------
        _datePanel = new JPanel(new GridBagLayout());
        _datePanel.setBorder(BorderFactory.createTitledBorder(
                WatI18n.getI18n("AnalysisPeriodEditor.TimeWindowPanel.Title").getText()));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        // With events shown, the events panel below (weighty 1) takes the spare height. Without
        // them, the small weight lets the date panel take it, while the NORTHWEST anchor and
        // horizontal-only fill keep it at the top.
        if(hasAPEvents)
            gbc.weighty = .0;
        else
            gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        add(_datePanel, gbc);

        // Start date and time
        JLabel label = WatI18n.getI18n("AnalysisPeriodEditor.StartLabel").createJLabel();
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0; gbc.gridwidth = 1;
        // One GridBagConstraints object is reused for both this panel and _datePanel. Incrementing
        // gridy after adding _datePanel at row 0 puts the date rows at 1 to 3 inside _datePanel,
        // and the checkbox and events panel then land at rows 3 and 4 of this panel, where empty
        // rows take no space.
        gbc.gridy++;
        gbc.insets = RmaInsets.INSETS5505;
        _datePanel.add(label, gbc);

        _startTimePanel = new DateTimePanel(1,
                "", //date
                WatI18n.getI18n("AnalysisPeriodEditor.StartTimeLabel").getText(),
                "DDMMMYYYY");
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.INSETS5505;
        // getStartTime sets the same beginning-of-day flag on the HecTime it returns, so values
        // read back from this panel keep this setting.
        _startTimePanel.showTimeAsBeginningOfDay(true);
        _datePanel.add(_startTimePanel, gbc);

        // End date and time
        label = WatI18n.getI18n("AnalysisPeriodEditor.EndLabel").createJLabel();
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets = RmaInsets.INSETS5505;
        _datePanel.add(label, gbc);

        _endTimePanel = new DateTimePanel(1,
                "", //date
                WatI18n.getI18n("AnalysisPeriodEditor.EndTimeLabel").getText(),
                "DDMMMYYYY");
        gbc.weightx = 1.0;
        gbc.gridx = 1;
        gbc.insets = RmaInsets.INSETS5505;
        _datePanel.add(_endTimePanel, gbc);

        label = WatI18n.getI18n("AnalysisPeriodEditor.NumYearsLabel").createJLabel();
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _datePanel.add(label, gbc);

        _numYearsFld = new RmaJDecimalField();
        _numYearsFld.setEditable(false);
        label.setLabelFor(_numYearsFld);
        gbc.gridx = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _datePanel.add(_numYearsFld, gbc);

        //--------------------------------------------
        // Multiple Events and associated data Panels
        //--------------------------------------------
        _useMultipleEventsCheck = WatI18n.getI18n("AnalysisPeriodEditor.UseMultipleEventsCheck").createJCheckBox();
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.weightx = .00001;
        gbc.weighty = 0.0;
        if(hasAPEvents)
            add(_useMultipleEventsCheck, gbc);

        label = WatI18n.getI18n("AnalysisPeriodEditor.NumConditionsLabel").createJLabel();
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 1;
        gbc.weightx = .0;
        gbc.weighty = 0.0;

        _eventsPanel = new EnabledJPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        if(hasAPEvents)
            add(_eventsPanel, gbc);

        //--------------------------------------------
        // Condition Subevent table
        //--------------------------------------------
        _tableHeaderLabels = new String[] {
                WatI18n.getI18n("AnalysisPeriodEditor.TableHeader1").getText(),
                WatI18n.getI18n("AnalysisPeriodEditor.TableHeader2").getText(),
                WatI18n.getI18n("AnalysisPeriodEditor.TableHeader3").getText(),
                WatI18n.getI18n("AnalysisPeriodEditor.TableHeader4").getText(),
                WatI18n.getI18n("AnalysisPeriodEditor.TableHeader5").getText()};

        // The viewport asks for exactly ten rows plus 19 pixels: with a row height of 16 that is
        // 16 * 10 + 19 = 179 pixels, whatever the number of events. clearCells is overridden with
        // an empty body, so calls to it leave the rows in place.
        _conditionTable = new RmaJTable(this, _tableHeaderLabels) {
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = getRowHeight() * 10 + 19;
                return d;
            }

            public void clearCells() {}
        };
        _conditionTableModel = new ConditionTableModel();
        _conditionTable.setModel(_conditionTableModel);
        _conditionTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _conditionTable.setAddRemoveEnabled(false);
        // Column indexes here match the model: 0 is the name, 1 and 3 are start and end dates in
        // DDMMMYYYY form, and 2 and 4 are start and end times.
        _conditionTable.setDateCellEditor(1, "DDMMMYYYY");
        _conditionTable.setTimeCellEditor(2);
        _conditionTable.setDateCellEditor(3, "DDMMMYYYY");
        _conditionTable.setTimeCellEditor(4);
        _conditionTable.setColumnWidths(new int[] { 140, 80, 80, 80, 80 });

        // gridy is reset because layout now starts inside _eventsPanel: the table goes at (0,0),
        // the move buttons at (1,0), and the count-and-buttons row at (0,1) spanning both columns.
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        _eventsPanel.add(_conditionTable.getScrollPane(), gbc);

        //add controls for order of subevents
        JPanel spinPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = .0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = RmaInsets.INSETS0000;
        _eventsPanel.add(spinPanel, gbc);
        //spinButton up
        _moveUpButton = WatI18n.getI18n("AnalysisPeriodEditor.Button.Spinup").createJButton();
        _moveUpButton.setMargin(RmaInsets.INSETS0000);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = .0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        spinPanel.add(_moveUpButton, gbc);
        // spinButton down
        _moveDownButton = WatI18n.getI18n("AnalysisPeriodEditor.Button.Spindown").createJButton();
        _moveDownButton.setMargin(RmaInsets.INSETS0000);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = .0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        spinPanel.add(_moveDownButton, gbc);

        //--------------------------------------------
        // Subevent buttons
        //--------------------------------------------
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _eventsPanel.add(buttonPanel, gbc);

        // Holds two spaces until updateEventsLabel replaces them with the row count.
        _numEventsLabel = new JLabel("  ");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = .0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_numEventsLabel, gbc);

        label = WatI18n.getI18n("AnalysisPeriodEditor.EventsLabel").createJLabel();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(label, gbc);

        _addEventButton = WatI18n.getI18n("AnalysisPeriodEditor.Button.AddEvent").createJButton();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_addEventButton, gbc);

        _deleteEventButton = WatI18n.getI18n("AnalysisPeriodEditor.Button.DeleteEvent").createJButton();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_deleteEventButton, gbc);

        //Initial state
        multipleEventsAction();
        updateEventsLabel();
        tableRowSelectedAction();
    }

    protected void addListeners() {
        TimeZone tz = TimeZone.getDefault();

        // Both date panels get a fresh HecTime before any period is loaded. fillPanel overwrites
        // them later with the period's own times.
        _startTimePanel.setDateTime(new HecTime(), tz);
        _endTimePanel.setDateTime(new HecTime(), tz);

        _useMultipleEventsCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                multipleEventsAction();
            }
        });

        _addEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEventAction();
            }
        });

        _deleteEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteEventAction();
            }
        });

        _conditionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                tableRowSelectedAction();
            }
        });

        _moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                spinUpAction();
            }
        });

        _moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                spinDownAction();
            }
        });

        // Temporary focus loss, such as switching to another window, is ignored. A permanent loss
        // refreshes the table cells of events without their own window, since those cells show
        // this panel's values, and recomputes the year count.
        _startTimePanel.addDateTimeFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if(e.isTemporary())
                    return;
                _conditionTableModel.updateDefaultStartTimes();
                _conditionTable.repaint();
                updateNumYearsFld();
            }
        });
        _endTimePanel.addDateTimeFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if(e.isTemporary())
                    return;
                _conditionTableModel.updateDefaultEndTimes();
                _conditionTable.repaint();
                updateNumYearsFld();
            }
        });

        // The copy popup exists only when the system property APEditor.AllowCopyTW is true.
        // Checking both isPopupTrigger and the right button on release makes the popup appear
        // whichever way the platform signals a popup click.
        if(Boolean.getBoolean("APEditor.AllowCopyTW")) {
            MouseListener ml = new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                        displayTimeWindowPopup(e);
                    }
                }
            };
            _datePanel.addMouseListener(ml);
        }

    }

    protected void displayTimeWindowPopup(MouseEvent e) {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem mi = new JMenuItem("Copy TimeWindow");
        mi.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                copyTimeWindow();
            }
        });
        popup.add(mi);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Puts four lines of text on the system clipboard: "TimeWindow:", an empty description line,
     * then the start and the end in HecTime dateAndTime(104) form with every space removed. The
     * StringSelection is passed as both the contents and the clipboard owner.
     */
    protected void copyTimeWindow() {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection s = null;

        StringBuffer buf = new StringBuffer();
        String name = "TimeWindow";
        buf.append(name);
        buf.append(":");
        buf.append("\n");
        String desc = "";
        buf.append(desc);
        buf.append("\n");
        HecTimeArray times = _startTimePanel.getDateTime();
        buf.append(RMAIO.removeChar(times.element(0).dateAndTime(104), ' '));
        buf.append("\n");
        times = _endTimePanel.getDateTime();
        buf.append(RMAIO.removeChar(times.element(0).dateAndTime(104), ' '));
        buf.append("\n");
        s = new StringSelection(buf.toString());
        cb.setContents(s, s);
    }

    /**
     * Shows the fractional year count of getRunTimeWindow, raised to at least 1. For example, a
     * window of 0.4 years shows 1.0 and one of 2.5 years shows 2.5. If either end is undefined,
     * the field is blanked instead.
     */
    protected void updateNumYearsFld() {
        HecTime start = _startTimePanel.getDateTime().element(0);
        HecTime end = _endTimePanel.getDateTime().element(0);
        if(start.isDefined() && end.isDefined()) {
            RunTimeWindow rtw = getRunTimeWindow();
			double years = rtw.getNumberOfYearsWithFraction();
			if(years < 1.)
				years = 1.;	
			_numYearsFld.setValue(years);

        }
        else {
            _numYearsFld.setText("");
        }
    }

    /**
     * With no selection, this only refreshes the button states. Otherwise the model moves the
     * event, and the row below is reselected so the moved event stays highlighted.
     * setParentModified then marks the enclosing editor as changed.
     */
    protected void spinDownAction() {
        int row = _conditionTable.getSelectedRow();
        if(row == -1) {
            tableRowSelectedAction();
            return;
        }
        if(_conditionTableModel.spinDownAction(row)) {
            _conditionTable.clearSelection();
            _conditionTable.updateSelection(row + 1, 0, true, false);
            RMAUtil.setParentModified(_conditionTable);
        }
    }
    
    protected void spinUpAction() {
        int row = _conditionTable.getSelectedRow();
        // Row 0 cannot move up, and -1 means nothing is selected, so both cases only refresh the
        // buttons.
        if(row < 1) {
            tableRowSelectedAction();
            return;
        }
        if(_conditionTableModel.spinUpAction(row)) {
            _conditionTable.clearSelection();
            _conditionTable.updateSelection(row - 1, 0, true, false);
            RMAUtil.setParentModified(_conditionTable);
        }
    }

    /**
     * Updates the enabled state of the delete and move buttons from the selected row.
     */
    protected void tableRowSelectedAction() {
        // Example: with one row selected, row is 0 and also the last row, so both move buttons end
        // up disabled. With no rows, row and getRowCount()-1 are both -1, and the buttons stay
        // disabled.
        int row = _conditionTable.getSelectedRow();
        boolean enabled = (row != -1);
        _deleteEventButton.setEnabled(enabled);
        if(!enabled){
        	_moveUpButton.setEnabled(false);
        	_moveDownButton.setEnabled(false);
        }
        else{
        	_moveUpButton.setEnabled(true);
        	_moveDownButton.setEnabled(true);
        }
        if (row==0){
        	_moveUpButton.setEnabled(false);
        }
        if(row==_conditionTable.getRowCount()-1){
        	_moveDownButton.setEnabled(false);
        }
    }

    /**
     * Adds a new row to the event table
     */
    protected void addEventAction() {
        _conditionTable.appendRow();
    }

    /**
     * Removes selected row(s) from the table
     */
    protected void deleteEventAction() {
        // Any answer other than Yes, including closing the dialog, leaves the table unchanged.
        int opt = JOptionPane.showConfirmDialog(this, "OK to delete the selected Events?",
            "Confirm Delete", JOptionPane.YES_NO_OPTION);
        if(opt != JOptionPane.YES_OPTION)
            return;
        _conditionTable.deleteRow();
    }

    /**
     * Updates enabled state of multiple events panel, based on useMultipleEventsCheck checkbox
     */
    public void multipleEventsAction() {
        // Unchecking only disables the panel and editing. The rows stay in the model, and they are
        // dropped only when getSelectedEvents or savePanel substitutes an empty list.
        boolean enabled = _useMultipleEventsCheck.isSelected();
        _eventsPanel.setEnabled(enabled);
        _conditionTable.repaint();
        tableRowSelectedAction();
    }

    /**
     * My Events.  Empty if not using multiple events.
     */
    public List getSelectedEvents() {
        // commitEdit stores a cell that is still being edited before the list is read, so a value
        // typed but not yet confirmed is included.
        _conditionTable.commitEdit(true);
        if(!_useMultipleEventsCheck.isSelected())
            return new ArrayList(0);
        return _conditionTableModel.getData();
    }

    /**
     * Set the AP for this panel.
     */
    public void setAnalysisPeriod(WatAnalysisPeriod period) {
        // Only stores the reference. The controls are not refilled, unlike fillPanel.
        _analysisPeriod = period;
    }

    /**
     * Get the common start date and time.
     */
    public HecTime getStartTime() {
        HecTimeArray timearray = _startTimePanel.getDateTime();
        HecTime time = timearray.element(0);
        // Every call sets the beginning-of-day flag on the returned element. getEndTime does not
        // do this.
        time.showTimeAsBeginningOfDay(true);
        return time;
    }

    /**
     * Get the common end date and time. 
     */
    public HecTime getEndTime() {
        HecTimeArray timearray = _endTimePanel.getDateTime();
        HecTime time = timearray.element(0);
        return time;
    }

    protected void updateEventsLabel() {
        int cnt = _conditionTable.getRowCount();
        _numEventsLabel.setText(String.valueOf(cnt));
    }

    /**
     * Each row is one WatAnalysisPeriodEvent in _data, and there are five columns: name, start
     * date, start time, end date and end time. An event without a window of its own shows the
     * panel's start and end instead.
     */
    private class ConditionTableModel extends AbstractRmaTableModel {
        public List<WatAnalysisPeriodEvent> _data = new ArrayList<WatAnalysisPeriodEvent>();

        ConditionTableModel() {
            super();
            m_columnNames = _tableHeaderLabels;
        }
        /**
         * Fires updates for columns 1 and 2 of every event without its own window, because those
         * cells display values read live from the date panels.
         */
        public void updateDefaultEndTimes() {
            int size = _data.size();
            for(int i = 0; i < size; i++) {
                WatAnalysisPeriodEvent event = _data.get(i);
                if(!event.hasRunTimeWindow()) {
                    fireTableCellUpdated(i, 1);
                    fireTableCellUpdated(i, 2);
                }
            }
        }
        /**
         * Fires updates for columns 3 and 4 of every event without its own window. Callers also
         * repaint the whole table afterwards.
         */
        public void updateDefaultStartTimes() {
            int size = _data.size();
            for(int i = 0; i < size; i++) {
                WatAnalysisPeriodEvent event = _data.get(i);
                if(!event.hasRunTimeWindow()) {
                    fireTableCellUpdated(i, 3);
                    fireTableCellUpdated(i, 4);
                }
            }
        }
        /**
         * Removes the event and reinserts it one index earlier: [A, B, C] with row 2 becomes [A,
         * C, B]. The full data-changed event clears the JTable selection, which is why the caller
         * reselects the row.
         */
        public boolean spinUpAction(int row) {
            if(row < 1) {
                return false;
            }
            WatAnalysisPeriodEvent obj = _data.remove(row);
            row--;
            _data.add(row, obj);
            fireTableDataChanged();
            return true;
        }
        /**
         * Removes the event and reinserts it one index later: [A, B, C] with row 0 becomes [B, A,
         * C].
         */
        public boolean spinDownAction(int row) {
            WatAnalysisPeriodEvent obj = _data.remove(row);
            row++;
            _data.add(row, obj);
            fireTableDataChanged();
            return true;
        }
        /**
         * Copies the elements into this model's own list, so reordering rows leaves the caller's
         * list order alone. Edits to events still change the same event objects the caller holds.
         */
        public void setData(List data) {
            _data.clear();
            _data.addAll(data);
            fireTableDataChanged();
            updateEventsLabel();
        }
        /**
         * set one cell in the table. 
         */
        public void setValueAt(Object newObj, int row, int col) {
            // Rows out of range and null values are ignored, so a cancelled or empty edit changes
            // nothing.
            if(row >= _data.size() || row < 0)
                return;
            if(newObj == null)
                return;
            WatAnalysisPeriodEvent condition = _data.get(row);
            RunTimeWindow rtw = null;
            // For a time column, an event with no window gets a new one built from what its cells
            // show now, the panel's date and time joined by ", ". The edit then changes only the
            // one part the user touched. An existing window is changed in place.
            if(col != 0) {
                if(condition.hasRunTimeWindow()) {
                    rtw = condition.getRunTimeWindow();
                }
                else {
                    rtw = new RunTimeWindow();
                    String startDate = getValueAt(row, 1) +
                        ", " + getValueAt(row, 2);

                    HecTime time = new HecTime(startDate);
                    rtw.setStartTime(time);
                    String endDate = getValueAt(row, 3) +
                        ", " + getValueAt(row, 4);
                    HecTime etime = new HecTime(endDate);
                    rtw.setEndTime(etime);
                    
                }
            }
            switch(col) {
            case 0:
                condition.setName(newObj.toString());
                break;
            case 1:
                // A start-date edit keeps the current start time, and a start-time edit keeps the
                // current start date, by rebuilding the whole start string.
                rtw.getStartTime().set(newObj.toString() + " " +
                    rtw.getStartTime().time());
                break;
            case 2:
                rtw.getStartTime().set(rtw.getStartTime().date() + " " +
                    newObj.toString());
                break;
            case 3:
                rtw.getEndTime().setDate(newObj.toString());
                break;
            case 4:
                rtw.getEndTime().setTime(newObj.toString());
                break;
            }
            if (rtw != null) {
                // An event matching the panel's time window keeps no window of its own
                if (getRunTimeWindow().equals(rtw)){
                    condition.setRunTimeWindow(null);
                }
                else {
                    condition.setRunTimeWindow(rtw);
                }
            }
            fireTableCellUpdated(row, col);
        }

        /**
         * Grab all of the table data from the objects; RunTimeWindows equal to the
         * AnalysisPeriod's are set to null.
         */
        public List<WatAnalysisPeriodEvent> getData() {
            // Returns a new list holding the same event objects. As a side effect, it clears any
            // event window equal to the stored period's window, not the panel's current one, and
            // when _analysisPeriod is null nothing is cleared.
            List<WatAnalysisPeriodEvent> data = new ArrayList<WatAnalysisPeriodEvent>(getRowCount());
            for(int i = 0; i < getRowCount(); i++) {
                WatAnalysisPeriodEvent event = _data.get(i);
                if(_analysisPeriod != null && event.hasRunTimeWindow() &&
                	_analysisPeriod.getRunTimeWindow().equals(event.getRunTimeWindow())) {
                    event.setRunTimeWindow(null);
                }
                data.add(event);
            }
            return data;
        }
        /**
         * Get one cell of the table model
         */
        public Object getValueAt(int row, int col) {
            // Out-of-range rows give null. Unknown columns give an empty string.
            if(row >= _data.size() || row < 0)
                return null;
            WatAnalysisPeriodEvent condition = _data.get(row);
            switch(col) {
            case 0:
                return condition.getName();
            case 1:
                if(condition.hasRunTimeWindow()) {
                    return condition.getRunTimeWindow().getStartDateString();
                }
                // The date panel's unconverted text is shown, and the word "undefined" in any case
                // becomes an empty cell.
                String s = _startTimePanel.getDateUnconverted();
                if("undefined".equalsIgnoreCase(s))
                    return "";
                return s;
            case 2:
                if(condition.hasRunTimeWindow()) {
                    return condition.getRunTimeWindow().getStartHrMinString();
                }
                s = _startTimePanel.getTimeUnconverted();
                if("undefined".equalsIgnoreCase(s))
                    return "";
                return s;
            case 3:
                if(condition.hasRunTimeWindow()) {
                    return condition.getRunTimeWindow().getEndDateString();
                }
                s = _endTimePanel.getDateUnconverted();
                if("undefined".equalsIgnoreCase(s))
                    return "";
                return s;
            case 4:
                if(condition.hasRunTimeWindow()) {
                    return condition.getRunTimeWindow().getEndHrMinString();
                }
                s = _endTimePanel.getTimeUnconverted();
                if("undefined".equalsIgnoreCase(s))
                    return "";
                return s;
            }
            return "";
        }
        /**
         * Get the current row count for the table model
         */
        public int getRowCount() {
            return _data.size();
        }
        public void addRow(Vector row) {
            // The row vector argument is not used. The new event is owned by the current period
            // and named with the default text plus size + 1: with two events, the suffix is 3.
            // After a delete, the suffix can repeat an existing name, for example deleting one of
            // three rows and adding again gives 3.
            WatAnalysisPeriodEvent condition = new WatAnalysisPeriodEvent(_analysisPeriod);
            // Default name with the row number appended
            String name = WatI18n.getI18n("AnalysisPeriod.Condition.DefaultName").getText();
            name = name + (_data.size() + 1);
            condition.setName(name);
            _data.add(condition);

            fireTableRowsInserted(getRowCount(), getRowCount());
            updateEventsLabel();
        }
        public void deleteRow(int row) {
            _data.remove(row);
            fireTableRowsDeleted(row, row);
            updateEventsLabel();
        }
        /**
         * Every cell, the name included, is editable exactly when the multiple-events box is
         * checked.
         */
        public boolean isCellEditable(int row, int column) {
            return _useMultipleEventsCheck.isSelected();
        }
        public void clearAll() {
            _data.clear();
            fireTableDataChanged();
        }
    }
    /**
     * Fill the panel from the given AnalysisPeriod Object.
     */
    public void fillPanel(NamedType analysisPeriod) {
        // deleteCells runs before the type check, so passing something other than a
        // WatAnalysisPeriod returns here with only that call made and the other controls
        // untouched.
        _conditionTable.deleteCells();
        if(!(analysisPeriod instanceof WatAnalysisPeriod))
            return;
        _analysisPeriod = (WatAnalysisPeriod) analysisPeriod;

        List conditions = _analysisPeriod.getAnalysisPeriodEvents();
        _conditionTableModel.setData(conditions);
        // setSelected does not fire the checkbox's ActionListener, so multipleEventsAction is
        // called explicitly below to match the panel's enabled state.
        _useMultipleEventsCheck.setSelected(conditions.size() > 0);
        RunTimeWindow rtw = _analysisPeriod.getRunTimeWindow();
        TimeZone tz = TimeZone.getDefault();
        // The dates are set after the table data. Event cells without their own window read these
        // panels only when painted, so later repaints show the new values.
        _startTimePanel.setDateTime(rtw.getStartTime(), tz);
        _endTimePanel.setDateTime(rtw.getEndTime(), tz);
        multipleEventsAction();
        updateEventsLabel();
        tableRowSelectedAction();
        if(_parent != null)
        	_parent.updateTitle(_analysisPeriod);
        updateNumYearsFld();
    }

    /**
     * This is the main RunTimeWindow for the panel
     * Used to reset RunTimeWindows in AP Events that match the top-level
     */
    public RunTimeWindow getRunTimeWindow() {
        // Builds a new window on every call from the panel's current start and end. setValueAt
        // compares event windows against it, and updateNumYearsFld reads its year count from it.
        RunTimeWindow rtw = new RunTimeWindow();
        HecTime startTime = getStartTime();
        rtw.setStartTime(startTime);
        HecTime endTime = getEndTime();
        rtw.setEndTime(endTime);
        return rtw;
    }

    /**
     * Checks that the end time follows the start time and that the years are within the DSS limits.
     */
    public boolean isValidPanel() {
        // getData also clears event windows equal to the stored period's window, so calling this
        // method changes the events even when validation fails.
        List l = _conditionTableModel.getData();

        for(int i = 0; i < l.size(); i++) {
        }
        HecTime start = getStartTime();
        HecTime end = getEndTime();
        // The order check applies only when both ends are defined. An undefined end skips it and
        // goes straight to the year limits.
        if(start.isDefined() && end.isDefined()) {
            if(!end.greaterThan(start)) {
                JOptionPane.showMessageDialog(this,
                    WatI18n.getI18n("AnalysisPeriodEditor.InvalidStartEndTimesMsg").getText(),
                    WatI18n.getI18n("AnalysisPeriodEditor.InvalidStartEndTimesMsg.Title").getText(),
                    JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        HecTime time = getStartTime();
        int startYear = time.year();
        String msg = "";

        if(!Boolean.getBoolean("AllowExtendedDates")) {
            if(startYear < MIN_DSS_START_YEAR) {
                // Both year messages go into one HTML string, joined by <br> when both apply. For
                // example, a start year of -3000 and an end year of 6000 give two lines in one
                // error dialog.
                msg = msg + "<html>";
                msg = msg +            WatI18n.getI18n("AnalysisPeriodEditor.ExceededMinYearMsg").
                     format(new Object[]{Integer.valueOf(startYear), Integer.valueOf(MIN_DSS_START_YEAR)});
            }
            time = getEndTime();
            int endYear = time.year();
            if(endYear > MAX_DSS_START_YEAR) {
                if(msg.length() > 0)
                    msg = msg.concat("<br>");
                msg = msg +
                         WatI18n.getI18n("AnalysisPeriodEditor.ExceededMaxYearMsg").
                         format(new Object[]{Integer.valueOf(endYear), Integer.valueOf(MAX_DSS_START_YEAR)});
            }
            if(msg.length() > 0) {
                String title = WatI18n.getI18n("AnalysisPeriodEditor.InvalidStartEndTimesMsg.Title").getText();
                JOptionPane.showMessageDialog(this,
                    msg,
                    title,
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    public boolean savePanel(NamedType analysisPeriod) {
        WatAnalysisPeriod ap;

        // Any other argument, including null, falls back to the period loaded by fillPanel or
        // setAnalysisPeriod.
        if(analysisPeriod instanceof WatAnalysisPeriod) {
            ap = (WatAnalysisPeriod) analysisPeriod;
        }
        else
            ap = _analysisPeriod;

        _conditionTable.commitEdit(true);
        // All the setters below run between setIgnoreModifiedEvents(true) and
        // setIgnoreModifiedEvents(false), and a single setModified(true) follows once they are
        // done.
        ap.setIgnoreModifiedEvents(true);

        if(_useMultipleEventsCheck.isSelected()) {
            List conditions = _conditionTableModel.getData();
            ap.setAnalysisPeriodEvents(conditions);
        }
        else {
            // With the box unchecked, the period receives an empty event list even though the
            // table still holds rows.
            ap.setAnalysisPeriodEvents(new ArrayList(0));
        }
        HecTime time = getStartTime();
        // Dates are stored as HecTime date(104) strings and times as time() strings, split into
        // separate start and end fields.
        ap.setStartDate(time.date(104));
        ap.setStartTime(time.time());
        time = getEndTime();
        ap.setEndDate(time.date(104));
        ap.setEndTime(time.time());
        ap.setIgnoreModifiedEvents(false);
        ap.setModified(true);
        return true;
    }

    /**
     * Always returns an empty string.
     */
    public String getTabname() {
        return "";
    }
}
