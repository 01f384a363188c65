/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Makes the mouse handler of a map's stream
 * alignment (its reaches' popups and renaming): of the class a program registered
 * (setMouseHandler, e.g. the study's StudyStreamAlignmentMouseHandler), else the framework's own.
 */
package com.rma.factories;

public class StreamAlignmentMouseHandlerFactory {
    private static java.lang.String handlerClass;
    public StreamAlignmentMouseHandlerFactory() {}
    /** Registers the handler class (a StreamAlignmentMouseHandler made with its map panel). */
    public static void setMouseHandler(java.lang.String className) { handlerClass = className; }
    /** A handler of the registered class for the map panel mapPanel. */
    public static com.rma.client.StreamAlignmentMouseHandler createMouseHandler(hec.map.MapPanel mapPanel) {
        try {
            if (handlerClass != null) return (com.rma.client.StreamAlignmentMouseHandler) java.lang.Class.forName(handlerClass).getConstructor(hec.map.MapPanel.class).newInstance(mapPanel);
        } catch (java.lang.ReflectiveOperationException | java.lang.ClassCastException e) {
            System.out.println("StreamAlignmentMouseHandlerFactory: cannot make " + handlerClass + ": " + e);
        }
        return new com.rma.client.StreamAlignmentMouseHandler(mapPanel);
    }
}
