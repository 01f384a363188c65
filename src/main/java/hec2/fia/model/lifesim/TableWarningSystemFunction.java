package hec2.fia.model.lifesim;

/**
 * A custom warning system mobilization function based on a standard Table
 * Function
 *
 */
public class TableWarningSystemFunction extends AbstractFunction implements IWarningSystemFunction
{
    String mName="";

    public TableWarningSystemFunction(String name)
    {
	mName = name;
    }

    public String getName()
    {
	return(mName);
    }
}
