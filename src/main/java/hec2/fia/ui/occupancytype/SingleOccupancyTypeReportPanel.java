/*
 * Shows one occupancy type as a Swing report: fillPanel(NamedType) keeps the OccupancyType it is
 * given, then puts four depth-damage plots (structure, content, other, car) in a row with
 * captions, and HTML labels for value distributions and car and foundation data. The constructor
 * builds all components once; later fills only replace label text and plot data. exportData writes
 * the same facts row by row through the inherited writeLine, adding a label and its values to one
 * shared list before each call. printPanel opens a print preview on a new thread, and PrintReport
 * lays the report out on a single page.
 */
package hec2.fia.ui.occupancytype;

import hec.appInterface.AppDaddy;
import hec.clientapp.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.lang.NamedType;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistribution;
import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.ui.reports.AbstractReportsPanel;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.services.units.UnitsComponent;
import rma.swing.ExportOptions;
import rma.swing.PrintPreview;
import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.util.RMAIO;

/**
Report panel that shows the damage function plots and error distribution
information for a single occupancy type.
*/
public class SingleOccupancyTypeReportPanel extends AbstractReportsPanel implements UnitsComponent
  {
  //Constants
  private static final String FIRST_FLOOR_ELEVATION = "First Floor Elevation";
  private static final String STRUCTURE_VALUE = "Structure Value";
  private static final String CONTENT_VALUE = "Content-to-Structure Value Ratio";
  private static final String OTHER_VALUE = "Other-to-Structure Value Ratio";
  private static final String CAR_VALUE = "Car-to-Structure Value Ratio";

  /**
   * Ends with <p> like the other distribution formats, so the most-likely-value text can be put in
   * front of any of them.
   */
  private static final String NONE_DISTRIBUTION = "Distribution Type: None<p>";

  //Variables
  int _oldUnitSystem;
  /**
   * Null until fillPanel(NamedType) gets an OccupancyType; the internal fillPanel and exportPanel
   * return early while it is null.
   */
  OccupancyType _occType;

  //Damage Functions Plot
  G2dPanel _structurePlot = new G2dPanel();
  G2dPanel _contentPlot = new G2dPanel();
  G2dPanel _otherPlot = new G2dPanel();
  G2dPanel _carPlot = new G2dPanel();
  /**
   * Index i is both the grid column of the plot and its slot in dataArray, so the order must match
   * the order fillPanel uses to build dataArray.
   */
  G2dPanel [] panelArray = {_structurePlot, _contentPlot, _otherPlot, _carPlot};
  ErrorDistributionPlotData _structurePlotData;
  ErrorDistributionPlotData _contentPlotData;
  ErrorDistributionPlotData _otherPlotData;
  ErrorDistributionPlotData _carPlotData;
  /**
   * Rebuilt on each fill in the same order as panelArray; null before the first fill.
   */
  ErrorDistributionPlotData [] dataArray;

  JLabel _structureDfLbl = new JLabel();
  JLabel _contentDfLbl = new JLabel();
  JLabel _otherDfLbl = new JLabel();
  JLabel _carDfLbl = new JLabel();


  //Misc
  JLabel _watershedLabel = new JLabel();

  /**
   * {0} is the category caption and {1} the distribution type name, shown on two centred lines
   * under each plot.
   */
  MessageFormat _dfFormat = new MessageFormat("<HTML><CENTER>{0}<p>({1})</CENTER></HTML>");
  /**
   * Used in two ways: to build the nested formats below when fields are set up, and by
   * setErrorDist to wrap each distribution in a bold heading and an indented block.
   */
  MessageFormat _htmlFormat = new MessageFormat("<HTML><B>{0}</B><Blockquote>{1}</Blockquote></HTML>");
  MessageFormat _watershedFormat = new MessageFormat("<HTML><CENTER><B>{0}</B><p><I>{1}</I><p><I>{2}</I></CENTER></HTML>");


  //Error distribution text formats.
  MessageFormat _normalDistFormat = new MessageFormat("Distribution Type: Normal<p>Standard Deviation of Error: {0}<p>");
  MessageFormat _logNormalDistFormat = new MessageFormat("Distribution Type: Log Normal<p>Log10 Standard Deviation of Error: {0}<p>");
  MessageFormat _triangularDistFormat = new MessageFormat("Distribution Type: Triangular<p>Minimum Error: {0}<p> Maximum Error: {1}<p>");
  MessageFormat _mostLikelyValueFormat = new MessageFormat("Most Likely Value: {0}<p>{1}");

  //Miscellaneous Information
  MessageFormat _miscellanousFormat = new MessageFormat(_htmlFormat.format(new String [] {"Miscellaneous", "Foundation Height (%S): {0}<p>"}));
  MessageFormat _naicsFormat = new MessageFormat(_htmlFormat.format(new String [] {"NAICS Classification", "Industry Type: {0}<p>Code: {1}<p>"}));
  /**
   * Formatting with _htmlFormat puts the body text in as-is, braces and all; the new MessageFormat
   * then reads {0} to {3} as its own placeholders. fillPanel fills them in this order: car height
   * difference, car value, number of cars, carry capacity.
   */
  MessageFormat _automobileFormat = new MessageFormat(_htmlFormat.format(new String [] {"Automobile Data", "Car Height Difference (%S): {0}<p>Car Value ($): {1}" +
                                                                  "<p>Number of Cars: {2}<p>Car Carry Capacity: {3}<p>"}));

  String [] empty = new String [0];

  /**
   * Created in buildComponents, which the constructor runs, so they exist before any fill or
   * print.
   */
  RmaJLabel
    _ffElevLabel,
    _structureLabel,
    _contentLabel,
    _otherLabel,
    _carLabel,
    _miscLabel,
    _autoLabel;


  /**
   * Holds the single Options menu from buildMenus; getPanelMenus returns this same Vector.
   */
  Vector _menuList;

  /**
   * All components are created here. fillPanel only sets their text and data, so it depends on
   * this having run first.
   */
  public SingleOccupancyTypeReportPanel()
    {
    super();

    buildComponents();
    buildMenus();
    }

  /**
  This will take an ErrorDistributionPlotData object and a DamageFunction object and
  initialize the ErrorDistributionPlotData object with data from the damage function.
  @param plotData - A preinitialized ErrorDistributionPlotData.
  @param df - The DamageFunction that the ErrorDistributionPlotData should be filled
              with.
  @param unitSystem - The current unit system.
  **/
  private void setPlotData(ErrorDistributionPlotData plotData,
                           DamageFunction df, int unitSystem)
    {
    // Rows of the function are points and columns are values per point. For example
    // {{0,10,2},{1,20,3}} gives width 2 and height 3.
    double [][] data = df.getFunction();
    int type = df.getErrorType();

    //Set up the data appropriately...
    int width = data.length;
    int height = (width > 0) ? data[0].length : 0;
    double [][] invData;
    // Transposes the data so each row of invData is one column across all points. The example
    // above becomes {{0,1},{10,20},{2,3}}: x values, y values, then the error column.
    if(width != 0)
      {
        invData = new double [height][width];
        for(int i = 0; i < width; i++)
          for(int j = 0; j < height; j++)
            invData[j][i] = data[i][j];
      }
    else //no damage function data
      invData = new double[][] {new double[0],new double[0],new double[0],new double[0]};


    // Each type takes as many rows as it needs: x and y for none, one error column more for normal
    // and log normal, and two more for triangular. An unknown type leaves plotData with the empty
    // data set in createPlotData.
    switch (type)
      {
      case ErrorDistributionType.NONE:
        plotData.setData(invData[0], invData[1]);
        break;
      case ErrorDistributionType.NORMAL:
        plotData.setNormalData(invData[0], invData[1], invData[2]);
        break;
      case ErrorDistributionType.LOGNORMAL:
        plotData.setLogNormalData(invData[0], invData[1], invData[2]);
        break;
      case ErrorDistributionType.TRIANGULAR:
        plotData.setTriangularData(invData[0], invData[1], invData[2], invData[3]);
        break;
      default:
        //Do Nothing
        break;
      }
    }

  public Vector getPanelMenus()
    {
    return _menuList;
    }

  /**
   * removeAll lets this run again without duplicating children. The grid has the title across row
   * 0, the plots in row 1 and the info panel in row 2. The info panel is the only one with
   * vertical weight, so it takes any spare height.
   */
  private void buildComponents()
    {
    //Clear all components previously
    this.removeAll();
    _watershedLabel = new JLabel();
    _watershedLabel.setOpaque(false);
    _watershedLabel.setHorizontalAlignment(SwingConstants.CENTER);


    //Create subpanels...
    JPanel plotPanel = new JPanel(new GridBagLayout());
    JPanel infoPanel = new JPanel(new GridBagLayout());

    //Add all components to this panel.
    this.add(_watershedLabel,
      new GridBagConstraints(0,0,2,1,1.0,0.0,GridBagConstraints.NORTHWEST,
                             GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505,0,0));

    // Adds 75 pixels of internal height padding to the plot row.
    this.add(plotPanel,
      new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,
                             GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505,0,75));

    this.add(infoPanel,
      new GridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                             GridBagConstraints.BOTH, RmaInsets.INSETS5555,0,0));
    infoPanel.setBorder(BorderFactory.createTitledBorder("Structure Occupancy Type Information:"));

    // Plots go in row 0, columns 0 to 3. ipadx and ipady of 75 widen each plot's minimum size by
    // that much in both directions.
    for(int i = 0; i < panelArray.length; i++)
      {
      plotPanel.add(panelArray[i], new GridBagConstraints(i,0,1,1, 0.0,0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        RmaInsets.INSETS5555, 75, 75));
      }


    // Captions sit in row 1 under the plot in the same column.
    plotPanel.add(_structureDfLbl, new GridBagConstraints(0,1,1,1, 0.0,0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, RmaInsets.INSETS5555,
                                                          0,0));
    plotPanel.add(_contentDfLbl, new GridBagConstraints(1,1,1,1, 0.0,0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, RmaInsets.INSETS5555,
                                                        0,0));
    plotPanel.add(_otherDfLbl, new GridBagConstraints(2,1,1,1, 0.0,0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, RmaInsets.INSETS5555
                                                                         ,0,0));
    plotPanel.add(_carDfLbl, new GridBagConstraints(3,1,1,1, 0.0,0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, RmaInsets.INSETS5555,
                                                      0,0));

    //Create the information labels
    _ffElevLabel = new RmaJLabel();
    _structureLabel = new RmaJLabel();
    _contentLabel = new RmaJLabel();
    _otherLabel = new RmaJLabel();
    _carLabel = new RmaJLabel();

    _miscLabel = new RmaJLabel();
    _autoLabel = new RmaJLabel();

    // The five distribution labels fill column 0, rows 0 to 4. Misc and automobile data go in
    // column 1 at rows 0 and 3, and their weightx of 1.0 gives them the spare width.
    infoPanel.add(_ffElevLabel, new GridBagConstraints(0,0,1,1, 0.0,0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      new Insets(5,5,5,5), 0,0));
    infoPanel.add(_structureLabel, new GridBagConstraints(0,1,1,1, 0.0,0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      new Insets(5,5,5,5), 0,0));
    infoPanel.add(_contentLabel, new GridBagConstraints(0,2,1,1, 0.0,0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      new Insets(5,5,5,5), 0,0));
    infoPanel.add(_otherLabel, new GridBagConstraints(0,3,1,1, 0.0,0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      new Insets(5,5,5,5), 0,0));
    infoPanel.add(_carLabel, new GridBagConstraints(0,4,1,1, 0.0,0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      new Insets(5,5,5,5), 0,0));

    infoPanel.add(_miscLabel, new GridBagConstraints(1,0,1,1, 1.0,0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      new Insets(5,5,5,5), 0,0));
    infoPanel.add(_autoLabel, new GridBagConstraints(1,3,1,1, 1.0,0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
      new Insets(5,5,5,5), 0,0));


    _miscLabel.setLabelFor(_miscLabel);
    }

  /**
  Will create the options menu.
   **/
  private void buildMenus()
    {
    JMenu menu = new JMenu("Options");
    menu.setMnemonic('O');

    // A new Vector is made on each call, so a later call replaces the list that getPanelMenus
    // returns.
    _menuList = new Vector();
    _menuList.addElement(menu);
    }


  /**
   * Makes an empty data object with Depth on x and the function type as the y label. setPlotData
   * then loads the real points into it.
   */
  private ErrorDistributionPlotData createPlotData(DamageFunction func)
    {
      ErrorDistributionPlotData plotData = new ErrorDistributionPlotData();
    plotData.xunits = "Depth";
    plotData.yunits = func.getFunctionTypeString();
    plotData.setXAxisType(0);
    plotData.setYAxisType(0);

    plotData.setData(null, ErrorDistributionType.NONE, -1, -1,null);

    return plotData;
    }


  /******************** Units Methods *****************************/
  public String getDisplayUnitsString(int unitsObject)
    {
    // Returns an empty string for every units object. The setters below do nothing, and
    // setDisplayUnitsSystem does not change _oldUnitSystem.
    return "";
    }
  public void setDisplayUnitsSystem(int unitSystem)
    {
    }
  public void setDisplayScaleFactor(int unitsObject, double scaleFactor)
    {
    }

  /**
   * Anything that is not an OccupancyType, null included, is ignored, and whatever was shown
   * before stays on screen. A valid type is redrawn in the unit system of the last fill.
   */
  public void fillPanel(NamedType dObj)
    {
    if(!(dObj instanceof OccupancyType))
      return;

    OccupancyType ot = (OccupancyType)dObj;
    _occType = ot;
    fillPanel(_oldUnitSystem);
    }

  /**
   * Builds the title from the workspace title, the type name and the description. It then handles
   * damage functions 0, 1, 2 and 4 the same way: caption, plot panel setup, fresh plot data.
   */
  private void fillPanel(int unitSystem)
    {
    if(_occType == null)
      return;
    String [] strArray = {AppDaddy.getWorkspace().getTitleName(), _occType.getName(), _occType.getDescription()};
    _watershedLabel.setText(_watershedFormat.format(strArray));

    //Set plot information and labels.  First comes structure,
    DamageFunction df = _occType.getDamageFunction(0);
    String typeStr = ErrorDistributionType.getErrorDistributionString(df.getErrorType());
    _structureDfLbl.setText(_dfFormat.format(new Object [] {"Structure", typeStr}));
    configurePlotPanel(_structurePlot, df);
    _structurePlotData = createPlotData(df);
    setPlotData(_structurePlotData, df, unitSystem);

    //content...
    df = _occType.getDamageFunction(1);
    typeStr = ErrorDistributionType.getErrorDistributionString(df.getErrorType());
    _contentDfLbl.setText(_dfFormat.format(new Object [] {"Content", typeStr}));
    configurePlotPanel(_contentPlot, df);
    _contentPlotData = createPlotData(df);
    setPlotData(_contentPlotData, df, unitSystem);

    //other...
    df = _occType.getDamageFunction(2);
    typeStr = ErrorDistributionType.getErrorDistributionString(df.getErrorType());
    _otherDfLbl.setText(_dfFormat.format(new Object [] {"Other", typeStr}));
    configurePlotPanel(_otherPlot, df);
    _otherPlotData = createPlotData(df);
    setPlotData(_otherPlotData, df, unitSystem);

    //and car...
    df = _occType.getDamageFunction(4);
    typeStr = ErrorDistributionType.getErrorDistributionString(df.getErrorType());
    _carDfLbl.setText(_dfFormat.format(new Object [] {"Car", typeStr}));
    configurePlotPanel(_carPlot, df);
    _carPlotData = createPlotData(df);
    setPlotData(_carPlotData, df, unitSystem);

    dataArray = new ErrorDistributionPlotData []{_structurePlotData,
                                                 _contentPlotData,
                                                 _otherPlotData,
                                                 _carPlotData};


    // A single Vector is reused. Clearing it before each add means each panel is given exactly one
    // data object: structure, content, other, then car.
    Vector plotData = new Vector();
    for(int i = 0; i < dataArray.length; i++)
      {
      plotData.removeAllElements();
      plotData.addElement(dataArray[i]);
      panelArray[i].setPlotObjects(plotData);
      }

    //Do first floor separately
    ErrorDistribution distrib = _occType.getFirstFloorStageDistirbution();
    // setErrorDist skips null distributions, so their labels keep the text from the previous fill.
    setErrorDist(_ffElevLabel, FIRST_FLOOR_ELEVATION, distrib);

    //Structure value
    distrib = _occType.getStructureValueDistribution();
    setErrorDist(_structureLabel, STRUCTURE_VALUE, distrib);

    //Content Value
    distrib = _occType.getContentValueDistribution();
    setErrorDist(_contentLabel, CONTENT_VALUE, distrib);

    //Other Value...
    distrib = _occType.getOtherValueDistribution();
    setErrorDist(_otherLabel, OTHER_VALUE, distrib);

    //Car Value
    distrib = _occType.getCarValueDistribution();
    setErrorDist(_carLabel, CAR_VALUE, distrib);

    //Set text for misc information
    String str =
      _miscellanousFormat.format(new Object []
                                 {RMAIO.toTable(_occType.getFoundationHeight())});
    // The foundation height goes into {0}. The heading and the body text were already merged when
    // _miscellanousFormat was built.
    _miscLabel.setText(str);
    str = _automobileFormat.format(new Object [] {RMAIO.toTable(_occType.getCarHeightDiff()),
                                                  RMAIO.toTable(_occType.getCarValue()),
                                                  RMAIO.toTable(_occType.getNumCars()),
                                                  RMAIO.toTable(_occType.getCarCarryCap())});
    _autoLabel.setText(str);

    // Records the system used, so a later fillPanel(NamedType) draws with it again.
    _oldUnitSystem = unitSystem;
    }

  /** Set error distribution text to the provided label.
   **/
  private void setErrorDist(JLabel label, String distType, ErrorDistribution distrib)
    {
      // A null distribution leaves the label as it was.
      if(distrib == null)
        return;

      String str = "";
      String valStr1 = null;
      String valStr2 = null;
      // Builds only the distribution part of the text. NONE gives a fixed string; the other types
      // format their parameters with RMAIO.toTable.
      switch(distrib.getErrorType())
        {
          case ErrorDistributionType.NONE:
            str = NONE_DISTRIBUTION;
        break;
        case ErrorDistributionType.NORMAL:
          valStr1 = RMAIO.toTable(distrib.getStandardDev());
          str = _normalDistFormat.format(new String [] {valStr1});
        break;
        case ErrorDistributionType.LOGNORMAL:
          valStr1 = RMAIO.toTable(distrib.getLogStandardDev());
          str = _logNormalDistFormat.format(new String [] {valStr1});
        break;
        case ErrorDistributionType.TRIANGULAR:
          valStr1 = RMAIO.toTable(distrib.getMinError());
          valStr2 = RMAIO.toTable(distrib.getMaxError());
          str = _triangularDistFormat.format(new String [] {valStr1, valStr2});
        break;
        default: //do Nothing.
        break;
        }
        // The match is on the exact heading text, so callers must pass the class constants.
        // First-floor elevation and structure value show no most likely value. Every other heading
        // gets "Most Likely Value: v<p>" in front of the distribution text.
        if (!distType.equals(FIRST_FLOOR_ELEVATION) &&
            !distType.equals(STRUCTURE_VALUE))
          {
          valStr1 = RMAIO.toTable(distrib.getMostLikelyValue());
          str = _mostLikelyValueFormat.format(new String [] {valStr1, str});
          }

          // Wraps the result in a bold heading with an indented body, such as Content-to-Structure
          // Value Ratio above its value and distribution lines.
          str = _htmlFormat.format(new String [] {distType, str});
          label.setText(str);
    }

  /**
  This helper method will configure a pre-initialized G2dPanel to have the
  appropriate properties as was set for this dialog.
  @param gp - The G2dPanel to set the properties too.
  @param func - The DamageFunction whose function type names the y axis.
  **/
  private void configurePlotPanel(G2dPanel gp, DamageFunction func)
    {
    // Global plot defaults are switched to HotPlotDefaults while the properties are built and put
    // back at the end, so other plots keep the earlier defaults.
    PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());

    //Configure the panel properties for the plot:
    G2dPanelProp prop = new G2dPanelProp();
    // Title, toolbar, legend and scroll bars are turned off to keep the small plots compact.
    prop.hasTitle = false;
    prop.hasToolbar = false;
    prop.hasLegend = false;

    //And the plot properties
    G2dPlotProp plotprop = new G2dPlotProp();

    plotprop.hasXScroll = false;
    plotprop.hasYScroll = false;

    plotprop.x1AxisProp.name = "Depth";
    plotprop.x1AxisProp.type = 0;
    // The y axis is named after the function type, the same string createPlotData stores as
    // yunits.
    plotprop.y1AxisProp.name = func.getFunctionTypeString();
    plotprop.hasX1Label = true;
    plotprop.y1AxisProp.isReversed = true;
    plotprop.x1AxisProp.isDefaultLimits = false;
    prop.addPlotProp(plotprop);

    //And Set.
    gp.configurePanel(prop);

    PlotDefaultsManager.setDefaults(oldDefaults);
    }


  // Exporting Functions
  public void exportPanel()
    {
    // Nothing is exported until an occupancy type has been shown; otherwise the inherited
    // exportSingle handles the export.
    if(_occType == null)
      return;

    super.exportSingle();
    }

  /**
   * A null writer skips the export. Each row is built by adding a label and its values to list,
   * then passing it to writeLine.
   */
  protected void exportData(BufferedWriter writer, ExportOptions options)
    {
    if(writer == null)
      return;

    StringBuffer line = new StringBuffer();

    // Shows a wait cursor on the owning frame while writing. The finally block puts the default
    // cursor back whether writing ends normally or with an IOException.
    Frame parent = JOptionPane.getFrameForComponent(this);
    try {
      if(parent != null)
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      if(options.title != null)
        {
        writer.write(options.title);
        writer.newLine();
        }

      List list = new ArrayList();
      list.add("Watershed Name");
      // The workspace name comes from ClientApp here, while fillPanel reads it from AppDaddy.
      list.add(ClientApp.Workspace().getTitleName());
      writeLine(writer, line, list, options);
      list.add("Structure Occupancy Type Name");
      list.add(_occType.getName());
      writeLine(writer, line, list, options);

      //Damage Functions
      DamageFunction func;
      // Uses the named damage function getters instead of the index-based getDamageFunction used
      // by fillPanel.
      func = _occType.getStructureDamageFunction();
      writeDamageFunction(writer, list, line, options, "Structure Function", func);

      func = _occType.getContentDamageFunction();
      writeDamageFunction(writer, list, line, options, "Content Function", func);

      func = _occType.getOtherDamageFunction();
      writeDamageFunction(writer, list, line, options, "Other Function", func);

      func = _occType.getCarDamageFunction();
      writeDamageFunction(writer, list, line, options, "Car Function", func);

      ErrorDistribution errorDist;

      //First Floor Elevation Error Distribution
      errorDist = _occType.getFirstFloorStageDistirbution();
      // The heading matches FIRST_FLOOR_ELEVATION exactly, so writeErrorDistribution leaves out
      // the most-likely-value row, as the screen label does.
      writeErrorDistribution
      (writer, list, line, options, "First Floor Elevation", errorDist);

      //Structure Value
      errorDist = _occType.getStructureValueDistribution();
      writeErrorDistribution(writer, list, line, options, "Structure Value", errorDist);

      //Structure Value(Actual)
      list.add("Structure Value");
      list.add(RMAIO.toTable(_occType.getStructureValue()));
      writeLine(writer, line, list, options);

      //Depreciated Structure Value(Actual)
      list.add("Depreciated Structure Value");
      list.add(RMAIO.toTable(_occType.getDepreciatedStructValue()));
      writeLine(writer, line, list, options);

      //Content Value Distribution
      errorDist = _occType.getContentValueDistribution();
      writeErrorDistribution(writer, list, line, options, "Content-to-Structure Value Ratio", errorDist);


      //Other Value Distribution
      errorDist = _occType.getOtherValueDistribution();
      writeErrorDistribution(writer, list, line, options, "Other-to-Structure Value Ratio", errorDist);

      //Car Ratio Distribution
      errorDist = _occType.getCarValueDistribution();
      writeErrorDistribution(writer, list, line, options, "Car-to-Structure Value Ratio", errorDist);


      //Foundation Height.
      list.add("Foundation Height");
      list.add(RMAIO.toTable(_occType.getFoundationHeight()));
      writeLine(writer, line, list, options);

      // Calls writeLine a second time with nothing added since the foundation height row.
      writeLine(writer, line, list, options);

      //Vacancy Factor
      list.add("Vacancy Factor");
      list.add(RMAIO.toTable(_occType.getVacancyFactor()));
      writeLine(writer, line, list, options);

      //Number of Structures per Acre
      list.add("Number of Structures per Acre");
      list.add(RMAIO.toTable(_occType.getNumStructsPerAcre()));
      writeLine(writer, line, list, options);

      //Car height Difference
      list.add("Car Height Difference");
      list.add(RMAIO.toTable(_occType.getCarHeightDiff()));
      writeLine(writer, line, list, options);

      //Car value
      list.add("Car Value");
      list.add(RMAIO.toTable(_occType.getCarValue()));
      writeLine(writer, line, list, options);

      //Number of Cars
      list.add("Number of Cars");
      list.add(RMAIO.toTable(_occType.getNumCars()));
      writeLine(writer, line, list, options);

      //Car Carry Capacity
      list.add("Car Carry Capacity");
      list.add(RMAIO.toTable(_occType.getCarCarryCap()));
      writeLine(writer, line, list, options);
      }

    catch (IOException ioe) //outer try-catch
      {
      // An IOException stops the export at that point; only a message goes to standard output, and
      // rows written before it stay in the output.
      System.out.println("exportData: IOExpception writing title " + ioe);
      return;
      }
    finally
      {
      if(parent != null)
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }


  private void writeErrorDistribution
  (BufferedWriter writer, List list, StringBuffer line, ExportOptions options,
   String distType, ErrorDistribution distrib)
    throws IOException
    {
      // A null distribution writes no rows.
      if(distrib == null)
        return;

      list.add(distType + " DistributionType");
      int errorType = distrib.getErrorType();
      list.add(ErrorDistributionType.getErrorDistributionString(errorType));
      writeLine(writer, line, list, options);

      // The same exact-heading rule as setErrorDist. For example, a triangular content ratio
      // writes four rows: type, most likely value, minimum error and maximum error. NONE writes
      // only the type row.
      if(!distType.equals(FIRST_FLOOR_ELEVATION) &&
         !distType.equals(STRUCTURE_VALUE))
        {
        list.add(distType + " Most Likely Value");
        list.add(RMAIO.toTable(distrib.getMostLikelyValue()));
        writeLine(writer, line, list, options);
        }

        switch(errorType)
          {
          case ErrorDistributionType.NORMAL:
            list.add(distType + " Standard Deviation of Error");
            list.add(RMAIO.toTable(distrib.getStandardDev()));
            writeLine(writer, line, list, options);
          break;
          case ErrorDistributionType.LOGNORMAL:
            list.add(distType + " Log10 Standard Deviation of Error");
            list.add(RMAIO.toTable(distrib.getLogStandardDev()));
            writeLine(writer, line, list, options);
          break;
          case ErrorDistributionType.TRIANGULAR:
            list.add(distType + " Minimum Error");
            list.add(RMAIO.toTable(distrib.getMinError()));
            writeLine(writer, line, list, options);

            list.add(distType + " Maximum Error");
            list.add(RMAIO.toTable(distrib.getMaxError()));
            writeLine(writer, line, list, options);
          break;
          default: //do Nothing
          break;
          }
    }

  /**
   * Writes one row per point, then one row each for the error type and the function type.
   */
  private void writeDamageFunction(BufferedWriter writer, List list,
                                   StringBuffer line, ExportOptions options,
                                   String name, DamageFunction func)
    throws IOException
    {
    list.add(name);
    double [] xdata = func.getXData();
    // A function with no points gets a row holding just its name.
    if(xdata.length < 1)
      writeLine(writer, line, list, options);
    else
      {
      double [] ydata = func.getYData();
      double [][] errordata = func.getErrorData();

      for (int ii = 0; ii < xdata.length; ii++)
        {
        // The first point's row starts with the name, which is still in the list. If the list is
        // empty on a later point, a blank first cell keeps x and y under the same columns.
        if (list.isEmpty())
          list.add("");
        list.add(RMAIO.toTable(xdata[ii]));
        list.add(RMAIO.toTable(ydata[ii]));

        // errordata is indexed [column][point], and a point's error values are added only when
        // that column set reaches its index. For example, two error columns of three entries each
        // give the rows name or blank, x, y, e0, e1.
        if(errordata.length > 0)
          {
          if(ii < errordata[0].length)
            {
            for(int col = 0; col < errordata.length; col++)
              list.add(RMAIO.toTable(errordata[col][ii]));
            }
          }
        writeLine(writer, line, list, options);
      }
    }
      // add function type and error type
      list.add(name + " Error Distribution Type");
      list.add(ErrorDistributionType.getErrorDistributionString(func.getErrorType()));
      writeLine(writer, line, list, options);

      list.add(name + " Function Type");
      list.add(func.getFunctionTypeString());
      writeLine(writer, line, list, options);
    }

  /**
   * Builds the preview on a new thread so this method returns at once. A preview is opened only if
   * the panel sits in a Frame or a Dialog; any other window gets nothing.
   */
  public void printPanel()
    {
     Thread thread = new Thread(new Runnable()
      {
      public void run()
        {
         Window window = SwingUtilities.windowForComponent(SingleOccupancyTypeReportPanel.this);
         if(window instanceof Frame)
            new PrintPreview((Frame)window, new PrintReport(SingleOccupancyTypeReportPanel.this), "Print Preview");
         else if(window instanceof Dialog)
            new PrintPreview((Dialog)window, new PrintReport(SingleOccupancyTypeReportPanel.this), "Print Preview");
        }
      });
     thread.start();
    }


  /**
   * Copies the text of every label when created, so later fills do not change an open preview. The
   * four plots are painted straight from the panel's own G2dPanel fields.
   */
  private class PrintReport implements java.awt.print.Printable
    {
    boolean NEED_MORE_PAGES = false;
    /**
     * Gap, in page units, between printed bands.
     */
    int BUFFER = 5;
    /**
     * Scale shared by the compute methods and printLabel. It is reset to 1.0 before each band; the
     * compute methods can only lower it, and y always matches x.
     */
    double _scalex = 1.0, _scaley = 1.0;
    /**
     * Largest size found among the components of the current band. printLabel uses it as every
     * label's size, and its scaled height sets how far down the next band starts.
     */
    Dimension _dim;
    SingleOccupancyTypeReportPanel _panel;
    JLabel   report_watershedLabel, report_structureDfLbl, report_contentDfLbl,
             report_otherDfLbl, report_carDfLbl;

     RmaJLabel  report_ffElevLabel, report_structureLabel, report_contentLabel,
                report_otherLabel, report_carLabel, report_miscLabel,
                report_autoLabel;


    public PrintReport(SingleOccupancyTypeReportPanel panel)
      {
      _panel = panel;
      report_watershedLabel = new javax.swing.JLabel(SingleOccupancyTypeReportPanel.this._watershedLabel.getText(), SwingConstants.CENTER );
      report_watershedLabel.setOpaque(false);
      report_structureDfLbl = new javax.swing.JLabel(SingleOccupancyTypeReportPanel.this._structureDfLbl.getText());
      report_structureDfLbl.setOpaque(false);
      report_contentDfLbl = new javax.swing.JLabel(SingleOccupancyTypeReportPanel.this._contentDfLbl.getText());
      report_contentDfLbl.setOpaque(false);
      report_otherDfLbl = new javax.swing.JLabel(SingleOccupancyTypeReportPanel.this._otherDfLbl.getText());
      report_otherDfLbl.setOpaque(false);
      report_carDfLbl = new javax.swing.JLabel(SingleOccupancyTypeReportPanel.this._carDfLbl.getText());
      report_carDfLbl.setOpaque(false);
      report_ffElevLabel = new RmaJLabel(SingleOccupancyTypeReportPanel.this._ffElevLabel.getText());
      report_ffElevLabel.setOpaque(false);
      report_structureLabel = new RmaJLabel(SingleOccupancyTypeReportPanel.this._structureLabel.getText());
      report_structureLabel.setOpaque(false);
      report_contentLabel = new RmaJLabel(SingleOccupancyTypeReportPanel.this._contentLabel.getText());
      report_contentLabel.setOpaque(false);
      report_otherLabel = new RmaJLabel(SingleOccupancyTypeReportPanel.this._otherLabel.getText());
      report_otherLabel.setOpaque(false);
      report_carLabel = new RmaJLabel(SingleOccupancyTypeReportPanel.this._carLabel.getText());
      report_carLabel.setOpaque(false);
      report_miscLabel = new RmaJLabel(SingleOccupancyTypeReportPanel.this._miscLabel.getText());
      report_miscLabel.setOpaque(false);
      report_autoLabel = new RmaJLabel(SingleOccupancyTypeReportPanel.this._autoLabel.getText());
      report_autoLabel.setOpaque(false);
      }

     /**
      * Only page 0 exists. It prints four bands from the imageable origin down: title, plots,
      * captions, then the distribution and data labels in two columns.
      */
     public int print(Graphics g, PageFormat pf, int pageNum)
      {
      //just in case it is used before it is finished.
      _scalex = 1.0;
      _scaley = 1.0;
      _dim = new Dimension();

      g.translate((int)pf.getImageableX(), (int)pf.getImageableY());
      if(pageNum == 0)
        {
        //Print the watershed text.
        computeLabelScaling(pf, report_watershedLabel, 1);
        printLabel(g, pf, report_watershedLabel, 0,0);

        //Set up to do the plots
        g.translate(0, (int)(_dim.height * _scaley + BUFFER));
        _scalex = 1.0;
        _scaley = 1.0;
        _dim = new Dimension();
        // All four plots are measured before painting so they share one scale, worked out from the
        // largest plot so four of them fit across the page.
        computePlotScaling(pf, _panel._structurePlot);
        computePlotScaling(pf, _panel._contentPlot);
        computePlotScaling(pf, _panel._otherPlot);
        computePlotScaling(pf, _panel._carPlot);
        int xtrans = (int) (pf.getImageableWidth()/4);

        ((Graphics2D)g).scale(_scalex, _scaley);
        // Each plot is scaled, painted, then unscaled, so the translate to the next quarter-width
        // column is made in unscaled page units.
        _panel._structurePlot.paintGfx(g);
        ((Graphics2D)g).scale(1/_scalex, 1/_scaley);
        g.translate(xtrans, 0);
        ((Graphics2D)g).scale(_scalex, _scaley);
        _panel._contentPlot.paintGfx(g);
        ((Graphics2D)g).scale(1/_scalex, 1/_scaley);
        g.translate(xtrans, 0);
        ((Graphics2D)g).scale(_scalex, _scaley);
        _panel._otherPlot.paintGfx(g);
        ((Graphics2D)g).scale(1/_scalex, 1/_scaley);
        g.translate(xtrans, 0);
        ((Graphics2D)g).scale(_scalex, _scaley);
        _panel._carPlot.paintGfx(g);
        ((Graphics2D)g).scale(1/_scalex, 1/_scaley);
        // Three shifts right are undone here: with a 468-wide page, xtrans is 117 and the origin
        // is back at x 0 after moving left 351.
        xtrans = -3*xtrans;
        g.translate(xtrans, (int)(_dim.height * _scaley + BUFFER));


        //Do the damage function text
        _scalex = 1.0;
        _scaley = 1.0;
        _dim = new Dimension();
        // Captions are sized for four columns; printLabel moves right after each, so four shifts
        // are undone by -4*xtrans.
        computeLabelScaling(pf, report_structureDfLbl, 4);
        computeLabelScaling(pf, report_contentDfLbl, 4);
        computeLabelScaling(pf, report_otherDfLbl, 4);
        computeLabelScaling(pf, report_carDfLbl, 4);
        xtrans = (int) (pf.getImageableWidth()/4);
        printLabel(g, pf, report_structureDfLbl, xtrans, 0);
        printLabel(g, pf, report_contentDfLbl, xtrans, 0);
        printLabel(g, pf, report_otherDfLbl, xtrans, 0);
        printLabel(g, pf, report_carDfLbl, xtrans, 0);
        xtrans = -4*xtrans;
        g.translate(xtrans, (int)(_dim.height * _scaley + 5*BUFFER));

        _scalex = 1.0;
        _scaley = 1.0;
        _dim = new Dimension();
        // All seven info labels are measured together so they share one box size and scale for two
        // columns.
        computeLabelScaling(pf, report_ffElevLabel, 2);
        computeLabelScaling(pf, report_miscLabel, 2);
        computeLabelScaling(pf, report_structureLabel, 2);
        computeLabelScaling(pf, report_contentLabel, 2);
        computeLabelScaling(pf, report_otherLabel, 2);
        computeLabelScaling(pf, report_autoLabel, 2);
        computeLabelScaling(pf, report_carLabel, 2);
        xtrans = (int) (pf.getImageableWidth()/2);

        // Rows follow the screen grid: first-floor elevation with misc, structure, content, other
        // with automobile, then car. Each row moves back by as many half widths as it moved right.
        printLabel(g, pf, report_ffElevLabel, xtrans, SwingConstants.LEFT);
        printLabel(g, pf, report_miscLabel, xtrans, SwingConstants.LEFT);
        g.translate(-2*xtrans, (int)(_dim.height * _scaley + BUFFER));

        printLabel(g, pf, report_structureLabel, xtrans, SwingConstants.LEFT);
        g.translate(-xtrans, (int)(_dim.height * _scaley + BUFFER));

        printLabel(g, pf, report_contentLabel, xtrans, SwingConstants.LEFT);
        g.translate(-xtrans, (int)(_dim.height * _scaley + BUFFER));

        printLabel(g, pf, report_otherLabel, xtrans, SwingConstants.LEFT);
        printLabel(g, pf, report_autoLabel, xtrans, SwingConstants.LEFT);
        g.translate(-2*xtrans, (int)(_dim.height * _scaley + BUFFER));

        printLabel(g, pf, report_carLabel, xtrans, SwingConstants.LEFT);
        g.translate(-xtrans, (int)(_dim.height * _scaley + BUFFER));
        return Printable.PAGE_EXISTS;
        }
      else if(NEED_MORE_PAGES == true)
        {
        return Printable.NO_SUCH_PAGE;
        }
      return Printable.NO_SUCH_PAGE;
      }

    /**
     * Gives the label the shared size and alignment, paints it at the current scale, then moves
     * right by xtrans. An halign of 0 is SwingConstants.CENTER, used for the title and captions.
     */
    private void printLabel(Graphics g, PageFormat pf, JLabel label, int xtrans,
                            int halign)
      {
      label.setVerticalAlignment(SwingConstants.TOP);
      label.setHorizontalAlignment(halign);
      label.setSize(_dim);

      ((Graphics2D)g).scale(_scalex, _scaley);
      label.paint(g);
      ((Graphics2D)g).scale(1/_scalex, 1/_scaley);
      g.translate(xtrans, 0);
      }


    /**
     * Uses each plot's on-screen size, not its preferred size. The result is never above 1.0: a
     * zero width divides to infinity, and taking the minimum keeps the scale at 1.0.
     */
    private void computePlotScaling(PageFormat pf, G2dPanel panel_plot)
      {
      Dimension dim = panel_plot.getSize();
      _dim.width = Math.max(dim.width,_dim.width);
      _dim.height = Math.max(dim.height,_dim.height);
      double new_scalex = (pf.getImageableWidth()/4) / _dim.width;

      _scalex = Math.min(new_scalex, _scalex);
      _scaley = _scalex;
      }


    /**
     * Uses the running largest preferred size. For a 468-wide page in two columns, a label 300
     * wide scales to 0.78. A label 180 wide would need 1.3, so the scale stays 1.0 and the box
     * widens to the full 234 column.
     */
    private void computeLabelScaling(PageFormat pf, JLabel label, int columns)
      {
      Dimension dim = label.getPreferredSize();
      _dim.width = Math.max(dim.width,_dim.width);
      _dim.height = Math.max(dim.height,_dim.height);

      double new_scalex = (pf.getImageableWidth()/columns) / _dim.width;

      _scalex = Math.min(new_scalex, _scalex);
      if(_scalex >= 1.0)
        {
        _dim.width = (int)(pf.getImageableWidth()/columns);
        _scalex = 1.0;
        }
      _scaley = _scalex;
      }
    }
  }
