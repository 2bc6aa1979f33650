/*
 * Describes one mission offer: id, type, texts, difficulty, a requirement map, two reward amounts
 * and a reward category from RewardManager. The natural ordering sorts by resourcesReward, largest
 * first, so sorting a list puts the richest offers at the top. The requirement map and reward
 * category are fixed at construction, while the other fields have setters.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.storage.RewardManager;

import java.util.Map;

public class Mission implements Comparable {
    private int id;
    private String title;
    private String description;
    private String imageName;
    private DIFFICULTY difficulty;
    /**
     * Final only fixes the reference; the map passed in is stored and returned as is, so whoever
     * holds it can still change its entries.
     */
    private final Map<String,Integer> requirements;
    private int resourcesReward;
    private int blackCoinsReward;
    private MISSION_TYPE mission_type;
    /**
     * Has no setter, so the reward category chosen at construction never changes.
     */
    private final RewardManager.REWARD_TYPE rewardType;

    /**
     * Arguments are stored without checks, so a null difficulty, type or map passes through
     * unchanged.
     */
    public Mission(int id, MISSION_TYPE mission_type, String title, String description, String imageName, DIFFICULTY difficulty, Map<String, Integer> requirements, int resourcesReward, int blackCoinsReward, RewardManager.REWARD_TYPE rewardType) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageName = imageName;
        this.difficulty = difficulty;
        this.requirements = requirements;
        this.resourcesReward = resourcesReward;
        this.blackCoinsReward = blackCoinsReward;
        this.mission_type = mission_type;
        this.rewardType = rewardType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public DIFFICULTY getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(DIFFICULTY difficulty) {
        this.difficulty = difficulty;
    }

    public Map<String, Integer> getRequirements() {
        return requirements;
    }

    public int getResourcesReward() {
        return resourcesReward;
    }

    public void setResourcesReward(int resourcesReward) {
        this.resourcesReward = resourcesReward;
    }

    public int getBlackCoinsReward() {
        return blackCoinsReward;
    }

    public void setBlackCoinsReward(int blackCoinsReward) {
        this.blackCoinsReward = blackCoinsReward;
    }

    public MISSION_TYPE getMission_type() {
        return mission_type;
    }

    public void setMission_type(MISSION_TYPE mission_type) {
        this.mission_type = mission_type;
    }

    public RewardManager.REWARD_TYPE getRewardType() {
        return rewardType;
    }

    // Highest resource reward comes first
    @Override
    public int compareTo(Object o) {
        // A non-Mission argument throws ClassCastException; with rewards 500 and 300 the 500
        // mission gets -1 and sorts first, and equal rewards give 0 whatever the other fields
        // hold.
        final Mission mission = (Mission)o;
        if(this.resourcesReward > mission.getResourcesReward())
           return -1;
        else if(this.resourcesReward < mission.getResourcesReward())
            return 1;
        else return 0;
    }

    public enum MISSION_TYPE{
        SUPPLY_REQUEST, MISSION, CLAN_MISSION
    }

    public enum DIFFICULTY{
        EASY, MEDIUM, HARD
    }
}
