/*
 * Holds the settings of one resource site as a plain mutable bean: a description and a level, a
 * list of resource types, a pair of integers per resource type, a map from unit name strings to
 * integer counts, and three integer "Ods" values. The constructor and setters store collections by
 * reference, and the getters return them the same way. So a caller that changes a list or map
 * after passing it in, or after getting it, also changes this object.
 */
package com.brivofen.gota.colony.vo;

import android.util.Pair;

import com.brivofen.gota.colony.ColonyGameModel.ResourceType;

import java.util.List;
import java.util.Map;

public class ResourcesSiteInformation {

	private String description;
	private int level;
	private int successOds;
	private List<ResourceType> resourceTypes;
	/**
	 * Each ResourceType maps to an android.util.Pair, an immutable holder whose first and second
	 * fields carry the two integers. Looking up a type that is not in the map returns null.
	 */
	private Map<ResourceType,Pair<Integer,Integer>> resourceFoundRange;
	private int abondonedUnitsOds;
	private Map<String,Integer> abondonedUnits;
	private int ambushOds;

	
	/**
	 * The no-argument constructor leaves every reference field null and every int zero until the
	 * setters run.
	 */
	public ResourcesSiteInformation() {}

	public ResourcesSiteInformation(String description, int level,
			int successOds, List<ResourceType> resourceTypes,
			Map<ResourceType, Pair<Integer, Integer>> resourceFoundRange,
			int abondonedUnitsOds, Map<String, Integer> abondonedUnits,
			int ambushOds) {
		this.description = description;
		this.level = level;
		this.successOds = successOds;
		this.resourceTypes = resourceTypes;
		this.resourceFoundRange = resourceFoundRange;
		this.abondonedUnitsOds = abondonedUnitsOds;
		this.abondonedUnits = abondonedUnits;
		this.ambushOds = ambushOds;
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
	public int getSuccessOds() {
		return successOds;
	}
	public void setSuccessOds(int successOds) {
		this.successOds = successOds;
	}
	public List<ResourceType> getResourceTypes() {
		return resourceTypes;
	}
	public void setResourceTypes(List<ResourceType> resourceTypes) {
		this.resourceTypes = resourceTypes;
	}
	public Map<ResourceType, Pair<Integer, Integer>> getResourceFoundRange() {
		return resourceFoundRange;
	}
	public void setResourceFoundRange(
			Map<ResourceType, Pair<Integer, Integer>> resourceFoundRange) {
		this.resourceFoundRange = resourceFoundRange;
	}
	public int getAbondonedUnitsOds() {
		return abondonedUnitsOds;
	}
	public void setAbondonedUnitsOds(int abondonedUnitsOds) {
		this.abondonedUnitsOds = abondonedUnitsOds;
	}
	public Map<String, Integer> getAbondonedUnits() {
		return abondonedUnits;
	}
	public void setAbondonedUnits(Map<String, Integer> abondonedUnits) {
		this.abondonedUnits = abondonedUnits;
	}
	public int getAmbushOds() {
		return ambushOds;
	}
	public void setAmbushOds(int ambushOds) {
		this.ambushOds = ambushOds;
	}
}
