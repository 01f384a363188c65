/*
 * Resolves symbolic constants to display text from a single resource bundle. Each public constant
 * holds a bundle key, not the text itself, and callers pass a constant to getString to get the
 * text. The bundle is loaded once, when the class initializes. A key with no entry comes back
 * wrapped in exclamation marks instead of throwing, so a missing text shows up on screen rather
 * than failing the caller. Because every key is a compile-time constant, reading one does not
 * initialize the class; only the first getString call loads the bundle.
 */
package hec2.wat.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds no instance state: the bundle reference and every key are static, and the class is final
 * with a private constructor, so it is only ever used through its static members. Adding a new
 * text takes two matching edits: a constant here and an entry with the identical key in the
 * bundle's properties file. With the constant alone, getString returns the key between exclamation
 * marks. With the entry alone, no Java code can name it.
 */
public final class WatMessages {

    /**
     * Base name handed to ResourceBundle.getBundle. Dots act as package separators, so the class
     * loader looks for hec2/wat/client/WAT.properties plus locale variants such as
     * WAT_de.properties beside it. Moving or renaming that file requires changing this string, or
     * the static initializer below fails. The trailing marker tells externalization tooling that
     * this literal is not user-facing text to translate.
     */
    private static final String BUNDLE_NAME = "hec2.wat.client.WAT"; //$NON-NLS-1$

    /**
     * Loaded during class initialization with the default locale in effect at that moment, so a
     * later Locale.setDefault does not change which texts getString returns. If no bundle matches
     * the base name, getBundle throws MissingResourceException. That error escapes the initializer
     * as ExceptionInInitializerError on the first getString call and as NoClassDefFoundError
     * afterwards, and the per-key fallback in getString does not cover it.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Blocks instantiation. Every member is static, so an instance would carry nothing.
     */
    private WatMessages() {
    }
    
    /**
     * Each value here is the exact lookup key, and the constant name exists only on the Java side.
     * These are compile-time constant Strings, so the compiler copies the literal into every class
     * that uses them. If a value is changed here without recompiling those callers, they keep
     * looking up the old key. For example, getString(PROJECT_MENU_LABEL) searches the bundle for
     * "WatFrame.ProjectMenu".
     */
    public static final String PROJECT_MENU_LABEL = "WatFrame.ProjectMenu";
    public static final String PROJECTS_MENU_LABEL = "WatFrame.ProjectsMenu";
    public static final String RECENT_SIMULATION_MENU = "WatFrame.RecentSimulationMenu";
    public static final String WAT_REPORTS_MENU = "WatFrame.WatReportsMenu";
    /**
     * These keys are distinct from the AnalysisPeriodEditor spin-button keys further down. The
     * bundle therefore holds two independent entries, and rewording one button label leaves the
     * other untouched.
     */
    public static final String SPIN_UP_BUTTON = "Wat.SpinUpButton";
    public static final String SPIN_DOWN_BUTTON = "Wat.SpinDownButton";
    
    /**
     * Action labels are resolved like any other entry. getString(EXPAND_ALL_ACTION) returns the
     * bundle's text for "Wat.Action.ExpandAll" verbatim, with no trimming or mnemonic processing.
     */
    public static final String EXPAND_ALL_ACTION = "Wat.Action.ExpandAll";
    public static final String COLLAPSE_ALL_ACTION = "Wat.Action.CollapseAll";
    public static final String ABOUT_WAT_MENU = "Wat.AboutMenu";
    public static final String OUTPUT_MENU = "Wat.OutputMenu";
    public static final String WAT_HELP_MENU = "Wat.HelpMenu";
    /**
     * Keys for about-box style texts. Numbered siblings such as CompanyName1..3 and Address1..3
     * are separate entries, and getString returns one at a time. Any assembly into a multi-line
     * block is left to the caller. If only the second entry is missing, that call alone yields
     * "!Wat.About.Address2!" while its neighbours still resolve.
     */
    public static final String WAT_APP_NAME = "Wat.About.AppName";
    public static final String WAT_APP_FRAME_TITLE = "Wat.Frame.Title";
    public static final String WAT_COMPANY_NAME = "Wat.About.CompanyName1";
    public static final String WAT_COMPANY_NAME2 = "Wat.About.CompanyName2";
    public static final String WAT_COMPANY_NAME3 = "Wat.About.CompanyName3";
    public static final String WAT_ADDRESS = "Wat.About.Address1";
    public static final String WAT_ADDRESS2 = "Wat.About.Address2";
    public static final String WAT_ADDRESS3 = "Wat.About.Address3";
    public static final String WAT_COMPANY_PHONE = "Wat.About.Phone";
    public static final String WAT_CITY = "Wat.About.City";
    public static final String WAT_STATE = "Wat.About.State";
    public static final String WAT_ZIP = "Wat.About.Zip";
    public static final String WAT_EMAIL = "Wat.About.Email";
    public static final String WAT_WEBSITE = "Wat.About.Website";
    public static final String WAT_HH_DIVISION = "Wat.About.HnHDivision";
    public static final String WAT_WMS_DIVISION = "Wat.About.WmsDivision";
    public static final String WAT_WRS_DIVISION = "Wat.About.WrsDivision";
    
    /**
     * The container-node keys come as a node label plus DeleteTitle and RenameTitle variants. The
     * bundle must hold all three strings, because getString looks each one up on its own.
     */
    public static final String WAT_ALTERNATIVE_TYPE = "Wat.Alternative.Type";
    public static final String WAT_ALTERNATIVE_CONTAINER_NODE = "Wat.AlternativeContainerNode";
    public static final String WAT_ALTERNATIVE_CONTAINER_NODE_DELETE_TITLE = "Wat.AlternativeContainerNode.DeleteTitle";
    public static final String WAT_ALTERNATIVE_CONTAINER_NODE_RENAME_TITLE = "Wat.AlternativeContainerNode.RenameTitle";
    
    /**
     * Mirrors the alternative container-node trio for analysis periods. The keys differ only in
     * their middle segment, so copying an entry block in the properties file means renaming that
     * segment on each of the three keys.
     */
    public static final String WAT_ANALYSIS_PERIOD_CONTAINER_NODE = "Wat.AnalysisPeriodContainerNode";
    public static final String WAT_ANALYSIS_PERIOD_CONTAINER_NODE_DELETE_TITLE = "Wat.AnalysisPeriodContainerNode.DeleteTitle";
    public static final String WAT_ANALYSIS_PERIOD_CONTAINER_NODE_RENAME_TITLE = "Wat.AnalysisPeriodContainerNode.RenameTitle";
    
    /**
     * Only a node label is keyed for the simulation container, with no delete or rename titles
     * beside it. A caller needing such a title for simulations has to use one of the other keys or
     * add a new pair.
     */
    public static final String WAT_SIMULATION_CONTAINER_NODE = "Wat.SimulationContainerNode";
    
    /**
     * Message keys for creating a new alternative. As with every key here, a missing entry yields
     * the marked key, e.g. "!NewAlternative.MissingAlignmentMsg!", instead of an exception, so the
     * dialog still opens.
     */
    public static final String NEW_ALTERNATIVE_MISSING_ALIGNMENT = "NewAlternative.MissingAlignmentMsg";
    public static final String NEW_ALTERNATIVE_MISSING_SCHEMATIC = "NewAlternative.MissingSchematicMsg";
    
    /**
     * Labels for the new-alternative panel. They share the NewAltPanel prefix, which groups them
     * in the properties file, but getString treats each key as an independent flat lookup.
     */
    public static final String NEW_WAT_ALT_PANEL_CONFIG_LABEL = "NewAltPanel.ConfigurationLabel";
    public static final String NEW_WAT_ALT_PANEL_CREATE_NEW_SCHEMATIC = "NewAltPanel.CreateNewSchematic";
    /**
     * Message body and title are separate entries whose keys differ only by the ".Title" suffix,
     * so the two texts can be translated or reworded independently.
     */
    public static final String NEW_ALTERNATIVE_NO_SCHEMATIC_SELECTED_MSG = "NewAlternative.Msg.NoSchematicSelected";
    public static final String NEW_ALTERNATIVE_NO_SCHEMATIC_SELECTED_MSG_TITLE = "NewAlternative.Msg.NoSchematicSelected.Title";
    
    /**
     * Single label for the default project type. It resolves through the same getString path as
     * every other key.
     */
    public static final String DEFAULT_PROJECT_TYPE_LABEL = "Project.DefaultProject";
    
    /**
     * getString does no formatting, so any placeholder in these entries reaches the caller
     * untouched. If the bundle held "Alternative {0} created", that exact text, braces included,
     * is what comes back, and the caller would have to fill it in.
     */
    public static final String ANALYSIS_PERIOD_CREATED = "AnalysisPeriod.Created";
    public static final String ALTERNATIVE_CREATED = "Alternative.Created";
    /**
     * Analysis-period editor keys. The five table headers are keyed by position, TableHeader1
     * through TableHeader5. The column each one labels is decided by whoever reads them, so
     * reordering columns means reordering which constant each column uses, not editing the bundle.
     */
    public static final String ANALYSIS_PERIOD_EDITOR_TITLE = "AnalysisPeriodEditor.Title";
    public static final String ANALYSIS_PERIOD_EDITOR_NUM_CONDITIONS_LABEL = "AnalysisPeriodEditor.NumConditionsLabel";
    public static final String ANALYSIS_PERIOD_EDITOR_TABLE_HEADER1 = "AnalysisPeriodEditor.TableHeader1";
    public static final String ANALYSIS_PERIOD_EDITOR_TABLE_HEADER2 = "AnalysisPeriodEditor.TableHeader2";
    public static final String ANALYSIS_PERIOD_EDITOR_TABLE_HEADER3 = "AnalysisPeriodEditor.TableHeader3";
    public static final String ANALYSIS_PERIOD_EDITOR_TABLE_HEADER4 = "AnalysisPeriodEditor.TableHeader4";
    public static final String ANALYSIS_PERIOD_EDITOR_TABLE_HEADER5 = "AnalysisPeriodEditor.TableHeader5";
    /**
     * Time-window labels. Start and end each have both a date label and a separate time label,
     * giving four distinct entries that must all exist for the fields to be labelled.
     */
    public static final String ANALYSIS_PERIOD_EDITOR_LOOKBACK_LABEL = "AnalysisPeriodEditor.LookBackLabel";
    public static final String ANALYSIS_PERIOD_EDITOR_START_LABEL = "AnalysisPeriodEditor.StartLabel";
    public static final String ANALYSIS_PERIOD_EDITOR_END_LABEL = "AnalysisPeriodEditor.EndLabel";
    public static final String ANALYSIS_PERIOD_EDITOR_START_TIME_LABEL = "AnalysisPeriodEditor.StartTimeLabel";
    public static final String ANALYSIS_PERIOD_EDITOR_END_TIME_LABEL = "AnalysisPeriodEditor.EndTimeLabel";
    public static final String ANALYSIS_PERIOD_EDITOR_EVENTS_LABEL = "AnalysisPeriodEditor.EventsLabel";
    public static final String ANALYSIS_PERIOD_EDITOR_TIMEWINDOW_PANEL_TITLE = "AnalysisPeriodEditor.TimeWindowPanel.Title";
   
    /**
     * Validation messages in body/title pairs. Each pair needs both entries; a missing title alone
     * produces "!AnalysisPeriodEditor.InvalidLookBackStartTimesMsg.Title!" while the body still
     * resolves normally.
     */
    public static final String ANALYSIS_PERIOD_EDITOR_INVALID_LOOKBACK_START_TIMES_MSG = "AnalysisPeriodEditor.InvalidLookBackStartTimesMsg";
    public static final String ANALYSIS_PERIOD_EDITOR_INVALID_LOOKBACK_START_TIMES_MSG_TITLE = "AnalysisPeriodEditor.InvalidLookBackStartTimesMsg.Title";
    public static final String ANALYSIS_PERIOD_EDITOR_INVALID_START_END_TIMES_MSG = "AnalysisPeriodEditor.InvalidStartEndTimesMsg";
    public static final String ANALYSIS_PERIOD_EDITOR_INVALID_START_END_TIMES_MSG_TITLE = "AnalysisPeriodEditor.InvalidStartEndTimesMsg.Title";
    /**
     * The constant names spell EXEEDED, while the keys spell "Exceeded". Java code refers to the
     * constant names and the bundle matches the key strings, so the two spellings are independent
     * and neither needs to match the other.
     */
    public static final String ANALYSIS_PERIOD_EDITOR_EXEEDED_MIN_YEAR_MSG = "AnalysisPeriodEditor.ExceededMinYearMsg";
    public static final String ANALYSIS_PERIOD_EDITOR_EXEEDED_MAX_YEAR_MSG = "AnalysisPeriodEditor.ExceededMaxYearMsg";
    /**
     * The constant names say ALT, but the keys name a saved period ("SavePeriodMsg"). Only the key
     * string takes part in the lookup.
     */
    public static final String ANALYSIS_PERIOD_EDITOR_SAVE_ALT_MSG = "AnalysisPeriodEditor.SavePeriodMsg";
    public static final String ANALYSIS_PERIOD_EDITOR_SAVE_ALT_MSG_TITLE = "AnalysisPeriodEditor.SavePeriodMsg.Title";
    public static final String ANALYSIS_PERIOD_EDITOR_USE_MULTIPLE_EVENTS_CHECK = "AnalysisPeriodEditor.UseMultipleEventsCheck";

    /**
     * Button keys for the analysis-period editor's spin controls. They are separate from the
     * Wat.SpinUpButton and Wat.SpinDownButton entries declared near the top.
     */
    public static final String ANALYSIS_PERIOD_EDITOR_SPIN_UP_BUTTON = "AnalysisPeriodEditor.Button.Spinup";
    public static final String ANALYSIS_PERIOD_EDITOR_SPIN_DOWN_BUTTON = "AnalysisPeriodEditor.Button.Spindown";

    /**
     * Add and delete event buttons, a years label and a default condition name. All of them are
     * plain text lookups with the same missing-key fallback.
     */
    public static final String ANALYSIS_PERIOD_EDITOR_ADD_EVENT_BUTTON = "AnalysisPeriodEditor.Button.AddEvent";
    public static final String ANALYSIS_PERIOD_EDITOR_DELETE_EVENT_BUTTON = "AnalysisPeriodEditor.Button.DeleteEvent";
    public static final String ANALYSIS_PERIOD_EDITOR_NUM_YEARS_LABEL = "AnalysisPeriodEditor.NumYearsLabel";
    public static final String ANALYSIS_PERIOD_CONDITION_DEFAULT_NAME = "AnalysisPeriod.Condition.DefaultName";
    
    /**
     * Alternative-editor keys, including a save-changes message pair. Every key carries the
     * AltEditor prefix, so a bulk rename of that prefix in the properties file must be matched
     * here.
     */
    public static final String ALT_EDITOR_TITLE = "AltEditor.Title";
    public static final String ALT_EDITOR_STREAMS_LABEL = "AltEditor.StreamsLabel";
    public static final String ALT_EDITOR_SELECT_BUTTON = "AltEditor.SelectButton";
    public static final String ALT_EDITOR_PROJECTS_LABEL = "AltEditor.ProjectsLabel";
    public static final String ALT_EDITOR_SAVE_ALT_MSG = "AltEditor.SaveAltMsg";
    public static final String ALT_EDITOR_SAVE_ALT_MSG_TITLE = "AltEditor.SaveAltMsg.Title";
    public static final String ALT_EDITOR_MAPS_LABEL = "AltEditor.MapsLabel";
    /**
     * More WatFrame menu keys. The file's grouping and ordering carry no meaning at run time; only
     * the key string matters, so a constant can be moved anywhere in the class without effect.
     */
    public static final String ALT_TABLE_MENU = "WatFrame.AltTableEditorMenu";
    public static final String PROGRAM_ORDER_MENU = "WatFrame.ProgramOrderMenu";
    public static final String RAS_PROFILE_PLOT_MENU = "WatFrame.RasProfilePlotMenu";
    public static final String COMPUTE_CURRENT_SIM_MENU = "WatFrame.ComputeCurrentSimMenu";
    public static final String MODEL_LINKING_MENU = "WatFrame.ModelLinkingMenu";
    public static final String DONEFLAG_EDITOR_MENU = "WatFrame.DoneFlagEditorMenu";
    public static final String SAVEFLAG_EDITOR_MENU = "WatFrame.SaveFlagEditorMenu";
    public static final String OUTPUTFLAG_EDITOR_MENU = "WatFrame.OutputFlagEditorMenu";
    public static final String CONVERGENCE_EDITOR_MENU = "WatFrame.ConvergenceEditorMenu";
    public static final String RESULTS_COMP_MGR_MENU = "WatFrame.ResultsCompMgrMenu";
    public static final String WAT_INSTALL_EXAMPLES_MENU = "WatFrame.InstallExamplesMenus";
    
    /**
     * The constant name says ACTION but the key ends in "Menu". The lookup uses the key exactly as
     * written.
     */
    public static final String COMPUTE_DEPENDENCY_ACTION = "WatFrame.ComputeDependencyMenu";
    
    /**
     * Alternative table editor keys: title, select button, menus and two missing-data message
     * pairs. Each message pair follows the body plus ".Title" pattern.
     */
    public static final String ALT_TABLE_EDITOR_TITLE = "AltTableEditor.Title";
    public static final String ALT_TABLE_EDITOR_SELECT_BUTTON = "AltTableEditor.SelectButton";
    public static final String ALT_TABLE_EDITOR_FILE_MENU = "AltTableEditor.FileMenu";
    public static final String ALT_TABLE_EDITOR_PRINT_MENU = "AltTableEditor.PrintMenu";
    public static final String ALT_TABLE_EDITOR_CLOSE_MENU = "AltTableEditor.CloseMenu";
    public static final String ALT_TABLE_EDITOR_EDIT_MENU = "AltTableEditor.EditMenu";
    public static final String ALT_TABLE_EDITOR_MISSING_ALTS_MSG = "AltTableEditor.MissingAlternativesMsg";
    public static final String ALT_TABLE_EDITOR_MISSING_ALTS_MSG_TITLE = "AltTableEditor.MissingAlternativesMsg.Title";
    public static final String ALT_TABLE_EDITOR_MISSING_PERIODS_MSG = "AltTableEditor.MissingPeriodsMsg";
    public static final String ALT_TABLE_EDITOR_MISSING_PERIODS_MSG_TITLE = "AltTableEditor.MissingPeriodsMsg.Title";
   

    /**
     * Edit-menu entries for alternatives, analysis periods and program order. These are three
     * independent lookups under the AltTableEditor prefix.
     */
    public static final String ALT_TABLE_EDITOR_EDIT_ALTERNATIVE_MENU = "AltTableEditor.EditAlternativeMenu";
    public static final String ALT_TABLE_EDITOR_EDIT_ANALYSIS_PERIOD_MENU = "AltTableEditor.EditAnalysisPeriodMenu";
    public static final String ALT_TABLE_EDITOR_EDIT_PROGRAM_ORDER_MENU = "AltTableEditor.EditProgramOrderMenu";
    
