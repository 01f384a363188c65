/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A pipeline of blocks joined by blocking queues, each block run on its own thread through
 * getCallable(); a PoisonFeature ends the stream and is handed on downstream.
 */
package com.rma.pipeline.model;

/** The last block: hands each feature of its input to its worker. */
public class SinkBlock extends com.rma.pipeline.model.WorkerBlock {
    public SinkBlock() {}
    public SinkBlock(java.lang.Object worker) { super((Worker) worker); }
}
