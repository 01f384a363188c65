/*
 * Common accessor for raw shape bytes held by boundary entry classes.
 */
package hec2.ecam;

interface HzEmbeddedShapeContainer {
    public byte[] getShape();
}
