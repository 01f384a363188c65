/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A pipeline of blocks joined by blocking queues, each block run on its own thread through
 * getCallable(); a PoisonFeature ends the stream and is handed on downstream.
 */
package com.rma.pipeline.model;

public class Block {
    private static final PoisonFeature END = new PoisonFeature();
    public Block() {}
    public java.util.concurrent.Callable getCallable() { return () -> { run(); return null; }; }
    /** The block's work until the end of its input. */
    protected void run() throws Exception {}
    static boolean isEnd(Feature f) { return f instanceof PoisonFeature; }
    static void end(java.util.concurrent.BlockingQueue<Feature> q) throws InterruptedException { if (q != null) { q.put(END); } }
}
