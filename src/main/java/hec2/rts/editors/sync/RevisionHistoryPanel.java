/*
 * Shows the revision history of a block as a two-level tree table. fillPanel builds one folder row
 * for each non-null server path and, under it, one revision row for each record in that folder's
 * .block.revision.dss catalog, read as text through the DSS manager given to setDssManager. Each
 * revision row takes its number, author, date and type from parts of the record's DSS pathname,
 * and its description and file list from the record text, which CommentContainer splits. Selecting
 * a row copies those values into the read-only details fields. When exactly two revision rows
 * under the same folder are selected, the changes button is enabled; its action asks
 * RevisionUtilities for the files that changed between the two revision numbers and lists them in
 * a dialog.
 */
package hec2.rts.editors.sync;

import com.rma.io.DssFileManager;

import hec.gui.AbstractEditorPanel;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.TextContainer;
import hec.lang.NamedType;

import hec2.rts.client.RtsI18n;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * RevisionHistoryPanel - common panel component for viewing the revisions
 * of a block
 *
 */
public class RevisionHistoryPanel extends AbstractEditorPanel {

	/**
	 * Column indexes used by the node getValueAt switch, the details panel and the changes action.
	 * Column 0 is the tree column: it holds the folder name, and revision rows leave it empty.
	 */
	private final static int REVNUM_COL = 1;
	private final static int AUTHOR_COL = 2;
	private final static int DATE_COL = 3;
	private final static int TYPE_COL = 4;
	private final static int DESC_COL = 5;

	/**
	 * Holds folder rows and revision rows; fillPanel gives it a new model on each call.
	 */
	private JXTreeTable _revisionTable;

	private RmaJPanel _detailsPanel;
	private ButtonCmdPanel _cmdPanel;
	private RmaJTextField _numberFld;
	private RmaJTextField _authorFld;

	private RmaJTextField _dateFld;
	private RmaJTextArea _descFld;

	/**
	 * Returned by getTabname.
	 */
	private String _logicalBlockName;

	/**
	 * Null entries are skipped both when folders are built and when a folder is mapped back to its
	 * path, so a folder's index under the root counts only non-null entries.
	 */
	private String[] _serverPaths;
	private DssFileManager _dssManager;
	private RmaJList _filesList;
	private RmaJTextField _typeFld;
	private int _localRevNum;
	private Color _selectedRowColor;

	private JButton _changesBtn;

	/**
	 * Root of the current tree; its children are the FolderNodes in server-path order, and
	 * fileChangesAction uses it to find a folder's index.
	 */
	private TreeTableNode _rootNode;
	private TreeTableModel _tableModel;

	/**
	 * Set by fillPanel before any node is created; both node types read its length for their
	 * column count, so they match the model's count.
	 */
	private String[] _headers;

	/**
	 * Instantiates a new revision history panel.
	 *
	 * @param logicalBlockName the logical block name, used as the tab name
	 * @param paths the folder path to the .block.revisions data
	 */
	public RevisionHistoryPanel(String logicalBlockName, String... paths) {
		// Controls are built before listeners are added, because addListeners attaches to the
		// table and the button that buildControls creates.
		super(new GridBagLayout());
		_logicalBlockName = logicalBlockName;
		_serverPaths = paths;
		buildControls();
		addListeners();

	}

	protected void buildControls() {

		_selectedRowColor = new Color(232, 242, 254);

		// The viewport asks for a height of five rows whatever the number of loaded revisions, and
		// keeps the width from the superclass.
		_revisionTable = new JXTreeTable() {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = this.getRowHeight() * 5;
				return d;
			}
		};

		// Whole rows only and no editing, because the selection is what drives the details panel.
		_revisionTable.setColumnSelectionAllowed(false);
		_revisionTable.setRowSelectionAllowed(true);
		_revisionTable.setEditable(false);
		_revisionTable.setShowHorizontalLines(true);
		_revisionTable.setShowVerticalLines(true);

		// Columns cannot be reordered, so the view column indexes passed to getValueAt with
		// REVNUM_COL stay equal to the model columns.
		_revisionTable.getTableHeader().setReorderingAllowed(false);

