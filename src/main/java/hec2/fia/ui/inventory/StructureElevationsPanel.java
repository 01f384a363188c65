/*
 * Swing panel for viewing and editing a structure's elevation settings: the user picks either a
 * first-floor elevation or a foundation height mode and enters the value. The constructor lays out
 * the controls once and wires the two radio buttons, through reflective item listeners, to methods
 * that enable or disable the matching fields. fillPanel copies values from an IStructure into the
 * fields and remembers that structure. savePanel writes back only the controls whose modified flag
 * is set, and falls back to the remembered structure when passed null, so fillPanel should run
 * first.
 */
package hec2.fia.ui.inventory;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.fia.model.IGlobalStructureContainer;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.event.ReflectListener;
import rma.util.RMAConst;

/**
 * A collection of controls used to enter structure parameters.
 * This class is generally used to create a tabbed dialog.
 */

public class StructureElevationsPanel extends AbstractStructurePanel
{
    RmaJRadioButton firstFloorElevationRadio = new RmaJRadioButton("First Floor Elevation (%S)");
    RmaJLabel       blankLabel               = new RmaJLabel(" ");

    RmaJLabel       groundElevationLabel     = new RmaJLabel("Ground Elevation (%S):");

    RmaJLabel       groundElevationNote      = new RmaJLabel("* assigned at run time");
    RmaJRadioButton foundationHeightRadio    = new RmaJRadioButton("Foundation Height (%S):");

    JPanel          groundElevationPanel     = new JPanel(new GridBagLayout());
    RmaJDecimalField firstFloorElevationTxt   = new RmaJDecimalField();
    /**
     * Kept hidden by buildControls, but fillPanel still loads it with the first-floor elevation
     * and clearModified resets its flag.
     */
    RmaJDecimalField groundElevationTxt       = new RmaJDecimalField();
    RmaJDecimalField foundationHeightTxt      = new RmaJDecimalField();


    /**
     * Set only by fillPanel when it gets an IStructure; savePanel uses it when called with null.
     */
    private IStructure _struct = null;

    private final static String TAB_NAME = "Elevations";



    /**
     * Constructs a StructureElevationsPanel object
     */

    public StructureElevationsPanel() {
        buildControls();
    }

    
    /* (non-Javadoc)
     * @see AbstractStructurePanel#getTabname()
     */
    
    public String getTabname() {
        return TAB_NAME;
    }


    // get the current unit system
    public int getUnitSystem() {
		// Finds the enclosing window. If the panel is not in an RmaJDialog or RmaJFrame, or has no
		// window yet, the method falls through and returns 0.
		Window w = SwingUtilities.windowForComponent(this);
    	if (w instanceof RmaJDialog) {
    		RmaJDialog dialog = (RmaJDialog)w;
			return RmaJDialog.getUnitSystem();
    	}
        else if (w instanceof RmaJFrame) {
    		RmaJFrame frame = (RmaJFrame)w;
			return RmaJFrame.getUnitSystem();
    	}
        return 0;
    }

    /* (non-Javadoc)
     * @see AbstractStructurePanel#fillPanel(NamedType dobj)
     */
    
    public void fillPanel(NamedType dobj) {
        // Any other input leaves both the fields and the remembered structure unchanged.
        if (!(dobj instanceof IStructure)) {
            return;
        }

        try {
            // Modified events are suppressed while values are set in code, so filling does not
            // mark fields as user edits; the finally block turns them back on and clears the flags
            // even if a getter throws.
            setIgnoreModifiedEvents(true);
            _struct = (IStructure)dobj;
            
            // pd is reused as an out-parameter, and each getter below overwrites it before it is
            // read.
            ParamDouble pd       = new ParamDouble();
            // Fallback shown when no foundation height can be found: 0.0 in the window's current
            // unit system.
            ParamDouble undefPD  = new ParamDouble(0.0, Parameter.PARAMID_ELEV, getUnitSystem(), 0);
            
            _struct.getFirstFloorElevation(pd);
            firstFloorElevationTxt.setValue(pd);
            groundElevationTxt.setValue(pd);

            _struct.getFoundationHeight(pd);
            // Fallback chain: the structure's own foundation height, else its occupancy type's,
            // else 0.0. For example, an undefined structure value with an occupancy type value of
            // 2.5 displays 2.5. The shown value is not marked modified, so savePanel leaves the
            // structure's undefined value in place unless the user edits the field.
            if(RMAConst.isUndefinedValue(pd.getValue())){
            	final OccupancyType occType = _struct.getOccupancyType();
            	if (occType!=null){
	            	occType.getFoundationHeight(pd);
	            	if(!RMAConst.isUndefinedValue(pd.getValue())){
	            		foundationHeightTxt.setValue(pd);
	            	}else{
	            		foundationHeightTxt.setValue(undefPD);
	            	}
            	}else{
            		foundationHeightTxt.setValue(undefPD);
            	}
            }
            else {
            	foundationHeightTxt.setValue(pd);
            }

            
            // elevation type 0 = first floor elevation, otherwise foundation height
            if (_struct.getElevationType() == Structure.FIRST_FLOOR_ELEVATION) {
                firstFloorElevationRadio.doClick();
            }
            else {
                foundationHeightRadio.doClick();
            }
    
            // Only structures that are also global containers get their controls colored by the
            // container's match flags.
            if (_struct instanceof IGlobalStructureContainer) {
                setTextColor();
            }
        }
        finally {
            clearModified();
            setIgnoreModifiedEvents(false);
        }
    }

