/*
 * Hosts a CompositeTimeModifierPanel in a modal editor window, with a button command panel below
 * it. Each constructor builds the controls before adding listeners, because addListeners needs the
 * command panel. The Object-taking constructors then fill the composite panel from a
 * CompositeTimeWindowModifier while modified events are ignored. A button press updates
 * _isCancelled and hides the dialog, after which callers read isCanceled and
 * getTimeWindowModifier, which collects the edited value through a local setable.
 */
package hec2.plugin.timewindow.ui;

import com.rma.editors.AbstractEditor;

import hec2.plugin.timewindow.modifier.CompositeTimeWindowModifier;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJPanel;

public class TimeWindowModifierDialog extends AbstractEditor {
    private static final long serialVersionUID = -3777982637076348212L;
    //Composite Dialog UI
    private final RmaJPanel _contentPanel = new RmaJPanel();
    private ButtonCmdPanel _cmdPanel;
    /**
     * Starts true, so the dialog counts as cancelled unless the button ID 8 path runs or the user
     * answers yes in askToSave.
     */
    private boolean _isCancelled = true;
    private CompositeTimeModifierPanel _compositePanel;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            TimeWindowModifierDialog dialog = new TimeWindowModifierDialog();
            dialog.setDefaultCloseOperation(TimeWindowModifierDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor.
     */
    public TimeWindowModifierDialog() {
        super();
        setModal(true);
        this.setTitle("Time Window Adjustment Editor");
        initControls();
        addListeners();
    }

    public TimeWindowModifierDialog(Dialog parent) {
        super(parent);
        setModal(true);
        this.setTitle("Time Window Adjustment Editor");
        initControls();
        addListeners();
    }
    /**
     * A non-composite argument is ignored and the panel stays empty. The previous ignore setting
     * is restored in finally even if fillPanel throws.
     */
    public TimeWindowModifierDialog(Object o)
    {
        this();
        if (o instanceof CompositeTimeWindowModifier) {
            CompositeTimeWindowModifier mod = (CompositeTimeWindowModifier) o;
            boolean isIgnore = isIgnoreModifiedEvents();
            try {
                setIgnoreModifiedEvents(true);
                _compositePanel.fillPanel(mod);
            }
            finally
            {
                setIgnoreModifiedEvents(isIgnore);
            }
        }
    }
    /**
     * Performs the same fill as the Object-only constructor, but the window is owned by
     * parentDialog.
     */
    public TimeWindowModifierDialog (Dialog parentDialog, Object o)
    {
        this(parentDialog);
        if (o instanceof CompositeTimeWindowModifier) {
            CompositeTimeWindowModifier mod = (CompositeTimeWindowModifier) o;
            boolean isIgnore = isIgnoreModifiedEvents();
            try {
                setIgnoreModifiedEvents(true);
                _compositePanel.fillPanel(mod);
            }
            finally
            {
                setIgnoreModifiedEvents(isIgnore);
            }
        }

    }
    private void addListeners() {
        // Button ID 4 runs askToSave, and ID 8 saves and marks the dialog not cancelled. Every
        // press, including other IDs, hides the dialog afterward.
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent e) {
                switch (e.getID()) {
                    case 4:
                        askToSave();
                        break;
                    case 8:
                        saveForm();
                        _isCancelled = false;
                        break;
                }//end switch
                setVisible(false);
            }
        });
    }

    public void askToSave()
    {
        // When nothing is modified, no prompt appears and _isCancelled keeps its current value.
        final boolean modified = isModified();

        if (modified)
        {
            String description = "TODO: implement desc";

            int opt = JOptionPane.showConfirmDialog(this,
                    "Time Window Adjustment has changed.\nSave changes?",
                    "Confirm Save", JOptionPane.YES_NO_OPTION);

            if (opt == JOptionPane.YES_OPTION) {

                _isCancelled = false;
                saveForm();
            }
            else
            {
                _isCancelled = true;
            }
        }
    }
    public void saveForm()
    {

    }
    protected void initControls()
    {

        setBounds(100, 100, 450, 300);
        getContentPane().setLayout(new BorderLayout());
        _contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(_contentPanel, BorderLayout.CENTER);
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        _contentPanel.setLayout(gbl_contentPanel);

        _compositePanel = new CompositeTimeModifierPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 5,0);
        // Weight 1.0 in both directions lets the composite panel take the window's extra space.
        gbc.weighty =1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx =1.0;

        gbc.gridx = 0;
        gbc.gridy = 1;
        _contentPanel.add(_compositePanel, gbc);

        _cmdPanel = new ButtonCmdPanel(12);
        {
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy =2;
            gbc.weightx =1.0;
            // A tiny weighty keeps this row near its preferred height, so the composite panel
            // above takes almost all the extra height.
            gbc.weighty =0.0001;
            gbc.anchor =GridBagConstraints.SOUTHWEST;
            gbc.fill= GridBagConstraints.HORIZONTAL;
            _contentPanel.add(_cmdPanel, gbc);
        }


    }

    public boolean isCanceled() {
            return _isCancelled;
        }
        /**
         * Collects the composite panel's result through a local setable that only stores what
         * savePanel passes to set. Returns null if savePanel never calls set.
         */
        public TimeWindowModifier getTimeWindowModifier()
        {
            class MyNamedSetable extends NamedSetable<CompositeTimeWindowModifier>
            {
                CompositeTimeWindowModifier mod = null;
                @Override
                public void set(CompositeTimeWindowModifier value) {
                    mod =value;
                }
                public CompositeTimeWindowModifier get()
                {
                    return mod;
                }
            }
            MyNamedSetable temp = new MyNamedSetable();
            _compositePanel.savePanel(temp);
            return temp.get()  ;
        }
}
