/*
 * Builds a Swing form for structure attributes: basic parameters, tax assessor data, construction
 * type, and a choice of how structure value is computed. Each group is a titled sub-panel placed
 * with GridBagLayout. The constructor runs buildControls once, which creates and places every
 * label and widget and keeps the widgets in fields. fillPanel and clearPanel have empty bodies,
 * and savePanel returns true without touching the widgets, so entered values stay only in the
 * widgets. main shows the panel alone in a frame.
 */
package hec2.fia.ui.inventory;

import hec.lang.NamedType;

import hec2.fia.model.IStructure;
import hec2.fia.model.structure.ConstructionType;
import hec2.fia.model.structure.FoundationType;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;

/**
 * Panel used to build out all the Structure Attributes
 * for the data elements required to create a paired data function curve
 */
public class StructureAttributesPanel extends AbstractStructurePanel
{
    IStructure _structure;
    /**
     * These two radio buttons are joined in one ButtonGroup at the end of buildControls, so
     * selecting one clears the other; price per square foot starts selected.
     */
    RmaJRadioButton _usePricePerSqFoot = new RmaJRadioButton("Use Price per Square Foot");
    RmaJRadioButton _useAlgorithm = new RmaJRadioButton("Use Algorithm");

    /**
     * The Basic Parameters and Tax Assessor widgets are created here at declaration, while the
     * construction widgets below are created inside buildControls.
     */
    RmaJIntegerField _floorAreaTxt = new RmaJIntegerField();
    RmaJIntegerField _numStoriesTxt = new RmaJIntegerField();
    RmaJIntegerField _effectiveAgeTxt = new RmaJIntegerField();
    RmaJComboBox _conditionCombo = new RmaJComboBox();
    RmaJIntegerField _IRISLandUseTxt = new RmaJIntegerField();
    RmaJIntegerField _basementAreaTxt = new RmaJIntegerField();
    RmaJDecimalField _assessedValueTxt = new RmaJDecimalField();
    RmaJIntegerField _yearAssessedTxt = new RmaJIntegerField();
    /**
     * Declared without a value and assigned in buildControls, so they are null until the
     * constructor has run it.
     */
    RmaJComboBox _contructiondescCombo;
    RmaJComboBox _exteriorWallCombo;
    RmaJComboBox _foundationTypeCombo;
    RmaJDecimalField _priceSqFootTxt;
    RmaJComboBox _qualityCombo;
    RmaJComboBox _styleCombo;
    RmaJComboBox _roofTypeCombo;
    RmaJComboBox _heatCoolCombo;
    RmaJDecimalField _numChimneysTxt;

    /**
     * Constructor
     */
    public StructureAttributesPanel()
    {
        // Every widget is built and placed here, once; fillPanel, savePanel and clearPanel do not
        // rebuild or replace any of them.
        buildControls();
    }

    /**
     * Get the name of the tab in string format
     * @return the tab name
     */
    @Override
    public String getTabname()
    {
        // The same fixed text is returned whatever structure the panel is used for.
        return "Attributes";
    }

    /**
     * Save the panel
     */
    public boolean savePanel(NamedType dobj)
    {
        // Reports success for any argument, including null, without reading any widget or writing
        // anything to dobj.
        return true;
    }

    /**
     * Fill in all the panel widgets based on the data object passed in
     * @param dobj
     */
    @Override
    public void fillPanel(NamedType dobj)
    {

    }

