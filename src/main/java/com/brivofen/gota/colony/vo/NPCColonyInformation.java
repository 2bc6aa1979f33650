/*
 * Mutable holder for a colony's description, level and a map of string keys to integer pairs.
 */
package com.brivofen.gota.colony.vo;

import android.util.Pair;

import java.util.Map;

public class NPCColonyInformation {
	private String description;
	private int level;
	/**
	 * Each value is an android.util.Pair, whose first and second Integers are boxed and may be
	 * null.
	 */
	private Map<String, Pair<Integer, Integer>> attackUnitTypeRanges;

	public NPCColonyInformation() {
	}

	public NPCColonyInformation(String description, int level, Map<String, Pair<Integer, Integer>> attackUnitTypeRanges) {
		super();
		this.description = description;
		this.level = level;
		// The map is kept by reference, not copied.
		this.attackUnitTypeRanges = attackUnitTypeRanges;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns that same map, which is null after the empty constructor.
	 */
	public Map<String, Pair<Integer, Integer>> getAttackUnitTypeRanges() {
		return attackUnitTypeRanges;
	}

	public void setAttackUnitTypeRanges(Map<String, Pair<Integer, Integer>> attackUnitTypeRanges) {
		this.attackUnitTypeRanges = attackUnitTypeRanges;
	}

}
