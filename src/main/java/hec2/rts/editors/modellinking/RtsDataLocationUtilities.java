/*
 * Declares a public class with no fields or methods.
 */
package hec2.rts.editors.modellinking;

public class RtsDataLocationUtilities {

}
