/*
 * Edits the general attributes of one OccupancyType: foundation height, stories, occupants,
 * structure value and depreciation, car data, and the most-likely values of three value
 * distributions. buildControls lays four bordered sub-panels on a two-by-two grid once. fillPanel
 * copies a model object into the fields and remembers it in _dataObj. savePanel copies the field
 * values back, into the given object or, when none is given, into the remembered one, and
 * undoEdits reloads from that remembered object. Most fields are blanked before every load so
 * values from a previously shown object do not linger.
 */
package hec2.fia.ui.occupancytype;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;

/**
 * Holds no model data of its own beyond the reference in _dataObj; every shown value lives in a
 * Swing field until savePanel writes it back.
 */
public class OccupancyTypeMiscPanel extends AbstractEditorPanel
{

	private static final String TAB_NAME = "General Infomation";
	/**
	 * Last OccupancyType loaded by fillPanel; stays null until a valid object is loaded and is
	 * reused by undoEdits and by savePanel(null). A fillPanel call with a non-OccupancyType
	 * argument leaves it unchanged.
	 */
	OccupancyType _dataObj = null;
	
    /**
     * Field initializers below run before this body, so every control already exists when
     * buildControls places it; clearPerformed then puts the fields in their empty state before any
     * object is loaded.
     */
    public OccupancyTypeMiscPanel() {
        buildControls();
        clearPerformed();
    }

	RmaJLabel foundationHtLbl = new RmaJLabel("Foundation Height (%S):");
	RmaJDecimalField dfFoundationHtTxt = new RmaJDecimalField();
	
	RmaJLabel numStoriesLbl = new RmaJLabel("Number of Stories:");
	RmaJIntegerField numStoriesTxt = new RmaJIntegerField();
	
	RmaJLabel numPeopleLbl = new RmaJLabel("Number of People in Structure:");
    RmaJDecimalField ifNumPeopleTxt = new RmaJDecimalField();

    JPanel structInfoPanel = new JPanel(new GridBagLayout());
	
	RmaJLabel structureValueLbl = new RmaJLabel("Structure Value ($):");
    RmaJDecimalField dfStructureValueTxt = new RmaJDecimalField();

	RmaJLabel structureDepricatedLbl = new RmaJLabel("Depreciated Structure Value(Percent):");
    RmaJDecimalField dfStructureDepricatedTxt = new RmaJDecimalField();

    JPanel structValuePanel = new JPanel(new GridBagLayout());
	
	JPanel gridCellParamPanel = new JPanel(new GridBagLayout());
	
    RmaJLabel vacancyFactorLbl = new RmaJLabel("Vacancy Factor(percent developed):");
    RmaJDecimalField dfVacancyFactorTxt = new RmaJDecimalField();

    RmaJLabel numStructuresLbl = new RmaJLabel("Number or Structures per Acre:");
    RmaJIntegerField ifNumStructuresTxt = new RmaJIntegerField();
	
	JPanel automobileDataPanel = new JPanel(new GridBagLayout());
	
    RmaJLabel carHtDifferenceLbl = new RmaJLabel("Car Height Difference(%S):");
    RmaJDecimalField dfCarHtDifferenceTxt = new RmaJDecimalField();

    RmaJLabel carValueLbl = new RmaJLabel("Car Value($):");
    RmaJDecimalField ifCarValueTxt = new RmaJDecimalField();

    RmaJLabel numCarsLbl = new RmaJLabel("Number of Cars:");
    RmaJDecimalField ifNumCarsTxt = new RmaJDecimalField();

    RmaJLabel carCarryCapLbl = new RmaJLabel("Car Carry Capacity:");
    RmaJDecimalField ifCarCarryCapTxt = new RmaJDecimalField();

