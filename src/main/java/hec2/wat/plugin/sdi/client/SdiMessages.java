/*
 * Maps keys for the SDI plugin's interface text to localized strings held in one resource bundle,
 * which is loaded once when the class initializes. The public constants are the keys, grouped by
 * the screen or panel that shows them. Callers pass one of them to getString. A key with no entry
 * in the bundle comes back wrapped in exclamation marks, so a missing translation shows up visibly
 * in the interface instead of throwing.
 */
package hec2.wat.plugin.sdi.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class SdiMessages
{
    /**
     * ResourceBundle resolves this base name on the classpath, so a bundle named SDI in package
     * hec2.wat.plugin.sdi.client, or a locale variant of it, must be present for lookups to find
     * text.
     */
    private static final String BUNDLE_NAME = "hec2.wat.plugin.sdi.client.SDI";

    /**
     * Built during static initialization with the default locale. If getBundle finds no bundle it
     * throws MissingResourceException, and the first use of SdiMessages then fails with an
     * ExceptionInInitializerError instead of falling back to the bracketed keys.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    // common
    public static final String SDI_PLUGIN_POI_NAME = "SdiPlugin.Poi.Name";

    public static final String SDI_PLUGIN_POI_DESC = "SdiPlugin.Poi.Desc";

    public static final String SDI_PLUGIN_POI_SHORT = "SdiPlugin.Poi.Short";

    /**
     * The key for the default name given to a new alternative.
     */
    public static final String SDI_NEW_ALT_NAME = "SdiPlugin.Alt.Name";

    // Editor-specific
    public static final String SDI_EDITOR_TITLE = "SdiEditor.Title";

    public static final String SDI_EDITOR_NAME_LABEL = "SdiEditor.Label.Name";

    public static final String SDI_EDITOR_DESC_LABEL = "SdiEditor.Label.Desc";

    // Event panel
    public static final String SDI_EVENT_PANEL_TITLE = "EventPanel.Title";

    /**
     * The radio-button keys under this heading label the choices on the event panel, and the label
     * keys label its input fields.
     */
    public static final String SDI_EVENT_PANEL_EVENT_VALID_RADIO = "EventPanel.Radio.EventValid";

    public static final String SDI_EVENT_PANEL_EVENT_THRES_RADIO = "EventPanel.Radio.EventThres";

    public static final String SDI_EVENT_PANEL_ONE_EVENT_RADIO = "EventPanel.Radio.OneEvent";

    public static final String SDI_EVENT_PANEL_VARIED_EVENT_RADIO = "EventPanel.Radio.VariedEvent";

    public static final String SDI_EVENT_PANEL_MULTI_YEAR_RADIO = "EventPanel.Radio.MultiYearEvent";

    public static final String SDI_EVENT_PANEL_TIME_PERIOD_LABEL = "EventPanel.Label.TimePeriod";

    public static final String SDI_EVENT_PANEL_MIN_SUM_LABEL = "EventPanel.Label.MinSum";

    public static final String SDI_EVENT_PANEL_LOWER_PANEL_TITLE_LABEL = "EventPanel.Label.LowerPanel.Title";

    public static final String SDI_EVENT_PANEL_NUM_REALIZATIONS_LABEL = "EventPanel.Label.NumRealizations";

    public static final String SDI_EVENT_PANEL_NUM_EVENT_LABEL = "EventPanel.Label.NumEvent";

    public static final String SDI_EVENT_PANEL_NUM_YEARS_LIFECYCLE_LABEL = "EventPanel.Label.NumYearsLifecycle";

    public static final String SDI_EVENT_PANEL_LIFECYCLES_REALIZATION_LABEL = "EventPanel.Label.LifecyclesRealizations";

    public static final String SDI_EVENT_PANEL_LIFECYCLES_SIMULATION_LABEL = "EventPanel.Label.LifecyclesSimulation";

    /**
     * These header keys label the columns of the event panel's table.
     */
    public static final String SDI_EVENT_PANEL_REALIZATION_HEADER = "EventPanel.Header.Realization";

    public static final String SDI_EVENT_PANEL_LIFECYCLE_HEADER = "EventPanel.Header.Lifecycle";

    public static final String SDI_EVENT_PANEL_START_HEADER = "EventPanel.Header.Start";

    public static final String SDI_EVENT_PANEL_END_HEADER = "EventPanel.Header.End";

    /**
     * These keys title the start-of-year choice and label its calendar, water and other radio
     * buttons.
     */
    public static final String SDI_EVENT_PANEL_START_OF_YEAR_TITLE = "EventPanel.StartOfYearPanel.Title";

    public static final String SDI_EVENT_PANEL_CALENDAR_YEAR_RADIO = "EventPanel.StartOfYearPanel.Radio.Calendar";

    public static final String SDI_EVENT_PANEL_WATER_YEAR_RADIO = "EventPanel.StartOfYearPanel.Radio.Water";

    public static final String SDI_EVENT_PANEL_OTHER_YEAR_RADIO = "EventPanel.StartOfYearPanel.Radio.Other";

    // Location panel
    public static final String SDI_LOC_PANEL_TITLE = "LocPanel.Title";

    public static final String SDI_LOC_PANEL_CREATE_LOCATIONS_LABEL = "LocPanel.Label.CreateLocations";

    public static final String SDI_LOC_PANEL_LOCATION_HEADER = "LocPanel.Header.Location";

    public static final String SDI_LOC_PANEL_NEW_LOC_BUTTON = "LocPanel.Button.NewLoc";

    public static final String SDI_LOC_PANEL_RENAME_LOC_BUTTON = "LocPanel.Button.RenameLoc";

    public static final String SDI_LOC_PANEL_DELETE_LOC_BUTTON = "LocPanel.Button.DeleteLoc";

    public static final String SDI_LOC_PANEL_SAVE_LOC_AS_BUTTON = "LocPanel.Button.SaveLocAs";

    public static final String SDI_LOC_PANEL_PRIMARY_LOCATION_LABEL = "LocPanel.Label.PrimaryLocation";

    public static final String SDI_LOC_PANEL_CREATE_PARAMETERS = "LocPanel.CreateParametersPanel.Title";

    public static final String SDI_LOC_PANEL_NEW_PARAM_BUTTON = "LocPanel.Button.NewParam";

    public static final String SDI_LOC_PANEL_RENAME_PARAM_BUTTON = "LocPanel.Button.RenameParam";

    public static final String SDI_LOC_PANEL_DELETE_PARAM_BUTTON = "LocPanel.Button.DeleteParam";

    public static final String SDI_LOC_PANEL_SELECTED_HEADER = "LocPanel.Header.Selected";

    public static final String SDI_LOC_PANEL_PARAMETER_HEADER = "LocPanel.Header.Parameter";

    public static final String SDI_LOC_PANEL_NEW_LOC_TITLE = "LocPanel.NewLoc.Title";

    public static final String SDI_LOC_PANEL_NEW_PARAM_TITLE = "LocPanel.NewParam.Title";

    /**
     * The message and title pairs below feed confirmation dialogs. Each message key has a matching
     * key with a .Title suffix.
     */
    public static final String SDI_LOC_PANEL_DELETE_LOCATION_MSG = "LocPanel.Msg.DeleteLocation";

    public static final String SDI_LOC_PANEL_DELETE_LOCATION_MSG_TITLE = "LocPanel.Msg.DeleteLocation.Title";

    public static final String SDI_LOC_PANEL_DELETE_PARAMETER_MSG = "LocPanel.Msg.DeleteParameter";

    public static final String SDI_LOC_PANEL_DELETE_PARAMETER_MSG_TITLE = "LocPanel.Msg.DeleteParameter.Title";

    // DSS Panel
    public static final String SDI_DSS_PANEL_TITLE = "DssPanel.Title";

    public static final String SDI_DSS_PANEL_LOCATIONS_HEADER = "DssPanel.Header.Locations";

    public static final String SDI_DSS_PANEL_TYPE_HEADER = "DssPanel.Header.Type";

    public static final String SDI_DSS_PANEL_DSSFILE_HEADER = "DssPanel.Header.DssFile";

    /**
     * Column headers for the individual pathname parts shown on the DSS panel.
     */
    public static final String SDI_DSS_PANEL_A_PART_HEADER = "DssPanel.Header.APart";

    public static final String SDI_DSS_PANEL_B_PART_HEADER = "DssPanel.Header.BPart";

    public static final String SDI_DSS_PANEL_C_PART_HEADER = "DssPanel.Header.CPart";

    public static final String SDI_DSS_PANEL_E_PART_HEADER = "DssPanel.Header.EPart";

    public static final String SDI_DSS_PANEL_F_PART_HEADER = "DssPanel.Header.FPart";

    public static final String SDI_DSS_PANEL_PLOT_BUTTON = "DssPanel.Button.Plot";

    public static final String SDI_DSS_PANEL_TABULATE_BUTTON = "DssPanel.Button.Tabluate";

    public static final String SDI_DSS_PANEL_BROWSE_BUTTON = "DssPanel.Button.Browse";

    // Validation Panel
    public static final String SDI_VAL_PANEL_TITLE = "ValPanel.Title";

    public static final String SDI_VAL_PANEL_CHECK_BUTTON = "ValPanel.Button.Check";

    // Property Page
    public static final String SDI_PROP_PAGE_START_AT_ZERO_CHECK = "PropPage.Check.StartAtZero";

    /**
     * Private so that no instances are created; all access goes through the static members.
     */
    private SdiMessages()
    {
    }

    /**
     * Returns the bundle text for key. For example, getString(SDI_EVENT_PANEL_TITLE) looks up
     * "EventPanel.Title". A null key makes ResourceBundle.getString throw NullPointerException,
     * and this method does not catch it.
     */
    public static String getString(String key)
    {
        try
        {
            // ResourceBundle.getString also searches parent bundles, such as the base SDI file
            // behind a locale-specific one, before it reports a key as missing.
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A char plus a String concatenates into a String, so a missing key "Foo.Bar" yields
            // "!Foo.Bar!".
            return '!' + key + '!';
        }
    }
}
