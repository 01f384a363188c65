/*
 * Backs a table in which each row is a DataLocation, with columns for the location, its parameter,
 * the model it links to and the downstream location or parameter it maps onto. The forecast and
 * forecast run given through setCurrentForecast and setCurrentForecastRun supply the model
 * alternatives list and the F part used to rewrite output paths, and both calls empty the cache of
 * plugin output locations. getValueAt works out the model column from each row's stored
 * previous-model index or link-to name, and it can create or fill in the downstream location as it
 * reads. setValueAt writes the user's choices back into the DataLocation, and the override methods
 * apply one choice across several rows. A run must be set before the model or location columns are
 * read, since those paths use _currentForecastRun and _modelAlts without null checks.
 */
package hec2.rts.editors.modellinking;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.swing.table.AbstractRmaTableModel;

public class ModelLinkingModel extends AbstractRmaTableModel {
	/**
	 * These indices must follow the order of _headers, because getColumnName and the switch
	 * statements index by them.
	 */
	public static final int NAME_COL = 0;
	public static final int PARAMETER_COL = 1;
	public static final int MODEL_COL = 2;
	public static final int LOC_PARAM_COL = 3;

    public static final String[] _headers =
    	{
    	RtsI18n.getI18n("ModelLinkingEditor.Header.Location").getText(),
    	RtsI18n.getI18n("ModelLinkingEditor.Header.Parameter").getText(),
    	RtsI18n.getI18n("ModelLinkingEditor.Header.ModelToLink").getText(),
    	RtsI18n.getI18n("ModelLinkingEditor.Header.LocationParameter").getText()
    	};

    /**
     * Caches plugin output locations under the key "pluginName:altName". getOutputDataLocations
     * fills it, and it is emptied when the forecast or run changes or when
     * clearOutputDataLocations is called.
     */
    private Map<String, List<DataLocation>> _outputDataLocations = new HashMap<>();
    /**
     * The model keeps its own row list, and setData copies entries into it, so later changes to
     * the caller's list do not add or remove rows.
     */
    private List<DataLocation> _data = new ArrayList<>();
    private String _fpart;
    private List<ModelAlternative> _modelAlts;
    private Forecast _currentForecast;
    private ForecastRun _currentForecastRun;
    /**
     * While this is true, isCellEditable returns false for every cell.
     */
    private boolean _hasDynamicLinkages;

    /**
     * Scratch pathname shared by several methods; each setPathname overwrites it, so its parts
     * must be read right after it is loaded.
     */
    private DSSPathname _tempPathname = new DSSPathname();

    ModelLinkingModel() {
        m_columnNames = _headers;
    }
    /**
     * Return the name of the column at columnIndex.
     * @param col
     * @return String
     */
    public String getColumnName(int col) {
        return m_columnNames[col];
    }

    public void setData(List<DataLocation> dataLocs) {
    	_data.clear();
    	// A null list leaves the table empty rather than failing.
    	if (dataLocs != null) {
    		_data.addAll(dataLocs);
    	}
    	fireTableDataChanged();
    }

    public DataLocation getDataLocationAt(int row) {
    	if (row < 0 || row >= _data.size()) {
    		// Out-of-range rows give null instead of throwing.
    		return null;
    	} else {
    		return _data.get(row);
    	}
    }

    /**
     * Returns the number of rows in the model.
     * @return int
     */
    public int getRowCount() {
        return _data.size();
    }

