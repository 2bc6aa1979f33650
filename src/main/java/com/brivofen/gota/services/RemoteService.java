/*
 * Hands out one shared set of Retrofit clients, one per server API interface, all aimed at the
 * same base URL. Callers get the singleton through getInstance and then ask it for the API they
 * need. Each getter builds its proxy with a new RestAdapter on its first call and returns that
 * cached proxy afterwards. SERVER_ADDRESS is read at that first call, so it must hold its final
 * value before any getter runs.
 */
package com.brivofen.gota.services;

import retrofit.RestAdapter;

public class RemoteService {

    /**
     * Only read while building the default for SERVER_ADDRESS, once when the class loads, so
     * assigning it later leaves SERVER_ADDRESS unchanged. It must stay declared above
     * SERVER_ADDRESS because static fields initialize in textual order.
     */
    public static String SERVER_HOST = "203.0.113.10";

    // The system property gota.server ("http://host:port") points the game at another server.
    public static String SERVER_ADDRESS = System.getProperty("gota.server", "http://" + SERVER_HOST + ":8080");

    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static RemoteService remoteService;

    /**
     * Each API field below starts null, is filled by its getter on first use, and then keeps the
     * same proxy for the life of the singleton.
     */
    private ArmyServiceApi armyServiceApi;
    private RanksServiceApi ranksServiceApi;
    private AttackServiceApi attackServiceApi;
    private BonusServiceApi bonusServiceApi;
    private ClansServiceApi clansServiceApi;
    private MessagesServiceApi messagesServiceApi;
    private LiveUpdateServiceApi liveUpdateServiceApi;
    private ActionLogServiceApi actionLogServiceApi;
    private CountryServiceApi countryServiceApi;
    private WarServiceApi warServiceApi;
    private NaturalResourcesServiceApi naturalResourcesServiceApi;
    private MarketServiceApi marketServiceApi;
    private WorldMapServiceApi worldMapServiceApi;
    private NewsServiceApi newsServiceApi;
    private EventsServiceApi eventsServiceApi;
    private GeneralServiceApi generalServiceApi;
    private OutpostServiceApi outpostServiceApi;
    private NotificationsServiceApi notificationsServiceApi;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RemoteService() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RemoteService getInstance() {
        if (remoteService == null) {
            remoteService = new RemoteService();
        }
        return remoteService;
    }

    /**
     * Builds a RestAdapter for SERVER_ADDRESS and has it generate a proxy that turns each
     * annotated ArmyServiceApi method into an HTTP call. The endpoint is fixed when the proxy is
     * built, so a later change to SERVER_ADDRESS never reaches a proxy that already exists.
     */
    public ArmyServiceApi getArmyServiceApi() {
        if (armyServiceApi == null) {
            armyServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(ArmyServiceApi.class);
        }
        return armyServiceApi;
    }

    /**
     * Follows the same lazy pattern as getArmyServiceApi. Each interface gets its own RestAdapter
     * rather than sharing one.
     */
    public RanksServiceApi getRanksServiceApi() {
        if (ranksServiceApi == null) {
            ranksServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(RanksServiceApi.class);
        }
        return ranksServiceApi;
    }

    /**
     * Lazily builds the AttackServiceApi proxy on first use and reuses it afterwards.
     */
    public AttackServiceApi getAttackServiceApi() {
        if (attackServiceApi == null) {
            attackServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(AttackServiceApi.class);
        }
        return attackServiceApi;
    }

    /**
     * Lazily builds the BonusServiceApi proxy on first use and reuses it afterwards.
     */
    public BonusServiceApi getBonusServiceApi() {
        if (bonusServiceApi == null) {
            bonusServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(BonusServiceApi.class);
        }
        return bonusServiceApi;
    }

    /**
     * Lazily builds the ClansServiceApi proxy on first use and reuses it afterwards.
     */
    public ClansServiceApi getClansServiceApi() {
        if (clansServiceApi == null) {
            clansServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(ClansServiceApi.class);
        }
        return clansServiceApi;
    }

