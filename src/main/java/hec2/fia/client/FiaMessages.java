/*
 * Maps symbolic constant names to the lookup keys of one resource bundle and turns those keys into
 * display text through a single static lookup method. The bundle is loaded once, when the class
 * initializes, and every later call to getString reads from that same cached instance, so the only
 * ordering need is that the class loads successfully first. Callers pass one of the constants, or
 * any other key string, to getString. A present entry yields its text, while an absent one yields
 * the key wrapped in exclamation marks instead of an exception. The constants hold no wording
 * themselves; all text lives in the bundle.
 */
package hec2.fia.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Every member is static, so the class is used without creating an instance. Nothing prevents
 * construction, but an instance would add nothing because no member reads instance state.
 */
public class FiaMessages  {
	

	/**
	 * Base name passed to ResourceBundle.getBundle. It is package-qualified, so the loader looks
	 * for a class or properties resource named FIA under the hec2/fia/client path, trying
	 * locale-specific variants before the base one. Moving or renaming that resource without
	 * changing this string makes bundle loading fail.
	 */
	private static final String BUNDLE_NAME = "hec2.fia.client.FIA";

	
	/**
	 * Loaded during static initialization with the default locale, before any lookup can run. If
	 * no matching bundle exists, getBundle throws MissingResourceException here. That surfaces as
	 * ExceptionInInitializerError on first use of the class and leaves the class unusable for the
	 * rest of the run; the catch in getString does not cover this case. Changing the default
	 * locale after this point does not reload the bundle.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	/**
	 * Each constant below is a key, not displayed text, and is meant to be passed to getString.
	 * These static final String fields are initialized with literals, so they are compile-time
	 * constants that the compiler copies into every class using them. Changing a value here
	 * therefore also requires recompiling those callers. The key text must match the bundle entry
	 * exactly, including case and dots.
	 */
	public static final String EMPTY_ICON = "EmptyImage";
	public static final String MAP_NODE_LABEL = "ProjectTree.MapNode";
	public static final String MESSAGE = "Message";
	public static final String NAME = "Name";
	public static final String DESCRIPTION = "Description";
	/**
	 * Menu label and its confirmation text share the Fia.delete prefix. Several groups below
	 * follow the same pattern of an action key plus a warning or title key built on one prefix.
	 */
	public static final String DELETE = "Fia.delete";
	public static final String DELETE_WARNING = "Fia.delete.warning";
	public static final String CLEAR_MENU_LABEL = "Fia.ClearMenu";
	public static final String EDIT_ALL_IMPACT_AREAS_LABEL = "Fia.EditAllImpactAreas";
	public static final String EDIT_IMPACT_AREAS_FORM_LABEL  = "Fia.EditAllImpactAreas.Form";
	public static final String EDIT_IMPACT_AREAS_TABLE_LABEL = "Fia.EditAllImpactAreas.Table";
	/**
	 * Confirmation texts shown before clearing map data. Each key ends in .clear.warning under its
	 * own feature prefix.
	 */
	public static final String STREAM_ALIGNMENT_CLEAR_WARNING = "Fia.streamalignment.clear.warning";
	public static final String COMPUATION_POINT_CLEAR = "Fia.computationPoint.clear.warning";
	public static final String IMPACT_AREAS_CLEAR = "Fia.watershedimpactarea.clear.warning";
	/**
	 * Keys for the structure popup menu. All of them share the Fia.PopupMenu.Structure prefix.
	 */
	public static final String STRUCTURE_POPUPMENUITEM_INFORMATION = "Fia.PopupMenu.Structure.Information";
	public static final String STRUCTURE_POPUPMENUITEM_UPDATEELEVATION = "Fia.PopupMenu.Structure.UpdateElevation";
	public static final String STRUCTURE_POPUPMENUITEM_UPDATEELEVATION_WARNING = "Fia.PopupMenu.Structure.UpdateElevation.Warning";
	/**
	 * Holds the same key string as STRUCTURE_POPUPMENUITEM_UPDATEELEVATION_WARNING. Both constants
	 * therefore resolve to one bundle entry, and editing that entry changes the text seen through
	 * either constant.
	 */
	public static final String STRUCTURE_POPUPMENUITEM_MULTIPLEUPATEELEVATION_WARNING = "Fia.PopupMenu.Structure.UpdateElevation.Warning";
	public static final String STRUCTURE_POPUPMENUITEM_ELEVATION_TRIGGER = "Fia.PopupMenu.Structure.SetElevationDamageTrigger";
	public static final String EXPORT = "Fia.Export";
	public static final String IMPORT = "Fia.Import";
	