    /**
     * Returns the value for the row and column.
     * @param row
     * @param col
     * @return Object
     */
    public Object getValueAt(int row, int col) {
    	if (row < 0 || col < 0 || row >= _data.size() || col >= m_columnNames.length) {
    		return null;
    	}

    	DataLocation dl = _data.get(row);
    	DataLocation dndl = dl.getDownStreamLocation();

    	switch (col) {
    	case NAME_COL:
    		return dl;
    	case PARAMETER_COL:
    		return dl.getParameter();
    	case MODEL_COL:
    		// The stored index is 1-based, because setValueAt saves indexOf + 1. A value of -1 or
    		// 0 decodes below to the extract option, and any value of -99 or less means the model
    		// is looked up by its link-to name.
    		int idx = dl.getPrevModelIndex(); //previous model link info
    		ModelAlternative modelAlt = null;

    		// compute index of link-to model, assuming previous models have not shifted in the program order list
    		if (idx <= -99) {	// look up the link-to model by name
    			String modelName = dl.getModelToLinkTo();
    			if (modelName == null) {
    				return ModelLinkingEditor.EXTRACT_LIST_OPTION;
    			}
    			int size = _modelAlts.size();
    	    	idx = -1;
        		for(int i = 0; i < size; i++) {
        			ModelAlternative malt = _modelAlts.get(i);
        			if (malt != null) {
                		String name = malt.getProgram().concat("-").concat(malt.getName());
                		if (modelName.equalsIgnoreCase(name)) {
                			modelAlt = malt;
                			idx = i;
                			break;
                		}
        			}
        		}

                // If no name matched, the index is estimated from the downstream path's F part. An
                // F part of length 8 gives 8 / 2 - 1 = 3, which is used only if it lies inside
                // _modelAlts.
                if (idx == -1 && dndl != null) {
                	// must look in downstream location for correct model
                	_tempPathname.setPathname(dndl.getDssPath());
                	String fpart = _tempPathname.getFPart();
                	if (fpart != null && !fpart.isEmpty()) {

                		int modelPos = fpart.length() / 2; // guess at model position from the F part length
                		modelPos -= 1;		// we want the previous model, i.e. the model that has been run
                		if (modelPos >= 0 && modelPos < _modelAlts.size()) {
                			idx = modelPos;
                		}
                	}
                }
            } else {
            	// For example, a stored value of 3 selects _modelAlts.get(2). An index past the
            	// end leaves modelAlt null, but idx is still checked against the program order
            	// below.
            	idx = idx - 1;			// so we move from model one position earlier in list- that is, the previous model
            	if (idx < 0) {
            		return ModelLinkingEditor.EXTRACT_LIST_OPTION;
            	}
            	if (idx < _modelAlts.size()) {
            		modelAlt = _modelAlts.get(idx);
            	}
    		}

    		// downstream location should be linked to model alternative of previous model
    		if (dndl == null && modelAlt != null) {
                dndl = new DataLocation(modelAlt, null, null);
                dl.setDownstreamLocation(dndl);
                fireTableCellUpdated(row, col);
    		}

    		// The program order item list is indexed with the same position as _modelAlts, so both
    		// lists must hold the models in the same order.
    		if (idx >= 0 && idx < _currentForecastRun.getProgramOrder().getProgramOrderItemList().size()) {
	    		ProgramOrderItem poi = _currentForecastRun.getProgramOrder().getProgramOrderItemList().get(idx);
	    		return new MatchedProgramOrderItem(poi, modelAlt);
    		} else {
                return ModelLinkingEditor.EXTRACT_LIST_OPTION;
    		}


    	case LOC_PARAM_COL:
    		if (dndl == null) {
    			// Without a downstream location, the cell shows the row's own DSS path as a
    			// String.
    			return dl.getDssPath();	// show the location's own path
    		} else {
    			// A downstream location that is a DSS location, or one that already has a path, is
    			// shown as it is.
    			if (dndl instanceof DssDataLocation) {
    				return dndl;
    			} else if(dndl != null && dndl.getDssPath() != null) {
    				return dndl;
    			} else { // downstream path is not set
    				// The downstream location has no path yet, so it is filled in place from the
    				// linked model's output locations.
    				String path = dl.getDssPath();
    				_tempPathname.setPathname(path);
    				String fpart = _tempPathname.getFPart();

    				// compare DataLocation to model output locations
			    	int modelIdx = dl.getPrevModelIndex();
			    	// Same 1-based decoding as in the model column.
			    	modelIdx = modelIdx - 1;
			    	if (modelIdx > -1) {
				    	// An index past the end of _modelAlts is treated as no alternative.
				    	modelAlt = modelIdx < _modelAlts.size() ? _modelAlts.get(modelIdx) : null;
						if (modelAlt == null) {
							// Falls back to the first alternative of the program named in the
							// link-to string.
							modelAlt = setDownstreamModelAlt(dl);
						}
						if (modelAlt == null) {
							return dndl.toString();
						}
			    		RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(modelAlt.getProgram());
						if (plugin != null) {
							List<DataLocation> locations = getOutputDataLocations(plugin, modelAlt);

							// Outputs are matched to this row by path with the F part ignored. The
							// match's name, parameter and path are copied into the downstream
							// object, with no cell update fired.
							DataLocation newdl = getDataLocation(locations, dl);
							if (newdl != null) {
								dndl.setName(newdl.getName());
								dndl.setParameter(newdl.getParameter());
								dndl.setDssPath(newdl.getDssPath());
							}
						}
			    	}
    			}
    		}
    		return dndl;
    }

    return null;
  }

