/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A pipeline of blocks joined by blocking queues, each block run on its own thread through
 * getCallable(); a PoisonFeature ends the stream and is handed on downstream.
 */
package com.rma.pipeline.model;

public class GeneratorBlock extends com.rma.pipeline.model.Block {
    private Generator _generator;
    private java.util.concurrent.BlockingQueue<Feature> _output;
    public GeneratorBlock() {}
    public GeneratorBlock(java.lang.Object generator) { _generator = (Generator) generator; }
    public void setOutput(java.util.concurrent.BlockingQueue output) { _output = output; }
    @Override
    protected void run() throws Exception {
        boolean done = false;
        try { _generator.generate(_output); done = true; }
        finally { if (!done) { end(_output); } }
    }
}
