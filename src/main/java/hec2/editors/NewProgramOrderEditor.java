/*
 * Modal dialog for composing a new program order: the user enters a name and description, picks
 * program order items from the project's program order manager through a mover dialog, and sets
 * their sequence with up and down buttons. The constructor builds and shows the dialog, and
 * because it is modal it returns only after the dialog is hidden; the caller then checks
 * isCanceled and, if not canceled, calls getProgramOrder. OK runs isValidForm, then saveForm
 * numbers the list's items, and only then hides the dialog, so getProgramOrder sees items whose
 * index and input number follow the final list order. The list selection decides which spin
 * buttons are enabled.
 */
package hec2.editors;

import com.rma.commands.CommandManager;
import com.rma.swing.RmaFileChooserField;

import hec.gui.MoverDialog;
import hec.gui.NameDescriptionPanel;

import hec2.command.EditListCommand;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.util.Hec2I18n;
import hec2.watershed.model.StudyProject;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class NewProgramOrderEditor extends RmaJDialog
{
    private StudyProject _project;
    private NameDescriptionPanel _nameDescPanel;
    private RmaJList _programList;
    private JButton _spinUpButton, _spinDownButton, _selectButton;
    private ButtonCmdPanel _cmdPanel;
    private RmaFileChooserField _chooserField;
    private CommandManager _cmdManager;
    /**
     * Starts true so that closing the window without pressing either command button reads as a
     * cancel; only a successful OK sets it false.
     */
    private boolean _canceled = true;

    /**
     * Blocks in setVisible(true) until the dialog is hidden, since super is called with modal
     * true; the controls must be built and packed before showing so the packed size fits them.
     */
    public NewProgramOrderEditor(Dialog parent, StudyProject project)
    {
        super(parent, true);
        _project = project;

        buildControls();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        setTitle(Hec2I18n.getI18n("NewProgramOrderEditor.Title").getText());

        _cmdManager = CommandManager.getInstance(this);
        _nameDescPanel = new NameDescriptionPanel(1L);
        // One GridBagConstraints is reused for every component below, in the content pane and in
        // the nested panels, so each step resets only the fields it changes and inherits the rest;
        // reordering these blocks changes the layout.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.weighty = 0.;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_nameDescPanel, gbc);


        // The icon label and file chooser go into row 3 of the name/description panel itself, not
        // into the content pane.
        JLabel label = Hec2I18n.getI18n("NewProgramOrderEditor.IconLabel").createJLabel();
        gbc.gridy = 3;
        gbc.weightx = 0.;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        _nameDescPanel.add(label, gbc);
        _chooserField = new RmaFileChooserField();
        gbc.gridx = 1;
        gbc.weightx = 1.;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        _nameDescPanel.add(_chooserField, gbc);


        // Row 4 of the content pane: a nested panel with the program list spanning two rows, the
        // up and down buttons beside it, and the select button below it at row 6.
        JPanel panel = new JPanel(new GridBagLayout());
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weighty = 1.;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        getContentPane().add(panel, gbc);

        _programList = new RmaJList();
        gbc.gridheight = 2;
        gbc.gridwidth = 1;
        panel.add(new JScrollPane(_programList), gbc);
        _spinUpButton = Hec2I18n.getI18n("Button.SpinUp").createJButton();
        // Both spin buttons start disabled because nothing is selected yet; updateSpinButtons
        // enables them once the list selection changes.
        _spinUpButton.setEnabled(false);
        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.insets = RmaInsets.insets(20,5,0,5);
        panel.add(_spinUpButton, gbc);

        _spinDownButton = Hec2I18n.getI18n("Button.SpinDown").createJButton();
        _spinDownButton.setEnabled(false);
        gbc.gridy++;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_spinDownButton, gbc);

        _selectButton = Hec2I18n.getI18n("NewProgramOrderEditor.SelectButton").createJButton();
        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(_selectButton, gbc);


        // Row 7 of the content pane, below the nested panel, holds the command buttons.
        _cmdPanel = new ButtonCmdPanel(12);
        gbc.gridy++;
        gbc.weightx = 1.;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        getContentPane().add(_cmdPanel, gbc);
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent evt)
            {
                // ID 4 hides the dialog as canceled; ID 8 hides it only when isValidForm passes,
                // after saveForm has numbered the items, so a failed check leaves the dialog open
                // with its warning shown.
                switch(evt.getID())
                {
                    case 4:
                        _canceled = true;
                        setVisible(false);
                        break;
                    case 8:
                        if(isValidForm())
                        {
                            saveForm();
                            _canceled = false;                            
                            setVisible(false);
                        }
                        break;
                }
            }
        });

        // Add action listeners..
        ActionListener spinAction = new ActionListener()
        {
            // Shared by both spin buttons; the event source decides the direction. It moves the
            // selected element one place by removing it and reinserting it at the neighbouring
            // index, then reselects it, which fires the selection listener and so refreshes the
            // buttons. Example: list [A, B, C] with B selected and up pressed: index 1 is removed
            // and reinserted at 0, giving [B, A, C] with index 0 selected.
            public void actionPerformed(ActionEvent evt) {
                Object obj = evt.getSource();
                boolean moveUp = false;
                if (obj == _spinUpButton)
                    moveUp = true;

                int idx;
                if ((idx = _programList.getSelectedIndex()) < 0)
                    return;

                RmaListModel model = (RmaListModel)_programList.getModel();
                // Moves past either end are ignored: up at index 0, or down at the last index.
                if (moveUp && idx < 1)
                    return;
                if (!moveUp && idx == model.size() - 1)
                    return;

                obj = model.elementAt(idx);
                model.removeElementAt(idx);
                if (moveUp)
                    --idx;
                else
                    ++idx;
                model.insertElementAt(obj, idx);
                _programList.setSelectedIndex(idx);
                setModified(true);
            }
        };

        _spinUpButton.addActionListener(spinAction);
        _spinDownButton.addActionListener(spinAction);

        _selectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectProgramItems();
            }
        });
        _programList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateSpinButtons();
            }
        });
    }

    /**
     * Up is enabled only when there is an item above the selection and down only when there is one
     * below; with no selection both are off. The checks can overlap: a single item at index 0 is
     * both first and last, and the second block leaves both buttons disabled. For size 3 and index
     * 1 only the third block applies and both buttons are enabled.
     */
    protected void updateSpinButtons()
    {
        int idx = _programList.getSelectedIndex();
        if(idx == -1)
        {
            _spinUpButton.setEnabled(false);
            _spinDownButton.setEnabled(false);
            return;
        }

        int size = _programList.getModel().getSize();
        if (idx == 0)
        {
            _spinUpButton.setEnabled(false);
            if(size==1)
            {
                _spinDownButton.setEnabled(false);
            }else
            {
                _spinDownButton.setEnabled(true);
            }
        }
        if(idx == size - 1)
        {
            _spinUpButton.setEnabled(idx > 0);
            _spinDownButton.setEnabled(false);
        }
        if(idx != 0 && idx < size -1 && size > 1)
        {
            _spinUpButton.setEnabled(true);
            _spinDownButton.setEnabled(true);
        }

    }
    
    /**
     * Opens a mover dialog whose available side is the manager's full item list and whose selected
     * side is the items now in the list, with sorting off and duplicates barred from the available
     * list. On OK each chosen object is replaced by its clone() result, including items already in
     * the list, and that array, not the mover's own objects, goes to an EditListCommand with this
     * dialog's command manager.
     */
    protected void selectProgramItems()
    {
        MoverDialog mover = new MoverDialog(this, true);
        mover.setSortEnabled(false);
        mover.setDialogType(1);
        mover.setSelectionType(100);
        mover.setAvailableListAllowsDuplicates(false);
        ProgramOrderManager pom = _project.getProgramOrderManager();
        mover.setData(pom.getProgramOrderItemList(), getProgramOrderItemList());
        mover.setVisible(true);

        if(mover.isCanceled())return;
        Object[] objs = mover.getSelectedObjects();
        for(int i=0; i<objs.length; ++i)
        {
            ProgramOrderItem item = (ProgramOrderItem)objs[i];
            item = (ProgramOrderItem)item.clone();
            objs[i] = item;
        }
        new EditListCommand(_programList, objs, false, _cmdManager);
    }


    /**
     * Checks run in order and stop at the first failure, which shows a warning and returns false:
     * an empty name, a name for which the manager already returns a program order, or an empty
     * program list.
     */
    protected boolean isValidForm()
    {
        ProgramOrderManager pom = _project.getProgramOrderManager();
        String name = _nameDescPanel.getName();
        if(name.length() == 0)
        {
            JOptionPane.showMessageDialog(this,
                Hec2I18n.getI18n("NewProgramOrderEditor.NoNameEnteredMsg").getText(),
                Hec2I18n.getI18n("NewProgramOrderEditor.NoNameEnteredMsg.Title").getText(),
                JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if(pom.getProgramOrder(name) != null)
        {
            JOptionPane.showMessageDialog(this,
                Hec2I18n.getI18n("NewProgramOrderEditor.DuplicateNameMsg").format(name),
                Hec2I18n.getI18n("NewProgramOrderEditor.DuplicateNameMsg.Title").getText(),
                JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if(_programList.getItemCount() == 0)
        {
            JOptionPane.showMessageDialog(this,
                Hec2I18n.getI18n("NewProgramOrderEditor.NoProgramsSelectedMsg").getText(),
                Hec2I18n.getI18n("NewProgramOrderEditor.NoProgramsSelectedMsg.Title").getText(),
                JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Example with three items: indices become 0, 1, 2 and input model numbers -1, 0, 1, so the
     * first item's input number is -1. The items are changed in place, and getProgramOrder later
     * reads these same objects.
     */
    public void saveForm()
    {
        // number the items in list order; each takes its input from the previous one
        int size = _programList.getItemCount();
        for(int i = 0; i < size; ++i)
        {
            ProgramOrderItem item = (ProgramOrderItem)_programList.getValueAt(i);
            item.setIndex(i);
            item.setInputModelNumber(i-1);
        }



    }
    public boolean isCanceled()
    {
        return _canceled;
    }
    /**
     * Meant to be called after the dialog closes without cancel; every call asks the manager to
     * create another program order from the current name and description and gives it the items in
     * their current list order.
     */
    public ProgramOrder getProgramOrder()
    {
        ProgramOrderManager pom = _project.getProgramOrderManager();
        ProgramOrder po = pom.createProgramOrder(_nameDescPanel.getName(), _nameDescPanel.getDescription());
        List programs = getProgramOrderItemList();
        po.setPrograms(programs);
        return po;
    }
    /**
     * Copies the list model into a new ArrayList in display order; the list is new, but its
     * elements are the same item objects the program list holds.
     */
    protected List getProgramOrderItemList()
    {
        ListModel model = _programList.getModel();
        int size = model.getSize();
        List programs = new ArrayList(size);
        for(int i = 0; i < size; ++i)
        {
            ProgramOrderItem item = (ProgramOrderItem)model.getElementAt(i);
            programs.add(item);
        }
        return programs;
    }
}