	/**
	 * Chooser prompt and tree-node label for the impact-area import. These are kept apart from the
	 * general import keys that follow.
	 */
	public static final String IMPORT_IMPACT_AREAS_CHOOSE_SHAPEFILE = "Fia.Import.ImpactAreas.ChooseShapefile";
	public static final String IMPORT_IMPACT_AREAS_NODE = "Fia.Import.ImpactAreas.TreeNode";
	
	public static final String IMPORT_IMPACT_AREAS = "Fia.Import.ImpactAreas";
	/**
	 * Error texts for the impact-area import. Like every key here, a missing entry returns the
	 * marked key rather than failing the import dialog.
	 */
	public static final String IMPORT_IMPACT_AREAS_ERROR_NO_SHAPEFILE = "Fia.Import.ImpactAreas.Error.NoShapeFile";
	public static final String IMPORT_IMPACT_AREAS_ERROR_NO_IMPACTAREA_GLYPH = "Fia.Import.ImpactAreas.Error.NoImpactAreaGlyph";
	public static final String IMPORT_IMPACT_AREAS_TITLE = "Fia.Import.ImpactAreas.Title";
	public static final String EXPORT_IMPACT_AREAS = "Fia.Export.ImpactAreas";
	public static final String EXPORT_IMPACT_AREAS_NODE = "Fia.Export.ImpactAreas.TreeNode";
	public static final String WATERSHED_EDIT_PROJECTS_LABEL="Fia.Watershed.Projects.Edit";
	/**
	 * Heading plus one key per watershed report. Each report key sits under Fia.WatershedReports,
	 * so the whole report menu can be reworded in the bundle alone.
	 */
	public static final String WATERSHED_REPORTS_LABEL="Fia.WatershedReports.Reports";
	public static final String LIST_OF_STREAMS_REPORT = "Fia.WatershedReports.ListOfStreams";
	public static final String LIST_OF_IMPACT_AREAS_REPORT = "Fia.WatershedReports.ListOfImpactAreas";
	public static final String LIST_OF_COMPUTATION_POINTS_REPORT = "Fia.WatershedReports.ListOfComputationPoints";
	public static final String LIST_OF_LEVEES_REPORT = "Fia.WatershedReports.ListOfLevees";
	public static final String LIST_OF_RESERVOIRS_REPORT = "Fia.WatershedReports.ListOfReservoirs";
	public static final String LIST_OF_DIVERSIONS_REPORT = "Fia.WatershedReports.ListOfDiversions";
	public static final String LIST_OF_OFF_CHANNEL_STORAGE_REPORT = "Fia.WatershedReports.ListOfOffChannelStorage";
	public static final String LIST_OF_OTHER_PROJECTS_REPORT = "Fia.WatershedReports.ListOfOtherProjectsReport";
	public static final String LIST_OF_CHANNEL_MOD_REPORT = "Fia.WatershedReports.ListOfChannelModReport";
	public static final String LIST_OF_ALL_PROJECTS_REPORT = "Fia.WatershedReports.ListOfAllProjects";
	
	
	/**
	 * Title key for adding a map layer, followed by keys for the terrain data node and its menu
	 * items.
	 */
	public static final String ADD_MAP_TITLE = "Fia.MapLayer.Add";
	public static final String TERRAIN_DATA_CONTAINER_NODE_lABEL="Fia.TerrainDataContainerNode";
	public static final String TERRAIN_DATA_ADD_MENUITEM_LABEL = "Fia.TerrainDataContainerNode.AddTerrainModel";
	public static final String TERRAIN_DATA_GROUP_ADD_MENUITEM_LABEL = "Fia.TerrainDataContainerNode.AddTerrainModelGroup";
	public static final String TERRAIN_DATA_IMPORT_MENUITEM = "Fia.Inventory.Import.TerrainLayer.menu";
	public static final String TERRAIN_DATA_GROUP_CREATED ="Fia.TerrainDataGroup.Created";
	/**
	 * This and the other FileExt keys below are resolved through getString like any label. The
	 * extension they yield comes from the bundle rather than from code, so a missing entry
	 * produces the marked key and not an extension.
	 */
	public static final String TERRAIN_DATA_GROUP_FILE_EXT =	"Fia.TerrainModelGroup.FileExt";
	
	/**
	 * Group labels for arrival-time and duration data inside the inundation data container node.
	 */
	public static final String ARRIVAL_TIME_GROUP_LABEL = "Fia.InundationDataContainerNode.ArrivalTimeGroup";
	public static final String DURATION_GROUP_LABEL = "Fia.InundationDataContainerNode.DurationGroup";
	
	/**
	 * Label, menu items and dialog title for the inundation data container node.
	 */
	public static final String INUNDATAION_DATA_CONTAINER_NODE_LABEL="Fia.InundationDataContainerNode";
	public static final String ADD_INUNDATION_MENUITEM = "Fia.InundationDataContainerNode.AddInundation";
	public static final String ADD_INUNDATION_GROUP_MENUITEM = "Fia.InundationDataDContainerNode.AddInundationGroup";
	public static final String NEW_INUNDATION_GROUP_TITLE = "Fia.NewInundationGroup.Title";
	
