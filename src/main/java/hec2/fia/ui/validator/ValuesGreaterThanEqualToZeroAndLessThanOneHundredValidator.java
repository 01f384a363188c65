/*
 * Rejects a cell below 0 in any column, or above 100 in any column except column 0, which may
 * exceed 100. The values 0 and 100 themselves pass.
 */
package hec2.fia.ui.validator;

public class ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator implements Validator {

  public ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator() {
    // do nothing for construction
  }

  public void validateValue(double[][] values, int column, int row)
      throws CellValidationError {

    if(values[column][row] > 100.0 && column != 0){
      throw (new CellValidationError(row, column,
      "Value found greater than 100%."));
    }
    if(values[column][row] < 0.0){
      throw (new CellValidationError(row, column,
      "Value less than 0 found."));
    }
  }

}