	/**
	 * These three fields show and edit only the most-likely value of the content, other and car
	 * value distributions, not the rest of each error distribution.
	 */
	RmaJLabel contentStructureRatio = new RmaJLabel("Content to Structure Ratio:");
	RmaJLabel otherStructureRatio = new RmaJLabel("Other to Structure Ratio:");
	RmaJLabel carStructureRatio = new RmaJLabel("Car to Structure Ratio:");
    RmaJDecimalField dfContentStructureRatio = new RmaJDecimalField();
    RmaJDecimalField dfOtherStructureRatio = new RmaJDecimalField();
    RmaJDecimalField dfCarStructureRatio = new RmaJDecimalField();

    /**
     * Top-level grid: column 0 holds the structure info panel (row 0) above the ratio panel (row
     * 1), column 1 holds the structure value panel (row 0) above the automobile panel (row 1);
     * each sub-panel has its own GridBagLayout with labels in column 0 and fields stretching in
     * column 1.
     */
    private void buildControls() {
        setLayout(new GridBagLayout());

        // weighty 0 keeps this row at its preferred height, and ipady 3 adds three pixels of
        // internal height to the sub-panel.
        add(structInfoPanel,      new GridBagConstraints(0, 0, 1, 1, 1, 0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(13, 5, 0, 0), 0,3));
//------Left side top    
        
        structInfoPanel.add(foundationHtLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.insets(5, 5, 0, 0), 0, 0));
        structInfoPanel.add(dfFoundationHtTxt, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.insets(5, 5, 0, 5), 0, 0));
        structInfoPanel.add(numStoriesLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.insets(5, 5, 0, 0), 0, 0));

        structInfoPanel.add(numStoriesTxt, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));
        // weighty 1 on the last row hands any extra vertical space inside structInfoPanel to this
        // row, keeping the rows above packed at the top.
        structInfoPanel.add(numPeopleLbl, new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        		RmaInsets.insets(5, 5, 5, 0), 0, 0));
        structInfoPanel.add(ifNumPeopleTxt, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
        
        
 
        // An empty title draws a frame with no caption, so this panel is outlined like the titled
        // panels on the right.
        structInfoPanel.setBorder(BorderFactory.createTitledBorder(""));
        
        foundationHtLbl.setLabelFor(dfFoundationHtTxt);
        numPeopleLbl.setLabelFor(ifNumPeopleTxt);
        
        //------Left side bottom    
        JPanel tempPanel = new JPanel(new GridBagLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(""));
        // weighty 1.0 lets the second row of the main grid absorb leftover height, so the first
        // row stays at its preferred height.
        add(tempPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 0), 0, 0));
        
        tempPanel.add(contentStructureRatio, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
        tempPanel.add(otherStructureRatio, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
        tempPanel.add(carStructureRatio, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0));

        tempPanel.add(dfContentStructureRatio, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        tempPanel.add(dfOtherStructureRatio, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
        tempPanel.add(dfCarStructureRatio, new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
        
     //-----right side Structure Value    
        add(structValuePanel, new GridBagConstraints(1, 0, 1, 1, 1, 0, 
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));

        structValuePanel.add(structureValueLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.insets(5, 5, 0, 0), 0, 0));
        structValuePanel.add(dfStructureValueTxt, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.insets(5, 5, 0, 5), 0, 0));
        structValuePanel.add(structureDepricatedLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.insets(5, 5, 5, 0), 0, 0));
        structValuePanel.add(dfStructureDepricatedTxt, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
 
        structValuePanel.setBorder(new TitledBorder("Structure Value:"));


        structureValueLbl.setLabelFor(dfStructureValueTxt);
        structureDepricatedLbl.setLabelFor(dfStructureDepricatedTxt);
        
        vacancyFactorLbl.setLabelFor(dfVacancyFactorTxt);
        numStructuresLbl.setLabelFor(ifNumStructuresTxt);
        
        //-----------Automobile Data
        add(automobileDataPanel, new GridBagConstraints(1, 1, 1, 1, 1, 1, 
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));

        automobileDataPanel.add(carHtDifferenceLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.insets(5, 5, 0, 0), 0, 0));
        automobileDataPanel.add(dfCarHtDifferenceTxt, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                RmaInsets.insets(5, 5, 0, 5), 0, 0));
        automobileDataPanel.add(carValueLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.insets(5, 5, 0, 0), 0, 0));
        automobileDataPanel.add(ifCarValueTxt, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));
        
        
        automobileDataPanel.add(numCarsLbl, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.insets(5, 5, 5, 0), 0, 0));
        automobileDataPanel.add(ifNumCarsTxt, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
        
        
        automobileDataPanel.add(carCarryCapLbl, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                RmaInsets.insets(5, 5, 5, 0), 0, 0));
        automobileDataPanel.add(ifCarCarryCapTxt, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
        
        
        automobileDataPanel.setBorder(new TitledBorder("Automobile Data:"));

        carHtDifferenceLbl.setLabelFor(dfCarHtDifferenceTxt);
        carValueLbl.setLabelFor(ifCarValueTxt);
        numCarsLbl.setLabelFor(ifNumCarsTxt);
        carCarryCapLbl.setLabelFor(ifCarCarryCapTxt);
        
        
        
          
        // Two decimal places for the two money fields.
        ifCarValueTxt.setPrecision(2);
        dfStructureValueTxt.setPrecision(2);

    }

    /**
     * Discards edits by reloading the fields from _dataObj; if nothing was ever loaded, fillPanel
     * only blanks them. The modified flag is cleared after the reload so the panel reports no
     * pending changes.
     */
    public void undoEdits(){
    	fillPanel(_dataObj);
    	setModified(false);
   }
	
	/**
	 * Some fields are blanked with empty text and others with NEGATIVE_INFINITY, the same value
	 * fillPanel gives a ratio field when its distribution is absent.
	 */
	private void clearPerformed()
	{
		dfFoundationHtTxt.setText("");
		dfCarHtDifferenceTxt.setText("");
		dfStructureDepricatedTxt.setValue(Double.NEGATIVE_INFINITY);
		dfStructureValueTxt.setValue(Double.NEGATIVE_INFINITY);
		dfVacancyFactorTxt.setValue(Double.NEGATIVE_INFINITY);
		ifNumPeopleTxt.setText("");
		ifNumStructuresTxt.setText("");
		
		ifCarValueTxt.setText("");
		ifNumCarsTxt.setText("");
		ifCarCarryCapTxt.setText("");
	}
	
	/**
	 * Blanks the fields first, so a null or non-OccupancyType argument leaves the panel empty
	 * while _dataObj keeps whatever object it held before.
	 */
	public void fillPanel(NamedType dobj)
	{
		clearPerformed();
		
		if (dobj == null || !(dobj instanceof OccupancyType))
		{
			return;
		}
		
		_dataObj = (OccupancyType)dobj;	
		
		// The foundation height is read into pd through an out parameter, so the field receives
		// the full ParamDouble rather than a bare number.
		ParamDouble pd = new ParamDouble();
		_dataObj.getFoundationHeight(pd);
		dfFoundationHtTxt.setValue(pd);
		
		ifNumPeopleTxt.setValue(_dataObj.getNumPeopleInStruct());
		
		dfStructureDepricatedTxt.setValue(_dataObj.getDepreciatedStructValue());
		dfStructureValueTxt.setValue(_dataObj.getStructureValue());
		dfVacancyFactorTxt.setValue(_dataObj.getVacancyFactor());
		ifNumStructuresTxt.setValue(_dataObj.getNumStructsPerAcre());
		
		// The car height difference comes back as a bare value, so it is wrapped in a ParamDouble
		// with the elevation parameter id and the object's unit system before display.
		dfCarHtDifferenceTxt.setValue(new ParamDouble(_dataObj.getCarHeightDiff(), Parameter.PARAMID_ELEV, _dataObj.getUnitSystem()));
		ifCarValueTxt.setValue(_dataObj.getCarValue());

		ifNumCarsTxt.setValue(_dataObj.getNumCars());
		ifCarCarryCapTxt.setValue(_dataObj.getCarCarryCap());
		
		numStoriesTxt.setValue(_dataObj.getNumberOfStories());	
		
		// Each ratio starts at NEGATIVE_INFINITY and is reset before the next one, so a missing
		// distribution shows the empty value instead of the previous ratio's value. Example: with
		// a content distribution whose most-likely value is 0.5 and no other distribution, the
		// content field shows 0.5 and the other field NEGATIVE_INFINITY.
		double value = Double.NEGATIVE_INFINITY;
		ErrorDistribution ed = _dataObj.getContentValueDistribution();
		if (ed != null)
			value = ed.getMostLikelyValue();
		dfContentStructureRatio.setValue(value);
		
		value = Double.NEGATIVE_INFINITY;
		ed = _dataObj.getOtherValueDistribution();
		if (ed != null)
			value = ed.getMostLikelyValue();
		dfOtherStructureRatio.setValue(value);
		
		value = Double.NEGATIVE_INFINITY;
		ed = _dataObj.getCarValueDistribution();
		if (ed != null)
			value = ed.getMostLikelyValue();
		dfCarStructureRatio.setValue(value);
	}

	public String getTabname() {
		return TAB_NAME;
	}
	
	/**
	 * Target: the argument if it is an OccupancyType, _dataObj if the argument is null, and
	 * nothing if it is another type; with no target it returns true without writing. Every path
	 * returns true, so the result never signals a failed save.
	 */
	public boolean savePanel(NamedType dobj)
	{
		OccupancyType dataObj = null;
		
		if (dobj == null)
			dataObj = _dataObj;
		else if (dobj instanceof OccupancyType)
			dataObj = (OccupancyType)dobj;
		
		if (dataObj == null)
			return true;	
		
		// Each setter receives the field's current value directly; no range or blank check is made
		// here.
		dataObj.setFoundationHeight(dfFoundationHtTxt.getValue());		
		dataObj.setNumPeopleInStruct(ifNumPeopleTxt.getValue());
		dataObj.setDepreciatedStructValue(dfStructureDepricatedTxt.getValue());
		dataObj.setStructureValue(dfStructureValueTxt.getValue());
		dataObj.setVacancyFactor(dfVacancyFactorTxt.getValue());
		dataObj.setNumStructsPerAcre(ifNumStructuresTxt.getValue());
		dataObj.setNumberOfStories(numStoriesTxt.getValue());		
		dataObj.setCarHeightDiff(dfCarHtDifferenceTxt.getValue());
		dataObj.setCarValue(ifCarValueTxt.getValue());
		dataObj.setNumCars(ifNumCarsTxt.getValue());
		dataObj.setCarCarryCap(ifCarCarryCapTxt.getValue());
		
		// A missing distribution is created and attached under its OccupancyType slot constant
		// before its ratio is written, so after a save the object carries all three distributions
		// even if it had none when loaded.
		ErrorDistribution ed = null;
		
		// slot 2: content value distribution
		ed = dataObj.getContentValueDistribution();	
		if (ed == null)
		{
			ed = new ErrorDistribution();
			dataObj.setErrorDistribution(OccupancyType.CONTENT_VALUE, ed);
		}
		
		ed.setMostLikelyValue(dfContentStructureRatio.getValue());
		
		// slot 3: other value distribution
		ed = dataObj.getOtherValueDistribution();
		if (ed == null)
		{
			ed = new ErrorDistribution();
			dataObj.setErrorDistribution(OccupancyType.OTHER_VALUE, ed);
		}

		ed.setMostLikelyValue(dfOtherStructureRatio.getValue());

		// slot 4: car value distribution
		ed = dataObj.getCarValueDistribution();
		if (ed == null)
		{
			ed = new ErrorDistribution();
			dataObj.setErrorDistribution(OccupancyType.CAR_VALUE, ed);
		}
	
		ed.setMostLikelyValue(dfCarStructureRatio.getValue());

		return true;
	}
}