	/**
	 * Extensions for the inundation, arrival-time and duration group files; each comes from its
	 * own bundle entry.
	 */
	public static final String INUNDATION_GROUP_FILE_EXT = "Fia.InundationGroup.FileExt";
	public static final String ARRIVALTIME_GROUP_FILE_EXT = "Fia.ArrivalTimeGroup.FileExt";
	public static final String DURATION_GROUP_FILE_EXT = "Fia.DurationGroup.FileExt";
	
	
	/**
	 * Menu key for importing inundation data, kept under its own Fia.InundationData prefix.
	 */
	public static final String INUNDATION_DATA_IMPORT_MENUITEM = "Fia.InundationData.Import.menu";
	
	
	/**
	 * Extension key for depth-velocity groups, following the same FileExt pattern as above.
	 */
	public static final String DEPTHVELOCITY_GROUP_FILE_EXT ="Fia.DepthVelocityGroup.FileExt";
	
	
	/**
	 * The FIA_INUNDATIONDATACONTAINERNODE_ constants are named after their own key text in upper
	 * case. Each data kind gets an add-group key, an add-grid key and a plural grids label.
	 */
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ADDDEPTHGROUP ="Fia.InundationDataContainerNode.AddDepthGroup";
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ADDDEPTHGRID ="Fia.InundationDataContainerNode.AddDepthGrid";
	
	public static final String FIA_INUNDATIONDATACONTAINERNODE_DEPTHGRIDS ="Fia.InundationDataContainerNode.DepthGrids";
	
	
	
	
	/**
	 * Arrival-time entries under the same container-node prefix.
	 */
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ADDARRIVALTIMEGROUP ="Fia.InundationDataContainerNode.AddArrivalTimeGroup";
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ADDARRIVALTIMEGRID ="Fia.InundationDataContainerNode.AddArrivalTimeGrid";
	
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ARRIVALTIMEGRIDS ="Fia.InundationDataContainerNode.ArrivalTimeGrids";
	
	
	/**
	 * Duration entries, with the grid key declared before the group key.
	 */
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ADDDURATIONGRID ="Fia.InundationDataContainerNode.AddDurationGrid";
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ADDDURATIONGROUP ="Fia.InundationDataContainerNode.AddDurationGroup";
	
	public static final String FIA_INUNDATIONDATACONTAINERNODE_DURATIONGRIDS ="Fia.InundationDataContainerNode.DurationGrids";
	
	/**
	 * Depth-velocity entries, which also carry a singular group label besides the plural grids
	 * label.
	 */
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ADDDEPTHVELOCITYGRID ="Fia.InundationDataContainerNode.AddDepthVelocityGrid";
	public static final String FIA_INUNDATIONDATACONTAINERNODE_ADDDEPTHVELOCITYGROUP ="Fia.InundationDataContainerNode.AddDepthVelocityGroup";
	
	public static final String FIA_INUNDATIONDATACONTAINERNODE_DEPTHVELOCITYGROUP ="Fia.InundationDataContainerNode.DepthVelocityGroup";
	public static final String FIA_INUNDATIONDATACONTAINERNODE_DEPTHVELOCITYGRIDS ="Fia.InundationDataContainerNode.DepthVelocityGrids";
	
	/**
	 * Keys for inundation time series: menu item, factory, file extension, creation notice and
	 * per-grid actions.
	 */
	public static final String ADD_INUNDATION_TIMESERIES_MENUITEM = "Fia.InunationTimeSeries.MenuItem";
	
	public static final String INUNDATION_TIMESERIES_FACTORY = "Fia.InundationTimeSeriesFctory";
	public static final String INUNDATION_TIMESERIES_EXT="Fia.InundationTimeSeries.FileExt";
	public static final String INUNDATION_TIMESERIES_CREATED = "Fia.InundationTimeSeries.Created";
	public static final String INUNDATION_TIMESERIES_ADD_GRID = "Fia.InundationTimeSeries.AddGrid.MenuItem";
	public static final String INUNDATION_TIMESERIES_DEFINE_TIMESTAMP = "Fia.InundationTimeSeries.DefineTimeStamp.MenuItem";
	public static final String INUNDATION_GROUP_CREATED = "Fia.InundationGroup.Created";
	
	/**
	 * Uses a key without the Fia. prefix. All prefixes share the single bundle, so a prefix only
	 * groups entries and never selects a different file.
	 */
	public static final String ADD_ARRIVALTIME_GRID_MENUITEM = "ArrivalTimeGrid.Container.Nodel.AddGrid.label";
	
