/*
 * Looks up user-interface text by key in the hec2.client.Hec2 resource bundle. The constants name
 * the bundle keys used by editors, dialogs, actions and plugin messages; callers pass one to
 * getString, which returns the localized text. When the key has no entry, it returns the key
 * wrapped in exclamation marks so the gap shows on screen. The bundle is loaded once when the
 * class initializes, using the default locale at that moment.
 */
package hec2.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * For internationalization of text.
 */
public class Hec2Messages
{
	/**
	 * Base name looked up on the classpath, so a properties file or bundle class named Hec2 in
	 * package hec2.client, plus any locale-suffixed variants, must be present.
	 */
	private static final String BUNDLE_NAME = "hec2.client.Hec2";
	/**
	 * Loaded during class initialization; if no bundle is found, getBundle throws
	 * MissingResourceException, which fails initialization and makes every later use of this class
	 * fail too.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Each constant's value must match a bundle key exactly, including case and spelling; a
	 * mismatch still compiles but shows up as !key! text at runtime.
	 */
	public static final String DEFAULT_PROGRAM_ORDER_NAME = "ProgramOrder.DefaultName";
	public static final String DEFAULT_PROGRAM_ORDER_DESCRIPTION = "ProgramOrder.DefaultDescription";
	
	/**
	 * Keys for the SelectPoiDialog's title, its two labels and its model-selection message.
	 */
	public static final String SELECT_POI_DIALOG_TITLE = "SelectPoiDialog.Title";
	public static final String SELECT_POI_DIALOG_NAME_LABEL = "SelectPoiDialog.NameLabel";
	public static final String SELECT_POI_DIALOG_DESC_LABEL = "SelectPoiDialog.DescLabel";
	public static final String SELECT_POI_DIALOG_MSG_SELECT_MODEL ="SelectPoiDialog.Msg.SelectModel";
	
	/**
	 * NewProgramOrderEditor keys; each message key has a matching key ending in .Title, so message
	 * text and title are translated separately.
	 */
	public static final String NEW_PROG_ORDER_EDITOR_TITLE = "NewProgramOrderEditor.Title";
	public static final String NEW_PROG_ORDER_EDITOR_SELECT_BUTTON = "NewProgramOrderEditor.SelectButton";
	public static final String NEW_PROG_ORDER_EDITOR_NO_NAME_MSG = "NewProgramOrderEditor.NoNameEnteredMsg";
	public static final String NEW_PROG_ORDER_EDITOR_NO_NAME_MSG_TITLE = "NewProgramOrderEditor.NoNameEnteredMsg.Title";
	public static final String NEW_PROG_ORDER_EDITOR_DUP_NAME_MSG = "NewProgramOrderEditor.DuplicateNameMsg";
	public static final String NEW_PROG_ORDER_EDITOR_DUP_NAME_MSG_TITLE = "NewProgramOrderEditor.DuplicateNameMsg.Title";
	public static final String NEW_PROG_ORDER_EDITOR_NO_PROGRAMS_MSG = "NewProgramOrderEditor.NoProgramsSelectedMsg";
	public static final String NEW_PROG_ORDER_EDITOR_NO_PROGRAMS_MSG_TITLE = "NewProgramOrderEditor.NoProgramsSelectedMsg.Title";
	public static final String NEW_PROG_ORDER_ICON_LABEL = "NewProgramOrderEditor.IconLabel";
	
	/**
	 * Generic Button keys with no editor prefix, so any editor can reuse them.
	 */
	public static final String SPIN_UP_BUTTON =  "Button.SpinUp";
	public static final String SPIN_DOWN_BUTTON = "Button.SpinDown";
	
	/**
	 * Each table column has its own header key, so every column heading can be translated on its
	 * own.
	 */
	public static final String PROGRAM_ORDER_EDITOR_TITLE =  "ProgramOrderEditor.Title";
	public static final String PROGRAM_ORDER_EDITOR_TABLE_HEADER1 = "ProgramOrderEditor.TableHeader1";
	public static final String PROGRAM_ORDER_EDITOR_TABLE_HEADER2 =  "ProgramOrderEditor.TableHeader2";

	/**
	 * Menu item keys for the ProgramOrderEditor's program menu.
	 */
	public static final String PROGRAM_ORDER_EDITOR_PROGRAM_MENU = "ProgramOrderEditor.ProgramMenu";
	public static final String PROGRAM_ORDER_EDITOR_NEW_MENU = "ProgramOrderEditor.NewMenu";
	public static final String PROGRAM_ORDER_EDITOR_DEFINE_MENU = "ProgramOrderEditor.DefineMenu";
	public static final String PROGRAM_ORDER_EDITOR_DELETE_MENU = "ProgramOrderEditor.DeleteMenu";
	public static final String PROGRAM_ORDER_EDITOR_SAVE_MENU = "ProgramOrderEditor.SaveMenu";
	public static final String PROGRAM_ORDER_EDITOR_CLOSE_MENU = "ProgramOrderEditor.CloseMenu";
	
