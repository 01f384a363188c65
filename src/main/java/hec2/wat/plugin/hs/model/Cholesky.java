package hec2.wat.plugin.hs.model;

// TODO gap: written from its callers; give it its real behaviour
public class Cholesky {
    public Cholesky() {}
    public static double[][] cholesky(double[][] a0, double[][] a1) { return null; }

    public static class CholeskyException extends java.lang.RuntimeException {
        public CholeskyException() {}
    }
}
