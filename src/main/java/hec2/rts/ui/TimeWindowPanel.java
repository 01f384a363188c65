/*
 * Swing panel that lets the user pick a data time window in one of two ways: a relative look-back
 * and look-ahead span in days or hours, or specific start and end dates and times. It turns that
 * choice into a DataTimeWindow. Field text is read in the display time zone and converted to the
 * data (project) zone on save, and converted back on fill, so both TimeZone fields must be right
 * before values move in or out. Apply saves the panel into a static window shared by every
 * instance, then notifies a static listener list that each panel adds itself to, so the other
 * panels refill from the applied window. Controls are built first and listeners wired second; the
 * panel starts disabled until a static project listener enables it when a project opens. A
 * right-click popup on the specific section copies or pastes start and end through the system
 * clipboard as a small tagged text block.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;

import hec.dataTable.TimeSeriesDataModel;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.TimeWindowEditor;
import hec2.rts.model.DataTimeWindow;
import hec2.rts.model.DataTimeWindow.TimeWindowType;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import rma.services.tz.TimeZoneComponent;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.util.RMAIO;

/**
 * Cloneable is served by the clone method below, which builds a fresh panel and copies field
 * values across rather than calling Object.clone.
 */
@SuppressWarnings("serial")
public class TimeWindowPanel extends EnabledJPanel implements Cloneable, TimeWindowContainer, TimeZoneComponent,
	TimeWindowContainerListener
{
	/**
	 * Static, so every panel instance reads and writes the same window: savePanel and
	 * fillPanel(DataTimeWindow, ...) replace or update it, and getDataTimeWindow hands out a new
	 * DataTimeWindow built from it.
	 */
	private static DataTimeWindow _timeWindow;

	/**
	 * Static and shared by all instances; each panel adds itself here in addListeners, so a fire
	 * from one panel reaches every other panel as well as any other registered listeners.
	 */
	private transient static EventListenerList _listenerList = new EventListenerList();

	private EnabledJPanel _relativePanel;
	private EnabledJPanel _specificPanel;
	private RmaJRadioButton _relativeWindowRadio;
	private RmaJIntegerField _relativeLookBackFld;
	private RmaJComboBox _relativeLookBackCombo;
	private RmaJComboBox _relativeLookAheadCombo;
	private RmaJIntegerField _relativeLookAheadFld;
	private RmaJRadioButton _specificWindowRadio;
	private RmaJCalendarField _startDateFld;
	private RmaJ24HourTimeField _startTimeFld;
	private RmaJCalendarField _endDateFld;
	private RmaJ24HourTimeField _endTimeFld;
	private JButton _applyEditButton;

	/**
	 * Zone the date and time fields are shown and typed in; setTimeZone changes it and re-renders
	 * the specific fields.
	 */
	private TimeZone _displayTimeZone = TimeZone.getDefault();
	/**
	 * Zone the stored HecTime values are in; fillPanel(DataTimeWindow, ...) sets it from its
	 * argument.
	 */
	private TimeZone _dataTimeZone = TimeZone.getDefault();
	/**
	 * Milliseconds per minute, used to turn a zone offset in milliseconds into minutes for
	 * HecTime.
	 */
	private final static int MILLISEC2MIN = 60000;
	/**
	 * Both formats are reused for output by calculateTimeZoneChange, which resets their zone on
	 * every call, and their patterns are joined to parse input in convertToProjectTime.
	 */
	protected SimpleDateFormat _timeFormat = new SimpleDateFormat("HHmm");
	protected SimpleDateFormat _dateFormat = new SimpleDateFormat("ddMMMyyyy");

	/**
	 * False makes every field read-only, and the button then reads Edit... and opens a separate
	 * editor instead of applying.
	 */
	private boolean _allowDirectEdit;
	/**
	 * True only while applyTimeWindowAction runs on this panel, so timeWindowChanged ignores
	 * notifications that arrive during its own apply.
	 */
	private boolean _applyingTimeWindow;
	private JLabel _timezoneLabel;

	/**
	 * The default panel allows typing directly into the fields.
	 */
	public TimeWindowPanel()
	{
		this(true);
	}

	public TimeWindowPanel(boolean allowDirectEdit)
	{
		super(new GridBagLayout());
		// Controls must exist before addListeners attaches to them, hence this order.
		buildControls(allowDirectEdit);
		addListeners();
	}

/**
 *  Builds this component and attaches all of it's controls
 */
	protected void buildControls(boolean allowDirectEdit)
	{
		// Stored first because the overridden setEnabled methods of both subpanels read it.
		_allowDirectEdit = allowDirectEdit;

		// Instantiate the relative time window panel
		_relativePanel = new EnabledJPanel(new GridBagLayout())
		{
			// When enabled, the relative controls become editable only if direct edit is allowed;
			// disabling only calls the superclass, leaving editability as it was.
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				if (enabled)
				{
					boolean editable = true;
					if (!_allowDirectEdit)
					{
						editable = false;
					}
					_relativeWindowRadio.setEnabled(editable);
					_relativeLookBackFld.setEditable(editable);
					_relativeLookBackCombo.setEnabled(editable);
					_relativeLookAheadCombo.setEnabled(editable);
					_relativeLookAheadFld.setEditable(editable);
				}
			}
		};
		// An empty title gives each section a plain framed box.
		_relativePanel.setBorder(BorderFactory.createTitledBorder(""));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5000;
		add(_relativePanel, gbc);

		// Must follow the add, since buildRelativePanel fills _relativePanel and creates the
		// relative controls that the override above uses.
		buildRelativePanel();

		_specificPanel = new EnabledJPanel(new GridBagLayout())
		{
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				if (enabled)
				{
					boolean editable = true;
					if (!_allowDirectEdit)
					{
						editable = false;
					}
					_startDateFld.setEditable(editable);
					_startTimeFld.setEditable(editable);
					_endDateFld.setEditable(editable);
					_endTimeFld.setEditable(editable);
				}
			}
		};
		_specificPanel.setBorder(BorderFactory.createTitledBorder(""));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5000;
		add(_specificPanel, gbc);

		buildSpecificPanel();

		String text = RtsI18n.getI18n("TimeWindowTab.UpdateMaps.Button").getText();
		// The button text also becomes its action command, which applyEditTimeWindowAction
		// compares against Edit... to choose between editing and applying.
		if (!_allowDirectEdit)
		{
			text = "Edit...";
		}
		_applyEditButton = new JButton(text);
		_applyEditButton.setActionCommand(text);
		_applyEditButton.setToolTipText(RtsI18n.getI18n("TimeWindowTab.UpdateMaps.Button.Tooltip").getText());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		add(_applyEditButton, gbc);

		// Grouping makes the two radios exclusive, so exactly one of relative or specific is
		// selected once one is set.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_specificWindowRadio);
		bg.add(_relativeWindowRadio);
		// default to relative time window
		_relativeWindowRadio.setSelected(true);
		// Defaults are look back 3 days and look ahead 0 days; both fillPanel methods restore the
		// same values when given null.
		_relativeLookBackFld.setValue(3);
		_relativeLookBackCombo.setSelectedItem(TimeIncrementType.DAYS);
		_relativeLookAheadCombo.setSelectedItem(TimeIncrementType.DAYS);
		_relativeLookAheadFld.setValue(0);
		// Enables the relative section and disables the specific one to match the selection just
		// made.
		timeWindowTypeAction();

		// Starts disabled; the project listener in addListeners enables it when a project opens.
		// With false, only the superclass method runs.
		setEnabled(false);
	}

	/**
	 * Builds the relative section: the radio, then a nested panel of label, integer field and unit
	 * combo rows for look back and look ahead. It runs before the ButtonGroup is formed, which
	 * needs the radio.
	 */
	private void buildRelativePanel()
	{
		String txt = RtsI18n.getI18n("TimeWindowTab.Radio.Relative").getText();
		// The enabled argument is ignored: the radio is enabled exactly when a project is open,
		// whatever the caller asks. It starts selected.
		_relativeWindowRadio = new RmaJRadioButton(txt, true)
		{
			public void setEnabled(boolean enabled)
			{
				if (Project.getCurrentProject().isNoProject())
				{
					super.setEnabled(false);
					return;
				}
				super.setEnabled(true);
			}
		};
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5005;
		_relativePanel.add(_relativeWindowRadio, gbc);

		JPanel panel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5005;
		_relativePanel.add(panel, gbc);

		JLabel label = new JLabel("Look Back Time:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		_relativeLookBackFld = new RmaJIntegerField();
		label.setLabelFor(_relativeLookBackFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_relativeLookBackFld, gbc);

		// Only days and hours are offered, and the same array backs both combos.
		TimeIncrementType[] increments =
		{ TimeIncrementType.DAYS, TimeIncrementType.HOURS };
		_relativeLookBackCombo = new RmaJComboBox(increments);
		label.setLabelFor(_relativeLookBackFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_relativeLookBackCombo, gbc);

		label = new JLabel("Look Ahead Time:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		_relativeLookAheadFld = new RmaJIntegerField();
		label.setLabelFor(_relativeLookAheadFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_relativeLookAheadFld, gbc);

		_relativeLookAheadCombo = new RmaJComboBox(increments);
		label.setLabelFor(_relativeLookAheadCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		// A small vertical weight on the last row takes the spare height, so the rows stay packed
		// at the top.
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_relativeLookAheadCombo, gbc);
	}

	/**
	 * Builds the specific section: the radio, start and end date and time rows, and a time zone
	 * label row.
	 */
	private void buildSpecificPanel()
	{
		String txt = RtsI18n.getI18n("TimeWindowTab.Radio.Specific").getText();
		// Same rule as the relative radio: the enabled state follows only whether a project is
		// open.
		_specificWindowRadio = new RmaJRadioButton(txt)
		{
			public void setEnabled(boolean enabled)
			{
				if (Project.getCurrentProject().isNoProject())
				{
					super.setEnabled(false);
				}
				else
				{
					super.setEnabled(true);
				}
			}
		};
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5005;
		_specificPanel.add(_specificWindowRadio, gbc);

		JPanel panel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5005;
		_specificPanel.add(panel, gbc);

		JLabel label = new JLabel("Start Date:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		// Calls enableCalenderTool with the same flag on both enable and edit changes, so a
		// read-only field also loses its calendar tool.
		_startDateFld = new RmaJCalendarField()
		{
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				enableCalenderTool(enabled);
			}

			@Override
			public void setEditable(boolean editable)
			{
				super.setEditable(editable);
				enableCalenderTool(editable);
			}
		};
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_startDateFld, gbc);

		label = new JLabel("Time:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		_startTimeFld = new RmaJ24HourTimeField();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_startTimeFld, gbc);

		label = new JLabel("End Date:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		_endDateFld = new RmaJCalendarField()
		{
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				enableCalenderTool(enabled);
			}

			@Override
			public void setEditable(boolean editable)
			{
				super.setEditable(editable);
				enableCalenderTool(editable);
			}
		};
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_endDateFld, gbc);

		label = new JLabel("Time:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		_endTimeFld = new RmaJ24HourTimeField();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_endTimeFld, gbc);

		label = new JLabel("Time Zone:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		// Filled by setTimeZone with the display zone's name; empty until then.
		_timezoneLabel = new JLabel("");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_timezoneLabel, gbc);
	}

/**
 *  Adds the listeners
 */
	protected void addListeners()
	{
		_applyEditButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				applyEditTimeWindowAction();
			}
		});
		_relativeWindowRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				timeWindowTypeAction();
			}
		});
		_specificWindowRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				timeWindowTypeAction();
			}
		});
		// Static project listener. On open, setEnabled(true) makes both sections' fields editable,
		// so timeWindowTypeAction must follow to disable the unselected section again. On close,
		// the panel is disabled.
		Project.addStaticProjectListener(new ProjectAdapter()
		{
			public void projectOpened(ProjectEvent e)
			{
				setEnabled(true);
				timeWindowTypeAction();
			}

			public void projectClosed(ProjectEvent e)
			{
				setEnabled(false);
			}
		});
		// A right click or platform popup trigger on the specific section shows the copy and paste
		// menu.
		MouseListener ml = new MouseAdapter()
		{
			@Override
			public void mouseReleased(final MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					displayTimeWindowPopup(e);
				}
			}
		};
		_specificPanel.addMouseListener(ml);
		// Registers the panel with the static list so it hears its own applies and those of other
		// panels; timeWindowChanged skips its own.
		addTimeWindowContainerListener(this);
	}

	protected void displayTimeWindowPopup(MouseEvent e)
	{
		// Passing null builds a fresh window from the current fields without touching the shared
		// static one.
		final DataTimeWindow dtw = saveDataTimeWindow(null);
		JPopupMenu popup = new JPopupMenu();
		// Copy is offered only when both ends are defined.
		if (dtw.getStartDateTime().isDefined() && dtw.getEndDateTime().isDefined())
		{
			JMenuItem mi = new JMenuItem("Copy Time Window");
			mi.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					copyTimeWindow(dtw);
				}
			});
			popup.add(mi);
		}

		// Paste is offered only when specific mode is selected and the clipboard holds a block in
		// the format copyTimeWindow writes.
		if (_specificWindowRadio.isSelected())
		{
			final String timeWindow = getClipboardTimeWindow();
			if (timeWindow != null)
			{
				StringTokenizer tokenizer = new StringTokenizer(timeWindow, "\n");
				JMenuItem mi = new JMenuItem("Paste Time Window");
				mi.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						pasteTimeWindow();
					}
				});
				popup.add(mi);
			}
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

