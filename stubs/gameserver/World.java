/*
 * Stand-in for the game's real server, which can't be had: the in-memory game state behind
 * GameServer, with one handler per endpoint. Every answer is computed from what clients sent
 * before; JSON member names follow the app's value classes in vo/server.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameServer.HttpError;
import gameserver.GameServer.Req;

final class World {
    static final long SESSION_IDLE = 1800000L, HOUR = 3600000L, DAY = 24 * HOUR, WEEK = 7 * DAY, WAR_PRIZE = 10000, OUTPOST_ATTACK_TIME = HOUR;
    static final double OUTPOST_CELL = 5.0, METERS_PER_DEGREE = 111320.0;
    /** The natural resources the app names (ArmyManager's initial list), with a base price. */
    static final String[] RESOURCES = {"Timber", "Iron", "Oil Pump", "Diamonds", "Uranium"};
    static final double[] RESOURCE_PRICE = {5, 12, 20, 60, 150};
    static final String[] SITES = {"Electric Field", "Rock Formation", "Abandoned Colony", "Oil Field", "Volcanic Tube"};
    static final String[] PIRATE_COUNTRIES = {"IL", "US", "GB", "FR", "DE", "RU", "CN", "BR", "IN", "JP"};
    static final String[] OUTPOST_TYPES = {"GROUND", "SEA", "AIR"};
    /** The outpost research items the app offers (ColonyGameModel's outpost research). */
    static final String[] OUTPOST_RESEARCH = {"Outpost Capacity", "Outpost Defense"};
    static final List<String> NOTIFICATION_TYPES = Arrays.asList("SHIELD_RUN_OUT", "ATTACKED", "PRIVATE_MESSAGE",
            "OUTPOST_ATTACK_INITIATED", "OUTPOST_ATTACK_WON", "OUTPOST_MEMBER_REQUEST", "OUTPOST_MEMBER_ACCEPTED", "OUTPOST_MEMBER_DECLINED");
    static final Pattern AWARD = Pattern.compile("(MEDAL_OF_HONOR|BRAVERY_AWARD|COMBAT_AWARD|CLAN_MEDAL)_[123]");
    static final Pattern NPC_ID = Pattern.compile("npc:(Pirates|Nomads):(\\d+):.*");
    static final Pattern OUTPOST_ID = Pattern.compile("op_(-?\\d+)_(-?\\d+)");

    long clockOffset;
    private long nextId = 1;
    private final Map<String, JsonObject> armies = new LinkedHashMap<>(), clans = new LinkedHashMap<>();
    private final Map<String, JsonObject> outposts = new LinkedHashMap<>(), events = new LinkedHashMap<>();
    /** event id -> score key (army id, clan id or country code) -> EventScore */
    private final Map<String, Map<String, JsonObject>> scores = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>(), news = new ArrayList<>(), market = new ArrayList<>();
    private final List<JsonObject> liveUpdates = new ArrayList<>(), notes = new ArrayList<>(), actionLogs = new ArrayList<>();
    /** The rating bonus that HomeBaseVisualActivity claims is held from the start. */
    private final Map<String, Integer> bonuses = new HashMap<>(Collections.singletonMap("RATE_US_KEEP", 1000));
    private final Set<String> claimedBonuses = new HashSet<>(), settled = new HashSet<>();
    private final Map<String, Long> lastNotified = new HashMap<>();
    /** army id -> times of its won attacks, for the clan challenges */
    private final Map<String, List<Long>> wins = new HashMap<>();

    long now() { return System.currentTimeMillis() + clockOffset; }
    private String newId(String prefix) { return prefix + "-" + (nextId++); }

    // ---------------------------------------------------------------- armies

    Object createArmy(Req r) {
        if (r.header("SecurityToken") == null) throw new HttpError(403, "SecurityToken header missing");
        JsonObject a = r.bodyObj();
        String id = newId("army");
        put(a, "id", id, "accessToken", UUID.randomUUID().toString(), "lastUpdate", now(), "clanId", null, "sessions", 0);
        armies.put(id, a);
        return renderArmy(a, true);
    }

    Object restoreArmy(Req r) {
        JsonObject a = caller(r);
        if (a == null) throw new HttpError(404, "No army has this access token");
        return renderArmy(a, true);
    }

    /** The client owns its army; the server keeps the attacks it recorded meanwhile, the
     *  properties it wrote (awards, war results), the clan membership and the sessions: the first
     *  update and each one after SESSION_IDLE without updates start a session. */
    Object updateArmy(Req r) {
        JsonObject old = need(armies, r.p("id"), "army");
        if (r.auth() == null || !r.auth().equals(str(old, "accessToken"))) throw new HttpError(403, "Token does not own this army");
        JsonObject a = r.bodyObj();
        // A member keeps its clan; an army thrown out keeps the clan it sends until its client
        // has seen it is no longer among the members and sends none.
        JsonElement clanId = isIn(clans.get(str(old, "clanId")), "_members", old) ? old.get("clanId") : a.get("clanId");
        put(a, "id", old.get("id"), "accessToken", old.get("accessToken"), "lastUpdate", now(), "clanId", clanId,
                "sessions", num(old, "sessions") + (num(old, "sessions") == 0 || now() - num(old, "lastUpdate") >= SESSION_IDLE ? 1 : 0));
        JsonArray attacks = arr(a, "attacks");
        Set<String> known = new HashSet<>();
        for (JsonElement e : attacks) known.add(str(e.getAsJsonObject(), "id"));
        for (JsonElement e : arr(old, "attacks")) if (!known.contains(str(e.getAsJsonObject(), "id"))) attacks.add(e);
        if (attacks.size() > 0) a.add("attacks", attacks);
        if (old.has("properties")) {
            JsonObject props = obj(a, "properties");
            for (Map.Entry<String, JsonElement> e : old.getAsJsonObject("properties").entrySet()) {
                if (!props.has(e.getKey())) props.add(e.getKey(), e.getValue());
            }
            a.add("properties", props);
        }
        armies.put(str(a, "id"), a);
        return renderArmy(a, true);
    }

    Object getArmy(Req r) {
        JsonObject a = need(armies, r.p("id"), "army");
        return renderArmy(a, a == caller(r));
    }

    /** Awards are the medal keys the settled events wrote into the army's properties. */
    Object getArmyProfile(Req r) {
        JsonObject a = need(armies, r.p("id"), "army");
        JsonObject awards = new JsonObject();
        for (Map.Entry<String, JsonElement> e : obj(a, "properties").entrySet()) {
            if (AWARD.matcher(e.getKey()).matches()) awards.add(e.getKey(), e.getValue());
        }
        String country = str(a, "countryCode");
        return put(copy(a, "id", "name", "trophies", "level", "lngLat", "countryCode", "properties"), "rank", rankOf(a),
                "chiefCommander", country == null ? "" : str(ranked(country).get(0), "id"), "awards", awards);
    }

    /** Units at home and defence units, each count off by up to (100 - accuracy)%. */
    Object scanArmy(Req r) {
        JsonObject a = need(armies, r.p("id"), "army");
        JsonObject units = new JsonObject();
        for (Map.Entry<String, Long> e : homeUnits(a).entrySet()) {
            units.addProperty(e.getKey(), blur(e.getValue(), r.ql("accuracy", 100), str(a, "id") + e.getKey()));
        }
        return json("units", units);
    }

    Object getArmyDefense(Req r) { return arr(need(armies, r.p("id"), "army"), "defenceUnits").deepCopy(); }
    Object getArmyInfo(Req r) { return armyItem(need(armies, r.p("id"), "army")); }

    Object findArmyOrColony(Req r) {
        String term = r.q("search") == null ? "" : r.q("search").trim().toLowerCase();
        if (term.isEmpty()) throw new HttpError(400, "search is required");
        JsonArray out = new JsonArray();
        for (String type : new String[]{"Colony", "Clan"}) {
            List<JsonObject> ranked = type.equals("Clan") ? rankedClans() : ranked(null);
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject o = ranked.get(i);
                if (str(o, "name") != null && str(o, "name").toLowerCase().contains(term)) {
                    out.add(json("id", str(o, "id"), "name", str(o, "name"), "type", type, "rank", i + 1));
                }
            }
        }
        return out;
    }

    /** The top 50, the 50 on either side of the given rank, the caller and the on-target army. */
    Object getRanks(Req r) {
        long around = r.ql("rank", -1);
        JsonObject me = caller(r);
        JsonArray out = new JsonArray();
        List<JsonObject> ranked = ranked(null);
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject a = ranked.get(i);
            if (i < 50 || Math.abs(i + 1 - around) <= 50 || a == me || str(a, "id").equals(r.q("targetId"))) out.add(armyItem(a));
        }
        return out;
    }

    // ---------------------------------------------------------------- attacks

    Object getArmyMapItems(Req r) { return arr(need(armies, r.p("id"), "army"), "mapItems").deepCopy(); }

    /** The client reports the outcome itself; the scanned map items are not kept. */
    Object attackArmyV1(Req r) {
        return resolveAttack(need(armies, r.q("attackerId"), "army"), r.p("id"), 0, json("type", "Colony"), null, "true".equals(r.q("isSuccess")));
    }

    Object attackArmyV2(Req r) {
        return resolveAttack(need(armies, r.q("attackerId"), "army"), r.p("id"), 0, json("type", "Colony"), r.ql("attackPower", 0), null);
    }

    Object attackArmyV4(Req r) {
        return resolveAttack(need(armies, r.q("attackerId"), "army"), r.p("id"), (int) r.ql("level", 0), r.bodyObj(), null, null);
    }

    /**
     * Attack power is the number of units sent, raised 10% per average upgrade level (or the
     * given power); defence is the target's units at home plus its defence units, or ten per
     * level for pirates, nomads and ambushes. The stronger side wins; each side loses the share
     * of its units that the other side's strength is of the total. A shielded colony can't be
     * hit. A stored target gets the mirror attack in its attacks list, applied by its own client.
     */
    private JsonObject resolveAttack(JsonObject attacker, String targetId, int level, JsonObject sent, Long power, Boolean forced) {
        JsonObject target = armies.get(targetId);
        String type = str(sent, "type") == null ? "Colony" : str(sent, "type");
        Matcher npc = NPC_ID.matcher(targetId);
        if (target == null && npc.matches()) {
            type = npc.group(1);
            level = Integer.parseInt(npc.group(2));
        } else if (target == null && !"ambush".equals(targetId)) {
            throw new HttpError(404, "No attack target " + targetId);
        }
        if (target == null && level <= 0) level = (int) Math.max(1, num(sent, "level"));
        JsonObject units = obj(sent, "units"), upgrades = obj(sent, "upgrades");
        if (power == null) power = Math.round(sum(upgrades) / (double) Math.max(1, upgrades.size()) / 10 * sum(units) + sum(units));
        JsonObject enemyUnits = new JsonObject(), enemyUpgrades = new JsonObject();
        if (target != null) for (Map.Entry<String, Long> e : homeUnits(target).entrySet()) enemyUnits.addProperty(e.getKey(), e.getValue());
        // The target's client takes its losses from its army units, so only those are lost.
        JsonObject enemyArmyUnits = new JsonObject();
        for (Map.Entry<String, JsonElement> e : enemyUnits.entrySet()) if (obj(target, "armyUnits").has(e.getKey())) enemyArmyUnits.add(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : obj(target, "rndItems").entrySet()) {
            if (e.getValue().isJsonObject()) enemyUpgrades.addProperty(e.getKey(), num(e.getValue().getAsJsonObject(), "level"));
        }
        long defence = target == null ? level * 10L : sum(enemyUnits);
        boolean shield = target != null && num(target, "shieldStartTime") + num(target, "shieldDuration") > now();
        boolean won = forced != null ? forced : power > defence;
        JsonObject result = json("result", shield ? "SHIELD" : won ? "WON" : "LOST");
        if (!shield) {
            double total = Math.max(1, power + defence);
            long gold = !won ? 0 : target == null ? level * 100 : num(target, "resources") / 10;
            long trophies = target == null ? (won ? level : 0) : (won ? 10 : -5);
            put(result, "goldAttackerEarned", gold, "goldEnemyEarned", -gold, "trophiesAttackerEarned", trophies,
                    "trophiesEnemyEarned", target == null ? 0 : -trophies, "attackerUnitsLost", shareOf(units, defence / total),
                    "enemyUnits", enemyUnits, "enemyUnitsLost", shareOf(enemyArmyUnits, power / total), "enemyUprades", enemyUpgrades);
            // The battle log the results dialog replays: the assault, then its outcome.
            JsonArray battle = new JsonArray();
            battle.add(json("time", now(), "message", String.format("%s attacks with %d units against a defence of %d", str(attacker, "name"), power, defence)));
            battle.add(json("time", now() + 1000, "message", won ? "The defence is broken" : "The attack is repelled"));
            result.add("attackLogs", battle);
        }
        String enemyName = target != null ? str(target, "name") : str(sent, "enemyName") != null ? str(sent, "enemyName") : type;
        JsonObject attack = put(copy(sent, "units", "upgrades", "withCommanderSquad", "commanderSquadModules", "captains"),
                "id", newId("attack"), "type", type, "level", target == null ? level : num(target, "level"), "time", now(),
                "attackResult", result, "updated", false, "attackerId", str(attacker, "id"), "attackerName", str(attacker, "name"),
                "enemyId", targetId, "enemyName", enemyName);
        if (won && !shield) {
            if (!wins.containsKey(str(attacker, "id"))) wins.put(str(attacker, "id"), new ArrayList<Long>());
            wins.get(str(attacker, "id")).add(now());
        }
        if (target != null) {
            arrIn(target, "attacks").add(attack.deepCopy());
            note(targetId, "ATTACKED", "We have been attacked!", str(attacker, "name") + " attacked your colony");
            if (won && !shield) scoreWar(attacker, target);
        }
        return attack;
    }

    /** A won attack between two countries at war is a point for the attacker's country. */
    private void scoreWar(JsonObject attacker, JsonObject target) {
        String mine = str(attacker, "countryCode"), theirs = str(target, "countryCode");
        for (JsonObject e : events.values()) {
            if (isWar(e) && "RUNNING".equals(status(e)) && mine != null && !mine.equals(theirs) && involves(e, mine) && involves(e, theirs)) {
                addScore(e, attacker, 1);
            }
        }
    }

    // ---------------------------------------------------------------- bonus codes

    Object createBonus(Req r) {
        long crystals = r.ql("crystals", 0);
        if (r.q("name") == null || crystals <= 0) throw new HttpError(400, "name and positive crystals are required");
        bonuses.put(r.q("name"), (int) crystals);
        return String.valueOf(crystals);
    }

    /** Answers the crystals of a created bonus code, once per army. */
    Object claimBonus(Req r) {
        JsonObject a = needCaller(r);
        Integer crystals = bonuses.get(r.q("name"));
        if (crystals == null) throw new HttpError(404, "No such bonus");
        if (!claimedBonuses.add(str(a, "id") + "/" + r.q("name"))) throw new HttpError(409, "Bonus already claimed");
        return String.valueOf(crystals);
    }

    // ---------------------------------------------------------------- clans

    /** The caller founds the clan and is its first member; as its founder it has a manager's rights. */
    Object createClan(Req r) {
        JsonObject a = needCaller(r);
        String name = r.q("name");
        if (name == null || name.trim().isEmpty()) throw new HttpError(400, "name is required");
        for (JsonObject c : clans.values()) if (name.equalsIgnoreCase(str(c, "name"))) throw new HttpError(409, "Clan name taken");
        JsonObject c = json("id", newId("clan"), "name", name, "about", r.q("about"), "symbolCode", r.q("symbolCode"),
                "founder", r.q("founder") != null ? r.q("founder") : str(a, "name"), "founderId", str(a, "id"),
                "_members", new JsonArray(), "_managers", new JsonArray());
        clans.put(str(c, "id"), c);
        joinClan(c, a);
        return renderClan(c);
    }

    /** JOIN and LEAVE take the armies listed as members (others than the caller only by a
     *  manager); ALL lets a manager change about, symbol and managers. */
    Object updateClan(Req r) {
        JsonObject c = need(clans, r.p("id"), "clan"), body = r.bodyObj(), me = caller(r);
        String action = r.q("action") == null ? "ALL" : r.q("action");
        if ("JOIN".equals(action) || "LEAVE".equals(action)) {
            for (JsonElement m : arr(body, "members")) {
                JsonObject a = need(armies, str(m.getAsJsonObject(), "id"), "army");
                if (a != me && !isManager(c, me)) throw new HttpError(403, "Only managers may add or throw others");
                if ("JOIN".equals(action)) joinClan(c, a);
                else if (c == clans.get(str(a, "clanId"))) leaveClan(a);
            }
        } else if ("ALL".equals(action)) {
            if (!isManager(c, me)) throw new HttpError(403, "Only managers may update the clan");
            merge(c, body, "about", "symbolCode");
            JsonArray managers = new JsonArray();
            for (JsonElement m : arr(body, "managers")) {
                if (isIn(c, "_members", armies.get(str(m.getAsJsonObject(), "id")))) managers.add(str(m.getAsJsonObject(), "id"));
            }
            if (managers.size() > 0) c.add("_managers", managers);
        } else {
            throw new HttpError(400, "Unknown action " + action);
        }
        return renderClan(c);
    }

    Object getClan(Req r) { return renderClan(need(clans, r.p("id"), "clan")); }

    Object getClans(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rankedClans()) out.add(copy(renderClan(c), "id", "name", "rank", "worth", "membersCount", "symbolCode"));
        return out;
    }

    private void joinClan(JsonObject c, JsonObject a) {
        if (isIn(c, "_members", a)) return;
        leaveClan(a);
        c.getAsJsonArray("_members").add(str(a, "id"));
        put(a, "clanId", str(c, "id"), "joinedClanDate", now());
    }

    /** A leaving founder hands the clan to the next member; an emptied clan is removed. */
    private void leaveClan(JsonObject a) {
        JsonObject c = clans.get(str(a, "clanId"));
        a.remove("clanId");
        if (c == null) return;
        JsonPrimitive id = new JsonPrimitive(str(a, "id"));
        JsonArray members = c.getAsJsonArray("_members"), managers = c.getAsJsonArray("_managers");
        members.remove(id);
        managers.remove(id);
        if (members.size() == 0) {
            clans.remove(str(c, "id"));
        } else if (id.getAsString().equals(str(c, "founderId"))) {
            JsonObject heir = armies.get(members.get(0).getAsString());
            put(c, "founderId", str(heir, "id"), "founder", str(heir, "name"));
        }
    }

    private JsonObject renderClan(JsonObject c) {
        // The managers, members to the server, are listed only as managers; the founder, whom the
        // app looks for among the members, is a member with a manager's rights.
        return put(strip(c), "members", armyItems(without(arr(c, "_members"), arr(c, "_managers"))), "managers", armyItems(arr(c, "_managers")),
                "membersCount", arr(c, "_members").size(), "worth", clanWorth(c), "rank", rankedClans().indexOf(c) + 1,
                "successfullAttacks24Hours", clanWins(c, DAY), "successfullAttacks7Days", clanWins(c, WEEK));
    }

    /** Won attacks of the clan's members in the last period. */
    private long clanWins(JsonObject c, long period) {
        long count = 0;
        for (JsonElement id : arr(c, "_members")) {
            List<Long> times = wins.get(id.getAsString());
            if (times != null) for (long t : times) if (t > now() - period) count++;
        }
        return count;
    }

    private long clanWorth(JsonObject c) {
        long worth = 0;
        for (JsonElement id : arr(c, "_members")) worth += num(armies.get(id.getAsString()), "worth");
        return worth;
    }

    private List<JsonObject> rankedClans() {
        List<JsonObject> l = new ArrayList<>(clans.values());
        l.sort((x, y) -> Long.compare(clanWorth(y), clanWorth(x)));
        return l;
    }

    // ---------------------------------------------------------------- messages

    /** The body is the text as a JSON string; "to" is an army id, a clan id or a channel name. */
    Object sendMessage(Req r) {
        JsonObject me = caller(r);
        String fromId = me != null ? str(me, "id") : r.q("from"), to = r.q("to");
        if (fromId == null || to == null) throw new HttpError(400, "from and to are required");
        if (r.body == null || !r.body.isJsonPrimitive()) throw new HttpError(400, "The body must be the message text");
        String type = r.q("messageType") == null ? "PRIVATE" : r.q("messageType");
        String toName = armies.containsKey(to) ? str(armies.get(to), "name") : clans.containsKey(to) ? str(clans.get(to), "name") : to;
        JsonObject m = json("fromId", fromId, "from", armies.containsKey(fromId) ? str(armies.get(fromId), "name") : fromId,
                "toId", to, "to", toName, "message", r.body.getAsString(), "messageType", type, "date", now());
        messages.add(m);
        if ("PRIVATE".equals(type)) note(to, "PRIVATE_MESSAGE", "New message", "Message from " + str(m, "from"));
        return m;
    }

    Object getGroupMessages(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) if (str(m, "toId").equals(r.q("id")) && !"PRIVATE".equals(str(m, "messageType"))) out.add(m);
        return last(out, 100);
    }

    Object getPrivateMessages(Req r) {
        String me = str(needCaller(r), "id");
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) {
            if ("PRIVATE".equals(str(m, "messageType")) && (me.equals(str(m, "fromId")) || me.equals(str(m, "toId")))) out.add(m);
        }
        return last(out, 100);
    }

    /** Private messages to the army and messages to its clan, newer than lastUpdate. */
    Object getNewMessagesCount(Req r) {
        String id = r.q("id");
        long until = r.ql("now", now()), since = r.ql("lastUpdate", 0), count = 0;
        for (JsonObject m : messages) {
            boolean mine = ("PRIVATE".equals(str(m, "messageType")) && str(m, "toId").equals(id)) || str(m, "toId").equals(r.q("clanId"));
            if (mine && num(m, "date") > since && num(m, "date") <= until && !str(m, "fromId").equals(id)) count++;
        }
        return json("count", count, "lastUpdate", until);
    }

    // ---------------------------------------------------------------- countries and wars

    Object getCountriesRanks(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : countries()) out.add(copy(c, "id", "countryCode", "name", "rank", "worth", "totalColonies"));
        return out;
    }

    Object getCountry(Req r) {
        for (JsonObject c : countries()) if (str(c, "countryCode").equals(r.p("countryCode"))) return c;
        throw new HttpError(404, "No colonies in " + r.p("countryCode"));
    }

    /** Countries aggregated from the stored armies and their wars, ranked by total worth. Each
     *  won war lowers both tax rates by 2 points from 10, each lost war raises them. */
    private List<JsonObject> countries() {
        Map<String, JsonObject> byCode = new LinkedHashMap<>();
        for (JsonObject a : ranked(null)) {
            String code = str(a, "countryCode");
            if (code == null) continue;
            JsonObject c = byCode.get(code);
            if (c == null) byCode.put(code, c = json("id", code, "countryCode", code, "name", code, "chiefCommanderId", str(a, "id")));
            add(c, "worth", num(a, "worth"));
            add(c, "totalColonies", 1);
            for (JsonElement e : arr(a, "productionUnits")) {
                JsonObject u = e.getAsJsonObject();
                String name = String.valueOf(str(u, "name")).toLowerCase();
                long amount = num(u, "amount");
                if (name.contains("mine") || name.contains("gold")) {
                    add(c, "totalGoldMines", amount);
                    add(c, "totalGoldMinesProduce", amount * num(u, "productionPower"));
                } else if (name.contains("power")) {
                    add(c, "totalPowerPlants", amount);
                    add(c, "totalPowerPlantsPower", amount * num(u, "power"));
                }
                add(c, "totalCivilianBuildings", amount);
                add(c, "totalCivilianBuildingsWorkers", amount * num(u, "workers"));
            }
            for (JsonElement e : arr(a, "attackUnits")) {
                add(c, "totalAttackBuildings", num(e.getAsJsonObject(), "amount"));
                add(c, "totalAttackBuildingsWorkers", num(e.getAsJsonObject(), "amount") * num(e.getAsJsonObject(), "workers"));
            }
        }
        List<JsonObject> l = new ArrayList<>(byCode.values());
        l.sort((x, y) -> Long.compare(num(y, "worth"), num(x, "worth")));
        for (int i = 0; i < l.size(); i++) {
            JsonObject c = l.get(i);
            JsonArray wars = new JsonArray();
            int balance = 0;
            boolean active = false;
            for (JsonObject e : events.values()) {
                if (!isWar(e) || !involves(e, str(c, "id"))) continue;
                JsonObject war = war(e, str(c, "id"));
                balance += "WON".equals(str(war, "result")) ? 1 : "LOST".equals(str(war, "result")) ? -1 : 0;
                active |= "ACTIVE".equals(str(war, "status"));
                wars.add(war);
            }
            int tax = Math.max(0, Math.min(30, 10 - 2 * balance));
            put(c, "rank", i + 1, "wars", wars, "workersTaxRate", tax, "soldiersTaxRate", tax,
                    "hasActiveWar", active);
        }
        return l;
    }

    /** A war as seen by one of its two countries: ACTIVE until the event ends, then its result. */
    private JsonObject war(JsonObject e, String code) {
        String att = prop(e, "attackerCountryCode"), enemy = code.equals(att) ? prop(e, "enemyCountryCode") : att;
        String status = status(e);
        JsonObject war = json("id", str(e, "id"), "enemyCountryCode", enemy, "status", "COMPLETED".equals(status) ? "FINISHED" : "ACTIVE");
        if ("COMPLETED".equals(status)) {
            long mine = score(e, code), theirs = score(e, enemy);
            put(war, "result", isPeace(e) || mine == theirs ? "TIE" : mine > theirs ? "WON" : "LOST");
        }
        return war;
    }

    /** Starts a day-long WAR event between two countries, unless one of them is at war. */
    Object createWar(Req r) {
        String att = r.q("attackerCountryCode"), enemy = r.q("enemyCountryCode");
        String error = atWar(att, enemy) ? "One of the countries is already at war"
                : att == null || enemy == null || att.equals(enemy) ? "Choose another country to fight" : null;
        if (error != null) return json("enemyCountryCode", enemy, "status", "FAILED", "error", error);
        JsonObject e = json("name", "WAR", "description", att + " against " + enemy, "eventType", "WAR", "duration", DAY,
                "properties", json("attackerCountryCode", att, "enemyCountryCode", enemy, "initiatorId", r.q("initiatorId")));
        storeEvent(e);
        news("WAR", att + " started a war with " + enemy, "War declared");
        return war(e, att);
    }

    /** Points for the donor's country in its running war. */
    Object donateToWar(Req r) {
        JsonObject a = caller(r) != null ? caller(r) : armies.get(r.auth());
        if (a == null) throw new HttpError(401, "Unknown army");
        for (JsonObject e : events.values()) {
            if (isWar(e) && "RUNNING".equals(status(e)) && involves(e, str(a, "countryCode"))) {
                addScore(e, a, (int) r.ql("points", 0));
                return war(e, str(a, "countryCode"));
            }
        }
        throw new HttpError(404, "Your country is not at war");
    }

    // ---------------------------------------------------------------- events

    /** The running event of the asked types, else the next scheduled one, else null; wars only of the caller's country. */
    Object getActiveEvent(Req r) {
        JsonObject best = null, me = caller(r);
        for (JsonObject e : events.values()) {
            if (!r.qs("eventTypesFilter").contains(str(e, "eventType"))) continue;
            if (isWar(e) && me != null && !involves(e, str(me, "countryCode"))) continue;
            if ("RUNNING".equals(status(e))) return renderEvent(e);
            if ("SCHEDULED".equals(status(e)) && (best == null || num(e, "startTime") < num(best, "startTime"))) best = e;
        }
        return best == null ? null : renderEvent(best);
    }

    Object getEvent(Req r) { return renderEvent(need(events, r.p("id"), "event")); }
    Object getEventLeaders(Req r) { return leaders(str(need(events, r.p("id"), "event"), "id")); }

    /** Events of the asked types; with a country code, wars not involving it are left out. */
    Object getEvents(Req r) {
        String code = r.q("countryCode");
        JsonArray out = new JsonArray();
        for (JsonObject e : events.values()) {
            boolean typeOk = r.qs("eventTypesFilter").isEmpty() || r.qs("eventTypesFilter").contains(str(e, "eventType"));
            if (typeOk && (code == null || prop(e, "attackerCountryCode") == null || involves(e, code))) out.add(renderEvent(e));
        }
        return out;
    }

    /** A WAR event of a country already at war comes back FAILED and is not stored. */
    Object addEvent(Req r) {
        JsonObject e = r.bodyObj();
        if (isWar(e)) {
            if (atWar(prop(e, "attackerCountryCode"), prop(e, "enemyCountryCode"))) return put(e, "eventStatus", "FAILED");
            news("WAR", prop(e, "attackerCountryCode") + " started a relationship with " + prop(e, "enemyCountryCode"), "Voting started");
        }
        e.remove("eventStatus");
        storeEvent(e);
        return renderEvent(e);
    }

    /** One YES or NO per army; voters are listed by access token, as the app looks them up. */
    Object voteForEvent(Req r) {
        JsonObject a = needCaller(r), e = need(events, r.p("id"), "event");
        String vote = r.q("vote");
        if (!"YES".equals(vote) && !"NO".equals(vote)) throw new HttpError(400, "vote must be YES or NO");
        JsonObject ev = obj(e, "eventVote");
        JsonArray voters = arrIn(ev, "voters");
        if (voters.contains(new JsonPrimitive(str(a, "accessToken")))) throw new HttpError(409, "Already voted");
        voters.add(str(a, "accessToken"));
        put(ev, "yesVotes", num(ev, "yesVotes") + ("YES".equals(vote) ? 1 : 0), "noVotes", num(ev, "noVotes") + ("NO".equals(vote) ? 1 : 0));
        e.add("eventVote", ev);
        return renderEvent(e);
    }

    Object addEventScore(Req r) {
        JsonObject a = needCaller(r), e = need(events, r.p("id"), "event");
        if (!"RUNNING".equals(status(e))) throw new HttpError(409, "The event is not running");
        addScore(e, a, (int) r.ql("points", 0));
        return leaders(str(e, "id"));
    }

    private void storeEvent(JsonObject e) {
        put(e, "id", newId("event"), "startTime", num(e, "startTime") > 0 ? num(e, "startTime") : now(),
                "duration", num(e, "duration") > 0 ? num(e, "duration") : DAY);
        events.put(str(e, "id"), e);
    }

    /** Whether either country is in a war that has not completed. */
    private boolean atWar(String att, String enemy) {
        for (JsonObject e : events.values()) if (isWar(e) && !"COMPLETED".equals(status(e)) && (involves(e, att) || involves(e, enemy))) return true;
        return false;
    }

    private String status(JsonObject e) {
        long t = now(), start = num(e, "startTime");
        return t < start ? "SCHEDULED" : t < start + num(e, "duration") ? "RUNNING" : "COMPLETED";
    }

    private JsonObject renderEvent(JsonObject e) {
        JsonArray leaders = leaders(str(e, "id"));
        JsonObject o = put(e.deepCopy(), "eventStatus", status(e), "serverTime", now(), "leader", leaders.size() > 0 ? leaders.get(0) : null);
        JsonObject previous = null;
        for (JsonObject p : events.values()) {
            if (p != e && "COMPLETED".equals(status(p)) && String.valueOf(str(p, "eventType")).equals(str(e, "eventType"))
                    && num(p, "startTime") <= num(e, "startTime") && (previous == null || num(p, "startTime") > num(previous, "startTime"))) previous = p;
        }
        return previous == null ? o : put(o, "previousEventId", str(previous, "id"), "previousAwardType", previous.get("awardType"));
    }

    /** Scores go to the army, its clan (EVENT_CLAN) or its country (EVENT_COUNTRY, WAR). */
    private void addScore(JsonObject e, JsonObject a, int points) {
        boolean byCountry = isWar(e) || "EVENT_COUNTRY".equals(str(e, "eventType")), byClan = "EVENT_CLAN".equals(str(e, "eventType"));
        String key = scoreKey(e, a);
        if (key == null) throw new HttpError(409, byCountry ? "The army has no country" : "The army has no clan");
        if (!scores.containsKey(str(e, "id"))) scores.put(str(e, "id"), new LinkedHashMap<String, JsonObject>());
        Map<String, JsonObject> board = scores.get(str(e, "id"));
        if (!board.containsKey(key)) {
            board.put(key, json("armyId", byCountry || byClan ? key : str(a, "id"), "countryCode", byCountry ? key : str(a, "countryCode"),
                    "armyName", byClan ? str(clans.get(key), "name") : byCountry ? key : str(a, "name"), "clanId", byClan ? key : null));
        }
        add(board.get(key), "score", points);
    }

    /** The key an army scores under: its country (EVENT_COUNTRY, WAR), its clan (EVENT_CLAN) or itself. */
    private static String scoreKey(JsonObject e, JsonObject a) {
        return isWar(e) || "EVENT_COUNTRY".equals(str(e, "eventType")) ? str(a, "countryCode")
                : "EVENT_CLAN".equals(str(e, "eventType")) ? str(a, "clanId") : str(a, "id");
    }

    private long score(JsonObject e, String key) {
        Map<String, JsonObject> board = scores.get(str(e, "id"));
        return board == null || !board.containsKey(key) ? 0 : num(board.get(key), "score");
    }

    private JsonArray leaders(String eventId) {
        List<JsonObject> l = new ArrayList<>();
        if (scores.containsKey(eventId)) l.addAll(scores.get(eventId).values());
        l.sort((x, y) -> Long.compare(num(y, "score"), num(x, "score")));
        JsonArray out = new JsonArray();
        for (JsonObject s : l) out.add(s.deepCopy());
        return out;
    }

    /**
     * Runs before every request. A finished war writes its gold result (+/- WAR_PRIZE, 0 for a
     * tie or peace) into the properties of every army of both countries under the event id, and
     * makes the news; a finished medal event gives its first 30 places awardType_1/_2/_3.
     */
    void settleEvents() {
        for (JsonObject e : events.values()) {
            String id = str(e, "id");
            if (!"COMPLETED".equals(status(e)) || !settled.add(id)) continue;
            JsonArray lead = leaders(id);
            if (isWar(e)) {
                String att = prop(e, "attackerCountryCode"), enemy = prop(e, "enemyCountryCode"), result = str(war(e, att), "result");
                news("WAR", isPeace(e) ? att + " and " + enemy + " signed a peace treaty" : "TIE".equals(result)
                        ? "The war between " + att + " and " + enemy + " ended with a tie" : ("WON".equals(result) ? att : enemy)
                        + " won the war with " + ("WON".equals(result) ? enemy : att), score(e, att) + " : " + score(e, enemy));
                for (JsonObject a : armies.values()) {
                    if (!involves(e, str(a, "countryCode"))) continue;
                    String mine = str(war(e, str(a, "countryCode")), "result");
                    a.add("properties", put(obj(a, "properties"), id, String.valueOf("WON".equals(mine) ? WAR_PRIZE : "LOST".equals(mine) ? -WAR_PRIZE : 0)));
                }
            } else if (str(e, "awardType") != null) {
                for (int i = 0; i < lead.size() && i < 30; i++) {
                    String key = str(e, "awardType") + "_" + (i / 10 + 1);
                    JsonObject s = lead.get(i).getAsJsonObject();
                    for (JsonObject a : armies.values()) {
                        boolean wins = str(s, "armyId").equals(scoreKey(e, a));
                        JsonObject props = obj(a, "properties");
                        if (wins) a.add("properties", put(props, key, String.valueOf(1 + (props.has(key) ? Long.parseLong(props.get(key).getAsString()) : 0))));
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- market, resources, news, notifications

    Object createMarketItem(Req r) {
        JsonObject item = put(r.bodyObj(), "id", newId("market"), "initiator", armyItem(needCaller(r)), "date", now(), "status", "OPEN");
        market.add(item);
        return item;
    }

    /** Open items of the last week, newest first. */
    Object getMarketItems(Req r) {
        long size = r.ql("page_size", 50);
        JsonArray out = new JsonArray();
        for (int i = market.size() - 1; i >= 0 && out.size() < size; i--) {
            JsonObject item = market.get(i);
            if ("OPEN".equals(str(item, "status")) && num(item, "date") + WEEK > now()) out.add(item);
        }
        return out;
    }

    /** Closes an open item: COMPLETED by another army (the trade), CANCELED by its initiator. */
    Object updateMarketItem(Req r) {
        JsonObject me = needCaller(r);
        String status = r.q("status");
        for (JsonObject item : market) {
            if (!String.valueOf(str(r.bodyObj(), "id")).equals(str(item, "id"))) continue;
            if (!"OPEN".equals(str(item, "status"))) throw new HttpError(409, "The item is already " + str(item, "status"));
            boolean own = str(me, "id").equals(str(obj(item, "initiator"), "id"));
            if (!("COMPLETED".equals(status) && !own) && !("CANCELED".equals(status) && own)) throw new HttpError(409, "Can't set " + status);
            put(item, "status", status, "acceptor", armyItem(me));
            return status;
        }
        throw new HttpError(404, "No market item " + str(r.bodyObj(), "id"));
    }

    /** A daily price per resource in [start, end]: a weekly wave around its base price, lowered
     *  by the amount of it the stored armies hold. */
    Object getTrends(Req r) {
        long end = r.ql("end", now()), start = Math.max(r.ql("start", end - WEEK), end - 366 * DAY);
        JsonArray out = new JsonArray();
        for (int i = 0; i < RESOURCES.length; i++) {
            double held = 0;
            for (JsonObject a : armies.values()) {
                for (JsonElement n : arr(a, "naturalResources")) {
                    if (RESOURCES[i].equals(str(n.getAsJsonObject(), "name"))) held += dbl(n.getAsJsonObject(), "amount");
                }
            }
            for (long day = start / DAY; day <= end / DAY; day++) {
                double value = RESOURCE_PRICE[i] * (1 + 0.2 * Math.sin(2 * Math.PI * (day + i) / 7.0)) / (1 + held / 10000.0);
                out.add(json("name", RESOURCES[i], "value", Math.max(1, Math.round(value)), "date", Math.max(start, day * DAY)));
            }
        }
        return out;
    }

    Object getNews(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject n : news) out.add(n);
        return out;
    }

    private void news(String type, String title, String subTitle) {
        news.add(json("type", type, "title", title, "subTitle", subTitle, "time", now()));
    }

    private void note(String armyId, String type, String title, String text) {
        notes.add(json("armyId", armyId, "type", type, "title", title, "text", text, "time", now()));
    }

    /** What happened to the caller since its last check (at first, the last day), latest per type. */
    Object getNotifications(Req r) {
        JsonObject a = needCaller(r);
        String id = str(a, "id");
        long until = Math.max(r.ql("clientTime", now()), now()), since = lastNotified.containsKey(id) ? lastNotified.get(id) : until - DAY;
        lastNotified.put(id, until);
        JsonObject map = new JsonObject();
        long shieldEnd = num(a, "shieldStartTime") + num(a, "shieldDuration");
        if (num(a, "shieldDuration") > 0 && shieldEnd > since && shieldEnd <= until) {
            map.add("SHIELD_RUN_OUT", json("title", "Shield is down", "text", "Your colony's shield ran out", "requestCode", 1000));
        }
        for (JsonObject n : notes) {
            if (id.equals(str(n, "armyId")) && num(n, "time") > since && num(n, "time") <= until) {
                map.add(str(n, "type"), put(copy(n, "title", "text"), "requestCode", 1000 + NOTIFICATION_TYPES.indexOf(str(n, "type"))));
            }
        }
        return json("notifications", map);
    }

    /** Live updates stored through GameServer.addLiveUpdate, of the asked author if any. */
    Object getLiveUpdates(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : liveUpdates) if (r.q("author") == null || str(u, "author") == null || r.q("author").equals(str(u, "author"))) out.add(u);
        return out;
    }

    void addLiveUpdate(JsonObject u) { liveUpdates.add(u.deepCopy()); }

    Object sendActionsLog(Req r) {
        JsonObject a = needCaller(r);
        if (r.body == null || !r.body.isJsonArray()) throw new HttpError(400, "A JSON array body is required");
        for (JsonElement e : r.body.getAsJsonArray()) actionLogs.add(put(e.getAsJsonObject().deepCopy(), "armyId", str(a, "id")));
        return String.valueOf(r.body.getAsJsonArray().size());
    }

    Object getServerTime(Req r) { return json("serverTime", now()); }

    // ---------------------------------------------------------------- outposts

    Object getOutpost(Req r) { return renderOutpost(outpost(r.p("id"))); }

    /** Members may change the outpost's units, research items and level. */
    Object updateOutpost(Req r) {
        JsonObject o = outpost(r.p("id")), body = r.bodyObj();
        if (!isIn(o, "_members", caller(r))) throw new HttpError(403, "Only members may update the outpost");
        return renderOutpost(merge(o, body, "armyUnits", "rndItems", "level"));
    }

    Object reinforceOutpost(Req r) {
        JsonObject o = outpost(r.p("id")), units = obj(o, "armyUnits");
        if (!isIn(o, "_members", caller(r))) throw new HttpError(403, "Only members may reinforce the outpost");
        for (Map.Entry<String, JsonElement> e : obj(r.bodyObj(), "units").entrySet()) {
            JsonObject u = obj(units, e.getKey());
            units.add(e.getKey(), put(u, "amount", num(u, "amount") + e.getValue().getAsLong(), "inActivity", num(u, "inActivity")));
        }
        o.add("armyUnits", units);
        return renderOutpost(o);
    }

    /** An outpost nobody holds goes to the caller's clan, the caller managing it. */
    Object takeoverOutpost(Req r) {
        JsonObject a = needCaller(r), o = outpost(r.p("id")), c = clans.get(str(a, "clanId"));
        if (c == null) throw new HttpError(409, "Join a clan first");
        if (o.has("clanId")) throw new HttpError(409, "The outpost is held by a clan; attack it");
        giveOutpost(o, c, a, new JsonArray(), now());
        return renderOutpost(o);
    }

    Object scanOutpost(Req r) {
        JsonObject o = outpost(r.p("id")), units = new JsonObject();
        for (Map.Entry<String, JsonElement> e : obj(o, "armyUnits").entrySet()) {
            units.addProperty(e.getKey(), blur(num(e.getValue().getAsJsonObject(), "amount"), r.ql("accuracy", 100), str(o, "id") + e.getKey()));
        }
        JsonObject clan = clans.get(str(o, "clanId"));
        return put(copy(renderOutpost(o), "name", "lastTakeOverDate", "members", "managers"), "units", units,
                "clanItem", clan == null ? null : copy(renderClan(clan), "id", "name", "rank", "worth", "membersCount", "symbolCode"));
    }

    Object getActiveAttack(Req r) {
        JsonObject o = outpost(r.p("id"));
        resolveOutpostAttacks(o);
        for (JsonElement e : arr(o, "attacks")) if (!e.getAsJsonObject().has("attackResult")) return strip(e.getAsJsonObject());
        return null;
    }

    /** A clan attacks an outpost held by another clan; it is fought out OUTPOST_ATTACK_TIME later. */
    Object initiateAttack(Req r) {
        JsonObject a = needCaller(r), o = outpost(r.p("id")), c = clans.get(str(a, "clanId"));
        resolveOutpostAttacks(o);
        if (c == null) throw new HttpError(409, "Join a clan first");
        if (!o.has("clanId")) throw new HttpError(409, "Nobody holds the outpost; take it over");
        if (str(c, "id").equals(str(o, "clanId"))) throw new HttpError(409, "Your clan holds this outpost");
        if ("IN_PROGRESS".equals(attackStatus(o))) throw new HttpError(409, "The outpost is already under attack");
        JsonArray participants = new JsonArray();
        participants.add(str(a, "id"));
        arrIn(o, "attacks").add(json("id", newId("attack"), "type", "Outpost", "level", num(o, "level"), "time", now(),
                "units", new JsonObject(), "updated", false, "attackerId", str(a, "id"), "attackerName", str(c, "name"),
                "enemyId", str(o, "id"), "enemyName", str(clans.get(str(o, "clanId")), "name"), "_clanId", str(c, "id"), "_participants", participants,
                "activityItems", activityItems(activityItem(str(c, "name") + " attacks " + str(o, "name"), str(a, "name") + " started the attack"))));
        for (JsonElement m : arr(o, "_members")) {
            note(m.getAsString(), "OUTPOST_ATTACK_INITIATED", "Outpost under attack", str(c, "name") + " attacks " + str(o, "name"));
        }
        return renderOutpost(o);
    }

    Object reinforceAttack(Req r) {
        JsonObject a = needCaller(r), o = outpost(r.p("id"));
        resolveOutpostAttacks(o);
        for (JsonElement e : arr(o, "attacks")) {
            JsonObject attack = e.getAsJsonObject(), units = obj(attack, "units");
            if (!str(attack, "id").equals(r.p("attackId"))) continue;
            if (attack.has("attackResult")) throw new HttpError(409, "The attack is over");
            if (!str(attack, "_clanId").equals(str(a, "clanId"))) throw new HttpError(403, "Only the attacking clan may reinforce");
            for (Map.Entry<String, JsonElement> u : obj(r.bodyObj(), "units").entrySet()) add(units, u.getKey(), u.getValue().getAsLong());
            attack.add("units", units);
            JsonPrimitive me = new JsonPrimitive(str(a, "id"));
            if (!attack.getAsJsonArray("_participants").contains(me)) attack.getAsJsonArray("_participants").add(me);
            arrIn(attack, "activityItems").add(activityItem(str(a, "name") + " reinforced the attack", sum(obj(r.bodyObj(), "units")) + " units joined"));
            return renderOutpost(o);
        }
        throw new HttpError(404, "No attack " + r.p("attackId"));
    }

    /** Takes the claimed resources and trophies off the caller's yield. */
    Object claimResources(Req r) {
        JsonObject a = needCaller(r), o = outpost(r.p("id")), claim = r.bodyObj();
        if (!isIn(o, "_members", a)) throw new HttpError(403, "Only members have a yield here");
        accrueYields(o);
        JsonObject y = obj(o, "membersResources").getAsJsonObject(str(a, "id"));
        put(y, "resources", num(y, "resources") - Math.min(num(y, "resources"), Math.max(0, num(claim, "resources"))),
                "trophies", num(y, "trophies") - Math.min(num(y, "trophies"), Math.max(0, num(claim, "trophies"))));
        return renderOutpost(o);
    }

    Object joinRequest(Req r) {
        JsonObject a = needCaller(r), o = outpost(r.p("id"));
        if (!o.has("clanId")) throw new HttpError(409, "Nobody holds the outpost");
        if (isIn(o, "_members", a) || isIn(o, "_pending", a)) throw new HttpError(409, "Already a member or pending");
        o.getAsJsonArray("_pending").add(str(a, "id"));
        for (JsonElement m : arr(o, "_managers")) {
            note(m.getAsString(), "OUTPOST_MEMBER_REQUEST", "Join request", str(a, "name") + " asks to join " + str(o, "name"));
        }
        return renderOutpost(o);
    }

    Object joinApproval(Req r) {
        JsonObject o = outpost(r.p("id"));
        if (!isIn(o, "_managers", caller(r))) throw new HttpError(403, "Only managers may approve members");
        JsonPrimitive id = new JsonPrimitive(String.valueOf(r.q("armyId")));
        if (!o.getAsJsonArray("_pending").remove(id)) throw new HttpError(404, "No pending request from " + id.getAsString());
        boolean approved = "true".equals(r.q("approved"));
        if (approved) {
            accrueYields(o);
            o.getAsJsonArray("_members").add(id);
        }
        note(id.getAsString(), approved ? "OUTPOST_MEMBER_ACCEPTED" : "OUTPOST_MEMBER_DECLINED", "Outpost " + str(o, "name"),
                approved ? "You joined the outpost" : "Your request was declined");
        return renderOutpost(o);
    }

    /** The app lists managers apart from members, so the members list leaves the managers out. */
    private static JsonArray without(JsonArray ids, JsonArray left) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) if (!left.contains(id)) out.add(id);
        return out;
    }

    /** One line of an outpost attack's activity, as the attack's dialog lists them. */
    private JsonObject activityItem(String message, String subMessage) {
        return json("id", newId("activity"), "date", now(), "message", message, "subMessage", subMessage);
    }

    private static JsonArray activityItems(JsonObject first) {
        JsonArray items = new JsonArray();
        items.add(first);
        return items;
    }

    private void giveOutpost(JsonObject o, JsonObject c, JsonObject manager, JsonArray members, long when) {
        JsonArray managers = new JsonArray();
        managers.add(str(manager, "id"));
        if (!members.contains(managers.get(0))) members.add(str(manager, "id"));
        put(o, "clanId", str(c, "id"), "lastTakeOverDate", when, "countryCode", str(manager, "countryCode"), "_members", members,
                "_managers", managers, "_pending", new JsonArray(), "membersResources", new JsonObject(), "_yieldClock", now());
        news("OUTPOST", str(c, "name") + " took over " + str(o, "name"), "Outpost taken over");
    }

    /** Ended attacks are fought out, the attack's units against the outpost's: the survivors of
     *  the winner garrison the outpost, and a winning clan takes it over. */
    private void resolveOutpostAttacks(JsonObject o) {
        for (JsonElement e : arr(o, "attacks")) {
            JsonObject attack = e.getAsJsonObject(), defenders = new JsonObject(), left = new JsonObject();
            if (attack.has("attackResult") || num(attack, "time") + OUTPOST_ATTACK_TIME > now()) continue;
            for (Map.Entry<String, JsonElement> u : obj(o, "armyUnits").entrySet()) defenders.addProperty(u.getKey(), num(u.getValue().getAsJsonObject(), "amount"));
            long power = sum(obj(attack, "units")), defence = sum(defenders);
            double total = Math.max(1, power + defence);
            boolean won = power > defence;
            JsonObject attackerLost = shareOf(obj(attack, "units"), defence / total), enemyLost = shareOf(defenders, power / total), lost = won ? attackerLost : enemyLost;
            attack.add("attackResult", json("result", won ? "WON" : "LOST", "attackerUnitsLost", attackerLost, "enemyUnits", defenders, "enemyUnitsLost", enemyLost));
            for (Map.Entry<String, JsonElement> u : (won ? obj(attack, "units") : defenders).entrySet()) {
                left.add(u.getKey(), json("amount", u.getValue().getAsLong() - num(lost, u.getKey()), "inActivity", 0));
            }
            o.add("armyUnits", withCargo(left, str(o, "outpostType")));
            JsonObject c = clans.get(str(attack, "_clanId"));
            if (won && c != null && armies.containsKey(str(attack, "attackerId"))) {
                giveOutpost(o, c, armies.get(str(attack, "attackerId")), attack.getAsJsonArray("_participants").deepCopy(),
                        num(attack, "time") + OUTPOST_ATTACK_TIME);
                for (JsonElement m : arr(o, "_members")) note(m.getAsString(), "OUTPOST_ATTACK_WON", "Outpost won", "Your clan took " + str(o, "name"));
            }
        }
    }

    /** Each member earns 100 resources and a trophy per outpost level and full hour of membership. */
    private void accrueYields(JsonObject o) {
        long hours = (now() - num(o, "_yieldClock")) / HOUR, level = Math.max(1, num(o, "level"));
        JsonObject yields = obj(o, "membersResources");
        for (JsonElement m : arr(o, "_members")) {
            JsonObject y = obj(yields, m.getAsString());
            yields.add(m.getAsString(), put(y, "resources", num(y, "resources") + hours * 100 * level, "trophies", num(y, "trophies") + hours * level));
        }
        put(o, "membersResources", yields, "_yieldClock", num(o, "_yieldClock") + hours * HOUR);
    }

    private String attackStatus(JsonObject o) {
        for (JsonElement e : arr(o, "attacks")) if (!e.getAsJsonObject().has("attackResult")) return "IN_PROGRESS";
        return "IDLE";
    }

    private JsonObject renderOutpost(JsonObject o) {
        resolveOutpostAttacks(o);
        if (o.has("clanId")) accrueYields(o);
        // An outpost nobody holds has no member lists at all: that is how the app tells it is free.
        // The managers, members to the server, are listed only as managers.
        boolean held = o.has("clanId");
        return put(strip(o), "members", held ? armyItems(without(arr(o, "_members"), arr(o, "_managers"))) : null, "pendingMembers", held ? armyItems(arr(o, "_pending")) : null,
                "managers", held ? armyItems(arr(o, "_managers")) : null, "clanName", str(clans.get(str(o, "clanId")), "name"), "attackStatus", attackStatus(o));
    }

    /** An outpost lists its type's cargo unit, at 0 until units are sent to it. */
    private static JsonObject withCargo(JsonObject units, String type) {
        String cargo = type.equals("GROUND") ? "Rhyno" : type.equals("AIR") ? "Air Carrier" : "Dorado";
        if (!units.has(cargo)) units.add(cargo, json("amount", 0, "inActivity", 0));
        return units;
    }

    /** Outposts sit one per OUTPOST_CELL-degree cell, placed, typed and levelled by the cell's hash. */
    private JsonObject outpostAt(int cx, int cy) {
        String id = "op_" + cx + "_" + cy;
        if (outposts.containsKey(id)) return outposts.get(id);
        long h = hash(id);
        String type = OUTPOST_TYPES[(int) Math.floorMod(h, 3L)];
        JsonObject o = json("id", id, "name", type.charAt(0) + type.substring(1).toLowerCase() + " Outpost " + cx + "/" + cy,
                "lastTakeOverDate", 0, "outpostType", type, "level", 1 + Math.floorMod(h >> 8, 5L),
                "_lat", Math.max(-80, Math.min(80, (cy + 0.25 + 0.5 * ((h >> 16) & 0xff) / 255.0) * OUTPOST_CELL)),
                "_lng", (cx + 0.25 + 0.5 * ((h >> 24) & 0xff) / 255.0) * OUTPOST_CELL, "armyUnits", withCargo(new JsonObject(), type),
                "rndItems", outpostResearch(), "attacks", new JsonArray(), "_members", new JsonArray(), "_pending", new JsonArray(), "_managers", new JsonArray());
        outposts.put(id, o);
        return o;
    }

    /** A new outpost has every outpost research the app offers, at level 0. */
    private static JsonObject outpostResearch() {
        JsonObject items = new JsonObject();
        for (String name : OUTPOST_RESEARCH) items.add(name, json("name", name, "level", 0));
        return items;
    }

    private JsonObject outpost(String id) {
        Matcher m = OUTPOST_ID.matcher(String.valueOf(id));
        if (!m.matches()) throw new HttpError(404, "No outpost " + id);
        return outpostAt(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
    }

    private JsonObject outpostLocation(JsonObject o) {
        return json("lngLat", lngLat(dbl(o, "_lat"), dbl(o, "_lng")), "type", "Outpost", "level", num(o, "level"), "id", str(o, "id"),
                "outpostId", str(o, "id"), "outpostName", str(o, "name"), "outpostType", str(o, "outpostType"), "attackStatus", attackStatus(o),
                "countryCode", str(o, "countryCode"), "armyName", str(clans.get(str(o, "clanId")), "name"));
    }

    // ---------------------------------------------------------------- world map

    /** Every stored outpost with its two nearest stored outposts as neighbours. */
    Object getOutpostsVisibleForMe(Req r) {
        JsonArray out = new JsonArray();
        for (final JsonObject o : outposts.values()) {
            List<JsonObject> others = new ArrayList<>(outposts.values());
            others.remove(o);
            others.sort((x, y) -> Double.compare(distance(o, x), distance(o, y)));
            JsonArray neighbours = new JsonArray();
            for (int i = 0; i < others.size() && i < 2; i++) neighbours.add(outpostLocation(others.get(i)));
            out.add(json("mapLocation", outpostLocation(o), "neighbours", neighbours));
        }
        return out;
    }

    /**
     * Two pirates (countries IL, US, ... in turn), two nomads, a trader and three resource sites
     * placed inside the circle by a generator seeded from the point and radius, plus the stored
     * colonies and the outposts (stored on first sight) whose place lies inside it.
     */
    Object scanArea(Req r) {
        double lat = r.qd("lat"), lng = r.qd("lng"), cos = Math.max(0.01, Math.cos(Math.toRadians(lat)));
        long radius = Math.max(1, Math.min(r.ql("radiusInMeters", 1000), 2000000));
        long seed = hash(String.format("%.4f:%.4f:%d", lat, lng, radius));
        Random rnd = new Random(seed);
        JsonArray out = new JsonArray();
        String[] kinds = {"Pirates", "Pirates", "Nomads", "Nomads", "Traders", "Site", "Site", "Site"};
        for (int i = 0; i < kinds.length; i++) {
            double dist = radius * Math.sqrt(rnd.nextDouble()), bearing = 2 * Math.PI * rnd.nextDouble();
            int level = 1 + rnd.nextInt(10);
            String type = kinds[i].equals("Site") ? SITES[rnd.nextInt(SITES.length)] : kinds[i];
            boolean npc = type.equals("Pirates") || type.equals("Nomads");
            out.add(json("lngLat", lngLat(lat + dist * Math.cos(bearing) / METERS_PER_DEGREE, lng + dist * Math.sin(bearing) / (METERS_PER_DEGREE * cos)),
                    "type", type, "level", level, "id", "loc:" + Long.toHexString(seed) + ":" + i,
                    "armyId", npc ? "npc:" + type + ":" + level + ":" + Long.toHexString(seed) + i : null, "armyName", npc ? type : null,
                    "countryCode", type.equals("Pirates") ? PIRATE_COUNTRIES[i % PIRATE_COUNTRIES.length] : null));
        }
        for (JsonObject a : armies.values()) {
            JsonObject p = obj(a, "lngLat");
            if (!p.has("latitude") || distance(lat, lng, dbl(p, "latitude"), dbl(p, "longitude")) > radius) continue;
            out.add(put(copy(a, "lngLat", "countryCode"), "type", "Colony", "level", num(a, "level"), "id", str(a, "id"),
                    "armyId", str(a, "id"), "armyName", str(a, "name")));
        }
        double dLat = radius / METERS_PER_DEGREE, dLng = dLat / cos;
        int y0 = (int) Math.floor((lat - dLat) / OUTPOST_CELL), x0 = (int) Math.floor((lng - dLng) / OUTPOST_CELL);
        for (int y = y0; y <= Math.min(y0 + 7, Math.floor((lat + dLat) / OUTPOST_CELL)); y++) {
            for (int x = x0; x <= Math.min(x0 + 7, Math.floor((lng + dLng) / OUTPOST_CELL)); x++) {
                boolean known = outposts.containsKey("op_" + x + "_" + y);
                JsonObject o = outpostAt(x, y);
                if (distance(lat, lng, dbl(o, "_lat"), dbl(o, "_lng")) <= radius) out.add(outpostLocation(o));
                else if (!known) outposts.remove(str(o, "id"));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- shared helpers

    private JsonObject caller(Req r) {
        for (JsonObject a : armies.values()) if (r.auth() != null && r.auth().equals(str(a, "accessToken"))) return a;
        return null;
    }

    private JsonObject needCaller(Req r) {
        JsonObject a = caller(r);
        if (a == null) throw new HttpError(401, "Unknown access token");
        return a;
    }

    private static JsonObject need(Map<String, JsonObject> map, String id, String what) {
        JsonObject o = id == null ? null : map.get(id);
        if (o == null) throw new HttpError(404, "No " + what + " " + id);
        return o;
    }

    /** Armies of a country (all when null), highest worth first, older first on a tie. */
    private List<JsonObject> ranked(String countryCode) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : armies.values()) if (countryCode == null || countryCode.equals(str(a, "countryCode"))) l.add(a);
        l.sort((x, y) -> Long.compare(num(y, "worth"), num(x, "worth")));
        return l;
    }

    private long rankOf(JsonObject a) { return ranked(null).indexOf(a) + 1; }

    private JsonObject renderArmy(JsonObject a, boolean owner) {
        return put(a.deepCopy(), "rank", rankOf(a), "accessToken", owner ? a.get("accessToken") : null);
    }

    private JsonObject armyItem(JsonObject a) {
        return put(copy(a, "id", "name", "worth", "level", "aggressiveRank", "lngLat", "countryCode", "totalSuccessfullAttacks"),
                "rank", rankOf(a), "mapType", 0);
    }

    private JsonArray armyItems(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) if (armies.containsKey(id.getAsString())) out.add(armyItem(armies.get(id.getAsString())));
        return out;
    }

    /** Units at home (amount less those out on activity) and defence units, by name. */
    private static Map<String, Long> homeUnits(JsonObject a) {
        Map<String, Long> units = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj(a, "armyUnits").entrySet()) {
            long home = num(e.getValue().getAsJsonObject(), "amount") - num(e.getValue().getAsJsonObject(), "inActivity");
            if (home > 0) units.put(e.getKey(), home);
        }
        for (JsonElement e : arr(a, "defenceUnits")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "name") != null && num(u, "amount") > 0) units.put(str(u, "name"), num(u, "amount"));
        }
        return units;
    }

    private static JsonObject shareOf(JsonObject units, double share) {
        JsonObject lost = new JsonObject();
        for (Map.Entry<String, JsonElement> e : units.entrySet()) lost.addProperty(e.getKey(), (long) Math.floor(e.getValue().getAsLong() * share));
        return lost;
    }

    private static long sum(JsonObject counts) {
        long total = 0;
        for (Map.Entry<String, JsonElement> e : counts.entrySet()) total += e.getValue().getAsLong();
        return total;
    }

    private static long blur(long count, long accuracy, String seed) {
        double error = (100 - Math.max(0, Math.min(100, accuracy))) / 100.0, sign = Math.floorMod(hash(seed), 2001L) / 1000.0 - 1;
        return Math.max(0, Math.round(count * (1 + error * sign)));
    }

    private boolean isIn(JsonObject group, String list, JsonObject a) {
        return a != null && arr(group, list).contains(new JsonPrimitive(str(a, "id")));
    }

    private boolean isManager(JsonObject clan, JsonObject a) {
        return isIn(clan, "_managers", a) || a != null && str(a, "id").equals(str(clan, "founderId"));
    }

    private static boolean isWar(JsonObject e) { return "WAR".equals(str(e, "eventType")); }
    private static boolean isPeace(JsonObject e) { return num(obj(e, "eventVote"), "noVotes") > num(obj(e, "eventVote"), "yesVotes"); }

    private static boolean involves(JsonObject e, String code) {
        return code != null && (code.equals(prop(e, "attackerCountryCode")) || code.equals(prop(e, "enemyCountryCode")));
    }

    private static String prop(JsonObject e, String key) { return str(obj(e, "properties"), key); }

    private static JsonArray last(JsonArray all, int n) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, all.size() - n); i < all.size(); i++) out.add(all.get(i));
        return out;
    }

    /** The app's LngLat. */
    static JsonObject lngLat(double lat, double lng) { return json("type", "Point", "latitude", lat, "longitude", lng); }

    private static double distance(JsonObject o1, JsonObject o2) {
        return distance(dbl(o1, "_lat"), dbl(o1, "_lng"), dbl(o2, "_lat"), dbl(o2, "_lng"));
    }

    /** Great-circle distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static long hash(String s) {
        long h = 1125899906842597L;
        for (int i = 0; i < s.length(); i++) h = 31 * h + s.charAt(i);
        return h ^ (h >>> 29);
    }

    /** A new object from key/value pairs (values: JsonElement, Number, Boolean or text; null ones left out). */
    static JsonObject json(Object... kv) { return put(new JsonObject(), kv); }

    /** Sets the key/value pairs on o (a null value removes the key); answers o. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null || v instanceof JsonElement && ((JsonElement) v).isJsonNull()) o.remove(k);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    /** A new object with copies of the listed members present in from. */
    static JsonObject copy(JsonObject from, String... keys) { return merge(new JsonObject(), from, keys); }

    /** Copies the listed members present in from into to; answers to. */
    static JsonObject merge(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) if (from != null && from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k).deepCopy());
        return to;
    }

    /** A copy without the server's own "_" members, also inside nested objects and attacks. */
    static JsonObject strip(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            JsonElement v = e.getValue();
            if (v.isJsonObject()) v = strip(v.getAsJsonObject());
            else if (e.getKey().equals("attacks") && v.isJsonArray()) {
                JsonArray attacks = new JsonArray();
                for (JsonElement a : v.getAsJsonArray()) attacks.add(strip(a.getAsJsonObject()));
                v = attacks;
            }
            out.add(e.getKey(), v.deepCopy());
        }
        return out;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try {
            return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static long num(JsonObject o, String k) { return (long) dbl(o, k); }
    private static void add(JsonObject o, String k, long delta) { o.addProperty(k, num(o, k) + delta); }

    /** The member object, or a new detached one when absent. */
    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The member array, or a new detached one when absent. */
    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The member array, created in place when absent. */
    static JsonArray arrIn(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }
}
