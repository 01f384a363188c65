/*
 * Turns the embedded shape bytes of a HAZUS boundary record into an AiShapeObject. The byte-array
 * overload wraps the bytes in an EndianInputStream and delegates to the stream overload, which
 * reads a shape type and, for polygons, the record that follows.
 */
package hec2.ecam;

import hec.io.EndianInputStream;
import hec.map.aishape.AiShapeObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HazusShapeReader {

    public static AiShapeObject readObject(EndianInputStream input)
            throws IOException {
        EmbeddedAiShapePolygon polygon = null;

        // The type is read first; any type other than 5 leaves polygon null, so the method returns
        // null after logging.
        int stype = input.readInt(200);
        // shape type 5 is a polygon
        if (stype == 5) {
            polygon = new EmbeddedAiShapePolygon();
        } else {
            Logger.getLogger(HazusShapeReader.class.getName()).log(
                    Level.WARNING,
                    "Error reading Shapefile, unrecognized stype:" + stype);
        }

        int rv = -1;
        if (polygon != null) {
            rv = polygon.readRecord(input);
        }
        // A negative result from readRecord is only logged; the partly read polygon is still
        // returned to the caller.
        if (rv < 0) {
            Logger.getLogger(HazusShapeReader.class.getName()).log(Level.WARNING, "Error reading Shapefile");
        }
        return polygon;
    }

    public static AiShapeObject readObject(byte[] bytes)
            throws IOException {
        EndianInputStream input = null;
        ByteArrayInputStream bais = null;
        // IOExceptions from parsing propagate to the caller, while errors closing the two streams
        // are logged in finally, so they never replace the result or the original exception.
        try {
            bais = new ByteArrayInputStream(bytes);
            input = new EndianInputStream(bais);

            return readObject(input);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.getLogger(HazusShapeReader.class.getName()).log(
                            Level.WARNING,
                            "IOException caught closing EndianInputStream ", e);
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    Logger.getLogger(HazusShapeReader.class.getName()).log(
                            Level.WARNING,
                            "IOException caught closing ByteArrayInputStream ", e);
                }
            }
        }
    }
}
