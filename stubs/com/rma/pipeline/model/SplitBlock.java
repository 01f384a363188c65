/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A pipeline of blocks joined by blocking queues, each block run on its own thread through
 * getCallable(); a PoisonFeature ends the stream and is handed on downstream.
 */
package com.rma.pipeline.model;

/** Deals the features of its input out to its outputs in turn; the end goes to every output. */
public class SplitBlock extends com.rma.pipeline.model.Block {
    private java.util.concurrent.BlockingQueue<Feature> _input;
    private java.util.List<java.util.concurrent.BlockingQueue<Feature>> _outputs;
    public SplitBlock() {}
    public SplitBlock(java.util.concurrent.BlockingQueue input, java.util.List outputs) { _input = input; _outputs = outputs; }
    @Override
    protected void run() throws Exception {
        for (int i = 0;; i++) {
            Feature f = _input.take();
            if (isEnd(f)) {
                for (java.util.concurrent.BlockingQueue<Feature> q : _outputs) { end(q); }
                return;
            }
            _outputs.get(i % _outputs.size()).put(f);
        }
    }
}
