/*
 * Builds the rows of a tree table of data locations for one forecast run and supplies each row's
 * five cells. The public constructor makes a root with no data location and one child per listed
 * location. A child whose location is a group recursively adds a child per member, so the nesting
 * follows the groups. Every node shares the run and input flag given to the root, and getValueAt
 * uses both to fill the linked-to column.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;

import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

public class DataLocationTreeTableNode extends AbstractMutableTreeTableNode implements Comparable<DataLocationTreeTableNode>
{
    private static final int LOC_COL = 0;
    private static final int PARAM_COL = 1;
    private static final int LINKEDTO_COL = 2;
    private static final int TYPE_COL = 3;
    private static final int PATH_COL = 4;

	private DataLocation _dataLocation;
    private boolean _isInput;
	private ForecastRun _forecastRun;

	/**
	 * Wraps one location as the node's user object and, for a group, recurses into its members, so
	 * the whole subtree exists once this constructor returns.
	 */
	private DataLocationTreeTableNode(ForecastRun run, DataLocation dl, boolean isInput)
	{
		super(dl);
		_dataLocation = dl;
        _isInput = isInput;
        _forecastRun = run;
        if(_dataLocation instanceof DataLocationGroup){
        	addChildren();
        }
	}
	
	/**
	 * Root constructor: no user object is set, so _dataLocation stays null and getValueAt returns
	 * an empty string for every column of this row.
	 */
	public DataLocationTreeTableNode(ForecastRun run, List<DataLocation> dataLocations, boolean isInput)
	{
        _isInput = isInput;
        _forecastRun = run;
        build(dataLocations);
	}
	
	private void build(List<DataLocation> dataLocations)
	{			
		for(int i=0; i<dataLocations.size(); i++){
			DataLocation dl = dataLocations.get(i);
			DataLocationTreeTableNode node = new DataLocationTreeTableNode(_forecastRun, dl, _isInput);
			add(node);
		}
	}
	
	private void addChildren()
	{
		DataLocationGroup dlg = (DataLocationGroup)_dataLocation;
		int cnt = dlg.size();
		for(int i=0; i<cnt; i++){
			DataLocation child = dlg.get(i);
			DataLocationTreeTableNode node = new DataLocationTreeTableNode(_forecastRun, child, _isInput);
			add(node);
		}
	}

	@Override
	public Object getValueAt(int column)
	{
        if(_dataLocation == null)
			return "";
		
		switch(column)
		{
			case LOC_COL:
				return _dataLocation;
			case PARAM_COL:
				return _dataLocation.getParameter();
			// A positive previous-model index wins and shows the run's alternative as
			// program:name. Otherwise the linked location is shown, prefixed by the model to link
			// to when that is set.
			case LINKEDTO_COL:
				String linkedTo = "";
				if(_dataLocation.getModelToLinkTo() != null){
					linkedTo = _dataLocation.getModelToLinkTo() + ":";
				}

			    if (_dataLocation.getPrevModelIndex() > 0)
                    {
                    if (_forecastRun != null)
                        {
                        List<ModelAlternative> malts = _forecastRun.getModelAlternatives();
                        int idx = _dataLocation.getPrevModelIndex();
                        // The stored index is decremented before use and must then be zero or more
                        // and within the run's alternative list, so a stored 2 reads alternative
                        // 1; an out-of-range value shows an empty cell.
                        if (--idx>=0 && idx < malts.size())
                            {
                            ModelAlternative malt = malts.get(idx);
                            if(malt!=null)
                                return malt.getProgram().concat(":").concat(malt.getName());
                            }
                        }
                    // Also reached when the run is null or the chosen alternative slot holds null.
                    return "";
                    }

                DataLocation linkedToDl = _dataLocation.getLinkedToLocation();
				// An unlinked or DSS-linked input row offers the extract-list choice; the same
				// case on an output row is blank.
				if(linkedToDl == null || linkedToDl instanceof DssDataLocation){
					if(_isInput)
						return ModelLinkingEditor.EXTRACT_LIST_OPTION;
					return "";
				}
				return linkedTo.concat(linkedToDl.toString());
			case TYPE_COL:
				return _dataLocation.getType();
			// File locations show their file name; every other location shows its DSS path.
			case PATH_COL:
				_dataLocation.getType();
				if(_dataLocation instanceof FileDataLocation){
					return ((FileDataLocation)_dataLocation).getFilename();
				}				
				return _dataLocation.getDssPath();
				
			default: 
				return "";
		}
	}

	@Override
	public int getColumnCount()
	{
		return 5;
	}

	public DataLocation getDataLocation()
	{
		return _dataLocation;
	}

	@Override
	public int compareTo(DataLocationTreeTableNode that)
	{
		// Ordering uses the location name alone, so two nodes with equal names compare as 0.
		return _dataLocation.getName().compareTo(that.getDataLocation().getName());
	}
}