    /**
     * Lazily builds the MessagesServiceApi proxy on first use and reuses it afterwards.
     */
    public MessagesServiceApi getMessagesServiceApi() {
        if (messagesServiceApi == null) {
            messagesServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(MessagesServiceApi.class);
        }
        return messagesServiceApi;
    }

    /**
     * Lazily builds the LiveUpdateServiceApi proxy on first use and reuses it afterwards.
     */
    public LiveUpdateServiceApi getLiveUpdateServiceApi() {
        if (liveUpdateServiceApi == null) {
            liveUpdateServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(LiveUpdateServiceApi.class);
        }
        return liveUpdateServiceApi;
    }

    /**
     * Lazily builds the ActionLogServiceApi proxy on first use and reuses it afterwards.
     */
    public ActionLogServiceApi getActionLogServiceApi() {
        if (actionLogServiceApi == null) {
            actionLogServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(ActionLogServiceApi.class);
        }
        return actionLogServiceApi;
    }

    /**
     * Lazily builds the CountryServiceApi proxy on first use and reuses it afterwards.
     */
    public CountryServiceApi getCountryServiceApi() {
        if (countryServiceApi == null) {
            countryServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(CountryServiceApi.class);
        }
        return countryServiceApi;
    }

    /**
     * The returned proxy sends the POST requests declared in WarServiceApi to SERVER_ADDRESS. Each
     * result is handed to the Callback passed with the call instead of being returned.
     */
    public WarServiceApi getWarServiceApi() {
        if (warServiceApi == null) {
            warServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(WarServiceApi.class);
        }
        return warServiceApi;
    }

    /**
     * Lazily builds the NaturalResourcesServiceApi proxy on first use and reuses it afterwards.
     */
    public NaturalResourcesServiceApi getNaturalResourcesServiceApi() {
        if (naturalResourcesServiceApi == null) {
            naturalResourcesServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(NaturalResourcesServiceApi.class);
        }
        return naturalResourcesServiceApi;
    }

    /**
     * Lazily builds the MarketServiceApi proxy on first use and reuses it afterwards.
     */
    public MarketServiceApi getMarketServiceApi() {
        if (marketServiceApi == null) {
            marketServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(MarketServiceApi.class);
        }
        return marketServiceApi;
    }

    /**
     * The returned proxy sends the map GET requests declared in WorldMapServiceApi. Their lists
     * arrive through the supplied callbacks.
     */
    public WorldMapServiceApi getWorldMapServiceApi() {
        if (worldMapServiceApi == null) {
            worldMapServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(WorldMapServiceApi.class);
        }
        return worldMapServiceApi;
    }

    /**
     * Lazily builds the NewsServiceApi proxy on first use and reuses it afterwards.
     */
    public NewsServiceApi getNewsServiceApi() {
        if (newsServiceApi == null) {
            newsServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(NewsServiceApi.class);
        }
        return newsServiceApi;
    }

    /**
     * Lazily builds the EventsServiceApi proxy on first use and reuses it afterwards.
     */
    public EventsServiceApi getEventsServiceApi() {
        if (eventsServiceApi == null) {
            eventsServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(EventsServiceApi.class);
        }
        return eventsServiceApi;
    }

    /**
     * Lazily builds the GeneralServiceApi proxy on first use and reuses it afterwards.
     */
    public GeneralServiceApi getGeneralServiceApi() {
        if (generalServiceApi == null) {
            generalServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(GeneralServiceApi.class);
        }
        return generalServiceApi;
    }

    /**
     * Lazily builds the OutpostServiceApi proxy on first use and reuses it afterwards.
     */
    public OutpostServiceApi getOutpostServiceApi() {
        if (outpostServiceApi == null) {
            outpostServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(OutpostServiceApi.class);
        }
        return outpostServiceApi;
    }

    /**
     * Lazily builds the NotificationsServiceApi proxy on first use, like every getter above.
     */
    public NotificationsServiceApi getNotificationsServiceApi() {
        if (notificationsServiceApi == null) {
            notificationsServiceApi = new RestAdapter.Builder()
                    .setEndpoint(SERVER_ADDRESS)
                    .build()
                    .create(NotificationsServiceApi.class);
        }
        return notificationsServiceApi;
    }
}