	/**
	 * Menu item keys for the ProgramOrderEditor's edit and alternative menus.
	 */
	public static final String PROGRAM_ORDER_EDITOR_EDIT_MENU = "ProgramOrderEditor.EditMenu";
	public static final String PROGRAM_ORDER_EDITOR_INSERT_BEFORE_MENU = "ProgramOrderEditor.InsertBeforeMenu";
	public static final String PROGRAM_ORDER_EDITOR_INSERT_AFTER_MENU = "ProgramOrderEditor.InsertAfterMenu";
	public static final String PROGRAM_ORDER_EDITOR_REMOVE_PROGRAM_MENU = "ProgramOrderEditor.RemoveProgramMenu";
	public static final String PROGRAM_ORDER_EDITOR_ALTERNATIVE_MENU = "ProgramOrderEditor.AlternativeMenu";
	public static final String PROGRAM_ORDER_EDITOR_NEW_ALT_MENU = "ProgramOrderEditor.NewAlternativeMenu";
	public static final String PROGRAM_ORDER_EDITOR_EDIT_ALT_MENU = "ProgramOrderEditor.EditAlternativeMenu";
	
	/**
	 * Text and .Title pairs for the ProgramOrderEditor's delete and in-use messages.
	 */
	public static final String PROGRAM_ORDER_EDITOR_DELETE_PROGRAM_ORDER_MSG = "ProgramOrderEditor.Msg.DeleteProgramOrder";
	public static final String PROGRAM_ORDER_EDITOR_DELETE_PROGRAM_ORDER_MSG_TITLE = "ProgramOrderEditor.Msg.DeleteProgramOrder.Title";
	public static final String PROGRAM_ORDER_EDITOR_PROGRAM_ORDER_IN_USE_MSG = "ProgramOrderEditor.Msg.ProgramOrderInUse";
	public static final String PROGRAM_ORDER_EDITOR_PROGRAM_ORDER_IN_USE_MSG_TITLE = "ProgramOrderEditor.Msg.ProgramOrderInUse.Title";
	
	/**
	 * A text and .Title pair for the measure streams update message.
	 */
	public static final String UPDATE_MEASURE_STREAMS_MSG = "UpdateMeasureStreams.Msg";
	public static final String UPDATE_MEASURE_STREAMS_MSG_TITLE = "UpdateMeasureStreams.Msg.Title";
	public static final String INSTALL_APPS_INFO_DLG_KEY = "InstalledAppInfoDlg.Key";

	/**
	 * ImportLeveeDialog keys, grouped in the key text by kind: Label, Check, Button, Menu and Msg.
	 */
	public static final String IMPORT_LEVEE_DIALOG_TITLE = "ImportLeveeDialog.Title";
	public static final String IMPORT_LEVEE_DIALOG_SHAPEFILE_LABEL = "ImportLeveeDialog.Label.ShapeFile";
	public static final String IMPORT_LEVEE_DIALOG_SHAPEFILE_INFO = "ImportLeveeDialog.Label.ShapeFileInfo";
	public static final String IMPORT_LEVEE_DIALOG_DB_FIELD_LABEL = "ImportLeveeDialog.Label.DatabaseField";
	public static final String IMPORT_LEVEE_DIALOG_GAP_TOLERANCE_CHECK = "ImportLeveeDialog.Check.Tolerance";
	public static final String IMPORT_LEVEE_DIALOG_REPLACE_EXISTING_CHECK = "ImportLeveeDialog.Check.ReplaceExisting";
	
	public static final String IMPORT_LEVEE_DIALOG_IMPORT_BUTTON = "ImportLeveeDialog.Button.Import";
	public static final String IMPORT_LEVEE_DIALOG_CHOOSE_FILE_MENU = "ImportLeveeDialog.Menu.ChooseShapeFile";
	public static final String IMPORT_LEVEE_DIALOG_FLAG_ALL_LEVEES_MENU = "ImportLeveeDialog.Menu.FlagAllLevees";
	public static final String IMPORT_LEVEE_DIALOG_CLEAR_ALL_LEVEES_MENU = "ImportLeveeDialog.Menu.ClearAllLevees";
	