/**
 *  Copies the start and end of the time window to the system clipboard.
 */
	protected void copyTimeWindow(DataTimeWindow dtw)
	{
		// The block is a tag line, two single-space lines, a start line and an end line, each
		// ended by a newline.
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection s = null;
		StringBuffer buf = new StringBuffer();
		//
		// Set this so we can peek later to know that it is a time window
		//
		buf.append("TimeWindow:");
		buf.append("\n");
		// The two spacer lines hold a single space rather than nothing because StringTokenizer
		// skips empty tokens; with the spaces, the block splits into exactly five tokens, which
		// getClipboardTimeWindow requires and pasteTimeWindow steps past.
		buf.append(" ");
		buf.append("\n");
		buf.append(" ");
		buf.append("\n");
		// Spaces are stripped from each date-time so that, when pasted, the line splits cleanly on
		// its comma.
		buf.append(RMAIO.removeChar(dtw.getStartDateTime().dateAndTime(104), ' '));
		buf.append("\n");
		buf.append(RMAIO.removeChar(dtw.getEndDateTime().dateAndTime(104), ' '));
		buf.append("\n");
		s = new StringSelection(buf.toString());
		// The selection serves as its own clipboard owner.
		cb.setContents(s, s);
	}

	protected void pasteTimeWindow()
	{
		// Rereads and revalidates the clipboard at click time, since it may have changed after the
		// popup opened.
		String timeWindow = getClipboardTimeWindow();
		if (timeWindow == null)
		{
			return;
		}
		// Token order matches copyTimeWindow: tag, two spacer lines, start, end.
		StringTokenizer tokenizer = new StringTokenizer(timeWindow, "\n");
		tokenizer.nextToken(); // Time Window (our indicator)
		tokenizer.nextToken();
		tokenizer.nextToken();
		String startTime = tokenizer.nextToken();
		String endTime = tokenizer.nextToken();
		// Each line splits on its comma into date and time, and colons are removed so the time
		// matches the HHmm style of the time fields. Only the text fields change; nothing is saved
		// or applied.
		String[] dateTime = startTime.split(",");
		_startDateFld.setText(dateTime[0]);
		_startTimeFld.setText(RMAIO.removeChar(dateTime[1], ':'));
		dateTime = endTime.split(",");
		_endDateFld.setText(dateTime[0]);
		_endTimeFld.setText(RMAIO.removeChar(dateTime[1], ':'));
	}

	private String getClipboardTimeWindow()
	{
		Clipboard cb = getToolkit().getSystemClipboard();
		Transferable t = cb.getContents(this);
		if (t == null)
		{
			return null;
		}
		String timeWindow = null;
		try
		{
			timeWindow = (String)t.getTransferData(DataFlavor.stringFlavor);
			// Non-text content, text without the tag, or any exception while reading the clipboard
			// all give null.
			if (timeWindow == null || !timeWindow.startsWith("TimeWindow:"))
			{
				return null;
			}
			System.out.println("getClipboardTimeWindow:timewindow=" + timeWindow);
		}
		catch (Exception e)
		{
			return null;
		}
		StringTokenizer tokenizer = new StringTokenizer(timeWindow, "\n");
		// Requires exactly five newline-separated tokens, matching what copyTimeWindow writes.
		if (tokenizer.countTokens() != 5)
		{
			return null;
		}
		return timeWindow;
	}

