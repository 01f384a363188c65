/*
 * A modal dialog that imports a 2.x (.wksp) or 3.x (.wtrshd) workspace into the current project.
 * importAction picks the plugin list by file extension, rebuilds the status table with one row per
 * plugin plus a maps row, then starts a SwingWorker. The worker reads the workspace for its shown
 * map files and unit and GMT values, then has each plugin import the watershed, writing status
 * strings and model alternative counts into the table. It then adds map files that are new in the
 * project's maps folder and saves the project. Status strings are turned into icons through
 * _iconMap by IconRenderer, and done refreshes the project tree and enables the buttons again.
 */
package hec2.wat.plugin.cwmsImporter;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;
import com.rma.ui.ProjectTree;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.lang.ImportException;

import hec2.model.CaviVersion;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.ModelContainerNode;

import java.awt.Color;
import java.awt.Component;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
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
import rma.util.RMAIO;

/**
 * Dialog for importing CWMS 2.x and 3.x watersheds.
 */
public class ImportCwmsDialog extends RmaJDialog {
	/**
	 * A list of plugins that will be imported from a 2.x watershed.
	 */
	public static final String[] PLUGINS_TO_IMPORT_2 = 
		ImporterI18n.getI18n("ImportDialog.Import2Plugins").getStringArray();

	/**
	 * A list of plugins that will be imported from a 3.x watershed.
	 */
	public static final String[] PLUGINS_TO_IMPORT_3 = 
		ImporterI18n.getI18n("ImportDialog.Import3Plugins").getStringArray();

	/**
	 * These status strings are both the values written into column 0 of the progress table and the
	 * keys of _iconMap, so each one must get an icon in fillForm.
	 */
	private static final String IMPORT_IN_PROCESS = "inProcess";
	private static final String IMPORT_ERROR = "error";
	private static final String IMPORT_SUCCESS = "success";
	private static final String IMPORT_WAITING = "waiting";
	
	protected static final int TS_ICON_ROW = 4;
	/**
	 * Row index of the maps status, used by updateMaps to mark that row in progress and then
	 * successful.
	 */
	protected static final int MAPS_ROW = 4;
	
	/**
	 * Logic/business class.
	 */
	private CwmsImporter _importer;
	
	/**
	 * Title of the dialog
	 */
	private String _title;
	
	/**
	 * File chooser field
	 */
	private RmaFileChooserField _watershedFileFld;
	
	/**
	 * Command button panel
	 */
	private ButtonCmdPanel _cmdPanel;
	
	/**
	 * Progress text window
	 */
	private RmaJTextArea _progressText;
	
	/**
	 * Worker to import watershed data
	 */
	private SwingWorker<Void, String> _worker;
	
	/**
	 * Import button on the selector panel
	 */
	private JButton _importButton;
	
	/**
	 * Table to hold import status.
	 */
	private RmaJTable _progressTable;

	
	/**
	 * A map of icons for the table
	 */
	private Map<Object, Icon> _iconMap = new HashMap<Object, Icon>();

	
	/**
	 * Flag to confirm import with the user in a pop up dlg
	 */
	private boolean _confirmImport = true;
	
	/**
	 * The unit system id from the wksp file
	 */
	private int _unitSysId = 0;

	/**
	 * The GMT offset from the wksp file
	 */
	private int _gmtOffset = 0;

	/**
	 * Constructor
	 * @param parent the parent frame.
	 * @param cwms2xImporter the business logic handler.
	 */
	public ImportCwmsDialog(Frame parent, CwmsImporter cwms2xImporter) {
		// The dialog is modal, so setWatershedPath must be called before it is shown. Controls are
		// built before listeners are attached, because addListeners uses the fields that
		// buildControls creates. setSize after pack replaces the packed size with a fixed 500 by
		// 500.
		super(parent, true);
		_importer = cwms2xImporter;
		buildControls();
		addListeners();
		pack();
		setSize(500, 500);
		setLocationRelativeTo(getParent());
	}




