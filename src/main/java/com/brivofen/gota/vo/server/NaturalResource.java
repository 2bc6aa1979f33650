package com.brivofen.gota.vo.server;

import java.io.Serializable;

/**
 * A natural resource of an army: the amount held, the workers mining it and how much one worker
 * mines on each action.
 */
public class NaturalResource implements Serializable {

    private String name;
    private String description;
    private float amount;
    private int workers;
    private float producePerAction;

    public NaturalResource() {
    }

    public NaturalResource(String name, String description, float amount, int workers, float producePerAction) {
        this.name = name;
        this.description = description;
        this.amount = amount;
        this.workers = workers;
        this.producePerAction = producePerAction;
    }

    public String getName() {
        return name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getWorkers() {
        return workers;
    }

    public void setWorkers(int workers) {
        this.workers = workers;
    }

    public float getProducePerAction() {
        return producePerAction;
    }
}
