package hec2.wat.reports;

import hec.util.XMLUtilities;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Holds a report entry by name rather than by object reference, so it can be saved to XML and
 * still load after the referenced model alternative or data location has gone. ReportUtilities
 * turns the names back into objects.
 */
public class ReportItem {

	private String _simName;
	private String _modelAltProgram;
	private String _modelAltName;
	private String _dataLocName;
	private String _dataLocParam;
	/**
	 * Defaults to LinePlot so saveData and loadData can always call name() on a non-null value,
	 * unless setReportType(null) is called.
	 */
	private ReportType _reportType = ReportType.LinePlot;
	private OutputTypeOptions _outputTypeOptions;
	private DataLocOptions _dataLocOptions;
	/**
	 * Defaults to 1.0, so items saved without a "Weight" child load with equal weighting.
	 */
	private double _weight = 1.0;

	public ReportItem() {
	
	}

	/**
	 * set the text name of the simulation
	 * @param simName the simulation name
	 */
	public void setSimulationName( String simName ) {
		_simName = simName;
	}

	/**
	 * the simulation name
	 * @return the text name of the simulation
	 */
	public String getSimulationName() {
		return _simName;
	}

	/**
	 * set the model alternative (this stores the text name of the ModelAlternative program)
	 * and the text name of the ModelAlternative
	 * @param modelAlt instance of ModelAlternative to set
	 */
	public void setModelAlternative( ModelAlternative modelAlt ) {
		// Null clears both the program and the name, so the pair is never half set by this method.
		if ( modelAlt == null ) {
			_modelAltProgram = null;
			_modelAltName = null;
			return;
		}
		_modelAltProgram = modelAlt.getProgram();
		_modelAltName = modelAlt.getName();
	}

	/**
	 * set the data location (this sets the text name of the DataLocation and the text name
	 * of the DataLocation parameter)
	 * @param dl the DataLocation instance
	 */
	public void setDataLocation( DataLocation dl ) {
		// Null clears both the name and the parameter together, as in setModelAlternative.
		if ( dl == null ) {
			_dataLocName = null;
			_dataLocParam = null;
			return;
		}
		_dataLocName = dl.getName();
		_dataLocParam = dl.getParameter();
	}

	/**
	 * set the ReportType which tells the type of report (i.e. LinePlot, PointPlot, etc). 
	 * @param rt the ReportType. 
	 */
	public void setReportType( ReportType rt ) {
		_reportType = rt;
	}

	/**
	 * return the ReportType for this ReportItem.
	 * @return the ReportType for this item.
	 */
	public ReportType getReportType() {
		return _reportType;
	}

	/**
	 * save data to the given parentElement (adding a ReportItem Element)
	 * @param parentElem the parent XML Element
	 */
	public void saveData( Element parentElem ) {
		Element thisElem = new Element( "ReportItem" );
		parentElem.addContent( thisElem );

		XMLUtilities.saveChildElement( thisElem, "SimulationName", _simName );
		XMLUtilities.saveChildElement( thisElem, "ModelAltProgram", _modelAltProgram );
		XMLUtilities.saveChildElement( thisElem, "ModelAltName", _modelAltName );
		XMLUtilities.saveChildElement( thisElem, "DataLocationName", _dataLocName );
		XMLUtilities.saveChildElement( thisElem, "DataLocationParameter", _dataLocParam );
		XMLUtilities.saveChildElement( thisElem, "ReportType", _reportType.name() );
		XMLUtilities.saveChildElement( thisElem, "Weight", RMAIO.parseDouble(_weight));

		// The class name is written before the options' own data so loadData can create the right
		// subclass before reading the rest of the element.
		if ( _outputTypeOptions != null ) {
			Element optionsElem = new Element( "OutputTypeOptions" );
			thisElem.addContent( optionsElem );
			XMLUtilities.saveChildElement( optionsElem, "Class", _outputTypeOptions.getClass().getName() );
			_outputTypeOptions.saveData( optionsElem );
		}

		if ( _dataLocOptions != null ) {
			Element optionsElem = new Element( "DataLocationOptions" );
			thisElem.addContent( optionsElem );
			XMLUtilities.saveChildElement( optionsElem, "Class", _dataLocOptions.getClass().getName() );
			_dataLocOptions.saveData( optionsElem );
		}


	}