	/**
	 * Build controls and layout
	 */
	private void buildControls() {
		getContentPane().setLayout(new GridBagLayout());
		
		_title = ImporterI18n.getI18n("ImportDialog.Title").getText();
		setTitle(_title);
		
		// watershed file input...
		JLabel label = ImporterI18n.getI18n("ImportDialog.Label.Watershed").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_watershedFileFld = new RmaFileChooserField();
		_watershedFileFld.setChooserTitle(ImporterI18n.getI18n("ImportDialog.Chooser.Title").getText());
		_watershedFileFld.setChooserApproveButtonText(ImporterI18n.getI18n("ImportDialog.Chooser.Button.OK").getText());
		List filters = new ArrayList();
		RMAFilenameFilter filter = new RMAFilenameFilter("wksp", "2.x Workspace Files");
		filters.add(filter);
		filter = new RMAFilenameFilter("wtrshd", "3.x Workspace Files");
		filters.add(filter);
		// With the accept-all filter turned off, only the two workspace extensions can be picked.
		_watershedFileFld.setAcceptAllFileFilterUsed(false);
		// filter holds the last filter created, so the 3.x .wtrshd filter is the one selected
		// first.
		_watershedFileFld.setSelectedFilter(filter);
		_watershedFileFld.setFilters(filters);
		label.setLabelFor(_watershedFileFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_watershedFileFld, gbc);

		
		// separator
		JSeparator sep = new JSeparator();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(sep, gbc);

		
		// progress text
		label = ImporterI18n.getI18n("ImportDialog.Label.Progress").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_progressText = new RmaJTextArea();
		_progressText.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_progressText), gbc);

		
		String[] headers = new String[] {
				ImporterI18n.getI18n("ImportDialog.Header.Success").getText(),
				ImporterI18n.getI18n("ImportDialog.Header.Component").getText(),
				ImporterI18n.getI18n("ImportDialog.Header.ModelAltsImported").getText()
				};

		// Cells are read-only, so IconRenderer always takes its non-editable background branch for
		// unselected cells.
		_progressTable = new RmaJTable(this, headers) {
				@Override
				public boolean isCellEditable(int row, int col) { return false; }
				
				@Override
				public Dimension getPreferredScrollableViewportSize() {
					Dimension d = super.getPreferredScrollableViewportSize();
					// The viewport asks for six rows of height, for example 6 × 16 = 96 pixels
					// when the row height is 16.
					d.height = getRowHeight() * 6; // six rows
					return d;
				}
			};
			_progressTable.setColumnWidths(new int[]{125,169,189});
			_progressTable.setHorizontalAlignment(0, JLabel.LEFT);
			// Column 0 holds status strings and is drawn as icons; the other columns keep the
			// default rendering.
			setIconCellEditor(_progressTable, 0);
			
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(_progressTable.getScrollPane(), gbc);

			
			// command button panel
			_importButton = ImporterI18n.getI18n("ImportDialog.Button.Import").createJButton();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			

			// The same id is checked in the command panel listener and passed to getButton to
			// disable and enable this button around an import.
			_cmdPanel = new ButtonCmdPanel(256);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5555;
			getContentPane().add(_cmdPanel, gbc);
	}
	
	/**
	 * Sets the column renderer to an icon renderer
	 * @param idTable the table to update
	 * @param col the column index
	 */
	private void setIconCellEditor(RmaJTable idTable, int col) {
		TableColumnModel tcm = idTable.getColumnModel();
		if(col > tcm.getColumnCount()) {
			return;
		}
		
		TableColumn tc = idTable.getColumnModel().getColumn(col);

		if(tc == null) {
			return;
		}
		
		JLabel label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);

		TableCellRenderer dcr = createIconRenderer();
		tc.setCellRenderer(dcr);
	}
	
	/**
	 * When a table needs an icon cell, this is the renderer to use
	 */
	private TableCellRenderer createIconRenderer() {
		return new IconRenderer();
	}
	
	
	/**
	 * Adds listeners to the appropriate components
	 */
	private void addListeners() {
		_importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importAction();
			}
		});
					
		// Picking a file in the chooser starts an import at once, after the confirmation prompt if
		// one is enabled.
		_watershedFileFld.addFileSelectedListener(new FileSelectedListener() {
			public void fileSelected(FileSelectedEvent event) {
				importAction();
			}}
		);
		
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

			public void buttonCmdActionPerformed(ActionEvent e) {
				switch(e.getID()) {
					case 256:
						if(_worker != null) {
							// cancel(false) does not interrupt the worker. The plugin loop only
							// checks isCancelled after each plugin finishes, and the dialog is
							// hidden without waiting for it.
							_worker.cancel(false);
						}
						setVisible(false);
						break;
				}
			}
		});
	}
	
	
	/**
	 * Sets the watershed path and starts the import, without confirmation,
	 * once the dialog is opened.
	 * @param watershedPath the path of the watershed to import
	 */
	public void setWatershedPath(String watershedPath) {
		// A null path leaves the dialog interactive. Otherwise confirmation is turned off and the
		// import runs when the window is first opened.
		if(watershedPath != null) {
			_watershedFileFld.setText(watershedPath);
			_confirmImport = false; // no confirm dialog!
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					importAction();
				}
			});
		}
	}
	

	/**
	 *  Does the import work operation...
	 */
	protected void importAction() {
		final String wkspFile = _watershedFileFld.getPath();
		
		RmaFile file = FileManagerImpl.getFileManager().getFile(wkspFile);
		// A path that does not exist ends the action quietly, with no message and no change to the
		// table.
		if(!file.exists()) {
			return;
		}
		
		if(!confirmImport()) {
			return;
		}

		// Both buttons stay disabled until done runs, so a second import cannot start while the
		// worker is running.
		_cmdPanel.getButton(256).setEnabled(false);
		_importButton.setEnabled(false);

		int rowCnt = _progressTable.getRowCount();
		for(int r=0; r<rowCnt; r++) {
			_progressTable.setValueAt(IMPORT_WAITING, r, 0);
		}
	
		final String[] pluginsToImport;
		final CaviVersion version;
		
		// Only a name ending in "wksp" is treated as 2.x; any other existing file is imported with
		// the 3.x plugin list and version.
		if(wkspFile.endsWith("wksp")) {
			pluginsToImport = PLUGINS_TO_IMPORT_2;
			version = CaviVersion.Cavi2x;
		} else {
			pluginsToImport = PLUGINS_TO_IMPORT_3;
			version = CaviVersion.Cavi3x;
		}
		// fillForm rebuilds the rows in the same order as pluginsToImport, so table row i is the
		// status row for pluginsToImport[i].
		fillForm(pluginsToImport);
		
		_worker = new SwingWorker<Void, String>() {
			int _progress;
			@Override
			public Void doInBackground() {
				publish(new String[]{"Starting import of " + wkspFile});
	
				publish(new String[]{"Getting list of existing maps..."});
				_progress = 0;
				List<File> existingMaps = null;
				// Read before any plugin runs, so the list holds the maps the workspace already
				// showed. updateMaps excludes these from the maps it adds.
				existingMaps = getWatershedMaps(wkspFile);
				
				List<FileFilter> mapFileFilters =
					Browser.getBrowserFrame().getMapFileFilters();
				
				String mapsPath = RMAIO.concatPath(Project.getCurrentProject().
					getProjectDirectory(), "maps");
				
				RmaFile mapsDir = FileManagerImpl.getFileManager().getFile(mapsPath);
				FilenameFilter mapFilter = null;
				
				// Only the first map file filter from the browser is used. If there is none,
				// mapFilter stays null and listFiles returns every entry in the maps folder.
				if(mapFileFilters != null && mapFileFilters.size() > 0) {
					mapFilter = (FilenameFilter)mapFileFilters.get(0);
				}
				
				Project watershed = Project.getCurrentProject();
				
				publish(new String[]{"Attempting to import " + Arrays.toString(pluginsToImport)});
				int preModelAltCnt = 0;
				int postModelAltCnt = 0;
				for(int i=0; i<pluginsToImport.length; i++) {
					SimpleWatPlugin plugin = 
						WatPluginManager.getPlugin(pluginsToImport[i]);
					
					// A name with no registered plugin is skipped with no message, and its row
					// keeps its empty status.
					if(plugin != null) {
						if(plugin instanceof NonInteractiveImportablePlugin) {
							_progressTable.setValueAt(IMPORT_IN_PROCESS,
								i, 0);
							_progress++;
							publish(new String[]{""});
							publish(new String[]{"Importing " + plugin.getName() + "\n"});
							try {
								if(plugin instanceof WatPlugin) {
									// Counts are taken before and after the import, and their
									// difference goes into column 2. For example, 3 alternatives
									// before and 5 after shows 2.
									preModelAltCnt = getModelAlternativeCount((WatPlugin)plugin);
								}
								if(!importPlugin(
								     (NonInteractiveImportablePlugin)plugin,
									  watershed, file, version)) {
									publish(new String[]{
										"Failed to import " + plugin.getName() + "\n"});
									_progressTable.setValueAt(IMPORT_ERROR, i, 0);
								} else {
									if(plugin instanceof WatPlugin) {
										postModelAltCnt = getModelAlternativeCount((WatPlugin)plugin);
									}
									_progressTable.setValueAt(IMPORT_SUCCESS, i, 0);
									int newCnt = postModelAltCnt - preModelAltCnt;
									_progressTable.setValueAt(newCnt, i, 2);
									publish(new String[]{plugin.getName() + " import complete"});
								}
							} catch(ImportException e) {
								publish(new String[]{
									"Failed to import " + plugin.getName() +"\n"});
								publish(new String[]{e.getMessage()});
							} catch(Exception ee) {
								publish(new String[]{"Error importing " + 
									plugin.getName() + " Error:" + ee});
							}
						} else {
							publish(new String[]{"Skipping import of " + 
								plugin.getName()});
						}

						if(isCancelled()) {
							publish(new String[]{"Import canceled by user"});
							break;
						}
					}
				}

				RMAIO.getDirectoryFromPath(wkspFile);
				_progress++;
				
				_progress++;

				// Maps, unit values and the save still run after a cancel or after plugin
				// failures.
				updateMaps(existingMaps, mapFilter, mapsDir);
				updateUnitAndTimeZone();
				
				publish(new String[]{"Saving watershed..."});
				watershed.saveProject();
				publish(new String[]{"Import Complete."});
				
				_progress++;
				return null;
			}
			
			private int getModelAlternativeCount(WatPlugin plugin) {
				// A null list from the plugin counts as zero alternatives.
				List<ModelAlternative> modelAlts =
					plugin.getModelAlternatives(null);
				if(modelAlts != null) {
					return modelAlts.size();
				} 
				return 0;
			}
			


			private void updateUnitAndTimeZone() {
				
			}

			@Override
		    protected void process(List<String> chunks) {
				// chunks may batch several publish calls. Each one is printed to standard output
				// and appended as its own line.
				for(int i=0; i<chunks.size(); i++) {
					System.out.println(chunks.get(i));
					_progressText.append(chunks.get(i));
					_progressText.append("\n");
				}
				// Repaints so status values set by doInBackground show up with their icons.
				_progressTable.repaint();
			}
			
			@Override
			public void done() {
				// Runs on the event thread after doInBackground ends or the worker is cancelled.
				// Clearing _worker means a later Close click has nothing to cancel.
				updateProjectTree();
				_cmdPanel.getButton(256).setEnabled(true);
				_importButton.setEnabled(true);
				_worker = null;
			}

			protected void updateMaps(List<File> existingMapsList,
					FilenameFilter mapFilter, File mapsDir) {
				_progressTable.setValueAt(IMPORT_IN_PROCESS, MAPS_ROW, 0);
				
				publish(new String[]{""});
				publish(new String[]{"Updating Maps..."});
				
				// listFiles returns null when the folder does not exist or cannot be read, which
				// leads to the "No new maps found" branch.
				File[] mapsAfterImport = mapsDir.listFiles(mapFilter);
				if(mapsAfterImport != null) {
					// Copied into a resizable list so removeAll can drop the existing maps.
					List<File> mapsAfterImportList = new ArrayList<File>(Arrays.asList(mapsAfterImport));
					mapsAfterImportList.removeAll(existingMapsList);
					
					File[] mapsToAdd = new File[mapsAfterImportList.size()];
					
					publish(new String[]{"Adding " + mapsToAdd.length + " Maps to watershed"});
					
					mapsAfterImportList.toArray(mapsToAdd);
					final SelectedMapsList sml = new SelectedMapsList(mapsToAdd, false);
					
					// addMaps is posted to the event thread because this method runs on the worker
					// thread.
					SwingUtilities.invokeLater(() -> Browser.getBrowserFrame().addMaps(sml));
				} else {
					publish(new String[]{"No new maps found"});
				}

				// The maps row is marked successful in both branches, even when no maps were
				// added.
				_progressTable.setValueAt(IMPORT_SUCCESS, MAPS_ROW, 0);
				publish(new String[]{"Done updating maps."});

			}
			

			/**
			 * After making updates, the project tree needs to be refreshed.
			 */
			protected void updateProjectTree() {
				// The first ModelContainerNode is used. Each of its children is refreshed and
				// selected in turn, so the last child ends up selected.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
						List<MutableTreeNode> modelContainerNodes =
							tree.getNodesOfType(ModelContainerNode.class);
						if(modelContainerNodes != null &&
								modelContainerNodes.size() > 0) {
							MutableTreeNode mcNode = modelContainerNodes.get(0);
							int cnt = mcNode.getChildCount();
							for(int i=0; i<cnt; i++) {
								TreeNode pluginNode = mcNode.getChildAt(i);
								tree.nodeStructureChanged((MutableTreeNode)pluginNode);
								tree.setSelectedNode(pluginNode);
								tree.updateContentTree();
							}
						}
					}
				});
			}
		};
		
		_worker.execute();
	}

	/**
	 * Confirms import operation with the user
	 * @return if the import should continue.
	 */
	private boolean confirmImport() {
		// When setWatershedPath turned confirmation off, this always returns true. Closing the
		// prompt without answering gives CLOSED_OPTION, which counts as no.
		if(_confirmImport) {
			String msg = ImporterI18n.getI18n("ImportDialog.Msg.ConfirmImport").getText();
			String title = ImporterI18n.getI18n("ImportDialog.Msg.ConfirmImport.Title").getText();
			int opt = JOptionPane.showConfirmDialog(ImportCwmsDialog.this,
				msg, title, JOptionPane.YES_NO_OPTION);
			return opt == JOptionPane.YES_OPTION;
		}
		return true;
	}

	/**
	 * Reads the workspace file for its maps, unit system and GMT offset.
	 * @param wkspPath The path to the workspace file.
	 * @return List of collected map files.
	 */
	protected List<File> getWatershedMaps(String wkspPath) {
		String wkspFolder = RMAIO.getDirectoryFromPath(wkspPath);
		RmaFile wkspFile = FileManagerImpl.getFileManager().getFile(wkspPath);
		// Besides collecting map files, this scan sets _unitSysId and _gmtOffset as a side effect.
		// A later matching line overwrites an earlier value.
		BufferedReader reader = wkspFile.getBufferedReader();
		List<File> mapFiles = new ArrayList<File>();
		
		if(reader == null) {
			// An unreadable workspace gives an empty list, so updateMaps treats every map in the
			// maps folder as new.
			return new ArrayList<File>(0);
		}

		try {
			String line;
			while( (line = reader.readLine()) != null) {
				line = line.trim();
				// Matches are substring tests on the trimmed line. readMap reads ahead through the
				// block's closing MapEnd, so this loop picks up after the block.
				if(line.indexOf("MapBegin") > -1) {
					// Only shown maps return a path; those are collected into mapFiles.
					String mapPath = readMap(reader, wkspFolder);
					if(mapPath != null) {
						mapFiles.add(new File(mapPath));
					}
				}
				else if(line.indexOf("UnitSystemID") > -1 ) {
					String param =  RMAIO.getParam(line,"=");
					_unitSysId = RMAIO.parseInt(param);
				}
				else if(line.indexOf("GmtOffset") > -1 ) {
					String param =  RMAIO.getParam(line,"=");
					_gmtOffset = RMAIO.parseInt(param);
				}
			}
		}catch(IOException ioe) {
			// On a read error the maps collected so far are still returned, and the reader is
			// closed in finally.
			System.out.println("getWatershedMaps:error reading " + wkspFile.getAbsolutePath()
					+ " Error:" + ioe);
		} finally {
			if(reader != null) {
				try { reader.close(); }
				catch(IOException ioe) {}
			}
		}
		return mapFiles;
	}

	/**
	 * read in single map file list
	 * @param reader reader 
	 * @param wkspFolder The folder of the workspace file
	 * @return The file path of the map or null if it's not visible
	 * @throws IOException
	 */
	private String readMap(BufferedReader reader, String wkspFolder) throws IOException {
		String line;	
		String path = null;
		String param;
		String type;
		boolean shown = false;

		// Reads key=value lines until a MapEnd line or the end of the stream. A later Path or
		// Shown line overwrites an earlier one.
		while((line = reader.readLine()) != null) {
			type = RMAIO.getType(line,"=");
			param = RMAIO.getParam(line,"=");

			if(line.indexOf("MapEnd") > -1) {
				break;
			}
			else if(type.compareTo("Path") == 0) {
				if(RMAIO.isFullPath(param)==true) {
					path = param;
				} else {
					// A relative Path is resolved against the workspace folder, so the result can
					// be compared with the absolute map paths listed in updateMaps.
					path = RMAIO.makeAbsolutePath(wkspFolder, param);
				}
			}
			else if(type.compareTo("Shown") == 0) {
				// Boolean.valueOf gives true only for "true", ignoring case. A block with no Shown
				// line, or any other value, returns null.
				shown = Boolean.valueOf(param).booleanValue();
			}
		}
		// Only import shown maps...
		return shown ? path : null;
	}
	
	/**
	 * Imports the plugin.
	 * @param plugin The plugin to use to import 
	 * @param watershed The watershed to import into.
	 * @param wkspFile The RmaFile original CWMS watershed to import
	 * @param version The version of the watershed to import
	 * @return if the import was successful.
	 */
	private boolean importPlugin(NonInteractiveImportablePlugin plugin,
			Project watershed,
			File wkspFile, CaviVersion version) throws ImportException {
		
		// Plugin exceptions propagate to the worker, which reports them in the progress text.
		return plugin.importWatershed(watershed, wkspFile, version);
	}
	
	/**
	 * Fill the progress window with the list of plugins and their status
	 * @param pluginsToImport A list of plugins that could be imported
	 */
	protected void fillForm(String[] pluginsToImport) {
		// Clearing first means the table ends with exactly pluginsToImport.length + 1 rows, with
		// the maps row last.
		_progressTable.deleteCells();
		for(int i=0; i<pluginsToImport.length; i++) {
			Vector<Object> row = new Vector<Object>(2);
			// An empty status has no entry in _iconMap, so the cell shows no icon until the worker
			// sets a status.
			row.add("");
			row.add(pluginsToImport[i]);
			_progressTable.appendRow(row);
		}
		
		// Add maps row.
		Vector<Object> row = new Vector<Object>(2);
		row.add("");
		row.add(ImporterI18n.getI18n("ImportDialog.Component.Maps").getText());
		_progressTable.appendRow(row);
		
		// The icons are stored again on each fill, and put replaces the earlier entries under the
		// same keys.
		Icon icon = RmaImage.getImageIcon("Images/comp16x16.gif");
		_iconMap.put(IMPORT_IN_PROCESS, icon);
		icon = RmaImage.getImageIcon("Images/error16x16.gif");
		_iconMap.put(IMPORT_ERROR, icon);
		icon = RmaImage.getImageIcon("Images/greenArrow.gif");
		_iconMap.put(IMPORT_SUCCESS, icon);
		icon = RmaImage.getImageIcon("Images/wait16x16.gif");
		_iconMap.put(IMPORT_WAITING, icon);

	}

	/**
	 * Cell renderer to show individual icons in a cell that 
	 * get edited along with other cells in the row.
	 */
	protected class IconRenderer extends JLabel
	                  implements TableCellRenderer  {
		private boolean _useSelectionBackground;
		
		public IconRenderer() {
			setOpaque(true);
			setHorizontalAlignment(JLabel.CENTER);
		}
		
		/**
		 * Set proper background colors before returning the component that has been configured
		 */
		public Component getTableCellRendererComponent(JTable table, 
		        Object value, boolean isSelected, boolean hasFocus, 
		        int row, int column) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {	
				// The progress table's cells are never editable, so unselected cells take the
				// disabled background. The casts need the table to be an RmaJTable.
				if(table.isCellEditable(row,column)) {
					Color c = (Color)((RmaJTable)table).getCellBackground(row,column);
					setBackground( c );
				} else {
					setBackground(((RmaJTable)table).getDisabledBackground(row,column));
				}
				setForeground(table.getForeground());
			}
			setIcon(getIconFor(value));
			return this;
		}
		
		/**
		 * Return appropriate icon for cell
		 * @param value Object value of cell
		 */
		protected Icon getIconFor(Object value) {
			// Values with no icon, such as the empty initial status, give null, which leaves the
			// cell without an icon.
			Icon icon = _iconMap.get(value);
			return icon;
		}
		
	}
}
