package hec2.model;

import hec2.plugin.model.ModelAlternative;

public class GridDataLocation extends DataLocation {
	private int _timeAmt;
	private int _timeIncrement;
	private boolean _isInstantaneous;

	public GridDataLocation() {
	}

	/**
	 * Single constructor.
	 * 
	 * @param modelAlt
	 *            - model alternative to which this data location is linked
	 * @param name
	 *            - user-specified name of this data location.
	 * @param parameter
	 *            - the one part of the Dss path that must be defined for a GridDataLocation.
	 */
	public GridDataLocation(ModelAlternative modelAlt, String name, String parameter) {
		super(modelAlt, name, parameter);
	}
	
	public int getTimeStepInMinutes() {
		int multiplier = 1;
		
		// increment 1 is minutes, 2 is hours, 3 is days
		switch (_timeIncrement) {
		case 1:
			multiplier = 1;
			break;
		case 2:
			multiplier = 60;
			break;
		case 3:
			multiplier = 1440;
			break;
		}

		return _timeAmt * multiplier;
	}

	public void setTimeStep(int amount, int increment) {
		_timeAmt = amount;
		// The amount is stored before the check, so a rejected increment of 0 still changes the
		// amount.
		if (increment == 0)
			throw new IllegalArgumentException("SECOND_INCREMENT is not a valid time increment");
		_timeIncrement = increment;
	}

	public int getTimeAmount() {
		return _timeAmt;
	}

	public int getTimeIncrement() {
		return _timeIncrement;
	}

	@Override
	public DataLocationType getType() {
		return DataLocationType.GRID;
	}

	public boolean isInstantaneous() {
		return _isInstantaneous;
	}

	public void setIsInstantaneous(boolean instantaneous) {
		this._isInstantaneous = instantaneous;
	}

}