	/**
	 * Editor title, container label and update menu for impact-area sets, plus the
	 * project-benefits compute label.
	 */
	public static final String IMPACTAREA_SET_EDITOR_TITLE ="Fia.ImpactAreaSet.EditorTitle";
	public static final String IMPACTAREA_SET_CONTAINER_NODE_LABEL = "Fia.ImpactAreaSetContainerNode";
	public static final String IMPACTAREA_SET_UDPATE_MENU = "Fia.ImpactAreaSet.UpdateToWatershedMenu";
	public static final String COMPUTE_PROJECT_BENEFITS_LABEL = "Fia.Simulation.ProjectBenefits";
	
	/**
	 * Labels for the time window, simulation, inventory, occupancy type, alternative and project
	 * configuration tree nodes.
	 */
	public static final String TIMEWINDOW_CONTAINER_NODE_LABEL = "Fia.TimeWindowContainerNode";
	public static final String SIMULATIONS_CONTAINER_NODE_LABEL = "Fia.SimulationsContainerNode";
	
	public static final String INVENTORY_CONTAINER_NODE = "Fia.InventoryContainerNode";
	public static final String OCCUPANCY_TYPE_NODE = "Fia.OccupancyTypeNode";
	
	public static final String ALTERNATIVE_CONTAINER_NODE = "Fia.AlternativesContainerNode";
  public static final String PROJECT_CONFIGURATIONS_NODE = "Fia.ProjectConfiguirationsNode";
  
	/**
	 * Container label, file extension and one menu key per nonstructural measure action.
	 */
	public static final String NON_STRUCTURAL_MEASURE_CONTAINER_NODE = "Fia.NonStrcturalMeasuresNode";
	public static final String NON_STRUCTURAL_MEASURE_FILE_EXT="Fia.NonStructureMeasure.FileExt";
	public static final String NON_STRUCTURAL_MEASURE_REMOVE_MENU = "Fia.NonStructuralMeasure.RemoveMenu";
	public static final String NON_STRUCTURAL_MEASURE_RAISE_MENU = "Fia.NonStructuralMeasure.RaiseMenu";
	public static final String NON_STRUCTURAL_MEASURE_FLOODPROOF_MENU = "Fia.NonStructuralMeasure.FloodproofMenu";
	public static final String NON_STRUCTURAL_MEASURE_RINGLEVEE_MENU = "Fia.NonStructuralMeasure.RingLeveeMenu";
	public static final String NON_STRUCTURAL_MEASURE_FLOODWARNING_MENU = "Fia.NonStructuralMeasure.FloodWarningMenu";
	public static final String NON_STRUCTURAL_MEASURE_STRUCTUREMOVE_MEN="Fia.NonStructuralMeasure.MoveStructureMenu";
	/**
	 * Editor titles for the measure editors. These keys have no Fia. prefix but still resolve from
	 * the same bundle.
	 */
	public static final String NON_STRUCTURAL_MEASURE_EDITOR_TITLE = "NonStructuralMeasure.EditorTitle";
	public static final String NON_STRUCTURAL_MEASURE_FLOODPROOF_TITLE= "NonStructuralMeasure.FloodProofEditorTitle";
	public static final String NON_STRUCTURAL_MEASURE_RINGLEVEE_TITLE ="NonStructuralMeasure.RingLeveeEditorTitle";
	public static final String NON_STRUCTURAL_MEASURE_FLOODWARNING_TITLE ="NonStructuralMeasure.FloodWarningTitle";
	public static final String NON_STRUCTURAL_MEASURE_RAISE_TITLE = "NonStructuralMeasure.RaiseTitle";
	public static final String NON_STRUCTURAL_MEASURE_MOVE_TITLE = "NonStructuralMeasure.MoveTitle";
	

	/**
	 * Report menu labels and their window titles. Impact and receding responses each have a label
	 * key and a separate title key.
	 */
	public static final String PROJECT_BENEFITS_REPORT_LABEL = "Fia.Reports.ProjectBenefitsReport";
	public static final String ALTERNATIVE_REPORT_LABEL ="Fia.Reports.AlternativeReport";
	public static final String ALTERNATIVE_INPUT_REPORT_LABEL = "Fia.Reports.AlternativeInputReport";
	public static final String INPUT_SUMMARY_REPORT_TITLE = 	"Fia.Reports.InputSummaryReportTitle";
	public static final String ALTERNATIVE_IMPACT_RESPONSE_LABEL = "Fia.Reports.AlternativeImpactResonse";
	public static final String IMPACT_RESPONSE_TITLE = "Fia.Reports.AlternativeImpactResponseTitle";
	public static final String ALTERNATIVE_RECEEDING_RESPONSE_LABEL = "Fia.Reports.AlternativeReceedingResponse";
	public static final String RECEEDING_RESPONSE_TITLE = "Fia.Reports.AlternativeReceedingResponseTitle";
	public static final String ALTERNATIVE_COMPARISON_REPORTS_MENU_LABEL =  "Fia.Reports.AlternativeComparisonReport";
	
	
	/**
	 * Creation notices and extension labels for global data and simulations.
	 */
	public static final String FIA_GLOBAL_DATA_CREATED="Fia.GlobalDataCreated";
	
