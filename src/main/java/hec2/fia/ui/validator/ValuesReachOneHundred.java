/*
 * Fails only for the last row of column 1, and only when that value is not exactly 100.0, so
 * 99.9999 fails; every other cell passes.
 */
package hec2.fia.ui.validator;

public class ValuesReachOneHundred implements Validator {

  public ValuesReachOneHundred() {
    // do nothing for construction
  }

  public void validateValue(double[][] values, int column, int row)
      throws CellValidationError {

    if(values[column][row] != 100.0 && row == values[column].length - 1 && column == 1){
      throw (new CellValidationError(row, column,
      "Values never reach 100%."));
    }
  }

}
