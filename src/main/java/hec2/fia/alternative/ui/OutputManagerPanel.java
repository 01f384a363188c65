/*
 * Provides the Output tab of the alternative editor: a form of check boxes that mirrors the
 * storage flags held in the edited alternative's StoreUncertainVariables. setAlternative must run
 * before fillPanel or savePanel, since both read mAlternative. fillPanel copies each flag into its
 * box and savePanel copies each box back, using the same pairing both ways. When the alternative
 * does not compute with uncertainty, fillPanel calls enableUncertaintyOutput(false), which clears
 * and disables the sampling boxes, while enableUncertaintyOutput(true) reloads them from the
 * model. A nested factory hands the editor a new panel on each request.
 */
package hec2.fia.alternative.ui;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.model.StoreUncertainVariables;

import java.awt.Insets;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Alternative editor tab that selects which uncertainty and hydraulic
 * values are stored as output.
 */
public class OutputManagerPanel extends javax.swing.JPanel implements AlternativePanel
{

    /** Creates new form OutputManagerPanel */
    public OutputManagerPanel()
    {
        // Builds all widgets and layouts; every box stays unselected until fillPanel loads the
        // model.
        initComponents();
    }
    /**
     * The name of the Tab
     */
    public static String tabName = "Output";
    /**
     * Lookup holding only this panel, returned as is by getLookup.
     */
    Lookup mLocalLookup = Lookups.singleton(this);

    /**
     * Gets the Lookup for this object. {@inheritDoc}
     */
    @Override
    public Lookup getLookup()
    {
        return mLocalLookup;
    }
    
    /**
     * Starts as a lookup of this panel alone and is replaced wholesale by setGlobalLookup.
     */
    Lookup mGlobalLookup = Lookups.singleton(this);
    
    /**
     * Sets the Global Lookup that gives access
     * to global objects. {@inheritDoc}
     *
     * @param lookup
     */
    @Override
    public void setGlobalLookup(Lookup lookup)
    {
        mGlobalLookup = lookup;
    }
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">

