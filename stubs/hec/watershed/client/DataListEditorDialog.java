/*
 * Stand-in helper (no library class of this name): the dialog the watershed list editor
 * stand-ins (conditions, projects, impact areas) share. It lists the objects of the data lists
 * it is given; a picked object's name and description are edited; where objects may be made
 * (conditions), New and Delete add and remove them. OK writes the edits into the lists, which
 * are marked modified and so saved with the watershed.
 */
package hec.watershed.client;

import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;

/**
 * Edits stay in the dialog until OK. When the selection changes, or New or OK is pressed, the
 * shown object's typed name and description go into _edits; a blank name or a non-editable dialog
 * keeps nothing. New objects wait in _added and removed ones in _deleted, and fillForm clears all
 * three. On OK, apply removes the deleted objects, writes the changed names and descriptions, adds
 * the new objects to the first list, and marks each list it changed as modified. New uses the
 * first list, so it does nothing when no list is set.
 */
class DataListEditorDialog extends javax.swing.JDialog {
    private final java.util.List<CommonDataList> _lists = new java.util.ArrayList<>();
    private final javax.swing.DefaultListModel<DataObject> _model = new javax.swing.DefaultListModel<>();
    private final javax.swing.JList<DataObject> _list = new javax.swing.JList<>(_model);
    private final javax.swing.JTextField _name = new javax.swing.JTextField(20);
    private final javax.swing.JTextField _description = new javax.swing.JTextField(20);
    private final java.util.Map<DataObject, String[]> _edits = new java.util.LinkedHashMap<>();
    private final java.util.List<DataObject> _added = new java.util.ArrayList<>();
    private final java.util.List<DataObject> _deleted = new java.util.ArrayList<>();
    private DataObject _shown;
    private boolean _editable = true;

    DataListEditorDialog(java.awt.Frame owner, boolean modal, String title, boolean canAdd) {
        super(owner, title, modal);
        _list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> l, Object v, int i, boolean s, boolean f) {
                return super.getListCellRendererComponent(l, v == null ? "" : nameOf((DataObject) v), i, s, f);
            }
        });
        _list.addListSelectionListener(e -> show(_list.getSelectedValue()));
        javax.swing.JPanel fields = new javax.swing.JPanel(new java.awt.GridLayout(2, 2, 4, 4));
        fields.add(new javax.swing.JLabel("Name:"));
        fields.add(_name);
        fields.add(new javax.swing.JLabel("Description:"));
        fields.add(_description);
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        if (canAdd) {
            buttons.add(button("New", () -> {
                keep();
                CommonDataList cdl = _lists.isEmpty() ? null : _lists.get(0);
                DataObject o = cdl == null ? null : cdl.newDataObject(unique("New"), "");
                if (o != null) {
                    _added.add(o);
                    _model.addElement(o);
                    _list.setSelectedValue(o, true);
                }
            }));
            buttons.add(button("Delete", () -> {
                DataObject o = _list.getSelectedValue();
                if (o != null) {
                    _shown = null;
                    _model.removeElement(o);
                    if (!_added.remove(o)) _deleted.add(o);
                }
            }));
        }
        buttons.add(button("OK", () -> {
            keep();
            apply();
            setVisible(false);
        }));
        buttons.add(button("Cancel", () -> setVisible(false)));
        getContentPane().add(new javax.swing.JScrollPane(_list), java.awt.BorderLayout.CENTER);
        javax.swing.JPanel south = new javax.swing.JPanel(new java.awt.BorderLayout());
        south.add(fields, java.awt.BorderLayout.CENTER);
        south.add(buttons, java.awt.BorderLayout.SOUTH);
        getContentPane().add(south, java.awt.BorderLayout.SOUTH);
        setSize(420, 360);
    }

    private javax.swing.JButton button(String text, Runnable r) {
        javax.swing.JButton b = new javax.swing.JButton(text);
        b.addActionListener(e -> r.run());
        return b;
    }

    void setLists(java.util.List<? extends CommonDataList> lists) {
        _lists.clear();
        for (CommonDataList l : lists) if (l != null) _lists.add(l);
    }

    public void setEditable(boolean editable) {
        _editable = editable;
        _name.setEditable(editable);
        _description.setEditable(editable);
    }

    /** Lists the objects the data lists hold now; edits not applied are dropped. */
    public void fillForm() {
        _edits.clear();
        _added.clear();
        _deleted.clear();
        _shown = null;
        _model.clear();
        for (CommonDataList l : _lists) {
            DataStruct[] objs = l.getObjectArray();
            for (int i = 0; objs != null && i < objs.length; i++) {
                if (objs[i] instanceof DataObject) _model.addElement((DataObject) objs[i]);
            }
        }
        _name.setText("");
        _description.setText("");
        if (!_model.isEmpty()) _list.setSelectedIndex(0);
    }

    public void setLocationRelativeTo(Object relativeTo) {
        super.setLocationRelativeTo(relativeTo instanceof java.awt.Component ? (java.awt.Component) relativeTo : null);
    }

    private String nameOf(DataObject o) {
        String[] e = _edits.get(o);
        return e != null ? e[0] : o.getName();
    }

    private String unique(String base) {
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < _model.size(); i++) names.add(nameOf(_model.get(i)));
        String n = base;
        for (int i = 2; names.contains(n); i++) n = base + " " + i;
        return n;
    }

    private void show(DataObject o) {
        keep();
        _shown = o;
        String[] e = o == null ? null : _edits.get(o);
        _name.setText(o == null ? "" : e != null ? e[0] : o.getName());
        _description.setText(o == null ? "" : e != null ? e[1] : o.getDescription());
    }

    private void keep() {
        if (_shown != null && _editable && !_name.getText().trim().isEmpty()) {
            _edits.put(_shown, new String[] {_name.getText().trim(), _description.getText()});
            _list.repaint();
        }
    }

    private void apply() {
        java.util.Set<CommonDataList> changed = new java.util.LinkedHashSet<>();
        for (DataObject o : _deleted) {
            if (o.getDataList() != null && o.getDataList().removeObject(o.getId())) changed.add(o.getDataList());
        }
        for (java.util.Map.Entry<DataObject, String[]> e : _edits.entrySet()) {
            DataObject o = e.getKey();
            if (_added.contains(o) || _deleted.contains(o)) continue;
            if (!e.getValue()[0].equals(o.getName()) || !String.valueOf(e.getValue()[1]).equals(String.valueOf(o.getDescription()))) {
                o.setName(e.getValue()[0]);
                o.setDescription(e.getValue()[1]);
                o.setModified(true);
                if (o.getDataList() != null) changed.add(o.getDataList());
            }
        }
        CommonDataList first = _lists.isEmpty() ? null : _lists.get(0);
        for (DataObject o : _added) {
            String[] e = _edits.get(o);
            if (e != null) {
                o.setName(e[0]);
                o.setDescription(e[1]);
            }
            if (first != null && first.addNewObject(o)) changed.add(first);
        }
        for (CommonDataList l : changed) l.setModified(true);
    }
}