    /**
     * Menu and action labels for the alternative table. SaveChangesMsgTitle joins "Title" without
     * a dot, unlike most keys, and the bundle entry must be spelled exactly that way for the
     * lookup to hit.
     */
    public static final String ALT_TABLE_ALTERNATIVE_MENU = "AltTableEditor.AlternativeMenu";
    public static final String ALT_TABLE_ANALYSIS_PERIOD_MENU = "AltTableEditor.AnalysisPeriodMenu";
    public static final String ALT_TABLE_EDITOR_NEW_MENU = "AltTableEditor.NewMenu";
    public static final String ALT_TABLE_EDITOR_RENAME_MENU = "AltTableEditor.RenameMenu";
    public static final String ALT_TABLE_EDITOR_DELETE_MENU = "AltTableEditor.DeleteMenu";
    public static final String ALT_TABLE_EDITOR_VIEW_MENU = "AltTableEditor.ViewMenu";
    public static final String ALT_TABLE_EDITOR_PRESS_TO_EDIT = "AltTableEditor.PressToEdit";
    public static final String ALT_TABLE_EDITOR_SAVE_CHANGES_MSG = "AltTableEditor.SaveChangesMsg";
    public static final String ALT_TABLE_EDITOR_SAVE_CHANGES_MSG_TITLE = "AltTableEditor.SaveChangesMsgTitle";
    
    /**
     * Rename and delete titles for alternatives, periods and simulations, plus new-item actions.
     * Some keys use "Title" as a dotted segment and others glue it on, so each key has to be
     * copied exactly rather than typed from the pattern.
     */
    public static final String ALT_TABLE_EDITOR_RENAME_ALT_TITLE = "AltTableEditor.RenameAltTitle";
    public static final String ALT_TABLE_EDITOR_DELETE_ALT_TITLE = "AltTableEditor.DeleteAltTitle";
    public static final String ALT_TABLE_EDITOR_RENAME_PERIOD_TITLE = "AltTableEditor.RenamePeriod.Title";
    public static final String ALT_TABLE_EDITOR_DELETE_PERIOD_TITLE = "AltTableEditor.DeletePeriod.Title";
    public static final String ALT_TABLE_EDITOR_NEW_ALT = "AltTableEditor.NewAltAction";
    public static final String ALT_TABLE_EDITOR_NEW_ANALYSIS_PERIOD = "AltTableEditor.NewAnalysisPeriodAction";
    public static final String ALT_TABLE_EDITOR_SIMULATION_MENU = "AltTableEditor.SimulationMenu";
    public static final String ALT_TABLE_EDITOR_NEW_SIMULATION = "AltTableEditor.NewSimulationAction";
    public static final String ALT_TABLE_EDITOR_RENAME_SIMULATION_TITLE = "AltTableEditor.RenameSimulation.Title";
    public static final String ALT_TABLE_EDITOR_DELETE_SIMULATION_TITLE = "AltTableEditor.DeleteSimulation.Title";
    public static final String ALT_TABLE_EDITOR_DISPLAY_ALT_MENU = "AltTableEditor.DisplayAltMenu";
    /**
     * Tooltip text resolves through getString like visible labels. A missing entry would show the
     * bracketed key as the tooltip.
     */
    public static final String ALT_TABLE_EDITOR_CREATE_SIM_TOOLTIP = "AltTableEditor.CreateSimToolTip";
    
    /**
     * Keys for the dialog that picks an alternative and a period for the table editor.
     */
    public static final String SELECT_ALT_TABLE_TITLE = "SelectAltTableEditor.Title";
    public static final String SELECT_ALT_TABLE_EDITOR_ALT_LABEL = "SelectAltTableEditor.AltLabel";
    public static final String SELECT_ALT_TABLE_EDITOR_PERIOD_LABEL = "SelectAltTableEditor.PeriodLabel";
    
    /**
     * Simulation container editor labels. The Label, Title and Button suffixes are only naming
     * conventions inside the key; getString does not interpret them.
     */
    public static final String SIM_CONTAINER_EDITOR_TITLE = "SimContainerEditor.Title";
    public static final String SIM_CONTAINER_EDITOR_EDIT_TITLE = "SimContainerEditor.EditTitle";
    public static final String SIM_CONTAINER_EDITOR_ALT_LABEL = "SimContainerEditor.AltLabel";
    public static final String SIM_CONTAINER_EDITOR_ANALYSIS_PERIOD_LABEL = "SimContainerEditor.AnalysisPeriodLabel";
    public static final String SIM_CONTAINER_EDITOR_PROGRAM_LIST_LABEL = "SimContainerEditor.ProgramListLabel";
    public static final String SIM_CONTAINER_EDITOR_PROGRAMS_LABEL = "SimContainerEditor.ProgramsLabel";
    public static final String SIM_CONTAINER_EDITOR_SELECT_BUTTON = "SimContainerEditor.SelectButton";
    public static final String SIM_CONTAINER_EDITOR_CONDITION_LIST_LABEL = "SimContainerEditor.ConditionListLabel";
    
    /**
     * Message pairs for name and selection checks in the simulation container editor. Each body
     * key has a title sibling, and both must exist for a complete dialog text.
     */
    public static final String SIM_CONTAINER_EDITOR_NO_NAME_MSG = "SimContainerEditor.NoNameEnteredMsg";
    public static final String SIM_CONTAINER_EDITOR_NO_NAME_MSG_TITLE = "SimContainerEditor..NoNameEnteredMsg.Title";
    /**
     * Duplicate-name and empty-name messages are separate entries, so each case can carry its own
     * wording.
     */
    public static final String SIM_CONTAINER_EDITOR_DUP_NAME_MSG = "SimContainerEditor.DuplicateNameMsg";
    public static final String SIM_CONTAINER_EDITOR_DUP_NAME_MSG_TITLE = "SimContainerEditor.DuplicateNameMsg.Title";
    public static final String SIM_CONTAINER_EDITOR_EMPTY_NAME_MSG = "SimContainerEditor.EmptyNameMsg";
    public static final String SIM_CONTAINER_EDITOR_EMPTY_NAME_MSG_TITLE = "SimContainerEditor.EmptyNameMsg.Title";
    /**
     * One pair each for a missing alternative, a missing period and a missing program order. Each
     * check is a separate pair of entries.
     */
    public static final String SIM_CONTAINER_EDITOR_NO_ALT_MSG = "SimContainerEditor.NoAlternativeSelectedMsg";
    public static final String SIM_CONTAINER_EDITOR_NO_ALT_MSG_TITLE = "SimContainerEditor.NoAlternativeSelectedMsg.Title";
    public static final String SIM_CONTAINER_EDITOR_NO_PERIOD_MSG = "SimContainerEditor.NoPeriodSelectedMsg";
    public static final String SIM_CONTAINER_EDITOR_NO_PERIOD_MSG_TITLE = "SimContainerEditor.NoPeriodSelectedMsg.Title";
    public static final String SIM_CONTAINER_EDITOR_NO_PROGRAM_ORDER_MSG = "SimContainerEditor.NoProgramOrderSelectedMsg";
    public static final String SIM_CONTAINER_EDITOR_NO_PROGRAM_ORDER_MSG_TITLE = "SimContainerEditor.NoProgramOrderSelectedMsg.Title";
    
    /**
     * Labels and table-column headers for part names, models, warmup and existing-simulation
     * checks. All of them resolve under the SimContainerEditor prefix.
     */
    public static final String SIM_CONTAINER_EDITOR_FPART_LABEL = "SimContainerEditor.FPartLabel";
    public static final String SIM_CONTAINER_EDITOR_MODELS_LABEL = "SimContainerEditor.ModelsLabel";
    public static final String SIM_CONTAINER_EDITOR_CREATE_TABLE_COLUMN = "SimContainerEditor.CreateSimTableColumn";
    public static final String SIM_CONTAINER_EDITOR_SIM_TABLE_COLUMN = "SimContainerEditor.SimTableColumn";
    public static final String SIM_CONTAINER_EDITOR_FPART_TABLE_COLUMN = "SimContainerEditor.FPartTableColumn";
    public static final String SIM_CONTAINER_EDITOR_NO_FPART_MSG_TITLE = "SimContainerEditor.NoFPartEnteredMsg.Title";
    public static final String SIM_CONTAINER_EDITOR_NO_FPART_MSG = "SimContainerEditor.NoFPartEnteredMsg";
    public static final String SIM_CONTAINER_EDITOR_WARMUP_LABEL = "SimContainerEditor.WarmupLabel";
    public static final String SIM_CONTAINER_EDITOR_SIMULATION_EXISTS_MSG = "SimContainerEditor.SimulationExistsMsg";
    public static final String SIM_CONTAINER_EDITOR_SIMULATION_EXISTS_MSG_TITLE = "SimContainerEditor.SimulationExistsMsg.Title";
    
    /**
     * Model table column headers are keyed by column meaning (Program, Alternative, TimeWindow and
     * so on), not by position. Reordering these columns therefore needs no bundle change.
     */
    public static final String SIM_CONTAINER_EDITOR_MODEL_TABLE_PROGRAM_COL = "SimContainerEditor.ModelTable.Column.Program";
    public static final String SIM_CONTAINER_EDITOR_MODEL_TABLE_ALTERNATIVE_COL = "SimContainerEditor.ModelTable.Column.Alternative";
    public static final String SIM_CONTAINER_EDITOR_MODEL_TABLE_ALTERNATIVE_EVENT_COL = "SimContainerEditor.ModelTable.Column.AlternativeEvent";
    public static final String SIM_CONTAINER_EDITOR_MODEL_TABLE_TIMEWINDOW_COL = "SimContainerEditor.ModelTable.Column.TimeWindow";
    public static final String SIM_CONTAINER_EDITOR_MODEL_TABLE_TIMEWINDOWMOD_COL = "SimContainerEditor.ModelTable.Column.TimeWindowMod";
    public static final String SIM_CONTAINER_EDITOR_MODEL_TABLE_LASTCOMPUTE_COL = "SimContainerEditor.ModelTable.Column.LastCompute";
    public static final String SIM_CONTAINER_EDITOR_MODEL_TABLE_NEED_TO_COMPUTE_COL = "SimContainerEditor.ModelTable.Column.NeedsToCompute";
    
    public static final String SIM_CONTAINER_EDITOR_MISSING_NAME_MSG = "SimContainerEditor.NoNameEnteredMsg";
    public static final String SIM_CONTAINER_EDITOR_MISSING_NAME_MSG_TITLE = "SimContainerEditor.NoNameEnteredMsg.Title";
    
    /**
     * Analysis-period checks in the simulation container editor. The invalid-selection message has
     * a title sibling; the years message stands alone.
     */
    public static final String SIM_CONTAINER_EDITOR_AP_YEARS_MSG = "SimContainerEditor.ApYearsMsg";
    public static final String SIM_CONTAINER_EDITOR_INVALID_AP_SELECTION_MSG = "SimContainerEditor.InvalidApSelectedMsg";
    public static final String SIM_CONTAINER_EDITOR_INVALID_AP_SELECTION_MSG_TITLE = "SimContainerEditor.InvalidApSelectedMsg.Title";
    
    /**
     * Simulation container panel keys. DeleteSimContainerMsg has a title entry; the name,
     * description and path texts are single labels.
     */
    public static final String SIM_CONTAINER_PANEL_DELETE_MSG = "SimContainerPanel.DeleteSimContainerMsg";
    public static final String SIM_CONTAINER_PANEL_DELETE_MSG_TITLE = "SimContainerPanel.DeleteSimContainerMsg.Title";
    public static final String SIM_CONTAINER_PANEL_NAME_TEXT = "SimContainerPanel.NameText";
    public static final String SIM_CONTAINER_PANEL_DESCRIPTION_TEXT = "SimContainerPanel.DescriptionText";
    public static final String SIM_CONTAINER_PANEL_PATH_TEXT = "SimContainerPanel.PathText";
    public static final String SIM_CONTAINER_PANEL_SIM_CONTAINER_NAME_TEXT = "SimContainerPanel.SimContainer.NameText";
    public static final String SIM_CONTAINER_PANEL_SIM_NAME_TEXT = "SimContainerPanel.Simulation.NameText";
    /**
     * This key may hold a format pattern rather than prose. getString returns it verbatim, and a
     * missing entry gives the caller "!SimContainerPanel.DateFormat!" instead of a pattern, so any
     * caller that parses it must be ready for that.
     */
    public static final String SIM_CONTAINER_PANEL_DATE_FORMAT = "SimContainerPanel.DateFormat";
    public static final String SIM_CONTAINER_PANEL_IMPORTED_BY = "SimContainerPanel.Imported.By";
    public static final String SIM_CONTAINER_PANEL_IMPORTED_DATE = "SimContainerPanel.Imported.Date";
    public static final String SIM_CONTAINER_PANEL_PERSON_RESPONSIBLE = "SimContainerPanel.PersonResponsible";
    
    /**
     * Tab and field labels for the general and FRM panels of the simulation container. The two
     * panels use different key prefixes.
     */
    public static final String SIM_GENERAL_PANEL_TABNAME = "SimContainerGeneralPanel.TabName";
    public static final String SIM_GENERAL_PANEL_NO_AP_AVAIL_NAME = "SimContainerGeneralPanel.NoApAvail.Name";
    public static final String SIM_FRM_PANEL_TABNAME = "SimContainerFrmPanel.TabName";
    public static final String SIM_FRM_PANEL_NUM_REALIZATIONS = "SimContainerFrmPanel.NumRealizations";
    public static final String SIM_FRM_PANEL_MIN_NUM_REALIZATIONS = "SimContainerFrmPanel.MinNumRealizations";
    public static final String SIM_FRM_PANEL_NUM_YEARS_TO_AGREGATE = "SimContainerFrmPanel.NumYearsToAgregate";
    public static final String SIM_FRM_PANEL_HYDROLOGIC_EVENT_ALTERNATIVE_LABEL = "SimContainerFrmPanel.HydroEventAlt";
    public static final String SIM_FRM_PANEL_SAMPLING_BUTTON = "SimContainerFrmPanel.SamplingButton";
    public static final String SIM_FRM_PANEL_RUN_FRM_CHECK = "SimContainerFrmPanel.RunFrmCheck";
    public static final String SIM_FRM_PANEL_STRATIFIED_SAMPLER_CHECK = "SimContainerFrmPanel.StratifiedSamplerCheck";
    /**
     * Three seed labels (event, life cycle, realization) are independent entries. The
     * edit-initial-seeds checkbox has its own key.
     */
    public static final String SIM_FRM_PANEL_EVENT_SEED_LABEL = "SimContainerFrmPanel.EventSeed";
    public static final String SIM_FRM_PANEL_LIFECYCLE_SEED_LABEL = "SimContainerFrmPanel.LifeCycleSeed";
    public static final String SIM_FRM_PANEL_REALIZATION_SEED_LABEL = "SimContainerFrmPanel.RealizationSeed";
    public static final String SIM_FRM_PANEL_EDIT_INITIAL_SEEDS_CHECK = "SimContainerFrmPanel.CheckBox.EditInitialSeeds";
    /**
     * Column headers for a seeds table. Program, alternative, initial seed and user seed are each
     * a separate lookup.
     */
    public static final String SIM_FRM_PANEL_HEADER_PROGRAM = "SimContainerFrmPanel.Header.Program";
    public static final String SIM_FRM_PANEL_HEADER_ALT = "SimContainerFrmPanel.Header.Alternative";
    public static final String SIM_FRM_PANEL_HEADER_INITIAL_SEED = "SimContainerFrmPanel.Header.InitialSeed";
    public static final String SIM_FRM_PANEL_HEADER_USER_SEED = "SimContainerFrmPanel.Header.UserSeed";
    
    /**
     * Convergence checkbox and validation messages. The message keys sit under a "Msg" segment,
     * which only groups them in the properties file.
     */
    public static final String SIM_FRM_PANEL_COMPUTE_CONVERGENCE = "SimContainerFrmPanel.ComputeConvergenceCheck";
    public static final String SIM_FRM_PANEL_UNDEF_VALUE_NUM_REALIZATIONS_MSG = "SimContainerFrmPanel.Msg.UndefNumRealization";
    public static final String SIM_FRM_PANEL_NO_HYDRO_ALT_SELECTED = "SimContainerFrmPanel.Msg.NoHydroAltSelected";
    public static final String SIM_FRM_PANEL_UNDEF_VALUE_MIN_NUM_REALIZATIONS_MSG = "SimContainerFrmPanel.Msg.UndefMinNumRealization";
    public static final String SIM_FRM_PANEL_REALIZATIONS_VALUES_MISMATCH_MSG = "SimContainerFrmPanel.Msg.RealizationValuesMismatched";
    
    /**
     * Toolbar names. Three of them carry the WatFrame prefix and one uses ProgramToolbar.
     */
    public static final String WAT_PROGRAM_TOOLBAR_NAME = "ProgramToolbar.Name";
    public static final String WAT_TOOLS_TOOLBAR_NAME = "WatFrame.Tools.ToolbarName";
    public static final String WAT_TOOLBAR_NAME = "WatFrame.ToolbarName";
    public static final String WAT_MGMT_TOOLBAR_NAME = "WatFrame.MgmtToolbarName";
    
    /**
     * Message pair shown when there are no simulations to compute. These keys have no dialog
     * prefix at all.
     */
    public static final String NO_SIMULATIONS_TO_COMPUTE_MSG = "NoSimulationsToComputeMsg";
    public static final String NO_SIMULATIONS_TO_COMPUTE_MSG_TITLE = "NoSimulationsToComputeMsg.Title";
    
    /**
     * Prefix and node-label keys for simulation tree nodes. getString returns just the bundle
     * text; joining a prefix to a value, with any separator, happens in the caller.
     */
    public static final String SIMULATION_NODE_ALTERNATIVE_PREFIX = "SimulationNode.AlternativePrefix";
    public static final String SIMULATION_NODE_ANALYSIS_PERIOD_PREFIX = "SimulationNode.AnalysisPeriodPrefix";
    public static final String SIMULATION_NODE_EVENT_PREFIX = "SimulationNode.EventPrefix";
    public static final String SIMULATION_NODE_PROGRAM_ORDER_PREFIX = "SimulationNode.ProgramOrderPrefix";
    public static final String SIMULATION_NODE_MODELS_NODE = "SimulationNode.ModelsNode";
    public static final String SIMULATION_NODE_TIME_WINDOW_NODE = "SimulationNode.TimeWindowNode";
    public static final String SIMULATION_NODE_START_TIME_NODE = "SimulationNode.StartTimeNode";
    public static final String SIMULATION_NODE_END_TIME_NODE = "SimulationNode.EndTimeNode";
    public static final String SIMULATION_NODE_DSS_FILE = "SimulationNode.DssFile";
    
    /**
     * Compute messages. Any variable parts, such as a model name, are not filled in here;
     * getString hands back the entry as stored.
     */
    public static final String COMPUTE_NO_MODELCOMPUTE_FOUND = "Compute.NoModelComputeFound";
    public static final String COMPUTE_NO_CONVERGENCE_DATA = "Compute.NoConvergenceData";
    public static final String COMPUTE_SIM_CONVERGED = "Compute.SimConverged";
    public static final String COMPUTE_MODELCOMPUTE_FAILED = "Compute.ModelComputeFailed";
    public static final String COMPUTE_MODELCOMPUTE_SKIPPED = "Compute.ModelComputeSkipped";
    public static final String COMPUTE_COMPUTING_MODEL_MSG = "Compute.ComputingModel";
    public static final String COMPUTE_NO_OUTPUT_VARIABLES = "Compute.NoOutputVariable";
    public static final String COMPUTE_INVALID_OUTPUT_VARIABLES = "Compute.InvalidOutputVariable";
    public static final String COMPUTE_CORRECT_INVALID_OUTPUT_VARIABLE_SELECTION = "Compute.CorrectInvalidOutputVarSelection";
    public static final String COMPUTE_SIM_DSS_FILE_OLD_VERSION = "Compute.SimDssFileOldVersion";
    public static final String COMPUTE_TWA_TIMEWINDOW_MSG = "Compute.TwaTimeWindow";
    public static final String COMPUTE_MISSING_MODEL_ALT_MSG = "Compute.MissingModelAlt.Msg";
    