	public static final String SIMULATION_DATA_CREATED="Fia.SimulationCreated";
	
	public static final String FIA_GLOBAL_DATA_CONTAINER_NODE = "Fia.GlobalDataContainerNode";
	public static final String INVENTORY_EXTENSION_LABEL = "Fia.InventoryExtension";
	public static final String SIMULATION_EXTENSION_LABEL = "Fia.SimulationExtension";
	public static final String IMPACTAREA_SET_EXTENSION_LABEL="Fia.ImpactAreaSetExtension";
	public static final String ALTERNATIVE_EXTENSION_LABEL="Fia.AlternativeExtension";
	public static final String TS_DATASET_EXTENSION_LABEL="Fia.TimeSeriesDataSetExtension";
	public static final String TIMEWINDOW_DATASET_EXTENSION_LABEL="Fia.TimeWindowExtension";
	
	/**
	 * Keys for the alternative import dialog: title, study selection and alternative selection.
	 */
	public static final String ALTERNATIVE_IMPORT_TITLE = "Fia.Alternative.Import.Title";
	public static final String ALTERNATIVE_IMPORT_SELECTED_STUDY = "Fia.Alternative.Import.SelectedStudy";
	public static final String ALTERNATIVE_IMPORT_SELECT_STUDY = "Fia.Alternative.Import.SelectStudy";
	public static final String ALTERNATIVE_IMPORT_SELECT_ALTERNATIVE = "Fia.Alternative.Import.SelectAlternative";
	public static final String ALTERNATIVE_IMPORT_AVAILABLE_ALTERNATIVES = "Fia.Alternative.Import.AvailableAlterantives";
	
	/**
	 * The four numbered keys give the column titles of a four-column table. Adding a column means
	 * adding both a key here and a bundle entry.
	 */
	public static final String ALTERNATIVE_IMPORT_ALT_TABLE_COLUMN1 = "Fia.Alterantive.Import.TableColumn.1.Title"; 
	public static final String ALTERNATIVE_IMPORT_ALT_TABLE_COLUMN2 = "Fia.Alterantive.Import.TableColumn.2.Title"; 
	public static final String ALTERNATIVE_IMPORT_ALT_TABLE_COLUMN3 = "Fia.Alterantive.Import.TableColumn.3.Title"; 
	public static final String ALTERNATIVE_IMPORT_ALT_TABLE_COLUMN4 = "Fia.Alterantive.Import.TableColumn.4.Title"; 
	public static final String ALTERNATIVE_IMPORT_CHOOSER_TITLE = "Fia.Alternative.Import.Chooser.Title";

	/**
	 * Summary label shown after importing alternatives.
	 */
	public static final String ALTERANTIVE_IMPORT_SUMMARY_LABEL = "Fia.Alternative.Import.Summary";
	
	/**
	 * Keys for the inventory import: data name, dialog title, the input file prompts and the
	 * overwrite warning.
	 */
	public static final String INVENTORY_DATA_NAME  = "Fia.Inventory.data.name";
	
	public static final String INVENTORY_IMPORT = "Fia.Inventory.Import";
	public static final String INVENTORY_IMPORT_TITLE = "Fia.Inventory.Import.Title";
	public static final String INVENTORY_IMPORT_DAMAGE_CATEGORY_FILE = "Fia.Inventory.Import.DamageCategoryFile";
	public static final String INVENTORY_IMPORT_OCCUPANCY_TYPE_FILE = "Fia.Inventory.Import.OccupancyTypeFile";
	public static final String INVENTORY_IMPORT_STRUCTURE_FILE = "Fia.Inventory.Import.StructureFile";
	public static final String INVENTORY_IMPORT_TERRAIN_LAYER = "Fia.Inventory.Import.TerrainLayer";
	public static final String INVENTORY_IMPORT_ELEVATION_OVERWRITE_WARNING = "Fia.Inventory.Import.Elevation.OverwriteWarning";
	
	
	/**
	 * The success message has two variants, with and without damage categories. Callers pick one
	 * and getString returns that variant's text.
	 */
	public static final String INVENTORY_IMPORT_SUCCESS_WO_DAMAGECAT = "Fia.Inventory.Import.Succes.Without.DamageCategories";
	public static final String INVENTORY_IMPORT_SUCCESS_W_DAMAGECAT = "Fia.Inventory.Import.Succes.With.DamageCategories";
	public static final String FIA_STRUCTURE_DELETE = "Fia.Inventory.Structure.Delete.Warning";
	
