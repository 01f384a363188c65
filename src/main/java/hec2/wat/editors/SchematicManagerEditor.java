/*
 * Shows a dialog for editing the schematic managers of the current project. A selector lists every
 * manager except one named Study, and one panel shows the selected manager's stream alignment
 * name, a checklist of project maps and a table of measures. The measure rows come from the Study
 * condition held by the first condition manager, and each row is checked when the manager's own
 * condition already holds that project. Saving checks the chosen measures against the alignment,
 * adds and removes projects on the manager's condition, copies the description and checked maps,
 * and marks the manager modified. The outer field holds the manager being edited; fillPanel sets
 * it and the other panel methods read it.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.model.StreamAlignmentContainer;
import com.rma.swing.CheckBoxList;
import com.rma.swing.CheckableItem;
import com.rma.util.I18n;

import hec.gui.AbstractEditorPanel;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.Condition;
import hec.watershed.model.Project;

import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatProject;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ConditionManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * An editor for Schematic Manager
 * @see hec2.wat.model.SchematicManager
 *
 */
public class SchematicManagerEditor extends SelectorPanelEditor {
    /**
     * Manager currently shown in the panel; set or cleared by fillPanel, and read by the measure,
     * map and save code, which expects fillPanel to have run first.
     */
    private SchematicManager _smgr;

