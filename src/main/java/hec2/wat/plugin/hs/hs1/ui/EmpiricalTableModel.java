package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Empirical exceedance probability / value table.
 *
 */
public class EmpiricalTableModel extends RmaTableModel {
	
	/** Hydrologic Sampling data object. */
	private HsHydroArtData _data;
	/** Tooltip message indicating why a value does not monotonically decrease. */
	String _monotonicErrorTooltipMessage;
	/** Minimum empirical rows */
	private static final int MIN_EMPIR_ROWS = 5;
	/** If true, this table represents the user-defined uncertainty part of the analysis. */
	private boolean _isUncertaintyTable;

	/**
	 * Constructor.
	 * @param data Hydrologic Sampling data object. 
	 * @param isUncertaintyTable true if this table shows the user-defined uncertainty data
	 */
	public EmpiricalTableModel(HsHydroArtData data, boolean isUncertaintyTable) {
		_data = data;
		_isUncertaintyTable = isUncertaintyTable;
	}

	/**
	 * @return a tooltip message indicating why a value does not monotonically decrease.
	 */
	public String getMonotonicErrorTooltipMessage() {
		return _monotonicErrorTooltipMessage;
	}

	@Override
	public int getColumnCount() {
		if (_data == null) {
			return 0;
		} else {
			// One column for each duration + 1 column for exceednace probability. 
			return _data.getDurations().size() + 1;
		}
	}
	
	@Override
	public String getColumnName(int col) {
		if (_data == null) {
			return null;
		} else if (col == 0) {
			return HydrologicSamplingI18n.getI18n("HSPanel.Label.UncertExcd").getText();
		} else {
			return _data.getDurations().toArray()[col-1].toString();
		}
	}

