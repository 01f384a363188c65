/*
 * Supplies I18n instances tied to the benchmark comparison resource bundle, which is loaded once
 * when the class initializes.
 */
package hec2.wat.benchmarkComparison.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class BenchmarkComparisonI18n extends I18n {
    public static final String BC_BUNDLE_NAME = "hec2.wat.benchmarkComparison.ui.BenchmarkComparison";
    /**
     * ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found, so
     * class initialization fails.
     */
    private static final ResourceBundle WAT_RESOURCE_BUNDLE = ResourceBundle.getBundle(BC_BUNDLE_NAME);

    private ResourceBundle _resourceBundle;

    protected BenchmarkComparisonI18n(String id, String baseName) {
        super(id, baseName);
    }

    /**
     * The argument becomes the id, and the base name passed on is always the fixed BC_BUNDLE_NAME.
     */
    public static BenchmarkComparisonI18n getI18n(String baseName) {
        return new BenchmarkComparisonI18n(baseName, BC_BUNDLE_NAME);
    }
}
