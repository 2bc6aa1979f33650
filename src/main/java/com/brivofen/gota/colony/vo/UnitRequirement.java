/*
 * Pairs the name of a required unit with a required level, one entry of a unit's requirement list.
 * The empty constructor leaves the name null and the level zero.
 */
package com.brivofen.gota.colony.vo;

public class UnitRequirement {

	private String unitRequired;
	private int levelRequired;
	
	public UnitRequirement() {
	}
	
	public UnitRequirement(String unitRequired, int levelRequired) {
		this.unitRequired = unitRequired;
		this.levelRequired = levelRequired;
	}

	public String getUnitRequired() {
		return unitRequired;
	}

	public void setUnitRequired(String unitRequired) {
		this.unitRequired = unitRequired;
	}

	public int getLevelRequired() {
		return levelRequired;
	}

	public void setLevelRequired(int levelRequired) {
		this.levelRequired = levelRequired;
	}
	
}
