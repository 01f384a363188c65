/*
 * Plots the fragility curves of a fragility-curve alternative in a dialog, with red sample points
 * read from DSS for each structure. fillPanel groups the alternative's failure modes by structure
 * and draws one viewport per structure. It caches each structure's DSS samples in _sampleMaps and
 * fills the structure combo from _structureMap. Selecting a structure in the combo runs
 * structureChangedAction, which rebuilds the panel as one viewport for that structure, with its
 * curves and cached samples. Ctrl+T tabulates the paired data plotted in the first viewport.
 */
package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.data.Parameter;
import hec.dataTable.HecDataTableFrame;
import hec.geometry.Axis;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataGlyph;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.DoubleArray;
import rma.util.RMAIO;

public class FragilityCurvePlotDialog extends RmaJDialog 
{
    /**
     * Structure name to structure, rebuilt by fillPanel; its key set becomes the combo model and
     * the selected name is looked up here.
     */
    private Map<String, FragilityCurveStructure> _structureMap = new HashMap<String, FragilityCurveStructure>();

    /**
     * Sample points read from DSS per structure; left empty when fillPanel gets no DSS identifier,
     * so the sample count then shows 0.
     */
    private Map<FragilityCurveStructure, PairedDataContainer> _sampleMaps = new HashMap<FragilityCurveStructure, PairedDataContainer>();

    private RmaJTextField _altFld;
    private RmaJComboBox<String> _structureComboBox ;
    private JLabel _numSamplLbl;
    private RmaJIntegerField _numSamplFld;
    private G2dPanel _fcPanel;
    /**
     * Collects every curve data object built by fillPanel; it is cleared only when the combo has
     * no selection.
     */
    private List<SimplePairedValuesData> _fcData = new ArrayList<SimplePairedValuesData>();
    private SimplePairedValuesData _sampleData;
    private List<FragilityCurveFailureMode> _pfms;
    /**
     * Palette without red, built in buildControls; it must exist before any curve color is picked
     * by index.
     */
    private Color[] _lineColors;
    
	public FragilityCurvePlotDialog( Frame owner, String title, boolean modal )
	{
		super( owner, title, modal );
		// Controls must be built before listeners, since addListeners uses the combo and the
		// content pane.
		buildControls();
		addListeners();
		pack();
		// The fixed size replaces whatever size pack chose.
		setSize( 400, 500 ); 
		setLocationRelativeTo( getParent() );
	}
	
