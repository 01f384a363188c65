/*
 * Builds a Swing form for editing a recurring schedule: a Daily, Weekly or Monthly choice, a
 * repeat interval, weekday check boxes, month and day-of-month pick lists, and an optional
 * expiration date. The constructor lays out every control, then wires listeners, and the repeat
 * combo's listener swaps two card panels so only the controls for the chosen recurrence show.
 * Callers load and read values through the get/set pairs, and call saveForm to validate before
 * reading; it returns false after showing an error dialog. The month and day lists are combo boxes
 * whose items are check-box menu items that each selection toggles, turning a single-select combo
 * into a multi-select list.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.DaysOfWeek;
import hec2.rts.model.MonthsOfYear;
import hec2.rts.model.RecurranceType;
import hec2.rts.model.TimeIncrementType;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJObjectCheckBoxMenuItem;

@SuppressWarnings("serial")
public class RepeatPanel extends EnabledJPanel {
	/**
	 * Card keys shared by both card panels; EMPTY_PANEL names a separate blank card in each of
	 * them.
	 */
	private final static String	DAYS_PANEL	= "Days";
	private final static String	MONTHS_PANEL = "Months";
	private final static String	EMPTY_PANEL	= "Empty";
	private final static String	RECURS_PANEL = "Recurs";
	
	/**
	 * Holds only Daily, Weekly and Monthly; its selection drives which cards are shown and which
	 * checks saveForm applies.
	 */
	private RmaJComboBox<RecurranceType>	_repeatCombo;
	private RmaJIntegerField		_recurFld;
	private JPanel					_checkPanel;
	private JCheckBox				_sundayCheck;
	private JCheckBox				_mondayCheck;
	private JCheckBox				_tuesdayCheck;
	private JCheckBox				_wednesdayCheck;
	private JCheckBox				_thursdayCheck;
	private JCheckBox				_fridayCheck;
	private JCheckBox				_saturdayCheck;
	private JCheckBox				_expiresOnCheck;
	private DateTimePanel			_expiresOnDatePanel;
	private JLabel					_recursOnLabel;
	private JPanel					_cardPanel;
	private JPanel					_emptyPanel;
	private JPanel					_monthsPanel;
	private RmaJComboBox			_monthsComboBox;
	private RmaJComboBox			_daysCombo;
	/**
	 * The seven weekday boxes in Sunday-to-Saturday order, used by saveForm to test whether any is
	 * checked.
	 */
	private ArrayList<JCheckBox>	_dayCheckboxes;
	private JPanel					_recursPanel;
	private JPanel					_recursCardPanel;
	
	/**
	 * buildControls must run before addListeners because the listeners attach to fields that
	 * buildControls creates, and the date panel must exist before its time zone is set.
	 */
	public RepeatPanel() {
		super(new GridBagLayout());
		buildControls();
		addListeners();
		_expiresOnDatePanel.setDataTimeZone(Project.getCurrentProject().getTimeZone());	// default to project time zone
	}

	/**
	 * One GridBagConstraints object is reused for every component, so each add sets every field
	 * again; gridwidth 0 is REMAINDER and ends the current row, while RELATIVE places the
	 * component after the previous one.
	 */
	private void buildControls() {
		setBorder(BorderFactory.createTitledBorder(""));
		
		JPanel panel;
		JLabel label;
		GridBagConstraints gbc = new GridBagConstraints();
		//-----------------------//
		// [Repeats: [dropdown]] //
		//-----------------------//
		// panel
		panel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1.;
		gbc.weighty = 0;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets  = RmaInsets.INSETS0000;
		add(panel, gbc);
		
		// repeat combobox
		label = RtsI18n.getI18n("RepeatPanel.Label.Repeats").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill	= GridBagConstraints.NONE;
		gbc.insets  = RmaInsets.INSETS5505;
		panel.add(label, gbc);

			RecurranceType[] recurIntervals = new RecurranceType[] {
				RecurranceType.Daily,
				RecurranceType.Weekly,
				RecurranceType.Monthly
			};
			_repeatCombo = new RmaJComboBox<RecurranceType>(recurIntervals);
			label.setLabelFor(_repeatCombo);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.anchor  = GridBagConstraints.WEST;
			gbc.fill	= GridBagConstraints.NONE;
			gbc.insets  = RmaInsets.INSETS5505;
			panel.add(_repeatCombo, gbc);
			
		//---------------------//
		// [[card panel] Recurs every [text field] [label] //
		//---------------------//
		_recursCardPanel = new JPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 0.01;
		gbc.weighty = 0;
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill	= GridBagConstraints.NONE;
		gbc.insets  = RmaInsets.INSETS0000; // reset the insets
		panel.add(_recursCardPanel, gbc);
			
				// Recurs Every card panel
				_recursPanel = new JPanel(new GridBagLayout());
				// A CardLayout shows its first-added card until told otherwise, so this row starts
				// on the interval editor.
				_recursCardPanel.add(RECURS_PANEL, _recursPanel);
				_recursCardPanel.add(EMPTY_PANEL, new JPanel());
					label = RtsI18n.getI18n("RepeatPanel.Label.Recurs").createJLabel();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = 1;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.WEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					_recursPanel.add(label, gbc);
					
						_recurFld = new RmaJIntegerField();
						_recurFld.setColumns(5);
						label.setLabelFor(_recurFld);
						gbc.gridx = GridBagConstraints.RELATIVE;
						gbc.gridy = GridBagConstraints.RELATIVE;
						gbc.gridwidth = 1;
						gbc.weightx = .5;
						gbc.weighty = 0;
						gbc.anchor  = GridBagConstraints.WEST;
						gbc.fill = GridBagConstraints.HORIZONTAL;
						gbc.insets = RmaInsets.INSETS5505;
						_recursPanel.add(_recurFld, gbc);
						
					// Created with an empty argument; repeatComboSelected replaces the text with
					// the unit word for the chosen recurrence.
					_recursOnLabel = RtsI18n.getI18n("RepeatPanel.Label.RecursOn").createJLabel(new Object[]{""});
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = 0;
					gbc.weightx = 1;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.WEST;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.insets = RmaInsets.INSETS5505;
					_recursPanel.add(_recursOnLabel, gbc);
					
		//-----------------------//
		// [[card panel] [checks || months]] //
		//-----------------------//
		_cardPanel = new JPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets  = RmaInsets.INSETS5505;
		add(_cardPanel, gbc);
		
				// check panel
				_checkPanel = new EnabledJPanel(new GridBagLayout());
				_emptyPanel = new JPanel();
				_monthsPanel = new JPanel(new GridBagLayout());
				// Order matters for the same reason as above: the weekday card is first and shows
				// until repeatComboSelected picks a card.
				_cardPanel.add(DAYS_PANEL, _checkPanel);
				_cardPanel.add(MONTHS_PANEL, _monthsPanel);
				_cardPanel.add(EMPTY_PANEL, _emptyPanel);
					//-----------------------//
					// [checkboxes]          //
					//-----------------------//
					// Sunday check
					_sundayCheck = RtsI18n.getI18n("RepeatPanel.Check.Sunday").createJCheckBox();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = 1;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					_checkPanel.add(_sundayCheck, gbc);
					
					// Monday check
					_mondayCheck = RtsI18n.getI18n("RepeatPanel.Check.Monday").createJCheckBox();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = 1;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					_checkPanel.add(_mondayCheck, gbc);
					
					// Tuesday check
					_tuesdayCheck = RtsI18n.getI18n("RepeatPanel.Check.Tuesday").createJCheckBox();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = 1;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					_checkPanel.add(_tuesdayCheck, gbc);
					
					// Wednesday check
					_wednesdayCheck = RtsI18n.getI18n("RepeatPanel.Check.Wednesday").createJCheckBox();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					// Wednesday ends the first row with REMAINDER, so the boxes lay out as Sunday
					// to Wednesday on one row and Thursday to Saturday on the next, where Saturday
					// also ends the row.
					gbc.gridwidth = 0;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					_checkPanel.add(_wednesdayCheck, gbc);
					
					// Thursday check
					_thursdayCheck = RtsI18n.getI18n("RepeatPanel.Check.Thursday").createJCheckBox();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = 1;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					_checkPanel.add(_thursdayCheck, gbc);
					
					// Friday check
					_fridayCheck = RtsI18n.getI18n("RepeatPanel.Check.Friday").createJCheckBox();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = 1;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					_checkPanel.add(_fridayCheck, gbc);
					
					// Saturday check
					_saturdayCheck = RtsI18n.getI18n("RepeatPanel.Check.Saturday").createJCheckBox();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = 0;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor  = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					_checkPanel.add(_saturdayCheck, gbc);

					//-----------------------//
					// [label] [combo box]   //
					//-----------------------//
						label = RtsI18n.getI18n("RepeatPanel.Label.Months").createJLabel();
						gbc.gridx = GridBagConstraints.RELATIVE;
						gbc.gridy = GridBagConstraints.RELATIVE;
						gbc.gridwidth = 1;
						gbc.weightx = 0;
						gbc.weighty = 0;
						gbc.anchor  = GridBagConstraints.WEST;
						gbc.fill	= GridBagConstraints.NONE;
						gbc.insets  = RmaInsets.INSETS5505;
						_monthsPanel.add(label, gbc);
						
						// Each month is wrapped in a check-box menu item whose getObject returns
						// the month, so the checked state lives on the item rather than in the
						// combo's selection.
						MonthsOfYear[] months = MonthsOfYear.values();
						Object[] monthsArr = new Object[months.length];
						for (int i=0; i<months.length; i++)
						{
							monthsArr[i] = new RmaJObjectCheckBoxMenuItem(months[i]);
						}
						// The tool tip lists every checked month, for example [January, March],
						// because the collapsed combo can only show one item.
						_monthsComboBox = new RmaJComboBox(monthsArr) {
							@Override
							public String getToolTipText(MouseEvent e)
							{
								List<MonthsOfYear> months = getSelectedMonths();
								return months.toString();
							}
						};
						_monthsComboBox.setRenderer(new CheckboxComboBoxCellRenderer());
						gbc.gridx = GridBagConstraints.RELATIVE;
						gbc.gridy = GridBagConstraints.RELATIVE;
						gbc.gridwidth = 0;
						gbc.weightx = 1;
						gbc.weighty = 0;
						gbc.anchor  = GridBagConstraints.WEST;
						gbc.fill	= GridBagConstraints.HORIZONTAL;
						gbc.insets  = RmaInsets.INSETS5505;
						_monthsPanel.add(_monthsComboBox, gbc);	
						
					//-----------------------//
					// [label] [combo box]   //
					//-----------------------//
						label = RtsI18n.getI18n("RepeatPanel.Label.Days").createJLabel();
						gbc.gridx = GridBagConstraints.RELATIVE;
						gbc.gridy = GridBagConstraints.RELATIVE;
						gbc.gridwidth = 1;
						gbc.weightx = 0;
						gbc.weighty = 0;
						gbc.anchor  = GridBagConstraints.WEST;
						gbc.fill	= GridBagConstraints.NONE;
						gbc.insets  = RmaInsets.INSETS5505;
						_monthsPanel.add(label, gbc);

						// Day-of-month items wrap plain strings, so setSelectedDays must pass the
						// same text, for example "5" or "Last", for equals to match.
						Object[] daysInMonth =  new Object[]{
								new RmaJObjectCheckBoxMenuItem("1"),
								new RmaJObjectCheckBoxMenuItem("2"),
								new RmaJObjectCheckBoxMenuItem("3"),
								new RmaJObjectCheckBoxMenuItem("4"),
								new RmaJObjectCheckBoxMenuItem("5"),
								new RmaJObjectCheckBoxMenuItem("6"),
								new RmaJObjectCheckBoxMenuItem("7"),
								new RmaJObjectCheckBoxMenuItem("8"),
								new RmaJObjectCheckBoxMenuItem("9"),
								new RmaJObjectCheckBoxMenuItem("10"),
								new RmaJObjectCheckBoxMenuItem("11"),
								new RmaJObjectCheckBoxMenuItem("12"),
								new RmaJObjectCheckBoxMenuItem("13"),
								new RmaJObjectCheckBoxMenuItem("14"),
								new RmaJObjectCheckBoxMenuItem("15"),
								new RmaJObjectCheckBoxMenuItem("16"),
								new RmaJObjectCheckBoxMenuItem("17"),
								new RmaJObjectCheckBoxMenuItem("18"),
								new RmaJObjectCheckBoxMenuItem("19"),
								new RmaJObjectCheckBoxMenuItem("20"),
								new RmaJObjectCheckBoxMenuItem("21"),
								new RmaJObjectCheckBoxMenuItem("22"),
								new RmaJObjectCheckBoxMenuItem("23"),
								new RmaJObjectCheckBoxMenuItem("24"),
								new RmaJObjectCheckBoxMenuItem("25"),
								new RmaJObjectCheckBoxMenuItem("26"),
								new RmaJObjectCheckBoxMenuItem("27"),
								new RmaJObjectCheckBoxMenuItem("28"),
								new RmaJObjectCheckBoxMenuItem("29"),
								new RmaJObjectCheckBoxMenuItem("30"),
								new RmaJObjectCheckBoxMenuItem("31"),
								new RmaJObjectCheckBoxMenuItem("Last")
						};
						_daysCombo = new RmaJComboBox(daysInMonth) {
							@Override
							public String getToolTipText(MouseEvent e)
							{
								List<String> days = getSelectedDays();
								return days.toString();
							}
						};
						_daysCombo.setRenderer(new CheckboxComboBoxCellRenderer());
						gbc.gridx = GridBagConstraints.RELATIVE;
						gbc.gridy = GridBagConstraints.RELATIVE;
						gbc.gridwidth = 0;
						gbc.weightx = 1;
						gbc.weighty = 0;
						gbc.anchor  = GridBagConstraints.WEST;
						gbc.fill	= GridBagConstraints.HORIZONTAL;
						gbc.insets  = RmaInsets.INSETS5505;
						_monthsPanel.add(_daysCombo, gbc);
						
			//-----------------------//
			// [Expires on: [             ]]
			//-----------------------//
			_expiresOnCheck = RtsI18n.getI18n("RepeatPanel.Check.ExpiresOn").createJCheckBox();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.anchor  = GridBagConstraints.WEST;
			gbc.fill	= GridBagConstraints.NONE;
			gbc.insets  = RmaInsets.INSETS5505;
			add(_expiresOnCheck, gbc);
			
			String timeStr = RtsI18n.getI18n("ForecastTab.Label.Time").getText();
			// The time field is hidden next, leaving only the date editable.
			_expiresOnDatePanel = new DateTimePanel(1, null, timeStr, "DDMMMYYYY");
			_expiresOnDatePanel
				.setTimeFieldVisible(false);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.anchor  = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_expiresOnDatePanel, gbc);
			// Starts disabled to match the unchecked expires box; expiresOnCheckAction keeps the
			// two in step afterwards.
			_expiresOnDatePanel.setEnabled(false);
				
		// Build the checkbox array for easy checking
		_dayCheckboxes = new ArrayList<JCheckBox>();
		_dayCheckboxes.add(_sundayCheck);
		_dayCheckboxes.add(_mondayCheck);
		_dayCheckboxes.add(_tuesdayCheck);
		_dayCheckboxes.add(_wednesdayCheck);
		_dayCheckboxes.add(_thursdayCheck);
		_dayCheckboxes.add(_fridayCheck);
		_dayCheckboxes.add(_saturdayCheck);
		
		// Runs the two handlers once by hand because no listeners exist yet, so the date panel and
		// both card panels match the initial control state.
		expiresOnCheckAction();
		repeatComboSelected();
	}

	/**
	 * Returns the checked day-of-month strings in list order, for example ["1", "Last"]; an empty
	 * list means none is checked.
	 */
	public List<String> getSelectedDays()
	{
		return getCheckedItems(_daysCombo, String.class);
	}
	/**
	 * Replaces the whole checked set: everything is cleared first, then each item whose string
	 * equals an entry is checked, and entries that match no item are ignored.
	 */
	public void setSelectedDays(List<String> days)
	{
		clearSelectedItems(_daysCombo);
		selectItems(_daysCombo, days);
	}
	/**
	 * Returns checked months in the order MonthsOfYear.values() lists them, not in the order they
	 * were clicked.
	 */
	public List<MonthsOfYear> getSelectedMonths()
	{
		return getCheckedItems(_monthsComboBox, MonthsOfYear.class);
	}
	public void setSelectedMonths(List<MonthsOfYear> months)
	{
		clearSelectedItems(_monthsComboBox);
		selectItems(_monthsComboBox, months);
	}
	/**
	 * Unchecks every menu item in the combo's model; it does not touch the combo's own selected
	 * item.
	 */
	private void clearSelectedItems(RmaJComboBox comboBox)
	{
		ComboBoxModel model = comboBox.getModel();
		int size = model.getSize();
		for (int i=0; i<size; i++)
		{
			Object obj = model.getElementAt(i);
			if (obj instanceof JCheckBoxMenuItem)
			{
				JCheckBoxMenuItem mi = (JCheckBoxMenuItem)obj;
				mi.setSelected(false);
			}
		}
	}
	/**
	 * For each model item, scans the wanted list and checks the item on the first equal entry; a
	 * repeated entry has no further effect.
	 */
	private void selectItems(RmaJComboBox combobox, List<?> items)
	{
		ComboBoxModel model = combobox.getModel();
		int size = model.getSize();
		for (int i=0; i<size; i++)
		{
			Object obj = model.getElementAt(i);
			if (obj instanceof RmaJObjectCheckBoxMenuItem )
			{
				RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem)obj;
				for (int j=0; j<items.size(); j++)
				{
					if (mi.getObject().equals(items.get(j)))
					{
						mi.setSelected(true);
						break;
					}
				}
			}
		}
	}
	/**
	 * Walks the model in order and collects the wrapped object of each checked item, cast to the
	 * caller's element type.
	 */
	protected <T> List<T> getCheckedItems(RmaJComboBox combo, Class<T> type)
	{
		List<T> checkedItems = new ArrayList<T>();
		ComboBoxModel model = combo.getModel();
		int size = model.getSize();
		for (int i=0; i<size; i++)
		{
			Object obj = model.getElementAt(i);
			if (obj instanceof RmaJObjectCheckBoxMenuItem)
			{
				RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem)obj;
				if (mi.isSelected())
				{
					checkedItems.add((T)mi.getObject());
				}
			}
		}
		return checkedItems;		
	}
	/**
	 * The date panel follows the expires box on each click; the repeat combo switches cards, and
	 * the two pick-list combos toggle the check of whichever item is chosen.
	 */
	private void addListeners() {
		_expiresOnCheck.addActionListener(new 	ActionListener(){
				public void actionPerformed(ActionEvent e) {
					expiresOnCheckAction();
					_expiresOnDatePanel.setEnabled(_expiresOnCheck.isSelected());
				}
		});
		
		_repeatCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				repeatComboSelected();
			}
		});
		_daysCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				daysComboSelectionAction();
			}
		});
		_monthsComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				monthsComboSelectedAction();
			}
		});
	}
	
	/**
	 * Each action event from the months combo flips the chosen item's check, so picking March
	 * twice checks and then unchecks it; non-menu items are ignored.
	 */
	protected void monthsComboSelectedAction()
	{
		Object item = _monthsComboBox.getSelectedItem();
		if (item instanceof JCheckBoxMenuItem)
		{
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem)item;
			mi.setSelected(!mi.isSelected());
		}
	}

	/**
	 * Same toggle as for months, applied to the day-of-month list.
	 */
	protected void daysComboSelectionAction()
	{
		Object item = _daysCombo.getSelectedItem();
		if (item instanceof JCheckBoxMenuItem)
		{
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem)item;
			mi.setSelected(!mi.isSelected());
		}
	}

	/**
	 * A null selection becomes an empty string so no branch below matches and the labels and cards
	 * stay as they were.
	 */
	protected void repeatComboSelected() {
		Object selection = _repeatCombo.getSelectedItem();
		if (selection == null) selection = "";
		
		// Set the "every nth *days*" or "every nth *week*" text
		if (selection == RecurranceType.Daily) {			
			// Monthly has no branch here and leaves the label text unchanged; its interval row is
			// hidden below.
			_recursOnLabel.setText(TimeIncrementType.DAYS.toString());
		} 
		else if (selection == RecurranceType.Weekly) {
			String txt = RtsI18n.getI18n("RepeatPanel.Label.Week").getText();
			_recursOnLabel.setText(txt);
		}

		// Show or hide the daily/monthly panel of checkboxes
		if (selection == RecurranceType.Daily) {
			((CardLayout)_recursCardPanel.getLayout()).show(_recursCardPanel, RECURS_PANEL);
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, EMPTY_PANEL);
		}
		else if (selection == RecurranceType.Weekly) {
			((CardLayout)_recursCardPanel.getLayout()).show(_recursCardPanel, RECURS_PANEL);
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, DAYS_PANEL);
		}
		else if (selection == RecurranceType.Monthly) {
			((CardLayout)_recursCardPanel.getLayout()).show(_recursCardPanel, EMPTY_PANEL);
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, MONTHS_PANEL);
		}
	}

	/**
	 * Sets the date panel's enabled state from the expires box alone, whatever the panel's own
	 * enabled state is.
	 */
	protected void expiresOnCheckAction() {
		boolean selected = _expiresOnCheck.isSelected();
		_expiresOnDatePanel.setEnabled(selected);
	}

	public RecurranceType getRecurranceType() {
		return (RecurranceType)_repeatCombo.getSelectedItem();
	}
	
	public void setRecurranceType(RecurranceType rtype) {
		_repeatCombo.setSelectedItem(rtype);
	}
	
	/**
	 * Monthly has no interval editor on screen, so it reports 0; Daily and Weekly return whatever
	 * the integer field holds, for example 2 for every second day.
	 */
	public int getRecurranceInterval() {
		if (_repeatCombo.getSelectedItem() == RecurranceType.Monthly) {
			return 0;
		}
		return _recurFld.getValue();
	}
	public void setRecurranceInterval(int amt) {
		_recurFld.setValue(amt);
	}
	
	/**
	 * Days come back in fixed Sunday-to-Saturday order, for example Friday and Monday checked
	 * gives [Monday, Friday].
	 */
	public List<DaysOfWeek> getRecurranceDays() {
		List<DaysOfWeek> selectedDays = new ArrayList<DaysOfWeek>();
		
		if (_sundayCheck.isSelected()) selectedDays.add(DaysOfWeek.Sunday);
		if (_mondayCheck.isSelected()) selectedDays.add(DaysOfWeek.Monday);
		if (_tuesdayCheck.isSelected()) selectedDays.add(DaysOfWeek.Tuesday);
		if (_wednesdayCheck.isSelected()) selectedDays.add(DaysOfWeek.WednesDay);
		if (_thursdayCheck.isSelected()) selectedDays.add(DaysOfWeek.Thursday);
		if (_fridayCheck.isSelected()) selectedDays.add(DaysOfWeek.Friday);
		if (_saturdayCheck.isSelected()) selectedDays.add(DaysOfWeek.Saturday);
		
		return selectedDays;
	}

	/**
	 * Clears all seven boxes, then clicks each listed day; doClick toggles rather than sets, so a
	 * day listed twice, as in [Monday, Monday], ends unchecked.
	 */
	public void setRecurranceDays(List<DaysOfWeek> days) {
		// Start with a blank slate
		_sundayCheck.setSelected(false);
		_mondayCheck.setSelected(false);
		_tuesdayCheck.setSelected(false);
		_wednesdayCheck.setSelected(false);
		_thursdayCheck.setSelected(false);
		_fridayCheck.setSelected(false);
		_saturdayCheck.setSelected(false);
		
		for (int i=0; i<days.size(); i++) {
			DaysOfWeek dayOfWeek = days.get(i);
			switch(dayOfWeek) {
				case Sunday:
					_sundayCheck.doClick(0);
					break;
				case Monday:
					_mondayCheck.doClick(0);
					break;
				case Tuesday:
					_tuesdayCheck.doClick(0);
					break;
				case WednesDay:
					_wednesdayCheck.doClick(0);
					break;
				case Thursday:
					_thursdayCheck.doClick(0);
					break;
				case Friday:
					_fridayCheck.doClick(0);
					break;
				case Saturday:
					_saturdayCheck.doClick(0);
					break;
			}
		}
	}
	public boolean getExpires() {
		return _expiresOnCheck.isSelected();
	}
	/**
	 * setSelected does not fire the box's ActionListener, so the date panel is updated here
	 * directly.
	 */
	public void setExpires(boolean expires) {
		_expiresOnCheck.setSelected(expires);
		expiresOnCheckAction();
	}
	public HecTime getExpirationDate() {
		// Takes the first element of the date panel's value as the expiration date.
		return _expiresOnDatePanel.getDateTime().element(0);
	}
	public void setExpirationDate(HecTime expirationDate) {
		// Interprets the date in the current project's time zone, the same zone the constructor
		// gives the panel.
		_expiresOnDatePanel.setDateTime(expirationDate, Project.getCurrentProject().getTimeZone());
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		expiresOnCheckAction();
	}
	

	
	/**
	 * One renderer instance is reused for every row, so each call must reset border, colours, text
	 * and check state before returning itself.
	 */
	protected class CheckboxComboBoxCellRenderer extends JCheckBoxMenuItem implements 
			ListCellRenderer
	{
		public CheckboxComboBoxCellRenderer()
		{
			setBackground( UIManager.getColor("List.textBackground"));
			setForeground( UIManager.getColor("List.textForeground"));
			setOpaque( true );
		}

		public Component getListCellRendererComponent(
			JList list, 
			Object value, 
			int index,
			boolean isSelected,
			boolean hasFocus )
		{
			// The focus border marks the keyboard row; without the null reset a previously focused
			// row's border would carry over.
			if( hasFocus )
				setBorder( UIManager.getBorder( "List.focusCellHighlightBorder" ) );
			else
				setBorder( null );

			if( isSelected )
			{
				setBackground( UIManager.getColor( "List.selectionBackground" ) );
				setForeground( UIManager.getColor( "List.selectionForeground" ) );
			}
			else
			{
				setBackground( UIManager.getColor( "List.textBackground" ) );
				setForeground( UIManager.getColor( "List.textForeground" ) );
			}

			// get the text from the item
			String name = "";

			// Non-menu values, such as null, render with empty text; only items with non-blank
			// text copy their check state onto the renderer.
			if( value instanceof JCheckBoxMenuItem)
			{
				JCheckBoxMenuItem mi = (JCheckBoxMenuItem) value;
				name = mi.getText();
				if( name.trim().length() != 0 )
				{
					setSelected( mi.isSelected() );
				}
			}

			setText( name );

			return this;
		}
	}

	/**
	 * Checks rules for the current recurrence and shows an error dialog for the first failure,
	 * returning false; it changes no values. Weekly needs at least one weekday box, Monthly needs
	 * exactly one day-of-month item, so checking "1" and "15" fails with the multiple-days
	 * message, and month choices are not checked at all.
	 */
	public boolean saveForm() {
		RecurranceType selectedItem = (RecurranceType)_repeatCombo.getSelectedItem();
		if (selectedItem.equals(RecurranceType.Weekly)) {
			boolean oneChecked = false;
			for (int i=0; i<_dayCheckboxes.size();i++) {
				if (_dayCheckboxes.get(i).isSelected()) { oneChecked = true; }
			}
			if (!oneChecked) {
				String msg = RtsI18n.getI18n("RepeatPanel.Msg.NoDayChecked").getText();
				String title = RtsI18n.getI18n("RepeatPanel.Msg.NoDayChecked.Title").getText();
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else if (selectedItem.equals(RecurranceType.Monthly))
		{
			List<String> days = getSelectedDays();
			if (days.size() == 0)
			{
				String msg = RtsI18n.getI18n("RepeatPanel.Msg.NoDayChecked").getText();
				String title = RtsI18n.getI18n("RepeatPanel.Msg.NoDayChecked.Title").getText();
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (days.size() > 1)
			{
				String msg = RtsI18n.getI18n("RepeatPanel.Msg.MultipleDaysChecked").getText();
				String title = RtsI18n.getI18n("RepeatPanel.Msg.MultipleDaysChecked.Title").getText();
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// Daily and Weekly need an interval of at least 1; Monthly skips this check because its
		// interval row is hidden and reports 0.
		if (_recurFld.getValue()<1
		&&	_repeatCombo.getSelectedItem() != RecurranceType.Monthly) {
			String msg = RtsI18n.getI18n("RepeatPanel.Msg.NoRecurrenceInterval").getText();
			String title = RtsI18n.getI18n("RepeatPanel.Msg.NoRecurrenceInterval.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
}