    /**
     * Progress keys for computing, copying and launching, plus linkage messages. Some use a "Msg"
     * segment and some do not, so each key must be copied exactly.
     */
    public static final String COMPUTING_MODEL = "Compute.Model";
    public static final String COMPUTING_FRM_REALIZATION = "Compute.Model.Frm";
    public static final String COPYING_FILE = "Compute.CopyFile";
    public static final String COPYING_FILES = "Compute.CopyingFiles";
    public static final String LAUNCHING_PROGRAM = "Compute.LaunchProgram";
    public static final String MISSING_FILE = "Compute.MissingFile";
    public static final String COPY_FILE_FAILED = "Compute.CopyFileFailed";
    public static final String FAILED_TO_SAVE_LINKAGES = "Compute.Msg.FailedToSaveLinkages";
    public static final String SENDING_LINKAGES_TO_MODEL = "Compute.Msg.SendingLinkagesToModel";
    public static final String COMPUTE_SIMULATION_ACTION = "Compute.SimulationAction";

    /**
     * Context-menu labels for reservoir, junction, diversion and reach elements. They live under a
     * ResSimMouseHandler prefix separate from the GeMouseHandler keys below, so the same kind of
     * action can be labelled differently in each place.
     */
    public static final String RESSIM_MOUSE_HANDLER_EDIT_RESERVOIR = "ResSimMouseHandler.EditReservoir";
    public static final String RESSIM_MOUSE_HANDLER_DEFAULT_PLOT = "ResSimMouseHandler.DefaultPlot";
    public static final String RESSIM_MOUSE_HANDLER_PLOT_POWER = "ResSimMouseHandler.PlotPower";
    public static final String RESSIM_MOUSE_HANDLER_PLOT_RELEASE = "ResSimMouseHandler.PlotReleases";
    public static final String RESSIM_MOUSE_HANDLER_RELEASE_DECISION_REPORT = "ResSimMouseHandler.ReleaseDecisionReport";
    public static final String RESSIM_MOUSE_HANDLER_EDIT_JUNCTION = "ResSimMouseHandler.EditJunction";
    public static final String RESSIM_MOUSE_HANDLER_PLOT_INFLOW_OUTFLOW = "ResSimMouseHandler.PlotInflowOutFlow";
    public static final String RESSIM_MOUSE_HANDLER_EDIT_DIVERSION = "ResSimMouseHandler.EditDiversion";
    public static final String RESSIM_MOUSE_HANDLER_EDIT_REACH = "ResSimMouseHandler.EditReach";
    
    /**
     * GeMouseHandler action labels. Each edit action for an element type has its own key.
     */
    public static final String GE_MOUSE_HANDLER_DEFAULT_PLOT = "GeMouseHandler.DefaultPlot";
    public static final String GE_MOUSE_HANDLER_REPORT = "GeMouseHandler.Report";
    public static final String GE_MOUSE_HANDLER_EDIT = "GeMouseHandler.Edit";
    public static final String GE_MOUSE_HANDLER_EDIT_RESERVOIR = "GeMouseHandler.EditReservoir";
    public static final String GE_MOUSE_HANDLER_EDIT_JUNCTION = "GeMouseHandler.EditJunction";
    public static final String GE_MOUSE_HANDLER_EDIT_DIVERSION = "GeMouseHandler.EditDiversion";
    public static final String GE_MOUSE_HANDLER_EDIT_REACH = "GeMouseHandler.EditReach";
    public static final String GE_MOUSE_HANDLER_EDIT_IMPACT_AREA = "GeMouseHandler.EditImpactArea";
    public static final String GE_MOUSE_HANDLER_EDIT_CROSS_SECTION = "GeMouseHandler.EditCrossSection";
    
    /**
     * Element-type names for the same handler. They are separate from its edit-action labels
     * above, so the noun and the action phrase can be translated independently.
     */
    public static final String GE_MOUSE_HANDLER_RESERVOIR = "GeMouseHandler.Reservoir";
    public static final String GE_MOUSE_HANDLER_JUNCTION = "GeMouseHandler.Junction";
    public static final String GE_MOUSE_HANDLER_DIVERSION = "GeMouseHandler.Diversion";
    public static final String GE_MOUSE_HANDLER_DIVERTED_OUTLET = "GeMouseHandler.DivertedOutlet";
    public static final String GE_MOUSE_HANDLER_REACH = "GeMouseHandler.Reach";
    public static final String GE_MOUSE_HANDLER_IMPACT_AREA = "GeMouseHandler.ImpactArea";
    public static final String GE_MOUSE_HANDLER_CROSS_SECTION = "GeMouseHandler.CrossSection";
    
    /**
     * Keys whose entries may be file-name parts or tags rather than prose. Because getString never
     * throws for a missing key, a caller building a file name from them would get the marked key,
     * e.g. "!LogFile.Extension!", instead of an error.
     */
    public static final String LOG_FILE_EXT = "LogFile.Extension";
    public static final String SIMULATION_DSS_FILENAME = "Simulation.DssFilename";
    public static final String TS_RECORD_PATH_TAG = "TSRecord.PathTag";
    public static final String COMPUTE_ALL_MENU = "ComputeAllMenu";
    public static final String PICK_ALT_DIALOG_TITLE = "PickAltDialog.Title";
    public static final String PICK_ALT_DIALOG_SELECT_ALT_LABEL = "PickAltDialog.SelectAltLabel";
    /**
     * Looked up like text even though the name points to a port. getString returns a String, so a
     * numeric use needs a parse by the caller, and "!HmsRmiRegistryPort!" is what arrives if the
     * entry is missing.
     */
    public static final String HMS_RMI_REGISTRY_PORT = "HmsRmiRegistryPort";
    public static final String SCHEMATIC_CONTAINER_NODE = "Schematic.ContainerNode";
    /**
     * Plugin info page title, column headers and buttons. Each header is a separate entry, so
     * adding a column requires a new constant and a new bundle line.
     */
    public static final String PLUGIN_INFO_PAGE_NAME = "PluginInfoPage.Name";
    public static final String PLUGIN_INFO_PAGE_PLUGIN_HEADER = "PluginInfoPage.PluginHeader";
    public static final String PLUGIN_INFO_PAGE_AUTHOR_HEADER = "PluginInfoPage.AuthorHeader";
    public static final String PLUGIN_INFO_PAGE_VERSION_HEADER = "PluginInfoPage.VersionHeader";
    public static final String PLUGIN_INFO_PAGE_PROJECT_HEADER = "PluginInfoPage.ProjectHeader";
    public static final String PLUGIN_INFO_PAGE_CS_HEADER = "PluginInfoPage.CsHeader";
    public static final String PLUGIN_INFO_PAGE_SERVER_ALIVE_HEADER = "PluginInfoPage.AliveHeader";
    public static final String PLUGIN_INFO_PAGE_LOG_FILE_HEADER = "PluginInfoPage.LogFileHeader";
    public static final String PLUGIN_INFO_PAGE_HELP_HEADER = "PluginInfoPage.HelpHeader";
    public static final String PLUGIN_INFO_PAGE_RELOAD_BTN = "PluginInfoPage.ReloadButton";
    public static final String PLUGIN_INFO_PAGE_START_BTN = "PluginInfoPage.StartButton";
    public static final String PLUGIN_INFO_PAGE_AUTHOR_INFO_BTN = "PluginInfoPage.AuthorInfoButton";
    /**
     * Project file extension and its description as two entries. The extension string is whatever
     * the bundle holds; nothing here adds or strips a dot.
     */
    public static final String PROJECT_EXTENSION_LABEL = "Project.FileExtension";
    public static final String PROJECT_EXTENSION_LABEL_DESC = "Project.FileExtension.Description";
    public static final String COMPONENTS_CONTAINER_NODE_LABEL = "ComponentsContainerNode.Label";
    /**
     * Info texts for the default alternative names. Each is a single independent entry.
     */
    public static final String EXISTING_CONDITIONS_INFO = "ExistingConditions.Info";
    public static final String WITHOUT_PROJECT_CONDITIONS_INFO = "WithoutProjectConditions.Info";
    public static final String ALTERNATIVE_1_INFO = "Alternative1.Info";
    public static final String OTHER_INFO = "OtherAltName.Info";
    /**
     * Schematic manager editor labels plus an invalid-projects message pair.
     */
    public static final String SCHEMATIC_MGR_EDITOR_TITLE = "SchematicMgrEditor.Title";
    public static final String SCHEMATIC_MGR_EDITOR_MEASURES_LABEL = "SchematicMgrEditor.MeasuresLabel";
    public static final String SCHEMATIC_MGR_EDITOR_STREAM_ALIGN_LABEL = "SchematicMgrEditor.StreamAlignLabel";
    public static final String SCHEMATIC_MGR_EDITOR_INVALID_PROJ_LINE = "SchematicMgrEditor.InvalidProjLine";
    public static final String SCHEMATIC_MGR_EDITOR_INVALID_PROJS_MSG = "SchematicMgrEditor.Msg.InvalidProj";
    public static final String SCHEMATIC_MGR_EDITOR_INVALID_PROJS_MSG_TITLE = "SchematicMgrEditor.Msg.InvalidProj.Title";
    /**
     * Save-as dialog keys: two radio labels and a condition-exists message pair.
     */
    public static final String ALT_SAVE_AS_DIALOG_TITLE = "AltSaveAsDialog.Title";
    public static final String ALT_SAVE_AS_DIALOG_CREATE_COPY_RADIO = "AltSaveAsDialog.CreateCopyRadio";
    public static final String ALT_SAVE_AS_DIALOG_USE_EXISTING_RADIO = "AltSaveAsDialog.UseExistingRadio";
    public static final String ALT_SAVE_AS_DIALOG_CONDITION_ALREADY_EXISTS_MSG = "AltSaveAsDialog.ConditionAlreadyExists.Msg";
    public static final String ALT_SAVE_AS_DIALOG_CONDITION_ALREADY_EXISTS_MSG_TITLE = "AltSaveAsDialog.ConditionAlreadyExists.Msg.Title";
    /**
     * Plugin status messages for registration, project creation, opening and saving, and server
     * start.
     */
    public static final String PLUGIN_REGISTERED_MSG = "Plugin.Registered.Msg";
    public static final String PLUGIN_PROJECT_CREATED = "Plugin.Project.Created";
    public static final String PLUGIN_PROJECT_CREATE_FAILED = "Plugin.Project.CreateFailed";
    public static final String PLUGIN_PROJECT_OPENED = "Plugin.Project.Opened";
    public static final String PLUGIN_PROJECT_OPEN_FAILED = "Plugin.Project.OpenFailed";
    public static final String PLUGIN_SERVER_START_FAILED = "Plugin.Server.StartFailed";
    public static final String PLUGIN_SERVER_STARTING = "Plugin.Server.Starting";
    public static final String PLUGIN_SERVER_UNKNOWN_VERSION = "Plugin.Server.UnknownVersion";
    public static final String PLUGIN_FAILED_TO_SAVE_PROJECT = "Plugin.Project.FailedToSave";
    /**
     * Message about names that contain dashes. The key only selects the wording; it enforces
     * nothing about names.
     */
    public static final String PLUGIN_NO_DASHES_NAME = "Plugin.Msg.NoDashesInName";
    /**
     * Each plugin gets a parallel key set: name, icon, description and short name. Adding a
     * plugin's texts means four new constants following Plugin.<Name>.<Field> and four matching
     * bundle entries.
     */
    public static final String PLUGIN_RESSIM = "Plugin.ResSim";
    public static final String PLUGIN_RESSIM_ICON = "Plugin.ResSim.Icon";
    public static final String PLUGIN_RESSIM_DESCRIPTION = "Plugin.ResSim.Description";
    public static final String PLUGIN_RESSIM_SHORTNAME = "Plugin.ResSim.ShortName";
    /**
     * ResSim import confirmation as a body/title pair, in addition to the four per-plugin keys
     * above.
     */
    public static final String PLUGIN_RESSIM_MSG_CONFIRM_IMPORT = "Plugin.ResSim.Msg.ConfirmImport";
    public static final String PLUGIN_RESSIM_MSG_CONFIRM_IMPORT_TITLE = "Plugin.ResSim.Msg.ConfirmImport.Title";
    public static final String PLUGIN_FIA = "Plugin.FIA";
    public static final String PLUGIN_FIA_ICON = "Plugin.FIA.Icon";
    public static final String PLUGIN_FIA_DESCRIPTION = "Plugin.FIA.Description";
    public static final String PLUGIN_FIA_SHORTNAME = "Plugin.FIA.ShortName";
    /**
     * An extra FIA key beyond the standard four-key set.
     */
    public static final String PLUGIN_FIA_EDIT_RUNINFO = "Plugin.FIA.EditRunInfo";
    public static final String PLUGIN_HMS = "Plugin.HMS";
    public static final String PLUGIN_HMS_ICON = "Plugin.HMS.Icon";
    public static final String PLUGIN_HMS_DESCRIPTION = "Plugin.HMS.Description";
    public static final String PLUGIN_HMS_SHORTNAME = "Plugin.HMS.ShortName";
    public static final String PLUGIN_RAS = "Plugin.RAS";
    public static final String PLUGIN_RAS_ICON = "Plugin.RAS.Icon";
    public static final String PLUGIN_RAS_DESCRIPTION = "Plugin.RAS.Description";
    public static final String PLUGIN_RAS_SHORTNAME = "Plugin.RAS.ShortName";
    /**
     * Some plugins have only a name key, or a name and a version key, rather than the full
     * four-key set.
     */
    public static final String PLUGIN_SSP = "Plugin.SSP";
    public static final String PLUGIN_GEORAS = "Plugin.GeoRAS";
    public static final String PLUGIN_GEORAS_VERSION = "Plugin.GeoRAS.Version";
    public static final String PLUGIN_GEOHMS = "Plugin.GeoHMS";
    public static final String PLUGIN_GEOHMS_VERSION = "Plugin.GeoHMS.Version";
    /**
     * EFM keys follow the four-key pattern, then add a default executable and launch messages.
     */
    public static final String PLUGIN_EFM = "Plugin.EFM";
    public static final String PLUGIN_EFM_DESCRIPTION = "Plugin.EFM.Description";
    public static final String PLUGIN_EFM_SHORTNAME = "Plugin.EFM.ShortName";
    public static final String PLUGIN_EFM_ICON = "Plugin.EFM.Icon";
    /**
     * Its entry likely holds a program name rather than display text, but it resolves through the
     * same getString path and fallback.
     */
    public static final String PLUGIN_EFM_DEFAULT_EXE = "Plugin.EFM.DefaultExe";
    /**
     * Already-running message and launch-failure pair.
     */
    public static final String PLUGIN_EFM_ALREADY_RUNNING_MSG = "Plugin.EFM.Msg.AlreadyRunning";
    public static final String PLUGIN_EFM_LAUNCH_FAILED_MSG = "Plugin.EFM.Msg.LaunchFailed";
    public static final String PLUGIN_EFM_LAUNCH_FAILED_MSG_TITLE = "Plugin.EFM.Msg.LaunchFailed.Title";
    
    /**
     * Shared launch-failure pair under Plugin.Geo. These two keys are common rather than split per
     * plugin.
     */
    public static final String PLUGIN_GEO_FAILED_MSG = "Plugin.Geo.LaunchFailed.Msg";
    public static final String PLUGIN_GEO_FAILED_TITLE = "Plugin.Geo.LaunchFailed.Title";
    
    /**
     * The alternative node's create-simulation label, followed by RAS plugin labels for plots and
     * tables. Each plot or table type is its own entry.
     */
    public static final String ALT_NODE_CREATE_SIMULATION = "AltNode.CreateSimulation";
    public static final String RAS_PLUGIN_FAILED_TO_START = "RasPlugin.FailedToStart";
    public static final String RAS_PLUGIN_PROFILE_PLOT = "RasPlugin.ProfilePlot";
    public static final String RAS_PLUGIN_PLOT = "RasPlugin.Plot";
    public static final String RAS_PLUGIN_PLOT_XYZ = "RasPlugin.PlotXYZ";
    public static final String RAS_PLUGIN_PROFILE_OUTPUT_TABLE = "RasPlugin.ProfileOutputTable";
    public static final String RAS_PLUGIN_STAGE_FLOW_HYDROGRAPH = "RasPlugin.StageFlowHydrograph";
    public static final String RAS_PLUGIN_TABLE_XSECTION = "RasPlugin.TableXSection";
    public static final String RAS_PLUGIN_PROFILE_TABLE = "RasPlugin.TableProfile";
    public static final String RAS_PLUGIN_DETAILED_OUTPUT_TABLE = "RasPlugin.DetailedOutputTable";
    public static final String RAS_PLUGIN_RATING_CURVE = "RasPlugin.RatingCurve";
    public static final String RAS_PLUGIN_X_Y_Z_3D_PLOT = "RasPlugin.XYX3dPlot";
    public static final String RAS_PLUGIN_HYDRAULIC_PROPS_TABLE = "RasPlugin.HydraulicPropsTable";
    public static final String RAS_PLUGIN_GENERAL_PROFILE_PLOT = "RasPlugin.GeneralProfilePlot";

    /**
     * RAS export chooser title, completion message and editor labels. The editor kinds (geometry,
     * flows, sediment, water quality, plan and mapper) each have a distinct key.
     */
    public static final String RAS_PLUGIN_EXPORT_CHOOSER_TITLE = "RasPlugin.Export.ChooserTitle";
    public static final String RAS_PLUGIN_EXPORT_COMPLETE_MSG = "RasPlugin.Export.Msg.Complete";
    public static final String RAS_PLUGIN_EDITOR_GEO_DATA = "RasPlugin.Editor.GeoData";
    public static final String RAS_PLUGIN_EDITOR_STEADY_FLOW = "RasPlugin.Editor.SteadyFlow";
    public static final String RAS_PLUGIN_EDITOR_QUASI_STEADY_FLOW = "RasPlugin.Editor.QuasiSteadyFlow";
    public static final String RAS_PLUGIN_EDITOR_UNSTEADY_FLOW = "RasPlugin.Editor.UnsteadyFlow";
    public static final String RAS_PLUGIN_EDITOR_SEDIMENT_DATA = "RasPlugin.Editor.SedimentData";
    public static final String RAS_PLUGIN_EDITOR_WATER_QUALITY = "RasPlugin.Editor.WaterQuality";
    public static final String RAS_PLUGIN_EDITOR_PLAN_DATA = "RasPlugin.Editor.PlanData";
    public static final String RAS_PLUGIN_EDITOR_RAS_MAPPER = "RasPlugin.Editor.RasMapper";
    