	@Override
	public int getRowCount() {
		// Unlike the other getters, this one does not check _data for null. It relies on _data
		// being set whenever rows are asked for.
		if (!_isUncertaintyTable) {
			if (_data.getLargestEmpiricalTableRowCount() >= MIN_EMPIR_ROWS) {
				// One blank row is shown past the longest column so the user can type a new value
				// there. With 8 stored rows the table shows 9; below 5 it always shows 5.
				return _data.getLargestEmpiricalTableRowCount() + 1; // Always 1 cell to add.
			} else {
				return MIN_EMPIR_ROWS; // Minimum
			}
		} else {
			if (_data.getUserDefinedEmpiricalUncertaintyData().getLargestUncertaintyTableRowCount() >= MIN_EMPIR_ROWS) {
				return _data.getUserDefinedEmpiricalUncertaintyData().getLargestUncertaintyTableRowCount() + 1; // Always 1 cell to add.
			} else {
				return MIN_EMPIR_ROWS;
			}
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (_data == null) {
			return null;
		} else if (col == 0) {//Exceed prob table
			if(_data.getDurations().size() == 0) {
				return "";
			}
			
			// Column 0 reads its exceedance probabilities from the first duration only, because
			// setValueAt writes the same exceedance array to every duration. Index col is 0 here,
			// so this is the first element of getDurations().
			HsDuration dur = (HsDuration) _data.getDurations().toArray()[col];
			double[] exceedanceProbs;
			if (!_isUncertaintyTable) {
				exceedanceProbs = _data.getDistributionData(dur).getExcdArrEmpir();
			} else {
				exceedanceProbs = _data.getUserDefinedEmpiricalUncertainty().getUncertExcdArray();
			}
			if (exceedanceProbs == null) {
				return "";
			} else {
				if (exceedanceProbs.length <= row)
					return "";
				if (Double.isNaN(exceedanceProbs[row]))
					return "";
				return exceedanceProbs[row];
			}
		} else {
			// Duration columns start at 1, so column col maps to duration col-1. This guard keeps
			// col-1 inside the duration list, for example 3 durations give valid columns 1 to 3.
			if(_data.getDurations().size() < col) {
				return "";
			}
			
			HsDuration dur = (HsDuration) _data.getDurations().toArray()[col-1];
			double[] precipValues;
			if (!_isUncertaintyTable) {
				precipValues = _data.getDistributionData(dur).getValArrEmpir();
			} else {
				precipValues = _data.getUserDefinedEmpiricalUncertainty().getUncertStandardDeviationArray(dur);
			}
			if (precipValues == null) {
				return "";
			} else {
				if (precipValues.length <= row)
					return "";
				if (Double.isNaN(precipValues[row]))
					return "";
				return precipValues[row];
			}
		}
	}
	
	@Override
	public void setValueAt(Object aValue, int row, int col) {
		if (_data == null) {
			return;
		} else if (col == 0) {
			if(_data.getDurations().size() == 0) {
				return;
			}
			
			// The first duration's exceedance array is the base for the edit. The result is then
			// copied to every duration, so all durations always share one exceedance column after
			// an edit.
			HsDuration dur = (HsDuration) _data.getDurations().toArray()[col];
			List<Double> updatedList = updateTableColumnArray(dur, aValue, row, _isUncertaintyTable, true);
			
			// A new double[] is built on each pass, so no two durations share the same array
			// instance.
			for(HsDuration duration: _data.getDurations()) {
				double[] newDoubleArray = new double[updatedList.size()];
				for(int i=0; i<updatedList.size(); i++) {
					newDoubleArray[i] = updatedList.get(i);
				}
				//We set exceedance probability values for all 
				//durations to the same thing.
				//So, if one exc prob row is NaN, they're
				//all NaN  
				if(!_isUncertaintyTable) {
					_data.getDistributionData(duration).setExcdArrEmpir(newDoubleArray);
				}else {
					_data.getUserDefinedEmpiricalUncertainty().setUncertExcdArray(newDoubleArray);
				}
			}
		} else {
			
			if(_data.getDurations().size() < col) {
				return;
			}
			
			HsDuration dur = (HsDuration) _data.getDurations().toArray()[col-1];
			List<Double> updatedList = updateTableColumnArray(dur, aValue, row, _isUncertaintyTable, false);
			
			double[] newDoubleArray = new double[updatedList.size()];
			for(int i=0; i<updatedList.size(); i++) {
				newDoubleArray[i] = updatedList.get(i);
			}
			//Set a single duration's values
			if(!_isUncertaintyTable) {
				_data.getDistributionData(dur).setValArrEmpir(newDoubleArray);
			}else {
				_data.getUserDefinedEmpiricalUncertainty().setUncertSDevArray(dur, newDoubleArray);
			}
		}
		//Update all cells when any one is changed
		fireTableDataChanged();
	}
	
	/**
	 * Deletes the given row from the empirical arrays of every duration.
	 * @param index row to delete
	 */
	public void deleteRow(int index) {
		for(HsDuration d:_data.getDurations()) {
			// This bound uses the largest empirical row count, not the length of each array.
			// deleteRowFromArray returns shorter arrays unchanged, so a duration with fewer rows
			// keeps its data.
			if (index < _data.getLargestEmpiricalTableRowCount()) {
				
				double[] origExcArray = _data.getDistributionData(d).getExcdArrEmpir();
				double[] origValArray = _data.getDistributionData(d).getValArrEmpir();
				
				_data.getDistributionData(d).setExcdArrEmpir(deleteRowFromArray(origExcArray,index));
				_data.getDistributionData(d).setValArrEmpir(deleteRowFromArray(origValArray,index));
			}
		}
		//Update all cells after a row deleted
		fireTableDataChanged();
	}
	
	/**
	 * Removes one element and shifts later elements up by one. For example, {a,b,c} with index 1
	 * gives {a,c}. A null array gives an empty array, and an index past the end returns the same
	 * array instance.
	 */
	public double[] deleteRowFromArray(double[] originalArray, int index) {
		
		if(originalArray == null) {
			return new double[0];
		}
		if(originalArray.length == 0) {
			return originalArray;
		}
		if(index>=originalArray.length) {
			return originalArray;
		}
		
		double[] newArray = new double[originalArray.length-1];
		for(int i=0; i < index; i++) {
			newArray[i] = originalArray[i];
		}
		for(int i = index; i<newArray.length; i++) {
			newArray[i] = originalArray[i+1];
		}
		
		return newArray;
		
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addRow(Vector newRow) {
		if(!_isUncertaintyTable) {
			// Inserts at index count-1, which is the last stored row, so the new blank row goes
			// just above it. The newRow contents are ignored.
			insertRows( Math.max(_data.getLargestEmpiricalTableRowCount()-1, 0),1,newRow);
		}else {
			// In the uncertainty table, the start index comes from the uncertainty row count.
			// The uncertainty table's model (EmpiricalUserDefinedSdTablePanel) overrides
			// insertRows to edit the uncertainty arrays.
			insertRows( Math.max(_data.getUserDefinedEmpiricalUncertaintyData().getLargestUncertaintyTableRowCount()-1, 0), 1,newRow);
		}
	}

	/**
	 * Inserts empty rows into the empirical arrays of every duration.
	 * @param startRow The index at which the empty rows are inserted
	 * @param cnt The number of empty rows to insert
	 * @param rowData Row data (not used; only empty rows are inserted)
	 */
	@SuppressWarnings("rawtypes")
	public void insertRows(int startRow, int cnt, Vector rowData) {
		
		for(HsDuration d: _data.getDurations()) {
			
			// This assumes the empirical arrays are not null, since .length is read directly.
			int excProbLength = _data.getDistributionData(d).getExcdArrEmpir().length;
			
			// If the start index is inside the array, blank rows are inserted there. Otherwise the
			// array is padded with NaN up to startRow+cnt. For example, a length of 3 with
			// startRow 5 and cnt 1 adds 3 NaN values.
			if(startRow < excProbLength) {
				_data.getDistributionData(d).setExcdArrEmpir(insertEmptyRowsIntoArray(_data.getDistributionData(d).getExcdArrEmpir(),startRow,cnt));
			}else {
				
				int extraRowsToAdd = (startRow-excProbLength)+cnt;
				_data.getDistributionData(d).setExcdArrEmpir(addEmptyValuesToEndOfArray(_data.getDistributionData(d).getExcdArrEmpir(),extraRowsToAdd));
				
			}
			int valueLength = _data.getDistributionData(d).getValArrEmpir().length;
			
			if(startRow<valueLength) {
				_data.getDistributionData(d).setValArrEmpir(insertEmptyRowsIntoArray(_data.getDistributionData(d).getValArrEmpir(),startRow,cnt));
			}else {
				int extraRowsToAdd = (startRow-valueLength)+cnt;
				_data.getDistributionData(d).setValArrEmpir(addEmptyValuesToEndOfArray(_data.getDistributionData(d).getValArrEmpir(),extraRowsToAdd));
			}
		}
		fireTableDataChanged();
		
	}
	
	/**
	 * Lets you insert empty rows into an array
	 * at any point causing the rows below the index
	 * to get shifted down.
	 * @param originalArray
	 * @param startIndex index of the first new row
	 * @param numberOfRowsToAdd number of rows to add
	 * @return
	 */
	public double[] insertEmptyRowsIntoArray(double[] originalArray, int startIndex, int numberOfRowsToAdd) {
		// The rows from startIndex to startIndex+count-1 become NaN, and the later rows shift
		// down. For example, {a,b} with startIndex 1 and count 2 gives {a,NaN,NaN,b}. startIndex
		// must not be greater than the array length.
		double[] newArray = new double[originalArray.length+numberOfRowsToAdd];
		for(int i=0;i < startIndex; i++) {
			newArray[i]=originalArray[i];
		}
		int endOfAddedRows = startIndex+numberOfRowsToAdd;
		for(int j=startIndex;j<endOfAddedRows;j++) {
			newArray[j]=Double.NaN;
		}
		for(int k=endOfAddedRows;k<originalArray.length+numberOfRowsToAdd;k++) {
			newArray[k]=originalArray[k-numberOfRowsToAdd];
		}
		return newArray;
	}
	/**
	 * Returns a copy of the array with cnt NaN values added at the end. With cnt 0 it is a plain
	 * copy.
	 */
	public double[] addEmptyValuesToEndOfArray(double[] originalArray,int cnt) {
		double[] newArray = new double[originalArray.length+cnt];
		for(int j=0;j<originalArray.length;j++) {
			newArray[j]=originalArray[j];
		}
		for(int i=originalArray.length;i<newArray.length;i++) {
			newArray[i]=Double.NaN;
		}
		return newArray;
	}
	
	
	@Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}
	
	/**
	 * Exceedance probabilities in the empirical table must lie between 0 and 1 and
	 * monotonically decrease as one goes down the table.
	 * @return True if all values monotonically decrease; otherwise false.
	 */
	public boolean checkEmpiricalExceedanceProbabilitiesMonotonicDescending(HsDuration duration){
		List<Double> list = new ArrayList<Double>();
		double[] existingExcProbArray = _data.getDistributionData(duration).getExcdArrEmpir();
		
		if(existingExcProbArray == null) {
			return true;
		}

		for (int i=0;i<existingExcProbArray.length;i++) {
			list.add(existingExcProbArray[i]);
		}
		// The starting value is 2, so any probability in [0,1] passes the first comparison. NaN
		// rows are skipped and do not become the previous value, so blank rows do not break the
		// order.
		Double prevActualNumber = new Double(2);
		for(int i=0;i<list.size();i++) {
			if (!Double.isNaN(list.get(i))) {
				// The checks are written in negated form so the bound test comes first. Each
				// method stops at the first failure and leaves its message in
				// _monotonicErrorTooltipMessage.
				if( !(list.get(i)<=1) || !(list.get(i) >=0)) {
					_monotonicErrorTooltipMessage = HydrologicSamplingI18n.getI18n("HSPane.EmPRErr.Messg").getText();
					return false;
				}
				// A strict decrease is required, so two equal probabilities in a row fail. The
				// position in the message is 1-based.
				if (!(list.get(i)<prevActualNumber)) {
					_monotonicErrorTooltipMessage = HydrologicSamplingI18n.getI18n("HSPane.EmMdErr.Messg").format(
							new Object[]{list.get(i).toString(),prevActualNumber.toString(),(i+1)
							}); 
					return false;
				}
				prevActualNumber = list.get(i);
			}
		}
		return true;
	}
	
	/**
	 * Exceedance probabilities in the uncertainty table must lie between 0 and 1 and
	 * monotonically decrease as one goes down the table.
	 * @return True if all values monotonically decrease; otherwise false.
	 */
	public boolean checkUncertExceedanceProbabilitiesMonotonicDescending(HsDuration duration){
		// The duration argument is not used, because the uncertainty exceedance array is shared by
		// all durations.
		List<Double> list = new ArrayList<Double>();
		double[] existingExcProbArray = _data.getUserDefinedEmpiricalUncertainty().getUncertExcdArray();
		
		if(existingExcProbArray == null) {
			return true;
		}
		
		for (int i=0;i<existingExcProbArray.length;i++) {
			list.add(existingExcProbArray[i]);
		}
		Double prevActualNumber = new Double(2);
		for(int i=0;i<list.size();i++) {
			if (!Double.isNaN(list.get(i))) {
				if( !(list.get(i)<=1) || !(list.get(i) >=0)) {
					_monotonicErrorTooltipMessage = HydrologicSamplingI18n.getI18n("HSPane.EmPRErr.Messg").getText();
					return false;
				}
				if (!(list.get(i)<prevActualNumber)) {
					_monotonicErrorTooltipMessage = HydrologicSamplingI18n.getI18n("HSPane.EmMdErr.Messg").format(
							new Object[]{list.get(i).toString(),prevActualNumber.toString(),(i+1)
							}); 
					return false;
				}
				prevActualNumber = list.get(i);
			}
		}
		return true;
	}
	
	
	/**
	 * Returns true if the empirical values are non-negative and monotonically
	 * increase. False otherwise.
	 * @return
	 */
	public boolean checkEmpiricalPrecipValuesMonotonicAscending(HsDuration duration) {
		List<Double> precipList = new ArrayList<Double>();
		double[] existingPrecipArray = _data.getDistributionData(duration).getValArrEmpir();
		
		if(existingPrecipArray == null) {
			return true;
		}
		
		for (int i=0;i<existingPrecipArray.length;i++) {
			precipList.add(existingPrecipArray[i]);
		}
		
		// The starting value is -1, so a first value of 0 still passes the strict-increase test.
		// Values must be non-negative and strictly increasing, and NaN rows are skipped.
		Double prevActualNumber = new Double(-1);
		for(int i=0;i<precipList.size();i++) {
			if (!Double.isNaN(precipList.get(i))) {
				// The first failure found sets the tooltip message. That message stays in place
				// until a later check fails, because a passing check does not clear it.
				if(!(precipList.get(i)>=0)) {
					_monotonicErrorTooltipMessage = HydrologicSamplingI18n.getI18n("HsPane.EmPVErr.Messg").format(i+1);
					return false;
				}
				if (!(precipList.get(i)>prevActualNumber)) {
					_monotonicErrorTooltipMessage = HydrologicSamplingI18n.getI18n(
							"HSPane.EmMiErr.Messg").format(
									new Object[]{precipList.get(i).toString(),prevActualNumber.toString(),(i+1)
									});
					
					return false;
				}
				prevActualNumber = precipList.get(i);
			}
			
		}
		return true;
	}
	
	/**
	 * Returns true if the uncertainty values are non-negative and monotonically
	 * increase. False otherwise.
	 */
	public boolean checkUncertValuesMonotonicAscending(HsDuration duration) {
		List<Double> precipList = new ArrayList<Double>();
		double[] existingPrecipArray = _data.getUserDefinedEmpiricalUncertainty().getUncertStandardDeviationArray(duration);
		
		if(existingPrecipArray == null) {
			return true;
		}

		for (int i=0;i<existingPrecipArray.length;i++) {
			precipList.add(existingPrecipArray[i]);
		}
		
		Double prevActualNumber = new Double(-1);
		for(int i=0;i<precipList.size();i++) {
			if (!Double.isNaN(precipList.get(i))) {
				if(!(precipList.get(i)>=0)) {
					_monotonicErrorTooltipMessage = HydrologicSamplingI18n.getI18n("HsPane.EmPVErr.Messg").format(i+1);
					return false;
				}
				if (!(precipList.get(i)>prevActualNumber)) {
					_monotonicErrorTooltipMessage = HydrologicSamplingI18n.getI18n(
							"HSPane.EmMiErr.Messg").format(
									new Object[]{precipList.get(i).toString(),prevActualNumber.toString(),(i+1)
									});
					return false;
				}
				prevActualNumber = precipList.get(i);
			}
		}
		return true;
	}
	
	/**
	 * Returns the exc prob array as a list, so that we can add/remove entire
	 * rows, which should not be possible with an array.
	 * @param duration
	 * @return
	 */
	private List<Double> getCopyOfEmpiricalExceedanceProbsArrayAsList(HsDuration duration) {
		// The list returned is a copy, so editing it does not change the stored array until it is
		// written back with a setter.
		List<Double> excProbsList = new ArrayList<Double>();
		double[] existingExceedanceProbsArray = _data.getDistributionData(duration).getExcdArrEmpir();
		if(existingExceedanceProbsArray == null) {
			return excProbsList;
		}
		for(int i=0;i<existingExceedanceProbsArray.length;i++) {
			excProbsList.add(existingExceedanceProbsArray[i]);
		}
		return excProbsList;
	}
	
	/**
	 * Returns the precip table as a list, so that we can add/remove entire
	 * rows, which should not be possible with an array.
	 * @param duration
	 * @return
	 */
	private List<Double> getCopyOfEmpiricalValueArrayAsList(HsDuration duration) {
		List<Double> precipList = new ArrayList<Double>();
		double[] existingPrecipArray = _data.getDistributionData(duration).getValArrEmpir();
		if(existingPrecipArray == null) {
			return precipList;
		}
		for(int i=0;i<existingPrecipArray.length;i++) {
			precipList.add(existingPrecipArray[i]);
		}
		return precipList;
	}
	
	/**
	 * Returns the exc prob array as a list, so that we can add/remove entire
	 * rows, which should not be possible with an array.
	 * @param duration
	 * @return
	 */
	private List<Double> getCopyOfUncertaintyExceedanceProbsArrayAsList(HsDuration duration) {
		List<Double> excProbsList = new ArrayList<Double>();
		double[] existingExceedanceProbsArray = _data.getUserDefinedEmpiricalUncertainty().getUncertExcdArray();
		if(existingExceedanceProbsArray == null) {
			return excProbsList;
		}
		for(int i=0;i<existingExceedanceProbsArray.length;i++) {
			excProbsList.add(existingExceedanceProbsArray[i]);
		}
		return excProbsList;
	}
	
	/**
	 * Returns the precip table as a list, so that we can add/remove entire
	 * rows, which should not be possible with an array.
	 * @param duration
	 * @return
	 */
	private List<Double> getCopyOfUncertaintyValueArrayAsList(HsDuration duration) {
		List<Double> precipList = new ArrayList<Double>();
		double[] existingPrecipArray = _data.getUserDefinedEmpiricalUncertainty().getUncertStandardDeviationArray(duration);
		if(existingPrecipArray == null) {
			return precipList;
		}
		for(int i=0;i<existingPrecipArray.length;i++) {
			precipList.add(existingPrecipArray[i]);
		}
		return precipList;
	}
	
	private List<Double> updateTableColumnArray(HsDuration duration, Object newValue, int row, 
			boolean isUncertaintyTable,
			boolean isExceedanceProbability) {
		
		List<Double> listBeingModified; 
		if(!isUncertaintyTable) {
			if(isExceedanceProbability) {
				listBeingModified = getCopyOfEmpiricalExceedanceProbsArrayAsList(duration);
			}else {
				listBeingModified = getCopyOfEmpiricalValueArrayAsList(duration);
			}
		}else {
			if(isExceedanceProbability) {
				listBeingModified = getCopyOfUncertaintyExceedanceProbsArrayAsList(duration);
			}else {
				listBeingModified = getCopyOfUncertaintyValueArrayAsList(duration);
			}
			
		}
		
		
		// A value that is null or not a String leaves the column unchanged, but the caller still
		// writes the copy back and fires a data-change event.
		if(newValue == null) {
			return listBeingModified;
		} else if (!(newValue instanceof String)) {
			return listBeingModified;
		} else {
			// Thousands separators are removed before parsing, so "1,250.5" is read as 1250.5.
			newValue = ((String)newValue).replace(",", "");
			Double newValueDouble = new Double(RMAIO.parseDouble(newValue));
			// A value that does not parse as valid clears the cell to NaN. If the row lies past
			// the end of the list, the list is returned unchanged and no row is added.
			if (!RMAConst.isValidValue(newValueDouble)) {
				// Set to NaN
				if (row <= listBeingModified.size() - 1) 
					listBeingModified.set(row, Double.NaN);
				return listBeingModified;
			} else {
				// Writing past the end pads the gap with NaN. For example, with size 3 and row 5,
				// NaN is added at indices 3 and 4, then the value goes at 5.
				if(row > (listBeingModified.size()-1)) {
					int numberOfEmptyRows = row-listBeingModified.size();
					
					for(int i=0;i<numberOfEmptyRows;i++) {
						listBeingModified.add(Double.NaN);
					}
					
					listBeingModified.add(newValueDouble);
				}else {
					listBeingModified.set(row, newValueDouble);
				}
				return listBeingModified;
			}
		}
		
	}

}
