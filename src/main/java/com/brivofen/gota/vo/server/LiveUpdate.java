package com.brivofen.gota.vo.server;

/**
 * A notice the server pushes to players: a message, a promotion of an in-app purchase (with its
 * id, image address and an optional link) or a request to update to a newer version.
 */
public class LiveUpdate {

    private Type type;
    private String title;
    private String description;
    /**
     * For UPDATE_VERSION: the newest version code. Boxed, so it is null for the other types.
     */
    private Integer currentVersionNumber;
    private String redirectLink;
    private String inAppPurchaseId;
    private String inAppPurchaseImageUrl;

    public LiveUpdate() {
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getCurrentVersionNumber() {
        return currentVersionNumber;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public String getInAppPurchaseId() {
        return inAppPurchaseId;
    }

    public String getInAppPurchaseImageUrl() {
        return inAppPurchaseImageUrl;
    }

    public enum Type {
        MESSAGE,
        PROMOTION,
        UPDATE_VERSION
    }
}