/**
 *  When set to  ' Relative' , toggles the relative panel
 */
	protected void timeWindowTypeAction()
	{
		// Disables one section before enabling the other; the enabled section's override restores
		// editability according to _allowDirectEdit.
		if (_relativeWindowRadio.isSelected())
		{
			_specificPanel.setEnabled(false);
			_relativePanel.setEnabled(true);
		}
		else
		{
			_relativePanel.setEnabled(false);
			_specificPanel.setEnabled(true);
		}
	}

/**
 *  Edits or applies the time window, depending on the button's action command.
 */
	protected void applyEditTimeWindowAction()
	{
		// When the button is showing 'Edit...' the time window is edited in an editor
		if ("Edit...".equalsIgnoreCase(_applyEditButton.getActionCommand()))
		{
			editTimeWindowAction();
		}
		else
		{
			// Otherwise save the panel and notify the listeners of the change
			applyTimeWindowAction();
		}
	}

	private void editTimeWindowAction()
	{
		// Show the time window editor
		TimeWindowEditor editor = new TimeWindowEditor(Browser.getBrowserFrame(), this);
		editor.setVisible(true);
		if (editor.isCanceled())
		{
			return;
		}
	}

	public void applyTimeWindowAction()
	{
		// Set before saving so the notification fired below does not make this panel refill
		// itself; reset in finally so an exception cannot leave it set.
		_applyingTimeWindow = true;
		try
		{
			// This should force the time window change
			if (savePanel())
			{
				// Listeners are told only when the panel was valid; for an invalid panel,
				// savePanel has already shown an error dialog.
				fireTimeWindowDataChanged();
			}
		}
		finally
		{
			_applyingTimeWindow = false;
		}
	}