	/**
	 * Each bulk-delete action has a label key and a warning key.
	 */
	public static final String INVENTORY_ALL_STRUCTURE_DELETE = "Fia.Inventory.AllStrcture.Delete";
	public static final String INVENTORY_ALL_STRUCTURE_DELETE_WARNING = "Fia.Inventory.AllStrcture.Delete.Warning";
	
	/**
	 * Keys for the structure table, structure form and inventory edit menu.
	 */
	public static final String INVENTORY_EDIT_STRUCTURE_TABLE = "Fia.Inventory.Edit.StructureTable";
	public static final String INVENTORY_EDIT_STRUCTURE_FORM = "Fia.Inventory.Edit.StructureForm";
	public static final String INVENTORY_EDIT_MENU = "Fia.Inventory.Edit.Menu";
	
	public static final String INVENTORY_GENERATE_MENU = "Fia.Inventory.Generate.Menu";
	
	/**
	 * Label and warning for deleting all occupancy types, followed by the list report key.
	 */
	public static final String OCCUPANCY_TYPES_ALL_DELETE = 	"Fia.Inventory.AllOccupancyType.Delete";
	public static final String OCCUPANCY_TYPES_ALL_DELETE_WARNING = "Fia.Inventory.AllOccupancyType.Delete.Warning";
	
	public static final String INVENTORY_LIST_OF_ALL_OCCUPANCY_TYPES = "Fia.Inventory.ListOfAllOccupancyTypes";
	
	public static final String GLOBAL_DATA_FRAME_MENU="Fia.globaldata.menu";
	
	/**
	 * Action label and warning for importing occupancy types from that source.
	 */
	public static final String OCCUPANCY_TYPES_IMPORT_FROM_HAZUS = "Fia.Inventory.AllOccupancyType.Import.From.Hazus";
	public static final String OCCUPANCY_TYPES_IMPORT_FROM_HAZUS_WARNING = "Fia.Inventory.AllOccupancyType.Import.From.Hazus.Warning";
	
	/**
	 * Creation notices for project configurations, alternatives, impact-area sets and time
	 * windows.
	 */
	public static final String PROJECT_CONFIGURATION_CREATED = "Fia.ProjectConfiguration.Created";
	public static final String ALTERNATIVE_CREATED = "Fia.Alternative.Created";
	public static final String IMPACTAREA_SET_CREATED = "Fia.ImpactAreaSet.Created";
	
	public static final String TIME_WINDOW_CREATED="Fia.TimeWindow.Created";
	
	/**
	 * Message key for creating an alternative when the alignment is missing.
	 */
	public static final String NEW_ALTERNATIVE_MISSING_ALIGNMENT = "NewAlternative.MissingAlignmentMsg";

	
	/**
	 * Menu labels for the browser frame's project menus.
	 */
	public static final String PROJECT_MENU_LABEL = "Fia.BrowserFrame.ProjectMenu";
	public static final String PROJECTS_MENU_LABEL = "Fia.BrowserFrame.ProjectsMenu";
	
	/**
	 * Menu labels that open occupancy types as a form or as a table.
	 */
	public static final String OCCUPANCYTYPE_FORM_MENU_LABEL = "Fia.OccupanctType.Form";
	public static final String OCCUPANCYTYPE_TABLE_MENU_LABEL  = "Fia.OccupancyType.Table";
	
	/**
	 * Editor window titles, plus the label for clearing elevation results.
	 */
	public static final String ALTERNATIVE_EDITOR_TITLE= "Fia.AlternativeEditor.title";
	
	public static final String TIME_WINDOW_EDITOR_TITLE="Fia.TimeWindowEditor.title";
	
	public static final String SIMULATION_EDITOR_TITLE = "Fia.SimulationEditor.title";
	public static final String ELEVATION_CLEAR_MAP= "Fia.Elevation.ClearResults";

	/**
	 * Compute progress and failure messages. Each key is looked up as-is; getString does no
	 * formatting of the returned text.
	 */
	public static final String COMPUTE_COPYING_FILE = "Compute.CopyFile";
	
	public static final String COMPUTE_COPYING_FILES = "Compute.CopyingFiles";
	
	public static final String COMPUTE_MISSING_FILE = "Compute.MissingFile";
	
	public static final String COMPUTE_COPY_FILE_FAILED = "Compute.CopyFileFailed";
	
	public static final String COMPUTE_MISSING_INPUT_TIME_SERIES = "Compute.MissingInputTimeSeries"; 
	