		GridBagConstraints gbc = new GridBagConstraints();

		// RELATIVE placement with REMAINDER width puts the scroll pane on a row of its own, full
		// width.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JScrollPane(_revisionTable), gbc);

		// details panel labels
		_detailsPanel = new RmaJPanel(new GridBagLayout());

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// A vertical weight of 2.0 against the table's 1.0 gives the details panel two thirds of
		// any extra height.
		gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_detailsPanel, gbc);

		buildDetailsPanel();

	}

	/**
	 * REMAINDER ends a grid row. Number and author share the first row, date and type the second,
	 * and the description, the files list and the button each take a row of their own.
	 */
	private void buildDetailsPanel() {


		String title = RtsI18n.getI18n("RevisionHistDlg.Title.Details").getText();
		_detailsPanel.setBorder(BorderFactory.createTitledBorder(title));

		JLabel label = RtsI18n.getI18n("RevisionHistDlg.Label.Number").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(label, gbc);

		// Read-only; only revisionTableRowSelected fills it.
		_numberFld = new RmaJTextField();
		_numberFld.setEditable(false);
		label.setLabelFor(_numberFld);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(_numberFld, gbc);

		label = RtsI18n.getI18n("RevisionHistDlg.Label.Author").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(label, gbc);

		_authorFld = new RmaJTextField();
		_authorFld.setEditable(false);
		label.setLabelFor(_authorFld);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(_authorFld, gbc);

		label = RtsI18n.getI18n("RevisionHistDlg.Label.Date").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(label, gbc);

		_dateFld = new RmaJTextField();
		_dateFld.setEditable(false);
		label.setLabelFor(_dateFld);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(_dateFld, gbc);

		label = RtsI18n.getI18n("RevisionHistDlg.Label.Desc").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(label, gbc);

		_typeFld = new RmaJTextField();
		_typeFld.setEditable(false);
		label.setLabelFor(_typeFld);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(_typeFld, gbc);

		label = RtsI18n.getI18n("RevisionHistDlg.Label.Desc").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(label, gbc);

		_descFld = new RmaJTextArea();
		_descFld.setEditable(false);
		label.setLabelFor(_descFld);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// The description and the files list both have a vertical weight of 1.0, so they split the
		// spare height of the details panel.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(new JScrollPane(_descFld), gbc);

		label = RtsI18n.getI18n("RevisionHistDlg.Label.Files").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(label, gbc);

		_filesList = new RmaJList() {
			/**
			 * overriding this method on list to show count of the number of files
			 * associated with this revision
			 */
			public String getToolTipText(MouseEvent e) {
				// Reads the count from the list's current model, which revisionTableRowSelected
				// replaces on every selection. Three entries give "3 Files"; an empty list returns
				// null, so no tooltip shows.
				int cnt = _filesList.getModel().getSize();
				if (cnt == 1) {
					return cnt + " File";
				} else if (cnt > 1) {
					return cnt + " Files";
				} else {
					return null;
				}

			}
		};
		// A non-null tooltip text registers the list with Swing's tooltip manager; without it the
		// getToolTipText override would never be asked.
		_filesList.setToolTipText("");
		label.setLabelFor(_filesList);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(new JScrollPane(_filesList), gbc);

		// revisionTableRowSelected enables and disables it to match the current selection.
		_changesBtn = RtsI18n.getI18n("RevisionHistDlg.Button.Changes").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_detailsPanel.add(_changesBtn, gbc);
	}

	private void addListeners() {
		// A click refreshes the details even when the selection does not change, for example when
		// the already selected row is clicked again.
		_revisionTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				revisionTableRowSelected();
			}
		});

		_revisionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are skipped, so the details update once, when
				// the selection settles.
				if (e.getValueIsAdjusting())
					return;
				revisionTableRowSelected();
			}
		});

		_changesBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fileChangesAction();
			}
		});

	}

	protected void fileChangesAction() {


		// The action works only on a selection of exactly two rows; any other count returns
		// without showing a dialog.
		int[] rows = _revisionTable.getSelectedRows();
		if (rows == null || rows.length != 2) {
			return;
		}

		// first make sure we can get values
		Object firstObj = _revisionTable.getValueAt(rows[0], REVNUM_COL);
		// Values come from the view at REVNUM_COL. Folder rows return "" there, which then fails
		// the integer parse below.
		Object secondObj = _revisionTable.getValueAt(rows[1], REVNUM_COL);
		if (firstObj == null || secondObj == null) {
			return;
		}

		// verify both objects are integers
		int firstIdx = RMAIO.parseInt(firstObj.toString(), -1);
		// The default of -1 marks a revision number that is not an integer, such as the empty text
		// of a folder row.
		int secondIdx = RMAIO.parseInt(secondObj.toString(), -1);
		if (firstIdx == -1 || secondIdx == -1) {
			return;
		}

		// maintain chronology
		if (firstIdx > secondIdx) {
			int t = firstIdx;
			firstIdx = secondIdx;
			secondIdx = t;
		}

		// nodes must have the same parent
		TreePath[] paths = _revisionTable.getTreeSelectionModel().getSelectionPaths();
		TreeTableNode child1 = null;
		TreeTableNode child2 = null;
		if (paths.length >=2) {
			child1 = (TreeTableNode) paths[0].getLastPathComponent();
			child2 = (TreeTableNode) paths[1].getLastPathComponent();
		}

		if (child1 == null || child2 == null) {
			return;
		}

		// Revision numbers can only be compared within one folder, because each folder maps to one
		// server path and its own revision file.
		if (child1.getParent() != child2.getParent()) {
			System.out.println("fileChangesAction:can only get child changes for nodes with same parent");
			return;
		}

		org.jdesktop.swingx.treetable.TreeTableNode parent = child1.getParent();
		if (parent == null) {
			return;
		}

		// The parent's index under the root counts only non-null entries of _serverPaths, because
		// fillPanel skips null paths before it adds a folder. The lookup below skips them too.
		int parentIdx = _rootNode.getIndex(parent);

		_changesBtn.setEnabled(true);

		String file = null;
		// A parent index of -1, from a parent not found under the root, passes this check and then
		// finds no path below.
		if (parentIdx >= _serverPaths.length) {
			return;
		}

		// With server paths {A, null, B} and a parent index of 1, the counter n skips the null and
		// picks B, the path of the second folder fillPanel built.
		for (int i = 0, n = 0; i < _serverPaths.length; i++) {
			if (_serverPaths[i] == null) {
				continue;
			}
			if (n++ == parentIdx) {
				file = _serverPaths[i];
				break;
			}
		}
		if (file == null) {
			return;
		}

		// these are the indexes, get local files in between
		List<String> outOfDateFiles = RevisionUtilities.getListOfOutdatedFiles(file, firstIdx, secondIdx);
		if (outOfDateFiles.size() == 0) {
			String txt = RtsI18n.getI18n("RevisionHistDlg.NoChangesFound").getText();
			outOfDateFiles.add(txt);
		}

		// build revision popup panel

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < outOfDateFiles.size(); i++) {
			sb.append(outOfDateFiles.get(i));
			sb.append("<br>");
		}

		// lay out panel
		JPanel panel = new JPanel(new GridBagLayout());

		JLabel label = RtsI18n.getI18n("RevisionHistDlg.Label.FilesFound").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		// The file names become a list model shown in a scroll pane inside the dialog panel.
		RmaListModel newModel = new RmaListModel(false, outOfDateFiles);
        JList list = new JList(newModel);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(new JScrollPane(list), gbc);

		String title = RtsI18n.getI18n("RevisionHistDlg.Title.FileChanges").getText();

		// A modal plain message dialog, parented to this panel; the call blocks until the user
		// closes it.
		JOptionPane.showMessageDialog(this, panel, title, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Revision table row selected.
	 *
	 * This populates the front end with the selected revision
	 */
	protected void revisionTableRowSelected() {

		// Every field is cleared and the button disabled first, so an empty selection, a folder
		// row or any early return leaves the panel blank.
		_dateFld.setText("");
		_descFld.setText("");
		_authorFld.setText("");
		_numberFld.setText("");
		_typeFld.setText("");
		_filesList.setModel(new RmaListModel());
		_changesBtn.setEnabled(false);

		// getSelectedRow returns the lowest selected index, so with two rows selected the details
		// show the upper row.
		int row = _revisionTable.getSelectedRow();

		if (row ==-1)
			return;

		int modelRow = _revisionTable.convertRowIndexToModel(row);
		TreePath path = _revisionTable.getPathForRow(modelRow);

		if (path == null)
			return;

		Object o = path.getLastPathComponent();
		// Folder rows carry no revision data, so the fields stay cleared.
		if (o instanceof FolderNode) {
			return;
		}

		TreeTableNode node = (TreeTableNode) path.getLastPathComponent();
		// Values come from TreeTableNode.getValueAt; DESC_COL holds a CommentContainer rather than
		// a String.
		String num = (String) node.getValueAt(REVNUM_COL);
		String author = (String) node.getValueAt(AUTHOR_COL);
		String date = (String) node.getValueAt(DATE_COL);
		CommentContainer desc = (CommentContainer) node.getValueAt(DESC_COL);
		String type = (String) node.getValueAt(TYPE_COL);

		_dateFld.setText(date);

		String comments;
		String files;
		// desc is null for a node built without a text record; both strings then fall back to
		// empty.
		if (desc != null) {
			comments = desc.toString();
			files = desc.getFiles();
		} else {
			comments = "";
			files = "";
		}

		if (comments == null)
			comments = "";

		// Trimmed so blank lines around the comment text do not show in the text area.
		comments = comments.trim();

		_descFld.setText(comments);
		_authorFld.setText(author);
		_numberFld.setText(num);
		_typeFld.setText(type);

		// files is null when the comment had no file marker, and the list is then left empty.
		if (files != null){

			List<String> l = new ArrayList<String>();
			// Each line becomes one list entry. StringTokenizer returns no empty tokens, so
			// "\na.dss\nb.dss" gives two entries and blank lines give none.
			StringTokenizer tokenizer = new StringTokenizer(files, "\n");
			while (tokenizer.hasMoreTokens())
				l.add(tokenizer.nextToken());

			RmaListModel newModel = new RmaListModel(false, l);
			_filesList.setModel(newModel);
		} else {
			_filesList.setModel(new RmaListModel(false));
		}

		// The rest decides whether to enable the changes button: exactly two rows, both revision
		// rows, the same parent folder, and integer revision numbers.
		int[] rows = _revisionTable.getSelectedRows();
		if (rows == null || rows.length != 2) {
			return;
		}

		// first make sure we can get values
		Object firstObj = _revisionTable.getValueAt(rows[0], REVNUM_COL);
		Object secondObj = _revisionTable.getValueAt(rows[1], REVNUM_COL);
		if (firstObj == null || secondObj == null) {
			return;
		}
		
		TreePath firstPath = _revisionTable.getPathForRow(rows[0]);
		TreePath secondPath = _revisionTable.getPathForRow(rows[1]);
		
		if (firstPath.getLastPathComponent() instanceof FolderNode
				|| secondPath.getLastPathComponent() instanceof FolderNode) {
			return;
		}
		
		// do not enable if rows have different parents
		TreeTableNode node1 = (TreeTableNode) firstPath.getLastPathComponent();
		TreeTableNode node2 = (TreeTableNode) secondPath.getLastPathComponent();
		// The same-parent rule matches the check in fileChangesAction, so the button is enabled
		// only when that action can resolve a single server path.
		if (node1.getParent() != node2.getParent()) {
			return;
		}

		// verify both objects are integers
		int firstIdx = RMAIO.parseInt(firstObj.toString(), -1);
		int secondIdx = RMAIO.parseInt(secondObj.toString(), -1);
		if (firstIdx == -1 || secondIdx == -1) {
			return;
		}

		_changesBtn.setEnabled(true);

	}

	public void fillPanel() {

		// Comes from setDssManager, and is used for every non-null server path, so it has to be
		// set before this method runs.
		DssFileManager dssMgr = getDssManager();

		// Column 0's header is the literal "Node"; the others are localized, in the order of the
		// column constants.
		_headers = new String[] { "Node", RtsI18n.getI18n("RevisionHistDlg.Header.Number").getText(),
				RtsI18n.getI18n("RevisionHistDlg.Header.Author").getText(),
				RtsI18n.getI18n("RevisionHistDlg.Header.Date").getText(),
				RtsI18n.getI18n("RevisionHistDlg.Header.Type").getText(),
				RtsI18n.getI18n("RevisionHistDlg.Header.Desc").getText() };

		// store in a treetable
		_rootNode = new TreeTableNode();
		// A new root and model on each call, so calling this again rebuilds the tree from scratch.
		_tableModel = new TreeTableModel(_rootNode, _headers);

		for (int i = 0; i < _serverPaths.length; i++) {
			if (_serverPaths[i] == null) {
				continue;
			}

			// one folder node per server path
			String nodeName = RMAIO.getFileFromPath(_serverPaths[i]);
			FolderNode folderNode = new FolderNode(nodeName);
			// The folder is added before the file checks, so a path with a missing or unreadable
			// revision file still shows as an empty folder and keeps folder indexes in line with
			// the non-null server paths.
			_rootNode.add(folderNode);

			String dssFile = RMAIO.concatPath(_serverPaths[i], ".block.revision.dss");

			try {
				if (!dssMgr.doesDSSFileExist(dssFile)) {
					continue;
				}
			} catch (Exception e1) {
				System.out.println("fillPanel: exception checking on file existence " + dssFile + " Error:" + e1);
				continue;
			}

			Vector<CondensedReference> condensedCat;
			try {
				condensedCat = dssMgr.getCondensedCatalog(dssFile);
			} catch (Exception e) {
				System.out.println("fillPanel: exception getting catalog from server " + e);
				continue;
			}

			// each record in the revision file is one revision
			if (condensedCat != null && !condensedCat.isEmpty()) {
				// One identifier is reused, with its DSS path changed for each catalog record.
				DSSIdentifier dssId = new DSSIdentifier(dssFile);
				DSSPathname basicDSSPathname = new DSSPathname();

				// Each catalog entry is read as a text record and becomes one revision node; a
				// failed read skips only that record.
				for (int c = 0; c < condensedCat.size(); c++) {
					CondensedReference ref = condensedCat.get(c);
					String path = ref.getNominalPathname();

					dssId.setDSSPath(path);
					try {
						TextContainer textContainer = dssMgr.readTextData(dssId);
						TreeTableNode node = new TreeTableNode(textContainer);
						folderNode.add(node);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Orders this folder's revisions by their parsed date text.
			folderNode.sortChildren();
		}

		// The model is set only after it is fully built, and expandAll shows every revision
		// without manual expanding.
		_revisionTable.setTreeTableModel(_tableModel);
		_revisionTable.expandAll();

	}

	/**
	 * Gets the dss manager.
	 *
	 * @return the dss manager
	 */
	private DssFileManager getDssManager() {
		return _dssManager;
	}

	/**
	 * Has to be called before fillPanel for any panel that has non-null server paths.
	 */
	public void setDssManager(DssFileManager dssMgr) {
		_dssManager = dssMgr;

	}

	@Override
	public String getTabname() {
		return _logicalBlockName;
	}

	/**
	 * Does nothing; the panel is filled by the no-argument fillPanel instead.
	 */
	@Override
	public void fillPanel(NamedType dobj) {

	}

	/**
	 * Always reports success, since the panel edits nothing.
	 */
	@Override
	public boolean savePanel(NamedType dobj) {
		return true;
	}

	// splits a revision comment into its description and its list of files
	public class CommentContainer {

		/**
		 * Full record text, as given.
		 */
		private String _comment;
		/**
		 * Text before the marker, trimmed, or the whole untrimmed comment when no marker is
		 * present.
		 */
		private String _toString;
		/**
		 * Everything after the first marker, or null when there is none.
		 */
		private String _files;

		/**
		 * Only the first "#@==>" splits the text. For "Fixed gauge\n#@==>\na.dss", toString gives
		 * "Fixed gauge" and getFiles gives "\na.dss".
		 */
		public CommentContainer(String comment) {
			_comment = comment;
			_toString = _comment;
			int idx = _comment.indexOf("#@==>");
			if (idx > -1) {
				_toString = _comment.substring(0, idx).trim();
				_files = _comment.substring(idx + "#@==>".length());

			}
		}

		public String toString() {
			return _toString;
		}

		public String getFiles() {
			return _files;
		}


	}

	/**
	 * Tree table node for a single revision, read from a revision text record.
	 */
	public class TreeTableNode extends AbstractMutableTreeTableNode {

		/**
		 * Null for the root node, which is built with the no-argument constructor.
		 */
		TextContainer _container;
		DSSPathname _pathname = new DSSPathname();
		private String _time;
		private CommentContainer _comments;

		public TreeTableNode() {
			super();
		}

		/**
		 * The record's full DSS pathname supplies the columns: the F part is the revision number,
		 * the C part the author, the D part the date text, and the E part the type.
		 */
		public TreeTableNode(TextContainer container) {
			_container = container;
			if (_container != null) {
				String path = container.fullName;
				_pathname.setPathname(path);
				_comments = new CommentContainer(_container.text);
				String dpart = _pathname.getDPart();
				dpart.chars().filter(num -> num == '$').count();

				// The D part is kept as raw text; FolderNode.sortChildren parses it later.
				_time = dpart;

			}
		}

		/**
		 * An empty or null E part is shown as "UPLOAD". Column 0 is empty so that only folder rows
		 * show a name in the tree column.
		 */
		public Object GetValueAt(int column) {

				 switch (column) {

			        case 0:
			          return "";
					case REVNUM_COL:
						return _pathname.getFPart();
					case AUTHOR_COL:
						return _pathname.getCPart();

					case DATE_COL:
						return _time;
					case TYPE_COL:
						String epart = _pathname.getEPart();
						if (epart == null || epart.isEmpty()) {
							epart = "UPLOAD";
						}
						return epart;
					case DESC_COL:
						return _comments;

					default:
						return null;
				}
		}

		/**
		 * Returns the inherited children list itself, so any change made through it changes the
		 * tree.
		 */
		public List<MutableTreeTableNode> GetChildren() {
			return children;
		}

		/**
		 * String representation of this value.
		 *
		 * @return the fPart
		 */
		@Override
		public String toString() {
			return _pathname.getFPart();
		}

		/**
		 * Reads the outer _headers, which fillPanel sets before it creates any node.
		 */
		public int getColumnCount() {
			return _headers.length;
		}


		/*
		 * @see org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode#getValueAt(int)
		 */
		@Override
		public Object getValueAt(int column) {
			// Delegates to GetValueAt; the table reaches it through TreeTableModel.getValueAt.
			return this.GetValueAt(column);

		}

	}

	/**
	 * One per non-null server path. It shows only its name in column 0, and its children are that
	 * path's revisions.
	 */
	public class FolderNode extends AbstractMutableTreeTableNode {

		String _name;

		public FolderNode(String name) {
			super();
			_name = name;
		}


		
		public void sortChildren() {
			
			List<Long> keys = new ArrayList<Long>();
			
			// Date text is tried first without and then with a time-zone name. Text that matches
			// neither pattern gets the current time as its key.
			SimpleDateFormat fmt = new SimpleDateFormat("ddMMMyyyy, HH:mm");
			SimpleDateFormat fmtWTz = new SimpleDateFormat("ddMMMyyyy, HH:mm zzz");
			
			// fillPanel adds only TreeTableNodes to a folder, so each child gets one key.
			for (int i=0; i < children.size(); i++) {
				Object kidObj = children.get(i);
				if (!(kidObj instanceof  TreeTableNode)) {
					continue;
				}
				
				TreeTableNode node = (TreeTableNode) kidObj;
				// Column 3 is DATE_COL, the raw D part text.
				String time = (String) node.getValueAt(3);
								
				Date dt;
				try {
					dt = fmt.parse(time);
				} catch (ParseException e) {
				try {
					dt = fmtWTz.parse(time);
				} catch (ParseException ee) {
					dt = new Date();
					}		
				}
					
				keys.add(dt.getTime());
			}
			
			// RMASort reorders the children list in place by the date keys; false is passed as its
			// third argument.
			RMASort.quickSort(keys, children, false);		
		}

		/**
		 *
		 * Gets the value at.
		 *
		 * @param column the column
		 * @return the object
		 */
		public Object GetValueAt(int column) {

			// Every column other than 0 returns "", so folder rows show no revision data and fail
			// the integer checks.
			if (column == 0) {
				return _name;
			}
			return "";
		}

		public List<MutableTreeTableNode> getChildren() {
			return children;
		}

		@Override
		public String toString() {

			return _name;

		}

		@Override
		public int getColumnCount() {
			return _headers.length;

		}


		/*
		 * @see org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode#getValueAt(int)
		 */
		@Override
		public Object getValueAt(int column) {
			return this.GetValueAt(column);
		}

	}

	/**
	 * The model for the tree table.
	 * <p>
	 */
	public class TreeTableModel extends AbstractTreeTableModel {

		/** The root node of the tree table model. */
		TreeTableNode _root;

		/** The table column headers. */
		String[] _header;

		/**
		 * Instantiates a new TreeTable model.
		 *
		 * @param root the root node of the model
		 * @param header the table column headers
		 */
		public TreeTableModel(TreeTableNode root, String... header) {
			// The root is passed to the superclass and also kept here, and getRoot returns this
			// copy.
			super(root);
			_root = root;
			_header = header;
		}

		/**
		 * Return the number of columns in the table model.
		 *
		 * @return the number of columns in the table model
		 * @see org.jdesktop.swingx.treetable.TreeTableModel#getColumnCount()
		 */
		@Override
		public int getColumnCount() {
			return _header.length;
		}

		/**
		 * Return the header for the given column index.
		 *
		 * @param column the column index
		 * @return the header for the given column index
		 * @see org.jdesktop.swingx.treetable.TreeTableModel#getColumnName(int)
		 */
		public String getColumnName(int column) {
			return _header[column];
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.jdesktop.swingx.treetable.TreeTableModel#getValueAt(java.lang.Object,
		 * int)
		 */
		@Override
		public Object getValueAt(Object node, int column) {
			// Cast to the common base class, so one model serves both folder and revision nodes.
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode) node;
			 return treenode.getValueAt(column);

		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.jdesktop.swingx.treetable.TreeTableModel#getChild(java.lang.Object,
		 * int)
		 */
		@Override
		public Object getChild(Object node, int index) {
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode) node;
			return treenode.getChildAt(index);

		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * org.jdesktop.swingx.treetable.TreeTableModel#getChildCount(java.lang.Object)
		 */
		@Override
		public int getChildCount(Object parent) {
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode) parent;
			return treenode.getChildCount();

		}

		@Override
		public int getIndexOfChild(Object parent, Object child) {
			// A linear search by identity through the parent's children.
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode) parent;
			for (int i = 0; i < treenode.getChildCount(); i++)
				if (treenode.getChildAt(i) == child)
					return i;
			return 0;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.jdesktop.swingx.treetable.TreeTableModel#isLeaf(java.lang.Object)
		 */
		@Override
		public boolean isLeaf(Object node) {
			// A node with no children is a leaf, so a folder whose revision file was missing shows
			// as a leaf.
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode) node;
			return treenode.getChildCount() <= 0;

		}

		@Override
		public Object getRoot() {
			return _root;
		}

	}

	/**
	 * Sets the local revision number.
	 */
	public void setLocalRevision(int localRev) {
		// Stored in _localRevNum.
		_localRevNum = localRev;

	}




}
