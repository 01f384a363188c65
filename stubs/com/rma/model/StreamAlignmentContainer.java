/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A stream alignment is a project manager (AbstractManager) holding
 * named reaches, each a polyline (createReach) drawn from its upstream to its downstream end, along
 * which coordinates run 0..1 and stations are distances, both from its downstream end up; its file is XML (<StreamAlignment>: name,
 * description, one <Reach Name=".."> per reach holding its points as "e,n" pairs, one <Junction
 * Inflow=".." Outflow=".."> per junction naming its reaches by index, and its coordinate system's
 * WKT in <CoordinateSystem>). connectAlignment(gap) joins the reaches ending within gap of where
 * others start at junctions; setCoordinateReferenceSystem gives it its coordinate system. Reaches are
 * found by name, index or the reach itself (findReach), or by the point nearest to a location
 * (findNearestReach gives the point on the reach); a reach gives the part of its line between two
 * coordinates, the point at a station and its downstream end (a node at its junction, if any);
 * deleteAll removes them all. The map members return defaults (null).
 */
package com.rma.model;

public class StreamAlignmentContainer extends com.rma.model.AbstractManager implements hec.map.streamAlignment.StreamAlignmentIfc {
    private final java.util.List<hec.model.StreamElement> reaches = new java.util.ArrayList<>();
    private final java.util.List<hec.model.StreamJunction> junctions = new java.util.ArrayList<>();
    private hec.map.crs.CoordinateReferenceSystem crs;
    /** A reach of this alignment: its line and its place in the list. */
    private class Reach extends hec.model.StreamElement {
        private final hec.model.StreamPolyLine line;
        Reach(hec.model.StreamPolyLine line) { this.line = line; }
        public hec.map.WorldLine getLine() { return line; }
        public int getIndex() { return reaches.indexOf(this); }
        public StreamAlignmentContainer getAlignment() { return StreamAlignmentContainer.this; }
        /** Coordinates run 0..1 up the line from its downstream end (last point); stations are distances up it. */
        public double getCoordByStation(double station) { double l = line.getLength(); return l == 0 ? 0 : station / l; }
        public double getStationByCoord(double coord) { return coord * line.getLength(); }
        /** The coordinate of the point of the line nearest to location. */
        public double getCoordByLocation(hec.map.WorldPt location) {
            double along = 0, best = java.lang.Double.MAX_VALUE, at = 0;
            for (int i = 0; i + 1 < line.pts.size(); i++) {
                hec.map.WorldLine seg = new hec.map.WorldLine();
                seg.pts.add(line.pts.get(i));
                seg.pts.add(line.pts.get(i + 1));
                hec.map.WorldPt on = new hec.map.WorldPt();
                double d = seg.getNearestLocation(location, on);
                if (d < best) {
                    best = d;
                    at = along + ((hec.map.WorldPt) line.pts.get(i)).distToPoint(on);
                }
                along += seg.getLength();
            }
            return along == 0 ? 0 : 1 - at / along;
        }
        public void reverseDirection() { java.util.Collections.reverse(line.pts); setModified(true); }
        /** Its downstream end (station 0), at the junction it flows into (if any). */
        public hec.model.StreamNode getDownstreamNode() {
            hec.model.StreamJunction at = null;
            java.util.Vector<java.lang.Object> in = new java.util.Vector<>();
            for (hec.model.StreamJunction j : junctions) {
                in.clear();
                j.getInflowingStreams(in);
                if (in.contains(this)) at = j;
            }
            return new hec.model.StreamNode(this, 0, at);
        }
        /** The part of the line between coordinates fromCoord and toCoord (in either order). */
        @SuppressWarnings("unchecked")
        public <R> R getLineSegment(double fromCoord, double toCoord) {
            hec.map.WorldLine seg = new hec.map.WorldLine();
            double total = line.getLength(), from = (1 - java.lang.Math.max(fromCoord, toCoord)) * total, to = (1 - java.lang.Math.min(fromCoord, toCoord)) * total, along = 0;
            for (int i = 0; i + 1 < line.pts.size() && along <= to; i++) {
                hec.map.WorldPt p = (hec.map.WorldPt) line.pts.get(i), q = (hec.map.WorldPt) line.pts.get(i + 1);
                double len = p.distToPoint(q);
                if (len > 0 && along + len >= from) {
                    if (seg.pts.isEmpty()) seg.pts.add(at(p, q, (from - along) / len));
                    seg.pts.add(along + len >= to ? at(p, q, (to - along) / len) : q);
                }
                along += len;
            }
            return (R) seg;
        }
        private hec.map.WorldPt at(hec.map.WorldPt p, hec.map.WorldPt q, double t) {
            t = java.lang.Math.max(0, java.lang.Math.min(1, t));
            return new hec.map.WorldPt(p.e + t * (q.e - p.e), p.n + t * (q.n - p.n));
        }
        public hec.map.WorldPt getLocationByStation(double station) { return ((hec.map.WorldLine) getLineSegment(getCoordByStation(station), 1)).getLastPt(); }
    }
    public StreamAlignmentContainer() {}
    public boolean readData() {
        com.rma.io.RmaFile f = getFile();
        if (f == null || !f.isFile()) return false;
        org.jdom.Document doc = com.rma.util.XMLUtilities.loadDocument(f);
        if (doc == null) return false;
        com.rma.util.XMLUtilities.loadNamedType(doc.getRootElement(), this);
        reaches.clear();
        for (Object o : doc.getRootElement().getChildren("Reach")) {
            org.jdom.Element r = (org.jdom.Element) o;
            hec.model.StreamPolyLine line = new hec.model.StreamPolyLine();
            for (String pair : r.getTextTrim().split("\\s+")) {
                String[] en = pair.split(",");
                if (en.length == 2) line.pts.add(new hec.map.WorldPt(Double.parseDouble(en[0]), Double.parseDouble(en[1])));
            }
            createReach(line, 0).setName(r.getAttributeValue("Name"));
        }
        junctions.clear();
        for (Object o : doc.getRootElement().getChildren("Junction")) {
            org.jdom.Element j = (org.jdom.Element) o;
            junctions.add(new hec.model.StreamJunction(byIndex(j.getAttributeValue("Inflow")), byIndex(j.getAttributeValue("Outflow"))));
        }
        java.lang.String wkt = doc.getRootElement().getChildTextTrim("CoordinateSystem");
        crs = wkt != null && !wkt.isEmpty() ? new hec.map.crs.CoordinateReferenceSystem(wkt) : null;
        setModified(false);
        return true;
    }
    public boolean saveData(com.rma.io.RmaFile file) {
        if (file == null) return false;
        org.jdom.Element root = new org.jdom.Element("StreamAlignment");
        com.rma.util.XMLUtilities.saveNamedType(root, this);
        for (hec.model.StreamElement reach : reaches) {
            StringBuilder b = new StringBuilder();
            for (Object o : reach.getLine().pts) b.append(((hec.map.WorldPt) o).e).append(',').append(((hec.map.WorldPt) o).n).append(' ');
            org.jdom.Element r = new org.jdom.Element("Reach").setText(b.toString().trim());
            if (reach.getName() != null) r.setAttribute("Name", reach.getName());
            root.addContent(r);
        }
        for (hec.model.StreamJunction j : junctions) {
            java.util.Vector<java.lang.Object> in = new java.util.Vector<>(), out = new java.util.Vector<>();
            j.getInflowingStreams(in);
            j.getOutflowingStreams(out);
            root.addContent(new org.jdom.Element("Junction").setAttribute("Inflow", indexes(in)).setAttribute("Outflow", indexes(out)));
        }
        if (crs != null && crs.toWKT() != null) root.addContent(new org.jdom.Element("CoordinateSystem").setText(crs.toWKT()));
        return com.rma.util.XMLUtilities.saveDocument(new org.jdom.Document(root), file);
    }
    public com.rma.io.RmaFile getFile() { return super.getFile(); }
    public void setModified(boolean modified) { super.setModified(modified); }
    public java.lang.String getName() { return super.getName(); }
    public void setName(java.lang.String name) { super.setName(name); }
    /** The reach passing nearest to location; nearestPoint (when given) gets the nearest point on it. */
    public hec.model.StreamElement findNearestReach(hec.map.WorldPt location, hec.map.WorldPt nearestPoint) {
        hec.model.StreamElement best = null;
        double bestDist = java.lang.Double.MAX_VALUE;
        hec.map.WorldPt on = new hec.map.WorldPt();
        for (hec.model.StreamElement reach : reaches) {
            double d = reach.getLine().getNearestLocation(location, on);
            if (d < bestDist) {
                bestDist = d;
                best = reach;
                if (nearestPoint != null) nearestPoint.init(on);
            }
        }
        return best;
    }
    /** Removes all reaches (the alignment's Clear). */
    public void deleteAll() {
        reaches.clear();
        junctions.clear();
    }
    /** Adds a reach along the line, keeping its own copy of the line's points (a1 is not used). */
    public hec.model.StreamElement createReach(hec.model.StreamPolyLine line, int a1) {
        hec.model.StreamPolyLine own = new hec.model.StreamPolyLine();
        own.pts.addAll(line.pts);
        Reach reach = new Reach(own);
        reaches.add(reach);
        setModified(true);
        return reach;
    }
    /** Joins at a junction the reaches ending within tolerance of a reach's end and those starting there. */
    public void connectAlignment(double tolerance) {
        junctions.clear();
        java.util.Set<hec.model.StreamElement> joined = new java.util.HashSet<>();
        for (hec.model.StreamElement reach : reaches) {
            if (joined.contains(reach)) continue;
            hec.map.WorldPt end = (hec.map.WorldPt) reach.getLine().getLastPt();
            java.util.List<hec.model.StreamElement> in = new java.util.ArrayList<>(), out = new java.util.ArrayList<>();
            for (hec.model.StreamElement r : reaches) {
                if (((hec.map.WorldPt) r.getLine().getLastPt()).distToPoint(end) <= tolerance) in.add(r);
                else if (((hec.map.WorldPt) r.getLine().getFirstPt()).distToPoint(end) <= tolerance) out.add(r);
            }
            if (out.isEmpty()) continue;
            joined.addAll(in);
            junctions.add(new hec.model.StreamJunction(in, out));
        }
        setModified(true);
    }
    /** The reaches of the indexes listed in indexList ("0 2"). */
    private java.util.List<hec.model.StreamElement> byIndex(java.lang.String indexList) {
        java.util.List<hec.model.StreamElement> l = new java.util.ArrayList<>();
        for (java.lang.String i : indexList == null ? new java.lang.String[0] : indexList.trim().split("\\s+")) if (!i.isEmpty()) l.add(reaches.get(java.lang.Integer.parseInt(i)));
        return l;
    }
    private static java.lang.String indexes(java.util.List<java.lang.Object> reachList) {
        StringBuilder b = new StringBuilder();
        for (java.lang.Object r : reachList) b.append(((hec.model.StreamElement) r).getIndex()).append(' ');
        return b.toString().trim();
    }
    /** The reach of that name, of that index, or the reach itself. */
    public hec.model.StreamElement findReach(java.lang.Object key) {
        for (hec.model.StreamElement reach : reaches) {
            if (reach == key || (key instanceof String && key.equals(reach.getName()))
                || (key instanceof java.lang.Integer && (java.lang.Integer) key == reach.getIndex())) return reach;
        }
        return null;
    }
    public hec.map.MapToolSet getMapTools() { return null; }
    public void reload() { readData(); }
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem) { crs = coordinateReferenceSystem; setModified(true); }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }
    @SuppressWarnings("unchecked")
    public <R extends java.util.List> R getElementVector() { return (R) new java.util.Vector<>(reaches); }
    /** The nearest reach when it passes within tolerance of location. */
    public hec.model.StreamElement findReach(hec.map.WorldPt location, double tolerance) {
        hec.model.StreamElement reach = findNearestReach(location, null);
        return reach != null && reach.getLine().getNearestLocation(location, new hec.map.WorldPt()) <= tolerance ? reach : null;
    }
}