	/**
	 * Separate one and many keys let a single import be worded differently from several; the
	 * caller decides which key to use.
	 */
	public static final String IMPORT_LEVEE_DIALOG_ONE_IMPORTED_SUCESSFULLY = "ImportLeveeDialog.Msg.OneImportSuccessfully";
	public static final String IMPORT_LEVEE_DIALOG_MANY_IMPORTED_SUCESSFULLY = "ImportLeveeDialog.Msg.ManyImportSuccessfully";
	public static final String IMPORT_LEVEE_DIALOG_MSG_NO_STREAMS = "ImportLeveeDialog.Msg.NoStreams";
	public static final String IMPORT_LEVEE_DIALOG_MSG_NO_STREAM_ALIGN = "ImportLeveeDialog.Msg.NoStreamAlign";
	
	/**
	 * Menu.Close has no dialog prefix, so any window can share it.
	 */
	public static final String CLOSE_MENU = "Menu.Close";
	
	/**
	 * ImportCcpDialog keys follow the same Label, Button, Menu and Msg layout as the levee import
	 * keys above, without a Check group.
	 */
	public static final String IMPORT_CCPS_DIALOG_TITLE = "ImportCcpDialog.Title";
	public static final String IMPORT_CCPS_DIALOG_SHAPEFILE_LABEL = "ImportCcpDialog.Label.ShapeFile";
	public static final String IMPORT_CCPS_DIALOG_SHAPEFILE_INFO = "ImportCcpDialog.Label.ShapeFileInfo";
	public static final String IMPORT_CCPS_DIALOG_DB_FIELD_LABEL = "ImportCcpDialog.Label.DatabaseField";
	
	public static final String IMPORT_CCPS_DIALOG_IMPORT_BUTTON = "ImportCcpDialog.Button.Import";
	public static final String IMPORT_CCPS_DIALOG_CHOOSE_FILE_MENU = "ImportCcpDialog.Menu.ChooseShapeFile";
	public static final String IMPORT_CCPS_DIALOG_FLAG_ALL_CCPS_MENU = "ImportCcpDialog.Menu.FlagAllCcps";
	public static final String IMPORT_CCPS_DIALOG_CLEAR_ALL_CCPS_MENU = "ImportCcpDialog.Menu.ClearAllCcps";
	
	public static final String IMPORT_CCPS_DIALOG_ONE_IMPORTED_SUCESSFULLY = "ImportCcpDialog.Msg.OneImportSuccessfully";
	public static final String IMPORT_CCPS_DIALOG_MANY_IMPORTED_SUCESSFULLY = "ImportCcpDialog.Msg.ManyImportSuccessfully";
	public static final String IMPORT_CCPS_DIALOG_MISSING_STREAM = "ImportCcpDialog.Msg.MissingStream";
	
	/**
	 * Column heading keys for ShapeCCPModel.
	 */
	public static final String SHAPE_CCP_MODEL_STREAM_COLUMN = "ShapeCCPModel.Column.Stream";
	public static final String SHAPE_CCP_MODEL_ON_STREAM_COLUMN = "ShapeCCPModel.Column.OnStream";
	public static final String SHAPE_CCP_MODEL_AT_JUNCTION_COLUMN = "ShapeCCPModel.Column.AtJunction";
	
	/**
	 * CcpShapeImport keys for the import type name and its exists and no-objects messages.
	 */
	public static final String CCP_SHAPE_IMPORT_TYPE = "CcpShapeImport.Type";
	public static final String CCP_SHAPE_IMPORT_MSG_EXISTS = "CcpShapeImport.Msg.Exists";
	public static final String CCP_SHAPE_IMPORT_MSG_NO_OBJECTS = "CcpShapeImport.Msg.NoObjects";

	public static final String LEVEE_SHAPE_IMPORT_TYPE = "LeveeShapeImport.Type";

	/**
	 * CompPtLayer keys for the editor action, the report action and the menu.
	 */
	public static final String COMP_PT_LAYER_EDITOR_ACTION = "CompPtLayer.Editor.Action";
	public static final String COMP_PT_LAYER_REPORT_ACTION = "CompPtLayer.Report.Action";
	public static final String COMP_PT_LAYERS_MENU = "CompPtLayer.Menu";
	
	/**
	 * Plugin status keys in success and failure pairs for server start, project open and project
	 * create.
	 */
	public static final String PLUGIN_SERVER_STARTING = "Plugin.Server.Starting";
	public static final String PLUGIN_SERVER_START_FAILED = "Plugin.Server.StartFailed";
	public static final String PLUGIN_PROJECT_OPENED = "Plugin.Project.Opened";
	public static final String PLUGIN_PROJECT_OPEN_FAILED = "Plugin.Project.OpenFailed";
	public static final String PLUGIN_PROJECT_CREATED = "Plugin.Project.Created";
	public static final String PLUGIN_PROJECT_CREATE_FAILED = "Plugin.Project.CreateFailed";
	
