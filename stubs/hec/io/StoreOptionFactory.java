/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. getInstance gives a new store option (its
 * rules set by its caller).
 */
package hec.io;

public class StoreOptionFactory {
    public StoreOptionFactory() {}
    public static hec.io.StoreOption getInstance() { return new StoreOption(); }
}
