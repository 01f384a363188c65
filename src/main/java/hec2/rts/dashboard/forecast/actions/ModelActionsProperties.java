/*
 * Defines the two editable settings of the Model Actions component: a display name that defaults
 * to "Model Actions Buttons" and a workflow file, each registered under a stable id so it can be
 * fetched by key or by id.
 */
package hec2.rts.dashboard.forecast.actions;

import hec.dashboard.properties.Properties;
import hec.dashboard.properties.PropertyKey;
import hec.dashboard.properties.PropertyValue;
import hec.dashboard.properties.values.FilePropertyValue;
import hec.dashboard.properties.values.StringPropertyValue;

import java.io.File;
import java.io.Serializable;

public class ModelActionsProperties extends Properties
{

	private static final String	NAME_DISLAY			= "Name";
	private static final String	WORKFLOW_DISPLAY	= "Workflow File";

	public static final String	ID_NAME				= "modelactions.name";
	public static final String	ID_WORKFLOW			= "modelactions.workflowfile";

	public ModelActionsProperties()
	{
		buildProperties(null);
	}

	public ModelActionsProperties(File file)
	{
		buildProperties(file);
	}

	@SuppressWarnings("unchecked")
	private void buildProperties(File file)
	{
		PropertyValue<? extends Serializable> value = new StringPropertyValue("Model Actions Buttons");
		PropertyKey key = new PropertyKey(NAME_DISLAY, ID_NAME, (PropertyValue<?>)value, StringPropertyValue.class);
		addProperty(key, null);

		value = new FilePropertyValue(file);
		key = new PropertyKey(WORKFLOW_DISPLAY, ID_WORKFLOW, (PropertyValue<?>)value, FilePropertyValue.class);
		addProperty(key, null);
	}

	public PropertyKey getNamePropertyKey()
	{
		return getPropertyKeyForId(ID_NAME);
	}

	public StringPropertyValue getNamePropertyValue()
	{
		// Looks up the key for the id, then reads its value; the cast matches the
		// StringPropertyValue registered in buildProperties.
		return (StringPropertyValue)getPropertyValue(getNamePropertyKey());
	}

	public FilePropertyValue getWorkflowFileProperty()
	{
		// Reads the value straight from the id; the cast holds because the workflow entry is built
		// as a FilePropertyValue.
		return (FilePropertyValue)getPropertyValueForId(ID_WORKFLOW);
	}

}
