/*
 * A dialog for editing a time window: it shows the name read-only, and edits the description,
 * start, end and lookback times through a description field and a time-window panel. setData keeps
 * a reference to the window and loads the form. OK validates the panel, writes the edited values
 * back into that same object and hides the dialog, while Cancel hides it without writing anything.
 */
package hec2.fia.editors;

import hec2.fia.model.TimeWindow;
import hec2.fia.util.FiaI18n;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

public class TimeWindowEditor
        extends RmaJDialog {
    RmaJTextField m_nameField;
    RmaJDescriptionField m_descriptionField;
    TimeWindowPanel m_timeWindowPanel;


    public TimeWindowEditor(Frame parent, boolean modal) {
        super(parent, modal);

        buildControls();
        this.setTitle(FiaI18n.getI18n("Fia.TimeWindowEditor.title").getText());

    }

    /**
     * The title passed here replaces the localized default set by the chained constructor.
     */
    public TimeWindowEditor(Frame parent, String title, boolean modal) {
        this(parent, modal);
        this.setTitle(title);

    }
    private void buildControls() {
        Container c = getContentPane();
        c.setLayout(new GridBagLayout());
        RmaGridBagConstraints gbc = new RmaGridBagConstraints();
        JLabel label = FiaI18n.getI18n("Name").createJLabel();
        gbc.set(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0);
        c.add(label, gbc);
        m_nameField = new RmaJTextField();
        // The name is display-only; OK writes back every edited value except this one.
        m_nameField.setEditable(false);
        gbc.set(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5505, 0, 0);
        c.add(m_nameField, gbc);

        label = FiaI18n.getI18n("Description").createJLabel();
        gbc.set(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0);
        c.add(label, gbc);
        m_descriptionField = new RmaJDescriptionField();
        gbc.set(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5505, 0, 0);
        c.add(m_descriptionField, gbc);

        m_timeWindowPanel = new TimeWindowPanel();
        // Row 2 spans both columns with weight on both axes, so the time-window panel takes any
        // extra space when the dialog is resized.
        gbc.set(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                RmaInsets.INSETS5505, 0, 0);
        c.add(m_timeWindowPanel, gbc);

        // OK and Cancel buttons
        ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
        gbc.set(0, 3, 2, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5555, 0, 0);
        c.add(cmdPanel, gbc);
        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent e) {
                // Event ids other than the two handled ones are ignored.
                switch (e.getID()) {
                    case 4: // cancel
                        buttonCancelAction();
                        break;
                    case 8: // OK
                        buttonOKAction();
                        break;
                }
            }
        });
    }
    /**
     * Holds the window being edited; it stays null until setData is called, and OK does nothing
     * while it is null.
     */
    TimeWindow m_timeWindow = null;
    public void setData(TimeWindow tw) {
        m_timeWindow = tw;
        fillForm(m_timeWindow);
    }

    public void fillForm(TimeWindow tw) {
        // A null window returns early and leaves the fields with whatever they held before.
        if (tw == null) {
            return;
        }
        m_nameField.setText(tw.getName());
        m_descriptionField.setText(tw.getDescription());
        m_timeWindowPanel.setStartDate(tw.getStartTime());
        m_timeWindowPanel.setEndDate(tw.getEndTime());

        m_timeWindowPanel.setLookbackDate(tw.getLookbackTime());

    }

    public void buttonOKAction() {
        // Without setData, OK leaves the dialog open and changes nothing.
        if (m_timeWindow == null) {
            return;
        }
        try {
            // Validation runs before any setter, so a rejected entry leaves the object untouched;
            // the exception's message is shown and the dialog stays open for correction.
            m_timeWindowPanel.validTimeWindow();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error!",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The values go into the object passed to setData, so the caller sees the changes through
        // its own reference.
        m_timeWindow.setDescription(m_descriptionField.getText());
        m_timeWindow.setStartTime(m_timeWindowPanel.getStartDate());
        m_timeWindow.setEndTIme(m_timeWindowPanel.getEndDate());
        m_timeWindow.setLookbackTime(m_timeWindowPanel.getLookbackDate());
        setVisible(false);
    }

    public void buttonCancelAction() {
        // Cancel only hides the dialog; the edited object keeps its earlier values because nothing
        // was copied into it.
        setVisible(false);
    }
}
