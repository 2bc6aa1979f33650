/*
 * Carries the outcome of one attack between an attacker and an enemy: a result string, the gold,
 * power, crystals and trophies each side earned, four string-keyed maps of long values about units
 * and upgrades, three integer percentages per side, and an ordered log list. The object is a plain
 * holder with no logic, and every value is written by a constructor or setter and read back
 * unchanged. The full constructor fills the result, the earnings and the maps, so the percentages
 * and logs must be set afterwards through their setters or they stay 0 and null.
 */
package com.brivofen.gota.vo.server;

import java.util.LinkedList;
import java.util.Map;

public class AttackResult {
    /**
     * These are the two values intended for result. Nothing here checks that result holds one of
     * them, so compare it against these constants with equals rather than assume the field is
     * restricted.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";
    /**
     * The field is public and also exposed through getResult and setResult, so a direct write and
     * a setter call change the same value and each is seen by the other.
     */
    public String result;
    /**
     * Earnings are plain ints, and this class enforces no lower or upper bound, so callers must
     * handle negative values and overflow.
     */
    private int goldAttackerEarned;
    private int powerAttackerEarned;
    private int crystalsAttackerEarned;
    private int trophiesAttackerEarned;

    private int goldEnemyEarned;
    private int powerEnemyEarned;
    private int crystalsEnemyEarned;
    private int trophiesEnemyEarned;

    /**
     * The four maps are stored by reference as given, not copied. Later changes made through the
     * caller's map, or through the object a getter returns, show up in this result, and any of the
     * maps may be null.
     */
    private Map<String, Long> attackerUnitsLost;
    private Map<String, Long> enemyUnits;
    private Map<String, Long> enemyUnitsLost;
    private Map<String, Long> enemyUprades;

    /**
     * These six whole-number percentages stay 0 until their setters run, because no constructor
     * takes them, and no range such as 0 to 100 is enforced.
     */
    private int attackerTotalDamagePrecnetage;
    private int attackerTotalArmorPrecnetage;
    private int attackerTotalManuerabilityPrecnetage;
    private int enemyTotalDamagePrecnetage;
    private int enemyTotalArmorPrecnetage;
    private int enemyTotalManuerabilityPrecnetage;
    /**
     * A LinkedList keeps log entries in the order the caller added them; the field is null unless
     * setAttackLogs is called.
     */
    private LinkedList<AttackLog> attackLogs;

