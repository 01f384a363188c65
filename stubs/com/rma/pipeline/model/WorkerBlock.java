/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.pipeline.model;

public class WorkerBlock extends com.rma.pipeline.model.Block {
    public WorkerBlock() {}
    public WorkerBlock(com.rma.pipeline.model.Worker a0) {}
    public void setName(java.lang.String a0) {}
    public void setInput(java.util.concurrent.BlockingQueue a0) {}
    public void setOutput(java.util.concurrent.BlockingQueue a0) {}
}
