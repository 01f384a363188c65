/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Coordinate systems are read from their WKT (a .prj's text) and
 * points converted between them by the projection formulas (geographic, Mercator and the web
 * Pseudo-Mercator EPSG:3857, Transverse Mercator, Lambert conformal conic, Albers equal-area).
 */
package hec.map.crs;

/** A WKT coordinate system's projection (Snyder's formulas); degrees in and out of inverse/forward. */
class Projection {
    private final java.lang.String kind;
    private final double a, e, es, k0, lon0, lat0, fe, fn, unit, lat1, lat2;
    private double n, F, rho0, C, t0m;

    private Projection(java.lang.String wkt) {
        boolean projected = wkt.trim().startsWith("PROJCS");
        java.lang.String proj = projected ? str(wkt, "PROJECTION") : "geographic";
        proj = proj != null ? proj.toLowerCase() : "";
        boolean web = wkt.contains("Pseudo") || wkt.contains("\"3857\"") || proj.contains("auxiliary_sphere") || proj.contains("pseudo");
        double[] sph = nums(wkt, "SPHEROID");
        a = sph != null ? sph[0] : 6378137.0;
        double f = web || sph == null || sph[1] == 0 ? 0 : 1 / sph[1];
        es = 2 * f - f * f;
        e = java.lang.Math.sqrt(es);
        if (!projected) kind = "geographic";
        else if (proj.contains("transverse")) kind = "tm";
        else if (proj.contains("mercator")) kind = "merc";
        else if (proj.contains("lambert_conformal")) kind = "lcc";
        else if (proj.contains("albers")) kind = "albers";
        else throw new CRSException("Projection not supported: " + proj);
        k0 = param(wkt, 1, "scale_factor");
        lon0 = java.lang.Math.toRadians(param(wkt, 0, "central_meridian", "longitude_of_origin", "longitude_of_center"));
        lat0 = java.lang.Math.toRadians(param(wkt, 0, "latitude_of_origin", "latitude_of_center"));
        lat1 = java.lang.Math.toRadians(param(wkt, 0, "standard_parallel_1"));
        lat2 = java.lang.Math.toRadians(param(wkt, lat1 * 180 / java.lang.Math.PI, "standard_parallel_2"));
        double[] u = projected ? lastUnit(wkt) : null;
        unit = u != null ? u[0] : 1;
        fe = param(wkt, 0, "false_easting") * unit;
        fn = param(wkt, 0, "false_northing") * unit;
        if (kind.equals("lcc")) {
            double m1 = m(lat1), m2 = m(lat2), t1 = t(lat1), t2 = t(lat2);
            n = lat1 == lat2 ? java.lang.Math.sin(lat1) : java.lang.Math.log(m1 / m2) / java.lang.Math.log(t1 / t2);
            F = m1 / (n * java.lang.Math.pow(t1, n));
            rho0 = a * F * java.lang.Math.pow(t(lat0), n);
        } else if (kind.equals("albers")) {
            double m1 = m(lat1), m2 = m(lat2), q1 = q(lat1), q2 = q(lat2);
            n = lat1 == lat2 ? java.lang.Math.sin(lat1) : (m1 * m1 - m2 * m2) / (q2 - q1);
            C = m1 * m1 + n * q1;
            rho0 = a * java.lang.Math.sqrt(C - n * q(lat0)) / n;
        } else if (kind.equals("tm")) {
            t0m = mArc(lat0);
        }
    }

    static Projection of(java.lang.String wkt) { return new Projection(wkt); }

    private static java.lang.String str(java.lang.String w, java.lang.String key) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile(key + "\\s*\\[\\s*\"([^\"]*)\"").matcher(w);
        return mt.find() ? mt.group(1) : null;
    }
    private static double[] nums(java.lang.String w, java.lang.String key) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile(key + "\\s*\\[\\s*\"[^\"]*\"\\s*,\\s*([-0-9.eE+]+)\\s*,\\s*([-0-9.eE+]+)").matcher(w);
        return mt.find() ? new double[]{java.lang.Double.parseDouble(mt.group(1)), java.lang.Double.parseDouble(mt.group(2))} : null;
    }
    private static double param(java.lang.String w, double dflt, java.lang.String... names) {
        for (java.lang.String name : names) {
            java.util.regex.Matcher mt = java.util.regex.Pattern.compile("PARAMETER\\s*\\[\\s*\"" + name + "\"\\s*,\\s*([-0-9.eE+]+)", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(w);
            if (mt.find()) return java.lang.Double.parseDouble(mt.group(1));
        }
        return dflt;
    }
    /** The projected system's linear unit (metres per unit): the UNIT after the PROJECTION. */
    private static double[] lastUnit(java.lang.String w) {
        int p = w.indexOf("PROJECTION");
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("UNIT\\s*\\[\\s*\"[^\"]*\"\\s*,\\s*([-0-9.eE+]+)").matcher(w);
        return mt.find(java.lang.Math.max(p, 0)) ? new double[]{java.lang.Double.parseDouble(mt.group(1))} : null;
    }
    private double m(double phi) { double s = java.lang.Math.sin(phi); return java.lang.Math.cos(phi) / java.lang.Math.sqrt(1 - es * s * s); }
    private double t(double phi) {
        double s = java.lang.Math.sin(phi);
        return java.lang.Math.tan(java.lang.Math.PI / 4 - phi / 2) / java.lang.Math.pow((1 - e * s) / (1 + e * s), e / 2);
    }
    private double q(double phi) {
        double s = java.lang.Math.sin(phi);
        if (e == 0) return 2 * s;
        return (1 - es) * (s / (1 - es * s * s) - 1 / (2 * e) * java.lang.Math.log((1 - e * s) / (1 + e * s)));
    }
    private double mArc(double phi) {
        double e4 = es * es, e6 = e4 * es;
        return a * ((1 - es / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * es / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * java.lang.Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * java.lang.Math.sin(4 * phi) - (35 * e6 / 3072) * java.lang.Math.sin(6 * phi));
    }
    private double phiFromT(double tt) {
        double phi = java.lang.Math.PI / 2 - 2 * java.lang.Math.atan(tt);
        for (int i = 0; i < 15; i++) {
            double s = java.lang.Math.sin(phi);
            phi = java.lang.Math.PI / 2 - 2 * java.lang.Math.atan(tt * java.lang.Math.pow((1 - e * s) / (1 + e * s), e / 2));
        }
        return phi;
    }

    /** Longitude/latitude in degrees to this system's x/y. */
    double[] forward(double lonDeg, double latDeg) {
        double lon = java.lang.Math.toRadians(lonDeg), lat = java.lang.Math.toRadians(latDeg);
        double x, y;
        switch (kind) {
            case "geographic":
                return new double[]{lonDeg, latDeg};
            case "merc":
                x = a * k0 * (lon - lon0);
                y = a * k0 * java.lang.Math.log(1 / t(lat));
                break;
            case "lcc": {
                double rho = a * F * java.lang.Math.pow(t(lat), n), th = n * (lon - lon0);
                x = rho * java.lang.Math.sin(th);
                y = rho0 - rho * java.lang.Math.cos(th);
                break;
            }
            case "albers": {
                double rho = a * java.lang.Math.sqrt(C - n * q(lat)) / n, th = n * (lon - lon0);
                x = rho * java.lang.Math.sin(th);
                y = rho0 - rho * java.lang.Math.cos(th);
                break;
            }
            default: {
                double ep2 = es / (1 - es), s = java.lang.Math.sin(lat), c = java.lang.Math.cos(lat);
                double N = a / java.lang.Math.sqrt(1 - es * s * s), T = java.lang.Math.tan(lat) * java.lang.Math.tan(lat), Cc = ep2 * c * c, A = (lon - lon0) * c;
                x = k0 * N * (A + (1 - T + Cc) * A * A * A / 6 + (5 - 18 * T + T * T + 72 * Cc - 58 * ep2) * java.lang.Math.pow(A, 5) / 120);
                y = k0 * (mArc(lat) - t0m + N * java.lang.Math.tan(lat) * (A * A / 2 + (5 - T + 9 * Cc + 4 * Cc * Cc) * java.lang.Math.pow(A, 4) / 24
                        + (61 - 58 * T + T * T + 600 * Cc - 330 * ep2) * java.lang.Math.pow(A, 6) / 720));
            }
        }
        return new double[]{(x + fe) / unit, (y + fn) / unit};
    }

    /** This system's x/y to longitude/latitude in degrees. */
    double[] inverse(double xIn, double yIn) {
        if (kind.equals("geographic")) return new double[]{xIn, yIn};
        double x = xIn * unit - fe, y = yIn * unit - fn, lon, lat;
        switch (kind) {
            case "merc":
                lon = x / (a * k0) + lon0;
                lat = phiFromT(java.lang.Math.exp(-y / (a * k0)));
                break;
            case "lcc": {
                double rho = java.lang.Math.signum(n) * java.lang.Math.hypot(x, rho0 - y), th = java.lang.Math.atan2(java.lang.Math.signum(n) * x, java.lang.Math.signum(n) * (rho0 - y));
                lat = phiFromT(java.lang.Math.pow(rho / (a * F), 1 / n));
                lon = th / n + lon0;
                break;
            }
            case "albers": {
                double rho = java.lang.Math.hypot(x, rho0 - y), th = java.lang.Math.atan2(java.lang.Math.signum(n) * x, java.lang.Math.signum(n) * (rho0 - y));
                double qq = (C - rho * rho * n * n / (a * a)) / n;
                lat = java.lang.Math.asin(qq / 2);
                for (int i = 0; i < 15 && e > 0; i++) {
                    double s = java.lang.Math.sin(lat), d = 1 - es * s * s;
                    lat += d * d / (2 * java.lang.Math.cos(lat)) * (qq / (1 - es) - s / d + 1 / (2 * e) * java.lang.Math.log((1 - e * s) / (1 + e * s)));
                }
                lon = th / n + lon0;
                break;
            }
            default: {
                double ep2 = es / (1 - es), M = t0m + y / k0, e4 = es * es, e6 = e4 * es;
                double mu = M / (a * (1 - es / 4 - 3 * e4 / 64 - 5 * e6 / 256)), e1 = (1 - java.lang.Math.sqrt(1 - es)) / (1 + java.lang.Math.sqrt(1 - es));
                double p1 = mu + (3 * e1 / 2 - 27 * java.lang.Math.pow(e1, 3) / 32) * java.lang.Math.sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * java.lang.Math.pow(e1, 4) / 32) * java.lang.Math.sin(4 * mu)
                        + (151 * java.lang.Math.pow(e1, 3) / 96) * java.lang.Math.sin(6 * mu) + (1097 * java.lang.Math.pow(e1, 4) / 512) * java.lang.Math.sin(8 * mu);
                double s = java.lang.Math.sin(p1), c = java.lang.Math.cos(p1), C1 = ep2 * c * c, T1 = java.lang.Math.tan(p1) * java.lang.Math.tan(p1);
                double N1 = a / java.lang.Math.sqrt(1 - es * s * s), R1 = a * (1 - es) / java.lang.Math.pow(1 - es * s * s, 1.5), D = x / (N1 * k0);
                lat = p1 - (N1 * java.lang.Math.tan(p1) / R1) * (D * D / 2 - (5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * ep2) * java.lang.Math.pow(D, 4) / 24
                        + (61 + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * ep2 - 3 * C1 * C1) * java.lang.Math.pow(D, 6) / 720);
                lon = lon0 + (D - (1 + 2 * T1 + C1) * D * D * D / 6 + (5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * ep2 + 24 * T1 * T1) * java.lang.Math.pow(D, 5) / 120) / c;
            }
        }
        return new double[]{java.lang.Math.toDegrees(lon), java.lang.Math.toDegrees(lat)};
    }
}