    /**
     * Leaves every number at 0 and every reference, including result, null, so readers must handle
     * missing maps and logs.
     */
    public AttackResult(){}
    /**
     * Assigns the result, both sides' earnings and the four maps in parameter order. For example,
     * passing SUCCESS, 100, 0, 0, 5 as the first five arguments sets the attacker's gold to 100
     * and trophies to 5, while the enemy's earnings come from the next four arguments.
     */
    public AttackResult(String result, int goldAttackerEarned, int powerAttackerEarned, int crystalsAttackerEarned,
                        int trophiesAttackerEarned, int goldEnemyEarned, int powerEnemyEarned,
                        int crystalsEnemyEarned, int trophiesEnemyEarned, Map<String, Long> attackerUnitsLost,
                        Map<String, Long> enemyUnits, Map<String, Long> enemyUnitsLost, Map<String, Long> enemyUprades){
        this.result = result;
        this.goldAttackerEarned = goldAttackerEarned;
        this.powerAttackerEarned = powerAttackerEarned;
        this.crystalsAttackerEarned = crystalsAttackerEarned;
        this.trophiesAttackerEarned = trophiesAttackerEarned;
        this.goldEnemyEarned = goldEnemyEarned;
        this.powerEnemyEarned = powerEnemyEarned;
        this.crystalsEnemyEarned = crystalsEnemyEarned;
        this.trophiesEnemyEarned = trophiesEnemyEarned;
        this.attackerUnitsLost = attackerUnitsLost;
        this.enemyUnits = enemyUnits;
        this.enemyUnitsLost = enemyUnitsLost;
        this.enemyUprades = enemyUprades;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getGoldAttackerEarned() {
        return goldAttackerEarned;
    }

    public void setGoldAttackerEarned(int goldAttackerEarned) {
        this.goldAttackerEarned = goldAttackerEarned;
    }

    public int getPowerAttackerEarned() {
        return powerAttackerEarned;
    }

    public void setPowerAttackerEarned(int powerAttackerEarned) {
        this.powerAttackerEarned = powerAttackerEarned;
    }

    public int getCrystalsAttackerEarned() {
        return crystalsAttackerEarned;
    }

    public void setCrystalsAttackerEarned(int crystalsAttackerEarned) {
        this.crystalsAttackerEarned = crystalsAttackerEarned;
    }

    public int getTrophiesAttackerEarned() {
        return trophiesAttackerEarned;
    }

    public void setTrophiesAttackerEarned(int trophiesAttackerEarned) {
        this.trophiesAttackerEarned = trophiesAttackerEarned;
    }

    public int getGoldEnemyEarned() {
        return goldEnemyEarned;
    }

    public void setGoldEnemyEarned(int goldEnemyEarned) {
        this.goldEnemyEarned = goldEnemyEarned;
    }

    public int getPowerEnemyEarned() {
        return powerEnemyEarned;
    }

    public void setPowerEnemyEarned(int powerEnemyEarned) {
        this.powerEnemyEarned = powerEnemyEarned;
    }

    public int getCrystalsEnemyEarned() {
        return crystalsEnemyEarned;
    }

    public void setCrystalsEnemyEarned(int crystalsEnemyEarned) {
        this.crystalsEnemyEarned = crystalsEnemyEarned;
    }

    public int getTrophiesEnemyEarned() {
        return trophiesEnemyEarned;
    }

    public void setTrophiesEnemyEarned(int trophiesEnemyEarned) {
        this.trophiesEnemyEarned = trophiesEnemyEarned;
    }

    public Map<String, Long> getAttackerUnitsLost() {
        return attackerUnitsLost;
    }

    public void setAttackerUnitsLost(Map<String, Long> attackerUnitsLost) {
        this.attackerUnitsLost = attackerUnitsLost;
    }

    public Map<String, Long> getEnemyUnits() {
        return enemyUnits;
    }

    public void setEnemyUnits(Map<String, Long> enemyUnits) {
        this.enemyUnits = enemyUnits;
    }

    public Map<String, Long> getEnemyUnitsLost() {
        return enemyUnitsLost;
    }

    public void setEnemyUnitsLost(Map<String, Long> enemyUnitsLost) {
        this.enemyUnitsLost = enemyUnitsLost;
    }

    public Map<String, Long> getEnemyUprades() {
        return enemyUprades;
    }

    public void setEnemyUprades(Map<String, Long> enemyUprades) {
        this.enemyUprades = enemyUprades;
    }

    public int getAttackerTotalDamagePrecnetage() {
        return attackerTotalDamagePrecnetage;
    }

    public void setAttackerTotalDamagePrecnetage(int attackerTotalDamagePrecnetage) {
        this.attackerTotalDamagePrecnetage = attackerTotalDamagePrecnetage;
    }

    public int getAttackerTotalArmorPrecnetage() {
        return attackerTotalArmorPrecnetage;
    }

    public void setAttackerTotalArmorPrecnetage(int attackerTotalArmorPrecnetage) {
        this.attackerTotalArmorPrecnetage = attackerTotalArmorPrecnetage;
    }

    public int getAttackerTotalManuerabilityPrecnetage() {
        return attackerTotalManuerabilityPrecnetage;
    }

    public void setAttackerTotalManuerabilityPrecnetage(int attackerTotalManuerabilityPrecnetage) {
        this.attackerTotalManuerabilityPrecnetage = attackerTotalManuerabilityPrecnetage;
    }

    public int getEnemyTotalDamagePrecnetage() {
        return enemyTotalDamagePrecnetage;
    }

    public void setEnemyTotalDamagePrecnetage(int enemyTotalDamagePrecnetage) {
        this.enemyTotalDamagePrecnetage = enemyTotalDamagePrecnetage;
    }

    public int getEnemyTotalArmorPrecnetage() {
        return enemyTotalArmorPrecnetage;
    }

    public void setEnemyTotalArmorPrecnetage(int enemyTotalArmorPrecnetage) {
        this.enemyTotalArmorPrecnetage = enemyTotalArmorPrecnetage;
    }

    public int getEnemyTotalManuerabilityPrecnetage() {
        return enemyTotalManuerabilityPrecnetage;
    }

    public void setEnemyTotalManuerabilityPrecnetage(int enemyTotalManuerabilityPrecnetage) {
        this.enemyTotalManuerabilityPrecnetage = enemyTotalManuerabilityPrecnetage;
    }

    /**
     * Returns the stored list itself, so a caller appending to it changes this result directly.
     */
    public LinkedList<AttackLog> getAttackLogs() {
        return attackLogs;
    }

    public void setAttackLogs(LinkedList<AttackLog> attackLogs) {
        this.attackLogs = attackLogs;
    }
}
