/*
 * Shows a dialog with the score of a war event between two countries. The player can donate
 * resources to it, and a timer counts down to the event's end. show() keeps the activity, event,
 * view and dialog in static fields, reads the two country codes from the event's properties and
 * asks the server for the event leaderboard. Only when that leaderboard arrives does initUI fill
 * the view, because showActiveWarUI and the donation buttons read eventScores. Donations post
 * points, replace eventScores with the server's reply and redraw the balance bar. A separate
 * server-time request starts a once-a-second countdown runner. Because all of this state is
 * static, a later call to show() changes what pending callbacks and the runner read.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.WarLogActivity;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.StartWarDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.EventScore;
import com.brivofen.gota.vo.server.ServerInfo;
import com.brivofen.gota.vo.server.War;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Used through static methods; the few instance fields and methods belong to the tutorial flow and
 * read the shared static view.
 */
public class WarDialog {

    /**
     * Set by show(); listeners use it for toasts and new screens, and the countdown runner checks
     * it before each tick.
     */
    private static Activity activity;

    private static Button btnStartWar;
    private static Button btnShowGlobalNews;

    /**
     * The three banner texts are chosen in showActiveWarUI from the score comparison and from
     * which side the player's country is on.
     */
    public static final String WE_ARE_LOOSING_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR = "WE ARE LOOSING!";
    public static final String WE_ARE_WINING_KEEP_UP_THE_GOOD_JOB_AND_ATTACK_YOUR_ENEMY_COLONIES = "WE ARE WINING!";
    public static final String TIE_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR = "TIE";

    private static TextView tvYourCountryName;
    private static TextView tvYourCountryScore;
    private static TextView tvEnemyName;
    private static TextView tvEnemyScore;

    private static ImageView ivYourCountry;
    private static ImageView ivEnemy;

    private static AlertDialog startWarDialog;

    private static AlertDialog dialog;

    private static View view;
    private static FrameLayout noActiveWarContent;
    private static LinearLayout activeWarContent;

    /**
     * Read from the event's property map in show(); the attacker code also decides which side
     * counts as the player's own.
     */
    private static String attackerCountryCode;
    private static String enemyCountryCode;
    private static String initiatorId;

    /**
     * Server time in milliseconds, used as the base of the countdown; the runner adds the
     * milliseconds elapsed since it arrived.
     */
    private static Long serverTime;

    private static Event event;
    /**
     * Per-country scores for this event, replaced by the leaderboard request and by each
     * successful donation; showActiveWarUI needs it set first.
     */
    private static List<EventScore> eventScores;

    private Handler handler;
    /**
     * Kept static so a new countdown can remove the runner still queued on the previous handler.
     */
    private static Handler eventEndCountDownHandler;

    /**
     * When false, initListeners hides all three donate buttons after wiring them.
     */
    private static boolean enableDonation;

    private static LinearLayout btnDonateGold;
    private static LinearLayout btnDonateOil;
    private static LinearLayout btnDonateCrystals;

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static TextView tvTime;
    private static LinearLayout timeContainer;

    /**
     * Builds and shows the dialog at once, with a loading state, and then fills it asynchronously.
     * Any exception during setup, including a failed cast of an event property, is logged and the
     * dialog is not shown. The callback's onOk runs when the common close behaviour reports the
     * dialog closed.
     */
    public static void show(final Activity activity, Event event, boolean enableDonation, final GeneralDialogCallBack callback) {
        try {
            mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
            WarDialog.activity = activity;
            WarDialog.event = event;
            WarDialog.enableDonation = enableDonation;

            attackerCountryCode = (String) event.getProperties().get("attackerCountryCode");
            enemyCountryCode = (String) event.getProperties().get("enemyCountryCode");
            initiatorId = (String) event.getProperties().get("initiatorId");

            view = LayoutInflater.from(activity).inflate(R.layout.dialog_war, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setView(view);

            dialog = alertDialogBuilder.create();

            final LinearLayout infoContainer = (LinearLayout) view.findViewById(R.id.infoContainer);
            final FrameLayout loadingContainer = (FrameLayout) view.findViewById(R.id.loadingContainer);

            // The info area stays hidden until the leaderboard arrives; on failure only a toast
            // appears and the loading view remains.
            infoContainer.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);

            // initUI runs only inside this success path, because everything it draws depends on
            // eventScores.
            RemoteService.getInstance().getEventsServiceApi().getEventLeaders(ArmyManager.army.getAccessToken(), event.getId(), new Callback<List<EventScore>>() {
                @Override
                public void success(List<EventScore> events, Response response) {
                    eventScores = events;
                    initUI(activity, view, dialog);
                    infoContainer.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(activity, "Get war score failed. Try again later...", Toast.LENGTH_LONG).show();
                    Log.i("EVENTS", "get war score failed! " + error.getMessage());
                }
            });

            DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
                @Override
                public void onClosed() {
                    if (callback != null) {
                        callback.onOk();
                    }
                }
            });

