/*
 * Exposes the skip-rules model alternative reference in this package, with a constructor that
 * hands its text to the parent's parser and a clone typed to this class.
 */
package hec2.wat.model.skipRules;

public class ModelAltRef extends hec2.rts.skiprules.model.ModelAltRef {
    public ModelAltRef() {}
    public ModelAltRef(java.lang.String dataToParse) { super(dataToParse); }
    @Override
    public ModelAltRef clone() { return (ModelAltRef) super.clone(); }
}