	public static final String COMPUTE_FAILED =  "Compute.Failed";
	

	
	/**
	 * Help menu entries; the web site and about keys are looked up like any other label.
	 */
	public static final String FIA_WEB_SITE_MENU = "FIA.WebSiteMenu";
	
	public static final String HEC_WEB_SITE_MENU = "Hec.WebSiteMenu";
	
	public static final String ABOUT_WAT_MENU = "AboutMenu";
	
	/**
	 * About-box entries; the app logo key, too, yields only whatever text the bundle stores for
	 * it.
	 */
	public static final String APP_LOGO = "About.AppLogo";
	
	/**
	 * Keys for the about box's name lines. The numbered suffixes 1 to 3 give one key per display
	 * line.
	 */
	public static final String  APP_NAME = "About.AppName";
	public static final String COMPANY_NAME = "About.CompanyName1";
	public static final String COMPANY_NAME2 = "About.CompanyName2";
	public static final String COMPANY_NAME3 = "About.CompanyName3";
	
	/**
	 * About-box lines, again one numbered key per line.
	 */
	public static final String ADDRESS = "About.Address1";
	public static final String ADDRESS2 = "About.Address2";
	public static final String ADDRESS3 = "About.Address3";
	
	/**
	 * Compute errors raised when an inundation or depth-velocity map is absent.
	 */
	public static final String INUNDATION_MAP_MISSING_ERROR = "Compute.Error.MissingInundationMap";
	public static final String DEPTHVEL_MAP_MISSING_ERROR = "Compute.Error.MissingDepthVelMap";

	
	/**
	 * Keys ending in .AttributeName, one per data manager, each under that manager's own prefix.
	 */
	public static final String INUNDATION_TIME_SERIES_ATTIBUTE = "InundationTimeSeries.AttributeName";
	public static final String INUNDATIONMANAGER_ATTRIBUTE = "InundationManager.AttributeName";
	public static final String TERRAINMODELMANAGER_ATTRIBUTE = "TerrainModelManager.AttributeName";
	public static final String AGRICULTURE_GRID_ATTRIBUTE = "AgricultureGridManager.AttributeName";

	
	/**
	 * Attribute-name keys for the arrival-time, duration and depth-velocity managers.
	 */
	public static final String ARRIVALTIMEGRIDMANAGER_ATTRIBUTE ="ArrivalTimeManager.AttributeName";
	public static final String DURATIONGRIDMANAGER_ATTRIBUTE = "DurationManager.AttributeName";
	public static final String DEPTHVELOCITYGRIDMANAGER_ATTRIBUTE = "DepthVelocityManager.AttributeName";
  
  /**
   * Parcel shapefile import: action label, window title and the two error keys. The land-use,
   * hazus, point and crop keys below reuse the same NoMapSchematic and NoShapefileError suffixes.
   */
  public static final String PARCEL_MAP_ACTION = "Import.Inventory.ParcelShapefile.Action";
  public static final String PARCEL_MAP_WINDOW_TITLE = "Import.Inventory.ParcelShapefile.Window";
  public static final String PARCEL_MAP_NO_SCHEMATIC_ERROR = "Import.Inventory.ParcelShapefile.NoMapSchematic";
  public static final String PARCEL_MAP_NO_SHAPEFILE_ERROR = "Import.Inventory.ParcelShapefile.NoShapefileError";
  
  /**
   * Land-use shapefile import keys, following the same action, window and two-error layout as the
   * parcel import.
   */
  public static final String LAND_USE_MAP_ACTION = "Import.Inventory.LandUseShapefile.Action";
  public static final String LAND_USE_WINDOW_TITLE = "Import.Inventory.LandUseShapefile.Window";
  public static final String LAND_USE_NO_SCHEMATIC_ERROR = "Import.Inventory.LandUseShapefile.NoMapSchematic";
  public static final String LAND_USE_NO_SHAPEFILE_ERROR = "Import.Inventory.LandUseShapefile.NoShapefileError";
  
  /**
   * Error keys only; this import has no action or window key here.
   */
  public static final String HAZUS_NO_SCHEMATIC_ERROR = "Import.Inventory.Hazus.NoMapSchematic";
  public static final String HAZUS_NO_SHAPEFILE_ERROR = "Import.Inventory.Hazus.NoShapefileError";
  
  /**
   * Error keys for the point shapefile import, listed shapefile error first.
   */
  public static final String POINT_SHAPEFILE_NO_SHAPEFILE_ERROR = "Import.Inventory.PointShapefile.NoShapefileError";
  public static final String POINT_SHAPEFILE_NO_SCHEMATIC_ERROR = "Import.Inventory.PointShapefile.NoMapSchematic";
  