    /**
     * Builds the panel, fills the selector, then selects the given manager. The saved window size
     * and location are applied after centring, so a stored placement wins over the centred one;
     * setVisible(false) stores it again under the same title key.
     */
    public SchematicManagerEditor(BrowserFrame browserFrame, SchematicManager namedType) {
        super(browserFrame, false);
        createControls();
        fillSelectionList();
        getSelectorPanel().setSelectedItem(namedType);

        pack();
        setLocationRelativeTo(getParent());
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, getTitle());
        setVisible(true);
    }

    /**
     * Starts from an empty selection, then loads the project's schematic managers and drops the
     * first whose name equals Study ignoring case, so that manager is not offered in the selector.
     * Only one match is removed, because the loop stops at it. The current project is cast to the
     * WAT project type, so it must be one.
     */
    protected void fillSelectionList() {
        setSelectionList(new ArrayList<NamedType>(0)); 

        List objs = ((WatProject) Browser.getBrowserFrame().getCurrentProject()).getManagerListForType(SchematicManager.class);
        System.out.println("fillSelectionList:have " + objs.size() + " schematics");
        for (int i=0; i<objs.size(); ++i) {
            if ("Study".equalsIgnoreCase(((SchematicManager)objs.get(i)).getName())) {
                objs.remove(i);
                break;
            }
        }
        setSelectionList(objs);
    }

    /**
     * Adds a single editor panel, so the one SchematicManagerPanel handles every selection.
     */
    protected void createControls() {
        setTitle(WatI18n.getI18n("SchematicMgrEditor.Title").getText());
        addPanel(new SchematicManagerPanel());
    }

	/**
	 * Stores window size and location whenever the dialog is hidden, pairing with the restore in
	 * the constructor.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible) {
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, getTitle());
		}
	}

    /**
     * Editing panel for one manager; its controls are built once in buildControls and refilled for
     * each selection in fillPanel.
     */
    private class SchematicManagerPanel extends AbstractEditorPanel {

        private RmaJTable _measuresTable;
        private CheckBoxList _mapsList;
        private RmaJTextField _streamAlignFld;
        private JButton _selectAllBtn;

        public SchematicManagerPanel() {
            super(new GridBagLayout());
            buildControls();
            addListeners();
        }

        /**
         * Grid rows: 0 holds the read-only alignment name, 1 the map checklist, 2 and 3 the
         * measures label and Select All button in column 0, beside the measures table, which spans
         * both rows in column 1. Only the maps list and the table have vertical weight, so they
         * take the extra height.
         */
        protected void buildControls() {
            GridBagConstraints c;
            JLabel label = WatI18n.getI18n("SchematicMgrEditor.StreamAlignLabel").createJLabel();
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 0.0D;
            c.weighty = 0.0D;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            c.insets = RmaInsets.INSETS5505;
            add(label, c);
            _streamAlignFld = new RmaJTextField();
            _streamAlignFld.setEditable(false); // user can not edit
            c.gridx = 1;
            c.gridy = 0;
            c.weightx = 1.0D;
            c.weighty = 0.0D;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = RmaInsets.INSETS5505;
            add(_streamAlignFld, c);

            label = WatI18n.getI18n("AltEditor.MapsLabel").createJLabel();
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 1;
            c.weighty = 0.0D;
            c.weightx = 0.0D;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            c.insets = RmaInsets.INSETS5505;
            add(label, c);
            // Preferred viewport height is fixed at 75 pixels so the checklist starts short and
            // scrolls; the width still comes from the list.
            _mapsList = new CheckBoxList() {

				@Override
				public Dimension getPreferredScrollableViewportSize() {
					Dimension d = super.getPreferredScrollableViewportSize();
					d.height = 75;
					return d;
				}
                
            };
            label.setLabelFor(_mapsList);
            c.gridx = 1;
            c.gridy = 1;
            c.weighty = 1.0D;
            c.weightx = 1.0D;
            c.fill = GridBagConstraints.BOTH;
            JScrollPane allAlternatives = new JScrollPane(_mapsList);
            add(allAlternatives, c);

            label = WatI18n.getI18n("SchematicMgrEditor.MeasuresLabel").createJLabel();
            c.gridx = 0;
            c.gridy = 2;
            c.gridwidth = 1;
            c.weightx = 0.0D;
            c.weighty = 0.0D;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            c.insets = RmaInsets.INSETS5505;
            add(label, c);

            _selectAllBtn = BrowserI18n.getI18n("BrowserFrame.SelectAllMenu").createJButton();
            _selectAllBtn.setIcon(null);


            c.gridx = 0;
            c.gridy = 3;
            c.gridwidth = 1;
            c.weightx = 0.0D;
            c.weighty = 0.0D;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            c.insets = RmaInsets.INSETS5505;
            add(_selectAllBtn, c);

            // Column order matters: column 0 holds the Boolean check and column 1 the Project
            // object itself, which the tooltip, the checked-item readers and savePanel cast back
            // to Project.
            String[] headers = {"Selected", "Measure", "Type", "Stream"};
            // Viewport height is held at 100 pixels; further rows scroll.
            _measuresTable = new RmaJTable(this, headers) {
				@Override
				public Dimension getPreferredScrollableViewportSize() {
					Dimension d = super.getPreferredScrollableViewportSize();
					d.height = 100;
					return d;
				}
                /**
                 * Tool tip for the measure row under the cursor
                 * @param event
                 * @return the description of the object at the cursor position
                 */
                @Override
                public String getToolTipText(MouseEvent event)
                {
                    Point pt = event.getPoint();
                    // rowAtPoint gives -1 when the pointer is below the last row, and that case
                    // shows no tooltip.
                    int row = _measuresTable.rowAtPoint(pt);
                    if (row == -1)
                        return null;
                    Project prj = (Project) getValueAt(row, 1);
                    if (prj != null) {
                        return RMAIO.toHtmlString(prj.getDescription());
                    }
                    return null;
                }

                // make only the selected column editable
                @Override
                public boolean isCellEditable(int row, int col) {
                    return (col == 0);
                }

            };
            // Column 0 gets a check box editor, matching isCellEditable, which allows edits in
            // that column alone.
            _measuresTable.setCheckBoxCellEditor(0);
            _measuresTable.setToolTipText(""); //Register to get events from the tool tip manager.
            label.setLabelFor(_measuresTable);
            c.gridx = 1;
            c.gridy = 2;
            c.weightx = 1.0D;
            c.weighty = 1.0D;
            c.gridheight = 2;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.BOTH;
            c.insets = RmaInsets.INSETS5505;

            add(_measuresTable.getScrollPane(), c);
        }

        /**
         * Select All only checks rows and never unchecks them; the manager changes only when
         * savePanel runs.
         */
        public void addListeners() {
            _selectAllBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    selectAllTableRows();
                }
            });
        }

        /** Select all of the measure rows in the table */
        protected void selectAllTableRows() {
            int rowCnt = _measuresTable.getRowCount();

            for (int r = 0; r < rowCnt; ++r) {
                _measuresTable.setValueAt(Boolean.TRUE, r, 0);
            }
			// Marks the panel dirty so savePanel does not return early on its isModified check.
			setModified(true);
        }

        @Override
        public String getTabname() {
            return "";
        }

        /**
         * Refreshes the controls from a schematic manager; any other type only clears the current
         * manager and leaves the controls as they were. The alignment text is set before
         * fillMeasuresList because getStreamName falls back to that text. Modified is reset last
         * so the refill itself does not count as an edit.
         */
        @Override
        public void fillPanel(NamedType dobj) {
            if (dobj instanceof SchematicManager) {
                // The alignment field is cleared when the manager has no alignment.
                _smgr = (SchematicManager) dobj;
                StreamAlignmentIfc alignment = _smgr.getAlignment();
                if (alignment != null) {
                    _streamAlignFld.setText(alignment.getName());
                } else {
                    _streamAlignFld.setText("");
                }
                fillMeasuresList();
                setModified(false);
            } else {
                _smgr = null;
            }
        }

        /** 
         * Format a list of all possible ST Measures and indicate which measures 
         * have been selected for this Schematic Manager
         */
        protected void fillMeasuresList() {
            // Rows are cleared first, so each early return below leaves the table empty; those
            // returns also skip the maps refresh, leaving the checklist with its previous model.
            _measuresTable.deleteCells();
            if (_smgr == null) {
                return;
            }

            // get the list of projects currently used by the schematic manager
            List selectedProjects = _smgr.getCondition().getProjects();

            // get the cm stored on the current project
            List conditionManagerList = ((WatProject) _smgr.getProject()).getManagerListForType(ConditionManager.class);
            if (conditionManagerList.size() == 0) {
                return;
            }
            // Only the first condition manager is consulted, and the full measure list comes from
            // its condition named Study; without either, the table stays empty.
            ConditionManager cm = (ConditionManager) conditionManagerList.get(0);
            // get the study condition, which holds all of the projects
            Condition studyCondition = (Condition) cm.getObject("Study");
            if (studyCondition == null) {
                return;
            }
            List allProjects = studyCondition.getProjects();
            List projs = new ArrayList(allProjects.size());
            // Each Study project becomes one row, checked when the manager's condition list
            // contains it; for example, a Study with projects A, B and C and a manager condition
            // holding only B yields rows unchecked, checked, unchecked.
            for (int i = 0; i < allProjects.size(); ++i) {
                Vector row = new Vector(3);
                Project proj = (Project) allProjects.get(i);
                String streamName = getStreamName(proj);
                row.add(Boolean.valueOf(selectedProjects.contains(proj)));
                row.add(proj);
                row.add(proj.getLabelName());
                row.add(streamName);
                _measuresTable.appendRow(row);
            }
            // The maps checklist is rebuilt only after the measure rows, from getMapsList.
            RmaListModel mapsModel = new RmaListModel(true, getMapsList());
            _mapsList.setModel(mapsModel);
        }

        /**
         * Picks the text for the Stream column: the project's own stream name when not null;
         * otherwise its stream index looked up as a reach in the alignment named by the project
         * or, failing that, by the alignment field. Returns N/A when no alignment name, container
         * or reach is found, and an empty string for a null project.
         */
        private String getStreamName(Project proj) {
            if (proj == null) {
                return "";
            }
            // if the project has a stream name, use it.
            String streamName = proj.getStreamName();
            if (streamName == null) { // no, then we have a stream index
                // get stream align name first from proj then from schematic manager 
                String streamAlignname = proj.getStreamAlignmentName();
                if(streamAlignname == null) {
                	streamAlignname = _streamAlignFld.getText();
                }
                
                // Empty field text counts as no alignment, the same as null, and falls through to
                // N/A.
                if ((streamAlignname != null) && streamAlignname.length() > 0) {
                    // get the alignment file and find the stream from the index
                    StreamAlignmentContainer alignment = (StreamAlignmentContainer) Browser.getBrowserFrame().getCurrentProject().getManager(streamAlignname, StreamAlignmentContainer.class);
                    if (alignment != null) {
                        StreamElement element = alignment.findReach(proj.getStreamIndex());
                        if (element != null) {
                            return element.getName();
                        }
                    }
                }
                return "N/A";
            } else {
                return streamName;
            }
        }

        /**
         * Returns true at once when nothing changed. Otherwise the checked measures must pass
         * validateCheckedItems; a No answer there returns false before the condition is touched.
         */
        @Override
        public boolean savePanel(NamedType dobj) {
            if (!isModified()) {
                return true;
            }

            Condition c = _smgr.getCondition();
            List<Project> items = getCheckedItems();
            if(!validateCheckedItems(items)) {
                return false;
            }
            // Adds only checked projects the condition lacks, and removes only unchecked ones it
            // holds, so saving twice with the same checks makes no further changes.
            for (int i = 0; i < items.size(); ++i) {
                Project proj = items.get(i);
                if (!c.hasProject(proj)) {
                    c.addProject(proj, "");
                }
            }
            items = getUnCheckedItems();
            for (int i = 0; i < items.size(); ++i) {
                Project proj = items.get(i);
                if (c.hasProject(proj)) {
                    c.removeProject(proj);
                }
            }
            // save the description back into the condition
            String desc = getSelectorPanel().getDescription();
            // equals is called on the condition's current description, so that description must
            // not be null.
            if (!c.getDescription().equals(desc)) {
                c.setDescription(desc);
            }

            // The checked maps replace the manager's map list, and the manager is flagged modified
            // even when only the measures changed.
            List maps = _mapsList.getCheckedItems();
            _smgr.setMapsList(maps);
            _smgr.setModified(true);
            setModified(false);
            return true;
        }

        /**
         * Checks only projects with a non-empty stream name, looking that name up as a reach in
         * the alignment named in the read-only field; with no alignment name or no such container
         * it returns true without asking. Each unmatched project yields one line formatted from
         * its name and stream name, and every line is followed by <br>, so two misses give
         * line1<br>line2<br> inside the warning. Only a Yes answer returns true.
         */
        private boolean validateCheckedItems(List<Project> items) {
            String streamAlignname = _streamAlignFld.getText();
            if ((streamAlignname != null) && streamAlignname.length() > 0) {
                // get the alignment file and find the stream from the index
                StreamAlignmentContainer alignment = (StreamAlignmentContainer) Browser.getBrowserFrame().getCurrentProject().getManager(streamAlignname, StreamAlignmentContainer.class);
                if (alignment == null) {
                    return true;  // have nothing to verify against
                }
                List<String> invalidProjects = new ArrayList<String>();
                Object[] args = new Object[2];
                I18n i18n = WatI18n.getI18n("SchematicMgrEditor.InvalidProjLine");
                for (int i = 0; i < items.size(); ++i) {
                    Project proj = items.get(i);
                    String streamName = proj.getStreamName();
                    if (streamName == null || streamName.length() == 0) {
                        continue;
                    }
                    StreamElement element = alignment.findReach(streamName);
                    if (element == null) { // could not find this stream for the alt
                        // collect the measures whose streams are not in the alignment
                        args[0] = proj.getName();
                        args[1] = streamName;
                        invalidProjects.add(i18n.format(args));
                    }
                }
                if (invalidProjects.size() > 0) {
                    StringBuffer buf = new StringBuffer();
                    for (int i=0; i < invalidProjects.size(); ++i) {
                        buf.append(invalidProjects.get(i));
                        buf.append("<br>");
                    }

                    String msg = WatI18n.getI18n("SchematicMgrEditor.Msg.InvalidProj").format(buf.toString());
                    // Line breaks are stripped from the formatted message, leaving the <br> tags
                    // as the only breaks.
                    msg = RMAIO.removeChar(msg, '\n');
                    msg = RMAIO.removeChar(msg, '\r');
                    String title = WatI18n.getI18n("SchematicMgrEditor.Msg.InvalidProj.Title").getText();
                    int opt = JOptionPane.showConfirmDialog(this,
                                        msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                     if(opt != JOptionPane.YES_OPTION) {
                         return false;
                     }
                }
            }
            return true;
        }

        /**
         * Return the list of unchecked items in the table
         *
         * @return the list of unchecked items
         */
        private List<Project> getUnCheckedItems() {
            int rowCnt = _measuresTable.getRowCount();
            List<Project> projects = new ArrayList<Project>();
            for (int i = 0; i < rowCnt; ++i) {
                // The cell is read through toString and parseBoolean, so a Boolean or a text value
                // of true in any case counts as checked; getCheckedItems uses the same test
                // inverted, so every row lands in exactly one of the two lists.
                if (!Boolean.parseBoolean(_measuresTable.getValueAt(i, 0).toString())) {
                    projects.add((Project) _measuresTable.getValueAt(i, 1));
                }
            }
            return projects;
        }

        /**
         * Return the checked items in the table
         *
         * @return the selected items in the list
         */
        private List<Project> getCheckedItems() {
            // Walks the rows in table order, so the returned projects keep the table's order.
            int rowCnt = _measuresTable.getRowCount();
            List<Project> projects = new ArrayList<Project>();
            for (int i = 0; i < rowCnt; ++i) {
                if (Boolean.parseBoolean(_measuresTable.getValueAt(i, 0).toString())) {
                    projects.add((Project) _measuresTable.getValueAt(i, 1));
                }
            }
            return projects;
        }

        /**
         * Wraps every map of the manager's project in a checkable item, selected when the
         * manager's map list contains that map; a manager with no project gets an empty list,
         * which leaves the checklist empty.
         */
        protected List getMapsList() {
            com.rma.model.Project proj = _smgr.getProject();
            if (proj == null) {
                return new ArrayList(0);
            }
            List maps = proj.getMaps();
            List mapsCopy = new ArrayList(maps.size());
            List selectedMaps = _smgr.getMapsList();

            for (int i = 0; i < maps.size(); ++i) {
                Object map = maps.get(i);
                CheckableItem item = new CheckableItem(map);
                item.setSelected(selectedMaps.contains(map));
                mapsCopy.add(item);
            }
            return mapsCopy;
        }
    } // SchematicManagerPanel
}