  /**
   * Returns the link-to model alternative for a DSS path.
   * @param dssPath
   * @param prevModelIndex
   */
   private ModelAlternative getLinkedToModelAlternative(String dssPath, int prevModelIndex) {
	   if (_modelAlts == null) {
		   return null;
	   }
	   // Here prevModelIndex is used directly as a 0-based index. The alternative at that index is
	   // tried first, then every alternative in order, comparing the path's F part with the run's
	   // F part for each one, ignoring case.
	   if (prevModelIndex < _modelAlts.size() && prevModelIndex > -1) {
		   _tempPathname.setPathname(dssPath);
		   String fpart = _tempPathname.getFPart();

		   if (fpart != null) {
			   ModelAlternative malt = _modelAlts.get(prevModelIndex);
			   if (fpart.equalsIgnoreCase(_currentForecastRun.getFPart(malt))) {
				   return malt;
			   }

			   for(int i = 0; i < _modelAlts.size(); i++) {
				   malt = _modelAlts.get(i);
				   if (fpart.equalsIgnoreCase(_currentForecastRun.getFPart(malt))) {
					   return malt;
				   }
			   }
		   }
	   }
	   return null;
   }

  /**
   * Returns the output data locations for the specified model.
   * @param plugin
   * @param malt
   * @return List
   */
   public List<DataLocation> getOutputDataLocations(RtsPlugin plugin, ModelAlternative malt) {
	   // An alternative with no compute options gets them built from the current forecast and run.
	   // With no forecast set, its options are cleared, and an alternative that already has
	   // options while a forecast is set is left unchanged.
	   if (malt.getComputeOptions() == null && _currentForecast != null) {
		   ComputeOptions co = new hec2.rts.model.ComputeOptions();
		   co.setSimulationName(_currentForecast.getName());
		   co.setRunDirectory(_currentForecast.getForecastDirectory());
		   co.setDssFilename(_currentForecast.getForecastDSSFilename());
		   co.setFpart(_currentForecastRun.getFPart(malt));
		   malt.setComputeOptions(co);
	   } else if (_currentForecast == null) {
		   malt.setComputeOptions(null);
	   }

	   // Two alternatives with the same name under one plugin share a single cache entry.
	   String key = plugin.getName() + ":" + malt.getName();
	   List<DataLocation> dataLocs = _outputDataLocations.get(key);
	   if (dataLocs == null) {
		   dataLocs = plugin.getDataLocations(malt, 1);
		   // F parts are rewritten before caching, so cached paths carry the run's F part. A null
		   // result is not cached, so the plugin is asked again on the next call.
		   fixOutputDataLocsFPart(dataLocs, malt);
		   if (dataLocs != null) {
			   _outputDataLocations.put(key, dataLocs);
		   }
	   }

return dataLocs;
   }

   private void fixOutputDataLocsFPart(List<DataLocation> dataLocs, ModelAlternative malt) {
	   if (dataLocs != null) {
		   DSSPathname pathname = new DSSPathname();
		   for (DataLocation dataLoc : dataLocs) {
			   String dssPath = dataLoc.getDssPath();
			   // getFPart also loads dssPath into pathname, which setFPart and getPathname then
			   // depend on. For a null path, buildNewFPart returns null, so the stale pathname is
			   // never written.
			   String fpart = getFPart(pathname, dssPath);

			   // replace the fpart with the alternative's current fpart
			   String newFpart = buildNewFPart(malt, fpart, dssPath);
			   if (newFpart != null) {
				   pathname.setFPart(newFpart);
				   dataLoc.setDssPath(pathname.getPathname());
			   }
		   }
	   }
   }

   /**
    * Returns null for a null path or pathname; otherwise it loads the path into pathname as a side
    * effect.
    */
   protected String getFPart(DSSPathname pathname, String dssPath) {
	   String fpart = null;
	   if (dssPath != null && pathname != null) {
		   pathname.setPathname(dssPath);
		   fpart = pathname.getFPart();
	   }
	   return fpart;
   }

   protected String buildNewFPart(ModelAlternative malt, String fpart, String dssPath) {
		String newFpart = null;
		if (dssPath != null) {
			// The result depends only on the alternative and on whether a path exists; the fpart
			// argument is not read.
			newFpart = _currentForecastRun.getFPart(malt);
		}
		return newFpart;
   }

