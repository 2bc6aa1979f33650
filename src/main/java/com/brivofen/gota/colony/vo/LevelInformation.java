/*
 * Mutable holder for one level's figures and its list of unit requirements, filled either all at
 * once through the full constructor or field by field through setters.
 */
package com.brivofen.gota.colony.vo;

import java.util.List;

public class LevelInformation {
	private int level;
	private long gold;
	private long power;
	private long buildTime;
	private int productionSpeed;
	private long productionMax;
	private List<UnitRequirement> unitRequirements;

	/**
	 * Leaves every number at zero and unitRequirements null until the setters run.
	 */
	public LevelInformation() {
	}

	public LevelInformation(int level, long gold, long power, long buildTime, int productionSpeed, long productionMax,
			List<UnitRequirement> unitRequirements) {
		// Calls the Object constructor and has no further effect.
		super();
		this.level = level;
		this.gold = gold;
		this.power = power;
		this.buildTime = buildTime;
		this.productionSpeed = productionSpeed;
		this.productionMax = productionMax;
		// The list reference is stored as given, not copied, so later changes made by the caller
		// show through this object.
		this.unitRequirements = unitRequirements;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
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

	public long getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}

	public int getProductionSpeed() {
		return productionSpeed;
	}

	public void setProductionSpeed(int productionSpeed) {
		this.productionSpeed = productionSpeed;
	}

	public long getProductionMax() {
		return productionMax;
	}

	public void setProductionMax(long productionMax) {
		this.productionMax = productionMax;
	}

	/**
	 * Returns the stored list itself, which is null after the empty constructor unless a setter
	 * ran.
	 */
	public List<UnitRequirement> getUnitRequirements() {
		return unitRequirements;
	}

	public void setUnitRequirements(List<UnitRequirement> unitRequirements) {
		this.unitRequirements = unitRequirements;
	}

}
