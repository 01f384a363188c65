package hec2.wat.plugin.java.impl.hms;

import com.rma.util.XMLUtilities;

import hec2.wat.model.tracking.OutputVariableImpl;

import org.jdom.Element;

/**
 * Output variable that also carries an HMS target name and parameter name, persisted as child
 * elements TargetName and ParameterName.
 */
public class HmsParameterOutputVariable  extends OutputVariableImpl 
{

	  private String _targetName;
	  private String _parameterName;

	  
	  /** 
	   * Creates a variable with empty target and parameter names
	   */
	  public HmsParameterOutputVariable()
	  {
		  super();
		  _targetName = "";
		  _parameterName = "";
	  }

	  
	  
	  /**
	   * @return the _targetName
	   */
	  protected String getTargetName() 
	  {
		  return _targetName;
	  }



	  
	  /**
	   * @param name the _targetName to set
	   */
	  protected void setTargetName(String name) 
	  {
		  _targetName = name;
	  }
	  
	  
	  
	  /**
	   * @return the _parameterName
	   */
	  protected String getParameterName() 
	  {
		  return _parameterName;
	  }



	  
	  /**
	   * @param parameter the _parameterName to set
	   */
	  protected void setParameterName(String parameter) 
	  {
		  _parameterName = parameter;
	  }
	  
	  


	  /**
	   * Load HmsParameterOutputVariable information from XML Element
	   *
	   * @param cvElem Element reference for CV info
	   *
	   * @return true on success
	   *         false on failure
	   */
	  public boolean loadData(Element cvElem)
	  {
		  boolean retval = super.loadData(cvElem);
		  if (retval)
		  {
			  // Current values are the defaults, so a missing child leaves the field unchanged,
			  // empty after construction.
			  _targetName      = com.rma.util.XMLUtilities.getChildElementAsString(cvElem, "TargetName", _targetName);
			  _parameterName   = com.rma.util.XMLUtilities.getChildElementAsString(cvElem, "ParameterName", _parameterName);
		  }
		  return retval;
	  }


	  /**
	   * Save HmsParameterOutputVariable information to XML Element
	   *
	   * @param cvElem Element reference for CV info
	   *
	   * @return true on success
	   *         false on failure
	   */
	  public boolean saveData(Element cvElem)
	  {
		  if (super.saveData(cvElem))
		  {
			  // A null name writes no child element, which loads back as the prior value.
			  if (_targetName != null)
			  {
				  com.rma.util.XMLUtilities.addChildContent(cvElem, "TargetName", _targetName);
			  }
			  if (_parameterName!= null)
			  {
				  com.rma.util.XMLUtilities.addChildContent(cvElem, "ParameterName", _parameterName);
			  }
			  return true;
		  }
		  else
		  {
			  return false;
		  }
	  }
}