	/**
	 * A text and .Title pair for the already-exists message.
	 */
	public static final String ALT_ALREADY_EXISTS_MSG = "Alt.Msg.AlreadyExists";
	public static final String ALT_ALREADY_EXISTS_MSG_TITLE = "Alt.Msg.AlreadyExists.Title";
	
	/**
	 * This bare key is what StreamAlignAliasAction passes for its own name, and the keys below
	 * extend the same prefix, so changing the prefix in the bundle means changing every one of
	 * them here.
	 */
	public static final String STREAM_ALIGN_ALIAS_EDITOR = "StreamAlignAliasEdtior";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_TITLE = "StreamAlignAliasEdtior.Title";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_ALIGN_LABEL = "StreamAlignAliasEdtior.Label.Alignment";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_REACH_LABEL = "StreamAlignAliasEdtior.Label.Reach";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_ADD_BUTTON = "StreamAlignAliasEdtior.Button.Add";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_REMOVE_BUTTON = "StreamAlignAliasEdtior.Button.Remove";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_ADD_ALIAS_MSG = "StreamAlignAliasEdtior.Msg.AddAlias";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_ADD_ALIAS_MSG_TITLE = "StreamAlignAliasEdtior.Msg.AddAlias.Title";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_DUPLICATE_ALIAS_NAME_MSG = "StreamAlignAliasEdtior.Msg.DuplicateAlias";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_DUPLICATE_ALIAS_NAME_MSG_TITLE = "StreamAlignAliasEdtior.Msg.DuplicateAlias.Title";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_REMOVE_ALIAS_MSG = "StreamAlignAliasEdtior.Msg.RemoveAlias";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_REMOVE_ALIAS_MSG_TITLE = "StreamAlignAliasEdtior.Msg.RemoveAlias.Title";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_SAVE_DATA_MSG = "StreamAlignAliasEdtior.Msg.SaveData";
	public static final String STREAM_ALIGN_ALIAS_EDITOR_SAVE_DATA_MSG_TITLE = "StreamAlignAliasEdtior.Msg.SaveData.Title";

	/**
	 * Title key for OpenProjectDialog.
	 */
	public static final String OPEN_PROJECT_DIALOG_TITLE = "OpenProjectDialog.Title";

	/**
	 * Key that CreateProjectLocationAction passes for its name; the dialog title has its own
	 * separate key.
	 */
	public static final String CREATE_PROJECT_LOCATION = "CreateProjectLocationAction";
	public static final String CREATE_PROJECT_LOCATION_DLG_TITLE = "CreateProjectLocationDialog.Title";

	public static final String PlUGININSTALLER_MENU = "PluginInstaller.Menu";

	/**
	 * Keys for the user-defined field editor and the name and value column headers of its panel.
	 */
	public static final String USER_DEF_DATA_LOCATION_FIELD_EDITOR = "DataLocationUserDefinedFieldEditor";
	public static final String USER_DEF_DATA_LOCATION_FIELD_TABLE_HEADER1 = "DataLocationUserDefinedFieldPanel.FieldNameHeader";
	public static final String USER_DEF_DATA_LOCATION_FIELD_TABLE_HEADER2 = "DataLocationUserDefinedFieldPanel.FieldValueHeader";

	/**
	 * ExternalDataLocation keys for the file, file type and location-in-file text.
	 */
	public static final String EXTERNAL_DATA_LOCATION_FILE = "ExternalDataLocation.File";
	public static final String EXTERNAL_DATA_LOCATION_FILE_TYPE = "ExternalDataLocation.FileType";
	public static final String EXTERNAL_DATA_LOCATION_FILE_LOCATION = "ExternalDataLocation.LocationInFile";

	/**
	 * Private constructor: the class offers only static members.
	 */
	private Hec2Messages()
	{
		// protect from external instantiation
	}

	/**
	 * Returns the bundle text for key; for example, a missing key Foo.Bar yields "!Foo.Bar!". A
	 * null key is not caught, because ResourceBundle.getString throws NullPointerException for
	 * null, and a non-string value throws ClassCastException, which also propagates.
	 */
	public static String getString(String key)
	{
		String retVal;
		try {
			retVal = RESOURCE_BUNDLE.getString(key) ;
		}
		catch (MissingResourceException e) {
			// '!' is a char, but adding the String key makes the whole expression a String
			// concatenation rather than a numeric sum.
			retVal = '!' + key + '!';
		}
		return retVal;
	}
}