    /**
     * Initialize all the components of the swing panel 
     */
    private void buildControls()
    {
        setLayout(new GridBagLayout());

        JPanel basicParamPanel = new JPanel(new GridBagLayout());
        JPanel taxPanel = new JPanel(new GridBagLayout());
        JPanel constructionPanel = new JPanel(new GridBagLayout());
        JPanel strucValuePanel = new JPanel(new GridBagLayout());

        basicParamPanel.setBorder(BorderFactory.createTitledBorder("Basic Parameters:"));
        taxPanel.setBorder(BorderFactory.createTitledBorder("Tax Assessor Data:"));
        constructionPanel.setBorder(BorderFactory.createTitledBorder("Construction Type:"));
        strucValuePanel.setBorder(BorderFactory.createTitledBorder("Compute Structure Value from Attributes:"));

        // Left column: basic parameters sit at row 0 and tax data at row 1. Both stretch only
        // horizontally and have zero vertical weight, so they keep their preferred height at the
        // top.
        add(basicParamPanel, gbc(0, 0, 1, 1, 1d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5500, 0, 0));
        add(taxPanel, gbc(0, 1, 1, 1, 1d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5500, 0, 0));

        // The construction panel spans rows 0 and 1 of the right column and fills both ways, so it
        // grows to match the combined height of the two left-hand panels.
        add(constructionPanel, gbc(1, 0, 1, 2, 1d, 0d, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                RmaInsets.INSETS5505, 0, 0));
        // Row 2 holds only the value-computation panel. Its vertical weight of 1 is the only
        // nonzero one among the four sub-panels, so all extra height of the outer panel goes to
        // this row and the panels above keep their sizes.
        add(strucValuePanel, gbc(1, 2, 1, 1, 1d, 1d, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5555, 0, 0));

        // Basic Parameters:

        JLabel label = new JLabel("Total Floor Area (sq ft):");
        // Labels sit in column 0 with zero weight and no fill, so the entry column takes all extra
        // width.
        basicParamPanel.add(label, gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Number of Stories");
        basicParamPanel.add(label, gbc(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Effective Age (years):");
        basicParamPanel.add(label, gbc(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Condition:");
        basicParamPanel.add(label, gbc(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("IRIS Land Use:");
        basicParamPanel.add(label, gbc(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Basement Floor Area (sq ft):");
        // The bottom label and field of this group use a different insets constant than the rows
        // above, giving the last row its own spacing.
        basicParamPanel.add(label, gbc(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5550, 0, 0));

        _conditionCombo.setModifiable(true);

        // Each field gets the same gridy as its label, so the row index pairs them; for example,
        // row 0 is floor area and row 5 is basement area.
        basicParamPanel.add(_floorAreaTxt, gbc(1, 0, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        basicParamPanel.add(_numStoriesTxt, gbc(1, 1, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        basicParamPanel.add(_effectiveAgeTxt, gbc(1, 2, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        basicParamPanel.add(_conditionCombo, gbc(1, 3, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        basicParamPanel.add(_IRISLandUseTxt, gbc(1, 4, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        basicParamPanel.add(_basementAreaTxt, gbc(1, 5, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));

        // Tax Assessor Data:
        label = new JLabel("Assessed Value ($):");
        taxPanel.add(label, gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Year Assessed:");
        taxPanel.add(label, gbc(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        // The assessed dollar value gets a precision of two, the same precision later given to the
        // price-per-square-foot field.
        _assessedValueTxt.setPrecision(2);
        // Limits the year entry to a maximum length of four, enough for a four-digit year.
        _yearAssessedTxt.setMaxLength(4);
        taxPanel.add(_assessedValueTxt, gbc(1, 0, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        taxPanel.add(_yearAssessedTxt, gbc(1, 1, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));

        // Construction Type
        label = new JLabel("Construction Description:");
        constructionPanel.add(label, gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Exterior Wall:");
        constructionPanel.add(label, gbc(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Foundation Type:");
        // Foundation Type is placed at row 3, leaving row 2 with no component. GridBagLayout gives
        // an empty row no height, so no gap appears between Exterior Wall and Foundation Type.
        constructionPanel.add(label, gbc(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Price per Squre Foot ($):");
        constructionPanel.add(label, gbc(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Quality:");
        constructionPanel.add(label, gbc(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Style:");
        constructionPanel.add(label, gbc(0, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Roof Type:");
        constructionPanel.add(label, gbc(0, 7, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Heating/Cooling:");
        constructionPanel.add(label, gbc(0, 8, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        label = new JLabel("Number of Chimneys:");
        constructionPanel.add(label, gbc(0, 9, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0));

        // Filled from the construction type string array and set to its first entry; selecting
        // index 0 relies on that array holding at least one string.
        _contructiondescCombo = new RmaJComboBox(ConstructionType.CONSTRUCTION_TYPE_STRINGS);
        _contructiondescCombo.setSelectedIndex(0);
        _contructiondescCombo.setModifiable(true);

        // Same pattern as the construction combo: filled from the foundation string array and
        // relying on it having at least one entry for the first-entry selection.
        _foundationTypeCombo = new RmaJComboBox(FoundationType.FOUNDATION_STRINGS);
        _foundationTypeCombo.setSelectedIndex(0);
        _foundationTypeCombo.setModifiable(true);

        // These combos are created with no items, so they start empty.
        _exteriorWallCombo = new RmaJComboBox();
        _qualityCombo = new RmaJComboBox();
        _styleCombo = new RmaJComboBox();
        _roofTypeCombo = new RmaJComboBox();
        _heatCoolCombo = new RmaJComboBox();

        // This field's precision is set only after it is placed in the layout; both steps still
        // finish inside the constructor, before the panel can be shown.
        _priceSqFootTxt = new RmaJDecimalField();
        _qualityCombo.setModifiable(true);
        // the combos without item lists start empty; only select when there is something to select
        if (_styleCombo.getItemCount() > 0)
        {
            _styleCombo.setSelectedIndex(0);
        }
        _styleCombo.setModifiable(true);
        _roofTypeCombo.setModifiable(true);
        if (_heatCoolCombo.getItemCount() > 0)
        {
            _heatCoolCombo.setSelectedIndex(0);
        }
        _heatCoolCombo.setModifiable(true);
        _numChimneysTxt = new RmaJDecimalField();

        // Each right-side widget shares its label's gridy, which keeps row 2 empty here too. Every
        // widget has weighty 1, so extra height in the construction panel is spread evenly across
        // the rows. HORIZONTAL fill keeps each widget at its preferred height, anchored to the top
        // of its cell.
        constructionPanel.add(_contructiondescCombo, gbc(1, 0, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        constructionPanel.add(_exteriorWallCombo, gbc(1, 1, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        constructionPanel.add(_foundationTypeCombo, gbc(1, 3, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        constructionPanel.add(_priceSqFootTxt, gbc(1, 4, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        constructionPanel.add(_qualityCombo, gbc(1, 5, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        constructionPanel.add(_styleCombo, gbc(1, 6, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        constructionPanel.add(_roofTypeCombo, gbc(1, 7, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        constructionPanel.add(_heatCoolCombo, gbc(1, 8, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        constructionPanel.add(_numChimneysTxt, gbc(1, 9, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));

        // Compute Structure Value from other Attributes

        _priceSqFootTxt.setPrecision(2);
        // Both radio buttons keep their preferred size (fill NONE) in column 0. The second carries
        // weighty 1, so leftover height falls below it and the pair stays at the top.
        strucValuePanel.add(_usePricePerSqFoot, gbc(0, 0, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0));
        strucValuePanel.add(_useAlgorithm, gbc(0, 1, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));

        // Grouping makes the two choices mutually exclusive, and selecting the price option after
        // grouping makes it the default.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_usePricePerSqFoot);
        bg.add(_useAlgorithm);
        _usePricePerSqFoot.setSelected(true);
    }

    /**
     * Helper method to create a GridBagConstraint
     */
    private GridBagConstraints gbc(int x, int y, int w, int h, double wx, double wy, int anchor, int fill,
            Insets ins, int padx, int pady)
    {
        // Arguments map in order onto the full GridBagConstraints constructor: grid position,
        // span, weights, anchor, fill, insets, then internal padding. A new object is built per
        // call, so components never share one constraints instance.
        return new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill, ins, padx, pady);
    }

    /**
     * Used to clear all the values of the panel
     */
    private void clearPanel()
    {

    }

    /**
     * Run as a GUI
     */
    public static void main(String[] args)
    {
        // Shows the panel alone. BorderLayout CENTER lets it take the whole content pane, and pack
        // sizes the frame to the panel's preferred size before it is made visible.
        JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(new StructureAttributesPanel(), BorderLayout.CENTER);
        frame.setLocation(200, 200);
        frame.pack();
        frame.setVisible(true);
    }
}