    /**
     * Invoked by reflection when the first floor elevation radio button changes state.
     */

    public void firstFloorElevationRadioSelected() {
        // Enables only the first-floor field. The ground elevation label and field stay inactive
        // because that value is assigned at run time.
        firstFloorElevationTxt.setEnabled(true);
        groundElevationLabel.setEnabled(false);
        groundElevationTxt.setEditable(false);
        foundationHeightTxt.setEnabled(false);
    }

    /**
     * Invoked by reflection when the foundation height radio button changes state.
     */

    public void foundationHeightRadioSelected() {
        // Toggles only the two value fields; the ground elevation label and field keep the state
        // set by the other handler.
        firstFloorElevationTxt.setEnabled(false);
        foundationHeightTxt.setEnabled(true);
    }

    /* (non-Javadoc)
     * @see AbstractStructurePanel#savePanel(NamedType dobj)
     */
    
    public boolean savePanel(NamedType dobj) {
        // A null argument means "save into the structure last filled". A non-null object that is
        // not a structure leaves structure null, and the method returns without changes.
        IStructure structure = null;
        if (dobj == null) {
            structure = _struct;
        }
        else if (dobj instanceof IStructure) {
            structure = (IStructure )dobj;
        }
        if (structure == null) {
            return true;
        }

        // The elevation type is written only if either radio changed. When first floor is not
        // selected, the type stored is GROUND_ELEVATION, which pairs with the foundation height
        // mode.
        if (firstFloorElevationRadio.isModified() || foundationHeightRadio.isModified()) {
            if (firstFloorElevationRadio.isSelected()) {
                structure.setElevationType(Structure.FIRST_FLOOR_ELEVATION);
            }
            else {
                structure.setElevationType(Structure.GROUND_ELEVATION);
            }
        }

        // Each value is written only if its field was edited, so values displayed from fallbacks
        // are never stored by accident.
        if (firstFloorElevationTxt.isModified()) {
            structure.setFirstFloorElevation(firstFloorElevationTxt.getParamValue());
        }

        if (foundationHeightTxt.isModified()) {
            structure.setFoundationHeight(foundationHeightTxt.getParamValue());
        }

        // Clearing the flags means a second save with no new edits writes nothing. The method
        // returns true on every path.
        clearModified();
        return true;
    }

    private void setTextColor() {
        // The cast relies on the instanceof check in fillPanel, the only caller shown.
        IGlobalStructureContainer gsc = (IGlobalStructureContainer)_struct;
        // The first-floor match flag colors both the first-floor radio and its text field.
        setTextColor(firstFloorElevationRadio, gsc.getFirstFloorElevationMatch());
        setTextColor(foundationHeightRadio, gsc.getElevationTypeMatch());
        setTextColor(groundElevationTxt, gsc.getGroundElevationMatch());
        setTextColor(foundationHeightTxt, gsc.getFoundationHeightMatch());
        setTextColor(firstFloorElevationTxt, gsc.getFirstFloorElevationMatch());
    }

    /**
     * Resets the dirty flags that savePanel reads to decide what to write back.
     */
    private void clearModified() {
        firstFloorElevationRadio.setModified(false);
        foundationHeightRadio.setModified(false);
        groundElevationTxt.setModified(false);
        foundationHeightTxt.setModified(false);
        firstFloorElevationTxt.setModified(false);
    }

