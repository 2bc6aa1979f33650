package com.brivofen.gota.colony.vo;

/**
 * A commander squad module: name, description and the gold and power it costs to buy.
 */
public class CSModuleInformation {

	private String name;
	private String description;
	private long gold;
	private long power;

	public CSModuleInformation(String name, String description, long gold, long power) {
		super();
		this.name = name;
		this.description = description;
		this.gold = gold;
		this.power = power;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public long getGold() {
		return gold;
	}

	public long getPower() {
		return power;
	}

}
