/*
 * Declares WarningRule in this package with no fields, methods or constructors of its own.
 */
package hec2.fia.warningissuance.model;

public class WarningRule    {

}
