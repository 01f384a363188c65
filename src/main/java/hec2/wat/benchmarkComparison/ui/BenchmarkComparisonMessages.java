/*
 * Holds the resource-bundle keys used by the benchmark comparison screens and looks their text up
 * in one bundle loaded when the class is initialized. The key constants are grouped by screen: the
 * compute testing page and its actions, the copy-results dialog, the compute config file editor
 * with its menus, labels and titles, and the compare-results dialog. getString resolves a key
 * against the bundle and turns a missing entry into marked text instead of an exception, so an
 * absent entry shows up on screen rather than breaking the UI.
 */
package hec2.wat.benchmarkComparison.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class BenchmarkComparisonMessages
{
	/**
	 * Base name of the bundle; ResourceBundle.getBundle resolves it on the classpath for the
	 * default locale, for example a BenchmarkComparison.properties file in the
	 * hec2/wat/benchmarkComparison/ui package, with locale-suffixed variants taking precedence.
	 */
	private static final String BUNDLE_NAME = "hec2.wat.benchmarkComparison.ui.BenchmarkComparison"; 

	/**
	 * Loaded once during class initialization; if no bundle matches, getBundle throws
	 * MissingResourceException, which surfaces as a class initialization failure on the first call
	 * to getString rather than through its fallback.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Each constant is a key into the bundle, not display text; the dotted prefix names the screen
	 * and the suffix names the control.
	 */
	public static final String COMPARISON_MAIN_MENU = "Comparison.MainMenu";
	
	/*
	 * Compute testing page related stuff
	 */
	public static final String COMPUTE_TESTING_PAGE_NAME = "ComputeTesting.Page.Name";
	public static final String COMPUTE_TESTING_PAGE_OPTIONS_CHECK = "ComputeTesting.Page.CheckBox.Options";
	public static final String COMPUTE_TESTING_PAGE_TITLE = "ComputeTesting.Page.Title";
	public static final String COMPUTE_TESTING_RESULTS_COMPARE = "ComputeTesting.Action.ResultsCompare";
	public static final String COMPUTE_TESTING_SAVE_RESULTS = "ComputeTesting.Action.SaveResults";
	public static final String COMPUTE_TESTING_CONFIG_EDITOR = "ComputeTesting.Action.ConfigEditor";
	
	/**
	 * Keys for the copy-results dialog: its table column headers and the confirm and warning
	 * message pairs, where each message key has a matching .Title key for its dialog caption.
	 */
	public static final String COPY_RESULTS_DIALOG_TITLE = "CopyResultsDlg.Title";
	public static final String COPY_RESULTS_DIALOG_TABLE_SELECT_COLUMN = "CopyResultsDlg.Column.Select";
	public static final String COPY_RESULTS_DIALOG_TABLE_SIMULATION_COLUMN = "CopyResultsDlg.Column.Simulation";
	public static final String COPY_RESULTS_DIALOG_TABLE_STATUS_COLUMN = "CopyResultsDlg.Column.Status";
	public static final String COPY_RESULTS_DIALOG_OVERWRITE_REFERENCE_FILES_MSG = "CopyResultsDlg.Msg.OverwriteFiles";
	public static final String COPY_RESULTS_DIALOG_OVERWRITE_REFERENCE_FILES_MSG_TITLE = "CopyResultsDlg.Msg.OverwriteFiles.Title";
	public static final String COPY_RESULTS_DIALOG_NOTHING_SELECTED_MSG = "CopyResultsDlg.Msg.NothingSelected";
	public static final String COPY_RESULTS_DIALOG_NOTHING_SELECTED_MSG_TITLE = "CopyResultsDlg.Msg.NothingSelected.Title";
	
	/**
	 * Keys for the compute config file editor; the menu keys below cover file handling and adding
	 * or removing studies, simulations and DSS paths.
	 */
	public static final String COMPUTE_CONFIG_FILE_EDITOR_TITLE = "ComputeConfigFileEditor.Title";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_FILE_LABEL = "ComputeConfigFileEditor.Label.File";

	public static final String COMPUTE_CONFIG_FILE_EDITOR_FILE_MENU = "ComputeConfigFileEditor.Menu.File";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_ADD_STUDY_MENU = "ComputeConfigFileEditor.Menu.AddStudy";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_REMOVE_STUDY_MENU = "ComputeConfigFileEditor.Menu.RemoveStudy";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_ADD_SIM_MENU = "ComputeConfigFileEditor.Menu.AddSimulation";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_REMOVE_SIM_MENU = "ComputeConfigFileEditor.Menu.RemoveSimulation";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_ADD_DSSPATH_MENU = "ComputeConfigFileEditor.Menu.AddDssPath";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_REMOVE_DSSPATH_MENU = "ComputeConfigFileEditor.Menu.RemoveDssPath";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_SAVE_MENU = "ComputeConfigFileEditor.Menu.Save";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_SAVE_AS_MENU = "ComputeConfigFileEditor.Menu.SaveAs";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_CLOSE_MENU = "ComputeConfigFileEditor.Menu.Close";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_NEW_MENU = "ComputeConfigFileEditor.Menu.New";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_OPEN_MENU = "ComputeConfigFileEditor.Menu.Open";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_EDIT_MENU = "ComputeConfigFileEditor.Menu.Edit";

	/**
	 * Field labels for a DSS record: one per pathname part A through F, plus the DSS file and the
	 * comparison tolerance.
	 */
	public static final String COMPUTE_CONFIG_FILE_NAME_LABEL = "ComputeConfigFileEditor.Label.Name";
	public static final String COMPUTE_CONFIG_FILE_DESCRIPTION_LABEL = "ComputeConfigFileEditor.Label.Description";
	public static final String COMPUTE_CONFIG_FILE_A_PART_LABEL = "ComputeConfigFileEditor.Label.APart";
	public static final String COMPUTE_CONFIG_FILE_B_PART_LABEL = "ComputeConfigFileEditor.Label.BPart";
	public static final String COMPUTE_CONFIG_FILE_C_PART_LABEL = "ComputeConfigFileEditor.Label.CPart";
	public static final String COMPUTE_CONFIG_FILE_D_PART_LABEL = "ComputeConfigFileEditor.Label.DPart";
	public static final String COMPUTE_CONFIG_FILE_E_PART_LABEL = "ComputeConfigFileEditor.Label.EPart";
	public static final String COMPUTE_CONFIG_FILE_F_PART_LABEL = "ComputeConfigFileEditor.Label.FPart";
	public static final String COMPUTE_CONFIG_FILE_DSS_FILE_LABEL = "ComputeConfigFileEditor.Label.DssFile";
	public static final String COMPUTE_CONFIG_FILE_TOLERANCE_LABEL = "ComputeConfigFileEditor.Label.Tolerance";

	public static final String COMPUTE_CONFIG_FILE_EDITOR_OPEN_TITLE = "ComputeConfigFileEditor.Title.Open";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_NEW_TITLE = "ComputeConfigFileEditor.Title.New";
	public static final String COMPUTE_CONFIG_FILE_EDITOR_SAVE_AS_TITLE = "ComputeConfigFileEditor.Title.SaveAs";
	
	public static final String COMPUTE_CONFIG_SETTINGS_BUTTON = "ComputeConfigFileEditor.Button.Settings";
	public static final String COMPUTE_CONFIG_FILE_ENABLED_CHECK = "ComputeConfigFileEditor.CheckBox.Enabled";
	
	/**
	 * Keys for the compare-results dialog controls: the config file label, the select, edit and
	 * run buttons, and the compute-first check box.
	 */
	public static final String COMPUTE_COMPARE_RESULTS_DLG_TITLE = "ComputeCompareResultsDlg.Title";
	public static final String COMPUTE_COMPARE_RESULTS_DLG_CONFIG_FILE_LABEL = "ComputeCompareResultsDlg.Label.ConfigFile";
	public static final String COMPUTE_COMPARE_RESULTS_DLG_SELECT_FILE_BUTTON = "ComputeCompareResultsDlg.Button.SelectFile";
	public static final String COMPUTE_COMPARE_RESULTS_DLG_EDIT_FILE_BUTTON = "ComputeCompareResultsDlg.Button.EditFile";
	public static final String COMPUTE_COMPARE_RESULTS_DLG_RUN_TEST_BUTTON = "ComputeCompareResultsDlg.Button.RunTest";
	public static final String COMPUTE_COMPARE_RESULTS_DLG_COMPUTE_FIRST_CHECK = "ComputeCompareResultsDlg.Check.ComputeFirst";
	
	/**
	 * Don't allow instantiation of this class.
	 */
	private BenchmarkComparisonMessages()
	{
	}

	/**
	 * Returns the bundle text for key; a key with no entry comes back wrapped in exclamation
	 * marks, so a missing "Comparison.Title" gives "!Comparison.Title!". A null key is passed to
	 * ResourceBundle.getString, which throws a NullPointerException that is not caught here.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// The leading char joins String concatenation because key is a String, so the result
			// is text, not a numeric sum.
			return '!' + key + '!';
		}
	}
}
