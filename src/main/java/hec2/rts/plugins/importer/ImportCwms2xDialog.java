/*
 * Imports a watershed workspace file into the current project from a non-modal dialog, or copies
 * one in "save as" mode. The constructor builds the form, wires the listeners and fills a progress
 * table. The table has one row per configured plugin, then a time series icons row and a maps row.
 * importAction starts a SwingWorker when the import button is pressed, a file is chosen, or the
 * window opens after setWatershedPath. The worker reads unit and GMT settings from the source
 * file, asks each non-interactive plugin to import, handles icons, cavi data and maps, then saves
 * the project. It sends messages through publish and writes status keys into column 0, which
 * IconRenderer turns into icons.
 */
package hec2.rts.plugins.importer;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;
import com.rma.ui.ProjectTree;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.lang.ImportException;
import hec.util.AnimatedWaitGlassPane;

import hec2.model.CaviVersion;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.ImportModelAltKeysAction;
import hec2.rts.action.NextStepsAction;
import hec2.rts.client.RTS;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.ModelContainerNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.util.RMAFilenameFilter;
import rma.util.RMAFilenameFilterSet;
import rma.util.RMAIO;

public class ImportCwms2xDialog extends RmaJDialog {
	private static FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * Both plugin lists come from localized string arrays; the entries are plugin names looked up
	 * in RtsPluginManager, and their order fixes the table rows.
	 */
	public static final String[] PLUGINS_TO_IMPORT = ImporterI18n.getI18n("ImportDialog.ImportPlugins").getStringArray();
	public static final String[] PLUGINS_TO_SAVEAS = ImporterI18n.getI18n("ImportDialog.SaveAsPlugins").getStringArray();

	/**
	 * These four keys are written into column 0 of the progress table and are also the keys of
	 * _iconMap, so a cell's value directly selects its icon.
	 */
	private static final String IMPORT_IN_PROCESS = "inProcess";
	private static final String IMPORT_ERROR = "error";
	private static final String IMPORT_SUCCESS = "success";
	private static final String IMPORT_WAITING = "waiting";

	protected static final int TS_ICON_ROW = 4;
	protected static final int MAPS_ROW = 5;

	private Cwms2xImporter _importer;
	private String _title;
	private RmaFileChooserField _watershedFileFld;
	private ButtonCmdPanel _cmdPanel;
	private RmaJTextArea _progressText;
	private SwingWorker<Void, String> _worker;
	private JButton _importButton;
	private RmaJTable _progressTable;
	/**
	 * Maps each status key to its icon; filled by fillForm and read by IconRenderer.getIconFor, so
	 * a value with no entry, such as the empty string in fresh rows, renders with no icon.
	 */
	private Map<Object, Icon> _iconMap = new HashMap<Object, Icon>();
	/**
	 * Set to false by setWatershedPath so an import started from a given path skips the yes/no
	 * prompt.
	 */
	private boolean _confirmImport = true;
	/**
	 * Zero means no UnitSystemID was read, and updateUnitAndTimeZone then leaves the project's
	 * unit system as it is.
	 */
	private int _unitSysId = 0;
	/**
	 * Whole hours from GMT, read from the workspace file by getWatershedMaps or taken from the
	 * current watershed by setIsSaveAs.
	 */
	private int _gmtOffset = 0;
	private boolean _showNextSteps;
	private CaviVersion _version;
	private JLabel _watershedFilelabel;
	/**
	 * Picks the save-as wording, the PLUGINS_TO_SAVEAS list, the cavi folder copy and the teaming
	 * cleanup, and skips the unit and time zone update.
	 */
	private boolean _isSaveAs;
	private JLabel _progressLabel;
	/**
	 * Plugin names driving both fillTable and the worker loop; row i of the table always belongs
	 * to entry i of this array.
	 */
	private String[] _pluginsToCall = null;
	protected boolean _shouldClearTeamingInfo = true;

	/**
	 * Order matters: buildControls creates the table and fields that addListeners and fillForm
	 * use, and _pluginsToCall must be set before fillForm builds the rows.
	 */
	public ImportCwms2xDialog(Frame parent, Cwms2xImporter cwms2xImporter) {
		super(parent, false);
		_importer = cwms2xImporter;
		_pluginsToCall = PLUGINS_TO_IMPORT;
		buildControls();
		addListeners();
		fillForm();
		pack();
		setSize(500, 600);
		setLocationRelativeTo(getParent());
	}

	private void buildControls() {
		// Every component uses RELATIVE placement; a component with gridwidth REMAINDER closes its
		// row, so the label and file field share the first row and each later component gets its
		// own row.
		getContentPane().setLayout(new GridBagLayout());
		_title = ImporterI18n.getI18n("ImportDialog.Title").getText();
		setTitle(_title);

		_watershedFilelabel = ImporterI18n.getI18n("ImportDialog.Label.Watershed").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_watershedFilelabel, gbc);
		_watershedFileFld = new RmaFileChooserField();
		_watershedFileFld.setChooserTitle(ImporterI18n.getI18n("ImportDialog.Chooser.Title").getText());
		_watershedFileFld.setChooserApproveButtonText(ImporterI18n.getI18n("ImportDialog.Chooser.Button.OK").getText());