	/**
	 * Adds listeners to components.
	 */
	private void addListeners()
	{
		_structureComboBox.addItemListener( 
                new ItemListener(){
                    public void itemStateChanged( ItemEvent e ) {
                        // A selection change fires DESELECTED for the old item and SELECTED for
                        // the new one; ignoring the first keeps the plot from being rebuilt twice.
                        if ( e.getStateChange() == ItemEvent.DESELECTED ) {
                            return;
                        }
                        structureChangedAction();
                    }
                }
                );
				
        Action tabulateAction = new AbstractAction()
        {
            public void actionPerformed( ActionEvent e )
            {
                FragilityCurvePlotDialog.this.tabulateAction();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW lets Ctrl+T work whichever child component has focus.
        InputMap imap = ((JComponent)this.getContentPane()).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
        imap.put( KeyStroke.getKeyStroke( "control T" ), "tabulate" );
        ActionMap amap = ((JComponent)this.getContentPane()).getActionMap();
        amap.put( "tabulate", tabulateAction );
	}
	
    /**
     * Collects the plotted paired data and opens a data table frame.
     */
    protected void tabulateAction() 
    {
        List<PairedDataContainer> objs = new ArrayList<PairedDataContainer>();
        // Only the first viewport is read, so after fillPanel the table holds the first
        // structure's data, and after a selection it holds the selected structure's data.
        Vector<?> glyphs = _fcPanel.getViewports()[0].getGlyphVector();
        if ( glyphs != null ) 
        {
            for ( int i=0; i<glyphs.size(); i++ ) 
            {
                if ( glyphs.get( i ) instanceof PairedDataGlyph ) 
                {
                    PairedDataGlyph glyph = (PairedDataGlyph)glyphs.get( i );
                    // Glyphs backed by anything other than a PairedDataSet are skipped.
                    G2dObject g2dObj = glyph.getG2dObject();
                    if ( g2dObj instanceof PairedDataSet ) 
                    {
                    	PairedDataSet pds = (PairedDataSet)g2dObj;
                        objs.add( pds._pairedData );
                    }
                }
            }
        }
        // The table frame opens even when no paired data was found.
        HecDataTableFrame table = new HecDataTableFrame( this );
        table.setData( new Vector<PairedDataContainer>( objs ) );
        table.setVisible( true );
    }
	
    private void structureChangedAction() 
    {
        // With no selection the state is reset and the current plot is left as it is.
        if( _structureComboBox.getSelectedItem() == null ) 
        {
            _numSamplFld.setValue( 0 );
            _fcData.clear();
            _sampleData.resetData();
            return;
        }

        FragilityCurveStructure structure = _structureMap.get((String) _structureComboBox.getSelectedItem());
        PairedDataContainer samplePdc = _sampleMaps.get(structure);
        // The sample count is the number of ordinates read for the structure, which is one per
        // matching DSS record.
        _numSamplFld.setValue( samplePdc == null ? 0 : samplePdc.numberOrdinates );
        // A new one-viewport layout replaces the whole panel, so the per-structure overview from
        // fillPanel is gone after a selection.
        PlotLayout layout = new PlotLayout();
		layout.setHasLegend( true );
		layout.setHasToolbar( true );
        ViewportLayout viewport = layout.addViewport();

		List<FragilityCurveFailureMode> flocs = FragilityCurveStructureUtil.getPFMsForStructure(structure,_pfms);
        for ( int i=0; i<flocs.size(); ++i )
        {
            FragilityCurveFailureMode floc = flocs.get( i );
            // Passing the loop index gives each failure mode of the structure its own palette
            // color.
            addDefinedFragilityCurve( viewport, floc, i );
        }


        // Samples are drawn as red markers with no connecting line; red is kept out of _lineColors
        // so no curve shares it.
        G2dLineProperties props=new G2dLineProperties();
            props._drawLine=false;
            props._drawPoints=true;
            props._pointFillColor=Color.RED;
            props._pointLineColor=Color.RED;
        if (samplePdc != null) 
        {
            // The cached container's metadata is overwritten in place so the points plot as
            // elevation against percent in project units; later selections see the same changes.
            samplePdc.yparameter = "Elevation";
            samplePdc.yunits = getElevationUnits();
            samplePdc.xtype = "percent";
            samplePdc.xunits = "%";
            PairedDataSet pdc = new PairedDataSet(samplePdc);
            pdc.setYParameterId(Parameter.PARAMID_ELEV);
            pdc.setUnitSystem(Project.getCurrentProject().getUnitSystem());
            viewport.addCurve("Y1", pdc, props);
        }
        viewport.setAxisLabel( "X1",  FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText() );
        viewport.setAxisLabel( "Y1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Elev").getText() );
        _fcPanel.buildComponents( layout );
		Viewport[] viewports = _fcPanel.getViewports();
        if ( viewports != null && viewports.length > 0 )
        {
    		// The x-axis label is set again on the built axis after buildComponents creates it.
    		Axis xaxis = _fcPanel.getViewportAxis( viewports[0], 0 );
    		xaxis.setLabel( FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
		}
	    // Display units come from the browser frame here, while fillPanel takes them from
	    // RmaJFrame.
	    _fcPanel.setDisplayUnitsSystem( Browser.getBrowserFrame().getDisplayUnitSystem() );
        _fcPanel.paintGfx();
    }
    
	private void addDefinedFragilityCurve( ViewportLayout viewport,
												  FragilityCurveFailureMode floc,
												  int idx )
	{
        // The fragility table's container is labeled with the failure mode name so the legend
        // names the curve.
        PairedValues userEnteredPV = floc.getFragTable();
		userEnteredPV.setUnitSystem( Project.getCurrentProject().getUnitSystem() );
        PairedDataContainer userPdc = userEnteredPV.getPairedDataContainer( );
		userPdc.labelsUsed = true;
		userPdc.xtype = "percent";
		userPdc.xunits = "%";
		userPdc.labels = new String[]{ floc.getFLocName() };
		// The defined curve is drawn with its x and y swapped, while the sample set is drawn
		// without the swap.
		userPdc.switchXyAxis = true;
		userPdc.yparameter = "Elevation";
		userPdc.yunits = getElevationUnits();
		userPdc.ytype = "elev";
		G2dLineProperties props = new G2dLineProperties();
		// The index wraps around the palette: with 5 colors, index 6 gives 6 % 5 = 1, the second
		// color.
		props._lineColor = _lineColors[ idx%_lineColors.length ];
		PairedDataSet pdc = new PairedDataSet( userPdc);
		pdc.setYParameterId(Parameter.PARAMID_ELEV);
		pdc.setUnitSystem( Project.getCurrentProject().getUnitSystem());
		viewport.addCurve( "Y1", pdc, props );
	}

    private String getElevationUnits()
    {
        // Used for both the defined curves and the samples, so both share the project's elevation
        // units.
        return Parameter.getUnitsStringForSystem( Parameter.PARAMID_ELEV, Project.getCurrentProject().getUnitSystem() );
    }
	private void buildControls()
	{
	    // Three label/field rows (alternative, structure, sample count), then the plot spanning
	    // both columns; the plot's weighty of 1 gives it all extra height.
	    this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
		JLabel label;
		
        label = FragilityCurveI18n.getI18n("FragilityCurvePlot.Alt").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
        
        _altFld = new RmaJTextField();
        _altFld.setEditable(false);
        label.setLabelFor(_altFld);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_altFld, gbc);
        
        label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.FLoctn").createJLabel();
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
        
        _structureComboBox = new RmaJComboBox<String>();
        _structureComboBox.setModifiable(true);
        label.setLabelFor(_structureComboBox);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_structureComboBox, gbc);
        
        _numSamplLbl = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.NSampl").createJLabel();
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_numSamplLbl, gbc);

