/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A pipeline of blocks joined by blocking queues, each block run on its own thread through
 * getCallable(); a PoisonFeature ends the stream and is handed on downstream.
 */
package com.rma.pipeline.model;

/** Merges its inputs into one output, ended once every input has ended. */
public class JoinBlock extends com.rma.pipeline.model.Block {
    private java.util.List<java.util.concurrent.BlockingQueue<Feature>> _inputs;
    private java.util.concurrent.BlockingQueue<Feature> _output;
    public JoinBlock() {}
    public JoinBlock(java.util.List inputs, java.util.concurrent.BlockingQueue output) { _inputs = inputs; _output = output; }
    @Override
    protected void run() throws Exception {
        java.util.List<java.util.concurrent.BlockingQueue<Feature>> open = new java.util.ArrayList<>(_inputs);
        while (!open.isEmpty()) {
            for (java.util.Iterator<java.util.concurrent.BlockingQueue<Feature>> it = open.iterator(); it.hasNext();) {
                Feature f = it.next().poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (f == null) { continue; }
                if (isEnd(f)) { it.remove(); } else { _output.put(f); }
            }
        }
        end(_output);
    }
}
