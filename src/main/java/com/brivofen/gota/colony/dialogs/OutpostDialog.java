/*
 * Shows the dialog for a tapped outpost and picks its content by ownership. An abandoned outpost
 * offers a take-over button. An outpost held by someone else in the player's clan offers a join
 * request. An outpost of another clan offers a scan button, plus an attack or activity button that
 * appears only after an asynchronous lookup of the outpost's active attack. When the player is
 * already a manager or member, initUI throws and show catches the exception, so no dialog appears.
 * All state lives in static fields set by show before initUI. The loading container stays visible
 * until showInfoContainer is called.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.OutpostActiveAttackCallBack;
import com.brivofen.gota.dialogs.TakeoverCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.Outpost;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OutpostDialog {

    /**
     * Static fields are overwritten by each show call. The button listeners read them when
     * clicked, so they act on the most recently shown outpost and dialog.
     */
    private static AlertDialog dialog;
    private static Activity activity;

    private static GeneralDialogCallBack generalDialogCallBack;

    private static View view;

    private static FrameLayout infoContainer;
    private static FrameLayout loadingContainer;


    /**
     * Values stored as btnRight's tag. JOIN_ATTACK holds "ACTIVITY", which matches the button text
     * used for an outpost under attack.
     */
    public static final String JOIN_ATTACK = "ACTIVITY";
    public static final String ATTACK = "ATTACK";

    private static Button btnLeft;
    private static FrameLayout btnLeftContainer;

    private static Button btnRight;
    private static FrameLayout btnRightContainer;



    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Outpost outpost;




    /**
     * Every step runs inside the try, so any exception during setup, including the deliberate one
     * from initUI, only prints a line and skips dialog.show().
     */
    public static void show(Activity activity, Outpost outpost, GeneralDialogCallBack generalDialogCallBack) {

        try {
            mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

            OutpostDialog.activity = activity;

            OutpostDialog.outpost = outpost;

            OutpostDialog.generalDialogCallBack = generalDialogCallBack;


            view = LayoutInflater.from(activity).inflate(R.layout.dialog_outpost, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(view);

            dialog = dialogBuilder.create();

            // With both flags off, neither a touch outside nor the back key cancels the dialog.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setCancelable(false);



            initUI(activity, view, dialog);

            DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
                @Override
                public void onClosed() {
                    if (generalDialogCallBack != null) {
                        generalDialogCallBack.onOk();
                    }

                }
            });


            dialog.show();
        } catch (Exception e) {
            System.out.println("Error in outpost dialog");
        }

    }


    /**
     * Starts with the loading container shown and the info container hidden. The abandoned and
     * join branches reveal the info container at once. The scan/attack branch waits for the
     * asynchronous active-attack callback.
     */
    private static void initUI(Activity activity, View view, AlertDialog dialog) throws Exception {
        Typeface gothamBlackTypeface = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(gothamBlackTypeface);
        tvTitle.setText(String.format("Outpost: %s", outpost.getName()));

        btnLeft = (Button) view.findViewById(R.id.btnLeft);
        btnRight = (Button) view.findViewById(R.id.btnRight);

        btnLeftContainer = (FrameLayout) view.findViewById(R.id.btnLeftContainer);
        btnRightContainer = (FrameLayout) view.findViewById(R.id.btnRightContainer);

        infoContainer = (FrameLayout) view.findViewById(R.id.infoContainer);
        loadingContainer = (FrameLayout) view.findViewById(R.id.loadingContainer);


        boolean isInOutpostAsManager = OutpostManager.isManagerInOutpost(outpost);
        boolean isInOutpostAsMember = OutpostManager.isMemberInOutpost(outpost);
        // Abandoned only when both managers and members are null. Empty but non-null lists count
        // as taken.
        boolean isOutpostAbandoned = outpost.getManagers() == null && outpost.getMembers() == null;

        // A null clan id makes the outpost count as another clan's. Example: clanId null with a
        // manager present leads to handleScanOrAttack.
        boolean isOwnClanOutpost = outpost.getClanId() != null && outpost.getClanId().equals(ArmyManager.army.getClanId());
        boolean isOpponnentClanOutpost = !isOwnClanOutpost;

        infoContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);


        // Abandonment is checked first and membership second, so the clan checks below apply only
        // to taken outposts the player is not part of.
        if (isOutpostAbandoned) {
            handleOutpostAbondend();

            showInfoContainer();
        } else if (isInOutpostAsManager || isInOutpostAsMember) {
            // Caught in show(), so no dialog is displayed for the player's own outpost
            throw new Exception("Show nothing");

        } else if (isOutpostAbandoned == false && isOwnClanOutpost) {
            handleJoinOutpost();

            showInfoContainer();

        } else if (isOutpostAbandoned == false && isOpponnentClanOutpost) {

            handleScanOrAttack();

        }

    }

    private static void showInfoContainer() {
        infoContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Fills the taken-outpost panel. Tapping the manager's name opens their profile. The right
     * button and the info container stay hidden until OutpostManager reports whether an attack is
     * active.
     */
    private static void handleScanOrAttack() {

        TextView tvSubTitle1 = (TextView) view.findViewById(R.id.tvSubTitle1);
        tvSubTitle1.setText("This outpost is taken!");
        LinearLayout outpostManagerContainer = (LinearLayout) view.findViewById(R.id.outpostManagerContainer);
        outpostManagerContainer.setVisibility(View.VISIBLE);

        // The returned manager is dereferenced right away, so a taken outpost is expected to have
        // one.
        final ArmyItem outpostManager = OutpostManager.getOutpostManager(outpost);

        TextView tvOutpostManager = (TextView) view.findViewById(R.id.tvOutpostManager);
        tvOutpostManager.setText(outpostManager.getName());
        tvOutpostManager.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvOutpostManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColonyProfileDialog.show(activity, outpostManager.getId(), null);

            }
        });


        TextView tvOutpostManagerClan = (TextView) view.findViewById(R.id.tvOutpostManagerClan);

        setClanName(tvOutpostManagerClan);




        final TextView tvSubTitle2 = (TextView) view.findViewById(R.id.tvSubTitle2);


        btnLeftContainer.setVisibility(View.VISIBLE);
        btnLeft.setText("SCAN");

        OutpostManager.getOutpostActiveAttack(activity, outpost, new OutpostActiveAttackCallBack() {
            @Override
            public void onFound(final Attack attack) {
                    // onFound can receive a null attack. The texts then match the not-found case,
                    // but the click opens the activity dialog without an attack instead of
                    // starting one.
                    btnRightContainer.setVisibility(View.VISIBLE);

                    if (attack != null) {
                        btnRight.setText("ACTIVITY");
                        btnRight.setTag(JOIN_ATTACK);
                        tvSubTitle2.setText("This outpost is under attack! you can reinforce the attack units to help take over this outpost.");
                    } else {
                        btnRight.setText("ATTACK");
                        btnRight.setTag(ATTACK);
                        tvSubTitle2.setText("In order to take over this outpost, you will need to gather an attack strong enough to defeat the outpost. Other colonies can send attack units to help you.");
                    }

                    btnRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (attack != null) {
                                OutpostActivityDialog.getInstance().show(activity, 0, outpost, attack, null, true, null);
                            } else {
                                OutpostActivityDialog.getInstance().show(activity, 0, outpost, null, null, true, null);

                            }

                        }
                    });

                showInfoContainer();
            }
            @Override
            public void onNotFound() {
                btnRightContainer.setVisibility(View.VISIBLE);
                btnRight.setText("ATTACK");
                btnRight.setTag(ATTACK);
                tvSubTitle2.setText("In order to take over this outpost, you will need to gather an attack strong enough to defeat the outpost. Other colonies can send attack units to help you.");


                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        OutpostManager.initiateAttack(activity, outpost, new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {


                                // Reads the refreshed outpost from OutpostManager's cache by name
                                // rather than reusing the static one.
                                Outpost newOutpost = OutpostManager.getOutposts().get(outpost.getName());

                                OutpostActivityDialog.getInstance().show(activity, 0, newOutpost, null, null, true, null);

                                ColonyWorldMapManager.invalidateMap = true;
                                // Rebuilds this panel, which repeats the active-attack lookup so
                                // the right button reflects the new attack.
                                handleScanOrAttack();

                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                    }
                });

                showInfoContainer();

            }
        });



        // The buildings map must contain a "Radar" entry. At level 0, a requirements dialog asks
        // for Radar level 1. Otherwise the scan dialog opens for this outpost's id.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Building radar = ArmyManager.army.getBuildings().get("Radar");

                if (radar.level == 0) {
                    List<UnitRequirement> unitRequirements = new ArrayList<UnitRequirement>();

                    UnitRequirement radarRequirement = new UnitRequirement("Radar", 1);
                    unitRequirements.add(radarRequirement);
                    CommonlDialogs.showUnitRequirements(activity, "Radar", unitRequirements, ColonyGameModel.ProductionType.BUILDING);
                } else {
                    ScanOutpostDialog.show(activity, outpost.getId(), null);
                }
            }
        });
    }

    /**
     * Join panel for an outpost held by another member of the player's clan. The scan button is
     * hidden, and JOIN sends a join request with the player's access token.
     */
    private static void handleJoinOutpost() {
        TextView tvSubTitle1 = (TextView) view.findViewById(R.id.tvSubTitle1);
        tvSubTitle1.setText("This outpost is taken by your clan member!");
        LinearLayout outpostManagerContainer = (LinearLayout) view.findViewById(R.id.outpostManagerContainer);
        outpostManagerContainer.setVisibility(View.VISIBLE);

        TextView tvOutpostManager = (TextView) view.findViewById(R.id.tvOutpostManager);
        ArmyItem outpostManager = OutpostManager.getOutpostManager(outpost);
        tvOutpostManager.setText(outpostManager.getName());

        TextView tvOutpostManagerClan = (TextView) view.findViewById(R.id.tvOutpostManagerClan);
        setClanName(tvOutpostManagerClan);

        TextView tvSubTitle2 = (TextView) view.findViewById(R.id.tvSubTitle2);
        tvSubTitle2.setText("You can join this outpost and help defending it. You will also benefit from a resources and crystals bonus.");

        btnLeftContainer.setVisibility(View.GONE);
        btnRightContainer.setVisibility(View.VISIBLE);

        btnRight.setText("JOIN");

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            RemoteService.getInstance().getOutpostServiceApi().joinRequest(ArmyManager.army.getAccessToken(), outpost.getId(), new Callback<Outpost>() {
                @Override
                public void success(Outpost outpost, Response response) {

                    CommonlDialogs.showGeneralMessageToast(activity, String.format("You requested to join outpost %s", outpost.getName()));

                    OutpostManager.persistOutpostOnMemory(outpost, true);

                    // The dialog closes and onOk fires only on success. On failure a toast appears
                    // and the dialog stays open.
                    dialog.cancel();

                    if (generalDialogCallBack != null) {
                        generalDialogCallBack.onOk();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(activity, "Failed to join outpost!", Toast.LENGTH_LONG).show();
                }
            });
            }
        });
    }

    /**
     * Shows the outpost's clan name, or "No clan" when it is null.
     */
    private static void setClanName(TextView tvOutpostManagerClan) {
        if (outpost.getClanName() == null) {
            tvOutpostManagerClan.setText("No clan");
        } else {
            tvOutpostManagerClan.setText(outpost.getClanName());
        }
    }

    /**
     * Panel for an outpost nobody holds. The manager section and the scan button are hidden, and
     * the right button becomes Take Over.
     */
    private static void handleOutpostAbondend() {
        TextView tvSubTitle1 = (TextView) view.findViewById(R.id.tvSubTitle1);
        tvSubTitle1.setText("This outpost is not taken!");
        LinearLayout outpostManagerContainer = (LinearLayout) view.findViewById(R.id.outpostManagerContainer);
        outpostManagerContainer.setVisibility(View.GONE);

        TextView tvSubTitle2 = (TextView) view.findViewById(R.id.tvSubTitle2);
        tvSubTitle2.setText("You can take over this outpost and harvest resources. The resources harvested will be available for shipping using the relevant shipping unit .Additionally, you will get trophies bonus for holding this outpost.");

        btnLeftContainer.setVisibility(View.GONE);
        btnRightContainer.setVisibility(View.VISIBLE);

        btnRight.setText("Take Over");

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutpostManager.takeOverOutpost(activity, outpost, new TakeoverCallBack() {
                    @Override
                    public void onSuccess(Outpost lastVisitedOutpost) {

                        CommonlDialogs.showGeneralMessageToast(activity, String.format("You took over outpost %s", lastVisitedOutpost.getName()));
                        OutpostManager.getOutposts().put(lastVisitedOutpost.getName(), lastVisitedOutpost);

                        OutpostManager.lastVisitedOutpost = lastVisitedOutpost;
                        ColonyWorldMapManager.invalidateMap = true;

                        showFirstTimeTakeOver();

                        dialog.cancel();
                    }

                    @Override
                    public void onFail() {

                    }
                });


            }
        });


    }

    /**
     * Both onOk and onCancel set and save the flag, so the tutorial appears once, however it is
     * dismissed.
     */
    private static void showFirstTimeTakeOver() {
        if (!TutorialManager.getTutorialValue("OUTPOSTS_FIRST_TAKEOVER")) {


            DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "TAKEOVER OUTPOST",

                    "Congratulations, you took over your first outpost!",

                    "Outposts have their own units, research, and members. " +
                    "Your clan members can join this outpost and help you defend it and also benefit from its harvesting and trophies reward.",

                    -1, false, true,

                    "OK", "",

                    new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            TutorialManager.setTutorialValue("OUTPOSTS_FIRST_TAKEOVER", true);
                            TutorialManager.saveOnLocal(activity);

                        }

                        @Override
                        public void onCancel() {

                            TutorialManager.setTutorialValue("OUTPOSTS_FIRST_TAKEOVER", true);
                            TutorialManager.saveOnLocal(activity);


                        }
                    }, true
            );
        }

    }


}
