package hec2.rts.model;

/**
There are three types of scripts in RTS
1. Forecast
2. Data Visualization
3. Data Aquisition
 *
 */
public enum WatershedScripts { FORECAST,DATA_VIS,DATA_ACQ }
