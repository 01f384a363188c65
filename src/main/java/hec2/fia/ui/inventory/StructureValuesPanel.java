/*
 * Edits the money values, year in service, stories, cars and two-hour population profile of one
 * structure on a tab labelled "Values". fillPanel copies a structure into the fields and into a
 * two-row population table. fillTable also builds the time axis and draws both rows as time series
 * on a plot. Stopping a cell edit redraws the plot from the table through replotPopulations, which
 * reuses the time axis fillTable built, so a structure must be loaded first. savePanel writes
 * edits back, keeping from the table only the 2 AM and 2 PM populations, the only editable
 * columns.
 */
package hec2.fia.ui.inventory;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.fia.model.IGlobalStructureContainer;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.TimeOfDay;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.util.RMAConst;

public class StructureValuesPanel extends AbstractStructurePanel
{
	/**
	 * Header for column 0, which holds the row label, followed by twelve two-hour times; an index
	 * in this array equals the table column index, which the editability loop and the column
	 * widths in buildControls rely on.
	 */
	public static final String[] TIME_COLUMNS={"Population ","12:00 AM"," 2:00 AM"," 4:00 AM"," 6:00 AM"," 8:00 AM","10:00 AM","12:00 PM"," 2:00 PM"," 4:00 PM"," 6:00 PM"," 8:00 PM","10:00 PM"};
	JPanel valuesPanel = new JPanel(new GridBagLayout());
	RmaJLabel structureLabel = new RmaJLabel("Structure (%S):");
	RmaJLabel contentLabel =  new RmaJLabel("Content (%S):");
	RmaJLabel otherLabel = new RmaJLabel("Other (%S):");
	RmaJLabel carLabel =  new RmaJLabel("Car (%S):");
	RmaJLabel carCapacityLabel = new RmaJLabel("Car Capacity:");
	RmaJLabel numberOfCarsLabel = new RmaJLabel("Number of Cars:");
	RmaJLabel numberOfStoriesLabel =  new RmaJLabel("Number of Stories:");
	RmaJDecimalField structureTxt = new RmaJDecimalField();
	RmaJDecimalField contentTxt = new RmaJDecimalField();
	RmaJDecimalField otherTxt = new RmaJDecimalField();
	RmaJDecimalField carTxt = new RmaJDecimalField();
	RmaJDecimalField numberOfStoriesField =  new RmaJDecimalField();
	RmaJDecimalField carCapacityField = new RmaJDecimalField();
	RmaJDecimalField numberOfCarsField = new RmaJDecimalField();
	RmaJLabel yearInServiceLabel = new RmaJLabel("Year in Service:");
	RmaJIntegerField yearInServiceTxt = new RmaJIntegerField();
	/**
	 * Structure last loaded by fillPanel; savePanel falls back to it when given null, and
	 * updateValues does nothing while it is null.
	 */
	private IStructure m_structure = null;
	private static final String TAB_NAME = "Values";
	private RmaJTable _populationTable;
	private G2dPanel _plotPanel = new G2dPanel();
	/**
	 * Twelve HecTime instants on 01Jan1900, built by fillTable and shared as the times of every
	 * plotted series, including those rebuilt in replotPopulations.
	 */
	private int[] _timearray;

