package hec2.fia.ui.validator;

public interface Validator {

  //TODO if more checks for errors are added, add an enumerated class to list the different error messages, remove the throws CellValidatorError from the val method
  //return an array of integers, with the first element being the type of error (an enumerated member from the class) and 
  //the rest of the elements being the numbers involved in the error, then have a method called getErrorString that goes through and lists add on
  //the last element being the misc error type and the remaining elements being an object of some sort to be cast as a string 
  //this way specific errors can be reported and specific functions can be written and added without having to rewrite the internationalization
  public void validateValue(double[][] values, int column, int row)
      throws CellValidationError;

}