/**
 * notify all data time listeners.
 */
	public void fireTimeWindowDataChanged()
	{
		// Just update the Listeners right away
		TimeWindowContainerListener[] listeners = _listenerList
			.getListeners(TimeWindowContainerListener.class);
		// First do gridded maps...
		for (int i = 0; i < listeners.length; i++)
		{
			// Two passes: every GridSet listener is notified before any other listener, and each
			// listener is visited in exactly one of the passes.
			if (listeners[i] instanceof GridSet)
			{
				listeners[i].timeWindowChanged(this);
			}
		}
		// Then do everything else...
		for (int i = 0; i < listeners.length; i++)
		{
			if (!(listeners[i] instanceof GridSet))
			{
				listeners[i].timeWindowChanged(this);
			}
		}
	}

/**
 * Copy all fields to another Time Window panel.
 * @param timeWindowPanel Time Window panel to receive data time window values.
 */
	public void copyTo(TimeWindowPanel timeWindowPanel)
	{
		// Zones are copied first so the copied field text means the same instants in the target.
		timeWindowPanel._displayTimeZone = _displayTimeZone; // So the date/time have the right time zone
		timeWindowPanel._dataTimeZone = _dataTimeZone; // So the date/time have the right time zone
		timeWindowPanel._relativeWindowRadio.setSelected(_relativeWindowRadio.isSelected());
		timeWindowPanel._relativeLookBackFld.setValue(_relativeLookBackFld.getValue());
		timeWindowPanel._relativeLookBackCombo.setSelectedItem(_relativeLookBackCombo.getSelectedItem());
		timeWindowPanel._relativeLookAheadCombo.setSelectedItem(_relativeLookAheadCombo.getSelectedItem());
		timeWindowPanel._relativeLookAheadFld.setValue(_relativeLookAheadFld.getValue());
		timeWindowPanel._specificWindowRadio.setSelected(_specificWindowRadio.isSelected());
		timeWindowPanel._startDateFld.setText(_startDateFld.getText());
		timeWindowPanel._startTimeFld.setText(_startTimeFld.getText());
		timeWindowPanel._endDateFld.setText(_endDateFld.getText());
		timeWindowPanel._endTimeFld.setText(_endTimeFld.getText());
		// Brings the target's section enabled states in line with its copied radio selection.
		timeWindowPanel.timeWindowTypeAction();
	}

