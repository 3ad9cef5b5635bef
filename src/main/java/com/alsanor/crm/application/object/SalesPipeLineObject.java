/*
 * Holds one pipeline stage summary as text: stage, stage id, count and two amount fields.
 */
package com.alsanor.crm.application.object;

public class SalesPipeLineObject {
    /**
     * pipe_amt and pipe_amount are two independent fields. This class does not keep them equal, so
     * each getter returns only what its own setter stored.
     */
    private String pipe_stage, pipe_stage_id, pipe_count, pipe_amt,pipe_amount;

    public String getPipe_stage() {
        return pipe_stage;
    }

    public void setPipe_stage(String pipe_stage) {
        this.pipe_stage = pipe_stage;
    }

    public String getPipe_count() {
        return pipe_count;
    }

    public void setPipe_count(String pipe_count) {
        this.pipe_count = pipe_count;
    }

    public String getPipe_amt() {
        return pipe_amt;
    }

    public void setPipe_amt(String pipe_amt) {
        this.pipe_amt = pipe_amt;
    }

    public String getPipe_amount() {
        return pipe_amount;
    }

    public void setPipe_amount(String pipe_amount) {
        this.pipe_amount = pipe_amount;
    }

    public String getPipe_stage_id() {
        return pipe_stage_id;
    }

    public void setPipe_stage_id(String pipe_stage_id) {
        this.pipe_stage_id = pipe_stage_id;
    }
}
