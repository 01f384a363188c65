/*
 * Modal dialog that edits the current project's locations through a ProjectLocationsOptionsPage.
 * Both constructors run initDialog, which builds the controls, attaches the button listener, fills
 * the page from the current project, then packs and centers. Save and close writes the page back
 * to the current project before hiding; cancel hides without saving.
 */
package hec2.editors;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.client.ProjectLocationsOptionsPage;
import hec2.util.Hec2I18n;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class CreateProjectLocationDialog extends RmaJDialog
{
    private ProjectLocationsOptionsPage _locationsPanel;
    private ButtonCmdPanel _cmdPanel;

    /**
     * Constructor.
     *
     * @param parent the parent frame for this dialog.
     */
    public CreateProjectLocationDialog(Frame parent)
    {
        super(parent, true);
        // The controls must exist before the listener and fill steps, which initDialog runs in
        // that order.
        initDialog();
    }


    /**
     * Constructor.
     *
     * @param parent the parent dialog for this dialog.
     */
    public CreateProjectLocationDialog(Dialog parent)
    {
        super(parent, true);
        initDialog();
    }


    /**
     * Intializes this dialog.
     */
    protected void initDialog()
    {
        buildControls();

        addListeners();

        fillForm();

        pack();
        setLocationRelativeTo(getParent());
    }


    /**
     * Initializes all component in this panel.
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());

        
        String prjStr = Browser.getBrowser().getProjectLabel();
        // The project label is formatted into the localized title text.
        String title = Hec2I18n.getI18n("CreateProjectLocationDialog.Title").format(prjStr);
        setTitle(title);

        _locationsPanel = new ProjectLocationsOptionsPage();


        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // HORIZONTAL fill with weighty 1 lets the page stretch in width but not in height, while
        // its row still takes the extra vertical space.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        getContentPane().add(_locationsPanel, gbc);


        //Build comand panel 
        _cmdPanel = new ButtonCmdPanel(12);

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        // Weighty 0 keeps the button panel at its own height, anchored at the bottom left.
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;

        getContentPane().add(_cmdPanel, gbc);
    }


    /**
     * Attaches listeners to components in this panel.
     */
    protected void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch(e.getID())
                {
                    case 4: // cancel
                        setVisible(false);
                        break;
                        
                    case 8: // save and close
                        // Saving comes before hiding, so the edits reach the project even though
                        // the dialog is then closed.
                        saveForm();
                        setVisible(false);
                        break;
                }
            }
        });


    }


    /**
     * Fills this panel with data.
     */
    protected void fillForm()
    {
        // Reads the current project at fill time, so the page shows whichever project is current
        // when the dialog is built.
        _locationsPanel.fillPanel(Project.getCurrentProject());
    }


    /**
     * Saves the data in this panel to the current project.
     */
    protected void saveForm()
    {
        _locationsPanel.savePanel(Project.getCurrentProject());
    }

}