	/**
	 * load the data from the XML Element. The element must be a "ReportItem" element
	 * @param thisElem the ReportItem element
	 * @return true if loaded
	 */
	public boolean loadData( Element thisElem ) {
		// A null element is rejected without touching any field; a non-"ReportItem" element is
		// also rejected, so callers must pass the child element itself, not its parent.
		if ( thisElem == null ) return false;

		if ( !"ReportItem".equals( thisElem.getName() ) ) {
			System.out.println( "loadData:" + "invalid ReportItem Element. Expecting 'ReportItem' got " + thisElem.getName() );
			return false;
		}

		// Each lookup passes the current value as the default, so a missing child leaves that
		// field unchanged instead of clearing it.
		_simName = XMLUtilities.getChildElementAsString( thisElem, "SimulationName", _simName );
		_modelAltProgram = XMLUtilities.getChildElementAsString( thisElem, "ModelAltProgram", _modelAltProgram );
		_modelAltName = XMLUtilities.getChildElementAsString( thisElem, "ModelAltName", _modelAltName );
		_dataLocName = XMLUtilities.getChildElementAsString( thisElem, "DataLocationName", _dataLocName );
		_dataLocParam = XMLUtilities.getChildElementAsString( thisElem, "DataLocationParameter", _dataLocParam );
		_weight = com.rma.util.XMLUtilities.getChildElementAsDouble(thisElem, "Weight", _weight );
		// ReportType.valueOf matches the constant name such as "LinePlot", not the display text
		// from toString(); saveData writes name() for this reason. An unknown or mis-cased name
		// throws IllegalArgumentException out of loadData.
		String s = XMLUtilities.getChildElementAsString( thisElem, "ReportType", _reportType.name() );
		_reportType = ReportType.valueOf( s );

		// Options are rebuilt from the "Class" child by reflection, so the saved class needs a
		// public no-argument constructor and must still exist under the same name. If the class is
		// missing, is the wrong type, or its loadData returns false, the previous options are
		// kept.
		Element optionsElem = thisElem.getChild( "OutputTypeOptions" );
		if ( optionsElem != null ) {
			String clsName = XMLUtilities.getChildElementAsString(optionsElem, "Class", null );
			if ( clsName != null ) {
				try {
					Class<?> cls = Class.forName( clsName );
					Object obj = cls.newInstance();
					if ( obj instanceof OutputTypeOptions ) {
						OutputTypeOptions opts = (OutputTypeOptions) obj;
						if ( opts.loadData( optionsElem ) ) {
							_outputTypeOptions = opts;
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		optionsElem = thisElem.getChild( "DataLocationOptions" );
		if ( optionsElem != null ) {
			String clsName = XMLUtilities.getChildElementAsString(optionsElem, "Class", null );
			if ( clsName != null ) {
				try {
					Class<?> cls = Class.forName( clsName );
					Object obj = cls.newInstance();
					if ( obj instanceof DataLocOptions ) {
						DataLocOptions opts = (DataLocOptions) obj;
						if ( opts.loadData( optionsElem ) ) {
							_dataLocOptions = opts;
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * get the text name of the ModelAlternative program to which this ReportItem refers
	 * @return the text name of the ModelAlternative program
	 */
	public String getModelAltProgram() {
		return _modelAltProgram;
	}

	/**
	 * get the text name of the ModelAlternative to which this ReportItem refers
	 * @return the text name of the ModelAlternative
	 */
	public String getModelAltName() {
		return _modelAltName;
	}

	/**
	 * get the text name of the DataLocation to which this ReportItem refers
	 * @return the text name of the DataLocation
	 */
	public String getDataLocationName() {
		return _dataLocName;
	}

	/**
	 * get the text name of the DataLocation parameter to which this ReportItem refers
	 * @return the text name of the DataLocation parameter
	 */
	public String getDataLocationParameter() {
		return _dataLocParam;
	}

	/**
	 * get the type options for this ReportType (may be null)
	 * @return the OutputTypeOptions instance
	 */
	public OutputTypeOptions getOutputTypeOptions() {
		return _outputTypeOptions;
	}

	/**
	 * set the output type options for this ReportType
	 * @param opts the OutputTypeOptions instance
	 */
	public void setOutputTypeOptions(OutputTypeOptions opts) {
		_outputTypeOptions = opts;
	}

	/**
	 * set the DataLocOptions. These allow user-change to a DataLocation object's
	 * options (such as line colors, label, symbol size, etc)
	 * @param opts the DataLocOptions
	 */
	public void setDataLocOptions(DataLocOptions opts) {
		_dataLocOptions = opts;
	}

	/**
	 * return the DataLocOptions. These allow user-change to a DataLocation object's
	 * options (such as line colors, label, symbol size, etc)
	 * @return the DataLocOptions
	 */
	public DataLocOptions getDataLocOptions() {
		return _dataLocOptions;
	}

	/**
	 * set the weight for statistics
	 * @param weight the double weight to assign to this item
	 */
	public void setWeight( double weight ) {
		_weight = weight;
	}

	/**
	 * get the weight to use with statistics
	 * @return the double weight
	 */
	public double getWeight() {
		return _weight;
	}
}