   /**
    * Expects dl to already have a downstream location, because dndl is used without a null check.
    * If the program has no alternatives, this returns whatever alternative the downstream location
    * already held.
    */
   private ModelAlternative setDownstreamModelAlt(DataLocation dl) {
		String mpoiString = dl.getModelToLinkTo();
		if (mpoiString == null) {
			return null;
		}

		String pluginName = getPluginName(mpoiString);
		List<ModelAlternative> modelAlts = getModelAlternatives(pluginName);
		DataLocation dndl = dl.getDownStreamLocation();
		if (modelAlts.size() > 0) {
			ModelAlternative malt = modelAlts.get(0);
			if (malt.getComputeOptions() == null) {
				ComputeOptions co = new ComputeOptions();
				malt.setComputeOptions(co);
			}
			malt.setFpart(_currentForecastRun.getFPart(malt));
			dndl.setModelAlternative(malt);
		}
		return dndl.getModelAlternative();
   }

   private String getPluginName(String mpoiString) {
	   String retval = "";
	   // Takes the text before the first '-', so "PROG-ALT-1" gives "PROG", and gives "" when
	   // there is no dash.
	   int indexOf = mpoiString.indexOf('-');
	   if (indexOf < 0) {
		   System.out.println("- not found in:" + mpoiString);
	   } else {
		   retval = mpoiString.substring(0, indexOf);
	   }
	   return retval;
   }

   public void setCurrentForecast(Forecast forecast) {
	   _currentForecast = forecast;
	   // Cached output locations depend on the forecast, so they are dropped here.
	   _outputDataLocations.clear();
   }

   public void setCurrentForecastRun(ForecastRun run) {
	   _currentForecastRun = run;
	   _outputDataLocations.clear();
	   if (_currentForecastRun != null) {
		   setModelAlternative(_currentForecastRun.getModelAlternatives());
	   } else {
		   setModelAlternative(null);
	   }
   }

   /**
    * Returns the model alternatives for the specified program.
    * @param pluginName
    * @return List
    */
   protected List<ModelAlternative> getModelAlternatives(String pluginName) {
	   // Requires a current run; with none set, this throws.
	   return _currentForecastRun.getModelAlternatives(pluginName);
   }