    /**
     * Existing-plans message pair under the RAS plugin prefix.
     */
    public static final String RAS_PLUGIN_EXISTING_PLANS_MSG = "RasPlugin.Msg.ExistingPlans";
    public static final String RAS_PLUGIN_EXISTING_PLANS_MSG_TITLE = "RasPlugin.Msg.ExistingPlans.Title";
    
    /**
     * ResSim summary, edit and plot labels. The constant names and the key spellings do not always
     * match, and only the key string matters at lookup.
     */
    public static final String RESSIM_RESERVOIR_SUMMARY = "ResSimPlugin.ReservoirSummary";
	public static final String RESSIM_FLOW_SUMMARY = "ResSimPlugin.FlowrSummary";
	public static final String RESSIM_POWER_SUMMARY = "ResSimPlugin.PowerSummary";
	public static final String RESSIM_GAGES_SUMMARY = "ResSimPlugin.GatesSummary";
	public static final String RESSIM_STAGE_SUMMARY = "ResSimPlugin.StageSummary";
	public static final String RESSIM_RELEASE_DECISION_REPORT = "ResSimPlugin.ReleaseDecisionReport";
	public static final String RESSIM_EDIT_RESERVOIRS = "ResSimPlugin.EditReservoirs";
	public static final String RESSIM_EDIT_REACHES = "ResSimPlugin.EditReaches";
	public static final String RESSIM_EDIT_JUNCTIONS = "ResSimPlugin.EditJunctions";
	public static final String RESSIM_EDIT_DIVERSIONS = "ResSimPlugin.EditDiversions";
	public static final String RESSIM_EDIT_STATE_VARIABLES = "ResSimPlugin.EditStateVariables";
	public static final String RESSIM_EDIT_ALTERNATIVES = "ResSimPlugin.EditAlternatives";
	public static final String RESSIM_EDIT_ALTERNATIVE = "ResSimPlugin.EditAlternative";
	public static final String RESSIM_EDIT_RUNINFO = "ResSimPlugin.EditRunInfo";
	public static final String RESSIM_PLOT = "ResimPlugin.Plot";
	public static final String RESSIM_PLOT_POWER = "ResSimPlugin.PlotPower";
	public static final String RESSIM_PLOT_RELEASES = "ResSimPlugin.PlotReleases";
	public static final String RESSIM_PLOT_OPERATIONS = "ResSimPlugin.PlotOperations";
	public static final String RESSIM_PLOT_INFLOW_OUTFLOW = "ResSimPlugin.PlotInflowOutflow";
    
    /**
     * Simulation editor labels. The three model-alternative table headers are numbered, so the
     * position each one labels is fixed by whoever reads them.
     */
    public static final String SIMULATION_EDITOR_TITLE = "SimulationEditor.Title";
    public static final String SIMULATION_EDITOR_ALTERNATIVE_LABEL = "SimulationEditor.AlternativeLabel";
    public static final String SIMULATION_EDITOR_ANALYSIS_PERIOD_LABEL = "SimulationEditor.AnalysisPeriodLabel";
    public static final String SIMULATION_EDITOR_EVENT_LABEL = "SimulationEditor.EventLabel";
    public static final String SIMULATION_EDITOR_FPART_LABEL = "SimulationEditor.FPartLabel";
    public static final String SIMULATION_EDITOR_SIM_DIR_LABEL = "SimulationEditor.SimDirLabel";
    public static final String SIMULATION_EDITOR_NUM_REALIZATIONS_LABEL = "SimulationEditor.NumRealizationsLabel";
    public static final String SIMULATION_EDITOR_NUM_YEARS_IN_LIFECYCLE = "SimulationEditor.NumYearsInLifeCycle";
    public static final String SIMULATION_EDITOR_MIN_NUM_REALIZATIONS_LABEL = "SimulationEditor.MinNumRealizationsLabel";
    public static final String SIMULATION_EDITOR_MODEL_ALT_TABLE_HEADER1 = "SimulationEditor.ModelAltTable.Header1";
    public static final String SIMULATION_EDITOR_MODEL_ALT_TABLE_HEADER2 = "SimulationEditor.ModelAltTable.Header2";
    public static final String SIMULATION_EDITOR_MODEL_ALT_TABLE_HEADER3 = "SimulationEditor.ModelAltTable.Header3";
    /**
     * Duplicate-name message without a title sibling, and an invalid life-cycle count pair.
     */
    public static final String SIMULATION_EDITOR_DUPLICATE_SIM_NAME_MSG = "SimulationEditor.DuplicateSimNameMsg";
    public static final String SIMULATION_EDITOR_INVALID_NUM_LIFECYCLES_MSG = "SimulationEditor.InvalidNumLifeCyclesMsg";
    public static final String SIMULATION_EDITOR_INVALID_NUM_LIFECYCLES_MSG_TITLE = "SimulationEditor.InvalidNumLifeCyclesMsg.Title";
    
    /**
     * Simulation menu items and alternative-options panel labels. The "Menu" and "Checkbox"
     * suffixes in the keys are conventions only.
     */
    public static final String EDIT_MODELS_ITEM = "Simulation.EditModelsMenu";
    public static final String EDIT_SIMULATION_ITEM = "Simulation.EditMenu";
    public static final String SIMULATION_INFO_ITEM = "Simulation.InfoMenu";
    public static final String EDIT_COMPUTE_TIMES_ITEM = "Simulation.EditComputeTimesMenu";
    public static final String ALT_OPTIONS_PANEL_CREATE_ALT_CHECK = "AltOptionsPanel.CreateAltCheckbox";
    public static final String ALT_OPTIONS_PANEL_NAMES_PANEL_TITLE = "AltOptionsPanel.NamesPanel.Title";
    /**
     * Message for a new project with no alternative name. It has no title sibling.
     */
    public static final String NEW_WATPROJECT_MISSING_ALT_NAME = "NewWatProject.Msg.MissingAltName";
    /**
     * Model linking editor labels and buttons. All of them use the ModelLinkingEditor prefix with
     * an optional Label, Button, Header, Menu or Msg segment.
     */
    public static final String MODEL_LINKING_EDITOR_TITLE = "ModelLinkingEditor.Title";
    public static final String MODEL_LINKING_EDITOR_LINK_TO_LABEL = "ModelLinkingEditor.LinkToLabel";
    public static final String MODEL_LINKING_EDITOR_MODEL_ALT_LABEL = "ModelLinkingEditor.ModelAltLabel";
    public static final String MODEL_LINKING_EDITOR_DEFAULT_MODEL_TO_LINK = "ModelLinkingEditor.DefaultModelToLink";
    public static final String MODEL_LINKING_EDITOR_GET_LINKAGES_FROM = "ModelLinkingEditor.Button.GetLinkagesFrom";
    public static final String MODEL_LINKING_EDITOR_SIMULATION_LABEL = "ModelLinkingEditor.SimulationLabel";
    
    /**
     * Table headers and context-menu labels for the model linking editor. Each is a separate
     * entry.
     */
    public static final String MODEL_LINKING_EDITOR_LOCATION_HEADER = "ModelLinkingEditor.Header.Location";
    public static final String MODEL_LINKING_EDITOR_PARAMETER_HEADER = "ModelLinkingEditor.Header.Parameter";
    public static final String MODEL_LINKING_EDITOR_MODEL_TO_LINK_HEADER = "ModelLinkingEditor.Header.ModelToLink";
    public static final String MODEL_LINKING_EDITOR_LOCATION_PARAMETER_HEADER = "ModelLinkingEditor.Header.LocationParameter";
    public static final String MODEL_LINKING_EDITOR_REPORT_HEADER = "ModelLinkingEditor.Header.Report";
    public static final String MODEL_LINKING_EDITOR_SAVE_TO_PLUGIN_MENU = "ModelLinkingEditor.Menu.SaveToPlugin";
    public static final String MODEL_LINKING_EDITOR_DYNAMIC_LINKAGE_MENU = "ModelLinkingEditor.Menu.DynamicLinkage";
    public static final String MODEL_LINKING_EDITOR_DUPLICATE_MENU = "ModelLinkingEditor.Menu.DuplicateDataLocation";
    public static final String MODEL_LINKING_EDITOR_VIEW_LOCATIONS_MENU = "ModelLinkingEditor.Menu.ViewLocations";
    public static final String MODEL_LINKING_EDITOR_HAS_DYNAMIC_LINKAGE_MSG = "ModelLinkingEditor.Msg.HasDynamicLinkage";
    public static final String MODEL_LINKING_EDITOR_DATE_LABEL = "ModelLinkingEditor.Label.Date";
    public static final String MODEL_LINKING_EDITOR_STUDY_LABEL = "ModelLinkingEditor.Label.Study";
    
    /**
     * Print, browse, plot and save messages for model linking. The message keys that pair with a
     * title follow the body plus ".Title" pattern.
     */
    public static final String MODEL_LINKING_EDITOR_PRINT_TYPE_MSG = "ModelLinkingEditor.Msg.PrintType";
    public static final String MODEL_LINKING_EDITOR_PRINT_TYPE_MSG_TITLE = "ModelLinkingEditor.Msg.PrintType.Title";
    public static final String MODEL_LINKING_EDITOR_PRINT_SIMULATION_OPTION = "ModelLinkingEditor.PrintOpt.Simulation";
    public static final String MODEL_LINKING_EDITOR_BROWSE_BUTTON = "ModelLinkingEditor.Button.Browse";
    public static final String MODEL_LINKING_EDITOR_DYNAMICALLY_LINKED_LABEL = "ModelLinkingEditor.Label.DynamicallyLinked";
    public static final String MODEL_LINKING_EDITOR_LINKED_TO_SIM_LABEL = "ModelLinkingEditor.Label.LinkedToSim";
    public static final String MODEL_LINKING_EDITOR_TABULATE_LOCATION_MENU = "ModelLinkingEditor.Menu.TabulateLocation";
    public static final String MODEL_LINKING_EDITOR_PLOT_LOCATION_MENU = "ModelLinkingEditor.Menu.PlotLocation";
    public static final String MODEL_LINKING_EDITOR_MSG_MULTI_ROWS_SELECTED = "ModelLinkingEditor.Msg.MultiRowSelected";
    public static final String MODEL_LINKING_EDITOR_MSG_MULTI_ROWS_SELECTED_TITLE = "ModelLinkingEditor.Msg.MultiRowSelected.Title";
    public static final String MODEL_LINKING_EDITOR_SELECT_DSS_MSG = "ModelLinkingEditor.Msg.SelectDss";
    public static final String MODEL_LINKING_EDITOR_SAVE_EXCEPTION_MSG = "ModelLinkingEditor.Msg.SaveException";
    public static final String MODEL_LINKING_EDITOR_SAVE_LINKAGES_TO_MODEL_MSG = "ModelLinkingEditor.Msg.SaveLinkagesToModel";
    public static final String MODEL_LINKING_EDITOR_SAVE_LINKAGES_TO_MODEL_MSG_TITLE = "ModelLinkingEditor.Msg.SaveLinkagesToModel.Title";
    public static final String MODEL_LINKING_EDITOR_SAVE_FAILED_MSG = "ModelLinkingEditor.Msg.SaveFailed";
    public static final String MODEL_LINKING_EDITOR_SAVE_FAILED_MSG_TITLE = "ModelLinkingEditor.Msg.SaveFailed.Title";
    public static final String MODEL_LINKING_EDITOR_SAVE_TO_PLUGIN_SUCCESSFUL_MSG = "ModelLinkingEditor.Msg.SaveToPluginSuccessful";
    
    
    /**
     * Variable editor labels and a save message and title. Here the title key ends in "SaveTitle"
     * rather than ".Title", so it has to be copied as written.
     */
    public static final String VARIABLE_EDITOR_SIMULATION_LABEL = "VariableEditor.SimulationLabel";
    public static final String VARIABLE_EDITOR_MODEL_LABEL = "VariableEditor.ModelLabel";
    public static final String VARIABLE_EDITOR_MODEL_ALT_LABEL = "VariableEditor.ModelAltLabel";
    public static final String VARIABLE_EDITOR_SEL_VAR_LABEL = "VariableEditor.SelVarLabel";
    public static final String VARIABLE_EDITOR_REM_VAR_LABEL = "VariableEditor.RemVarLabel";
    public static final String VARIABLE_EDITOR_VARAVAIL_LABEL = "VariableEditor.VarAvailLabel";
    public static final String VARIABLE_EDITOR_VARSEL_LABEL = "VariableEditor.VarSelLabel";
    public static final String VARIABLE_EDITOR_SAVE_MESSG = "VariableEditor.SaveMessg";
    public static final String VARIABLE_EDITOR_SAVE_TITLE = "VariableEditor.SaveTitle";
        
    /**
     * Overwrite-linkage pair, declared here apart from the other ModelLinkingEditor keys; file
     * order has no effect.
     */
    public static final String MODEL_LINKING_EDITOR_OVERWRITE_LINKAGE_MSG = "ModelLinkingEditor.Msg.OverwriteLinkages";
    public static final String MODEL_LINKING_EDITOR_OVERWRITE_LINKAGE_MSG_TITLE = "ModelLinkingEditor.Msg.OverwriteLinkages.Title";
    
    /**
     * Convergence editor title and table headers. Each column header is its own entry.
     */
    public static final String CONVERGENCE_EDITOR_TITLE = "ConvergenceEditor.Title";
    public static final String CONVERGENCE_EDITOR_REPORT_HEADER = "VariableEditor.Header.Report";
    public static final String CONVERGENCE_EDITOR_MODEL_HEADER = "ConvergenceEditor.Header.Model";
    public static final String CONVERGENCE_EDITOR_MODELALT_HEADER = "ConvergenceEditor.Header.ModelAlt";
    public static final String CONVERGENCE_EDITOR_VARNAME_HEADER = "ConvergenceEditor.Header.VarName";
    public static final String CONVERGENCE_EDITOR_VARPARAM_HEADER = "ConvergenceEditor.Header.VarParam";
    public static final String CONVERGENCE_EDITOR_VARUNITS_HEADER = "ConvergenceEditor.Header.VarUnits";
    public static final String CONVERGENCE_EDITOR_VARSTAT_HEADER = "ConvergenceEditor.Header.VarStat";
    public static final String CONVERGENCE_EDITOR_VARRERR_HEADER = "ConvergenceEditor.Header.VarRErr";
    
    /**
     * Confidence header, a warning title and three numbered warning messages. All three share that
     * one title entry.
     */
    public static final String CONVERGENCE_EDITOR_VARCONF_HEADER = "ConvergenceEditor.Header.VarConf";
    public static final String CONVERGENCE_EDITOR_WARNING_TITLE = "ConvergenceEditor.Message.WarningT";
    public static final String CONVERGENCE_EDITOR_WARNING1_MESSG = "ConvergenceEditor.Message.Warning1";
    public static final String CONVERGENCE_EDITOR_WARNING2_MESSG = "ConvergenceEditor.Message.Warning2";
    public static final String CONVERGENCE_EDITOR_WARNING3_MESSG = "ConvergenceEditor.Message.Warning3";
    
    /**
     * Save-flag editor title and column headers. Each header, such as VarGE, VarComp and VarRef,
     * is a separate lookup.
     */
    public static final String SAVEFLAG_EDITOR_TITLE = "SaveFlagEditor.Title";
    public static final String SAVEFLAG_EDITOR_REPORT_HEADER = "SaveFlagEditor.Header.Report";
    public static final String SAVEFLAG_EDITOR_MODEL_HEADER = "SaveFlagEditor.Header.Model";
    public static final String SAVEFLAG_EDITOR_MODELALT_HEADER = "SaveFlagEditor.Header.ModelAlt";
    public static final String SAVEFLAG_EDITOR_VARNAME_HEADER = "SaveFlagEditor.Header.VarName";
    public static final String SAVEFLAG_EDITOR_VARGE_HEADER = "SaveFlagEditor.Header.VarGE";
    public static final String SAVEFLAG_EDITOR_VARPARAM_HEADER = "SaveFlagEditor.Header.VarParam";
    public static final String SAVEFLAG_EDITOR_VARUNITS_HEADER = "SaveFlagEditor.Header.VarUnits";
    public static final String SAVEFLAG_EDITOR_VARSTAT_HEADER = "SaveFlagEditor.Header.VarStat";
    public static final String SAVEFLAG_EDITOR_VARCMP_HEADER = "SaveFlagEditor.Header.VarComp";
    public static final String SAVEFLAG_EDITOR_VARREF_HEADER = "SaveFlagEditor.Header.VarRef";
    
    /**
     * Output-flag editor keys: title, a time-window button, headers, messages and menu labels.
     */
    public static final String OUTPUTFLAG_EDITOR_TITLE = "OutputFlagEditor.Title";
    public static final String OUTPUTFLAG_EDITOR_TIME_WINDOW_BTN = "OutputFlagEditor.Button.TimeWindow";
    public static final String OUTPUTFLAG_EDITOR_REPORT_HEADER = "OutputFlagEditor.Header.Report";
    public static final String OUTPUTFLAG_EDITOR_MODEL_HEADER = "OutputFlagEditor.Header.Model";
    public static final String OUTPUTFLAG_EDITOR_MODELALT_HEADER = "OutputFlagEditor.Header.ModelAlt";
    public static final String OUTPUTFLAG_EDITOR_VARNAME_HEADER = "OutputFlagEditor.Header.VarName";
    public static final String OUTPUTFLAG_EDITOR_VARPARAM_HEADER = "OutputFlagEditor.Header.VarParam";
    public static final String OUTPUTFLAG_EDITOR_VARUNITS_HEADER = "OutputFlagEditor.Header.VarUnits";
    public static final String OUTPUTFLAG_EDITOR_FREQCURVE_HEADER = "OutputFlagEditor.Header.FreqCurve";
    public static final String OUTPUTFLAG_EDITOR_TOP_HEADER = "OutputFlagEditor.Header.Top";
    /**
     * Messages about the output time window. Any window values in the text are not substituted by
     * getString.
     */
    public static final String OUTPUTFLAG_EDITOR_NO_TIME_WINDOW_SET_MSG = "OutputFlagEditor.Msg.NoTimeWindowSet";
    public static final String OUTPUTFLAG_EDITOR_TIME_WINDOW_IS_MSG = "OutputFlagEditor.Msg.TimeWindowIs";
    public static final String OUTPUTFLAG_EDITOR_SELECT_ALL_MENU = "OutputFlagEditor.Menu.SelectAll";
    public static final String OUTPUTFLAG_EDITOR_SELECT_NONE_MENU = "OutputFlagEditor.Menu.SelectNone";
    public static final String OUTPUTFLAG_EDITOR_COMPUTE_FREQUENCIES_MENU = "OutputFlagEditor.Menu.ComputeFrequencies";
    public static final String OUTPUTFLAG_EDITOR_EDIT_FREQUENCIES_MENU = "OutputFlagEditor.Menu.EditFrequencies";
    
    
    /**
     * Map schematic titles, one per kind of map content.
     */
    public static final String MAP_SCHEMATIC_SIMULATION_TITLE = "MapSchematic.Title.Simulation";
    public static final String MAP_SCHEMATIC_ALTERNATIVE_TITLE = "MapSchematic.Title.Alternative";
    public static final String MAP_SCHEMATIC_SCHEMATIC_TITLE = "MapSchematic.Title.Schematic";
    public static final String MAP_SCHEMATIC_MODEL_ALT_TITLE = "MapSchematic.Title.ModelAlternative";
    