/**
 * Clones this panel into a new Time Window panel.
 * @return Clone of this panel.
 */
	public TimeWindowPanel clone()
	{
		// The new panel allows direct edit and, like any panel, registers itself in the static
		// listener list and with the project listener. The time zones are not copied here, as they
		// are in copyTo, so the clone keeps its default zones.
		TimeWindowPanel newPanel = new TimeWindowPanel();
		boolean isSelected = _relativeWindowRadio.isSelected();
		newPanel._relativeWindowRadio.setSelected(isSelected);
		newPanel._relativeLookBackFld.setValue(_relativeLookBackFld.getValue());
		newPanel._relativeLookBackCombo.setSelectedItem(_relativeLookBackCombo.getSelectedItem());
		newPanel._relativeLookAheadCombo.setSelectedItem(_relativeLookAheadCombo.getSelectedItem());
		newPanel._relativeLookAheadFld.setValue(_relativeLookAheadFld.getValue());
		isSelected = _specificWindowRadio.isSelected();
		newPanel._specificWindowRadio.setSelected(isSelected);
		newPanel._startDateFld.setText(_startDateFld.getText());
		newPanel._startTimeFld.setText(_startTimeFld.getText());
		newPanel._endDateFld.setText(_endDateFld.getText());
		newPanel._endTimeFld.setText(_endTimeFld.getText());
		newPanel.timeWindowTypeAction();
		return newPanel;
	}

/**
 * Fill all fields in Panel from the data time window values.
 * @param timeWindow Data Time Window object to fill from.
 */
	public void fillPanel(DataTimeWindow timeWindow, TimeZone projectTimeZone, boolean clearPanel)
	{
		// Clearing first also clicks the relative radio, which fires timeWindowTypeAction.
		if (clearPanel)
		{
			clearPanel();
		}
		// If timeWindow is null then revert to the default time window
		if (timeWindow == null)
		{
			// Null restores the build defaults and returns before timeWindowTypeAction, leaving
			// the section enabled states as they were.
			_relativeWindowRadio.setSelected(true);
			_relativeLookBackFld.setValue(3);
			_relativeLookBackCombo.setSelectedItem(TimeIncrementType.DAYS);
			_relativeLookAheadCombo.setSelectedItem(TimeIncrementType.DAYS);
			_relativeLookAheadFld.setValue(0);
			return;
		}
		// Puts the caller's object itself into the shared static field.
		_timeWindow = timeWindow;
		TimeWindowType type = timeWindow.getTimeWindowType();
		// The zone must be set before calculateTimeZoneChange below, which reads the stored times
		// in it.
		_dataTimeZone = projectTimeZone;
		if (type == TimeWindowType.RELATIVE)
		{
			_relativeWindowRadio.setSelected(true);
		}
		else if (type == TimeWindowType.SPECIFIC)
		{
			_specificWindowRadio.setSelected(true);
		}
		HecTime startTime = timeWindow.getStartDateTime();
		HecTime endTime = timeWindow.getEndDateTime();
		// Specific fields are written only when both ends are defined; otherwise they keep what
		// they held, which is empty if clearPanel was true.
		if (startTime.isDefined() && endTime.isDefined())
		{
			String[] dateTime = calculateTimeZoneChange(startTime);
			_startDateFld.setText(dateTime[0]);
			_startTimeFld.setText(dateTime[1]);
			dateTime = calculateTimeZoneChange(endTime);
			_endDateFld.setText(dateTime[0]);
			_endTimeFld.setText(dateTime[1]);
		}
		// Relative values are filled whatever the type, so switching radios later shows the stored
		// values.
		_relativeLookBackFld.setValue(timeWindow.getRelativeLookbackAmount());
		_relativeLookBackCombo.setSelectedItem(timeWindow.getRelativeLookbackType());
		_relativeLookAheadFld.setValue(timeWindow.getRelativeLookAheadAmount());
		_relativeLookAheadCombo.setSelectedItem(timeWindow.getRelativeLookAheadType());
		timeWindowTypeAction();
	}

