package com.brivofen.gota.colony.vo;

/**
 * A captain that can be hired: name, description and the crystal price.
 */
public class CaptainInformation {

	private String name;
	private String description;
	private long crystals;

	public CaptainInformation(String name, String description, long crystals) {
		super();
		this.name = name;
		this.description = description;
		this.crystals = crystals;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public long getCrystals() {
		return crystals;
	}

}