    /**
     * Contact panel title and results comparison manager keys. Three analysis-group button keys
     * sit under a nested Buttons segment.
     */
    public static final String CONTACT_PANEL_TITLE = "ContactPanel.Title";
    public static final String RESULTS_COMP_MGR_TITLE = "ResultsCompMgr.Title";
    public static final String RESULTS_COMP_MGR_SELECT_ALL_BTN = "ResultsCompMgr.Button.SelectAll";
    public static final String RESULTS_COMP_MGR_CLEAR_SELECTIONS_BTN = "ResultsCompMgr.Button.ClearSelections";
    public static final String RESULTS_COMP_MGR_ANALYSIS_GROUP_PANEL_TITLE = "ResultsCompMgr.AnalysisGroupPanel.Title";
    public static final String RESULTS_COMP_MGR_NEW_BUTTON = "ResultsCompMgr.AnalysisGroupPanel.Buttons.New";
    public static final String RESULTS_COMP_MGR_SAVE_BUTTON = "ResultsCompMgr.AnalysisGroupPanel.Buttons.Save";
    public static final String RESULTS_COMP_MGR_DELETE_BUTTON = "ResultsCompMgr.AnalysisGroupPanel.Buttons.Delete";
    /**
     * Compute legend labels, one per compute state. Adding a state needs a new key here and in the
     * bundle.
     */
    public static final String COMPUTE_LEGEND_PANEL_TITLE = "ComputeLegendPanel.Title";
    public static final String COMPUTE_LEGEND_PANEL_COMPUTE_ERROR_LABEL = "ComputeLegendPanel.Label.ComputeError";
    public static final String COMPUTE_LEGEND_PANEL_COMPUTED_LABEL = "ComputeLegendPanel.Label.Computed";
    public static final String COMPUTE_LEGEND_PANEL_NEVER_COMPUTED_LABEL = "ComputeLegendPanel.Label.NeverComputed";
    public static final String COMPUTE_LEGEND_PANEL_OUT_OF_DATE_LABEL = "ComputeLegendPanel.Label.OutOfDate";
    public static final String COMPUTE_LEGEND_PANEL_NOT_COMPUTABLE_LABEL = "ComputeLegendPanel.Label.NotComputable";

    /**
     * Compute manager button, checkbox and message keys. They resolve independently even though
     * they appear together in the manager.
     */
    public static final String COMPUTE_MGR_TITLE = "ComputeManager.Title";
    public static final String COMPUTE_MGR_SELECT_ALL_BUTTON = "ComputeManager.Buttons.SelectAll";
    public static final String COMPUTE_MGR_SELECT_OUT_OF_DATE_BUTTON = "ComputeManager.Buttons.OutOfDate";
    public static final String COMPUTE_MGR_CLEAR_SELECTION_BUTTON = "ComputeManager.Buttons.ClearSelection";
    public static final String COMPUTE_MGR_STOP_COMPUTE_CHECK = "ComputeManager.StopComputeCheck";
    public static final String COMPUTE_MGR_FORCE_RECOMPUTE_CHECK = "ComputeManager.ForceRecomputeCheck";
    public static final String COMPUTE_MGR_COMPUTE_LOG_BUTTON = "ComputeManager.ComputeLogsButton";
    public static final String COMPUTE_MGR_STOP_COMPUTE_BUTTON = "ComputeManager.StopComputeButton";
    public static final String COMPUTE_MGR_COMPUTE_FAILED_MSG = "ComputeManager.Msg.ComputeFailed";
    public static final String COMPUTE_MGR_COMPUTE_COMPLETE_MSG = "ComputeManager.Msg.ComputeComplete";
    public static final String COMPUTE_MGR_SELECTED_MSG = "ComputeManager.Msg.SelectedSimulations";
    public static final String COMPUTE_MGR_COMPUTING_MSG = "ComputeManager.Msg.ComputingSimulation";
    
    /**
     * Compute-log chooser title and the launch-program action keys, including a
     * currently-computing message pair.
     */
    public static final String COMPUTE_MGR_SELECT_COMPUTE_LOG_TITLE = "ComputeManager.ComputeLogDialog.Title";
    public static final String LAUNCH_PROGRAM_ACTION_LABEL = "LaunchProgramAction.ActionName";
    public static final String LAUNCH_PROGRAM_ACTION_CURRENT_COMPUTING_MSG = "LaunchProgramAction.Msg.CurrentlyComputing";
    public static final String LAUNCH_PROGRAM_ACTION_CURRENT_COMPUTING_MSG_TITLE = "LaunchProgramAction.Msg.CurrentlyComputing.Title";
    
    /**
     * A bare key without any dotted prefix. It resolves the same way as prefixed keys.
     */
    public static final String PRIMARY_ALTERNATIVE = "PrimaryAlternative";
    
    /**
     * Menu keys for the compute manager and compute log, plugin linking errors and confirm-delete
     * pairs for alternatives and analysis periods.
     */
    public static final String COMPUTE_MANAGER_MENU = "ComputeManager.Menu";
    public static final String VIEW_COMPUTE_LOG_MENU = "ComputeLog.Menu";
    public static final String PLUGIN_MODELING_LINKING_ERROR = "Plugin.Msg.ModelLinkError";
    public static final String PLUGIN_MODELING_LINKING_SAVE_ERROR = "Plugin.Msg.ModelLinkSaveMgrError";
    public static final String CONFIRM_SIM_DELETE_FROM_ALT_MSG = "ConfirmSimDeleteFromAlt.Msg";
    public static final String CONFIRM_SIM_DELETE_FROM_ALT_MSG_TITLE = "ConfirmSimDeleteFromAlt.Msg.Title";
    public static final String CONFIRM_SIM_DELETE_FROM_ANALYSISPERIOD_MSG = "ConfirmSimDeleteFromAnalysisPeriod.Msg";
    public static final String CONFIRM_SIM_DELETE_FROM_ANALYSISPERIOD_MSG_TITLE = "ConfirmSimDeleteFromAnalysisPeriod.Msg.Title";
    
    /**
     * Message key for a created schematic.
     */
    public static final String SCHEMATIC_CREATED = "Schematic.Created";
    //Graphic Elements Manager Context menu Labels
    public static final String DISPLAY_IN_MAP_MENU = "ManagerNode.Menu.DisplayInMap";
    /**
     * Second menu label for the manager context menu.
     */
    public static final String DELETE_FROM_STUDY_MENU = "ManagerNode.Menu.DeleteFromStudy";
    
    /**
     * Type names for manager entries, one per object kind. A new kind needs its own ManagerType
     * entry.
     */
    public static final String MGR_TYPE_SIMULATION = "ManagerType.Simulation";
    public static final String MGR_TYPE_FRM_SIMULATION = "ManagerType.FrmSimulation";
    public static final String MGR_TYPE_ALTERNATIVE = "ManagerType.Alternative";
    public static final String MGR_TYPE_ANALYSIS_PERIOD = "ManagerType.AnalysisPeriod";
    public static final String MGR_TYPE_SCHEMATIC = "ManagerType.Schematic";
    
    /**
     * Default stream alignment name. Whatever the bundle holds becomes the name the caller uses,
     * and a missing entry gives "!StreamAlignment.DefaultName!".
     */
    public static final String DEFAULT_STREAM_ALIGNMENT_NAME = "StreamAlignment.DefaultName";
    
    /**
     * Model info panel title, description editor title and table columns. Each column is its own
     * lookup.
     */
    public static final String MODEL_INFO_PANEL_TITLE = "ModelInfoPanel.Title";
    public static final String MODEL_INFO_PANEL_DESC_TITLE = "ModelInfoPanel.DescEditor.Title";
    public static final String MODEL_INFO_PANEL_MODEL_ALT_COLUMN = "ModelInfoPanel.Table.ModelAlt";
    public static final String MODEL_INFO_PANEL_PROGRAM_COLUMN = "ModelInfoPanel.Table.Program";
    public static final String MODEL_INFO_PANEL_PERSON_RESP_COLUMN = "ModelInfoPanel.Table.PersonResp";
    public static final String MODEL_INFO_PANEL_IMPORTED_BY_COLUMN = "ModelInfoPanel.Table.ImportedBy";
    public static final String MODEL_INFO_PANEL_DATE_IMPORTED_COLUMN = "ModelInfoPanel.Table.DateImported";
    public static final String MODEL_INFO_PANEL_MODIFIED_BY_COLUMN = "ModelInfoPanel.Table.ModifiedBy";
    public static final String MODEL_INFO_PANEL_DATE_LAST_MOD_COLUMN = "ModelInfoPanel.Table.DateLastMod";
    
    public static final String MODEL_INFO_PANEL_DESCRIPTION_COLUMN = "ModelInfoPanel.Table.Description";
    /**
     * Simulation panel title and table columns. The columns are keyed by meaning, so reordering
     * them leaves the bundle unchanged.
     */
    public static final String SIMULATION_PANEL_TITLE = "SimulationPanel.Title";
    public static final String SIMULATION_PANEL_SIMULATION_COLUMN = "SimulationPanel.Table.Simulation";
    public static final String SIMULATION_PANEL_CREATED_BY_COLUMN = "SimulationPanel.Table.CreatedBy";
    public static final String SIMULATION_PANEL_DATE_CREATED_COLUMN = "SimulationPanel.Table.DateCreated";
    public static final String SIMULATION_PANEL_COMPUTED_BY_COLUMN = "SimulationPanel.Table.ComputedBy";
    public static final String SIMULATION_PANEL_DATE_LAST_COMPUTED_COLUMN = "SimulationPanel.Table.DateLastComputed";
    public static final String SIMULATION_PANEL_MODIFIED_BY_COLUMN = "SimulationPanel.Table.ModifiedBy";
    public static final String SIMULATION_PANEL_DATE_LAST_MOD_COLUMN = "SimulationPanel.Table.DateLastMod";
    public static final String SIMULATION_PANEL_ALTERNATIVE_COLUMN = "SimulationPanel.Table.Alternative";
    public static final String SIMULATION_PANEL_MODEL_ALTS_COLUMN = "SimulationPanel.Table.ModelAlts";
    public static final String SIMULATION_PANEL_DESCRIPTION_COLUMN = "SimulationPanel.Table.Description";
    /**
     * Titles for the new alternative, new analysis period and study properties dialogs, plus EFM
     * plugin page labels. The two EFM keys use slightly different middle segments, so each must be
     * copied exactly.
     */
    public static final String NEW_ALTERNATIVE_DIALOG_TITLE = "NewAlternativeDialog.Title";
    public static final String NEW_ANALYSIS_PERIOD_DIALOG_TITLE = "NewAnalysisPeriodDialog.Title";
    public static final String EFM_PLUGIN_PAGE_TITLE = "Plugin.Efm.Page.Title";
    public static final String EFM_PLUGIN_PAGE_EXE_LABEL = "Plugin.Emf.Page.ExeLabel";
    public static final String STUDY_PROPERTIES_DIALOG_TITLE = "StudyPropertiesDialog.Title";
    /**
     * Simulation info dialog title, an info key and one label per displayed field.
     */
    public static final String SIM_INFO_DIALOG_TITLE = "SimulationInfoDialog.Title";
    public static final String SIM_INFO_DIALOG_MODEL_ALT_INFO = "SimulationInfoDialog.Info.ModelAlt";
    public static final String SIM_INFO_DIALOG_NAME_LABEL = "SimulationInfoDialog.Label.Name";
    public static final String SIM_INFO_DIALOG_DESC_LABEL = "SimulationInfoDialog.Label.Description";
    public static final String SIM_INFO_DIALOG_CREATEDBY_LABEL = "SimulationInfoDialog.Label.CreatedBy";
    public static final String SIM_INFO_DIALOG_CREATED_DATE_LABEL = "SimulationInfoDialog.Label.CreatedDate";
    public static final String SIM_INFO_DIALOG_COMPUTEDBY_LABEL = "SimulationInfoDialog.Label.ComputedBy";
    public static final String SIM_INFO_DIALOG_COMPUTED_DATE_LABEL = "SimulationInfoDialog.Label.ComputedDate";
    public static final String SIM_INFO_DIALOG_MODIFIED_BY_LABEL = "SimulationInfoDialog.Label.ModifiedBy";
    public static final String SIM_INFO_DIALOG_MODIFIED_DATE_LABEL = "SimulationInfoDialog.Label.ModifiedDate";
    public static final String SIM_INFO_DIALOG_ALTERNATIVE_LABEL = "SimulationInfoDialog.Label.Alternative";
    public static final String SIM_INFO_DIALOG_ANALYSIS_PERIOD_LABEL = "SimulationInfoDialog.Label.AnalysisPeriod";
    public static final String SIM_INFO_DIALOG_EVENT_LABEL = "SimulationInfoDialog.Label.Event";
    public static final String SIM_INFO_DIALOG_MODEL_ALTS_LABEL = "SimulationInfoDialog.Label.ModelAlts";
    /**
     * Results-in-use confirmation pair and a do-not-show-again checkbox label.
     */
    public static final String RESULTS_IN_USE_CONFIRM_MSG = "ResultsInUse.Msg.Confirm";
    public static final String RESULTS_IN_USE_CONFIRM_MSG_TITLE = "ResultsInUse.Msg.Confirm.Title";
    public static final String RESULTS_IN_USE_SHOW_AGAIN_CHECK = "ResultsInUse.ShowAgainCheck";
    
    /**
     * Contact panel column headers and contact manager name and description.
     */
    public static final String CONTACT_PANEL_TEAM_HEADER = "ContactPanel.Header.Team";
    public static final String CONTACT_PANEL_USER_HEADER = "ContactPanel.Header.User";
    public static final String CONTACT_PANEL_RESPONSIBILITY_HEADER = "ContactPanel.Header.Responsibility";
    public static final String CONTACT_PANEL_PHONE_HEADER = "ContactPanel.Header.Phone";
    public static final String CONTACT_PANEL_OFFICE_HEADER = "ContactPanel.Header.Office";
    public static final String CONTACT_PANEL_ASSIGNMENT_HEADER = "ContactPanel.Header.Assignment";
    public static final String CONTACT_MGR_NAME = "ContactMgr.Name";
    public static final String CONTACT_MGR_DESC = "ContactMgr.Desc";
    /**
     * Titles and the approve button label for installing examples.
     */
    public static final String EXAMPLES_PROGRESS_TITLE = "Examples.Progress.Title";
    public static final String EXAMPLES_CHOOSER_TITLE = "Examples.Chooser.Title";
    public static final String EXAMPLES_CHOOSER_APPROVE_BUTTON = "Examples.Chooser.Approve.Button";
    /**
     * Label for the map node in the project tree.
     */
    public static final String MAP_CONTAINER_NODE = "ProjectTree.MapNode";
    /**
     * Export schematic dialog keys. Every message body key is paired with a title key.
     */
    public static final String EXPORT_SCHEMATIC_DIALOG_TITLE = "ExportSchematicDialog.Title";
    public static final String EXPORT_SCHEMATIC_DIALOG_TABLE_SELECT_COL = "ExportSchematicDialog.Table.SelectColumn";
    public static final String EXPORT_SCHEMATIC_DIALOG_TABLE_PROJECT_COL = "ExportSchematicDialog.Table.ProjectColumn";
    public static final String EXPORT_SCHEMATIC_DIALOG_TABLE_FILE_COL = "ExportSchematicDialog.Table.FileColumn";
    public static final String EXPORT_SCHEMATIC_DIALOG_SCHEMATIC_LABEL = "ExportSchematicDialog.Label.Schematic";
    public static final String EXPORT_SCHEMATIC_DIALOG_CHOOSER_TITLE = "ExportSchematicDialog.Chooser.Title";
    public static final String EXPORT_SCHEMATIC_DIALOG_NO_PROJECTS_IN_SCHEMATIC_MSG = "ExportSchematicDialog.Msg.NoProjectsInSchematic";
    public static final String EXPORT_SCHEMATIC_DIALOG_NO_PROJECTS_IN_SCHEMATIC_MSG_TITLE = "ExportSchematicDialog.Msg.NoProjectsInSchematic.Title";
    public static final String EXPORT_SCHEMATIC_DIALOG_NO_SCHEMATIC_SELECTED_MSG = "ExportSchematicDialog.Msg.NoSchematicSelected";
    public static final String EXPORT_SCHEMATIC_DIALOG_NO_SCHEMATIC_SELECTED_MSG_TITLE = "ExportSchematicDialog.Msg.NoFileSelected.Title";
    public static final String EXPORT_SCHEMATIC_DIALOG_NO_FILE_SELECTED_MSG = "ExportSchematicDialog.Msg.NoFileSelected";
    public static final String EXPORT_SCHEMATIC_DIALOG_NO_FILE_SELECTED_MSG_TITLE = "ExportSchematicDialog.Msg.NoFileSelected.Title";
    /**
     * Its entry may name a directory rather than prose, but it is read through getString like
     * every other key.
     */
    public static final String EXPORT_SCHEMATIC_DIALOG_EXPORT_DIR = "ExportSchematicDialog.ExportDir";
    /**
     * Action labels without a dotted prefix.
     */
    public static final String EXPORT_SCHEMATIC_ACTION = "ExportSchematicAction";
    public static final String IMPORT_LEVEE_ACTION = "ImportLeveeAction";
    public static final String IMPORT_CCPS_ACTION = "ImportCcpAction";
    /**
     * Start-failure message and the stream alignment chooser title.
     */
    public static final String EFM_PLUGIN_FAILED_TO_START = "EfmPlugin.FailedToStart";
    public static final String SELECT_STREAM_ALIGNMENT_TITLE = "Select.StreamAlignment.Title";
    /**
     * FRM compute dialog keys for radios, checkboxes, labels, selections, fields, buttons and a
     * menu item. Each option has its own entry, so adding an option means adding one key.
     */
    public static final String COMPUTE_FRM_DIALOG_TITLE = "ComputeFrmDialog.Title";
    public static final String COMPUTE_FRM_DIALOG_START_AT_ZERO_RADIO = "ComputeFrmDialog.Radio.StartAtZero";
    public static final String COMPUTE_FRM_DIALOG_RESTART_RADIO = "ComputeFrmDialog.Radio.Restart";
    public static final String COMPUTE_FRM_DIALOG_RUN_SPECIFIED_RADIO = "ComputeFrmDialog.Radio.RunSpecified";
    public static final String COMPUTE_FRM_DIALOG_SAVE_RESULTS_CHECK = "ComputeFrmDialog.Check.SaveResults";
    public static final String COMPUTE_FRM_DIALOG_SAVE_LIFECYCLE_DSS_CHECK = "ComputeFrmDialog.Check.SaveLifecycleDss";
    public static final String COMPUTE_FRM_DIALOG_STOP_ON_ERROR_RADIO = "ComputeFrmDialog.Radio.StopOnError";
    public static final String COMPUTE_FRM_DIALOG_STOP_EVENT_ON_ERROR_CHECK = "ComputeFrmDialog.Check.StopEventOnError";
    public static final String COMPUTE_FRM_DIALOG_OUTPUT_VARIABLES_OPTIONAL_CHECK = "ComputeFrmDialog.Check.OutputVariablesOptional";
    public static final String COMPUTE_FRM_DIALOG_NUM_REALIZATIONS_LABEL = "ComputeFrmDialog.Label.NumberRealizations";
    public static final String COMPUTE_FRM_DIALOG_SAVE_LIFECYLE_DSS_FILES_CHECK = "ComputeFrmDialog.Check.SaveLifeCycleDssFiles";
    public static final String COMPUTE_FRM_DIALOG_DELETE_EVENT_FOLDERS_CHECK = "ComputeFrmDialog.Check.DeleteEventFolders";
    public static final String COMPUTE_FRM_DIALOG_RESTART_WAT_RADIO = "ComputeFrmDialog.Radio.RestartWat";
    public static final String COMPUTE_FRM_DIALOG_CONTINUE_ON_ERROR_RADIO = "ComputeFrmDialog.Radio.ContinueOnError";
    public static final String COMPUTE_FRM_DIALOG_NUM_ERRORS_RESTART_WAT_LABEL = "ComputeFrmDialog.Label.NumErrorsToRestart";
    public static final String COMPUTE_FRM_DIALOG_MAX_NUM_TIMES_RESTART_WAT_LABEL = "ComputeFrmDialog.Label.MaxTimesToRestart";
    public static final String COMPUTE_FRM_DIALOG_COMPUTE_ENGINE_LABEL = "ComputeFrmDialog.Label.ComputeEngine";
    /**
     * Selection and field keys for events, life cycles and realizations. Similar-looking keys
     * differ in spelling and case, so each must match its bundle line exactly or the lookup
     * misses.
     */
    public static final String COMPUTE_FRM_DIALOG_EVENTS_SELECTION = "ComputeFrmDialog.Selection.Events";
    public static final String COMPUTE_FRM_DIALOG_LIFECYCLES_SELECTION = "ComputeFrmDialog.Selection.Lifeycles";
    public static final String COMPUTE_FRM_DIALOG_REALIZATIONS_SELECTION = "ComputeFrmDialog.Selection.Realizations";
    public static final String COMPUTE_FRM_DIALOG_LIFECYLES_FLD = "ComputeFrmDialog.Field.Lifecyles";
    public static final String  COMPUTE_FRM_DIALOG_EVENTS_FLD = "ComputeFrmDialog.Field.Events";
    public static final String COMPUTE_FRM_DIALOG_ADD_LIFEYCLE_ROW_BTN = "ComputeFrmDialog.Button.AddLifecycleRow";
    public static final String COMPUTE_FRM_DIALOG_REMOVE_LIFEYCLE_ROW_BTN = "ComputeFrmDialog.Button.RemoveLifecycleRow";
    public static final String COMPUTE_FRM_DIALOG_ENTER_EVENTS_BY_TEXT_MENU = "ComputeFrmDialog.MenuItem.EnterEventsByText";
    public static final String COMPUTE_FRM_DIALOG_AND_MORE_LABEL = "ComputeFrmDialog.Label.AndMore";
    public static final String COMPUTE_FRM_DIALOG_REALIZATIONS_FLD = "ComputeFrmDialog.Field.Realizations";
    public static final String COMPUTE_FRM_DIALOG_LIFECYCLES_FLD = "ComputeFrmDialog.Field.Lifecycles";
    /**
     * Not-installed message plus two action labels without a prefix.
     */
    public static final String APP_NOT_INSTALLED = "App.Msg.NotInstalled";
    public static final String SELECT_FRM_RESULTS_ACTION = "SelectFrmResultsAction";
    public static final String EAD_ACTION = "EadAction";
    /**
     * FRM simulation messages for missing inputs, per-realization progress, warnings and errors.
     * None has a title sibling.
     */
    public static final String FRM_SIM_NO_HYDRO_EVENT_ALT_SELECTED_MSG = "FrmSim.Msg.NoHydroEventAltSelected";
    public static final String FRM_SIM_NO_HYDRO_EVENTS_GENERATED_MSG = "FrmSim.Msg.NoHydroEventsGenerated";
    public static final String FRM_SIM_EVENTS_FOR_REALIZATION_MSG = "FrmSim.Msg.EventsForRealization";
    public static final String FRM_SIM_REALIZATION_EVENT_MSG = "FrmSim.Msg.RealizationEvent";
    public static final String FRM_SIM_EVENT_MSG = "FrmSim.Msg.Event";
    public static final String FRM_SIM_EVENT_TIME_WINDOW_MSG = "FrmSim.Msg.EventTimeWindow";
    public static final String FRM_SIM_HAVE_WARNINGS_MSG = "FrmSim.Msg.HaveComputeWarnings";
    public static final String FRM_SIM_HAVE_ERRORS_MSG = "FrmSim.Msg.HaveComputeErrors";
    public static final String FRM_SIM_NO_PROGRAM_ORDER_MSG = "FrmSim.Msg.NoProgramOrder";
    public static final String FRM_SIM_NO_MODEL_ALTS_MSG = "FrmSim.Msg.NoModelAlternatives";
    public static final String FRM_SIM_FAILURES_ACTION = "FrmSim.Failures.Action";
    /**
     * Computing-model message for simulations and four output viewer action labels.
     */
    public static final String WAT_SIMULATION_COMPUTING_MODEL_MSG = "WatSim.Msg.ComputingModel";
    public static final String HISTOGRAM_VIEWER_ACTION = "HistogramViewerAction";
    public static final String SCALER_OUTPUT_VIEWER_ACTION = "ScalarOutputViewerAction";
    public static final String FREQ_OUTPUT_VIEWER_ACTION = "FreqOutputViewerAction";
    public static final String TABULAR_OUTPUT_VIEWER_ACTION = "TabularOutputViewerAction";
    