  //landuse import table headers 
  public static final String IMPORT_LU_TABLE_DAMAGE_CATEGORY_COL = "Import.Inventory.LandUseShapefile.Table.DamageCategory";
  /**
   * Column-title keys for the land-use import table, one per column.
   */
  public static final String IMPORT_LU_TABLE_GENERATE_STRUCTURES_COL ="Import.Inventory.LandUseShapefile.Table.GenerateStructures";
  public static final String IMPORT_LU_TABLE_DENSITY_COL = "Import.Inventory.LandUseShapefile.Table.Density";
  public static final String IMPORT_LU_TABLE_OCC_TYPE_COL = "Import.Inventory.LandUseShapefile.Table.OccupancyType";
  public static final String IMPORT_LU_TABLE_REPLACE_VALUE_COL = "Import.Inventory.LandUseShapefile.Table.ReplaceValue";
  public static final String IMPORT_LU_TABLE_CONTENT_VALUE_COL = "Import.Inventory.LandUseShapefile.Table.ContentValue";
  public static final String IMPORT_LU_TABLE_FOUNDATION_HT_COL = "Import.Inventory.LandUseShapefile.Table.FoundationHt";
  
  /**
   * Crop area elevation import keys, with an extra key for applying to all impact areas.
   */
  public static final String CROP_AREAELEV_MAP_ACTION = "Import.Inventory.CropAreaElev.Action";
  public static final String CROP_AREAELEV_MAP_WINDOW_TITLE = "Import.Inventory.CropAreaElev.Window";
  public static final String CROP_AREAELEV_MAP_NO_SCHEMATIC_ERROR = "Import.Inventory.CropAreaElev.NoMapSchematic";
  public static final String CROP_AREAELEV_MAP_NO_SHAPEFILE_ERROR = "Import.Inventory.CropAreaElev.NoShapefileError";
  public static final String CROP_AREAELEV_MAP_APPLY_TO_ALL = "Import.Inventory.CropAreaElev.ApplyToAllImpactAreas";
  
  /**
   * Action keys for the population, LifeSim population, agriculture and census block imports.
   */
  public static final String POPULATION_HAZUS_IMPORT_ACTION = "Import.Population.Hazus.Action";
  
  public static final String LIFESIM_HAZUS_IMPORT_ACTION = "Import.LifeSim.Population.Hazus.Action";
  
  public static final String AGRICULTURE_SHAPEFILE_IMPORT_ACTION = "Import.Agriculture.Shapefile.Action";
  public static final String AGRICULTURE_HAZUS_IMPORT_ACTION  ="Import.Agriculture.Hazus.Action";
  public static final String AGRICULTURE_NASS_CDL_IMPORT_ACTION = "Import.Agriculture.NassCdl.Action";
  
  public static final String CENSUS_BLOCK_ACTION = "Import.Inventory.CensusBlockData.Action";
  
  /**
   * Labels for the two kinds of new simulation.
   */
  public static final String NEW_INUDATION_SIMULATION = "Create.New.Inundation.Simulation";
  public static final String NEW_TIME_SERIES_SIMULATION = "Create.New.TimeSeries.Simulation";
  
  /**
   * Display name key for the structure group manager.
   */
  public static final String STRUCTURE_GROUP_MANAGER_NAME = "Fia.StructureGroup.Manager.Name";
  
  //life sim related
  
  public static final String LIFE_SIM_COMPUTE_ACTION = "LifeSim.Action";
  
  
  
  /**
   * Tree-node label for importing a stream alignment.
   */
  public static final String IMPORT_STREAM_ALIGNMENT_NODE ="Fia.Import.StreamAlignment.TreeNode";
  
  /**
   * Name and description keys for the base structure module.
   */
  public static final String BASE_STRUCTURE_MODULE_NAME ="Fia.Structure.Model.Base.Name";
  public static final String BASE_STRUCTURE_MODULE_DESC = "Fia.Structure.Model.Base.Desc";
  

	/**
	 * Returns the bundle text for key, or the key framed by exclamation marks when the bundle has
	 * no such entry. Every lookup goes through the bundle cached at class load, so calls are cheap
	 * and need no setup by the caller.
	 */
	public static String getString(String key) {
		try {
			// ResourceBundle.getString searches this bundle and then its parent chain. A null key
			// throws NullPointerException and a non-String value throws ClassCastException;
			// neither is caught here, so only a missing key is turned into a fallback.
			return RESOURCE_BUNDLE.getString(key);
		} 
		catch (MissingResourceException e) {
			// Char plus String concatenates rather than adding numerically, because one operand is
			// a String. For example, key "Name" with no entry yields "!Name!". The marked text
			// lets a missing entry show up visibly in the interface, and callers can tell it from
			// real text only by the surrounding marks.
			return '!' + key + '!';
		}
	}

	
}