	public StructureValuesPanel()
	{
		super();
		buildControls();
	}
	/**
	 * Resets the modified flag on the year field and the four value fields, so values put there by
	 * code are not later taken as user edits by savePanel.
	 */
	private void clearModified()
	{
		structureTxt.setModified(false);
		contentTxt.setModified(false);
		otherTxt.setModified(false);
		carTxt.setModified(false);
		yearInServiceTxt.setModified(false);
	}
	public String getTabname()
	{
		return TAB_NAME;
	}
	/**
	 * Ignores anything that is not an IStructure. The structure's population times are passed as
	 * element 0 for over 65 and element 1 for under 65, matching fillTable's parameter order.
	 * clearModified runs last so none of the loaded values count as edits.
	 */
	public void fillPanel(NamedType dobj)
	{
		if(!(dobj instanceof IStructure))
			return;
		m_structure =(IStructure)dobj;
		yearInServiceTxt.setValue(m_structure.getYearInService());
		OccupancyType occType = m_structure.getOccupancyType();
		updateValues(occType);
		// Only structures that also implement IGlobalStructureContainer get match-based text
		// colouring.
		if(m_structure instanceof IGlobalStructureContainer)
		{
			setTextColor();
		}
		fillTable(m_structure.getStructurePopulationTimes()[0], m_structure.getStructurePopulationTimes()[1]);
		numberOfStoriesField.setValue(m_structure.getNumStories());
		numberOfCarsField.setValue(m_structure.getNumberCars());
		carCapacityField.setValue(m_structure.getCarCarryCap());
		clearModified();
	}
	/**
	 * Both arrays must hold at least twelve entries; entry i goes to table column i+1 because
	 * column 0 carries the row name. Row 0 is under 65 and row 1 is over 65, the reverse of the
	 * parameter order, which savePanel swaps back when saving.
	 */
	private void fillTable(double[] over65Times,double[] under65Times )
	{
		configurePlotPanel(_plotPanel);
		_populationTable.setCell("Under 65", 0, 0);
		_populationTable.setCell("Over 65", 1, 0);
		for(int i =0;i<12;i++)
		{
		_populationTable.setCell(under65Times[i], 0, i+1);
		_populationTable.setCell(over65Times[i], 1, i+1);
		}
		Vector plotDataVec = new Vector();
		// The twelve plot times fall on one fixed day: the first is 0001 rather than 0000 and the
		// last is 2400, so the points span the whole day, with two-hour steps in between.
		_timearray = new int[12];
		HecTime time = new HecTime("01Jan1900");
		time.setTime("0001");
		_timearray[0] = time.value();
		time.setTime("0200");
		_timearray[1] = time.value();
		time.setTime("0400");
		_timearray[2] = time.value();
		time.setTime("0600");
		_timearray[3] = time.value();
		time.setTime("0800");
		_timearray[4] = time.value();
		time.setTime("1000");
		_timearray[5] = time.value();
		time.setTime("1200");
		_timearray[6] = time.value();
		time.setTime("1400");
		_timearray[7] = time.value();
		time.setTime("1600");
		_timearray[8] = time.value();
		time.setTime("1800");
		_timearray[9] = time.value();
		time.setTime("2000");
		_timearray[10] = time.value();
		time.setTime("2400");
		_timearray[11] = time.value();
		TimeSeriesContainer tsCont = new TimeSeriesContainer();
		HecTime start = new HecTime("01Jan1900");
		start.setTime("0001");
		tsCont.startTime = start.value();
		HecTime end = 	new HecTime("01Jan1900");
		end.setTime("2400");
		tsCont.endTime = end.value();
		tsCont.times = _timearray;
		tsCont.interval = 12;
		tsCont.numberValues = 12;
		tsCont.values = under65Times ;
		tsCont.parameter = "Population";
		tsCont.times = _timearray;
		TimeSeriesDataSet data = new TimeSeriesDataSet(tsCont);
		data.setName("Population Under 65  ");
		plotDataVec.add(data);
		
		TimeSeriesContainer tsCont2 = new TimeSeriesContainer();
		tsCont2.startTime = start.value();
		tsCont2.endTime = end.value();
		tsCont2.parameter = "Population";
		tsCont2.interval = 12;
		tsCont2.numberValues = 12;
		tsCont2.values = over65Times;
		tsCont2.times = _timearray;
		data = new TimeSeriesDataSet(tsCont2);
		data.setName("Population Over 65  ");
		plotDataVec.add(data);
		_plotPanel.setVisible(false);
		_plotPanel.setPlotObjects(plotDataVec);
		_plotPanel.setVisible(true);
		_plotPanel.repaint();
		
		
	}
	
