/*
 * Describes one buildable unit type as a mutable bean. It holds a name and description, a
 * UnitCategory from the server Army model, gold and power values, a long build time, a build
 * limit, damage, armor, manuverability and cargo stats, and a list of UnitRequirement entries.
 * There is no no-argument constructor, so each instance is created through the full constructor,
 * and setters change single fields afterwards.
 */
package com.brivofen.gota.colony.vo;

import com.brivofen.gota.vo.server.Army.UnitCategory;

import java.util.List;

public class UnitInformation {

	private String name;
	private String description;
	private UnitCategory unitCategory;
	private List<UnitRequirement> unitRequirements;
	private int gold;
	private int power;
	/**
	 * buildTime is a long, unlike the int stats, so a value beyond int range fits without
	 * overflow.
	 */
	private long buildTime;
	private int maxBuild;
	private int damage;
	private int armor;
	private int manuverability;
	private int cargo;
	
	
	
	/**
	 * The argument order differs from the field order because unitRequirements comes last, after
	 * cargo. Many int arguments sit next to each other (gold, power, maxBuild, damage, armor,
	 * manuverability, cargo), so swapping two of them compiles silently and mislabels the values.
	 * The list is stored by reference.
	 */
	public UnitInformation(String name, String description,
			UnitCategory unitCategory, int gold, int power, long buildTime,
			int maxBuild, int damage, int armor, int manuverability, int cargo, List<UnitRequirement> unitRequirements) {
		this.name = name;
		this.description = description;
		this.unitCategory = unitCategory;
		this.unitRequirements = unitRequirements;
		this.gold = gold;
		this.power = power;
		this.buildTime = buildTime;
		this.maxBuild = maxBuild;
		this.damage = damage;
		this.armor = armor;
		this.manuverability = manuverability;
		this.cargo = cargo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public UnitCategory getUnitCategory() {
		return unitCategory;
	}
	public void setUnitCategory(UnitCategory unitCategory) {
		this.unitCategory = unitCategory;
	}
	public List<UnitRequirement> getUnitRequirements() {
		return unitRequirements;
	}
	public void setUnitRequirements(List<UnitRequirement> unitRequirements) {
		this.unitRequirements = unitRequirements;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public long getBuildTime() {
		return buildTime;
	}
	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}
	public int getMaxBuild() {
		return maxBuild;
	}
	public void setMaxBuild(int maxBuild) {
		this.maxBuild = maxBuild;
	}
	public int getDamage() {
		return damage;
	}
	public void setDamage(int damage) {
		this.damage = damage;
	}
	public int getArmor() {
		return armor;
	}
	public void setArmor(int armor) {
		this.armor = armor;
	}
	public int getManuverability() {
		return manuverability;
	}
	public void setManuverability(int manuverability) {
		this.manuverability = manuverability;
	}
	public int getCargo() {
		return cargo;
	}
	public void setCargo(int cargo) {
		this.cargo = cargo;
	}
}