    /**
     * Recompute-output action keys: the action, a completion pair, a progress title and step
     * messages.
     */
    public static final String RECOMPUTE_OUTPUT_VARS = "RecomputeOutputVarsAction";
    public static final String RECOMPUTE_OUTPUT_VARS_COMPLETE_MSG = "RecomputeOutputVarsAction.Msg.Complete";
    public static final String RECOMPUTE_OUTPUT_VARS_COMPLETE_MSG_TITLE = "RecomputeOutputVarsAction.Msg.Complete.Title";
    public static final String RECOMPUTE_OUTPUT_VARS_TITLE = "RecomputeOutputVarsAction.Progress.Title";
    public static final String RECOMPUT_OUTPUT_VARS_DELETING_MSG = "RecomputeOutputVarsAction.Msg.Deleting";
    public static final String RECOMPUT_OUTPUT_VARS_SAVING_MSG = "RecomputeOutputVarsAction.Msg.Saving";
    public static final String RECOMPUT_OUTPUT_VARS_COLLECTION_DSS_PATHS_MSG = "RecomputeOutputVarsAction.Msg.CollectingDssPaths";
    
    /**
     * Output-variable viewer names and graphic element labels, one entry per element type.
     */
    public static final String SCALER_OUTPUT_VAR_VIEWER = "ScalarOutputVariableViewer";
    public static final String HIST_OUTPUT_VAR_VIEWER = "HistogramOutputVariableViewer";
    public static final String FREQ_OUTPUT_VAR_VIEWER = "FrequencyOutputVariableViewer";
    public static final String GRAPHIC_ELEMENT_VIEWER_ACTION = "GraphicElementViewerAction";
    public static final String GRAPHIC_ELEMENT_XSECTION = "GraphicElement.XSection";
    public static final String GRAPHIC_ELEMENT_RESERVOIR = "GraphicElement.Reservoir";
    public static final String GRAPHIC_ELEMENT_REACH = "GraphicElement.Reach";
    public static final String GRAPHIC_ELEMENT_JUNCTION = "GraphicElement.Junction";
    public static final String GRAPHIC_ELEMENT_DIVERSION = "GraphicElement.Diversion";
    public static final String GRAPHIC_ELEMENT_DIVERTEDOUTLET = "GraphicElement.DivertedOutlet";
    public static final String GRAPHIC_ELEMENT_ICON = "GraphicElement.Icon";
    public static final String GRAPHIC_ELEMENT_IMPACTAREA = "GraphicElement.ImpactArea";
    public static final String GRAPHIC_ELEMENT_LEVEE = "GraphicElement.Levee";
    public static final String GRAPHIC_ELEMENT_GLYPH = "GraphicElement.Glyph";
    public static final String GRAPHIC_ELEMENT_POINT = "GraphicElement.Point";
    public static final String GRAPHIC_ELEMENT_POLYGON = "GraphicElement.Polygon";
    public static final String GRAPHIC_ELEMENT_STREAMPOINT = "GraphicElement.StreamPoint";
    /**
     * FRM text and label keys. The Txt and Label variants are separate entries for the same noun,
     * so they can carry different wording.
     */
    public static final String LIFECYCLE_TXT = "FRM.LifeCycleTxt";
    public static final String EVENT_TXT = "FRM.EventTxt";
    public static final String REALIZATION_TXT = "FRM.RealizationTxt";
    public static final String REALIZATION_LABEL = "FRM.RealizationLabel";
    public static final String LIFECYCLE_LABEL = "FRM.LifeCycleLabel";
    public static final String EVENT_LABEL = "FRM.EventLabel";
    /**
     * Title for the select-results dialog.
     */
    public static final String SELECT_RESULTS_DLG_TITLE = "SelectResultDlg.Title";
    
    /**
     * Structure report titles, table columns and count labels. Day and night each get their own
     * column key.
     */
    public static final String STRUCTURE_REPORT_EAD_TITLE = "StructureReport.Title.Ead";
    public static final String STRUCTURE_REPORT_WSE_TITLE = "StructureReport.Title.Wse";
    public static final String STRUCTURE_REPORT_LOL_TITLE = "StructureReport.Title.Lol";
    public static final String STRUCTURE_REPORT_AEP_TITLE = "StructureReport.Title.Aep";
    public static final String STRUCTURE_REPORT_TABLE_STRUCTURE_COLUMN = "StructureReport.TableColumn.Structure";
    public static final String STRUCTURE_REPORT_TABLE_EAD_COLUMN = "StructureReport.TableColumn.Ead";
    public static final String STRUCTURE_REPORT_TABLE_WSE_COLUMN = "StructureReport.TableColumn.Wse";
    public static final String STRUCTURE_REPORT_TABLE_LOL_DAY_COLUMN = "StructureReport.TableColumn.LolDay";
    public static final String STRUCTURE_REPORT_TABLE_LOL_NIGHT_COLUMN = "StructureReport.TableColumn.LolNight";
    public static final String STRUCTURE_REPORT_TABLE_AEP_COLUMN = "StructureReport.TableColumn.Aep";
    public static final String STRUCTURE_REPORT_LABEL_NUM_STRUCTURES = "StructureReport.Label.NumStructures";
    public static final String STRUCTURE_REPORT_LABEL_NUM_LIFECYCLES = "StructureReport.Label.NumLifecycles";
    
    /**
     * Output-element failure pair and a no-results-folder message.
     */
    public static final String OUTPUT_ELEMENT_OUTPUT_FAILED_MSG = "OutputElement.Msg.OutputFailed";
    public static final String OUTPUT_ELEMENT_OUTPUT_FAILED_MSG_TITLE = "OutputElement.Msg.OutputFailed.Title";
    public static final String OUTPUT_ELEMENT_OUTPUT_NO_RESULTS_FOLDER_MSG = "OutputElement.Msg.NoResultsFolder";
    /**
     * Dynamic link editor title, label, headers and a delete confirmation pair.
     */
    public static final String DYNAMIC_LINK_EDITOR_TITLE = "DynamicLinkEditor.Title";
    public static final String DYNAMIC_LINK_EDITOR_MODEL_ALT_LABEL = "DynamicLinkEditor.Label.ModelAlt";
    public static final String DYNAMIC_LINK_EDITOR_HEADER_FROM_MODEL = "DynamicLinkEditor.Header.FromModel";
    public static final String DYNAMIC_LINK_EDITOR_HEADER_FROM_ALT = "DynamicLinkEditor.Header.FromAlt";
    public static final String DYNAMIC_LINK_EDITOR_HEADER_TO_ALT = "DynamicLinkEditor.Header.ToAlt";
    public static final String DYNAMIC_LINK_EDITOR_DELETE_BTN = "DynamicLinkEditor.Button.Delete";
    public static final String DYNAMIC_LINK_EDITOR_CONFIRM_DELETE_MSG = "DynamicLinkEditor.Msg.Delete";
    public static final String DYNAMIC_LINK_EDITOR_CONFIRM_DELETE_MSG_TITLE = "DynamicLinkEditor.Msg.Delete.Title";
    /**
     * Titles for the reset-compute-time and view-data-locations dialogs, followed by the latter's
     * labels and headers.
     */
    public static final String RESET_COMPUTE_TIME_DLG_TITLE = "ResetComputeTimeDlg.Title";
    public static final String VIEW_DATA_LOCATIONS_DLG_TITLE = "ViewDataLocationsDlg.Title";
    public static final String VIEW_DATA_LOCATIONS_DLG_INPUT_OUTPUT_LABEL = "ViewDataLocationsDlg.Label.InputOutput";
    public static final String VIEW_DATA_LOCATIONS_DLG_INPUT_LABEL = "ViewDataLocationsDlg.Label.Input";
    public static final String VIEW_DATA_LOCATIONS_DLG_OUTPUT_LABEL = "ViewDataLocationsDlg.Label.Output";
    public static final String VIEW_DATA_LOCATIONS_DLG_MODEL_LINKED_TO_HEADER = "ViewDataLocationsDlg.Header.ModelLinkedTo";
    public static final String VIEW_DATA_LOCATIONS_DLG_DOWNSTREAM_HEADER = "ViewDataLocationsDlg.Header.Downstream";
    public static final String VIEW_DATA_LOCATIONS_DLG_DSS_PATH_HEADER = "ViewDataLocationsDlg.Header.DssPath";
    public static final String VIEW_DATA_LOCATIONS_DLG_TYPE_HEADER = "ViewDataLocationsDlg.Header.Type";
    /**
     * Create-simulation menu labels and an alternative-exists message pair.
     */
    public static final String CREATE_SIM_MENU = "CreateSimulation.Menu";
    public static final String CREATE_SIM_FROM_MENU = "CreateSimulation.From.Menu";
    public static final String ALT_ALREADY_EXISTS_MSG = "Alt.Msg.AlreadyExists";
    public static final String ALT_ALREADY_EXISTS_MSG_TITLE = "Alt.Msg.AlreadyExists.Title";
    /**
     * Skip-rules editor and panel keys. Each rule action (ElseIf, Else, Or, And, Parentheses,
     * Comment, Skip, Delete) has its own entry.
     */
    public static final String SKIP_RULES_EDITOR_TITLE = "SkipRulesEditor.Title";
    public static final String SKIP_RULES_PANEL_ACTION_PANEL_TITLE = "SkipRulesPanel.ActionPanel.Title";
    public static final String SKIP_RULES_PANEL_SIMULATION_LABEL = "SkipRulesPanel.Label.Simulation";
    public static final String SKIP_RULES_PANEL_DESCRIPTION_LABEL = "SkipRulesPanel.Label.Description";
    public static final String SKIP_RULES_PANEL_MODEL_ALT_LABEL = "SkipRulesPanel.Label.ModelAlternative";
    public static final String SKIP_RULES_PANEL_TABLE_ROW_COL = "SkipRulesPanel.TableColumn.Row";
    public static final String SKIP_RULES_PANEL_TABLE_CONDITION_COL = "SkipRulesPanel.TableColumn.Condition";
    public static final String SKIP_RULES_PANEL_TABLE_RULE_COL = "SkipRulesPanel.TableColumn.Rule";
    public static final String SKIP_RULES_PANEL_ACTION_ELSEIF = "SkipRulesPanel.Action.ElseIf";
    public static final String SKIP_RULES_PANEL_ACTION_ELSE = "SkipRulesPanel.Action.Else";
    public static final String SKIP_RULES_PANEL_ACTION_OR = "SkipRulesPanel.Action.Or";
    public static final String SKIP_RULES_PANEL_ACTION_AND = "SkipRulesPanel.Action.And";
    public static final String SKIP_RULES_PANEL_ACTION_PARENTHESES = "SkipRulesPanel.Action.Parentheses";
    public static final String SKIP_RULES_PANEL_ACTION_COMMENT = "SkipRulesPanel.Action.Comment";
    public static final String SKIP_RULES_PANEL_ACTION_SKIP = "SkipRulesPanel.Action.Skip";
    public static final String SKIP_RULES_PANEL_ACTION_DELETE = "SkipRulesPanel.Action.Delete";
    public static final String SKIP_RULES_PANEL_TABLE_PANEL_BORDER = "SkipRulesPanel.Border.RulesTable";
    /**
     * Logical expression panel keys. COMPARISON_LABEL and COMPARISON are two separate entries.
     */
    public static final String LOGICAL_EXPRESSION_PANEL_TITLE = "LogicalExpressionPanel.Title";
    public static final String LOGICAL_EXPRESSION_PANEL_LOGICAL_EXPRESSION_LABEL = "LogicalExpressionPanel.Label.LogicalExpression";
    public static final String LOGICAL_EXPRESSION_PANEL_EDIT_BUTTON = "LogicalExpressionPanel.Button.Edit";
    public static final String LOGICAL_EXPRESSION_PANEL_CLEAR_BUTTON = "LogicalExpressionPanel.Button.Clear";
    public static final String LOGICAL_EXPRESSION_PANEL_COMPARISON_LABEL = "LogicalExpressionPanel.Label.Comparison";
    public static final String LOGICAL_EXPRESSION_PANEL_COMPARISON = "LogicalExpressionPanel.Comparison";
    public static final String  LOGICAL_EXPRESSION_PANEL_MODEL_WAS_SKIPPED = "LogicalExpressionPanel.ModelWasSkipped";
    public static final String LOGICAL_EXPRESSION_PANEL_MODEL_LABEL = "LogicalExpressionPanel.Label.Model";
    /**
     * A single key whose entry may list several comparators. getString returns one string, so any
     * splitting is done by the caller.
     */
    public static final String LOGICAL_EXPRESSION_PANEL_COMPARATORS = "LogicalExpressionPanel.Comparators";
    public static final String LOGICAL_EXPRESSION_PANEL_EXPRESSION_A = "LogicalExpressionPanel.Label.LogicalExpressionA";
    public static final String LOGICAL_EXPRESSION_PANEL_EXPRESSION_B = "LogicalExpressionPanel.Label.LogicalExpressionB";
    /**
     * Model skip panel title, select and model columns, and select-all and deselect-all buttons.
     */
    public static final String MODEL_SKIP_PANEL_TITLE = "ModelSkipPanel.Title";
    public static final String MODEL_SKIP_PANEL_TABLE_SELECT_COLUMN = "ModelSkipPanel.TableColumn.Select";
    public static final String MODEL_SKIP_PANEL_TABLE_MODEL_COLUMN = "ModelSkipPanel.TableColumn.Model";
    public static final String MODEL_SKIP_PANEL_SELECT_ALL_BUTTON = "ModelSkipPanel.Button.SelectAll";
    public static final String MODEL_SKIP_PANEL_DESELECT_ALL_BUTTON = "ModelSkipPanel.Button.DeselectAll";
    /**
     * Logical expression editor title and check button. The two keys spell the editor name
     * differently, and each must match its bundle line.
     */
    public static final String LOGICIAL_EXPRESSION_EDITOR_TITLE = "LogicalExpressionEditor.Title";
    public static final String LOGICIAL_EXPRESSION_EDITOR_PANEL_CHECK_BTN = "LogicialExpressionEditor.Button.Check";
    /**
     * Edit panel row and expression headers and one button key per operand kind.
     */
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_ROW_HEADER = "LogicalExpressionEditPanel.TableColumn.Row";
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_EXPRESSION_HEADER = "LogicalExpressionEditPanel.TableColumn.Expression";
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_OPERATOR_BTN = "LogicalExpressionEditPanel.Button.Operator";
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TIME_SERIES_BTN = "LogicalExpressionEditPanel.Button.TimeSeries";
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TIME_WINDOW_BTN = "LogicalExpressionEditPanel.Button.TimeWindow";
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TABLE_LOOKUP_BTN = "LogicalExpressionEditPanel.Button.TableLookup";
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_SCALAR_BTN = "LogicalExpressionEditPanel.Button.Scalar";
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_PLUS_BTN = "LogicalExpressionEditPanel.Button.Plus";
    public static final String LOGICAL_EXPRESSION_EDIT_PANEL_LOWER_TITLE = "LogicalExpressionEditPanel.LowerPanel.Title";
    /**
     * Labels for scalar expressions, variable selection and constants.
     */
    public static final String SCALAR_EXPRESSION_PANEL_EXPRESSION_LABEL = "ScalarExpressionPanel.Label.Expression";
    public static final String SCALAR_EXPRESSION_PANEL_VARIABLE_FROM_MODEL_TXT = "ScalarExpressionPanel.Text.FromModel";
    public static final String SCALAR_EXPRESSION_PANEL_CONSTANT_TXT = "ScalarExpressionPanel.Text.Constant";
    public static final String SELECT_VARIABLE_PANEL_TITLE = "SelectVariablePanel.Title";
    public static final String SELECT_VARIABLE_PANEL_MODEL_LABEL = "SelectVariablePanel.Label.Model";
    public static final String SELECT_VARIABLE_PANEL_VARIABLE_LABEL = "SelectVariablePanel.Label.Variable";
    public static final String CONSTANT_PANEL_TITLE = "ConstantPanel.Title";
    public static final String CONSTANT_PANEL_CONSTANT_LABEL = "ConstantPanel.Label.Constant";
    /**
     * Operator label and the texts for max, min and average. Each is a separate entry.
     */
    public static final String OPERATOR_PANEL_OPERATOR_LABEL = "OperatorPanel.Label.Operator";
    public static final String OPERATOR_PANEL_MAX_TEXT = "OperatorPanel.Text.Max";
    public static final String OPERATOR_PANEL_MIN_TEXT = "OperatorPanel.Text.Min";
    public static final String OPERATOR_PANEL_AVE_TEXT = "OperatorPanel.Text.Ave";
    /**
     * Table lookup labels and X and Y column headers.
     */
    public static final String TABLE_LOOKUP_PANEL_USER_TABLE_LABEL = "TableLookupPanel.Label.UsrTable";
    public static final String TABLE_LOOKUP_PANEL_DSS_TABLE_LABEL = "TableLookupPanel.Label.DssTable";
    public static final String TABLE_LOOKUP_PANEL_NAME_LABEL = "TableLookupPanel.Label.Name";
    public static final String TABLE_LOOKUP_PANEL_TYPE_LABEL = "TableLookupPanel.Label.Type";
    public static final String TABLE_LOOKUP_PANEL_X_COL = "TableLookupPanel.TableColumn.X";
    public static final String TABLE_LOOKUP_PANEL_Y_COL = "TableLookupPanel.TableColumn.Y";
    /**
     * Path, file and select-button keys for choosing a DSS file path.
     */
    public static final String DSS_FILE_PATH_PANEL_PATH_LABEL = "DssFilePathPanel.Label.Path";
    public static final String DSS_FILE_PATH_PANEL_FILE_LABEL = "DssFilePathPanel.Label.File";
    public static final String DSS_FILE_PATH_PANEL_SELECT_BTN = "DssFilePathPanel.Button.Select";
    /**
     * Time-series expression labels for model, file and window sources.
     */
    public static final String TS_EXPRESSION_PANEL_TS_LABEL = "TsExpressionPanel.Label.Ts";
    public static final String TS_EXPRESSION_PANEL_TS_FROM_MODEL_TEXT = "TsExpressionPanel.Text.FromModel";
    public static final String TS_EXPRESSION_PANEL_DSS_FROM_FILE_TEXT = "TsExpressionPanel.Text.FromFile";
    public static final String TS_EXPRESSION_PANEL_TS_FROM_WINDOW_TEXT = "TsExpressionPanel.Text.FromWindow";
    public static final String TS_MODEL_PANEL_TITLE = "TsModelPanel.Title";
    public static final String TS_MODEL_PANEL_MODEL_LABEL = "TsModelPanel.Label.Model";
    public static final String TS_MODEL_PANEL_TS_LABEL = "TsModelPanel.Label.Ts";
    /**
     * Comment panel title, fragility method names and a pathname message key.
     */
    public static final String COMMENT_PANEL_TITLE = "CommentPanel.Title";
    public static final String FC_PIPING = "FragilityCurve.BreachMethod.Piping";
    public static final String FC_OVERTOPPING = "FragilityCurve.BreachMethod.Overtopping";
    public static final String FC_DSS_PATHNAME = "FragilityCurve.ComputeMessage.DSSPathname";
    /**
     * Compute report key and its title.
     */
    public static final String FRM_COMPUTE_REPORT = "Frm.ComputeReport";
    public static final String FRM_COMPUTE_REPORT_TITLE = "Frm.ComputeReport.Title";
    /**
     * Seasonal time-window dialog titles and date and time labels. Start and end have separate
     * title entries.
     */
    public static final String SEASONAL_TIME_WIN_DLG_TITLE = "SeasonalTimeWinDlg.Title";
    public static final String SEASONAL_TIME_WIN_DLG_START_TITLE = "SeasonalTimeWinDlg.Title.Start";
    public static final String SEASONAL_TIME_WIN_DLG_END_TITLE = "SeasonalTimeWinDlg.Title.End";
    public static final String SEASONAL_TIME_WIN_DLG_DATE_LABEL = "SeasonalTimeWinDlg.Label.Date";
    public static final String SEASONAL_TIME_WIN_DLG_TIME_LABEL = "SeasonalTimeWinDlg.Label.Time";
    /**
     * Model linking file keys and a view-log menu label.
     */
    public static final String MODEL_LINKING_DSS_FILE = "ModelLinking.DssFile";
    public static final String MODEL_LINKING_FILE = "ModelLinking.File";
    public static final String VIEW_LOG_MENU = "Menu.ViewLog";
    