	/**
	 * For each of structure, content, other and car, shows the structure's own value, or the
	 * occupancy type's default when the stored value fails RMAConst.isValidValue and occType is
	 * non-null; with a null occType an invalid value is shown as is. Values are shown as currency
	 * in the structure's unit system. Example: an invalid stored content value with an occupancy
	 * type whose content distribution has a most likely value of 50000 shows 50000.
	 */
	public void updateValues(OccupancyType occType)
	{
		if(m_structure == null)
		{
			return;
		}
		double d = m_structure.getValue(Structure.STRUCTURE);
		if((occType != null) && !RMAConst.isValidValue(d))
		{
			d = occType.getStructureValue();
		}
		structureTxt.setValue(new ParamDouble(d,Parameter.PARAMID_CURENCY,m_structure.getUnitSystem()));
		 d = m_structure.getValue(Structure.CONTENT);
		if((occType != null) && !RMAConst.isValidValue(d))
		{
			d = occType.getContentValueDistribution().getMostLikelyValue();
		}
		contentTxt.setValue(new ParamDouble(d,Parameter.PARAMID_CURENCY,m_structure.getUnitSystem()));
		d = m_structure.getValue(Structure.OTHER);
		if((occType != null) && !RMAConst.isValidValue(d))
		{
			d = occType.getOtherValueDistribution().getMostLikelyValue();	
		}
		otherTxt.setValue(new ParamDouble(d,Parameter.PARAMID_CURENCY,m_structure.getUnitSystem()));
		d = m_structure.getValue(Structure.CAR);
		if((occType != null) && !RMAConst.isValidValue(d))
		{
			d = occType.getCarValueDistribution().getMostLikelyValue();
		}
		carTxt.setValue(new ParamDouble(d,Parameter.PARAMID_CURENCY,m_structure.getUnitSystem()));
		// Clearing the flags means fallback defaults are displayed but not written back by
		// savePanel unless the user edits them.
		clearModified();
	}
	/**
	 * With null it saves into the loaded structure; with a non-IStructure, or with nothing loaded,
	 * it changes nothing. It returns true on every path.
	 */
	public boolean savePanel(NamedType dobj)
	{
		IStructure structure=null;
		if(dobj == null)
		{
			structure=  m_structure;
		}
		else if(dobj instanceof IStructure)
		{
			structure = (IStructure)dobj;
		}
		if(structure == null)
			return true;
		// Year, the four values and stories are written only when their field was edited; car
		// count and car capacity below are written every time.
		if(yearInServiceTxt.isModified())
		{
			structure.setYearInService(yearInServiceTxt.getValue());
		}
		if(structureTxt.isModified())
		{
			structure.setValue(Structure.STRUCTURE,structureTxt.getValue());
		}
		if(contentTxt.isModified())
		{
			structure.setValue(Structure.CONTENT,contentTxt.getValue());
		}
		if(otherTxt.isModified())
		{	
			structure.setValue(Structure.OTHER,otherTxt.getValue());
		}
		if(carTxt.isModified())
		{
			structure.setValue(Structure.CAR,carTxt.getValue());
		}
		if(numberOfStoriesField.isModified())
		{
			structure.setNumStories(numberOfStoriesField.getValue());
		}
		structure.setNumberCars(numberOfCarsField.getValue());
		structure.setCarCarryCap(carCapacityField.getValue());
		// getPopulationArray returns the under-65 row first; the swap puts over 65 at index 0 and
		// under 65 at index 1. Of the twelve times, only the 2 PM entry is stored as day
		// population and the 2 AM entry as night population.
		double [][] tempPopArray =  getPopulationArray();
		double[][] popArray = new double[2][0];
		popArray[0] = tempPopArray[1];
		popArray[1] = tempPopArray[0];
		structure.setPopulationOver65Day(popArray[0][TimeOfDay.TWO_PM.getArrayIndex()]);
		structure.setPopulationOver65Night(popArray[0][TimeOfDay.TWO_AM.getArrayIndex()]);
		structure.setPopulationUnder65Day(popArray[1][TimeOfDay.TWO_PM.getArrayIndex()]);
		structure.setPopulationUnder65Night(popArray[1][TimeOfDay.TWO_AM.getArrayIndex()]);
		return true;
	}
	/**
	 * Commits any open cell edit first so a value still being typed is included. Cells may hold a
	 * String or a Double; a String that is not a number throws NumberFormatException. A cell of
	 * any other type, such as null, keeps the value read from the previous cell, because value is
	 * declared outside the loops: if cell (0,2) read 4.5 and cell (0,3) is empty, popArray[0][2]
	 * also becomes 4.5; before any cell is read the value is 0.0.
	 */
	private double[][] getPopulationArray()
	{
		_populationTable.commitEdit(true);
		double value = 0.0 ;
		double[][] popArray = new double[2][12];
		for(int i=0;i<2;i++)
		{
			for(int j = 0;j<12;j++)
			{
				if(_populationTable.getCell(i, j+1) instanceof String)
					value = Double.parseDouble((String)_populationTable.getCell(i, j+1));
				else if(_populationTable.getCell(i, j+1) instanceof Double)
					value = (Double)_populationTable.getCell(i, j+1);
				popArray[i][j]= value;
			}
		}
		return popArray;
		
	}
	/**
	 * Colours each field by its match flag from IGlobalStructureContainer; value match indices 0
	 * to 3 follow the order structure, content, other, car. Called only after fillPanel has
	 * checked that the cast holds.
	 */
	private void setTextColor()
	{
		setTextColor(yearInServiceTxt,((IGlobalStructureContainer)m_structure).getYearInServiceMatch());
		setTextColor(structureTxt,((IGlobalStructureContainer)m_structure).getValueMatch(0));
		setTextColor(contentTxt,((IGlobalStructureContainer)m_structure).getValueMatch(1));
		setTextColor(otherTxt,((IGlobalStructureContainer)m_structure).getValueMatch(2));
		setTextColor(carTxt,((IGlobalStructureContainer)m_structure).getValueMatch(3));
	}
	/**
	 * Puts the four value fields in a nested panel in the left column, the year, stories, capacity
	 * and car count label and field pairs in grid columns 1 and 2, the population table below from
	 * row 4, and the plot from row 8, which takes all extra vertical space through weighty.
	 */
	private void buildControls()
	{
		setLayout(new GridBagLayout());
		structureLabel.setLabelFor(structureTxt);
		contentLabel.setLabelFor(contentTxt);
		otherLabel.setLabelFor(otherTxt);
		carLabel.setLabelFor(carTxt);
		
		valuesPanel.add(structureLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
															   GridBagConstraints.NORTHWEST,
															   GridBagConstraints.NONE,
															   RmaInsets.INSETS5500, 0, 0));
		
