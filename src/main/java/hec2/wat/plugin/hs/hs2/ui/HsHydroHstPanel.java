/*
 * Edits the first flood season of a hydrograph alternative as an HsHydroHst method. It shows a
 * start-of-water-year field and option checkboxes above a tabbed pane that holds the detailed
 * settings. fillPanel loads the alternative and its method into the widgets and the tabbed pane;
 * after that, checkbox listeners push each change to the tabbed pane. savePanel writes fixed
 * annual settings and the season dates, lets the tabbed pane save into the method, then copies the
 * checkbox states into it. fillPanel must run before savePanel, the serial correlation action or a
 * stratification event, because those use the objects it stores.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;

/**
 * This is a special-purpose panel that deals only with constructing the
 * HsHydroHst sub-object.
 */
public class HsHydroHstPanel extends EnabledJPanel  implements PropertyChangeListener
{
    private static final long serialVersionUID = -5459614872484752249L;

    private HsHydroHstTabbedPane      _histPanel;
    private RmaJCalendarField         _startWYFld;
    private RmaJCheckBox              _useSerialCorrelationChkBox;
    private RmaJCheckBox              _inclForecastChkBox;
    private RmaJCheckBox              _useIPOverrideChkBox;
    private RmaJCheckBox              _continuousSimulationCheckbox;
    /**
     * Alternative given to fillPanel; its stratification settings decide whether serial
     * correlation can be edited.
     */
    private HydrologicSamplingAlt     _alt;
    /**
     * Method being edited: taken from season one of _hAlt, or newly created. savePanel writes into
     * this same object.
     */
    private HsHydroHst                _hydroHst;
    /**
     * Alternative from fillPanel, or a new default one when null was passed. savePanel returns
     * false while this is still unset.
     */
    private HsHydrographAlt           _hAlt;

    public HsHydroHstPanel ()
    {
        // The widgets must exist before addListeners attaches listeners to them.
        initControls();
        addListeners();

        // Push the initial checkbox states to the tabbed pane:
        inclForecastChangedAction();
        useIPOverrideChangedAction();
    }