    /**
     * Report title, table texts and page footer. COL1 and COL2 are positional, like the numbered
     * headers elsewhere.
     */
    public static final String RAD_REPORT_TITLE = "RadReport.Title";
    public static final String RAD_REPORT_TABLE_TOTAL = "RadReport.Table.Total";
    public static final String RAD_REPORT_TABLE_COL1 = "RadReport.Table.Col1";
    public static final String RAD_REPORT_TABLE_COL2 = "RadReport.Table.Col2";
    public static final String RAD_REPORT_ACTION = "RadReport.Action";
    public static final String RAD_REPORT_PAGE_FOOTER = "RadReport.PageFooter";
    /**
     * Benefit calculation keys: action, title, section headings and labels for each input and
     * result. Each label is a separate lookup.
     */
    public static final String BENEFIT_CALCULATION_ACTION = "BenefitCalculation.Action";
    public static final String BENEFIT_CALCULATION_TITLE = "BenefitCalculation.Title";
    public static final String BENEFIT_CALCULATION_INPUTS = "BenefitCalculation.Inputs";
    public static final String BENEFIT_CALCULATION_BASE_INPUTS = "BenefitCalculation.BaseInputs";
    public static final String BENEFIT_CALCULATION_PROJ_INPUTS = "BenefitCalculation.ProjInputs";
    public static final String BENEFIT_CALCULATION_RESULTS = "BenefitCalculation.Results";
    public static final String BENEFIT_CALCULATION_BASE_DAMAGES_LABEL = "BenefitCalculation.BaseDamages";
    public static final String BENEFIT_CALCULATION_PROJ_COST_LABEL = "BenefitCalculation.ProjCost";
    public static final String BENEFIT_CALCULATION_PROJ_DAMAGES_LABEL = "BenefitCalculation.ProjDamages";
    public static final String BENEFIT_CALCULATION_PROJ_BENEFIT_LABEL = "BenefitCalculation.ProjBenefit";
    public static final String BENEFIT_CALCULATION_BC_RATIO_LABEL = "BenefitCalculation.BcRatio";
    public static final String BENEFIT_CALCULATION_OUTPUT = "BenefitCalculation.Output";
    public static final String BENEFIT_CALCULATION_BASE_SIM_LABEL = "BenefitCalculation.BaseSim";
    public static final String BENEFIT_CALCULATION_BASE_ALT_LABEL = "BenefitCalculation.BaseAlt";
    public static final String BENEFIT_CALCULATION_BASE_DATA_LOC_LABEL = "BenefitCalculation.BaseDataLoc";
    public static final String BENEFIT_CALCULATION_PROJ_ALT_LABEL = "BenefitCalculation.ProjAlt";
    public static final String BENEFIT_CALCULATION_PROJ_SIM_LABEL = "BenefitCalculation.ProjSim";
    public static final String BENEFIT_CALCULATION_PROJ_DATA_LOC_LABEL = "BenefitCalculation.ProjDataLoc";
    public static final String BENEFIT_CALCULATION_LCCA_LABEL = "BenefitCalculation.Lcca";
    /**
     * Close-anyway message pair under the WatFrame prefix.
     */
    public static final String COMPUTE_RUNNNING_CLOSE_ANYWAY_MSG = "WatFrame.Msg.ComputeRunningCloseAnyway";
    public static final String COMPUTE_RUNNNING_CLOSE_ANYWAY_MSG_TITLE = "WatFrame.Msg.ComputeRunningCloseAnyway.Title";
    /**
     * Model alternative usage report keys and the install info editor action label.
     */
    public static final String MODEL_ALT_USAGE_ACTION = "ModelAltUsageReport.Action";
    public static final String MODEL_ALT_USAGE_REPORT_TITLE = "ModelAltUsageReport.Title";
    public static final String MODEL_ALT_USAGE_REPORT_MODEL_LABEL = "ModelAltUsageReport.Label.Model";
    public static final String MODEL_ALT_USAGE_REPORT_MODEL_ALT_LABEL = "ModelAltUsageReport.Label.ModelAlt";
    public static final String MODEL_ALT_USAGE_REPORT_TABLE_HDR_SIM = "ModelAltUsageReport.TableHeader.Simulation";
    public static final String MODEL_ALT_USAGE_REPORT_TABLE_HDR_DESC = "ModelAltUsageReport.TableHeader.Description";
    public static final String INSTALL_INFO_EDITOR_ACTION = "InstallInfoEditor.Action";
    /**
     * Compute testing page and action keys.
     */
    public static final String COMPUTE_TESTING_PAGE_OPTIONS_CHECK = "ComputeTesting.Page.CheckBox.Options";
    public static final String COMPUTE_TESTING_PAGE_TITLE = "ComputeTesting.Page.Title";
    public static final String COMPUTE_TESTING_RESULTS_COMPARE = "ComputeTesting.Action.ResultsCompare";
    public static final String COMPUTE_TESTING_SAVE_RESULTS = "ComputeTesting.Action.SaveResults";
    public static final String COMPUTE_TESTING_CONFIG_EDITOR = "ComputeTesting.Action.ConfigEditor";
    /**
     * Copy results dialog: title, three table columns and an overwrite confirmation pair.
     */
    public static final String COPY_RESULTS_DIALOG_TITLE = "CopyResultsDlg.Title";
    public static final String COPY_RESULTS_DIALOG_TABLE_SELECT_COLUMN = "CopyResultsDlg.Column.Select";
    public static final String COPY_RESULTS_DIALOG_TABLE_SIMULATION_COLUMN = "CopyResultsDlg.Column.Simulation";
    public static final String COPY_RESULTS_DIALOG_TABLE_STATUS_COLUMN = "CopyResultsDlg.Column.Status";
    public static final String COPY_RESULTS_DIALOG_OVERWRITE_REFERENCE_FILES_MSG = "CopyResultsDlg.Msg.OverwriteFiles";
    public static final String COPY_RESULTS_DIALOG_OVERWRITE_REFERENCE_FILES_MSG_TITLE = "CopyResultsDlg.Msg.OverwriteFiles.Title";
    /**
     * Compute config file editor keys: title, file label, menus and dialog titles. Each menu item
     * has its own entry.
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
     * Field labels for the config file editor. The A through F part labels are six separate
     * entries, one per part letter.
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
    /**
     * Settings button and enabled checkbox labels.
     */
    public static final String COMPUTE_CONFIG_SETTINGS_BUTTON = "ComputeConfigFileEditor.Button.Settings";
    public static final String COMPUTE_CONFIG_FILE_ENABLED_CHECK = "ComputeConfigFileEditor.CheckBox.Enabled";
    /**
     * Compare-results dialog keys: config label, file buttons, run button and a compute-first
     * checkbox.
     */
    public static final String COMPUTE_COMPARE_RESULTS_DLG_TITLE = "ComputeCompareResultsDlg.Title";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_CONFIG_FILE_LABEL = "ComputeCompareResultsDlg.Label.ConfigFile";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_SELECT_FILE_BUTTON = "ComputeCompareResultsDlg.Button.SelectFile";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_EDIT_FILE_BUTTON = "ComputeCompareResultsDlg.Button.EditFile";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_RUN_TEST_BUTTON = "ComputeCompareResultsDlg.Button.RunTest";
    public static final String COMPUTE_COMPARE_RESULTS_DLG_COMPUTE_FIRST_CHECK = "ComputeCompareResultsDlg.Check.ComputeFirst";
    /**
     * Results window keys for the title, a copy button and text labels. Missing, Invalid and
     * OutOfTol are separate entries.
     */
    public static final String RESULTS_WINDOW_TITLE = "ResultsWindow.Title";
    public static final String RESULTS_WINDOW_CONFIG_FILE_LABEL = "ResultsWindow.Label.ConfigFile";
    public static final String RESULTS_WINDOW_COPY_TO_CLIPBOARD_BUTTON = "ResultsWindow.Button.CopyToClipboard";
    public static final String RESULTS_WINDOW_DATE_TEXT = "ResultsWindow.Text.Date";
    public static final String RESULTS_WINDOW_RESULTS_FOR_TEXT = "ResultsWindow.Text.ResultsFor";
    public static final String RESULTS_WINDOW_SCRIPT_FILE_TEXT = "ResultsWindow.Text.ScriptFile";
    public static final String RESULTS_WINDOW_RESULTS_TYPE_TEXT = "ResultsWindow.Text.ResultsType";
    public static final String RESULTS_WINDOW_MISSING_TEXT = "ResultsWindow.Text.Missing";
    public static final String RESULTS_WINDOW_INVALID_TEXT = "ResultsWindow.Text.Invalid";
    public static final String RESULTS_WINDOW_OUTOFTOL_TEXT = "ResultsWindow.Text.OutOfTol";
    /**
     * Project plugin page title and headers.
     */
    public static final String PROJECT_PLUGIN_PAGE_TITLE = "ProjectPluginPage.Title";
    public static final String PROJECT_PLUGIN_PAGE_HEADER_PLUGIN = "ProjectPluginPage.Header.Plugin";
    public static final String PROJECT_PLUGIN_PAGE_HEADER_ENABLED = "ProjectPluginPage.Header.Enabled";
    /**
     * Model linking browser keys for destination and source labels, table columns, a set button, a
     * show-all checkbox and a location count.
     */
    public static final String MODEL_LINKING_BROWSER_TITLE = "ModelLinkingBrowser.Title";
    public static final String MODEL_LINKING_BROWSER_DEST_NAME_LABEL = "ModelLinkingBrowser.Label.DestName";
    public static final String MODEL_LINKING_BROWSER_DEST_PARAM_LABEL = "ModelLinkingBrowser.Label.DestParameter";
    public static final String MODEL_LINKING_BROWSER_SRC_MODEL_LABEL = "ModelLinkingBrowser.Label.SrcModel";
    public static final String MODEL_LINKING_BROWSER_SRC_TABLE_LOCATION = "ModelLinkingBrowser.Table.Location";
    public static final String MODEL_LINKING_BROWSER_SRC_TABLE_PARAM = "ModelLinkingBrowser.Table.Parameter";
    public static final String MODEL_LINKING_BROWSER_SET_BUTTON = "ModelLinkingBrowser.Button.Set";
    public static final String MODEL_LINKING_BROWSER_CHECK_SHOWALL = "ModelLinkingBrowser.CheckBox.ShowAll";
    public static final String MODEL_LINKING_BROWSER_NUM_LOCATIONS_LABEL = "ModelLinkingBrowser.Label.NumLocations";
    /**
     * Menu labels for adding and removing online base-map layers, one key per layer kind. Adding a
     * kind needs a new key.
     */
    public static final String MAP_LAYERS_ADD_INTERNETMAP = "MapLayers.Menu.AddInternetMap";
    public static final String MAP_LAYERS_ADD_GOOGLE_SATELLITE_MAP = "MapLayers.Menu.AddGoogleSatelliteMap";
    public static final String MAP_LAYERS_ADD_GOOGLE_STREET_MAP = "MapLayers.Menu.AddGoogleStreetMap";
    public static final String MAP_LAYERS_ADD_GOOGLE_TERRAIN_MAP = "MapLayers.Menu.AddGoogleTerrainMap";
    public static final String MAP_LAYERS_ADD_BING_MAP = "MapLayers.Menu.AddBingMap";
    public static final String MAP_LAYERS_ADD_OPENSTREET_MAP = "MapLayers.Menu.AddOpenStreetMap";
    public static final String MAP_LAYERS_REMOVE_INTERNET_MAP = "MapLayers.Menu.RemoveInternetMap";
    /**
     * Data location properties dialog: title plus one label per shown field.
     */
    public static final String DATA_LOC_PROP_DLG_TITLE = "DataLocationPropDlg.Title";
    public static final String DATA_LOC_PROP_DLG_MODEL_INPUT_LABEL = "DataLocationPropDlg.Label.ModelInput";
    public static final String DATA_LOC_PROP_DLG_MODEL_LABEL = "DataLocationPropDlg.Label.Model";
    public static final String DATA_LOC_PROP_DLG_LOCATION_LABEL = "DataLocationPropDlg.Label.Location";
    public static final String DATA_LOC_PROP_DLG_PARAM_LABEL = "DataLocationPropDlg.Label.Param";
    public static final String DATA_LOC_PROP_DLG_TYPE_LABEL = "DataLocationPropDlg.Label.Type";
    public static final String DATA_LOC_PROP_DLG_PATH_LABEL = "DataLocationPropDlg.Label.Path";
    public static final String DATA_LOC_PROP_DLG_SOURCE_LABEL = "DataLocationPropDlg.Label.Source";
    public static final String DATA_LOC_PROP_DLG_INPUT_FROM_LABEL = "DataLocationPropDlg.Label.InputFrom";

