package hec2.fia.impactresponse.model;

import java.util.Comparator;

public enum ImpactType {

    /**
     * Each comparator fixes the direction of a crossing: a falling series for recession, a rising
     * one for flooding.
     */
    RECEEDING_IMPACT("Receding Impact", new RecessionComparator()), FLOOD_IMPACT("Flood Impact", new FloodingComparator());
    String mName = "";
    Comparator mComparator = null;

    ImpactType(String label, Comparator<Double> comparator) {
        mName = label;
        mComparator = comparator;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Tests whether the two values are ordered as this impact type expects:
     * first at or above second for a recession, first at or below second for
     * flooding.
     *
     * @param newDouble the first value
     * @param refDouble the second value
     * @return true if the values are in the expected order
     */
    public boolean compare(double newDouble, double refDouble) {
        // Equal values count as in order, so a threshold that equals a sample value still counts
        // as a crossing.
        return (mComparator.compare(newDouble, refDouble) >= 0);
    }

    /**
     * Natural ordering.
     */
    private static class RecessionComparator implements Comparator<Double> {

        @Override
        public int compare(Double o1, Double o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Reverse ordering.
     */
    private static class FloodingComparator implements Comparator<Double> {

        @Override
        public int compare(Double o1, Double o2) {
            return o2.compareTo(o1);
        }
    }
}
