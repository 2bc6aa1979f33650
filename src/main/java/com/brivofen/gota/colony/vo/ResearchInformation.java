/*
 * Mutable holder for one research level: a level number, power and oil amounts, a build time, an
 * upgrade value and unit requirements.
 */
package com.brivofen.gota.colony.vo;

import java.util.List;

public class ResearchInformation {
	private int level;
	private long power;
	private long oil;
	private long buildTime;
	/**
	 * calculateRndCapacity reads the entry at index n-1 for an item at level n and adds this value
	 * to a base of 5, so upgrade 3 gives capacity 8.
	 */
	private int upgrade;
	private List<UnitRequirement> unitRequirements;

	public ResearchInformation() {
	}

	public ResearchInformation(int level, long power, long oil, long buildTime, int upgrade,
			List<UnitRequirement> unitRequirements) {
		super();
		this.level = level;
		this.power = power;
		this.oil = oil;
		this.buildTime = buildTime;
		this.upgrade = upgrade;
		// The list is stored by reference, not copied.
		this.unitRequirements = unitRequirements;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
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

	public long getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}

	public int getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}

	public List<UnitRequirement> getUnitRequirements() {
		return unitRequirements;
	}

	public void setUnitRequirements(List<UnitRequirement> unitRequirements) {
		this.unitRequirements = unitRequirements;
	}
}
