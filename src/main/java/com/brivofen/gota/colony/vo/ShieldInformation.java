package com.brivofen.gota.colony.vo;

/**
 * A shield that can be bought: description, cost in crystals and protection time in milliseconds.
 */
public class ShieldInformation {

	private String description;
	private long cost;
	private long protectionTime;

	public ShieldInformation(String description, long cost, long protectionTime) {
		super();
		this.description = description;
		this.cost = cost;
		this.protectionTime = protectionTime;
	}

	public String getDescription() {
		return description;
	}

	public long getCost() {
		return cost;
	}

	public long getProtectionTime() {
		return protectionTime;
	}

}
