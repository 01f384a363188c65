/*
 * Shows and edits the safe-zone settings of an OccupancyType in one editor tab: chance and
 * compromised zone start heights for under 65 and over 65, partial and total damage thresholds for
 * three construction types, and the number of stories. fillPanel blanks the zone fields, remembers
 * the object and loads every value, wrapping heights and thresholds in ParamDouble with the
 * object's unit system. savePanel copies the same fields back into a passed OccupancyType or, when
 * given null, into the one fillPanel remembered. The constructor builds all components and both
 * layouts before it swaps the stories field's document.
 */
package hec2.fia.ui.occupancytype;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.model.OccupancyType;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.jdesktop.swingx.JXTitledSeparator;

import rma.services.ServiceLookup;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.text.IntegerDocument;

public class SafeZonesPanel extends AbstractEditorPanel {

  /**
   * The last OccupancyType accepted by fillPanel, and the target savePanel uses when called with
   * null; it stays null until fillPanel receives an OccupancyType, and a later call with any other
   * object keeps the previous one.
   */
  private OccupancyType _dataObj;

  /**
   * Fixed label that getTabname returns for the tab hosting this panel.
   */
  private final static String TAB_NAME = "Safe Zones";

  /** Creates new form SafeZonesPanel */
  public SafeZonesPanel()
  {
    super();
		// Must come before the document swap below, because mNumberStories is only created here
		// and calling setDocument earlier would hit a null field.
		initComponents();

    // Replacing the document drops the placeholder text set in initComponents and gives the
    // stories field an IntegerDocument as its text model.
    mNumberStories.setDocument(new IntegerDocument()); 
	}


  /**
   * <p>
   * This method is called from within the constructor to initialize the form.
   * </p>
   */
  private void initComponents() {
    // Every component is created before any property or layout call, because the two GroupLayouts
    // below refer to them.
    jXTitledSeparator1 = new JXTitledSeparator();
    jPanel1 = new JPanel();
    mImageLabel = new RmaJLabel();
    under65ChanceZoneField = new RmaJDecimalField();
    under65CompromisedZoneField = new RmaJDecimalField();
    over65ChanceZoneField = new RmaJDecimalField();
    over65CompromisedZoneField = new RmaJDecimalField();
    jLabel3 = new RmaJLabel();
    jLabel4 = new RmaJLabel();
    mChanceZoneLable = new RmaJLabel();
    rmaJLabel1 = new RmaJLabel();
    jLabel1 = new RmaJLabel();
    jXTitledSeparator2 = new JXTitledSeparator();
    jXTitledSeparator3 = new JXTitledSeparator();
    rmaJLabel2 = new RmaJLabel();
    rmaJLabel3 = new RmaJLabel();
    rmaJLabel4 = new RmaJLabel();
    jXTitledSeparator4 = new JXTitledSeparator();
    mPartialDamageLabel = new RmaJLabel();
    mTotalDamageLabel = new RmaJLabel();
    jLabel2 = new RmaJLabel();
    jLabel5 = new RmaJLabel();
    jLabel6 = new RmaJLabel();
    // Partial and total fields come in matching triples: anchored wood, unanchored wood, then
    // masonry, concrete and steel.
    mWFAPartialDamageTxt = new RmaJDecimalField();
    mWFUAPartialDamageTxt = new RmaJDecimalField();
    mMCSPartialDamageTxt = new RmaJDecimalField();
    mWFATotalDamageTxt = new RmaJDecimalField();
    mWFUATotalDamageTxt = new RmaJDecimalField();
    mMCSTotalDamageTxt = new RmaJDecimalField();
    rmaJLabel5 = new RmaJLabel();
    rmaJLabel6 = new RmaJLabel();
    mNumberStories = new RmaJDecimalField();

    // The lowered bevel frames the structure picture that sits to the left of the zone grid.
    jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    // Images are loaded from the classpath through getResource; if a path is absent the URL is
    // null and building the ImageIcon fails, so these resources must be packaged with the
    // application.
    mImageLabel.setIcon(new ImageIcon(getClass().getResource("/Images/fia/SingleLevelStructure.gif"))); // NOI18N

    // The inner panel holds only the picture, at its preferred size in both directions, so the
    // bevel fits tightly around the image.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(mImageLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(mImageLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
    );

    // Placeholder texts like this one are replaced when fillPanel calls setValue on the same
    // field.
    under65ChanceZoneField.setText("rmaJDecimalField1"); // NOI18N

    under65CompromisedZoneField.setText("rmaJDecimalField2"); // NOI18N

    over65ChanceZoneField.setText("rmaJDecimalField3"); // NOI18N