            // Shown right away, before the leaderboard request returns.
            dialog.show();
        } catch (Exception e) {
            System.out.println("Error in war dialog");
            Log.e("ERROR-Skipping", "Error in war dialog", e);
        }
    }

    public static final int WAR_DURATION = ArmyManager.MINUTE;

    /**
     * Resets the content areas, then fills them. showActiveWarUI swaps the no-war area for the
     * active-war area, so the first two visibility calls only set the starting state. The
     * server-time request runs in the background, and the time row stays hidden until the runner's
     * first tick.
     */
    private static void initUI(Activity activity, View view, AlertDialog dialog) {
        noActiveWarContent = (FrameLayout) view.findViewById(R.id.noActiveWarContent);
        noActiveWarContent.setVisibility(View.VISIBLE);

        activeWarContent = (LinearLayout) view.findViewById(R.id.activeWarContent);
        activeWarContent.setVisibility(View.GONE);

        tvTime = (TextView) view.findViewById(R.id.tvTime);

        timeContainer = (LinearLayout) view.findViewById(R.id.timeContainer);
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when the
        // timer appears.
        timeContainer.setVisibility(View.INVISIBLE);

        getServerTime();

        showActiveWarUI();
        initListeners();
        getAvailableCountriesForSelection();
    }

    /**
     * On success it stores the time and restarts the countdown; on failure nothing happens, so the
     * time row is never shown.
     */
    private static void getServerTime() {
        RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>() {
            @Override
            public void success(ServerInfo serverInfo, Response response) {
                serverTime = serverInfo.getServerTime();
                startEventEndCountDown();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private static void initListeners() {
        // Routes a country picked in the start-war flow to onStartWarOk.
        StartWarDialogCallBack callback = new StartWarDialogCallBack() {

            @Override
            public void onOk(CountryDescriptor selectedDescriptor) {
                onStartWarOk(selectedDescriptor);
            }

        };

        // Opens the war log screen on its tab with index 1.
        btnShowGlobalNews = (Button) view.findViewById(R.id.btnShowGlobalNews);

        btnShowGlobalNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, WarLogActivity.class);
                i.putExtra("showTabIndex", 1);
                activity.startActivity(i);
            }
        });

        btnStartWar = (Button) view.findViewById(R.id.btnStartWar);
        btnStartWar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // A gold donation costs 100000 gold, which is 100 points. If the player has less,
        // NotEnoughResourcesDialog gets the amount in its first slot, and either of its choices
        // donates with skipResourcesReduction true, so no gold is subtracted here. With enough
        // gold, the donation subtracts the gold only after the server accepts it.
        btnDonateGold = (LinearLayout) view.findViewById(R.id.btnDonateGold);
        btnDonateGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ArmyManager.army.getResources() < 100000L) {
                    NotEnoughResourcesDialog.show(activity, 100000L, 0L, 0L, 0L, new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            donateToWar(100000, ColonyGameModel.ResourceType.GOLD, btnDonateGold, true);
                        }

                        @Override
                        public void onBuyCrystals() {
                            donateToWar(100000, ColonyGameModel.ResourceType.GOLD, btnDonateGold, true);
                        }
                    });
                } else {
                    donateToWar(100000, ColonyGameModel.ResourceType.GOLD, btnDonateGold, false);
                }
            }
        });

        // An oil donation costs 100000 oil, which is 50 points; a shortfall is passed in the third
        // slot of NotEnoughResourcesDialog.
        btnDonateOil = (LinearLayout) view.findViewById(R.id.btnDonateOil);
        btnDonateOil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ArmyManager.army.getOil() < 100000L) {
                    NotEnoughResourcesDialog.show(activity, 0L, 0L, 100000L, 0L, new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            donateToWar(100000, ColonyGameModel.ResourceType.OIL, btnDonateOil, true);
                        }

                        @Override
                        public void onBuyCrystals() {
                            donateToWar(100000, ColonyGameModel.ResourceType.OIL, btnDonateOil, true);
                        }
                    });
                } else {
                    donateToWar(100000, ColonyGameModel.ResourceType.OIL, btnDonateOil, false);
                }
            }
        });

        // A crystal donation costs 100 black coins, which is 10000 points; a shortfall is passed
        // in the fourth slot of NotEnoughResourcesDialog.
        btnDonateCrystals = (LinearLayout) view.findViewById(R.id.btnDonateCrystals);
        btnDonateCrystals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ArmyManager.army.getBlackCoins() < 100L) {
                    NotEnoughResourcesDialog.show(activity, 0L, 0L, 0L, 100L, new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            donateToWar(100, ColonyGameModel.ResourceType.CRYSTALS, btnDonateCrystals, true);
                        }

                        @Override
                        public void onBuyCrystals() {
                            donateToWar(100, ColonyGameModel.ResourceType.CRYSTALS, btnDonateCrystals, true);
                        }
                    });
                } else {
                    donateToWar(100, ColonyGameModel.ResourceType.CRYSTALS, btnDonateCrystals, false);
                }
            }
        });

        // Listeners are attached first and the buttons are hidden afterwards, so turning donations
        // on later only needs a visibility change.
        if (!enableDonation) {
            btnDonateGold.setVisibility(View.GONE);
            btnDonateOil.setVisibility(View.GONE);
            btnDonateCrystals.setVisibility(View.GONE);
        }
    }

    /**
     * The pressed button is hidden while the request runs, which blocks repeat taps, and it is
     * shown again on success or failure. Local resources are reduced only after the server
     * confirms and only when skipResourcesReduction is false; the army is then saved locally. The
     * bar is redrawn from the scores the server returns.
     */
    private static void donateToWar(int amount, ColonyGameModel.ResourceType resourceType, final LinearLayout btnDonate, final boolean skipResourcesReduction) {
        btnDonate.setVisibility(View.INVISIBLE);

        // Points, not the raw amount, are what the server adds to the event score.
        final int donation = convertAmountToPoints(amount, resourceType);

        RemoteService.getInstance().getEventsServiceApi().addEventScore(ArmyManager.army.getAccessToken(), event.getId(), donation, new Callback<List<EventScore>>() {
            @Override
            public void success(List<EventScore> scores, Response response) {
                eventScores = scores;
                Toast.makeText(activity, "Donation completed!", Toast.LENGTH_LONG).show();
                btnDonate.setVisibility(View.VISIBLE);

                // The raw amount is deducted, not the points; for example, 100000 oil is removed
                // for a 50-point donation.
                if (!skipResourcesReduction) {
                    if (resourceType == ColonyGameModel.ResourceType.GOLD) {
                        ArmyManager.army.setResources(ArmyManager.army.getResources() - amount);
                    } else if (resourceType == ColonyGameModel.ResourceType.OIL) {
                        ArmyManager.army.setOil(ArmyManager.army.getOil() - amount);
                    } else if (resourceType == ColonyGameModel.ResourceType.CRYSTALS) {
                        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - amount);
                    }
                    ArmyManager.saveArmyOnLocal(activity);
                }

                // Redraws using the updated eventScores, so both sides and the bar reflect the new
                // totals.
                showActiveWarUI();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "Donation error. Please try again!", Toast.LENGTH_LONG).show();
                btnDonate.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Gold is divided by 1000, oil by 2000 and crystals multiplied by 100. Integer division drops
     * remainders, so 1500 gold gives 1 point and 1999 oil gives 0. Any other resource type gives
     * 0.
     */
    private static int convertAmountToPoints(int amount, ColonyGameModel.ResourceType resourceType) {
        switch (resourceType) {
            case GOLD: {
                return amount / 1000;
            }
            case OIL: {
                return amount / 2000;
            }
            case CRYSTALS: {
                return amount * 100;
            }
        }

        return 0;
    }

    /**
     * Asks the server to create a war between the player's country and the selected one. A FAILED
     * status shows the server's error text and leaves the selection dialog open. Any other status
     * dismisses startWarDialog and redraws the war view.
     */
    private static void onStartWarOk(CountryDescriptor selectedCountry) {
        RemoteService.getInstance().getWarServiceApi().createWar(CountriesManager.country.getCountryCode(), selectedCountry.getCode(), ArmyManager.army.getId(), new Callback<War>() {
            @Override
            public void success(War war, Response response) {
                if (war.getStatus().equals(War.WarStatus.FAILED)) {
                    Toast.makeText(activity, war.getError(), Toast.LENGTH_LONG).show();
                } else {
                    startWarDialog.dismiss();
                    showActiveWarUI();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    static War activeWar = null;

    /**
     * Redraws both sides completely on every call: flag, underlined name that opens country info,
     * and score. A country with no entry in eventScores shows 0.
     */
    private static void showActiveWarUI() {
        noActiveWarContent.setVisibility(View.GONE);
        activeWarContent.setVisibility(View.VISIBLE);

        final CountryDescriptor countryDescriptor = CountriesManager.getCountryByCode(attackerCountryCode);
        ivYourCountry = (ImageView) view.findViewById(R.id.ivYourCountry);
        ivYourCountry.setImageResource(countryDescriptor.getFlag());
        tvYourCountryName = (TextView) view.findViewById(R.id.tvYourCountryName);
        tvYourCountryName.setText(String.valueOf(countryDescriptor.getName()));
        tvYourCountryName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvYourCountryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountryItem ci = new CountryItem();
                ci.setCountryCode(countryDescriptor.getCode());
                DialogManager.openCountryInfo(activity.getLayoutInflater(), activity, ci);
            }
        });
        long yourCountryScore = getEventScore(eventScores, attackerCountryCode);
        tvYourCountryScore = (TextView) view.findViewById(R.id.tvYourCountryScore);
        tvYourCountryScore.setText(DateUtils.getCommaSeperatedNumber(yourCountryScore));

        final CountryDescriptor enemyCountryDescriptor = CountriesManager.getCountryByCode(enemyCountryCode);
        ivEnemy = (ImageView) view.findViewById(R.id.ivEnemy);
        ivEnemy.setImageResource(enemyCountryDescriptor.getFlag());
        tvEnemyName = (TextView) view.findViewById(R.id.tvEnemyName);
        tvEnemyName.setText(String.valueOf(enemyCountryDescriptor.getName()));
        tvEnemyName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvEnemyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountryItem ci = new CountryItem();
                ci.setCountryCode(enemyCountryDescriptor.getCode());
                DialogManager.openCountryInfo(activity.getLayoutInflater(), activity, ci);
            }
        });

        long enemyCountryScore = getEventScore(eventScores, enemyCountryCode);
        tvEnemyScore = (TextView) view.findViewById(R.id.tvEnemyScore);
        tvEnemyScore.setText(DateUtils.getCommaSeperatedNumber(enemyCountryScore));

        TextView warMessage = (TextView) view.findViewById(R.id.warMessage);

        final SeekBar warSb = (SeekBar) view.findViewById(R.id.warSb);

        // The bar only displays the balance; user touches are swallowed
        warSb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (enemyCountryScore == yourCountryScore) {
            warMessage.setText(TIE_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR);
            warSb.setProgress(50);
        } else {
            // Both branches set progress to 50 plus the enemy's percentage minus the player's
            // side. With percentages on a 0–100 scale, enemy 30 and player's side 10 give 75 and
            // 25, so the progress is 100 and the bar sits fully toward the enemy.
            long totalScore = enemyCountryScore + yourCountryScore;
            float enemyPercentage = MathUtils.getPercentage(enemyCountryScore, totalScore);
            float yourPercentage = MathUtils.getPercentage(yourCountryScore, totalScore);

            if (enemyPercentage > yourPercentage) {
                // If the player's country is the attacker, the enemy leading means losing. For a
                // player from any other country the same lead reads as winning, because that
                // player is treated as being on the enemy side.
                if (ArmyManager.army.getCountryCode().equals(attackerCountryCode)) {
                    warMessage.setText(WE_ARE_LOOSING_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR);

                } else {
                    warMessage.setText(WE_ARE_WINING_KEEP_UP_THE_GOOD_JOB_AND_ATTACK_YOUR_ENEMY_COLONIES);
                }

                warSb.setProgress((int) (enemyPercentage - yourPercentage + 50.0F));
            } else if (enemyPercentage < yourPercentage) {
                if (ArmyManager.army.getCountryCode().equals(attackerCountryCode)) {
                    warMessage.setText(WE_ARE_WINING_KEEP_UP_THE_GOOD_JOB_AND_ATTACK_YOUR_ENEMY_COLONIES);
                } else {
                    warMessage.setText(WE_ARE_LOOSING_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR);
                }
                warSb.setProgress((int) (50.0F - (yourPercentage - enemyPercentage)));
            }
        }
    }

    /**
     * Returns the score of the first entry whose country code matches, or 0 when the country has
     * no entry.
     */
    private static long getEventScore(List<EventScore> eventScores, String countryCode) {
        for (EventScore eventScore : eventScores) {
            if (eventScore.getCountryCode().equals(countryCode)) {
                return eventScore.getScore();
            }
        }

        return 0L;
    }

    /**
     * The country list is cached in CountriesManager.countryItems and fetched only when it is
     * still null. A failure only logs, so the next dialog tries again.
     */
    private static void getAvailableCountriesForSelection() {
        if (CountriesManager.countryItems != null) {
            return;
        }

        RemoteService.getInstance().getCountryServiceApi().getCountriesRanks(ArmyManager.army.getAccessToken(), new Callback<List<CountryItem>>() {
            @Override
            public void success(List<CountryItem> countryItems, Response response) {
                CountriesManager.countryItems = countryItems;
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("Wars", "get countries failed! " + error.getMessage());
            }
        });
    }

    /**
     * The tutorial fields are per instance; tutorialStep counts taps on the next button, starting
     * at 0.
     */
    FrameLayout tutorialContainer;
    private Button nextTutorial;
    int tutorialStep = 0;

    /**
     * Shows the tutorial unless the WAR flag is already stored as true.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) view.findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) view.findViewById(R.id.tutorialContainer);

        if (TutorialManager.getTutorialValue("WAR")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {

            showTutorial();
        }

    }

    /**
     * Each tap on next moves one step: steps 1 to 4 change the text, step 4 also relabels the
     * button FINISH, and step 5 closes the tutorial. Skip closes it at once from any step.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        TextView tutorialText = (TextView) view.findViewById(R.id.tutorialText);
        tutorialText.setText("World wars are the way to make a global impact on multiple colonies.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Once you will start a war with another country, all the country colonies will have 24 hours to attack the rival country colonies.\n On each successful attack each country will earn 1 point.");

                }
                if (tutorialStep == 2) {
                    tutorialText.setText("All your colonies will be informed on the war in progress but only higher level colonies can initiate a war.");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("When the time is over, the winner country will get a tax reduction while the loosing country tax will increase.");

                }
                if (tutorialStep == 4) {
                    tutorialText.setText("Use the messages from the 'Head Quarters' screen to chat with your country colonies and encourage them to help in the war.\n Show your leadership skills!");
                    nextTutorial.setText("FINISH");

                }
                if (tutorialStep == 5) {
                    finishTutorial();
                }


            }
        });

        TextView skipTutorial = (TextView) view.findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();

            }
        });
    }

    /**
     * Persisting the WAR flag makes handleFirstTimeTutorial hide the tutorial on later openings.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("WAR", true);
        TutorialManager.saveOnLocal(activity);

    }

    /**
     * Milliseconds added to serverTime to estimate the current server time without asking again;
     * it is reset whenever a countdown starts.
     */
    private static int timePassedInScreen = 0;

    /**
     * Removes any runner still queued on the old handler before creating a new one, so repeated
     * server-time replies leave only one chain running. The first tick comes one second later.
     */
    private static void startEventEndCountDown() {
        timePassedInScreen = 0;
        if (eventEndCountDownHandler != null) {
            eventEndCountDownHandler.removeCallbacks(startEventCountDownRunner);
        }

        eventEndCountDownHandler = new Handler();
        eventEndCountDownHandler.postDelayed(startEventCountDownRunner, ArmyManager.SECOND);
    }

    /**
     * Each tick computes the remaining time as start plus duration minus the estimated now. For
     * example, start 0, duration 60000, serverTime 50000 and 3000 ms elapsed leave 7000 ms. A
     * negative result shows the ended text. Once the activity is finishing or the dialog is no
     * longer showing, the runner does not repost, which ends the chain.
     */
    private static Runnable startEventCountDownRunner = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
                timeContainer.setVisibility(View.VISIBLE);

                Long now = serverTime + timePassedInScreen;
                Long msToEnd = event.getStartTime() + event.getDuration() - now;

                if (msToEnd < 0) {
                    tvTime.setText("War ended...");
                } else {
                    tvTime.setText(DateUtils.getBuildTimeString((event.getStartTime() + event.getDuration()) - (serverTime + timePassedInScreen)));
                }

                // The elapsed time grows only after the display, so each tick shows the value from
                // one second earlier.
                timePassedInScreen += ArmyManager.SECOND;
                // The runner reposts itself every second while the activity is alive and the
                // dialog is showing.
                eventEndCountDownHandler.postDelayed(startEventCountDownRunner, ArmyManager.SECOND);
            }
        }
    };

    public static final int REFRESH_MILISECONDS = 1000;

    public static final int REFRESH_HQ_MILISECONDS = 1000;

}