        _numSamplFld = new RmaJIntegerField();
        _numSamplFld.setEditable(false);
        _numSamplLbl.setLabelFor(_numSamplFld);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_numSamplFld, gbc);
        
        _fcPanel = new G2dPanel();
        _fcPanel.setIgnorePopupPlotEvents(true);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        // Internal padding gives the plot 100 pixels of extra minimum width and height.
        gbc.ipadx = 100;
        gbc.ipady = 100;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_fcPanel, gbc);

		// Set the line colors to choices we can use and get rid of the red color since that
		// is used for the sample plot data.
		Color[] colors = G2dPanel.getLineColors();
		// The array has one slot fewer than the palette, to hold every color except red.
		_lineColors = new Color[ colors.length-1 ];
		int idx = 0;
		for ( int i=0; i<colors.length; ++i )
		{
			if ( colors[i] != Color.RED )
			{
				_lineColors[idx] = colors[i];
				++idx;
			}
		}
	}
	
	public void fillPanel ( FragilityCurveAlt fcAlt, DSSIdentifier dssId )
	{
        // A null alternative leaves the dialog unchanged.
        if ( fcAlt == null )
        {
            return;
        }
        _altFld.setText(fcAlt.getName());

		// Clearing drops samples of a previous alternative's structures.
		_sampleMaps.clear();
		// Structures come out in order of first appearance among the failure modes.
		List<FragilityCurveStructure> structures = getStructuresForLocations( fcAlt.getFailureCurveLocations( ) );
        _pfms = fcAlt.getFailureCurveLocations( );

		PlotLayout layout = new PlotLayout();

		layout.setHasLegend( true );
		layout.setHasToolbar( true );
		layout.setTitle( FragilityCurveI18n.getI18n("FragilityCurvePlot.Title").getText()); 

        for ( int i=0; i<structures.size(); ++i )
        {
			FragilityCurveStructure structure = structures.get( i );
			// Each structure gets its own viewport, stacked in one layout.
			ViewportLayout vlayout = layout.addViewport();

            for ( FragilityCurveFailureMode fcLoc : FragilityCurveStructureUtil.getPFMsForStructure(structure,_pfms) )
            {
                PairedValues pv = fcLoc.getFragTable( );
                SimplePairedValuesData currentfcData = new SimplePairedValuesData(false);
                currentfcData.setName( fcLoc.getFLocName() );
                currentfcData.setData(pv);
                G2dLineProperties props=new G2dLineProperties();
                // The color uses the structure index i, so every failure mode within one viewport
                // shares a color; structure 0 uses the first palette color.
                props._lineColor=_lineColors[ i%_lineColors.length ];
                vlayout.addCurve("Y1", currentfcData, props);
                _fcData.add(currentfcData);
            }
			// A new sample series is made per structure and only the last stays in the field; the
			// red series added to the viewport gets no data here.
			_sampleData = new SimplePairedValuesData(false);
			_sampleData.setName( FragilityCurveI18n.getI18n("FragilityCurvePlot.LegendR").getText());
			// Without a DSS identifier, the sample count label and field are hidden.
			if ( dssId == null )
			{
				_numSamplLbl.setVisible(false);
				_numSamplFld.setVisible(false);
			} else 
			{
                G2dLineProperties lp=new G2dLineProperties();
                lp._lineColor=Color.red;
                vlayout.addCurve("Y1", _sampleData, lp);
			}
            vlayout.setAxisLabel("X1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());

            vlayout.setAxisLabel("Y1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Elev").getText());

			if ( dssId != null )
			{
			// Read the sample data for this structure from DSS and keep it for plotting.
            
                DSSPathname pathname = new DSSPathname( dssId.getDSSPath() );
                // The caller's identifier is rewritten in place with the structure name as the B
                // part, so each structure searches its own records; readPairedData then changes
                // the path again.
                pathname.setBPart( structure.getName() );
                dssId.setDSSPath( pathname.getPathname() );
				PairedDataContainer pdc2 = readPairedData( dssId ) ;
				PairedValues samplePv = new PairedValues();
				samplePv.setData( pdc2 );
				samplePv.setUnitSystem( Browser.getBrowserFrame().getCurrentProject().getUnitSystem() );
				samplePv.setParamXId( Parameter.PARAMID_PERCENT );
				samplePv.setParamYId( Parameter.PARAMID_ELEV );
				// The raw container, not samplePv, is what structureChangedAction later plots.
				_sampleMaps.put(structure, pdc2);
			}
		}
		_fcPanel.buildComponents( layout );
		Viewport[] viewports = _fcPanel.getViewports();
        if ( viewports != null && viewports.length > 0 )
        {
    		Axis xaxis = _fcPanel.getViewportAxis( viewports[0], 0 );
    		xaxis.setLabel( FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
        }
        _fcPanel.setTitle( FragilityCurveI18n.getI18n("FragilityCurvePlot.Title").getText());
		_fcPanel.setDisplayUnitsSystem( RmaJFrame.getUnitSystem() );


		// And finally, fill the combo box with the structures in this alternative
		_structureMap.clear();
		for (FragilityCurveStructure struct : structures)
		{
			_structureMap.put(struct.getName(), struct);
		}

		// Names come from a HashMap key set, so combo order need not follow the structure order.
		RmaListModel<String> flocModel = new RmaListModel<String>( true, _structureMap.keySet() );
		_structureComboBox.setModel( flocModel );
		// Selecting the first entry lets the combo's item listener rebuild the plot for that
		// structure.
		if ( flocModel.size() > 0 )
			_structureComboBox.setSelectedIndex( 0 );
    }


    /**
     * Get the list of structures from the pfm list.
     * @param failureCurveLocations The pfms to determine the structures from.
     * @return The list of unique structures from the pfm list.
     */
    private List<FragilityCurveStructure> getStructuresForLocations( List<FragilityCurveFailureMode> failureCurveLocations )
    {
        List<FragilityCurveStructure> retval = new ArrayList<FragilityCurveStructure>();
        for (FragilityCurveFailureMode mode : failureCurveLocations)
        {
            FragilityCurveStructure structure = FragilityCurveStructureUtil.getStructureFromPfm(mode);
            // Duplicates are dropped with List.contains, which depends on how structures compare
            // as equal.
            if (!retval.contains(structure))
            {
                retval.add(structure);
            }
        }
        return retval;
    }
	
	private PairedDataContainer readPairedData( DSSIdentifier dssId )
	{
		// fillPanel only calls this with a non-null identifier; null gives null.
		if ( dssId == null ) return null;
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname( dssId.getDSSPath() );
		// The F part is used as a suffix filter on the paths found; when it starts with "C:" it is
		// shortened, given a trailing slash and upper-cased first.
		String fpart = pathname.getFPart();
        if (fpart.startsWith("C:"))
        {
            fpart = fpart.substring(8);
			fpart = fpart.concat( "/" );
			fpart = fpart.toUpperCase();
        }
        String file = dssId.getFileName();
        String dir = RMAIO.getDirectoryFromPath(file);
        // The label suffix is derived through RMAIO from the directory that holds the DSS file.
        String lifecycle = RMAIO.getFileFromPath(dir);


		DssFileManager dssFm = DssFileManagerImpl.getDssFileManager();
		// Searches for records with the same A to E parts and any F part.
		Vector paths = dssFm.searchDSSPaths( dssId, 
											 pathname.getAPart(), 
											 pathname.getBPart(),
											 pathname.getCPart(),
											 pathname.getDPart(),
											 pathname.getEPart(),
											 "*" );		
		
		PairedDataContainer retPdc = new PairedDataContainer();

		// With no matching path, the container is returned with none of the fields below set.
		if ( paths == null || paths.isEmpty() ) return retPdc;
		boolean notSet = true;
		DoubleArray xOrds = new DoubleArray( );
		DoubleArray yOrds = new DoubleArray();
		retPdc.numberCurves = 1;
		retPdc.fullName = dssId.getDSSPath();
		retPdc.fileName = dssId.getFileName();
		retPdc.labelsUsed = true;
		retPdc.labels = new String[1];
		retPdc.labels[0] = pathname.bPart() + " (" + lifecycle+")";
		for ( int i=0; i<paths.size(); ++i )
		{
			String path = (String )paths.get( i );
			if ( path == null ) continue;
			
			// Each path is upper-cased before the suffix test against fpart.
			if ( path.toUpperCase().endsWith( fpart ) )
			{
				// The identifier is pointed at each matching record in turn, so it ends up holding
				// the last path read.
				dssId.setDSSPath( path );
				PairedDataContainer pdc = dssFm.readPairedDataContainer( dssId );
				if ( pdc != null && pdc.numberOrdinates > 0 )
				{
					// Each record adds only its first point; three readable matching records give
					// a three-point series.
					xOrds.add( pdc.xOrdinates[0] );
					yOrds.add( pdc.yOrdinates[0][0] );
					if ( notSet )
					{	
						// Parameters, types and units are copied from the first readable record
						// only.
						retPdc.xparameter = pdc.xparameter;
						retPdc.xtype = pdc.xtype;
						retPdc.xunits = pdc.xunits;
						retPdc.yparameter = pdc.yparameter;
						retPdc.ytype = pdc.ytype;
						retPdc.yunits = pdc.yunits;
						notSet = false;
					}
				} else
				{
					// A missing or empty record adds a negative-infinity pair, so the point count
					// still equals the number of matching paths.
					xOrds.add( Double.NEGATIVE_INFINITY );
					yOrds.add( Double.NEGATIVE_INFINITY );
				}
			}
		}

		retPdc.xOrdinates = new double[ xOrds.size() ];
		retPdc.yOrdinates = new double[1][ xOrds.size() ];
		retPdc.xOrdinates = xOrds.toArray();
		retPdc.yOrdinates[0] = yOrds.toArray();
		// The ordinate count is the number of matching paths, readable or not.
		retPdc.numberOrdinates = xOrds.size();
		return retPdc;
	}
}
