/*
 * Runs a three-step wizard that imports reservoirs from shapefiles: pick pool and reach shapefiles
 * plus a stream alignment, choose what to import, then review a summary. changingPanels copies the
 * maps and alignment forward only when moving on from the preceding panel, tracked through
 * _currentPanel. On finish each import entry becomes a reservoir in the open study. Its region is
 * a pool polygon, and its nodes are placed where reach line endpoints snap onto the stream
 * alignment. Reach lines touching an existing reservoir are reported instead of used.
 */
package hec2.watershed.client;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec.client.SummaryWizardPanel;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.Node;
import hec.model.StreamElement;
import hec.watershed.model.Reservoir;
import hec.watershed.model.Study;
import hec.watershed.model.StudyIfc;

import hec2.watershed.model.ReservoirImportInfo;
import hec2.watershed.model.StudyProject;
import hec2.watershed.model.StudyStudyManager;
import hec2.watershed.util.WatershedI18n;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ReservoirFromShapeFilesImporter extends WizardDialog
{
	private SelectReservoirShapeFilePanel _filesPanel;
	private SelectReachPoolPanel _selectResPanel;
	private SummaryWizardPanel _summaryPanel;
	/**
	 * Last panel entered through changingPanels; it lets a forward move be told apart from a
	 * backward one.
	 */
	private WizardPanel _currentPanel;
	/**
	 * Copied from the files panel on the forward step to the selection panel, then read by the
	 * summary and by dialogFinished.
	 */
	private AiShapeMap _reachMap, _poolMap;
	private AiShapeFieldDescriptor _poolField, _reachField;
	
	
	public ReservoirFromShapeFilesImporter(Frame parent, boolean modal )
	{
		super( parent, modal );		

		// setSize after pack replaces the packed size with a fixed 500 by 400 before the dialog is
		// centred on its parent.
		pack( );

		setSize( 500, 400 );
		setSizeAndLocation( );
		setLocationRelativeTo( getParent() );
	}

	private void setSizeAndLocation( )
	{
	}

	@Override
	protected void buildControls( )
	{
		super.buildControls( );

		String title = WatershedI18n.getI18n("ReservoirImportDlg.Title").getText();
		setTitle( title );

		_filesPanel = new SelectReservoirShapeFilePanel( this );
		addWizardPanel( _filesPanel );

		_selectResPanel = new SelectReachPoolPanel( );
		addWizardPanel( _selectResPanel );

		_summaryPanel = new SummaryWizardPanel( );
		addWizardPanel( _summaryPanel );

		// Chains the panels linearly, files to selection to summary; the files panel gets no back
		// link and the summary no next link.
		_filesPanel.setNextPanelName( _selectResPanel.getPanelName() );

		_selectResPanel.setBackPanelName( _filesPanel.getPanelName() );
		_selectResPanel.setNextPanelName( _summaryPanel.getPanelName() );

		_summaryPanel.setBackPanelName( _selectResPanel.getPanelName() );
		_summaryPanel.setWindowTitle( title );
		
		_currentPanel = _filesPanel;
		setValidPanelControlsNextButton( true );
		setButtonState( );
	}

	protected void changingPanels( String goingToPanelName )
	{
		// Returning to the first panel only resets the tracker, so going forward again re-reads
		// whatever files were picked.
		if ( goingToPanelName.equals( _filesPanel.getPanelName() ) )
		{
			_currentPanel = _filesPanel;
			return;
		}
		// Data is copied only on a forward step. Going back from the summary to the selection
		// panel matches no branch and leaves _currentPanel on the selection panel, so the next
		// step to the summary rebuilds the text.
		if ( goingToPanelName.equals( _selectResPanel.getPanelName() ) && _currentPanel == _filesPanel )
		{
			_poolMap = _filesPanel.getPoolMap();
			_reachMap = _filesPanel.getReachMap();
			StreamAlignmentIfc alignment = _filesPanel.getStreamAlignment();
			_selectResPanel.setStreamAlignment( alignment );
			_selectResPanel.setReachMap( _reachMap );
			_selectResPanel.setPoolMap( _poolMap );
			_currentPanel = _selectResPanel;
			return;
		}
		
		if ( goingToPanelName.equals( _summaryPanel.getPanelName() ) && _currentPanel == _selectResPanel )
		{
			_poolField = _selectResPanel.getPoolAttributeField();
			_reachField = _selectResPanel.getReachAttributeField();

			// The summary is rebuilt on every entry, so changes made after going back show up.
			buildSummaryText( );			
			
			return;
		}

	}
	
	private void buildSummaryText( )
	{
		List<ReservoirImportInfo> importInfo = _selectResPanel.getImportInfo();

		StringBuilder builder = new StringBuilder( );
		String summaryHeader = WatershedI18n.getI18n("ReservoirImportDlg.Summary.Header1").getText();
		builder.append( summaryHeader );
		// A file line is added only for a map that was actually loaded.
		if ( _poolMap != null )
		{
			summaryHeader = WatershedI18n.getI18n( "ReservoirImportDlg.Summary.PoolFile" ).format( _poolMap.getMapIdentifier().getFile().getPath() );
			builder.append( summaryHeader );
		}
		
		if ( _reachMap != null )
		{
			summaryHeader = WatershedI18n.getI18n("ReservoirImportDlg.Summary.ReachFile").format( _reachMap.getMapIdentifier().getFile().getPath() );
			builder.append( summaryHeader );
		}

		StreamAlignmentIfc streamAlign = _filesPanel.getStreamAlignment();
		summaryHeader = WatershedI18n.getI18n("ReservoirImportDlg.Summary.StreamAlignment").format( streamAlign );
		builder.append( summaryHeader );


		summaryHeader = WatershedI18n.getI18n("ReservoirImportDlg.Summary.Header2").getText();
		builder.append( summaryHeader );

		I18n lineI18n = WatershedI18n.getI18n("ReservoirImportDlg.Summary.ImportLine");
		for ( int i = 0; i < importInfo.size(); ++i )
		{
			ReservoirImportInfo info = importInfo.get(i);
			String s = "";
			// The reach list text is filled only when reaches are imported; otherwise the fourth
			// format argument stays empty.
			if ( info.shouldImportReaches() )
			{
				s = info.getReachList() != null ? info.getReachList().toString() : "";
			}
 
			String line = lineI18n.format( new Object[]{ info.getReservoirName(), info.getPoolMapField(), Boolean.valueOf( info.shouldImportReaches() ), s } );
			builder.append( line );
		}

		
		
		_summaryPanel.setSummaryText( builder.toString() );
	}

	protected void dialogFinished( )
	{
		// Requires the current project to be a StudyProject, since the cast fails otherwise; all
		// new nodes and reservoirs go into its open study.
		StudyProject project = (StudyProject)Browser.getBrowserFrame().getCurrentProject();
		project.getCommonDataList(Reservoir.class.getName());
		StudyStudyManager studyMgr = (StudyStudyManager) project.getCommonDataList(Study.class.getName());
		StudyIfc study = studyMgr.getOpenStudy();
		
		List<ReservoirImportInfo> importInfo = _selectResPanel.getImportInfo();
		StreamAlignmentIfc streamAlign = _filesPanel.getStreamAlignment();

		StringBuilder builder = new StringBuilder( );
		
		for ( int i = 0; i < importInfo.size(); ++i )
		{
			WorldRegion region = null;
			ReservoirImportInfo info = importInfo.get(i);
			
			String name = info.getReservoirName();
			Field poolFld = info.getPoolMapField();
			poolFld.toString();
			
			List<AiShapeObject> shapes = _poolMap.getShapes( );
			for ( int s = 0; s < shapes.size(); ++s )
			{
				AiShapeObject shape = shapes.get(s);
				Attribute attr = shape.getAttribute();
				Field[] fields = attr.getFields();
				
				for ( int f = 0; f < fields.length; ++f )
				{
					// Fields are compared by identity, so the entry's field must be the very Field
					// object held by a pool shape's attribute.
					if ( poolFld == fields[f] )
					{
						AiShapePolygon polygon = ( AiShapePolygon )shape;
						Vector<WorldRegion> regions = polygon.getRegions();
						if ( regions.size() > 0 )
						{
							region = regions.get(0);
							// The break ends only the field loop, so a later matching shape with
							// regions replaces region; only the first region of a shape is used.
							break;
						}
					}
				}
			}
			
			List<Node> nodeVec = new ArrayList<Node>( );
			
			// Nodes are built only when the entry asks for reaches and a stream alignment was
			// chosen; otherwise the reservoir gets an empty node list.
			if ( info.shouldImportReaches() && streamAlign != null )
			{
				List<Field> reaches = info.getReachList();
				shapes = _reachMap.getShapes();
				
				WorldPt nearest = new WorldPt();
				
				for ( int s = 0; s < shapes.size(); ++s )
				{
					AiShapeObject shape = shapes.get(s);
					Attribute attr = shape.getAttribute();
					Field[] fields = attr.getFields();
					
					for ( int r = 0; r < reaches.size(); ++r )
					{
						Field reachFld = reaches.get( r );
						
						for ( int f = 0; f < fields.length; ++f )
						{
							if ( reachFld == fields[f] )
							{
								AiShapeArc line = ( AiShapeArc )shape;
								Vector<WorldLine> lines = line.getArcLines();
								
								for ( int l = 0; l < lines.size(); ++l )
								{
									WorldLine wline = lines.get(l);
									
									StreamElement reach1, reach2;
									
									// NEGATIVE_INFINITY means that no reach was found for that
									// endpoint.
									double coord2 = Double.NEGATIVE_INFINITY;
									double coord1 = Double.NEGATIVE_INFINITY;
									WorldPt first = wline.getFirstPt();
									WorldPt last = wline.getLastPt();
									
									Reservoir existingRes;
									// The first endpoint is tested first, and if it lies in an
									// existing reservoir the last one is not checked. Either hit
									// records a message and produces no nodes for this line.
									if ( ( existingRes = study.findReservoir( first ) ) != null )
									{
										// Messages are joined with <br>, and the <html> prefix is
										// added before the message is shown.
										if ( builder.length() > 0 )
										{
											builder.append( "<br>" );
										}
										builder.append( "Found exising Reservoir " + existingRes + " intersecting with Reach " + line );
									}
									else if ( ( existingRes = study.findReservoir( last ) ) != null )
									{
										if ( builder.length() > 0 )
										{
											builder.append( "<br>" );
										}
										builder.append( "Found exising Reservoir " + existingRes + " intersecting with Reach " + line );
									}
									else
									{
										reach1 = streamAlign.findNearestReach( first, nearest );
										reach2 = streamAlign.findNearestReach( last, nearest );
										
										if ( reach1 != null )
										{
											coord1 = reach1.getCoordByLocation( first );
										}
										if ( reach2 != null )
										{
											coord2 = reach2.getCoordByLocation( last );
										}
										
										// Both endpoints must snap to a reach. If the first snaps
										// and the last does not, the line adds no nodes at all.
										if ( coord1 != Double.NEGATIVE_INFINITY && coord2 != Double.NEGATIVE_INFINITY )
										{
											// Each node keeps its reach, the reach index, the
											// coordinate along the reach and the station derived
											// from that coordinate.
											Node node1 = study.createNode( first );
											node1.setStreamIndex( reach1.getIndex() );
											node1.setStream( reach1 );
											node1.setStreamCoord( coord1 );
											node1.setStreamStation( reach1.getStationByCoord( coord1 ) );
											nodeVec.add(node1);
		
											Node node2 = study.createNode( last );
											node2.setStreamIndex( reach2.getIndex() );
											node2.setStream( reach2 );
											node2.setStreamCoord( coord2 );
											node2.setStreamStation( reach2.getStationByCoord( coord2 ) );
											nodeVec.add(node2);
										}
									}									
								}
								// Stops scanning this shape's fields after a match for the current
								// reach field; the next selected reach field is still tried
								// against the same shape.
								break;
							}
						}
					}
				}
			}
			
			// An entry with no matching pool region creates no reservoir, and the nodes built for
			// it are not used.
			if ( region != null )
			{
				Reservoir reservoir = study.createReservoir( region, nodeVec, 10.0, name, "" );
				if ( reservoir != null )
				{
					reservoir.updateComputationPoint();
				}
			}
		}
		
		// The message dialog appears only when at least one reach line hit an existing reservoir.
		if ( builder.length() > 0 )
		{
			builder.insert(0, "<html>" );
			JOptionPane.showMessageDialog( this, builder.toString() );
		}
		
		
		// The dialog is hidden whether or not any reservoir was created.
		setVisible( false );
	}	
}