    private void buildControls() {
        // Two-column grid: the structure diagram on the left, and the input controls on the right
        // taking the extra width.
        setLayout(new GridBagLayout());

        ImageIcon structImage = RmaImage.getImageIcon("Images/fia/structureDiagram3.png");

        JPanel imagePanel = new JPanel(new GridBagLayout());
        imagePanel.add(new JLabel(structImage),
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                              RmaInsets.insets(0, 0, 0, 0), 0, 0));

        this.add(imagePanel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 0),
                                        0, 0));

        JPanel tempPanel = new JPanel(new GridBagLayout());
        this.add(tempPanel,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST,
                                        GridBagConstraints.BOTH, RmaInsets.insets(5, 5, 5, 5),
                                        0, 0));

        // The large top insets (67 and 70) push the first-floor row down within the right column.
        tempPanel.add(firstFloorElevationRadio,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE,
                                             RmaInsets.insets(67, 5, 0, 0), 0, 0));
        tempPanel.add(firstFloorElevationTxt,
                      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.HORIZONTAL,
                                             RmaInsets.insets(70, 5, 0, 5), 0, 0));
        // The nested panel spans both columns and holds the ground elevation row and the
        // foundation height row.
        tempPanel.add(groundElevationPanel,
                      new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.HORIZONTAL,
                                             RmaInsets.insets(5, 0, 5, 0), 0, 0));

        groundElevationPanel.add(blankLabel,
                                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        RmaInsets.insets(5, 5, 0, 0), 0, 0));
        groundElevationPanel.add(groundElevationLabel,
                                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,
                                                        RmaInsets.insets(5, 5, 0, 20), 0, 0));
        groundElevationPanel.add(groundElevationNote,
                                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        RmaInsets.insets(5, 5, 0, 5), 0, 0));
        groundElevationPanel.add(foundationHeightRadio,
                                 new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,
                                                        RmaInsets.insets(5, 5, 5, 20), 0, 0));
        groundElevationPanel.add(foundationHeightTxt,
                                 new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        RmaInsets.insets(5, 5, 5, 5), 0, 0));
        foundationHeightRadio.setMargin(RmaInsets.insets(0, 0, 0, 0));

        firstFloorElevationRadio.setMargin(RmaInsets.insets(5, 0, 0, 0));
        imagePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

        groundElevationLabel.setLabelFor(groundElevationTxt);
        foundationHeightRadio.setLabelFor(foundationHeightTxt);
        firstFloorElevationRadio.setLabelFor(firstFloorElevationTxt);

        // Grouping makes the two radios mutually exclusive, so selecting one deselects the other.
        ButtonGroup group = new ButtonGroup();
        group.add(foundationHeightRadio);
        group.add(firstFloorElevationRadio);

        // The selection is made before any item listener is attached, so no event fires; the
        // handler is therefore called directly to set the initial enabled state.
        firstFloorElevationRadio.setSelected(true);
        firstFloorElevationRadioSelected();
        
        groundElevationTxt.setVisible(false);

        firstFloorElevationTxt.setPrecision(2);
        // First-floor elevations are limited to the range -300 to 30000 with two decimals. The
        // foundation height gets only the precision setting.
        firstFloorElevationTxt.setMaxValue(30000);
        firstFloorElevationTxt.setMinValue(-300);
        foundationHeightTxt.setPrecision(2);

        // The listeners are attached last, so none of the setup above triggers them. Each one
        // invokes the named public method by reflection on every item state change, which is why
        // those methods must stay public with these exact names.
        firstFloorElevationRadio.addItemListener(new ReflectListener(this,
                                                                     "firstFloorElevationRadioSelected"));
        foundationHeightRadio.addItemListener(new ReflectListener(this,
                                                                  "foundationHeightRadioSelected"));
    }


    /**
     * Shows this panel in a frame for testing.
     *
     * @param args The command line arguments.
     */

    public static void main(String[] args) {
        // Standalone test harness: shows the panel unfilled in a 200 by 200 frame, where
        // getUnitSystem falls back to 0 because the window is a plain JFrame.
        JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(new StructureElevationsPanel(), BorderLayout.CENTER);
        frame.setLocation(200,200);
        frame.setSize(200,200);
        frame.setVisible(true);
    }

}
