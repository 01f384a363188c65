/*
 * Shape polygon subclass whose record-header read leaves the input stream untouched.
 */
package hec2.ecam;

import hec.io.EndianInputStream;
import hec.map.aishape.AiShapePolygon;

public class EmbeddedAiShapePolygon extends AiShapePolygon {

    // Always reports record number 0.
    @Override
    public int readRecordHeader(EndianInputStream input) {
        return 0;
    }
}
