package hec2.watershed.model;

import com.rma.model.Project;

import hec.model.DataObject;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionContainer;

import hec2.watershed.util.WatershedI18n;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * This class is used by the GUI to manage objects of the
 * <code>hec.watershed.model.Condition</code> class.
 * A watershed project must always have a "Study" Condition.
 *
 * @see hec.watershed.model.Condition 
 */
public class ConditionManager extends StudyManager
					implements ConditionContainer {
	
	public static final String CONDITION_CLASS = "hec.watershed.model.Condition";
	
	private Condition _currentCondition;
	
	public ConditionManager() {
		super(WatershedI18n.getI18n("Watershed.ConditionManager.Name").getLabel());
	}
	
	/**
	 * Set the parent project and create the study condition.
	 *
	 * @param prj a <code>Project</code>.
	 */
	public void setProject(Project prj) {
		// Each time a project is set, the Study condition is ensured.
		super.setProject(prj);
		createStudyCondition();
	}

	/**
	 * Remove given Project from all Conditions.
	 *
	 * @param proj a <code>Watershed </code>.
	 */
	public void deleteProject(hec.watershed.model.Project proj) {
		DataObject [] objs = getObjects();
		Condition c;
		for (int i=0; i<objs.length; i++) {
			c = (Condition)objs[i];
			if (c == null)
				continue;
			c.removeProject(proj);
		}
	}

	private void createStudyCondition() {
		// Both creation and lookup use the name "Study", so getStudyCondition depends on this
		// name. It is created and saved only when missing.
		Condition c = (Condition)	getObject("Study");
		if (c == null) {
			c = (Condition)newDataObject("Study", "Study Condition");
			addNewObject(c);
			saveData();
		}
	}
	
	/**
	 * Get the Class name of a <code>Condition</code>.
	 * @return the Class name of a <code>Condition</code>.
	 */
	public String getObjectClass() {
		return CONDITION_CLASS;
	}
	
	/**
	 * Get a list of the Conditions, other than the study condition, that have the given project as a parent.
	 * @param proj a project
	 * @return a list of Conditions having the provided project as a parent.
	 */
	public List getConditionsForProject(hec.watershed.model.Project proj) {
		List l = new ArrayList();
		if(proj==null)
			return l;
		DataObject [] objs = getObjects();
		Condition c;
		for (int i=0; i<objs.length; i++) {
			c = (Condition)objs[i];
			// The study condition is always excluded, even when it has the project.
			if ((c == null) || (c.isStudyCondition()) )
				continue;
			if(c.hasProject(proj))
				l.add(c);
		}
		
		return l;
	}

	/**
	 * Get the current condition for the study.
	 * If no current <code>Condition</code> has been set,
	 * the "Study" condition is returned.
	 *
	 * @see ConditionManager#setCurrentCondition
	 *
	 * @return the current condition for the study.
	 */
	public Condition getCurrentCondition() {
		// A null current condition falls back to the study condition, so passing null to
		// setCurrentCondition resets it.
		if (_currentCondition == null)
			return getStudyCondition();
		else
			return _currentCondition;
	}
	
	/**
	 * Set the current condition for this study.
	 *
	 * @see #getCurrentCondition
	 *
	 * @param condition the condition to set as the current condition.
	 */
	public void setCurrentCondition(Condition condition) {
		_currentCondition = condition;
	}
	
	/**
	 * Get the study condition for this study.
	 *
	 * @return the "Study" condition for this study.
	 */
	public Condition getStudyCondition() {
		return (Condition)getObject("Study");
	}
	
	/**
	 * @return a Vector of names of all Conditions.
	 */
	public Vector getNamesVector() {
		// Names are listed in the internal storage order; every element is cast and read, so none
		// may be null.
		Vector v = new Vector(_objects.size());
		Enumeration e = _objects.elements();
		while (e.hasMoreElements())
			v.addElement(((DataObject)e.nextElement()).getName());
		return v;
	}
	
}
