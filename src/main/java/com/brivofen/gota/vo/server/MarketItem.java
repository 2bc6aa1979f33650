package com.brivofen.gota.vo.server;

/**
 * A trade offer on the market: the army that offered it, when (ms since the epoch; it expires 7
 * days later), what it gives and what it asks for, by unit name and amount.
 */
public class MarketItem {

    private String id;
    private ArmyItem initiator;
    private long date;
    private long givesAmount;
    private String givestUnit;
    private long needsAmount;
    private String needsUnit;

    public MarketItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArmyItem getInitiator() {
        return initiator;
    }

    public void setInitiator(ArmyItem initiator) {
        this.initiator = initiator;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getGivesAmount() {
        return givesAmount;
    }

    public void setGivesAmount(long givesAmount) {
        this.givesAmount = givesAmount;
    }

    public String getGivestUnit() {
        return givestUnit;
    }

    public void setGivestUnit(String givestUnit) {
        this.givestUnit = givestUnit;
    }

    public long getNeedsAmount() {
        return needsAmount;
    }

    public void setNeedsAmount(long needsAmount) {
        this.needsAmount = needsAmount;
    }

    public String getNeedsUnit() {
        return needsUnit;
    }

    public void setNeedsUnit(String needsUnit) {
        this.needsUnit = needsUnit;
    }
}