/**
 * Fill all fields in Panel from the data time window values.
 * @param twp TimeWindowPanel to get time window from.
 */
	public void fillPanel(TimeWindowPanel twp)
	{
		// If twp is null then revert to the default time window
		if (twp == null)
		{
			// Same defaults as buildControls.
			_relativeWindowRadio.setSelected(true);
			_relativeLookBackFld.setValue(3);
			_relativeLookBackCombo.setSelectedItem(TimeIncrementType.DAYS);
			_relativeLookAheadCombo.setSelectedItem(TimeIncrementType.DAYS);
			_relativeLookAheadFld.setValue(0);
			return;
		}
		_relativeWindowRadio.setSelected(twp._relativeWindowRadio.isSelected());
		_relativeLookBackFld.setValue(twp._relativeLookBackFld.getValue());
		_relativeLookBackCombo.setSelectedItem(twp._relativeLookBackCombo.getSelectedItem());
		_relativeLookAheadCombo.setSelectedItem(twp._relativeLookAheadCombo.getSelectedItem());
		_relativeLookAheadFld.setValue(twp._relativeLookAheadFld.getValue());
		_specificWindowRadio.setSelected(twp._specificWindowRadio.isSelected());
		_startDateFld.setText(twp._startDateFld.getText());
		_startTimeFld.setText(twp._startTimeFld.getText());
		_endDateFld.setText(twp._endDateFld.getText());
		_endTimeFld.setText(twp._endTimeFld.getText());
		// Zones are taken along with the text so the copied fields keep their meaning.
		_dataTimeZone = twp._dataTimeZone;
		_displayTimeZone = twp._displayTimeZone;
		timeWindowTypeAction();
	}

	private String[] calculateTimeZoneChange(HecTime htime)
	{
		String s, date;
		String[] dateTime = new String[2];
		if (!htime.isDefined())
		{
			s = date = "";
		}
		// The HecTime is read in the data zone to get an instant, which is then formatted in the
		// display zone. For example, with data zone UTC and a display zone five hours behind, a
		// stored 1200 shows as 0700, and the date moves back a day when the shift crosses
		// midnight.
		Calendar cal = Calendar.getInstance(_dataTimeZone);
		Date jdate = new Date(htime.getTimeInMillis(cal));
		_timeFormat.setTimeZone(_displayTimeZone);
		_dateFormat.setTimeZone(_displayTimeZone);
		s = _timeFormat.format(jdate);
		date = _dateFormat.format(jdate);
		dateTime[0] = date;
		dateTime[1] = s;
		return dateTime;
	}

	private HecTime convertToProjectTime(String date, String time)
	{
		// An empty date means no time, so the result is null, which isTimeWindowValid treats as
		// invalid.
		if (date.length() == 0)
		{
			return null;
		}
		else if (time != null)
		{
			// An empty time means midnight, 0000.
			if (time.length() == 0)
			{
				time = "0000";
			}
		}

		// When the zones match there is no shift, so HecTime parses the strings itself.
		if (_dataTimeZone.equals(_displayTimeZone))
		{
			return new HecTime(date, time);
		}
		// Parses ddMMMyyyy HHmm in the display zone to get an instant; a parse failure leaves
		// jDate null and the method returns null.
		SimpleDateFormat sdf = new SimpleDateFormat(_dateFormat.toPattern() + " " + _timeFormat.toPattern());
		Date jDate = null;
		try
		{
			sdf.setTimeZone(_displayTimeZone);
			jDate = sdf.parse(date + " " + time);
		}
		catch (Exception e)
		{
		}
		if (jDate == null)
		{
			System.out.println("ERROR with Date/Time Parse");
			return null;
		}
		// Builds the HecTime from the instant and the data zone's offset at that instant in
		// minutes; for example, an offset of -18000000 ms gives -300.
		return new HecTime(jDate, _dataTimeZone.getOffset(jDate.getTime()) / MILLISEC2MIN);
	}