    private void initComponents()
    {

        // Creates three titled groups: the first holds four uncertainty boxes, the second two
        // damage boxes, and the third the hydraulic-inputs box.
        jPanel1 = new JPanel();
        mStoreRandomValuesCheckBox = new JCheckBox();
        mStoreFatalityRandomCheckBox = new JCheckBox();
        mStoreSampledValuesCheckBox = new JCheckBox();
        mStoreFatalityRateSampleCheckBox = new JCheckBox();
        jPanel2 = new JPanel();
        mStoreDamageByDamageCategoryCheckBox = new JCheckBox();
        mStoreDamageByOccupancyTypeCheckBox = new JCheckBox();
        jPanel3 = new JPanel();
        mStoreHydraulicInputsCheckBox = new JCheckBox();

        // Titles and labels are fetched from the class's resource bundle by key;
        // Mnemonics.setLocalizedText also treats an ampersand in the text as the mnemonic marker.
        jPanel1.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.jPanel1.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mStoreRandomValuesCheckBox, org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.mStoreRandomValuesCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mStoreFatalityRandomCheckBox, org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.mStoreFatalityRandomCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mStoreSampledValuesCheckBox, org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.mStoreSampledValuesCheckBox.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mStoreFatalityRateSampleCheckBox, org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.mStoreFatalityRateSampleCheckBox.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Two columns: random-value and fatality-random boxes on the left, sampled-value and
        // fatality-rate-sample boxes on the right, with an 18-pixel gap between them.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mStoreFatalityRandomCheckBox)
                    .addComponent(mStoreRandomValuesCheckBox))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mStoreSampledValuesCheckBox)
                    .addComponent(mStoreFatalityRateSampleCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Two rows, each pair aligned on the baseline of its text.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mStoreRandomValuesCheckBox)
                    .addComponent(mStoreSampledValuesCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mStoreFatalityRandomCheckBox)
                    .addComponent(mStoreFatalityRateSampleCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.jPanel2.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mStoreDamageByDamageCategoryCheckBox, org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.mStoreDamageByDamageCategoryCheckBox.text")); // NOI18N
        // The 55-pixel right margin together with the fixed 225-pixel width below keeps the
        // occupancy box at a steady horizontal offset.
        mStoreDamageByDamageCategoryCheckBox.setMargin(new Insets(2, 2, 2, 55));

        org.openide.awt.Mnemonics.setLocalizedText(mStoreDamageByOccupancyTypeCheckBox, org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.mStoreDamageByOccupancyTypeCheckBox.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mStoreDamageByDamageCategoryCheckBox, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mStoreDamageByOccupancyTypeCheckBox)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mStoreDamageByDamageCategoryCheckBox)
                    .addComponent(mStoreDamageByOccupancyTypeCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.jPanel3.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(mStoreHydraulicInputsCheckBox, org.openide.util.NbBundle.getMessage(OutputManagerPanel.class, "OutputManagerPanel.mStoreHydraulicInputsCheckBox.text")); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mStoreHydraulicInputsCheckBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mStoreHydraulicInputsCheckBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // All three groups share the full width and stretch together; vertically they stack at
        // preferred height, and the spare space goes to the bottom.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
    // </editor-fold>
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JCheckBox mStoreDamageByDamageCategoryCheckBox;
    private JCheckBox mStoreDamageByOccupancyTypeCheckBox;
    private JCheckBox mStoreFatalityRandomCheckBox;
    private JCheckBox mStoreFatalityRateSampleCheckBox;
    private JCheckBox mStoreHydraulicInputsCheckBox;
    private JCheckBox mStoreRandomValuesCheckBox;
    private JCheckBox mStoreSampledValuesCheckBox;

    @Override
    public String getName()
    {
        return tabName;
    }

    /**
     * Update the check boxes for the storage of Uncertain Variables
     */
    @Override
    public void fillPanel()
    {
        //the damage related information is hidden.
        mStoreDamageByDamageCategoryCheckBox.setVisible(false);
        // Hiding hides only the damage boxes; they are still filled below and written back by
        // savePanel, so their stored flags pass through unchanged unless
        // enableUncertaintyOutput(false) clears them.
        mStoreDamageByOccupancyTypeCheckBox.setVisible(false);
        jPanel2.setVisible(false);
        
        // Throws NullPointerException if setAlternative has not yet been called.
        StoreUncertainVariables storeUncertainVariables = mAlternative.getStoreUncertainVariables();

        mStoreDamageByDamageCategoryCheckBox.setSelected(storeUncertainVariables.getStoreDamageByDamageCategory());
        mStoreDamageByOccupancyTypeCheckBox.setSelected(storeUncertainVariables.getStoreDamageByOccupancyType());
        mStoreFatalityRandomCheckBox.setSelected(storeUncertainVariables.getStoreFatalityRates());
        mStoreFatalityRateSampleCheckBox.setSelected(storeUncertainVariables.getStoreFatalityRateSamples());
        mStoreHydraulicInputsCheckBox.setSelected(storeUncertainVariables.getStoreHydraulicInputs());
        // The random-values box shows getStoreRandomSamples and the sampled-values box shows
        // getStoreRandomValues; savePanel writes them back with the same pairing.
        mStoreRandomValuesCheckBox.setSelected(storeUncertainVariables.getStoreRandomSamples());
        mStoreSampledValuesCheckBox.setSelected(storeUncertainVariables.getStoreRandomValues());

        //if monte carlo simulation is not being done, disable output check boxes
        if (!mAlternative.getComputeWithUncertainty())
        {
            // Runs after the boxes are loaded so it overrides them: for example, a model with
            // store-random-samples true but no uncertainty compute shows that box cleared and
            // greyed out.
            enableUncertaintyOutput(false);
        }
    }

    /**
     * Records Changes from panel into the Uncertainty Parameters
     * @throws IOException
     */
    @Override
    public void savePanel() throws IOException
    {
        //get the variable storage flags from the gui, set it in model

        StoreUncertainVariables storeUncertainVariables = mAlternative.getStoreUncertainVariables();

        // Copies every box, hidden or disabled ones included, so a box cleared by
        // enableUncertaintyOutput(false) is saved as false.
        storeUncertainVariables.setStoreDamageByDamageCategory(mStoreDamageByDamageCategoryCheckBox.isSelected());
        storeUncertainVariables.setStoreDamageByOccupancyType(mStoreDamageByOccupancyTypeCheckBox.isSelected());
        storeUncertainVariables.setStoreFatalityRates(mStoreFatalityRandomCheckBox.isSelected());
        storeUncertainVariables.setStoreFatalityRateSamples(mStoreFatalityRateSampleCheckBox.isSelected());
        storeUncertainVariables.setStoreHydraulicInputs(mStoreHydraulicInputsCheckBox.isSelected());
        storeUncertainVariables.setStoreRandomSamples(mStoreRandomValuesCheckBox.isSelected());
        storeUncertainVariables.setStoreRandomValues(mStoreSampledValuesCheckBox.isSelected());
    }

    /**
     * if alternative is computing with simulation, set output checkboxes based on
     * if user wants to store generated random variables or not. alternative checks box to see
     * which variables are to be stored.
     *
     * @param setting
     */
    public void enableUncertaintyOutput(boolean setting)
    {
        // Only four boxes are touched here; the fatality and hydraulic boxes keep their selection
        // and their enabled state in both branches.
        if (!setting)
        {
            mStoreDamageByDamageCategoryCheckBox.setSelected(false);
            mStoreDamageByOccupancyTypeCheckBox.setSelected(false);
            mStoreRandomValuesCheckBox.setSelected(false);
            mStoreSampledValuesCheckBox.setSelected(false);
        }
        else
        {
            //fill panel with all possible output values not just enable;
            fillPanel();
        }

        // When setting is true, fillPanel has just reread the model; if the model's uncertainty
        // flag is still false, that nested call cleared and disabled these boxes and the lines
        // here enable them again, so update the model flag before calling with true.
        mStoreDamageByDamageCategoryCheckBox.setEnabled(setting);
        mStoreDamageByOccupancyTypeCheckBox.setEnabled(setting);
        mStoreRandomValuesCheckBox.setEnabled(setting);
        mStoreSampledValuesCheckBox.setEnabled(setting);
        // Enabling a JPanel does not cascade to its children, which is why each box is enabled
        // individually above.
        jPanel1.setEnabled(setting);
        jPanel2.setEnabled(setting);
    }
    /**
     * The alternative being edited
     */
    Alternative mAlternative = null;

    @Override
    public void setAlternative(Alternative alternative)
    {
        // Stores the reference only; nothing is shown from it until fillPanel is called.
        mAlternative = alternative;
    }

    @Override
    public JComponent getComponent()
    {
        // The panel itself is the Swing component placed in the editor.
        return this;
    }

    public static class OutputManagerPanelFactory implements AlternativePanelFactory
    {

        @Override
        public AlternativePanel createPanel(AlternativeEditorPanel parent)
        {
            // Ignores the parent editor; each call returns an independent panel with no
            // alternative set yet.
            return new OutputManagerPanel();
        }
    }
}
