/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Text filters of the forms the callers build: spatial tests
 * OP(a, b) with OP one of INTERSECTS, CONTAINS, WITHIN, DISJOINT and each argument a property
 * name (the_geom) or a WKT geometry, and comparisons NAME = 'text', joined with AND / OR (AND
 * binds first). Anything else is
 * refused with a CQLException.
 */
package org.geotools.filter.text.cql2;

public class CQL {
    public CQL() {}
    /**
     * Unreadable text raises this stub's unchecked CQLException, while GeoTools' CQLException is a
     * checked exception that toFilter declares.
     */
    public static org.opengis.filter.Filter toFilter(java.lang.String cql) throws java.io.IOException { return parse(cql); }

    /** The filter for the text (also ECQL's). */
    public static org.opengis.filter.Filter parse(java.lang.String text) {
        java.util.List<java.util.List<org.opengis.filter.Filter>> ors = new java.util.ArrayList<>();
        java.util.List<org.opengis.filter.Filter> ands = new java.util.ArrayList<>();
        ors.add(ands);
        java.lang.String s = text.trim();
        while (true) {
            java.util.regex.Matcher eq = EQUALS.matcher(s);
            if (eq.lookingAt()) {
                ands.add(equal(eq.group(1), eq.group(2).replace("''", "'")));
                s = s.substring(eq.end()).trim();
            } else {
            // Text that opens with a parenthesis or with NOT, such as (A = 'x' OR B = 'y') AND C =
            // 'z', is refused here, while GeoTools reads grouping and negation.
            int open = s.indexOf('(');
            if (open < 0) throw new CQLException();
            java.lang.String op = s.substring(0, open).trim().toUpperCase();
            int close = matching(s, open);
            java.lang.String[] args = split(s.substring(open + 1, close));
            ands.add(spatial(op, operand(args[0]), operand(args[1])));
            s = s.substring(close + 1).trim();
            }
            if (s.isEmpty()) break;
            java.lang.String word = s.split("\\s+", 2)[0].toUpperCase();
            if (word.equals("OR")) ors.add(ands = new java.util.ArrayList<>());
            else if (!word.equals("AND")) throw new CQLException();
            s = s.substring(word.length()).trim();
        }
        return new org.opengis.filter.Filter() {
            public boolean evaluate(org.opengis.feature.simple.SimpleFeature feature) {
                for (java.util.List<org.opengis.filter.Filter> all : ors) {
                    if (all.stream().allMatch(f -> f.evaluate(feature))) return true;
                }
                return false;
            }
        };
    }
    /** A comparison NAME = 'text' ('' for a quote in the text). */
    private static final java.util.regex.Pattern EQUALS = java.util.regex.Pattern.compile("(\\w+)\\s*=\\s*'((?:[^']|'')*)'");
    private static org.opengis.filter.Filter equal(java.lang.String property, java.lang.String text) {
        org.opengis.filter.expression.PropertyName name = new org.opengis.filter.expression.PropertyName(property);
        return new org.opengis.filter.Filter() {
            public boolean evaluate(org.opengis.feature.simple.SimpleFeature feature) {
                // Compares the value's text, so a Double 5.0 does not equal '5' here, while
                // GeoTools converts the literal to the attribute's type before comparing.
                return text.equals(java.lang.String.valueOf(org.opengis.filter.expression.PropertyName.value(name, feature)));
            }
        };
    }
    private static int matching(java.lang.String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '(') depth++;
            else if (s.charAt(i) == ')' && --depth == 0) return i;
        }
        throw new CQLException();
    }
    /** The two arguments: split at the comma outside parentheses. */
    private static java.lang.String[] split(java.lang.String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) return new java.lang.String[] {s.substring(0, i).trim(), s.substring(i + 1).trim()};
        }
        throw new CQLException();
    }
    /** A WKT geometry, or the name of a property. */
    private static java.lang.Object operand(java.lang.String s) {
        if (s.indexOf('(') < 0) return new org.opengis.filter.expression.PropertyName(s);
        try {
            return new com.vividsolutions.jts.io.WKTReader().read(s);
        } catch (com.vividsolutions.jts.io.ParseException e) {
            throw new CQLException();
        }
    }
    private static org.opengis.filter.Filter spatial(java.lang.String op, java.lang.Object a, java.lang.Object b) {
        java.util.function.BiPredicate<com.vividsolutions.jts.geom.Geometry, com.vividsolutions.jts.geom.Geometry> test;
        switch (op) {
            case "INTERSECTS": test = com.vividsolutions.jts.geom.Geometry::intersects; break;
            case "CONTAINS": test = com.vividsolutions.jts.geom.Geometry::contains; break;
            case "WITHIN": test = com.vividsolutions.jts.geom.Geometry::within; break;
            case "DISJOINT": test = com.vividsolutions.jts.geom.Geometry::disjoint; break;
            default: throw new CQLException();
        }
        return new org.opengis.filter.Filter() {
            public boolean evaluate(org.opengis.feature.simple.SimpleFeature feature) {
                java.lang.Object ga = org.opengis.filter.expression.PropertyName.value(a, feature), gb = org.opengis.filter.expression.PropertyName.value(b, feature);
                return ga instanceof com.vividsolutions.jts.geom.Geometry && gb instanceof com.vividsolutions.jts.geom.Geometry
                    && test.test((com.vividsolutions.jts.geom.Geometry) ga, (com.vividsolutions.jts.geom.Geometry) gb);
            }
        };
    }
}