/**
 * Saves all field values from the controls in this panel to a data time window object.
 */
	public boolean savePanel()
	{
		// Saves into the shared static window, creating it if there is none; an invalid panel
		// keeps the old window and shows an error dialog instead.
		if (isTimeWindowValid())
		{
			_timeWindow = saveDataTimeWindow(_timeWindow);
			return true;
		}
		else
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
				"The Time Window is invalid. Please verify the Start Date is before the End Date.", "Invalid Time Window",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private boolean isTimeWindowValid()
	{
		// Relative mode only needs both amount fields non-empty. Specific mode needs both ends to
		// parse and start not after end, so an equal start and end pass.
		if (_relativeWindowRadio.isSelected())
		{
			if ("".equals(_relativeLookAheadFld.getText()) || "".equals(_relativeLookBackFld.getText()))
			{
				return false;
			}
			return true;
		}
		else
		{
			HecTime start = getStartDateTime();
			HecTime end = getEndDateTime();
			if (start == null || end == null || start.greaterThan(end))
			{
				return false;
			}
			return true;
		}
	}

	private HecTime getStartDateTime()
	{
		// Get formatted date/time strings
		String date = _startDateFld.getText();
		String time = _startTimeFld.getText();
		if (time.length() == 0)
		{
			time = "0000";
		}
		HecTime ht = new HecTime();
		ht.setDate(date);
		ht.setTime(time);
		// The result comes only from convertToProjectTime, so null means an empty or unparsable
		// date or time.
		ht = convertToProjectTime(date, time);
		return ht;
	}

	private HecTime getEndDateTime()
	{
		// Get formatted date/time strings
		String date = _endDateFld.getText();
		String time = _endTimeFld.getText();
		if (time.length() == 0)
		{
			time = "0000";
		}
		HecTime ht = new HecTime();
		ht.setDate(date);
		ht.setTime(time);
		// Same as for the start: null means an empty or unparsable end.
		ht = convertToProjectTime(date, time);
		return ht;
	}

	protected DataTimeWindow saveDataTimeWindow(DataTimeWindow timeWindow)
	{
		// Null means a fresh window is built; otherwise the given object is updated in place and
		// returned.
		if (timeWindow == null)
		{
			timeWindow = new DataTimeWindow();
		}
		if (_relativeWindowRadio.isSelected())
		{
			timeWindow.setTimeWindowType(TimeWindowType.RELATIVE);
		}
		else
		{
			timeWindow.setTimeWindowType(TimeWindowType.SPECIFIC);
		}
		// Reparses the typed text into the field's value before it is read; Integer.parseInt
		// throws NumberFormatException for text that is not a plain integer. Relative and specific
		// values are both saved, whatever the type.
		if (!_relativeLookBackFld.getText().isEmpty())
		{
			_relativeLookBackFld.setValue(Integer.parseInt(_relativeLookBackFld.getText()));
		}
		timeWindow.setRelativeLookbackAmount(_relativeLookBackFld.getValue());
		timeWindow.setRelativeLookbackType((TimeIncrementType)_relativeLookBackCombo.getSelectedItem());
		if (!_relativeLookAheadFld.getText().isEmpty())
		{
			_relativeLookAheadFld.setValue(Integer.parseInt(_relativeLookAheadFld.getText()));
		}
		timeWindow.setRelativeLookAheadAmount(_relativeLookAheadFld.getValue());
		timeWindow.setRelativeLookAheadType((TimeIncrementType)_relativeLookAheadCombo.getSelectedItem());

		// Get formatted date/time strings
		String date = _startDateFld.getText();
		String time = _startTimeFld.getText();
		if (time.length() == 0)
		{
			time = "0000";
		}

		HecTime ht = new HecTime();
		ht.setDate(date);
		ht.setTime(time);
		// Sets a null start when the date field is empty or does not parse; the end below follows
		// the same rule.
		ht = convertToProjectTime(date, time);
		timeWindow.setStartDateTime(ht);

		// Get formatted date/time strings
		date = _endDateFld.getText();
		time = _endTimeFld.getText();
		if (time.length() == 0)
		{
			time = "0000";
		}

		ht = new HecTime();
		ht.setDate(date);
		ht.setTime(time);
		ht = convertToProjectTime(date, time);
		timeWindow.setEndDateTime(ht);
		return timeWindow;
	}

	public void setTextFieldsEnabled(boolean enabled)
	{
	}

	public void clearPanel()
	{
		// doClick selects relative and fires its action listener, so the section states follow;
		// the combos go back to their first item, DAYS.
		_relativeWindowRadio.doClick(0);
		_relativeLookBackFld.clearPerformed();
		_relativeLookBackCombo.setSelectedIndex(0);
		_relativeLookAheadCombo.setSelectedIndex(0);
		_relativeLookAheadFld.clearPerformed();
		_startDateFld.clearPerformed();
		_startTimeFld.clearPerformed();
		_endDateFld.clearPerformed();
		_endTimeFld.clearPerformed();
	}

/**
 *  Adds a control listener.  Listeners are notified when the time window
 *  is applied.
 * @param  listener  Listener to add.
 */
	public void addTimeWindowContainerListener(TimeWindowContainerListener listener)
	{
		// The list is static, so a listener added through any panel hears applies from every
		// panel.
		_listenerList.add(TimeWindowContainerListener.class, listener);
	}

/**
 * Remove a control listener.
 * @param listener  Listener to remove.
 */
	public void removeTimeWindowContainerListener(TimeWindowContainerListener listener)
	{
		_listenerList.remove(TimeWindowContainerListener.class, listener);
	}

	public DataTimeWindow getDataTimeWindow()
	{
		// The panel is saved first only when no window exists yet; otherwise the shared window is
		// used as it stands, not the current field text. The result is null if that first save is
		// invalid.
		if (_timeWindow == null)
		{
			if (!savePanel())
			{
				return null;
			}
		}
		// Callers get a new DataTimeWindow built from the shared one.
		return new DataTimeWindow(_timeWindow);
	}


	public TimeZone getTimeZone()
	{
		// Returns the display zone, not the data zone.
		return _displayTimeZone;
	}

	public void setTimeZone(TimeZone tz)
	{
		if (tz == null)
		{
			return;
		}
		// The global view zone is set even when this panel's own zone does not change.
		TimeSeriesDataModel.setGlobalViewTimeZone(tz);

		// Same zone: only fill in the label if it has never been set.
		if (tz.equals(_displayTimeZone))
		{
			if (_timezoneLabel.getText().isEmpty())
			{
				_timezoneLabel.setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
			}
			return;
		}

		String date = _startDateFld.getText();
		String time = _startTimeFld.getText();
		HecTime startHT = new HecTime();
		// With no start date there is nothing to shift, so only the zone and label change; a
		// missing end date below is handled the same way.
		if (date.length() == 0)
		{
			_displayTimeZone = tz;
			if (_displayTimeZone != null)
			{
				_timezoneLabel.setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
			}
			else
			{
				_timezoneLabel.setText("");
			}
			return;
		}

		// Both ends are converted with the old display zone before _displayTimeZone is replaced;
		// reversing the order would read the typed text in the new zone and shift nothing.
		startHT = convertToProjectTime(date, time);

		// End Date/Time
		date = _endDateFld.getText();
		time = _endTimeFld.getText();
		HecTime endHT = new HecTime();
		if (date.length() == 0)
		{
			_displayTimeZone = tz;
			if (_displayTimeZone != null)
			{
				_timezoneLabel.setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
			}
			else
			{
				_timezoneLabel.setText("");
			}
			return;
		}

		endHT = convertToProjectTime(date, time);

		_displayTimeZone = tz;
		if (_displayTimeZone != null)
		{
			_timezoneLabel.setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
		}
		else
		{
			_timezoneLabel.setText("");
		}
		// Both instants are then rendered in the new display zone, so the fields show the same
		// moments as new wall-clock text.
		String[] dateTime = calculateTimeZoneChange(startHT);
		_startDateFld.setText(dateTime[0]);
		_startTimeFld.setText(dateTime[1]);
		dateTime = calculateTimeZoneChange(endHT);
		_endDateFld.setText(dateTime[0]);
		_endTimeFld.setText(dateTime[1]);
	}

/**
 * Set Apply/Edit button visible or not.
 * @param visible Apply/Edit button visible.
 */
	public void setApplyEditButtonVisible(boolean visible)
	{
		_applyEditButton.setVisible(visible);
	}

/**
 *  Overrides JComponent method.  Sets this panel and all of its controls
 *  to a enable/disable value according to the argument.
 */
	public void setEnabled(boolean enabled)
	{
		// Enabling makes every field editable only when direct edit is allowed, and the radios go
		// through their own override, which follows the open project. Disabling just calls the
		// superclass.
		super.setEnabled(enabled);
		if (enabled)
		{
			boolean editable = true;
			if (!_allowDirectEdit)
			{
				editable = false;
			}
			_relativeWindowRadio.setEnabled(editable);
			_relativeLookBackFld.setEditable(editable);
			_relativeLookBackCombo.setEnabled(editable);
			_relativeLookAheadCombo.setEnabled(editable);
			_relativeLookAheadFld.setEditable(editable);
			_startDateFld.setEditable(editable);
			_startTimeFld.setEditable(editable);
			_endDateFld.setEditable(editable);
			_endTimeFld.setEditable(editable);
		}
	}

	public void timeWindowChanged(TimeWindowContainer twc)
	{
		// Refills from another container's window unless this panel is the source or is in the
		// middle of its own apply; clearPanel is true, so the fields reset before filling, and the
		// current data zone is kept.
		if (twc != this && !_applyingTimeWindow)
		{
			DataTimeWindow dtw = twc.getDataTimeWindow();
			this.fillPanel(dtw, _dataTimeZone, true);
		}
	}
}
