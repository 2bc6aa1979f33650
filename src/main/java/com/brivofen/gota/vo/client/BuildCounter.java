package com.brivofen.gota.vo.client;

/**
 * Something being built or researched: its name, when it started and how long it takes (ms), how
 * many are built, and the kind of counter (such as "PRODUCTION", "UNITS" or "OUTPOST"). It is done
 * at startTime + buildTime, or at once when finishNow is set. For an outpost building the outpost
 * is named too.
 */
public class BuildCounter {

    private String name;
    private long buildTime;
    private long startTime;
    private int buildAmount;
    private String type;
    private boolean finishNow;
    private String outpostId;
    private String outpostName;

    public BuildCounter() {
    }

    public BuildCounter(String name, long buildTime, long startTime, int buildAmount, String type) {
        this.name = name;
        this.buildTime = buildTime;
        this.startTime = startTime;
        this.buildAmount = buildAmount;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getBuildAmount() {
        return buildAmount;
    }

    public String getType() {
        return type;
    }

    public boolean isFinishNow() {
        return finishNow;
    }

    public void setFinishNow(boolean finishNow) {
        this.finishNow = finishNow;
    }

    public String getOutpostId() {
        return outpostId;
    }

    public void setOutpostId(String outpostId) {
        this.outpostId = outpostId;
    }

    public String getOutpostName() {
        return outpostName;
    }

    public void setOutpostName(String outpostName) {
        this.outpostName = outpostName;
    }
}
