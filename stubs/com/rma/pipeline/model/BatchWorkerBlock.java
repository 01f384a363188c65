/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A pipeline of blocks joined by blocking queues, each block run on its own thread through
 * getCallable(); a PoisonFeature ends the stream and is handed on downstream.
 */
package com.rma.pipeline.model;

/** Hands the features of its input to its worker in batches of at most the given size, then on to its output. */
public class BatchWorkerBlock extends com.rma.pipeline.model.Block {
    private BatchWorker _worker;
    private int _size;
    private java.util.concurrent.BlockingQueue<Feature> _input;
    private java.util.concurrent.BlockingQueue<Feature> _output;
    public BatchWorkerBlock() {}
    public BatchWorkerBlock(java.lang.Object worker, int size) { _worker = (BatchWorker) worker; _size = Math.max(1, size); }
    public void setInput(java.util.concurrent.BlockingQueue input) { _input = input; }
    public void setOutput(java.util.concurrent.BlockingQueue output) { _output = output; }
    @Override
    protected void run() throws Exception {
        java.util.List<Feature> batch = new java.util.ArrayList<>();
        try {
            for (Feature f = _input.take();; f = _input.take()) {
                boolean last = isEnd(f);
                if (!last) { batch.add(f); }
                if (batch.size() >= _size || (last && !batch.isEmpty())) {
                    _worker.processFeatures(batch);
                    for (Feature b : batch) { _output.put(b); }
                    batch = new java.util.ArrayList<>();
                }
                if (last) { return; }
            }
        } finally {
            end(_output);
        }
    }
}