    over65CompromisedZoneField.setText("rmaJDecimalField4"); // NOI18N

    jLabel3.setText("Under 65"); // NOI18N

    jLabel4.setText("Over 65"); // NOI18N

    // setLabelFor links a label to a field for focus and accessibility.
    mChanceZoneLable.setLabelFor(over65ChanceZoneField);
    mChanceZoneLable.setText("Chance Zone Start (%S):"); // NOI18N

    rmaJLabel1.setLabelFor(under65CompromisedZoneField);
    rmaJLabel1.setText("Compromised Zone Start (%S):"); // NOI18N

    jLabel1.setText("Number of Stories:"); // NOI18N

    // The three titled separators split the form into structure height, zone height and depth
    // times velocity sections, stacked in that order from top to bottom in the vertical layout.
    jXTitledSeparator2.setTitle("Structure Height Information:"); // NOI18N

    jXTitledSeparator3.setTitle("Structure Zone Height Information:"); // NOI18N

    // The zone headings run down beside the picture: the chance zone heading sits above the chance
    // row, the compromised zone heading above the compromised row, and the safe zone heading below
    // both.
    rmaJLabel2.setText("Chance Zone"); // NOI18N

    rmaJLabel3.setText("Compromised Zone"); // NOI18N

    rmaJLabel4.setText("Safe Zone"); // NOI18N

    jXTitledSeparator4.setTitle("Depth * Velocity Thresholds"); // NOI18N

    // The partial and total damage pictures head the two threshold columns, with rmaJLabel6 and
    // rmaJLabel5 as captions directly beneath them.
    mPartialDamageLabel.setIcon(new ImageIcon(getClass().getResource("/Images/fia/PartialDamageSingleLevelStructure.gif"))); // NOI18N

    mTotalDamageLabel.setIcon(new ImageIcon(getClass().getResource("/Images/fia/TotalDamageSingleLevelStructure.gif"))); // NOI18N

    // These three construction labels form the leftmost column of the threshold grid and serve
    // both the partial and the total field in their row, although setLabelFor points only at the
    // partial field.
    jLabel2.setLabelFor(mWFAPartialDamageTxt);
    jLabel2.setText("Wood Frame - Anchored (%S):"); // NOI18N

    jLabel5.setLabelFor(mWFUAPartialDamageTxt);
    jLabel5.setText("Wood Frame - Unanchored (%S):"); // NOI18N

    jLabel6.setLabelFor(mMCSPartialDamageTxt);
    jLabel6.setText("Masonry, Concrete, and Steel (%S):"); // NOI18N

    mWFAPartialDamageTxt.setText("rmaJDecimalField1"); // NOI18N

    mWFUATotalDamageTxt.setText("rmaJDecimalField2"); // NOI18N

    mMCSTotalDamageTxt.setText("rmaJDecimalField3"); // NOI18N

    rmaJLabel5.setText("Total Damage"); // NOI18N

    rmaJLabel6.setText("Partial Damage"); // NOI18N

    mNumberStories.setText("rmaJDecimalField1"); // NOI18N

