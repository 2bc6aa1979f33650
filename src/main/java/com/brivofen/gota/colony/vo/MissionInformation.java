/*
 * Mutable holder for a mission's title, description, trophy count and four amounts, with a getter
 * and setter for each field.
 */
package com.brivofen.gota.colony.vo;

public class MissionInformation {

	private String title;
	private String description;
	/**
	 * Trophies are an int while the four amounts below are long, so their setters take different
	 * widths.
	 */
	private int trophies;
	private long gold;
	private long power;
	private long oil;
	private long crystals;

	/**
	 * Leaves title and description null and every count at zero until setters run, so readers of
	 * the text fields must allow null.
	 */
	public MissionInformation() {
	}

	public MissionInformation(String title, String description, int trophies, long gold, long power, long oil,
			long crystals) {
		// Only invokes the Object constructor.
		super();
		this.title = title;
		this.description = description;
		this.trophies = trophies;
		this.gold = gold;
		this.power = power;
		this.oil = oil;
		this.crystals = crystals;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTrophies() {
		return trophies;
	}

	public void setTrophies(int trophies) {
		this.trophies = trophies;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getPower() {
		return power;
	}

	public void setPower(long power) {
		this.power = power;
	}

	public long getOil() {
		return oil;
	}

	public void setOil(long oil) {
		this.oil = oil;
	}

	public long getCrystals() {
		return crystals;
	}

	public void setCrystals(long crystals) {
		this.crystals = crystals;
	}

}
