package com.brivofen.gota.colony.vo;

/**
 * One XP band of a captain: a captain with min <= xp < max gets this band's value. For attack
 * captains the value is the attack bonus in percent; for the Scavengers Captain it is the level.
 */
public class CaptainProgress {

	private int min;
	private int max;
	private int precentage;

	public CaptainProgress(int min, int max, int precentage) {
		super();
		this.min = min;
		this.max = max;
		this.precentage = precentage;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getPrecentage() {
		return precentage;
	}

}
