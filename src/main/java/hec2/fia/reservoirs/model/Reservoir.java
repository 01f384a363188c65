package hec2.fia.reservoirs.model;

import com.vividsolutions.jts.geom.Geometry;

/**
 * One reservoir of a reservoir set: its name, whether it is a Corps project, and its outline.
 */
public class Reservoir
{
	private String mName;
	/**
	 * Starts as FALSE rather than null, so a reservoir whose flag is never set reads as not a
	 * Corps project.
	 */
	private Boolean mIsCorpsProject = Boolean.FALSE;
	private Geometry mGeometry;

	public Reservoir()
	{
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public Boolean getIsCorpsProject()
	{
		return mIsCorpsProject;
	}

	/**
	 * Null is accepted and then returned as is by getIsCorpsProject.
	 */
	public void setIsCorpsProject(Boolean isCorpsProject)
	{
		mIsCorpsProject = isCorpsProject;
	}

	public Geometry getGeometry()
	{
		return mGeometry;
	}

	public void setGeometry(Geometry geometry)
	{
		mGeometry = geometry;
	}
}
