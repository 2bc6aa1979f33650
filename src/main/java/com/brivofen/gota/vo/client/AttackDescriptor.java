package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.Army;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A kind of attack the player can launch: its type number, title, description and image, the
 * attack units it needs (unit name to amount), the defence levels that stop it, its cost in gold
 * and crystals, and the corps it uses.
 */
public class AttackDescriptor {

    private int type;
    private String title;
    private String description;
    private LinkedHashMap<String, Integer> requiredAttackUnits;
    private LinkedHashMap<Army.UnitCategory, String> defenceLevelsRequired;
    private int resourcesCost;
    private int image;
    private long blackCoinsCost;
    private List<Army.UnitCategory> categories;

    public AttackDescriptor() {
    }

    public AttackDescriptor(int type, String title, String description, LinkedHashMap<String, Integer> requiredAttackUnits,
                            LinkedHashMap<Army.UnitCategory, String> defenceLevelsRequired, int resourcesCost, int image,
                            long blackCoinsCost, List<Army.UnitCategory> categories) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.requiredAttackUnits = requiredAttackUnits;
        this.defenceLevelsRequired = defenceLevelsRequired;
        this.resourcesCost = resourcesCost;
        this.image = image;
        this.blackCoinsCost = blackCoinsCost;
        this.categories = categories;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setRequiredAttackUnits(LinkedHashMap<String, Integer> requiredAttackUnits) {
        this.requiredAttackUnits = requiredAttackUnits;
    }

    public int getResourcesCost() {
        return resourcesCost;
    }

    public int getImage() {
        return image;
    }

    public long getBlackCoinsCost() {
        return blackCoinsCost;
    }

    public List<Army.UnitCategory> getCategories() {
        return categories;
    }
}