		List<FileFilter> filters = new ArrayList<>();
		// Only files with the wksp extension are offered in the chooser, though setWatershedPath
		// can still put any path in the field.
		RMAFilenameFilter filter = new RMAFilenameFilter("wksp", "Workspace Files");
		filters.add(filter);
		_watershedFileFld.setSelectedFilter(filter);
		_watershedFileFld.setFilters(filters);
		_watershedFilelabel.setLabelFor(_watershedFileFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_watershedFileFld, gbc);

		JSeparator sep = new JSeparator();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(sep, gbc);

		_progressLabel = ImporterI18n.getI18n("ImportDialog.Label.Progress").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_progressLabel, gbc);

		_progressText = new RmaJTextArea();
		_progressText.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		// The text area gets weighty 2 against the table's 1, so extra vertical space goes mostly
		// to the progress messages.
		gbc.weighty = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_progressText), gbc);

		String[] headers = new String[3];
		headers[0] = ImporterI18n.getI18n("ImportDialog.Header.Success").getText();
		headers[1] = ImporterI18n.getI18n("ImportDialog.Header.Component").getText();
		headers[2] = ImporterI18n.getI18n("ImportDialog.Header.ModelAltsImported").getText();

		// Cells are never editable, and the viewport asks for exactly six row heights before
		// scrolling.
		_progressTable = new RmaJTable(this, headers) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 6;
				return d;
			}
		};
		_progressTable.setColumnWidths(new int[] { 125, 169, 189 });
		_progressTable.setHorizontalAlignment(0, SwingConstants.LEFT);
		// Column 0 holds status keys, so it gets the icon renderer instead of plain text.
		setIconCellEditor(_progressTable, 0);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_progressTable.getScrollPane(), gbc);

		_importButton = ImporterI18n.getI18n("ImportDialog.Button.Import").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		// 256 is the close button
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}

	/**
	 * Installs an IconRenderer on the given column; it returns quietly when the column cannot be
	 * found.
	 */
	private void setIconCellEditor(RmaJTable idTable, int col) {
		TableColumnModel tcm = idTable.getColumnModel();
		if (col > tcm.getColumnCount()) {
			return;
		}

		TableColumn tc = idTable.getColumnModel().getColumn(col);
		if (tc == null) {
			return;
		}

		JLabel label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		TableCellRenderer dcr = createIconRenderer();
		tc.setCellRenderer(dcr);
	}

	private TableCellRenderer createIconRenderer() {
		return new IconRenderer();
	}

	private void addListeners() {
		// Choosing a file in the field starts the same importAction as the import button, so a
		// selection alone begins an import after confirmation.
		_importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importAction();
			}
		});
		_watershedFileFld.addFileSelectedListener(new FileSelectedListener() {
			@Override
			public void fileSelected(FileSelectedEvent fse) {
				importAction();
			}
		});

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				// Only the close button's id is handled; other ids fall through with no action.
				switch (e.getID()) {
				case 256:
					closeDialog();
					break;
				}
			}
		});
	}

	/**
	 * cancel(false) does not interrupt the worker; the plugin loop notices the cancellation only
	 * after the current plugin finishes. If next steps are enabled, that action runs as soon as
	 * the dialog is hidden.
	 */
	protected void closeDialog() {
		if (_worker != null) {
			_worker.cancel(false);
		}
		setVisible(false);
		if (_showNextSteps) {
			NextStepsAction action = new NextStepsAction();
			action.actionPerformed(null);
		}
	}

	/**
	 * A path ending in wksp is treated as a 2.x workspace and anything else as 3.x with its own
	 * title and label. Either way the path is filled in, confirmation is turned off and the import
	 * starts when the window first opens. A null path changes nothing.
	 */
	public void setWatershedPath(String watershedPath) {
		if (watershedPath != null) {
			if (watershedPath.endsWith("wksp")) {
				_version = CaviVersion.Cavi2x;
			}
			else {
				_version = CaviVersion.Cavi3x;
				_title = ImporterI18n.getI18n("ImportDialog.Title3x").getText();
				setTitle(_title);
				_watershedFilelabel.setText(ImporterI18n.getI18n("ImportDialog.Label.Watershed3x").getText());
			}
			_watershedFileFld.setText(watershedPath);
			_confirmImport = false;
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					importAction();
				};
			});
		}
	}

	/**
	 * Does nothing if the chosen file does not exist or the user declines. Otherwise it disables
	 * the close and import buttons and resets every row to waiting. It shows an animated glass
	 * pane and runs the work on a SwingWorker; done() re-enables the buttons and restores the
	 * original glass pane.
	 */
	protected void importAction() {
		final String wkspFile = _watershedFileFld.getPath();
		final RmaFile srcWkspFile = FileManagerImpl.getFileManager().getFile(wkspFile);
		if (!srcWkspFile.exists()) {
			return;
		}
		if (!confirmImport()) {
			return;
		}
		_cmdPanel.getButton(256).setEnabled(false);
		_importButton.setEnabled(false);
		int rowCnt = _progressTable.getRowCount();
		for (int r = 0; r < rowCnt; r++) {
			_progressTable.setValueAt(IMPORT_WAITING, r, 0);
		}

		// The original glass pane is kept so done() can put it back after the wait animation ends.
		final Component glassPane = getGlassPane();
		final AnimatedWaitGlassPane agp = new AnimatedWaitGlassPane();
		agp.setColor(Color.BLACK);
		setGlassPane(agp);
		agp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (_isSaveAs) {
			agp.setMessage("Saving Watershed As");
		}
		else {
			agp.setMessage("Importing Watershed");
		}
		agp.setActive(true);
		agp.setVisible(true);

		// The worker publishes String messages; process appends them to the text area on the event
		// thread.
		_worker = new SwingWorker<Void, String>() {

			int _progress;

			@Override
			public Void doInBackground() {
				try {
					if (_isSaveAs) {
						publish("Starting Save As for " + wkspFile);
					}
					else {
						publish("Starting Import of " + wkspFile);
					}
					publish("Getting list of existing maps...");
					_progress = 0;
					List<File> existingMaps = null;
					// Besides returning the map list, this call stores the source file's
					// UnitSystemID and GmtOffset in _unitSysId and _gmtOffset, which
					// updateUnitAndTimeZone uses later.
					existingMaps = getWatershedMaps(wkspFile);
					List<FileFilter> mapFileFilters = Browser.getBrowserFrame().getMapFileFilters();
					String mapsPath = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "maps");
					RmaFile mapsDir = FileManagerImpl.getFileManager().getFile(mapsPath);
					FilenameFilter mapFilter = null;
					if (mapFileFilters != null && mapFileFilters.size() > 0) {
						// Only the first map file filter from the browser is used to tell map
						// files apart in the maps folder.
						mapFilter = (FilenameFilter) mapFileFilters.get(0);
					}

					Project watershed = Project.getCurrentProject();
					if (_isSaveAs) {
						publish("Attempting to Save As " + Arrays.toString(PLUGINS_TO_SAVEAS));
					}
					else {
						publish("Attempting to Import " + Arrays.toString(PLUGINS_TO_IMPORT));
					}
					SimpleRtsPlugin plugin;

					int preModelAltCnt = 0;
					int postModelAltCnt = 0;
					// Index i is both the plugin index and its table row. A name with no
					// registered plugin is skipped without touching its row, so that row stays in
					// the waiting state.
					for (int i = 0; i < _pluginsToCall.length; i++) {
						plugin = RtsPluginManager.getPlugin(_pluginsToCall[i]);
						if (plugin == null) {
							continue;
						}
						// Plugins that do not support non-interactive import are only reported as
						// skipped, and their row keeps the waiting status.
						if (plugin instanceof NonInteractiveImportablePlugin) {
							_progressTable.setValueAt(IMPORT_IN_PROCESS, i, 0);
							_progress++;
							publish("");
							if (_isSaveAs) {
								publish("Saving " + plugin.getName() + "\n");
							}
							else {
								publish("Importing " + plugin.getName() + "\n");
							}
							try {
								if (plugin instanceof RtsPlugin) {
									// Counting model alternatives before and after the import
									// gives the number of new alternatives, e.g. 3 before and 7
									// after puts 4 in column 2.
									preModelAltCnt = getModelAlternativeCount((RtsPlugin) plugin);
								}
								if (!importPlugin((NonInteractiveImportablePlugin) plugin, watershed, srcWkspFile)) {
									if (_isSaveAs) {
										publish("Failed to save " + plugin.getName() + "\n");
									}
									else {
										publish("Failed to import " + plugin.getName() + "\n");
									}
									_progressTable.setValueAt(IMPORT_ERROR, i, 0);
								}
								else {
									if (plugin instanceof RtsPlugin) {
										postModelAltCnt = getModelAlternativeCount((RtsPlugin) plugin);
									}
									_progressTable.setValueAt(IMPORT_SUCCESS, i, 0);
									int newCnt = postModelAltCnt - preModelAltCnt;
									_progressTable.setValueAt(newCnt, i, 2);
									if (_isSaveAs) {
										publish(plugin.getName() + " save as complete");
									}
									else {
										publish(plugin.getName() + " import complete");
									}
								}
							}
							catch (ImportException e) {
								if (_isSaveAs) {
									publish("Failed to Save " + plugin.getName() + "\n");
								}
								else {
									publish("Failed to import " + plugin.getName() + "\n");
								}
								publish(e.getMessage());
							}
							catch (Exception ee) {
								if (_isSaveAs) {
									publish("Error saving " + plugin.getName() + " Error:" + ee);
								}
								else {
									publish("Error importing " + plugin.getName() + " Error:" + ee);
								}
							}
						}
						else {
							if (_isSaveAs) {
								publish("Skipping save as for " + plugin.getName());
							}
							else {
								publish("Skipping import of " + plugin.getName());
							}
						}
						// Cancellation is checked once per plugin, after that plugin's work, and
						// only ends the plugin loop; the steps after the loop still run.
						if (isCancelled()) {
							if (_isSaveAs) {
								publish("Save As canceled by user");
							}
							else {
								publish("Import canceled by user");
							}
							break;
						}
					}

					String wkspFolder = RMAIO.getDirectoryFromPath(wkspFile);

					_progress++; // the time series icons row

					// Teaming cleanup only applies to save-as; it is queued on the event thread
					// and so runs at some later point relative to the rest of this background
					// work.
					if (_isSaveAs && _shouldClearTeamingInfo) {
						// done on the event dispatch thread
						EventQueue.invokeLater(() -> removeBlockRevisionFiles(watershed.getProjectDirectory()));
					}

					publish(" ");
					importTimeSeriesIcons(wkspFolder);

					if (_isSaveAs) {
						// The cavi folder is copied only in save-as mode, after the icons and
						// before the maps are added.
						saveCaviFolderAs(srcWkspFile);
					}

					_progress++;
					// existingMaps was captured before any plugin ran, so only map files that
					// appeared in the project's maps folder since then are added.
					updateMaps(existingMaps, mapFilter, mapsDir);

					if (!_isSaveAs) {
						updateUnitAndTimeZone();
					}

					publish("Saving watershed...");
					// The project is saved last so that plugin results, icons, maps and the unit
					// and time zone settings are all written together.
					watershed.saveProject();
					if (_isSaveAs) {
						publish("Save As Complete.");
					}
					else {
						publish("Import Complete.");
					}
					_progress++;
				}
				catch (Exception e) {
					LOGGER.atWarning().withCause(e).log(_isSaveAs ? "Exception during save as" : "Exception during import");
					publish((_isSaveAs ? "Save As failed. Error:" : "Import failed. Error:") + e);
				}
				return null;
			}

			// Passes null to getModelAlternatives and treats a null result as zero alternatives.
			private int getModelAlternativeCount(RtsPlugin plugin) {
				List<ModelAlternative> modelAlts = plugin.getModelAlternatives(null);
				if (modelAlts != null) {
					return modelAlts.size();
				}
				return 0;
			}

			// Applies the unit system only when one was read (non-zero), then sets the GMT offset
			// and a matching fixed time zone. For offset -5 the raw offset is -18000000 ms and the
			// ID is GMT-05:00. For offset 10 it is 36000000 ms and GMT+10:00, since a two-digit
			// value is passed as a number and a one-digit value gets a leading zero.
			private void updateUnitAndTimeZone() {
				if (_unitSysId != 0) {
					Project.getCurrentProject().setUnitSystem(_unitSysId);
				}

				Watershed watershed = (Watershed) Project.getCurrentProject();
				watershed.setGmtOffset(_gmtOffset);
				int offset = _gmtOffset;
				Object[] args = new Object[2];
				args[0] = ((offset < 0) ? "-" : "+");
				int tempOffset = Math.abs(offset);
				args[1] = (Integer.toString(tempOffset).length() > 1) ? new Integer(tempOffset) : "0" + tempOffset;
				TimeZone tz = new SimpleTimeZone(offset * 60 * 60 * 1000, MessageFormat.format("GMT{0}{1}:00", args));
				watershed.setTimeZone(tz);
			}

			@Override
			protected void process(List<String> chunks) {
				for (int i = 0; i < chunks.size(); i++) {
					LOGGER.atInfo().log(chunks.get(i));
					_progressText.append(chunks.get(i));
					_progressText.append("\n");
				}
				_progressTable.repaint();
			}

			@Override
			public void done() {
				// Runs on the event thread once the worker finishes or is cancelled; the finally
				// block restores the glass pane even if refreshing the tree or keys fails.
				try {
					updateProjectTree();
					_cmdPanel.getButton(256).setEnabled(true);
					_importButton.setEnabled(true);
					// Clearing the worker lets closeDialog skip cancellation once the run is over.
					_worker = null;

					// The array keeps one slot per configured name, so a name with no registered
					// plugin leaves a null entry at that index.
					RtsPlugin[] plugins = new RtsPlugin[_pluginsToCall.length];
					RtsPlugin plugin;
					for (int i = 0; i < _pluginsToCall.length; i++) {
						plugin = (RtsPlugin) RtsPluginManager.getPlugin(_pluginsToCall[i]);
						if (plugin != null) {
							plugins[i] = plugin;
						}
					}
					new ImportModelAltKeysAction().importModelAltKeysAction(plugins);
				}
				finally {
					if (agp != null && glassPane != null) {
						agp.setCursor(Cursor.getDefaultCursor());
						agp.setActive(false);
						agp.setVisible(false);
						setGlassPane(glassPane);
					}
				}
			}

			// Lists, recursively under the given folder, files with the revision and bak
			// extensions. It deletes those whose names end in .block.revision or
			// .block.revision.bak. Files already gone are ignored, so repeating the passes does
			// not raise errors.
			private void removeBlockRevisionFiles(String destWkspFolder) {
				RMAFilenameFilter filter = new RMAFilenameFilter(new String[] { "revision" });
				filter.setAcceptDirectories(false);
				List<String> revisionFiles = FileManagerImpl.getFileManager().list(destWkspFolder, filter, true);
				RMAFilenameFilter bakfilter = new RMAFilenameFilter(new String[] { "bak" });
				bakfilter.setAcceptDirectories(false);
				List<String> revisionBakFiles = FileManagerImpl.getFileManager().list(destWkspFolder, bakfilter, true);
				removeblockRevisionFiles(revisionFiles, ".block.revision");
				removeblockRevisionFiles(revisionBakFiles, ".block.revision.bak");
				removeblockRevisionFiles(revisionFiles, ".block.revision");
				removeblockRevisionFiles(revisionBakFiles, ".block.revision.bak");
			}

			// Matching is on the end of the full path string; a file that cannot be deleted for a
			// reason other than not existing is logged and reported in the progress text, and the
			// loop continues with the next file.
			private void removeblockRevisionFiles(List<String> revisionFiles, String fileName) {
				LOGGER.atFine().log("removeBlockRevisionFiles:got " + revisionFiles + " looking for " + fileName);
				for (int i = 0; i < revisionFiles.size(); i++) {
					String file = revisionFiles.get(i);
					if (file.endsWith(fileName)) {
						try {
							LOGGER.atFine().log("removeBlockRevisionFiles:removing " + file);
							Files.delete(Paths.get(file));
						}
						catch (NoSuchFileException e) {
							// Ignore this if it is not found.
						}
						catch (IOException ioe) {
							LOGGER.atInfo().withCause(ioe).log("Error deleting .block.revision file " + file);
							publish("Error deleting .block.revision file " + file + " Error:" + ioe);
						}
					}
				}
			}

			// Copies the source workspace's scripts folder into the current workspace, excluding
			// bak files, and reports only a failed copy.
			private void saveScriptFolderAs(RmaFile srcWkspFile) {
				publish("Saving scripts folder...");
				String srcWkspFolder = srcWkspFile.getParent();
				String srcScriptsFolder = RMAIO.concatPath(srcWkspFolder, "scripts");
				String destWkspFolder = Project.getCurrentProject().getWorkspacePath();
				String destScriptsFolder = RMAIO.concatPath(destWkspFolder, "scripts");
				RMAFilenameFilter excludeFilter = new RMAFilenameFilter("bak", "backup files");
				boolean rv = FileManagerImpl.getFileManager().copyDirectory(srcScriptsFolder, destScriptsFolder, excludeFilter, null);
				if (!rv) {
					publish("Failed to save scripts folder");
				}
			}

			// Copies the source cavi folder into the current workspace, skipping frcst, bak and
			// wtrshed files. It rereads the model alternative keys and loads each copied frun file
			// as a forecast run and each copied xml file as a grid set. It then replays the source
			// workspace file into the project and, when requested, clears the shared watershed
			// options.
			private void saveCaviFolderAs(RmaFile srcWkspFile) {
				publish("Saving cavi folder...");

				String srcWkspFolder = srcWkspFile.getParent();
				String srcCaviFolder = RMAIO.concatPath(srcWkspFolder, "cavi");
				String destWkspFolder = Project.getCurrentProject().getWorkspacePath();
				String destCaviFolder = RMAIO.concatPath(destWkspFolder, "cavi");
				RMAFilenameFilter excludeFilter1 = new RMAFilenameFilter("frcst", "forecast files");
				RMAFilenameFilter excludeFilter2 = new RMAFilenameFilter("bak", "backup files");
				RMAFilenameFilter excludeFilter3 = new RMAFilenameFilter("wtrshed", "forecast watershed file");

				RMAFilenameFilterSet excludeFilterSet = new RMAFilenameFilterSet("save as exclude filters");
				excludeFilterSet.addFilter(excludeFilter1);
				excludeFilterSet.addFilter(excludeFilter2);
				excludeFilterSet.addFilter(excludeFilter3);

				boolean rv = FileManagerImpl.getFileManager().copyDirectory(srcCaviFolder, destCaviFolder, excludeFilterSet, null);
				if (!rv) {
					publish("Failed to save cavi folder");
				}

				Watershed proj = (Watershed) Project.getCurrentProject();
				ModelAltKeyMgr keyMgr = proj.getKeyManager(true);
				keyMgr.readData();

				// load the copied forecast runs into the watershed
				RMAFilenameFilter fRunFilter = new RMAFilenameFilter("frun", "forecast files");
				List<String> fRunFiles = FileManagerImpl.getFileManager().list(destCaviFolder, fRunFilter);
				if (fRunFiles != null) {
					for (int i = 0; i < fRunFiles.size(); i++) {
						RmaFile file = FileManagerImpl.getFileManager().getFile(fRunFiles.get(i));
						ForecastRun run = new ForecastRun();
						run.setProject(proj);
						run.setFile(file);
						// Only runs whose data reads successfully are added; they are marked
						// unmodified because they came straight from the copied files.
						if (run.readData()) {
							proj.addManager(run);
							run.setModified(false);
						}
					}
				}

				// load the copied gridded data sets into the watershed
				RMAFilenameFilter griddedDataSetFilter = new RMAFilenameFilter("xml", "gridded data set files");
				List<String> gDataFiles = FileManagerImpl.getFileManager().list(destCaviFolder, griddedDataSetFilter);
				if (gDataFiles != null) {
					for (int i = 0; i < gDataFiles.size(); i++) {
						RmaFile file = FileManagerImpl.getFileManager().getFile(gDataFiles.get(i));
						GridSet gset = new GridSet();
						gset.setProject(proj);
						gset.setFile(file);
						if (gset.readData()) {
							proj.addManager(gset);
						}
					}
					// The data visualization tab is refreshed only when the xml listing returns a
					// list, after all grid sets are added.
					RTS.getRtsFrame().getDataVisTab().loadGridSetInfo(proj);
				}

				publish("Parsing source watershed file...");
				BufferedReader reader = srcWkspFile.getBufferedReader();
				if (reader != null) {
					String line;
					try {
						while ((line = reader.readLine()) != null) {
							// The reader is passed along so the project can consume any following
							// lines that belong to the same entry; false is passed as the third
							// argument.
							proj.parseProjectFileLine(line, reader, false);
						}
					}
					catch (IOException ioe) {
						publish("Error reading watershed file " + srcWkspFile.getAbsolutePath() + " Error:" + ioe);
					}
					finally {
						try {
							reader.close();
						}
						catch (IOException e) {
						}
					}
				}
				if (_shouldClearTeamingInfo) {
					proj.setSharedWatershedOptions(null, false);
				}
			}

			/**
			 * Imports the TimeSeries.icons file.
			 * 
			 * @return true if the import was successful.
			 */
			protected boolean importTimeSeriesIcons(String wkspFolder) {
				// The row is found by its localized label, not by a fixed index, so it still
				// matches after setIsSaveAs rebuilds the table.
				int row = getTSIconsRow();
				_progressTable.setValueAt(IMPORT_IN_PROCESS, row, 0);
				if (_isSaveAs) {
					publish("Saving TimeSeries Icons As...");
				}
				else {
					publish("Importing TimeSeries Icons...");
				}
				// The source is shared/TimeSeries.icons beside the workspace file, and the target
				// is the file of the first IconLocationSet manager in the current project.
				String tspath = RMAIO.concatPath(wkspFolder, "shared");
				String srcTspath = RMAIO.concatPath(tspath, "TimeSeries.icons");
				List<ManagerProxy> iconProxyList = Project.getCurrentProject().getManagerProxyListForType("hec.iconlocationset.model.IconLocationSet");
				if (iconProxyList == null) {
					_progressTable.setValueAt(IMPORT_ERROR, row, 0);
					publish("No TimeSeries Icon Manager found in " + Project.getCurrentProject().getName());
					if (_isSaveAs) {
						publish("Saving TimeSeries Icons As failed.");
					}
					else {
						publish("Importing TimeSeries Icons failed.");
					}
					return false;
				}
				ManagerProxy proxy = iconProxyList.get(0);

				RmaFile srcFile = FileManagerImpl.getFileManager().getFile(srcTspath);
				RmaFile destFile = proxy.getFile();
				TimeSeriesImporter importer = new TimeSeriesImporter(srcFile, destFile);

				try {
					if (importer.importTimeSeries()) {
						_progressTable.setValueAt(IMPORT_SUCCESS, row, 0);
						if (_isSaveAs) {
							publish("Saving TimeSeries Icons As complete.");
						}
						else {
							publish("Importing TimeSeries Icons complete.");
						}
						return true;
					}
				}
				catch (ImportException e) {
					publish(e.getMessage());
				}
				// Reached when the importer returns false or throws an ImportException; both cases
				// mark the row as failed.
				_progressTable.setValueAt(IMPORT_ERROR, row, 0);
				if (_isSaveAs) {
					publish("Saving TimeSeries Icons As failed.");
				}
				else {
					publish("Importing TimeSeries Icons failed.");
				}
				return false;
			}

			private int getTSIconsRow() {
				return getTableRow(ImporterI18n.getI18n("ImportDialog.Component.TimeSeries").getText());
			}

			private int getMapsRow() {
				return getTableRow(ImporterI18n.getI18n("ImportDialog.Component.Maps").getText());
			}

			// Searches from the last row upward and returns the first row whose column 1 equals
			// the label, or -1 when none matches.
			private int getTableRow(String value) {
				int rowCnt = _progressTable.getRowCount();
				for (int r = rowCnt - 1; r >= 0; r--) {
					if (value.equals(_progressTable.getValueAt(r, 1))) {
						return r;
					}
				}
				return -1;
			}

			/**
			 * Adds the maps found in the maps folder, other than the existing
			 * ones, to the watershed.
			 * 
			 * @param existingMapsList
			 *            - maps that are not added again.
			 * @param mapFilter
			 *            - filter selecting the map files.
			 * @param mapsDir
			 *            - folder holding the maps.
			 */
			protected void updateMaps(List<File> existingMapsList, FilenameFilter mapFilter, File mapsDir) {
				int row = getMapsRow();
				_progressTable.setValueAt(IMPORT_IN_PROCESS, row, 0);
				publish("");
				publish("Updating Maps...");
				// listFiles returns null when the maps folder is missing or cannot be read, which
				// is reported as no new maps; in either case the row ends marked as success.
				File[] mapsAfterImport = mapsDir.listFiles(mapFilter);
				if (mapsAfterImport != null) {
					List<File> mapsAfterImportList = Arrays.asList(mapsAfterImport);
					mapsAfterImportList.removeAll(existingMapsList);
					File[] mapsToAdd = new File[mapsAfterImportList.size()];
					publish("Adding " + mapsToAdd.length + " Maps to watershed");
					mapsAfterImportList.toArray(mapsToAdd);
					SelectedMapsList sml = new SelectedMapsList(mapsToAdd, false);
					Browser.getBrowserFrame().addMaps(sml);
				}
				else {
					publish("No new maps found");
				}
				_progressTable.setValueAt(IMPORT_SUCCESS, row, 0);
				publish("Done updating maps.");
			}

			/**
			 * Refreshes the plugin nodes under the model container node of the
			 * Browser's project tree.
			 */
			protected void updateProjectTree() {
				// The tree work is posted to the event thread. For the first model container node,
				// each plugin child is refreshed and selected in turn, and the content tree is
				// updated each time, so the last child ends up selected.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ProjectTree tree = Browser.getBrowserFrame().getProjectTree();

						List<MutableTreeNode> modelContainerNodes = tree.getNodesOfType(ModelContainerNode.class);
						if (modelContainerNodes != null && modelContainerNodes.size() > 0) {
							MutableTreeNode mcNode = modelContainerNodes.get(0);
							int cnt = mcNode.getChildCount();
							for (int i = 0; i < cnt; i++) {
								TreeNode pluginNode = mcNode.getChildAt(i);
								tree.nodeStructureChanged((MutableTreeNode) pluginNode);
								tree.setSelectedNode(pluginNode);
								tree.updateContentTree();
							}
						}
					}
				});
			}

		}; // end of swingworker
		_worker.execute();
	}

	/**
	 * Gets the workspace name in the workspace file. It will be whatever was the name of the workspace when it was archived.
	 * 
	 * @param srcWkspFile
	 *            - source workspace file.
	 * @return workspace name.
	 */
	protected String getOriginalProjectName(RmaFile srcWkspFile) {
		// Scans lines until the first one whose text before "=" is ProjectName and returns the
		// text after it; returns null if no such line exists or reading fails.
		String line;
		BufferedReader reader = srcWkspFile.getBufferedReader();
		try {
			while ((line = reader.readLine()) != null) {
				String type = RMAIO.getType(line, "=");
				if ("ProjectName".equals(type)) {
					return RMAIO.getParam(line, "=");
				}
			}
		}
		catch (IOException e) {
			System.out.println("getOriginalProjectName:exception reading file " + srcWkspFile.getAbsolutePath() + " error:" + e);
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException ioe) {
				}
			}
		}
		return null;
	}

	/**
	 * Gives the user a chance to cancel an import.
	 * 
	 * @return true if the user confirms the import, false otherwise.
	 */
	private boolean confirmImport() {
		// The prompt uses YES_NO_OPTION; the yes choice has the same value as OK_OPTION, so yes
		// confirms and no or closing the prompt cancels.
		if (_confirmImport) {
			String msg = ImporterI18n.getI18n("ImportDialog.Msg.ConfirmImport").getText();
			String title = ImporterI18n.getI18n("ImportDialog.Msg.ConfirmImport.Title").getText();

			int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			return opt == JOptionPane.OK_OPTION;
		}

		return true;
	}

	/**
	 * Reads the unit system and GMT offset from the watershed file, skipping over the map definitions.
	 * 
	 * @param wkspPath
	 *            - the whole watershed path, including the watershed file.
	 * @return the list of maps; map definitions are skipped, so it is empty.
	 */
	protected List<File> getWatershedMaps(String wkspPath) {
		// Relative map paths in the file are resolved against this folder.
		String wkspFolder = RMAIO.getDirectoryFromPath(wkspPath);
		RmaFile wkspFile = FileManagerImpl.getFileManager().getFile(wkspPath);
		BufferedReader reader = wkspFile.getBufferedReader();

		String line;

		List<File> mapFiles = new ArrayList<File>();

		// A file that cannot be opened gives an empty list, and the unit and offset fields keep
		// their previous values.
		if (reader == null) {
			return new ArrayList<File>(0);
		}
		try {
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Matching is by substring on the trimmed line; readMap consumes everything
				// through MapEnd, so keys inside a map block are never read as UnitSystemID or
				// GmtOffset.
				if (line.indexOf("MapBegin") > -1) {
					readMap(reader, wkspFolder);
				}
				else if (line.indexOf("UnitSystemID") > -1) {
					String param = RMAIO.getParam(line, "=");
					_unitSysId = RMAIO.parseInt(param);
				}
				else if (line.indexOf("GmtOffset") > -1) {
					String param = RMAIO.getParam(line, "=");
					_gmtOffset = RMAIO.parseInt(param);
				}
			}
		}
		catch (IOException ioe) {
			LOGGER.atInfo().withCause(ioe).log("getWatershedMaps:error reading " + wkspFile.getAbsolutePath());
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
			}
			catch (IOException ioe) {
			}
		}

		return mapFiles;
	}

	/**
	 * Reads the lines in a map definition. Info in the map object is not needed so it is fine to skip.
	 * 
	 * @param reader
	 *            - BufferedReader to read from. Reading will begin at the line just after the MapBegin line.
	 * @param wkspFolder
	 *            - folder containing the workspace file.
	 * @return null if the map is not visible, else the absolute path to the map file.
	 */
	private String readMap(BufferedReader reader, String wkspFolder) throws IOException {
		// Splits each line at "=" into a type and a parameter, stopping after the line containing
		// MapEnd or at end of file. A Path value is resolved against the workspace folder unless
		// it is already a full path. The path is returned only if a Shown value parses as true,
		// case-insensitively; a map without a Shown line gives null.
		String line;
		String type;
		String param;
		String path = null;
		boolean shown = false;

		while ((line = reader.readLine()) != null) {
			type = RMAIO.getType(line, "=");
			param = RMAIO.getParam(line, "=");
			if (line.indexOf("MapEnd") > -1) {
				break;
			}
			else if ((type.compareTo("Path")) == 0) {
				if (RMAIO.isFullPath(param)) {
					path = param;
				}
				else {
					path = RMAIO.makeAbsolutePath(wkspFolder, param);
				}
			}
			else if (type.compareTo("Shown") == 0) {
				shown = Boolean.valueOf(param);
			}
		}

		if (shown) {
			return path;
		}
		else {
			return null;
		}
	}

	/**
	 * Imports a single plugin, given the path to the old watershed file.
	 * 
	 * @param plugin
	 *            - plugin to import.
	 * @param watershed
	 *            - watershed to import into.
	 * @param srcWatershedFile
	 *            - location of the old watershed file.
	 * @return true if the plugin was imported.
	 */
	private boolean importPlugin(NonInteractiveImportablePlugin plugin, Project watershed, File srcWatershedFile) throws ImportException {
		// _version is set only by setWatershedPath, so without that call it stays null when passed
		// to the plugin.
		return plugin.importWatershed(watershed, srcWatershedFile, _version);
	}

	/**
	 * Builds the rows first, then registers the four status icons under the same keys the worker
	 * writes into column 0.
	 */
	protected void fillForm() {
		fillTable();
		Icon icon = RmaImage.getImageIcon("Images/comp16x16.gif");
		_iconMap.put(ImportCwms2xDialog.IMPORT_IN_PROCESS, icon);
		icon = RmaImage.getImageIcon("Images/error16x16.gif");
		_iconMap.put(ImportCwms2xDialog.IMPORT_ERROR, icon);
		icon = RmaImage.getImageIcon("Images/greenArrow.gif");
		_iconMap.put(ImportCwms2xDialog.IMPORT_SUCCESS, icon);
		icon = RmaImage.getImageIcon("Images/wait16x16.gif");
		_iconMap.put(ImportCwms2xDialog.IMPORT_WAITING, icon);
	}

	private void fillTable() {
		// Existing rows are removed first, so calling this again after the plugin list changes
		// leaves exactly one row per plugin plus the two trailing rows.
		_progressTable.deleteCells();
		for (int i = 0; i < _pluginsToCall.length; i++) {
			Vector<Object> row = new Vector<Object>(2);
			// Column 0 starts as an empty string, which has no icon, until importAction marks
			// every row as waiting.
			row.add("");
			row.add(_pluginsToCall[i]);
			_progressTable.appendRow(row);
		}

		// The time series and maps rows always come after the plugin rows; the worker finds them
		// by label through getTableRow.
		Vector<Object> row = new Vector<Object>(2);
		row.add("");
		row.add(ImporterI18n.getI18n("ImportDialog.Component.TimeSeries").getText());
		_progressTable.appendRow(row);
		row = new Vector<Object>(2);
		row.add("");
		row.add(ImporterI18n.getI18n("ImportDialog.Component.Maps").getText());
		_progressTable.appendRow(row);

	}

	public void setShowNextSteps(boolean showNextSteps) {
		_showNextSteps = showNextSteps;
	}

	/**
	 * Renders a status key as a centered icon over the table's colors. Because this table never
	 * allows editing, unselected cells always take the table's disabled background.
	 */
	protected class IconRenderer extends JLabel implements TableCellRenderer {
		private boolean _useSelectionBackground;

		public IconRenderer() {
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		/**
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				if (table.isCellEditable(row, column)) {
					Color c = ((RmaJTable) table).getCellBackground(row, column);
					setBackground(c);
				}
				else {
					setBackground(((RmaJTable) table).getDisabledBackground(row, column));
				}
				setForeground(table.getForeground());
			}
			setIcon(getIconFor(value));

			return this;
		}

		/**
		 * Gets the Icon that matches the input <code>value</code>, one of
		 * the in process, error, success or waiting icons.
		 * 
		 * @param value
		 *            - import state of the row.
		 * @return the matching icon, or null if there is none.
		 */
		protected Icon getIconFor(Object value) {
			// An unknown or empty value returns null, which clears the icon.
			Icon icon = _iconMap.get(value);
			return icon;
		}
	}

	/**
	 * Switches the dialog to save-as mode: title and progress label change, the file field becomes
	 * read-only and the plugin list becomes PLUGINS_TO_SAVEAS. The GMT offset is taken from the
	 * current project when it is a Watershed, and the table is rebuilt, so this must be called
	 * before an import starts.
	 */
	public void setIsSaveAs(boolean isSaveAs, boolean shouldClearTeamingInfo) {
		_isSaveAs = isSaveAs;
		_title = ImporterI18n.getI18n("ImportDialog.Title.SaveAs").getText();
		setTitle(_title);
		_progressLabel.setText(ImporterI18n.getI18n("ImportDialog.Label.SaveAsProgress").getText());
		_watershedFileFld.setEditable(false);
		_pluginsToCall = PLUGINS_TO_SAVEAS;
		_shouldClearTeamingInfo = shouldClearTeamingInfo;
		Project prj = Project.getCurrentProject();
		if (prj instanceof Watershed) {
			_gmtOffset = ((Watershed) Project.getCurrentProject()).getGmtOffset();
		}
		fillTable();
	}
}
