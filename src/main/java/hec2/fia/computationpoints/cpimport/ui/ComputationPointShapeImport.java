/*
 * A ShapeImport for computation points that reports graphic type 0, ignores existence errors and
 * always passes validation.
 */
package hec2.fia.computationpoints.cpimport.ui;

import hec.map.aishape.ShapeImport;

@Deprecated
public class ComputationPointShapeImport   extends ShapeImport
{

	public ComputationPointShapeImport(String name)
	{
		super(name);
	}

	public int getShapeGraphicType()
	{
		return 0;
	}

	public void addExistsError()
	{
	}

	public void removeExistsError()
	{
	}

	public boolean validate() {
		return true;
	}


}
