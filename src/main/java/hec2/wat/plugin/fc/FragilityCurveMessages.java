/*
 * Maps symbolic constants to the keys of one resource bundle and looks up their localized text.
 * The bundle is loaded once, when the class is first initialized. Every lookup goes through the
 * static getString, which turns a key missing from the bundle into a visible !key! marker instead
 * of throwing. The class holds no instance state and cannot be instantiated, so callers use only
 * the constants and getString.
 */
package hec2.wat.plugin.fc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FragilityCurveMessages {

    /**
     * Base name passed to ResourceBundle.getBundle. It is resolved on the class path as family
     * FragilityCurve in package hec2.wat.plugin.fc, for example a FragilityCurve.properties file
     * plus locale-suffixed variants, so moving or renaming that file means changing this string.
     */
    private static final String BUNDLE_NAME = "hec2.wat.plugin.fc.FragilityCurve"; //$NON-NLS-1$

    /**
     * Loaded during static initialization with the default locale in effect at that moment, and a
     * later change of default locale does not reload it. If no bundle is found, getBundle throws
     * MissingResourceException, which fails class initialization, so getString never works with a
     * null bundle.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * the string identifiers
     */
    public static final String FC_PLUGIN_POI_NAME = "FragilityCurvePlugin.POI.Name";
    /**
     * Each value must match a property key in the bundle character for character, because
     * getString does an exact lookup.
     */
    public static final String FC_PLUGIN_POI_DESC = "FragilityCurvePlugin.POI.Desc";
    public static final String FC_PLUGIN_POI_SHORT = "FragilityCurvePlugin.POI.Short";
    public static final String FC_PLUGIN_ACTN_RENAME = "FragilityCurvePlugin.Actn.Rename";
    public static final String FC_PLUGIN_ACTN_SAVEAS = "FragilityCurvePlugin.Actn.SaveAs";
    public static final String FC_PLUGIN_ACTN_EDIT = "FragilityCurvePlugin.Actn.Edit";
    public static final String FC_PLUGIN_ACTN_DELETE = "FragilityCurvePlugin.Actn.Delete";
    public static final String FC_PLUGIN_ACTN_PLOT = "FragilityCurvePlugin.Actn.Plot";
    
    /**
     * Title and message keys come in pairs that share a prefix, such as Exists.Title and
     * Exists.Messg, and both halves need entries or that half of the text shows as !key!.
     */
    public static final String FC_PANE_EXISTS_TITLE = "FragilityCurvePane.Exists.Title";
    public static final String FC_PANE_EXISTS_MESSG = "FragilityCurvePane.Exists.Messg";
    public static final String FC_PANE_CONFDEL_TITLE = "FragilityCurvePane.ConfDel.Title";
    public static final String FC_PANE_CONFDEL_MESSG = "FragilityCurvePane.ConfDel.Messg";
    public static final String FC_PANE_NOLEVEES_TITLE = "FragilityCurvePane.NoLevees.Title";
    public static final String FC_PANE_NOLEVEES_MESSG = "FragilityCurvePane.NoLevees.Messg";
    public static final String FC_PANE_NOFLOCS_TITLE = "FragilityCurvePane.NoFLocs.Title";
    /**
     * Differs from FC_PANE_NOFLOCS_MESSG only by the absent S, in both the constant and the key,
     * so the two name separate bundle entries.
     */
    public static final String FC_PANE_NOFLOC_MESSG = "FragilityCurvePane.NoFLoc.Messg";
    public static final String FC_PANE_NOFLOCS_MESSG = "FragilityCurvePane.NoFLocs.Messg";
    public static final String FC_PANE_NO_ALTS_WITH_LEVEES_MSG = "FragilityCurvePane.NoAltsWithLevees.Messg";
    public static final String FC_PANE_NO_ALTS_WITH_LEVEES_MSG_TITLE = "FragilityCurvePane.NoAltsWithLevees.Title";
    /**
     * DataErrS and DataErrC are distinct title keys, and DataErr, DataErr1, DataErr2, DataErr3 and
     * DataErrS are five distinct message keys, each needing its own entry.
     */
    public static final String FC_PANE_DATAERRS_TITLE = "FragilityCurvePane.DataErrS.Title";
    public static final String FC_PANE_DATAERRC_TITLE = "FragilityCurvePane.DataErrC.Title";
    public static final String FC_PANE_DATAERR_MESSG = "FragilityCurvePane.DataErr.Messg";
    public static final String FC_PANE_DATAERR1_MESSG = "FragilityCurvePane.DataErr1.Messg";
    public static final String FC_PANE_DATAERR2_MESSG = "FragilityCurvePane.DataErr2.Messg";
    public static final String FC_PANE_DATAERR3_MESSG = "FragilityCurvePane.DataErr3.Messg";
    public static final String FC_PANE_DATAERRS_MESSG = "FragilityCurvePane.DataErrS.Messg";
    public static final String FC_PANE_NOMIN_MAX_DATAERR_MESSG = "FragilityCurvePane.NoMinMaxDataErr.Messg";
    /**
     * These keys extend FragilityCurvePane.DataErr by one more segment, one per distribution kind,
     * but resource bundle keys are flat strings, so they are looked up independently of
     * FragilityCurvePane.DataErr.Messg.
     */
    public static final String FC_PANE_UNIFORM_MESSG = "FragilityCurvePane.DataErr.Uniform.Messg";
    public static final String FC_PANE_NORMAL_MESSG = "FragilityCurvePane.DataErr.Normal.Messg";
    public static final String FC_PANE_TRIANGULAR_MESSG = "FragilityCurvePane.DataErr.Triang.Messg";

    //Add structure dialog messages
    public static final String FC_ADD_STRUCTURE_DLG_INVALID_NAME_MSG = "FragilityCurveAddStructureDialog.InvalidStructureName.Msg";
    /**
     * This key uses the prefix FragilityCurveAddStructureDialog, while FC_ADD_STRUCTURE_TITLE uses
     * FragilityCurveAddStructureDlg, so bundle entries must follow each string exactly as written.
     */
    public static final String FC_ADD_STRUCTURE_DLG_INVALID_NAME_TITLE = "FragilityCurveAddStructureDialog.InvalidStructureName.Title";
    
    public static final String FC_EDITOR_TITLE = "FragilityCurveEditor.Title";
    public static final String FC_PANEL_ALT_LABEL = "FragilityCurvePanel.Label.Alt";
    public static final String FC_PANEL_LEVEE_LABEL = "FragilityCurvePanel.Label.Levee";
    public static final String FC_PANEL_FLOCTN_LABEL = "FragilityCurvePanel.Label.FLoctn";
    public static final String FC_PANEL_RAND_LABEL = "FragilityCurvePanel.Label.Rand";
    public static final String FC_PANEL_PLAN_LABEL = "FragilityCurvePanel.Label.Plan";
    public static final String FC_PANEL_BREACH_LABEL = "FragilityCurvePanel.Label.Breach";
    public static final String FC_PANEL_NSAMPL_LABEL = "FragilityCurvePanel.Label.NSampl";
    public static final String FC_PANEL_STRUCTURE_LABEL = "FragilityCurvePanel.Label.Structure";


    /**
     * Its key extends the key of FC_PANEL_STRUCTURE_LABEL, yet it is looked up as a separate,
     * unrelated entry.
     */
    public static final String FC_PANEL_DESC_LABEL = "FragilityCurvePanel.Label.Structure.Description";
    public static final String FC_PANEL_PFM_NAME_LABEL = "FragilityCurvePanel.Label.PFM.Name";

    //Panel
    public static final String FC_PANEL_BREACH_METHOD_LABEL = "FragilityCurvePanel.Label.BreachMethod";
    public static final String FC_PANEL_ERROR_DISTR_TYPE_LABEL = "FragilityCurvePanel.Label.ErrorDistributionType";
    public static final String FC_PANEL_SUMMARY_DLG_TITLE = "FragilityCurvePanel.Title.SummaryDlg";
    public static final String FC_PANEL_SUMMARY_BUTTON_LABEL = "FragilityCurvePanel.Button.Label.Summary";
    public static final String FC_PANEL_CONFIRM_TAB_REMOVAL_MSG = "FragilityCurvePanel.Msg.ConfirmTabRemoval";
    public static final String FC_PANEL_CONFIRM_REMOVE_TITLE = "FragilityCurvePanel.Title.ConfirmRemove";
    public static final String FC_PANEL_CONFIRM_REMOVE_STRUCTURE = "FragilityCurvePanel.Msg.ConfirmStructureRemoval";
    /**
     * The key ends in StructureInUse rather than echoing the constant name, so the bundle entry
     * must use that key.
     */
    public static final String FC_PANEL_FAILED_TO_DELETE_STRUCTURE_MSG="FragilityCurvePanel.Msg.StructureInUse";
    public static final String FC_PANEL_FAILED_TO_DELETE_STRUCTURE_TITLE="FragilityCurvePanel.Title.StructureInUse";
    
    public static final String FC_PANEL_RENAME_MENU_ITEM = "FragilityCurvePanel.MenuItem.Rename";
    public static final String FC_PANEL_RENAME_ERROR_TITLE = "FragilityCurvePanel.Title.RenameError";
    public static final String FC_PANEL_EMPTY_NAME_ERROR_MSG = "FragilityCurvePanel.Msg.EmptyNameError";
    public static final String FC_PANEL_ADD_STRUCTURE_TOOLTIP = "FragilityCurvePanel.ToolTip.AddStructureButton";
    public static final String FC_PANEL_DELETE_STRUCTURE_TOOLTIP = "FragilityCurvePanel.ToolTip.RemoveStructureButton";
    public static final String FC_PANEL_EMPTY_PFM_NAME_MSG = "FragilityCurvePanel.Msg.EmptyPFMNameError";
    public static final String FC_PANEL_INVALID_PFM_NAMES_TITLE = "FragilityCurvePanel.Title.InvalidPFMNames";
    public static final String FC_PANEL_RENAME_DLG_TITLE = "FragilityCurvePanel.RenameDlg.Title";
    
    //Summary Panel
    public static final String FC_SUMMARY_PFM_NAME_HEADER = "FragilityCurveSummaryPanel.Heading.PFMName";
    public static final String FC_SUMMARY_BREACH_METHOD_HEADER = "FragilityCurveSummaryPanel.Heading.BreachMethod";
    public static final String FC_SUMMARY_ERROR_DISTR_TYPE_HEADER = "FragilityCurveSummaryPanel.Heading.ErrorDistrType";
    public static final String FC_SUMMARY_RANDOMIZE_BY_HEADER = "FragilityCurveSummaryPanel.Heading.RandomizeBy";
    public static final String FC_SUMMARY_PROBABILITY_HEADER = "FragilityCurveSummaryPanel.Heading.Probability";
    public static final String FC_SUMMARY_INCLUDES_DURATION_HEADER = "FragilityCurveSummaryPanel.Heading.IncludesDuration";
    /**
     * Looked up like any other key, so if absent getString returns
     * !FragilityCurveSummaryPanel.Yes! or !FragilityCurveSummaryPanel.No!.
     */
    public static final String FC_SUMMARY_YES = "FragilityCurveSummaryPanel.Yes";
    public static final String FC_SUMMARY_NO = "FragilityCurveSummaryPanel.No";
    public static final String FC_SUMMARY_PROB_WARNING_MSG = "FragilityCurveSummaryPanel.ProbErrorMsg";
    public static final String FC_SUMMARY_PROB_WARNING_TITLE = "FragilityCurveSummaryPanel.ProbErrorTitle";
    public static final String FC_SUMMARY_CONFIRM_CHANGES_MSG = "FragilityCurveSummaryPanel.ConfirmChangesMsg";
    public static final String FC_SUMMARY_CONFIRM_CHANGES_TITLE = "FragilityCurveSummaryPanel.ConfirmChangesTitle";
    
    //Add structure dialog
    public static final String FC_ADD_STRUCTURE_TITLE =  "FragilityCurveAddStructureDlg.Title.AddStructure";

    //Tab Panel
    public static final String FC_TAB_PANEL_NO_UNCERTAINTY_COMBO_ITEM = "FragilityCurveTabPanel.ErrorDistributionType.NoUncertainty";
    public static final String FC_TAB_PANEL_NORMAL_COMBO_ITEM = "FragilityCurveTabPanel.ErrorDistributionType.Normal";
    public static final String FC_TAB_PANEL_UNIFORM_COMBO_ITEM = "FragilityCurveTabPanel.ErrorDistributionType.Uniform";
    public static final String FC_TAB_PANEL_TRIANGULAR_COMBO_ITEM = "FragilityCurveTabPanel.ErrorDistributionType.Triangular";
    public static final String FC_TAB_PANEL_INCLUDE_DURATION_THRESHOLD_LABEL = "FragilityCurveTabPanel.Label.IncludeDurationThreshold";
    public static final String FC_TAB_PANEL_DURATION_THRESHOLD_GROUP_HEADER = "FragilityCurveTabPanel.DurationThreshold.GroupHeading";
    public static final String FC_TAB_PANEL_MOST_LIKELY_HEADER = "FragilityCurveTabPanel.DurationThreshold.Heading.MostLikely";
    public static final String FC_TAB_PANEL_STD_DEVIATION_HEADER = "FragilityCurveTabPanel.DurationThreshold.Heading.StdDeviation";
    public static final String FC_TAB_PANEL_MINIMUM_HEADER = "FragilityCurveTabPanel.DurationThreshold.Heading.Minimum";
    public static final String FC_TAB_PANEL_MAXIMUM_HEADER = "FragilityCurveTabPanel.DurationThreshold.Heading.Maximum";
    public static final String FC_TAB_PANEL_NO_UNCERTAINTY_VALUE_HEADER = "FragilityCurveTabPanel.Heading.NoUncertaintyValue";
    public static final String FC_TAB_PANEL_MEAN_HEADER = "FragilityCurveTabPanel.Heading.Mean";
    public static final String FC_TAB_PANEL_NO_UNCERTAINTY_VALUE_LABEL = "FragilityCurveTabPanel.Label.NoUncertaintyValue";
    public static final String FC_TAB_PANEL_DELETE_FRAGILITY_CURVE_TOOLTIP = "FragilityCurveTabPanel.ToolTip.DeleteFragilityCurve";
    public static final String FC_TAB_PANEL_APPEND_TAB_TOOLTIP = "FragilityCurveTabPanel.ToolTip.AppendTab";
    public static final String FC_TAB_PANEL_APPEND_LABEL = "FragilityCurveTabPanel.Label.AppendLabel";
    public static final String FC_TAB_PANEL_DUPLICATE_PFM_NAME_MSG = "FragilityCurveTabPanel.DuplicatePFMName.Message";
    public static final String FC_TAB_PANEL_DUPLICATE_PFM_NAME_TITLE = "FragilityCurveTabPanel.DuplicatePFMName.Title";


    /**
     * These keys sit under FragilityCurvePanel.Heading even though the constants start with
     * FC_TABLE, so a constant's name does not determine its key.
     */
    public static final String FC_TABLE_STG="FragilityCurvePanel.Heading.Stage";
    public static final String FC_TABLE_PRB="FragilityCurvePanel.Heading.Prob";
    public static final String FC_TABLE_ELEV="FragilityCurvePanel.Heading.Elev";

    public static final String FC_PLOT_FCPROB_LABEL="FragilityCurvePlot.Label.FcProb";
    public static final String FC_PLOT_PDFPROB_LABEL="FragilityCurvePlot.Label.PdfProb";
    public static final String FC_PLOT_STAGE_LABEL="FragilityCurvePlot.Label.Stage";
    public static final String FC_PLOT_ELEV_LABEL="FragilityCurvePlot.Label.Elev";

    public static final String FC_NEW_ALT_NAME="FragilityCurveNew.Title.Create";
    
    /**
     * FragilityCurvePlot.DlgTitle and FragilityCurvePlot.Title are separate entries, as are
     * LegendU and LegendR.
     */
    public static final String FC_PLOT_DLGTITLE="FragilityCurvePlot.DlgTitle";
    public static final String FC_PLOT_TITLE="FragilityCurvePlot.Title";
    public static final String FC_PLOT_ALT="FragilityCurvePlot.Alt";
    public static final String FC_PLOT_WALT="FragilityCurvePlot.WAlt";
    public static final String FC_PLOT_LEGENDU="FragilityCurvePlot.LegendU";
    public static final String FC_PLOT_LEGENDR="FragilityCurvePlot.LegendR";

    // Compute Messages
    public static final String REPORT_PLOT = "Report.Plot";
    /**
     * Keys from here on use families without a FragilityCurve prefix, such as Report, Compute,
     * Levee and MissingLocDlg, and these share the one bundle namespace with every other family
     * here.
     */
    public static final String REPORT_TEXT_OUTPUT = "Report.TextOutput";
    public static final String CHOOSE_REPORT_TITLE = "Report.ChooserTitle";
    public static final String COMPUTE_MSG_CANT_FIND_ALT = "Compute.Msg.CantFindAlt";
    public static final String COMPUTE_MSG_NO_RAS_PLAN = "Compute.Msg.NoRasPlan";
    public static final String COMPUTE_MSG_FAILED_TO_FIND_STUDY_LEVEE = "Compute.Msg.FailedToFindStudyLevee";
    public static final String COMPUTE_MSG_COMPUTING_FAILURE_LOCATION = "Compute.Msg.ComputingFailureLocation";
    public static final String COMPUTE_MSG_FAILED_TO_FIND_DATA = "Compute.Msg.FailedToFindData";
    public static final String COMPUTE_MSG_FAILED_TO_FIND_CCP = "Compute.Msg.FailedToFindCCP";
    public static final String COMPUTE_MSG_COMPUTE_FAILED = "Compute.Msg.ComputeFailed";
    public static final String COMPUTE_MSG_PROB_SUM_ERROR = "Compute.Msg.ProbSumError";
    /**
     * The key is FailureLocation.Parameter, and code refers to it by the constant name exactly as
     * spelled here.
     */
    public static final String FAILURE_LOCATION_PARAMTER = "FailureLocation.Parameter";
    public static final String NOT_SELECTED_LEVEE = "Levee.NotSelected";
    public static final String MISSING_PROBS_COMPUTE_MSG = "Compute.Msg.MissingProbs";
    public static final String MISSING_LOC_DLG_TITLE = "MissingLocDlg.Title";
    public static final String MISSING_LOC_DLG_TOPLABEL = "MissingLocDlg.Label.Top";
    public static final String MISSING_LOC_DLG_HEADER_REMOVE = "MissingLocDlg.Header.Remove";
    public static final String MISSING_LOC_DLG_HEADER_FC_LOC = "MissingLocDlg.Header.FcLoc";

    /**
     * These keys sit under FragilityCurve.Compute, apart from the Compute.Msg family, so
     * COMPUTE_ERROR and COMPUTE_MSG_COMPUTE_FAILED look up different entries.
     */
    public static final String COMPUTE_FAILURE_LOCATIONS = "FragilityCurve.Compute.FailLoc";
    public static final String COMPUTE_ERROR_OPENING_REPORT = "FragilityCurve.Compute.ErrorOpeningReport";
    public static final String COMPUTE_ERROR = "FragilityCurve.Compute.Error";

 // StructureUtil
    public static final String STRUCTURE_UTIL_RENAME_FAILED_MSG = "StructureUtil.Msg.RenameFailed";
    public static final String STRUCTURE_UTIL_MULTIPLE_FILES_MSG = "StructureUtil.Msg.MultipleFiles";
    public static final String STRUCTURE_UTIL_FILE_RENAMED_MSG = "StructureUtil.Msg.FileRenamed";


    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private FragilityCurveMessages() {
    }

    /**
     * Returns the bundle text for key. Example: getString(REPORT_PLOT) returns the value stored
     * under Report.Plot, and if the bundle lacks that entry the result is !Report.Plot!.
     */
    public static String getString(String key) {
        try {
            // ResourceBundle.getString throws MissingResourceException for an absent key and
            // NullPointerException for a null key. Only the first is caught, so a null key reaches
            // the caller as an exception.
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // Adding the char '!' to a String operand concatenates rather than adding numbers, so
            // the key comes back wrapped on both sides, which makes untranslated text stand out on
            // screen.
            return '!' + key + '!';
        }
    }
}
