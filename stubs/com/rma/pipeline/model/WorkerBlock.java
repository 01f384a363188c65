/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A pipeline of blocks joined by blocking queues, each block run on its own thread through
 * getCallable(); a PoisonFeature ends the stream and is handed on downstream.
 */
package com.rma.pipeline.model;

/** Hands each feature of its input to its worker, then on to its output. */
public class WorkerBlock extends com.rma.pipeline.model.Block {
    private Worker _worker;
    private String _name;
    java.util.concurrent.BlockingQueue<Feature> _input;
    java.util.concurrent.BlockingQueue<Feature> _output;
    public WorkerBlock() {}
    public WorkerBlock(com.rma.pipeline.model.Worker worker) { _worker = worker; }
    public void setName(java.lang.String name) { _name = name; }
    public void setInput(java.util.concurrent.BlockingQueue input) { _input = input; }
    public void setOutput(java.util.concurrent.BlockingQueue output) { _output = output; }
    @Override
    protected void run() throws Exception {
        _worker.startup();
        try {
            for (Feature f = _input.take(); !isEnd(f); f = _input.take()) {
                _worker.processFeature(f);
                if (_output != null) { _output.put(f); }
            }
        } finally {
            _worker.shutdown();
            end(_output);
        }
    }
}
