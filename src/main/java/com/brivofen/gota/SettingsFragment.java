/*
 * Account screen that shows the player's access token and colony name. It offers four actions:
 * mail the token, restore an account from a token, claim a bonus code, and rename the colony. Each
 * action reads or writes the shared ArmyManager.army, saving it locally or sending it to the
 * server. The restore and bonus requests hide their button until a RemoteService callback replies.
 * When no army with an id is loaded, the token, bonus and rename sections are hidden. An
 * interstitial ad is loaded on creation and loaded again after each close.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.vo.server.Army;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsFragment extends Fragment {

    private WarLogItemsAdapter warLogItemsAdapter;
    private ListView warLogListView;
    private ViewFlipper viewFlipper;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
        // The ad is requested as soon as the fragment is created, before its view exists.
        interstitialAd = AdmobManager.loadInterestrialAd(getActivity());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Loads a fresh ad after each close, so one is being prepared for the next time.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // The screen is reported once here, in onCreate, not on every resume.
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.ACCOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.settings_fragment, container, false);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initUI runs here rather than in onCreateView because it finds views through getView(),
        // which returns the root only after onCreateView has returned.
        initUI();
    }

    private void initUI() {
        // Without a loaded army id, there is no token to show or mail, no bonus to credit and no
        // name to save. Those three sections are hidden, and the restore section stays visible.
        if (ArmyManager.army == null || ArmyManager.army.getId() == null) {
            final LinearLayout myTokenContainer = (LinearLayout) getView().findViewById(R.id.myTokenContainer);
            myTokenContainer.setVisibility(View.GONE);
            final LinearLayout bonusContainer = (LinearLayout) getView().findViewById(R.id.bonusContainer);
            bonusContainer.setVisibility(View.GONE);
            final LinearLayout renameContainer = (LinearLayout) getView().findViewById(R.id.renameContainer);
            renameContainer.setVisibility(View.GONE);
        } else {
            final TextView myToken = (TextView) getView().findViewById(R.id.tokenId);
            myToken.setText(ArmyManager.army.getAccessToken());
            final EditText etColonyName = (EditText) getView().findViewById(R.id.etColonyName);
            etColonyName.setText(ArmyManager.army.getName());
        }

        Button sendMail = (Button) getView().findViewById(R.id.sendMail);
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_SUBJECT, "Colony Commander account token");
                // String.replace swaps every occurrence of each placeholder. Html.fromHtml then
                // turns the markup into styled text for the mail body.
                i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(mailTemplate.replace("{ARMY_NAME}", ArmyManager.army.getName()).replace("{TOKEN}", ArmyManager.army.getAccessToken())));
                try {
                    // The chooser lets the user pick any app that handles ACTION_SEND with this
                    // type. startActivity throws ActivityNotFoundException when no app matches.
                    startActivity(Intent.createChooser(i, "Send token using mail"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final Button btnRestore = ((Button) getView().findViewById(R.id.btnRestore));
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText etToken = ((EditText) getView().findViewById(R.id.etToken));
                // matches("") is true only for an empty string. A field holding only spaces still
                // passes and is sent.
                if (etToken.getText().toString().matches("")) {
                    AnimationTool.blink(etToken, 300, 2);
                    return;
                }
                // Hidden while the request runs, so the same token can't be sent twice. Only the
                // failure path shows the button again.
                btnRestore.setVisibility(View.GONE);
                // Captured now because getActivity() returns null once the fragment is detached,
                // which can happen before the reply arrives. The callbacks use this reference
                // instead.
                final Activity activity = getActivity();
                RemoteService.getInstance().getArmyServiceApi().restoreArmy(etToken.getText().toString(), new Callback<Army>() {
                    @Override
                    public void success(Army army, Response response) {
                        // The restored army replaces the local one and is saved before
                        // DirtyManager.updateAll, also when the user has left the screen meanwhile;
                        // only a screen still shown is left.
                        ArmyManager.army = army;
                        Toast.makeText(activity.getApplicationContext(), "Account restored successfully!", Toast.LENGTH_LONG).show();

                        ArmyManager.saveArmyOnLocal(activity);
                        DirtyManager.updateAll();
                        // Checked again at reply time. If the fragment is no longer attached, the
                        // back step is skipped.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(activity.getApplicationContext(), "Failed to restore account!", Toast.LENGTH_LONG).show();
                        // On failure the button returns and the field is cleared for another try.
                        btnRestore.setVisibility(View.VISIBLE);
                        etToken.setText("");
                    }
                });
            }

        });

        final Button btnBonus = ((Button) getView().findViewById(R.id.btnBonus));
        btnBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText etBonus = ((EditText) getView().findViewById(R.id.etBonus));
                if (etBonus.getText().toString().matches("")) {
                    AnimationTool.blink(etBonus, 300, 2);
                    return;
                }
                btnBonus.setVisibility(View.GONE);
                final Activity activity = getActivity();
                RemoteService.getInstance().getBonusServiceApi().claimBonus(ArmyManager.army.getAccessToken(), etBonus.getText().toString(), new Callback<String>() {
                    @Override
                    public void success(String bonus, Response response) {
                        // The reply is parsed as a whole number and added to the coins. For
                        // example, 50 coins and a reply of "25" give 75, which is then saved
                        // locally.
                        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + Integer.valueOf(bonus));
                        ArmyManager.saveArmyOnLocal(activity);
                        Toast.makeText(activity.getApplicationContext(), "Bonus claimed successfully!", Toast.LENGTH_LONG).show();
                        // Unlike restore, a successful claim also brings the button back and
                        // clears the field, so another code can be entered.
                        btnBonus.setVisibility(View.VISIBLE);
                        etBonus.setText("");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(activity.getApplicationContext(), "Bonus activation failed!", Toast.LENGTH_LONG).show();
                        btnBonus.setVisibility(View.VISIBLE);
                        etBonus.setText("");
                    }
                });
            }
        });

        Button btnSaveName = ((Button) getView().findViewById(R.id.btnSaveName));
        btnSaveName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText etColonyName = ((EditText) getView().findViewById(R.id.etColonyName));
                if (etColonyName.getText().toString().matches("")) {
                    AnimationTool.blink(etColonyName, 300, 2);
                    return;
                }

                // The name is changed locally and handed to updateArmyOnServer. The toast appears
                // right after that call, without waiting for a server reply.
                ArmyManager.army.setName(etColonyName.getText().toString());
                ArmyManager.updateArmyOnServer(getActivity());
                Toast.makeText(getActivity(), "Colony name saved successfully!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the war log intro dialog until the user confirms it. Only onOk stores and saves the
     * WAR_LOG flag, so cancelling lets it appear again next time.
     */
    private void checkFirstTimeTaskForce() {
        if (!TutorialManager.getTutorialValue("WAR_LOG")) {

            DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "WAR LOG", "This is your war log.", "All attacks and explorations reports will be sent " +
                    "here. On the GLOBAL NEWS tab you will see global wars and events happening.", -1, false, true, "OK", null, new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    TutorialManager.setTutorialValue("WAR_LOG", true);
                    TutorialManager.saveOnLocal(getActivity());
                }

                @Override
                public void onCancel() {

                }
            }, false);


        }
    }

    /**
     * HTML body of the token mail. The {ARMY_NAME} and {TOKEN} placeholders appear once each and
     * are filled in by the send-mail click handler.
     */
    String mailTemplate = "<div style=\"font-family: arial,sans-serif; text-align: center; background-color: #e7e7e8; padding: 10px\">\n" +
            "<h4>Please keep your access token safe!</h4>\n" +
            "<p style=\"font-size: small\">Army Name<br/><br/><b style=\"font-size: large;\n" +
            "  font-weight: bold;\n" +
            "  line-height: 22px;\n" +
            "  margin-top: 5px;\n" +
            "  color: #fff;\n" +
            "  background-color: #000000;\n" +
            "  padding: 3px 4px 2px;\n" +
            "  roulette_border-radius: 3px;\">{ARMY_NAME}</b> </p>\n" +
            "<p style=\"font-size: small\">Access Token<br/><br/><b style=\"font-size: large;\n" +
            "  font-weight: bold;\n" +
            "  line-height: 22px;\n" +
            "  color: #fff;\n" +
            "  background-color: #ff3b18;\n" +
            "  padding: 3px 4px 2px;\n" +
            "  roulette_border-radius: 3px;\">{TOKEN}</b></p>\n" +
            "  <div class=\"fb-like\" data-href=\"https://social.example/groups/fan-page\" data-layout=\"box_count\" data-action=\"like\" data-show-faces=\"true\" data-share=\"true\"></div>\n" +
            "  <a style=\"font-size: small\" href=\"https://store.example/apps/details\">Colony Commander in Play Store</a>\n" +
            "</div>";
}