    /**
     * Sets the table cell value for the row and column.
     * @param obj
     * @param row
     * @param col
     */
	public void setValueAt(Object obj, int row, int col) {
		if (row < 0 || col < 0 || row >= _data.size() || col >= m_columnNames.length) {
			return;
		}

		if (obj == null) {
			// A null value becomes "", so toString below is always safe to call and a null value
			// clears the location through the "" branch.
			obj = "";
		}

		DataLocation dl = _data.get(row);

		switch (col) {
		case MODEL_COL:
			if (obj instanceof MatchedProgramOrderItem) {
				MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)obj;
				dl.setModelToLinkTo(mpoi.toString());
				ModelAlternative modelALt = mpoi.mAlt;
				// An alternative that is not in the list gives indexOf -1, so 0 is stored, and
				// getValueAt later shows that as the extract option.
				int idx = _modelAlts.indexOf(modelALt);
				dl.setPrevModelIndex(idx + 1);
				DataLocation dndl = new DataLocation(mpoi.mAlt, null, null);
				dl.setDownstreamLocation(dndl);
			} else {
				dl.setModelToLinkTo(obj.toString());
				// Any value that is not a MatchedProgramOrderItem, such as the extract option,
				// stores -1.
				dl.setPrevModelIndex(-1);
			}
			fireTableCellUpdated(row, col);
			break;
		case LOC_PARAM_COL:
			// Values that are neither a DataLocation nor "" leave the downstream location
			// unchanged but still fire an update.
			if (obj instanceof DataLocation) {
				dl.setDownstreamLocation((DataLocation)obj);
			} else if (obj == null || "".equals(obj)) {
				dl.setDownstreamLocation(null);
			}
			fireTableCellUpdated(row, col);
			break;
		default:
			break;
		}
    }

	/**
	 * Returns true if row and column is editable.
	 * @param row
	 * @param col
	 * @return boolean
	 */
	public boolean isCellEditable(int row, int col) {
		boolean retval = false;

		if (_hasDynamicLinkages) {
			return false;
		}

		switch(col) {
		case NAME_COL:
			retval = false;
			break;
		case PARAMETER_COL:
			retval = false;
			break;
		case MODEL_COL:
			retval = true;
			break;
		case LOC_PARAM_COL:
			// Rows that extract to the list have no location to choose.
			Object obj = getValueAt(row, MODEL_COL);
			if (ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(obj)) {
				retval = false;
			} else {
				DataLocation dl = _data.get(row);
				DataLocation dndl = dl.getDownStreamLocation();
				// A null link-to name counts as non-empty here. The cell is editable only if there
				// is more than one choice, and because getDataLocations adds a trailing null, that
				// means at least one real location.
				if (dndl == null && !"".equals(dl.getModelToLinkTo())) {

					ModelAlternative alt = getAltFromLinkToName(dl);
					if (alt == null) {
						System.out.println("getAltFromLinkToName(" +  dl.getModelToLinkTo() +
								") returned null.");
						// Leaving the switch early keeps the cell read-only.
						break;
					}
					Vector<DataLocation> dataLocations = getDataLocations(alt, dl);
					retval = (dataLocations.size() > 1);
				} else if (dndl != null && dl.getModelAlternative() != null) {
					retval = true;
				}
			}
		}

		return retval;
	}

    /**
     * Splits the link-to name at its first '-' and matches the alternative name exactly and
     * case-sensitively, unlike the case-insensitive lookup in getValueAt.
     */
    protected ModelAlternative getAltFromLinkToName(DataLocation dl) {
		ModelAlternative retval = null;
		String mpoiName = dl.getModelToLinkTo();
		if (mpoiName != null) {
			List<ModelAlternative> modelAlternatives = getModelAlternatives(getPluginName(mpoiName));
			String altName = getAltName(mpoiName);
			for (ModelAlternative modelAlternative : modelAlternatives) {
				if (modelAlternative.getName().equals(altName)) {
					retval = modelAlternative;
					break;
				}
			}
		}
		return retval;
	}

    private String getAltName(String mpoiName) {
	   String retval = "";
	   int indexOf = mpoiName.indexOf('-');
	   if (indexOf < 0) {
		   System.out.println("- not found in" + mpoiName);
	   } else {
		   // "PROG-ALT-1" gives "ALT-1", and a name with no dash gives "".
		   retval = mpoiName.substring(indexOf + 1);
	   }
	   return retval;
   }

    /**
     * Returns a Vector of the data locations for the list that match the parameter.
     * @param locations
     * @param parameter
     * @return Vector
     */
    protected Vector<DataLocation> getDataLocationsByParam(List<DataLocation> locations, String parameter) {
    	int size = 0;
    	Vector<DataLocation> v;
    	if (locations != null) {
    		size = locations.size();
    		v = new Vector<>(size);
    	} else {
    		v = new Vector<>();
    	}

    	if (parameter == null || parameter.isEmpty()) {
    		if (locations != null) {
    			v.addAll(locations);
    		}
    		System.out.println("getDataLocationsByParam:no Parameter");
    		return v;
    	}
    	String paramUpper = parameter.toUpperCase();
    	for(int i = 0; i < size; i++) {
    		DataLocation dl = locations.get(i);
    		if (dl != null) {
	    		String locParamUpper = dl.getParameter();
	    		if (locParamUpper != null) {
	    			locParamUpper = locParamUpper.toUpperCase();
	    			if (locParamUpper.indexOf(paramUpper) > -1) {
	    				v.add(dl);
	    			}
	    		}
    		}
    	}
    	if (v.size() == 0 && locations != null) {
    		v.addAll(locations);
    	}
    	Collections.sort(v);
    	return v;
    }

    /**
     * Compares paths with both F parts blanked and ignoring case, so an output is matched
     * regardless of which run's F part it carries. Returns the first match, or null.
     */
    protected DataLocation getDataLocation(List<DataLocation> locations, DataLocation dndl) {
    	if (locations == null || dndl == null) {
    		return null;
    	}

    	int size = locations.size();
    	String path = dndl.getDssPath();
    	if (path == null) {
    		return null;
    	}

        DSSPathname pathname = new DSSPathname();
    	for(int i = 0; i < size; i++) {
    		DataLocation dl = locations.get(i);
    		if (dl != null) {
	    		pathname.setPathname(dl.getDssPath());
	    		pathname.setFPart("");
	    		String dlPath = pathname.getPathname();
	    		pathname.setPathname(path);
	    		pathname.setFPart("");
	    		path = pathname.getPathname();
    			if (dlPath.equalsIgnoreCase(path)) {
    				return dl;
    			}
    		}
    	}

    	return null;
    }

    public void clearAll() {
    	_data.clear();
    	fireTableDataChanged();
    }

    private void overrideDSSEntry(Object mpoi, int i) {
    	boolean shouldOverride = false;
		// A row is overwritten only when it or
		// the new value extracts to the list, or when it has no location path.
		Object model = getValueAt(i, MODEL_COL);
		if (ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(model)
				|| ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(mpoi)) {
			shouldOverride = true;
		} else {
			Object loc_param = getValueAt(i, LOC_PARAM_COL);
			if (loc_param == null) {
				shouldOverride = true;
			} else if (loc_param instanceof String) {
				String loc_param_string = (String)loc_param;
				if (loc_param_string.isEmpty()) {
					shouldOverride = true;
				}
			}
		}

		if (shouldOverride) {
			setValueAt(mpoi, i, MODEL_COL);
		}
    }

    /**
     * Overrides the model link of the selected location entries.
     * @param mpoi
     * @param selectedRows
     */
    public void overrideSelectedDSSEntries(Object mpoi, int[] selectedRows) {
    	getRowCount();
    	for (int i = 0; i < selectedRows.length; i++) {
    		overrideDSSEntry(mpoi, selectedRows[i]);
    	}
    }

    public void overrideAllDSSEntries(Object mpoi) {
    	int rowCount = getRowCount();
    	// Each row is judged on its own by overrideDSSEntry, so rows that already have a location
    	// may keep their link.
    	for (int i = 0; i < rowCount; i++) {
    		overrideDSSEntry(mpoi, i);
    	}
    }

    /**
     * Clears current output data locations, to make way for freshly computed ones.
     */
    public void clearOutputDataLocations() {
    	_outputDataLocations.clear();
    }

	/**
	 * @param row
	 * @param dndl
	 */
	public void setDownstreamLocation(int row, DataLocation dndl) {
		DataLocation dl = getDataLocationAt(row);
		if (dl != null) {
	        dl.setDownstreamLocation(dndl);
	        // Column 3 is LOC_PARAM_COL.
	        fireTableCellUpdated(row, 3);
		}
	}

	protected Vector<DataLocation> getDataLocations(ModelAlternative malt, DataLocation dl) {
		return getDataLocations(malt, dl, true);
	}

	/**
	 * With a plugin found, the result always ends with a null entry that stands for choosing no
	 * location; with no plugin, it is an empty list.
	 */
	public Vector<DataLocation> getDataLocations(ModelAlternative malt, DataLocation dl, boolean compareParameters) {

		if (malt == null) {
			return new Vector<>(0);
		}

		RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(malt.getProgram());
		Vector<DataLocation> retval;
		if (plugin == null) {
			retval = new Vector<>(0);
		} else {
			List<DataLocation> locations = getOutputDataLocations(plugin, malt);
			String param = "";
			if (dl != null) {
				// When compareParameters is false, the empty parameter makes
				// getDataLocationsByParam return every output location.
				param = compareParameters ? dl.getParameter() : "";
			}
    		retval = getDataLocationsByParam(locations, param);
        	retval.add(null);
		}

		return retval;
	}

	public void setHasDynamicLinkages(boolean hasDynamicLinkages) {
		_hasDynamicLinkages = hasDynamicLinkages;
	}

	public boolean hasDynamicLinkages() {
		return _hasDynamicLinkages;
	}

	/**
	 * Inserts a file data location at position.
	 *
	 * @param fdl
	 * @param i
	 */
	public void insertDataLocation(FileDataLocation fdl, int i) {
		if (fdl == null || i < 0) {
			return;
		}

		if (i < getRowCount()) {
			_data.add(i, fdl);
			fireTableRowsInserted(i, i);
		} else {
			// An index past the end appends the row; for example, with 5 rows an index of 9
			// inserts at 5.
			i = getRowCount();
			_data.add(i, fdl);
			fireTableRowsInserted(i, i);
		}
	}
	/**
	 * @param modelAlts
	 */
	public void setModelAlternative(List<ModelAlternative> modelAlts) {
		// Keeps the caller's list as given; its order must match the run's program order, because
		// getValueAt indexes both lists with the same position.
		_modelAlts = modelAlts;
	}

}