		valuesPanel.add(contentLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
															 GridBagConstraints.NORTHWEST,
															 GridBagConstraints.NONE,
															 RmaInsets.INSETS5500, 0, 0));
		valuesPanel.add(otherLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
														   GridBagConstraints.NORTHWEST,
														   GridBagConstraints.NONE,
														   RmaInsets.INSETS5500, 0, 0));
		valuesPanel.add(carLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
														 GridBagConstraints.NORTHWEST,
														 GridBagConstraints.NONE,
														 RmaInsets.INSETS5500, 0, 0));
		valuesPanel.add(structureTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
															 GridBagConstraints.NORTHWEST,
															 GridBagConstraints.HORIZONTAL,
															 RmaInsets.INSETS5505, 0, 0));
		valuesPanel.add(contentTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
														   GridBagConstraints.NORTHWEST,
														   GridBagConstraints.HORIZONTAL,
														   RmaInsets.INSETS5505, 0, 0));
		valuesPanel.add(otherTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
														 GridBagConstraints.NORTHWEST,
														 GridBagConstraints.HORIZONTAL,
														 RmaInsets.INSETS5505, 0, 0));
		valuesPanel.add(carTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
													   GridBagConstraints.NORTHWEST,
													   GridBagConstraints.HORIZONTAL,
													   RmaInsets.INSETS5505, 0, 0));
		// Up to five decimals and none forced, so a whole number of stories shows without a
		// fraction.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(5);
		df.setMinimumFractionDigits(0);
		numberOfStoriesField.setDecimalFormat(df);
		add(valuesPanel, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0,
												GridBagConstraints.NORTHWEST,
												GridBagConstraints.NONE,
												RmaInsets.INSETS5550, 75, 0));
		add(yearInServiceLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
													   GridBagConstraints.NORTHWEST,
													   GridBagConstraints.NONE,
													   RmaInsets.insets(10, 5, 0, 0), 0, 0));
		
		add(yearInServiceTxt, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
													 GridBagConstraints.NORTHWEST,
													 GridBagConstraints.HORIZONTAL,
													 RmaInsets.insets(10, 5, 0, 100), 0, 0));
		add(numberOfStoriesLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
														 GridBagConstraints.NORTHWEST,
														 GridBagConstraints.NONE,
														 RmaInsets.insets(5, 5, 0, 0), 0, 0));
		
		add(numberOfStoriesField, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
														 GridBagConstraints.NORTHWEST,
														 GridBagConstraints.HORIZONTAL,
														 RmaInsets.insets(5, 5,0, 100), 0, 0));
		add(carCapacityLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
													 GridBagConstraints.NORTHWEST,
													 GridBagConstraints.NONE,
													 RmaInsets.insets(5, 5, 0, 0), 0, 0));
		
		add(carCapacityField, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
													 GridBagConstraints.NORTHWEST,
													 GridBagConstraints.HORIZONTAL,
													 RmaInsets.insets(5, 5,0, 100), 0, 0));
		add(numberOfCarsLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
													  GridBagConstraints.NORTHWEST,
													  GridBagConstraints.NONE,
													  RmaInsets.insets(5, 5, 0, 0), 0, 0));
		
		add(numberOfCarsField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
													  GridBagConstraints.NORTHWEST,
													  GridBagConstraints.HORIZONTAL,
													  RmaInsets.insets(5, 5,0, 100), 0, 0));
		_populationTable = new RmaJTable(this,TIME_COLUMNS);
		_populationTable.setPrecision(2);
		_populationTable.setNumRows(2);
		_populationTable.setDoubleCellEditor(1, 12, true);	
		// Only the 2:00 AM and 2:00 PM columns are editable
		int col = 0;
		for( String time : TIME_COLUMNS)
		{
			if(!time.startsWith(" 2:00")){
				_populationTable.setColumnEnabled(false, col);
			}
			col++;
		}
		// Thirteen widths, one for each entry in TIME_COLUMNS.
		_populationTable.setColumnWidths(new int[] {80,62,62,62,62,62,62,62,62,62,62,62,62});
		_populationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		Dimension dim=_populationTable.getPreferredSize();
		// With auto resize off the columns keep these widths and scroll sideways inside a
		// 250-pixel-wide viewport one pixel shorter than the table's preferred height.
		_populationTable.setPreferredScrollableViewportSize(new Dimension(250, dim.height - 1));
		// Each completed cell edit redraws the plot from the table's current rows.
		_populationTable.addCellEditorListener(new CellEditorListener(){
			public void editingCanceled(ChangeEvent e)
			{
				//We are requiring the edit to stop before we replot anyways
			}
			public void editingStopped(ChangeEvent e)
			{
				replotPopulations();	
			}
		});
		// Set up the constraints for the population table
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 4;
		gbc.gridwidth  = 4;
		gbc.gridheight = 4;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.insets     = RmaInsets.insets(5, 5, 5, 5);
		// Add the population table component
		add(_populationTable.getScrollPane(), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 8;
		gbc.gridwidth  = 4;
		gbc.gridheight = 6;
		gbc.weighty	   = 1.0;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.insets     = RmaInsets.insets(0, 5, 0, 5);
		// Add the population plot
		add(_plotPanel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 15;
		gbc.fill       = GridBagConstraints.NONE;
		gbc.anchor     = GridBagConstraints.SOUTHWEST;
		gbc.insets     = RmaInsets.insets(5, 5, 5, 5);
	}
	
	/**
	 * Reads rows 0 and 1 from column 1 on, skipping the label column, and rebuilds both series on
	 * _timearray; a cell that is neither Double nor String stays 0.0 in the fresh values array.
	 * Unlike fillTable, it neither reconfigures nor hides the panel before replacing the plot
	 * objects.
	 */
	private void replotPopulations()
	{
		_populationTable.commitEdit(true);
		Vector newObjects = new Vector();
		Vector under =_populationTable.getRow(0);
		Vector over = _populationTable.getRow(1);
		HecTime start = new HecTime("01Jan1900");
		start.setTime("0001");
		HecTime end = 	new HecTime("01Jan1900");
		end.setTime("2400");
		double[] values = new double[12];
		for(int i = 1;i<under.size();i++)
		{
			Object objValue= under.get(i);
			if (objValue instanceof Double)
			{
				
				values[i-1] = (Double)objValue;
				
			}
			else if(objValue instanceof String)
			{
				values[i-1] = Double.parseDouble((String)objValue);
			}
		}
		TimeSeriesContainer tsCont = new TimeSeriesContainer();
		tsCont.startTime = start.value();
		tsCont.endTime = end.value();
		tsCont.times = _timearray;
		tsCont.interval = 12;
		tsCont.numberValues = 12;
		tsCont.values = values ;
		tsCont.parameter = "Population";
		tsCont.times = _timearray;
		TimeSeriesDataSet data = new TimeSeriesDataSet(tsCont);
		data.setName("Population Under 65  ");
		newObjects.add(data);
		// A new array is needed because the first dataset's container still refers to the old one,
		// and refilling it would overwrite the under-65 values.
		values = new double[12];
		for(int i = 1;i<over.size();i++)
		{
			Object objValue= over.get(i);
			if (objValue instanceof Double)
			{
				
				values[i-1] = (Double)objValue;
				
			}
			else if(objValue instanceof String)
			{
				values[i-1] = Double.parseDouble((String)objValue);
			}
		}
		TimeSeriesContainer tsCont2 = new TimeSeriesContainer();
		tsCont2.startTime = start.value();
		tsCont2.endTime = end.value();
		tsCont2.parameter = "Population";
		tsCont2.interval = 12;
		tsCont2.numberValues = 12;
		tsCont2.values = values;
		tsCont2.times = _timearray;
		tsCont2.times = _timearray;
		data = new TimeSeriesDataSet(tsCont2);
		data.setName("Population Over 65  ");
		newObjects.add(data);
		_plotPanel.setPlotObjects(newObjects);
		_plotPanel.repaint();
	}
	/**
	 * Sets up the plot without title or toolbar, with a legend, an x axis named minutes and a
	 * reversed population y axis.
	 */
	private void configurePlotPanel(G2dPanel gp)
	{
		// The shared PlotDefaults are captured before configuring and set back afterwards, so the
		// process-wide defaults end as they began.
		PlotDefaults oldDefaults=PlotDefaultsManager.getDefaults();
		G2dPanelProp prop=new G2dPanelProp();
		prop.hasTitle=false;
		prop.hasToolbar=false;
		prop.hasLegend=true;
		prop.legendProp.layoutPosition=1;
		G2dPlotProp plotprop=new G2dPlotProp();
		plotprop.hasXScroll=true;
		plotprop.x1AxisProp.name="minutes";
		plotprop.x1AxisProp.type=2;
		plotprop.hasX1Label=true;
		plotprop.y1AxisProp.isReversed=true;
		plotprop.y1AxisProp.name = "Population";
		prop.addPlotProp(plotprop);
		gp.configurePanel(prop);
		PlotDefaultsManager.setDefaults(oldDefaults);
	}
}