    // Horizontally, the picture panel sits first, followed by the zone grid with under-65 fields
    // in one column and over-65 fields in the next, with the Under 65 and Over 65 headers placed
    // by fixed 37 and 23 pixel gaps. Below that, the threshold rows put labels, partial fields and
    // total fields side by side, and the total column is sized by the masonry total field's fixed
    // 170 pixels.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                      .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                          .addComponent(mChanceZoneLable, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                          .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(under65ChanceZoneField, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
                      .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(under65CompromisedZoneField, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
                      .addComponent(rmaJLabel3, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addComponent(over65ChanceZoneField, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                      .addComponent(over65CompromisedZoneField, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)))
                  .addComponent(rmaJLabel4, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                  .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addGap(37, 37, 37)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addGap(23, 23, 23))))
              .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mNumberStories, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(mPartialDamageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(mWFAPartialDamageTxt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(mWFUAPartialDamageTxt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(mMCSPartialDamageTxt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addGroup(layout.createSequentialGroup()
                .addComponent(rmaJLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(98, 98, 98)))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(mTotalDamageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(mWFATotalDamageTxt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(mWFUATotalDamageTxt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(mMCSTotalDamageTxt, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE))
              .addComponent(rmaJLabel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
            .addGap(170, 170, 170))
          .addGroup(layout.createSequentialGroup()
            .addComponent(jXTitledSeparator4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGap(15, 15, 15))
          .addGroup(layout.createSequentialGroup()
            .addComponent(jXTitledSeparator3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGap(124, 124, 124))
          .addGroup(layout.createSequentialGroup()
            .addComponent(jXTitledSeparator2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap())))
    );

    // Linking gives the four zone fields one shared width, the largest of their preferred widths,
    // so the under and over columns stay aligned even if one field's preferred size changes.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {over65ChanceZoneField, over65CompromisedZoneField, under65ChanceZoneField, under65CompromisedZoneField});

    // Vertically, the stories row, the zone section and the threshold section each sit under their
    // separator. In the zone section the picture and the zone grid share a top edge, and BASELINE
    // groups keep each label on the text line of its fields. In the threshold section, jLabel2 is
    // pinned by an 11 pixel gap in the total column, while jLabel5 and jLabel6 share baselines
    // with a partial field and a total field.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jXTitledSeparator2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
          .addComponent(mNumberStories, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jXTitledSeparator3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
              .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                  .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(60, 60, 60))
              .addGroup(layout.createSequentialGroup()
                .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(mChanceZoneLable, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                  .addComponent(under65ChanceZoneField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                  .addComponent(over65ChanceZoneField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)))
            .addComponent(rmaJLabel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
              .addComponent(under65CompromisedZoneField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
              .addComponent(over65CompromisedZoneField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
            .addGap(25, 25, 25)
            .addComponent(rmaJLabel4, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jXTitledSeparator4, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addGroup(layout.createSequentialGroup()
            .addComponent(mTotalDamageLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(rmaJLabel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
              .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(mWFATotalDamageTxt, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(mWFUATotalDamageTxt, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
              .addComponent(mMCSTotalDamageTxt, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
          .addGroup(layout.createSequentialGroup()
            .addComponent(mPartialDamageLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(rmaJLabel6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addGap(4, 4, 4)
            .addComponent(mWFAPartialDamageTxt, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(mWFUAPartialDamageTxt, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(mMCSPartialDamageTxt, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }

  /**
   * Blanks only the four zone-height fields; the threshold fields and the stories field keep
   * whatever they showed, which matters when fillPanel receives something that is not an
   * OccupancyType.
   */
  private void clearPerformed()
  {
    under65ChanceZoneField.setText("");
    over65ChanceZoneField.setText("");
    under65CompromisedZoneField.setText("");
    over65CompromisedZoneField.setText("");
  }

	@Override
	public void fillPanel(NamedType dobj) {
		// Clearing happens before the type check, so a null or non-OccupancyType argument still
		// blanks the zone fields and then returns with _dataObj unchanged.
		clearPerformed();
		if (dobj == null || !(dobj instanceof OccupancyType))
			return;
		_dataObj = (OccupancyType) dobj;
                
    // Each height is wrapped as an elevation parameter in the object's own unit system, so the
    // field receives the value together with its parameter and units rather than a bare number.
    double value = _dataObj.getChanceZoneHeightLessThan65();
    under65ChanceZoneField.setValue(new ParamDouble(value, Parameter.PARAMID_ELEV, _dataObj.getUnitSystem()));
    value = _dataObj.getChanceZoneHeightGreaterThan65();
    over65ChanceZoneField.setValue(new ParamDouble(value, Parameter.PARAMID_ELEV, _dataObj.getUnitSystem()));
    value = _dataObj.getCompromisedZoneHeightLessThan65();
    under65CompromisedZoneField.setValue(new ParamDouble(value, Parameter.PARAMID_ELEV, _dataObj.getUnitSystem()));
    value = _dataObj.getCompromisedZoneHeightGreaterThan65();
    over65CompromisedZoneField.setValue(new ParamDouble(value, Parameter.PARAMID_ELEV, _dataObj.getUnitSystem()));

    // Runs after the four zone heights are loaded and before any threshold field is, passing the
    // whole panel to the units display service.
    ServiceLookup.getUnitsDisplayService().updateUnitSystem(this);
    value = _dataObj.getPartialDamageWoodFA();
    // Thresholds use parameter id 10000 instead of PARAMID_ELEV but still carry the object's unit
    // system; the partial group and then the total group each read anchored wood, unanchored wood,
    // then masonry.
    mWFAPartialDamageTxt.setValue(new ParamDouble(value, 10000, _dataObj.getUnitSystem()));
    value = _dataObj.getPartialDamageWoodFU();
    mWFUAPartialDamageTxt.setValue(new ParamDouble(value, 10000, _dataObj.getUnitSystem()));
    value = _dataObj.getPartialDamageMasonryCB();
    mMCSPartialDamageTxt.setValue(new ParamDouble(value, 10000, _dataObj.getUnitSystem()));

    value = _dataObj.getTotalDamageWoodFA();
    mWFATotalDamageTxt.setValue(new ParamDouble(value, 10000, _dataObj.getUnitSystem()));
    value = _dataObj.getTotalDamageWoodFU();
    mWFUATotalDamageTxt.setValue(new ParamDouble(value, 10000, _dataObj.getUnitSystem()));
    value = _dataObj.getTotalDamageMasonryCB();
    mMCSTotalDamageTxt.setValue(new ParamDouble(value, 10000, _dataObj.getUnitSystem()));
    // The story count is set as a plain number, not a ParamDouble, so no unit system goes with it.
    mNumberStories.setValue(_dataObj.getNumberOfStories());
	}


	@Override
	public String getTabname()
  {
    return TAB_NAME;
	}

	/**
	 * Picks the target object: null means the object remembered by fillPanel, an OccupancyType is
	 * used as given, and anything else gives null. With no target it returns true without writing
	 * anything, so savePanel(null) before any fillPanel writes nothing.
	 */
	public boolean savePanel(NamedType dobj) {
		OccupancyType dataObj = null;
		if (dobj == null)
			dataObj = _dataObj;
		else if (dobj instanceof OccupancyType)
			dataObj = (OccupancyType) dobj;
		if (dataObj == null)
			return true;		
    // The cast to int drops any fractional part, so a field holding 2.9 is stored as 2 stories.
    dataObj.setNumberOfStories((int) this.mNumberStories.getValue());
    // Every height and threshold is written back from its field's getValue whether or not the user
    // edited it, including the threshold fields that clearPerformed never blanks.
    dataObj.setChanceZoneHeightLessThan65(this.under65ChanceZoneField.getValue());
    dataObj.setChanceZoneHeightGreaterThan65(this.over65ChanceZoneField.getValue());
    dataObj.setCompromisedZoneHeightLessThan65(this.under65CompromisedZoneField.getValue());
    dataObj.setCompromisedZoneHeightGreaterThan65(this.over65CompromisedZoneField.getValue());
    dataObj.setPartialDamageWoodFA(this.mWFAPartialDamageTxt.getValue());
    dataObj.setPartialDamageWoodFU(this.mWFUAPartialDamageTxt.getValue());
    dataObj.setPartialDamageMasonryCB(this.mMCSPartialDamageTxt.getValue());
    dataObj.setTotalDamageWoodFA(this.mWFATotalDamageTxt.getValue());
    dataObj.setTotalDamageWoodFU(this.mWFUATotalDamageTxt.getValue());
    dataObj.setTotalDamageMasonryCB(this.mMCSTotalDamageTxt.getValue());
		// Every path through savePanel returns true.
		return true;
	}
	// Variables declaration
  private RmaJDecimalField mMCSPartialDamageTxt;
  /**
   * Holds the single-level structure picture inside jPanel1.
   */
  private RmaJLabel mImageLabel;
  /**
   * The story-count field, which gets an IntegerDocument in the constructor and whose value
   * savePanel casts to int.
   */
  private RmaJDecimalField mNumberStories;
  private RmaJDecimalField mMCSTotalDamageTxt;
  private RmaJDecimalField mWFUAPartialDamageTxt;
  private RmaJDecimalField mWFAPartialDamageTxt;
  private RmaJLabel mPartialDamageLabel;
  private JXTitledSeparator jXTitledSeparator3;
  private JXTitledSeparator jXTitledSeparator4;
  private RmaJLabel rmaJLabel1;
  /**
   * This field and the three other zone fields are the only ones clearPerformed blanks and the
   * only ones linked to a shared width.
   */
  private RmaJDecimalField over65CompromisedZoneField;
  private RmaJDecimalField under65CompromisedZoneField;
  private RmaJLabel jLabel3;
  private RmaJLabel jLabel4;
  private JXTitledSeparator jXTitledSeparator2;
  private RmaJLabel jLabel1;
  private JXTitledSeparator jXTitledSeparator1;
  private RmaJLabel rmaJLabel2;
  private RmaJLabel rmaJLabel3;
  private RmaJLabel rmaJLabel4;
  private RmaJLabel jLabel2;
  private JPanel jPanel1;
  private RmaJLabel jLabel5;
  private RmaJLabel jLabel6;
  private RmaJLabel rmaJLabel5;
  private RmaJLabel rmaJLabel6;
  private RmaJDecimalField over65ChanceZoneField;
  private RmaJDecimalField under65ChanceZoneField;
  private RmaJLabel mTotalDamageLabel;
  private RmaJLabel mChanceZoneLable;
  private RmaJDecimalField mWFATotalDamageTxt;
  private RmaJDecimalField mWFUATotalDamageTxt;
  // End of variables declaration

}