    /**
     * Report editor action and title, label texts for the two alternative kinds, and section
     * titles and labels.
     */
    public static final String REPORT_EDITOR_ACTION = "ReportEditor.Action";
    public static final String REPORT_EDITOR_TITLE = "ReportEditor.Title";
    public static final String REPORT_EDITOR_DSS_ALT_NAME = "ReportEditor.DssAlt.Name";
    public static final String REPORT_EDITOR_DSS_ALT_PROGRAM = "ReportEditor.DssAlt.Program";
    public static final String REPORT_EDITOR_TEXT_ALT_NAME = "ReportEditor.TextAlt.Name";
    public static final String REPORT_EDITOR_TEXT_ALT_PROGRAM = "ReportEditor.TextAlt.Program";
    public static final String REPORT_EDITOR_REPORT_NAME_LABEL = "ReportEditor.Label.ReportName";
    public static final String REPORT_EDITOR_REPORT_DESC_LABEL = "ReportEditor.Label.ReportDescription";
    public static final String REPORT_EDITOR_REPORT_INFO_TITLE = "ReportEditor.Title.ReportInformation";
    public static final String REPORT_EDITOR_REPORT_TITLE_LABEL = "ReportEditor.Label.ReportTitle";
    public static final String REPORT_EDITOR_REPORT_FOOTER_LABEL = "ReportEditor.Label.ReportFooter";
    public static final String REPORT_EDITOR_REPORT_DATA_TITLE = "ReportEditor.Title.ReportData";
    public static final String REPORT_EDITOR_REPORT_COLUMNS_LABEL = "ReportEditor.Label.ReportColumns";
    public static final String REPORT_EDITOR_SIMULATION_LABEL = "ReportEditor.Label.Simulation";
    public static final String REPORT_EDITOR_MODEL_ALT_LABEL = "ReportEditor.Label.ModelAlternative";
    public static final String REPORT_EDITOR_DATA_LOCATION_LABEL = "ReportEditor.Label.DataLocation";
    /**
     * Report editor buttons and table column headers. Each column header, including weight, is a
     * separate entry.
     */
    public static final String REPORT_EDITOR_DATA_LOC_SETTINGS_BUTTON = "ReportEditor.Button.DataLocSettings";
    public static final String REPORT_EDITOR_OUTPUT_TYPE_LABEL = "ReportEditor.Label.OutputType";
    public static final String REPORT_EDITOR_OUTPUT_OPTIONS_BUTTON = "ReportEditor.Button.OutputOptions";
    public static final String REPORT_EDITOR_ADD_BUTTON = "ReportEditor.Button.Add";
    public static final String REPORT_EDITOR_DELETE_BUTTON = "ReportEditor.Button.Delete";
    public static final String REPORT_EDITOR_SHOW_REPORT_BUTTON = "ReportEditor.Button.ShowReport";
    public static final String REPORT_EDITOR_SIMULATION_HEADER = "ReportEditor.Header.Simulation";
    public static final String REPORT_EDITOR_MODEL_ALT_HEADER = "ReportEditor.Header.ModelAlt";
    public static final String REPORT_EDITOR_DATA_LOC_HEADER = "ReportEditor.Header.DataLocation";
    public static final String REPORT_EDITOR_OUTPUT_TYPE_HEADER = "ReportEditor.Header.OutputType";
    public static final String REPORT_EDITOR_OPTIONS_HEADER = "ReportEditor.Header.Options";
    public static final String REPORT_EDITOR_WEIGHT_HEADER = "ReportEditor.Header.Weight";
    /**
     * Select-simulation action and dialog keys.
     */
    public static final String SELECT_SIMULATION_ACTION = "Simulation.Select.Action";
    public static final String SELECT_SIM_DLG_TITLE = "SelectSimulationDlg.Title";
    public static final String SELECT_SIM_DLG_SIMULATION_LABEL = "SelectSimulationDlg.Label.Simulation";
    /**
     * Compute selector labels, checkboxes and buttons. The computing message is one entry, and any
     * counts are not filled in by getString.
     */
    public static final String COMPUTE_SELECTOR_FRA_NOT_AVAIL = "ComputeSelector.Label.FraNotAvailable";
    public static final String COMPUTE_SELECTOR_RECOMPUTE_CHECK = "ComputeSelector.Check.Recompute";
    public static final String COMPUTE_SELECTOR_CLOSE_WINDOWS_CHECK = "ComputeSelector.Check.CloseWindows";
    public static final String COMPUTE_SELECTOR_SELECT_ALL_BUTTON = "ComputeSelector.Button.SelectAll";
    public static final String COMPUTE_SELECTOR_DESELECT_ALL_BUTTON = "ComputeSelector.Button.DeselectAll";
    public static final String COMPUTE_SELECTOR_CANCEL_ALL_BUTTON = "ComputeSelector.Button.CancelAll";
    public static final String COMPUTE_SELECTOR_COMPUTING_MESSAGE = "ComputeSelector.Label.ComputingMessage";
    /**
     * Message pair for an undefined maximum realization. These keys begin with "Msg" rather than a
     * dialog name.
     */
    public static final String FRM_SIM_MAX_REALIZATION_NOT_DEFINED_MSG = "Msg.FrmSim.MaxRealizationNoDefined";
    public static final String FRM_SIM_MAX_REALIZATION_NOT_DEFINED_MSG_TITLE = "Msg.FrmSim.MaxRealizationNoDefined.Title";
    /**
     * Frequency editing dialog keys: title, checkbox, header, a restore button and two radios.
     */
    public static final String EDIT_FREQ_DLG_TITLE = "EditFreqDlg.Title";
    public static final String EDIT_FREQ_DLG_CHECKBOX_USE_DEFAULTS = "EditFreqDlg.Checkbox.UseDefaults";
    public static final String EDIT_FREQ_DLG_TABLE_HEADER = "EditFreqDlg.Table.Header";
    /**
     * Its entry may hold a list of default frequencies. getString returns it as one string, and a
     * missing entry gives the caller "!EditFreqDlg.Default.Frequencies!" to cope with.
     */
    public static final String EDIT_FREQ_DLG_DEFAULT_FREQ = "EditFreqDlg.Default.Frequencies";
    public static final String EDIT_FREQ_DLG_BUTTON_RESTORE_DEFAULTS = "EditFreqDlg.Button.RestoreDefaults";
    public static final String EDIT_FREQ_DLG_RADIO_USE_GEOMETRIC = "EditFreqDlg.Radio.UseGeometric";
    public static final String EDIT_FREQ_DLG_RADIO_USE_USER_ENTERED = "EditFreqDlg.Radio.UseUserEntered";
    /**
     * Message pairs for missing output variables and for tabulating with none selected, plus the
     * tabular viewer title and button.
     */
    public static final String NO_OUTPUT_VARIABLES_MSG = "OutputVariables.Msg.NoVariables";
    public static final String NO_OUTPUT_VARIABLES_MSG_TITLE = "OutputVariables.Msg.NoVariables.Title";
    public static final String TABULAR_OUTPUT_VIEWER_TITLE = "TabularOutputViewer.Title";
    public static final String TABULAR_OUTPUT_VIEWER_TABULATE_BTN = "TabularOutputViewer.Btn.Tabulate";
    public static final String TABULAR_OUTPUT_VIEWER_NO_VARS_SELECTED_MSG = "TabularOutputViewer.Msg.NoVarsSelected";
    public static final String TABULAR_OUTPUT_VIEWER_NO_VARS_SELECTED_MSG_TITLE = "TabularOutputViewer.Msg.NoVarsSelected.Title";
    /**
     * Import message pair for a missing stream alignment and a plugin loader closing pair.
     */
    public static final String IMPORT_MISSING_STREAM_ALIGN_MSG = "Import.Msg.MissingStreamAlign";
    public static final String IMPORT_MISSING_STREAM_ALIGN_MSG_TITLE = "Import.Msg.MissingStreamAlign.Title";
    public static final String PLUGIN_LOADER_CLOSING_WATERSHED_MSG = "PluginLoader.Msg.ClosingWatershed";
    public static final String PLUGIN_LOADER_CLOSING_WATERSHED_MSG_TITLE = "PluginLoader.Msg.ClosingWatershed.Title";
    /**
     * HS event panel title and its stratified sampling checkbox.
     */
    public static final String HS_EVENT_PANEL_TITLE = "HsEventPanel.Title";
    public static final String HS_EVENT_PANEL_STRATIFIED_SAMPLER_CHECK = "HsEventPanel.Check.StratifiedSampling";
    /**
     * Stratified sampling labels and a plot-positions message.
     */
    public static final String STRATIFIED_APPLY_LABEL = "Stratified.ApplyLabel";
    public static final String STRATIFIED_DIST_LABEL = "Stratified.DistLabel";
    public static final String STRATIFIED_TAG_LABEL = "Stratified.TagLabel";
    public static final String STRATIFIED_BOUND_LABEL = "Stratified.BoundLabel";
    public static final String STRATIFIED_NBINS_LABEL = "Stratified.NBinsLabel";
    public static final String INVALID_PLOT_POSITIONS = "Stratified.InvalidPlotPositions";
    /**
     * Plugin options keys and a plugin page title.
     */
    public static final String WAT_PLUGIN_OPTIONS = "Wat.Plugin.Options";
    public static final String WAT_PLUGIN_OPTIONS_DLG_TITLE = "Wat.Plugin.Options.Dialog.Title";
    public static final String PLUGIN_PAGE_TITLE = "PluginPage.Title";
    /**
     * Output variable viewer labels, one per shown field.
     */
    public static final String OUTPUT_VARIABLE_VIEWER_SIM_LABEL = "OutputVariableViewer.Label.Simulation";
    public static final String OUTPUT_VARIABLE_VIEWER_VARIABLE_LABEL = "OutputVariableViewer.Label.Variable";
    public static final String OUTPUT_VARIABLE_VIEWER_REALIZATION_LABEL = "OutputVariableViewer.Label.Realization";
    public static final String OUTPUT_VARIABLE_VIEWER_LIFECYCLE_LABEL = "OutputVariableViewer.Label.Lifecycle";
    /**
     * Display names for the two simulation types. The type itself is decided elsewhere; these keys
     * only supply the text.
     */
    public static final String SIMULATION_TYPE_FRA = "Simulation.Type.FRA";
    public static final String SIMULATION_TYPE_DETERMINISTIC = "Simulation.Type.Deterministic";
    /**
     * Tools menu key for simulations. The key is spelled as shown, and the bundle must use the
     * same spelling.
     */
    public static final String SIMULATION_TOOLS_MENU = "Simualtion.Menu.Tools";
    /**
     * FRM output filters checkbox, list label and add and delete buttons, and the compute settings
     * dialog title.
     */
    public static final String FRM_OUTPUT_FILTERS_PANEL_USE_FILTERS_CHECK = "FrmOutputFiltersPanel.Checkbox.UseFilters";
    public static final String FRM_OUTPUT_FILTERS_PANEL_FILTERS_LIST_LABEL = "FrmOutputFiltersPanel.Label.FiltersList";
    public static final String FRM_OUTPUT_FILTERS_PANEL_ADD_FILTER_BUTTON = "FrmOutputFiltersPanel.Button.AddFilter";
    public static final String FRM_OUTPUT_FILTERS_PANEL_DELETE_FILTER_BUTTON = "FrmOutputFiltersPanel.Button.DeleteFilter";
    public static final String FRM_COMPUTE_SETTINGS_DIALOG_TITLE = "FrmComputeSettingsDlg.Title";
    /**
     * Check-plugins action and its missing-plugins pair. The keys use the mixed case shown, and
     * lookup is case-sensitive.
     */
    public static final String CHECK_PLUGINS_ACTION = "CheckPluginsAction";
    public static final String CHECK_PLUGINS_ACTION_MISSING_PLUGINS_MSG = "CheckPluginsAction.Msg.MIssingPlugins";
    public static final String CHECK_PLUGINS_ACTION_MISSING_PLUGINS_TITLE_MSG = "CheckPluginsAction.Msg.MIssingPlugins.Title";
    
    /**
     * Extra message keys for check-plugins, plus the recompute-events and enter-events-by-text
     * dialog keys.
     */
    public static final String CHECK_PLUGINS_USED_BY_MSG = "CheckPluginsAction.Msg.UsedBy";
    public static final String CHECK_PLUGINS_PLUS_MORE_MSG = "CheckPluginsAction.Msg.PlusMore";
    public static final String RECOMPUTE_FRM_EVENTS_DIALOG_TITLE = "RecomputeFrmEventsDialog.Title";
    public static final String ENTER_EVENTS_BY_TEXT_DIALOG_TITLE = "EnterEventsByTextDialog.Title";
    public static final String ENTER_EVENTS_BY_TEXT_DIALOG_EXAMPLE_LABEL = "EnterEventsByTextDialog.Label.Example";
    public static final String LAUNCH_URL_ACTION_IO_EXCEPTION_MSG = "LaunchUrlAction.Msg.IoException";
    public static final String LAUNCH_URL_ACTION_IO_EXCEPTION_MSG_TITLE = "LaunchUrlAction.Msg.IoException.Title";
    public static final String LAUNCH_URL_ACTION_IA_EXCEPTION_MSG = "LaunchUrlAction.Msg.IaException.Title";
    public static final String LAUNCH_URL_ACTION_IA_EXCEPTION_MSG_TITLE = "LaunchUrlAction.Msg.IaException.Title";
    public static final String LAUNCH_URL_ACTION_EXCEPTION_MSG = "LaunchUrlAction.Msg.Exception.Title";
    public static final String LAUNCH_URL_ACTION_EXCEPTION_MSG_TITLE = "LaunchUrlAction.Msg.Exception.Title";
    /**
     * Ask-which-linkages panel keys: info and use labels, two radios, a show button, a title and a
     * no-run-selected pair.
     */
    public static final String ASK_WHICH_LINKAGES_PANEL_INFO_LABEL = "AskWhichLinkagesPanel.Label.Info";
    public static final String ASK_WHICH_LINKAGES_PANEL_USE_LINKAGES_LABEL = "AskWhichLinkagesPanel.Label.UseLinkages";
    public static final String ASK_WHICH_LINKAGES_PANEL_DEFAULT_RADIO = "AskWhichLinkagesPanel.Radio.Default";
    public static final String ASK_WHICH_LINKAGES_PANEL_OTHER_RADIO = "AskWhichLinkagesPanel.Radio.Other";
    public static final String ASK_WHICH_LINKAGES_PANEL_SHOW_LINKAGES_BUTTON = "AskWhichLinkagesPanel.Button.ShowLinkages";
    public static final String ASK_WHICH_LINKAGES_PANEL_TITLE = "AskWhichLinkagesPanel.Title";
    public static final String ASK_WHICH_LINKAGES_PANEL_NO_RUN_SELECTED_MSG = "AskWhichLinkagesPanel.Msg.NoRunSelected";
    public static final String ASK_WHICH_LINKAGES_PANEL_NO_RUN_SELECTED_MSG_TITLE = "AskWhichLinkagesPanel.Msg.NoRunSelected.Title";
    /**
     * Show-linkages dialog keys and a save-model-linkages action.
     */
    public static final String SHOW_LINKAGES_DLG_TITLE = "ShowLinkagesDlg.Title";
    public static final String SHOW_LINKAGES_DLG_SELECT_BUTTON = "ShowLinkagesDlg.Button.Select";
    public static final String SHOW_LINKAGES_DLG_DEFAULT_LINKAGES_LABEL = "ShowLinkagesDlg.Label.DefaultLinkages";
    public static final String SAVE_MODELALT_LINKAGES_ACTION = "Wat.Action.SaveModelLinkages";
    
    /**
     * MLM data viewer keys: action, title, labels, buttons, headers, a browse action and a
     * clear-linkages pair.
     */
    public static final String MLM_DATA_VIEWER_ACTION = "MlmDataViewer.Action";
    public static final String MLM_DATA_VIEWER_TITLE = "MlmDataViewer.Title";
    public static final String MLM_DATA_VIEWER_FOLDER_LABEL = "MlmDataViewer.Label.Folder";
    public static final String MLM_DATA_VIEWER_RELOAD_BTN = "MlmDataViewer.Button.Reload";
    public static final String MLM_DATA_VIEWER_CLEAR_LINKAGE_BUTTON = "MlmDataViewer.Button.Clear";
    public static final String MLM_DATA_VIEWER_SIM_LABEL = "MlmDataViewer.Label.Run";
    public static final String MLM_DATA_VIEWER_MODEL_ALT_LABEL = "MlmDataViewer.Label.ModelAlt";
    public static final String MLM_DATA_VIEWER_MODEL_NUMROWS_LABEL = "MlmDataViewer.Label.NumRows";
    public static final String MLM_DATA_VIEWER_MODEL_NUM_SELECTED_ROWS_LABEL = "MlmDataViewer.Label.NumSelectedRows";
    public static final String MLM_DATA_VIEWER_HEADER_INDEX = "MlmDataViewer.Header.Index";
    public static final String MLM_DATA_VIEWER_HEADER_DATALOCATION = "MlmDataViewer.Header.DataLocation";
    public static final String MLM_DATA_VIEWER_HEADER_PARAMETER = "MlmDataViewer.Header.Parameter";
    public static final String MLM_DATA_VIEWER_HEADER_PATH = "MlmDataViewer.Header.Path";
    public static final String MLM_DATA_VIEWER_HEADER_IS_LINKED = "MlmDataViewer.Header.IsLinked";
    public static final String MLM_DATA_VIEWER_HEADER_LINKED_TO_MODEL = "MlmDataViewer.Header.LinkedToModel";
    public static final String MLM_DATA_VIEWER_HEADER_LINKED_TO_DATA_LOCATION = "MlmDataViewer.Header.LinkedToDataLocation";
    public static final String MLM_DATA_VIEWER_BROWSE_FOLDER_ACTION = "MlmDataViewer.Action.BrowseFolder";
    public static final String MLM_DATA_VIEWER_MSG_CLEAR_LINKAGES = "MlmDataViewer.Msg.ClearLinkages";
    public static final String MLM_DATA_VIEWER_MSG_CLEAR_LINKAGES_TITLE = "MlmDataViewer.Msg.ClearLinkages.Title";
    /**
     * Do-not-show-again checkbox for the acknowledge dialog, and the check-for-beta name and
     * title.
     */
    public static final String ACKNOWLEDGE_FILE_DIALOG_DONT_SHOW_CHECK = "AcknowledgeFileDialog.Check.DontShowAgain";
    public static final String CHECK_FOR_BETA_ACTION_NAME = "CheckForBetaAction.Name";
    public static final String CHECK_FOR_BETA_ACTION_TITLE = "CheckForBetaAction.Title";
    
    /**
     * Skip-compute menu label for model alternative content nodes.
     */
    public static final String MODEL_CONTENT_NODE_SKIP_COMPUTE_MENU = "ModelAltContentNode.Menu.SkipCompute";

    /**
     * Returns the bundle text for key, or the key between exclamation marks when no entry exists.
     * The first call initializes the class and loads the bundle. The lookup walks the bundle's
     * locale chain, e.g. WAT_fr_CA, then WAT_fr, then the base WAT, so a key present only in the
     * base file resolves for every locale. A null key throws NullPointerException from
     * ResourceBundle.getString; that is not caught here.
     */
    public static String getString(String key) {
        try {
            // Returns the entry exactly as stored, with no trimming or placeholder substitution.
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // Only a missing key lands here. The char plus String concatenation builds a String,
            // so a missing "Wat.HelpMenu" becomes "!Wat.HelpMenu!". The marked key shows up
            // plainly wherever text is displayed, and the caller never has to handle the
            // exception.
            return '!' + key + '!';
        }
    }
}
