package hec2.wat.plugin.io;

import hec2.wat.util.WatI18n;

/**
 * Enum defining breach mechanism choices.
 */

public enum StructureBreachMethods {
    /**
     * Display text is looked up once, when the enum loads. toString returns it instead of the
     * constant name.
     */
    OVERTOPPING(WatI18n.getI18n("FragilityCurve.BreachMethod.Overtopping").getText()),
    PIPING(WatI18n.getI18n("FragilityCurve.BreachMethod.Piping").getText());

    private String _name;

    /** Creates a new instance of StructureBreachMethods */
    StructureBreachMethods(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
