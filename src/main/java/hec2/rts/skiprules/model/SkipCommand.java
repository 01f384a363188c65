/*
 * A class with no fields or methods.
 */
package hec2.rts.skiprules.model;

public class SkipCommand {

}
