package hec2.wat.plugin;

/**
 * methods related to running this plugin in HEC-WAT
 */
public interface IndependentComputablePlugin {

    /*Should be able to run without being a "Model" plugin*/
}
