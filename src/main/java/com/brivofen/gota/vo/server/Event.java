package com.brivofen.gota.vo.server;

import com.brivofen.gota.storage.EventsManager;

import java.util.List;
import java.util.Map;

/**
 * A game event held by the server: a colony, clan or country competition, or a war between two
 * countries. Times are ms since the epoch; the event ends at startTime + duration, and serverTime
 * is the server clock when the event was read, so the time left does not depend on the device
 * clock. A war keeps its countries in properties ("attackerCountryCode", "enemyCountryCode",
 * "initiatorId"), its vote on whether to go to war in eventVote, and the leading side in leader.
 */
public class Event {

    private String id;
    private String name;
    private String description;
    private EventsManager.EventStatus eventStatus;
    private EventsManager.EventType eventType;
    private EventsManager.AwardType awardType;
    private long startTime;
    private long duration;
    private long serverTime;
    private Map<String, Object> properties;
    private EventVote eventVote;
    private EventScore leader;
    /**
     * The event of the same kind before this one, whose winners are shown while this one has not
     * started; null when there was none.
     */
    private String previousEventId;
    private EventsManager.AwardType previousAwardType;

    public Event() {
    }

    /**
     * For a new event sent to the server. Times, properties and votes stay unset.
     */
    public Event(String id, EventsManager.EventStatus eventStatus, EventsManager.EventType eventType, String name,
                 String description, EventsManager.AwardType awardType) {
        this.id = id;
        this.eventStatus = eventStatus;
        this.eventType = eventType;
        this.name = name;
        this.description = description;
        this.awardType = awardType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public EventsManager.EventStatus getEventStatus() {
        return eventStatus;
    }

    public EventsManager.EventType getEventType() {
        return eventType;
    }

    public EventsManager.AwardType getAwardType() {
        return awardType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getServerTime() {
        return serverTime;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public EventVote getEventVote() {
        return eventVote;
    }

    public EventScore getLeader() {
        return leader;
    }

    public String getPreviousEventId() {
        return previousEventId;
    }

    public EventsManager.AwardType getPreviousAwardType() {
        return previousAwardType;
    }

    /**
     * The vote on a war: how many voted for war (yes) and for peace (no), and the access tokens of
     * the armies that voted, so each votes once.
     */
    public static class EventVote {

        private int yesVotes;
        private int noVotes;
        private List<String> voters;

        public EventVote() {
        }

        public int getYesVotes() {
            return yesVotes;
        }

        public int getNoVotes() {
            return noVotes;
        }

        public List<String> getVoters() {
            return voters;
        }
    }
}
