/*
 * Source of random doubles requested per variable name and event number.
 */
package hec2.wat.plugin.stratification;

public interface WatRandomNumberGenerator {
    public double nextDouble(String variable, int event);


}
