/*
 * Declares a class with no fields or methods.
 */
package hec2.wat.model.skipRules;

public class  SkipCommand
{
}
