/*
 * Dialog that lets the user pick one program order item from a combo box while a read-only text
 * area shows the chosen item's description. The choices are set with fillForm(List); once the
 * dialog is hidden, isCanceled and getModel report the outcome. Changing the combo selection
 * refreshes the description through fillForm(ProgramOrderItem); OK succeeds only when an item is
 * selected, while the cancel button and closing the window both mark the dialog canceled.
 */
package hec2.editors;

import hec2.model.ProgramOrderItem;
import hec2.util.Hec2I18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.swing.list.RmaListModel;

public class SelectProgramOrderItemDialog extends RmaJDialog
{

    private RmaJComboBox modelName;
    private RmaJTextArea modelDescription;
    private ButtonCmdPanel cmdPanel;
    /**
     * Starts false; cancelAction sets it true and a successful okAction sets it false.
     */
    private boolean _isCanceled = false;

    public SelectProgramOrderItemDialog(JDialog parent, boolean modal) {
        super(parent, modal);

        this.getContentPane().setLayout(new GridBagLayout());
        // The size is set before setLocationRelativeTo so the centring is computed for the final
        // size.
        setSize(400, 200);
        setLocationRelativeTo(getParent());

        String title = Hec2I18n.getI18n("SelectPoiDialog.Title").getText();
        setTitle(title);
        JLabel label = Hec2I18n.getI18n("SelectPoiDialog.NameLabel").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(label, gbc);

        modelName = new RmaJComboBox();
        // fillForm(List) later replaces this model with one holding the real choices.
        modelName.setModel(new RmaListModel(true));
        label.setLabelFor(modelName);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        gbc.weightx = 1.0;
        getContentPane().add(modelName, gbc);

        label = Hec2I18n.getI18n("SelectPoiDialog.DescLabel").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(label, gbc);

        modelDescription = new RmaJTextArea();
        modelDescription.setEditable(false);
        label.setLabelFor(modelDescription);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        gbc.weightx = 1.0;
        gbc.weighty = 3.0;
        getContentPane().add(new JScrollPane(modelDescription), gbc);

        cmdPanel = new ButtonCmdPanel(12);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        getContentPane().add(cmdPanel, gbc);


        modelName.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // A combo box reports a change as a DESELECTED event for the old item and a
                // SELECTED event for the new one; skipping DESELECTED refreshes the description
                // once, for the new selection.
                if(e.getStateChange() == ItemEvent.DESELECTED)return;
                fillForm((ProgramOrderItem)modelName.getSelectedItem());
            }

        });

        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

            public void buttonCmdActionPerformed(ActionEvent evt) {
                // ID 8 runs okAction and ID 4 runs cancelAction; other IDs are ignored.
                if (evt.getID() == 8) {
                    okAction();
                }
                else if (evt.getID() == 4) {
                    cancelAction();
                }
            }
        });

        // Closing the window goes through cancelAction so it is recorded as a cancel rather than
        // keeping the earlier _isCanceled value.
        this.addWindowListener(new WindowAdapter()
        {

            public void windowClosing(WindowEvent e)
            {
                cancelAction();
            }

        });
    }

    /**
     * With no item selected it shows a message, returns focus to the combo box and stays open
     * without touching _isCanceled; otherwise it hides the dialog and clears the canceled flag.
     */
    public void okAction()
    {
        String msg = null;
        RmaJComboBox box = null;
        if (modelName.getSelectedItem() == null) {
            msg = Hec2I18n.getI18n("SelectPoiDialog.Msg.SelectModel").getText();
            box = modelName;
        }
        if (msg != null) {
            JOptionPane.showMessageDialog(this, msg);
            box.requestFocus();
            return;
        }
        setVisible(false);
        _isCanceled = false;
    }

    public void cancelAction()
    {
        setVisible(false);
        _isCanceled = true;
    }
    public boolean isCanceled()
    {
        return _isCanceled;
    }

    /**
     * Returns the combo's current selection, which is null when nothing is chosen.
     */
    public ProgramOrderItem getModel()
    {
        return (ProgramOrderItem)modelName.getSelectedItem();
    }

    /**
     * Keeps only the elements that are ProgramOrderItem instances, in list order, and installs
     * them as a new model; a null list installs a model with no items and returns. After a
     * non-null list it refreshes the description for whatever the new model has selected, which
     * may be null.
     */
    public void fillForm(List models)
    {
        List items = new ArrayList();


        if(models == null)
        {
            modelName.setModel(new RmaListModel(true, items));
            return;
        }
        for(int i =0; i < models.size(); ++i)
        {
            Object obj = models.get(i);
            if(obj instanceof ProgramOrderItem)
            {
                ProgramOrderItem moi = (ProgramOrderItem)obj;
                items.add(moi);
            }

        }
        modelName.setModel(new RmaListModel(true, items));
        fillForm((ProgramOrderItem)modelName.getSelectedItem());
    }

    /**
     * clearForm runs first, so with a null item the method ends there; otherwise the description
     * area is set to the item's description.
     */
    public void fillForm(ProgramOrderItem moi)
    {
        clearForm();
        if(moi == null)return;
        modelDescription.setText(moi.getDescription());
    }

}
