/*
 * Fixes the three OutputElementImpl constructor values to "separator" and two empty strings.
 */
package hec2.wat.model;

public class SeparatorOutputElement extends OutputElementImpl
{
    public SeparatorOutputElement()
    {
        super("separator", "", "");
    }
}
