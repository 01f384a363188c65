/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. How a read of icon data sets went: the
 * message told, whether it failed, how many data sets were asked for and read.
 */
package hec.iconlocationset;

public class RetrieveStatus {
    public boolean seriousError;
    public java.lang.StringBuilder message = new java.lang.StringBuilder();
    public int numberDataSetsRequested;
    public int numberDataSetsRead;
    public RetrieveStatus() {}
}