    /**
     * Add all of the widget listeners.
     */
    private void addListeners()
    {
        // Fires on every insert and remove, so the season end is recomputed as the user types and
        // when fillPanel sets the text.
        _startWYFld.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate (DocumentEvent e) {
                startWYChangedAction();
            }

            // Attribute changes leave the text unchanged, so there is nothing to recompute.
            public void changedUpdate (DocumentEvent e) { /* format change */
            }

            public void removeUpdate (DocumentEvent e) {
                startWYChangedAction();
            }
        });

        _useSerialCorrelationChkBox.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                useSerialCorrelationAction();
            }
        });

        _inclForecastChkBox.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                inclForecastChangedAction();
            }
        });

        _useIPOverrideChkBox.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                useIPOverrideChangedAction();
            }
        });

        // Events from the tabbed pane reach propertyChange below, which handles stratification
        // changes.
        _histPanel.addPropertyChangeListener(this);
    }

    /**
     * Build the widgets and layout the panel. 
     * This method is called from the constructor.
     */
    private void initControls()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        add(new JSeparator(), gbc);

        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        JLabel label =
                HydrologicSamplingI18n.getI18n("HSPanel.Label.StartWY")
                        .createJLabel();

        // Column 0:
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(label, gbc);

        // The field holds only day and month; a year is appended wherever a full date is needed.
        _startWYFld = new RmaJCalendarField("DDMMM", "01Jan");
        _startWYFld.setInputVerifier(new hec2.wat.plugin.hs.ui.HsDateVerifier());
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(_startWYFld, gbc);
        
        // Add the continuous simulation checkbox
        _continuousSimulationCheckbox = new RmaJCheckBox(HydrologicSamplingI18n
                .getI18n("HSPanel.Label.ContSim").getText());
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(_continuousSimulationCheckbox, gbc);
        
        // Only shown when the plugin has continuous simulation turned on
        if(HydrologicSamplingPlugin.isContinuousSimulation())
        {
            _continuousSimulationCheckbox.setVisible(true);
        }
        else
        {
            _continuousSimulationCheckbox.setVisible(false);
        }

        // The serial correlation, forecast and IP override boxes start cleared; fillPanel later
        // sets them from the method.
        _useSerialCorrelationChkBox =
                new RmaJCheckBox(HydrologicSamplingI18n
                        .getI18n("HSPanel.Label.UseSerialCorr").getText());
        _useSerialCorrelationChkBox.setSelected(false);
        gbc.gridx++;
        gbc.gridy = 0;
        // This column takes all spare width, which pushes the serial correlation box and the two
        // boxes after it to the right.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NORTHEAST;
        add(_useSerialCorrelationChkBox, gbc);

        _inclForecastChkBox =
                new RmaJCheckBox(HydrologicSamplingI18n.getI18n(
                        "HSPanel.Label.InclFc").getText());
        _inclForecastChkBox.setSelected(false);
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NORTHEAST;
        add(_inclForecastChkBox, gbc);

        _useIPOverrideChkBox =
                new RmaJCheckBox(HydrologicSamplingI18n.getI18n(
                        "HSPanel.Label.UseIPO").getText());
        _useIPOverrideChkBox.setSelected(false);
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NORTHEAST;
        add(_useIPOverrideChkBox, gbc);

        _histPanel = new HsHydroHstTabbedPane();
        _histPanel.setBackground(Color.WHITE);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // Spans the six columns of the top row: label, field, and the four checkboxes.
        gbc.gridwidth = 6;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        add(_histPanel, gbc);
    }

    /**
     * This gets called whenever the contents of the StartWaterYear changes.
     */
    protected void startWYChangedAction()
    {
        String wyStart = _startWYFld.getText();

        // Create the Temp time with a non-leap year to assist in end season:
        HecTime date = new HecTime(_startWYFld.getText() + "1900", 3);
        // A partly typed value may not parse; the season is then left as it was until the text
        // forms a valid date.
        if (!date.isDefined())
        {
            return;
        }
        // The water year ends the day before it starts; for example, 01Oct gives 30Sep. The result
        // is trimmed to five characters to match the day-month form of the start field.
        date.subtractDays(1);
        String wyEnd = date.date(4);
        if (wyEnd.length() > 5)
        {
            wyEnd = wyEnd.substring(0, 5);
        }

        _histPanel.updateSeason(wyStart, wyEnd);
    }

    /**
     * This gets called whenever the contents of the
     * Use Serial Correlation checkbox changes
     */
    protected void useSerialCorrelationAction()
    {
        boolean enableForecast = _useSerialCorrelationChkBox.isSelected();
        _histPanel.setUseSerialCorrelation(enableForecast);
        
        // The flag goes into _hydroHst right away, not only on save, so the tabbed pane can
        // refresh from the updated data.
        _hydroHst.getSerialCorrelationData().setUseSerialCorrelation(enableForecast);
        _histPanel.updateSerialCorrelation(_hydroHst.getSerialCorrelationData());
    }

    /**
     * This gets called whenever the contents of the Include Forecast checkbox
     * changes.
     */
    protected void inclForecastChangedAction()
    {
        boolean enableForecast = _inclForecastChkBox.isSelected();
        _histPanel.setHasForecast(enableForecast);
    }

    /**
     * This gets called whenever the contents of the Use IP Override checkbox
     * changes.
     */
    protected void useIPOverrideChangedAction()
    {
        boolean useIPOverride = _useIPOverrideChkBox.isSelected();
        _histPanel.setUseIPOverride(useIPOverride);
    }

    /**
     * Fill the panel with the data provided.
     * @param hydroAlt is the source of the season start/end date info.
     * @param alt is the original alternative object for the sub pane.
     */
    public void fillPanel(HsHydrographAlt hydroAlt, HydrologicSamplingAlt alt)
    {
        _alt = alt;
        _hAlt = hydroAlt;
        // With no alternative given, a default one is edited instead, and savePanel later writes
        // into it.
        if (_hAlt == null)
        {
            _hAlt = new HsHydrographAlt();
        }

        HsHydrographSeason season =
                _hAlt.getSeason(HsHydrographAlt.FloodSeasons.One);
        _startWYFld.setText(String.valueOf(season.getStartSeason()));
        // Pushes the loaded start and its derived end to the tabbed pane.
        startWYChangedAction();

        HsHydroMethod method =
                _hAlt.getMethod(HsHydrographAlt.FloodSeasons.One);

        // If season one holds no method or a method of another type, a default HsHydroHst is
        // edited; savePanel then installs it in place of what was there.
        _hydroHst = null;
        if (method instanceof HsHydroHst)
        {
            _hydroHst = (HsHydroHst) method;
        }
        if (_hydroHst == null)
        {
            _hydroHst = new HsHydroHst();
        }

        _useSerialCorrelationChkBox.setSelected(_hydroHst.getSerialCorrelationData().isUseSerialCorrelation());
        // setSelected does not fire action listeners, so each checkbox is followed by an explicit
        // call to its action.
        useSerialCorrelationAction();
        
        _inclForecastChkBox.setSelected(_hydroHst.hasForecast());
        inclForecastChangedAction();
        _useIPOverrideChkBox.setSelected(_hydroHst.useIPOverride());
        useIPOverrideChangedAction();
        
        // This box has no listener; its state is only read back in savePanel.
        _continuousSimulationCheckbox.setSelected(_hydroHst.isContinuousSimulation());
        
        // The tabbed pane gets its season dates from the model rather than from the field text.
        _histPanel.fillPanel(season.getStartSeason(), season.getEndSeason(),
                _hydroHst, alt);
        _histPanel.detectEnabledPanels();
        
        // Runs again after the tabbed pane has been filled, so the forecast flag also applies to
        // its newly loaded content.
        inclForecastChangedAction();
        updateSerialCorrelationEditability();
    }

    /**
     * Display the history tabbed pane.
     */
    public void display() { _histPanel.display(); }

    /**
     * Commit values in the display to the HST now.
     * @param hydroAlt is not used; values are saved to the alternative given to fillPanel.
     * @return TRUE if values saved OK; FALSE otherwise.
     */
    public boolean savePanel(HsHydrographAlt hydroAlt)
    {
        // fillPanel has not run yet, so there is nothing to save into.
        if (_hAlt == null)
        {
            return false;
        }

        // Fill in the hydrograph alternative with fixed annual settings:
        _hAlt.setRateModality(HsHydrographAlt.RateType.Annual);
        _hAlt.setPartialRate(1.0);
        _hAlt.setEventSep(28);

        HsHydrographSeason season = _hAlt.getSeason(HsHydrographAlt.FloodSeasons.One);
        season.setSeasonShape(HsHydrographAlt.SsnType.Uniform);
        // A uniform season has no peak, so the peak season is cleared.
        season.setStartSeason(_startWYFld.getText());
        season.setPeakSeason("");

        // Create the Temp time with a non-leap year to assist in end season:
        HecTime date = new HecTime(_startWYFld.getText() + "1900", 3);
        date.subtractDays(1);
        String s = date.date(4);
        if (s.length() > 5)
        {
            s = s.substring(0, 5);
        }
        season.setEndSeason(s);

        // Save into the HsHydroHst edited by fillPanel, which may be a fresh default object when
        // season one held some other method type or none.
        HsHydroHst method =
                _hydroHst;
        // On failure, the method is not installed and the checkbox flags are not written, but the
        // alternative and season changes made above stay in place.
        if (!_histPanel.savePanel(method))
        {
            return false;
        }
        // Installs the method in season one, replacing any method of another type that was there
        // before.
        _hAlt.setMethod(HsHydrographAlt.FloodSeasons.One, method);
            
        // These flags are written after the tabbed pane's save, so the checkbox states are the
        // values the method keeps.
        method.getSerialCorrelationData().setUseSerialCorrelation(_useSerialCorrelationChkBox.isSelected());
        method.setHasForecast(_inclForecastChkBox.isSelected());
        method.setUseIPOverride(_useIPOverrideChkBox.isSelected());
        method.setContinuousSimulations(_continuousSimulationCheckbox.isSelected());

        return true;
    }

    public HsHydroHstTabbedPane getHstTabbedPane() { return _histPanel; }

    /**
     * Under stratification the serial correlation box is disabled and shows a tooltip with the
     * reason; its selection is left as it is.
     */
    private void updateSerialCorrelationEditability()
    {
        if (_alt.getCopyOfStratificationSettings().applyStratification())
        {
            _useSerialCorrelationChkBox.setEnabled(false);
            _useSerialCorrelationChkBox.setToolTipText(HydrologicSamplingI18n
                    .getI18n("HSPanel.ToolTip.NoSerialWithStrat").getText());
        }
        else
        {
            _useSerialCorrelationChkBox.setEnabled(true);
            _useSerialCorrelationChkBox.setToolTipText(null);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only stratification changes are handled; the check re-reads the current settings from
        // the alternative stored by fillPanel.
        if (evt != null && "StratificationSettingsChanged".equals(evt.getPropertyName()))
        {
            updateSerialCorrelationEditability();
            _histPanel.updateStratification(_alt.getCopyOfStratificationSettings().applyStratification());
        }
    }
}
