/*
 * Manages Study objects and makes sure a project has a study named after its title. When attached
 * to a project, it creates one from the title and description if none exists, and getOpenStudy
 * returns that study unless a current study is held.
 */
package hec2.watershed.model;

import com.rma.model.Project;

import hec.watershed.model.Study;
import hec.watershed.model.StudyContainer;
import hec.watershed.model.StudyIfc;

import hec2.watershed.util.WatershedI18n;

public class StudyStudyManager extends StudyManager implements StudyContainer
{

	private static final String STUDY_CLASS = "hec.watershed.model.Study";
	private Study _currentStudy = null;

	public StudyStudyManager()
	{
		super(WatershedI18n.getI18n("Watershed.StudyManager.Name").getText());
	}

	@Override
	public String getObjectClass()
	{
		return STUDY_CLASS;
	}

	public StudyIfc getOpenStudy()
	{
		if (_currentStudy == null)
		{
			return (Study)getObject(getProject().getTitleName());
		}
		return _currentStudy;
	}

	/**
	 * super.setProject must run first so getProject works in createDefaultStudy.
	 */
	public void setProject(Project proj)
	{
		super.setProject(proj);
		String name = proj.getTitleName();
		if (getObject(name) == null)
		{
			createDefaultStudy();
		}
	}

	private void createDefaultStudy()
	{
		String name = getProject().getTitleName();
		String desc = getProject().getDescription();
		System.out.println("creating default study " + name);
		Study s = (Study)newDataObject(name, desc);
		addNewObject(s);
	}

}
