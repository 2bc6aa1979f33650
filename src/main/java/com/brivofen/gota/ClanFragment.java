/*
 * Shows the cached clan's details and offers two actions: opening clan messages in
 * ChatRoomActivity, and leaving the clan. Members other than the founder must wait 24 hours after
 * joining before messages open; until then a dialog shows the hours remaining. Leaving sends a
 * "LEAVE" update to the clans API with a clan holding only the army's id. On success it clears the
 * clan state in ArmyManager and sets DirtyManager flags. onItemClick holds the founder-only flow
 * that removes another member with the same "LEAVE" request.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClanFragment extends Fragment {

    private FirebaseAnalytics mFirebaseAnalytics;
    private RanksItemAdapter rankItemsAdapter = null;
    private ViewFlipper viewFlipper;


    public ClanFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_clan, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);
        viewFlipper = (ViewFlipper)getView().findViewById(R.id.viewFlipper);

        // Requires ArmyManager.clan to be non-null, because updateUI dereferences it without a
        // check.
        updateUI(ArmyManager.clan);
        setClicks();
        scrollToTop();
    }

    private void updateUI(Clan clan) {

        ((TextView) getView().findViewById(R.id.about)).setText(clan.getAbout());


        ImageView symbol = (ImageView) getView().findViewById(R.id.clanImage);
        // The flag image is set only when the symbol code maps to a known country; otherwise the
        // layout's own image stays.
        CountryDescriptor cd = CountriesManager.getCountryByISO(clan.getSymbolCode());
        if (cd != null) {
            symbol.setImageResource(cd.getFlag());
        }

        ((TextView) getView().findViewById(R.id.clanName)).setText(clan.getName().toUpperCase());
        ((TextView) getView().findViewById(R.id.clanRankValue)).setText(String.valueOf(clan.getRank()));
        ((TextView) getView().findViewById(R.id.worthValue)).setText(String.valueOf(clan.getWorth()));
        ((TextView) getView().findViewById(R.id.founderValue)).setText(clan.getFounder());
    }

    private void setClicks() {

        Button btnMessages = (Button)getView().findViewById(R.id.btnMessages);

        btnMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait applies only when a join date is recorded (non-zero), a founder id is
                // known, and the army is not the founder. In every other case messages open at
                // once.
                if (ArmyManager.army.getJoinedClanDate() != 0 && ArmyManager.clan.getFounderId() != null &&
                        !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
                    // Holds the time elapsed since joining, in milliseconds.
                    long timeLeft = System.currentTimeMillis() - ArmyManager.army.getJoinedClanDate();
                    // Integer division rounds down. For example, 90 minutes is 5,400,000 ms, which
                    // gives 1 hour, so the dialog reports 23 hours left.
                    long hoursLeft = timeLeft / 1000 / 3600;
                    if (hoursLeft < 24) {
                        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        };

                            // Both dialog callbacks are empty, so the dialog only informs and
                            // changes no state.
                            DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Clan Messages", "New members will be able to see the clan messages only after 24 hours", (24 - hoursLeft) + " hours left!", -1, false, false, null, null, generalDialogCallBack, false);
                    } else {
                        gotoMessages();
                    }
                    return;
                }
                gotoMessages();
            }

            private void gotoMessages() {
                // These fields must be set before startActivity, because ChatRoomActivity reads
                // fromClan in onCreate, opens page 4, and then clears the flag.
                MessagesManager.toId = ArmyManager.clan.getId();
                MessagesManager.to = ArmyManager.clan.getName();
                MessagesManager.fromClan = true;
                Intent intentChat = new Intent(getActivity(), ChatRoomActivity.class);
                startActivity(intentChat);
            }
        });

        TextView btnLeave = ((TextView)getView().findViewById(R.id.btnLeave));
        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                // The request body is a Clan whose member list holds one ArmyItem carrying only
                // the army's id.
                Clan clanLeave = new Clan();
                List<ArmyItem> members = new ArrayList<>();
                ArmyItem armyItem = new ArmyItem();
                armyItem.setId(ArmyManager.army.getId());
                members.add(armyItem);
                clanLeave.setMembers(members);
                RemoteService.getInstance().getClansServiceApi().updateClan(accessToken, ArmyManager.clan.getId(), "LEAVE", clanLeave, new Callback<Clan>() {
                    @Override
                    public void success(Clan clan, Response response) {
                        // On success the clan id, cached clan and clan list are cleared, and both
                        // dirty flags are raised so other screens reload their clan data. The army
                        // is then saved.
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.clanItems = null;
                        DirtyManager.updateClans = true;
                        DirtyManager.updateMyClan = true;
                        ArmyManager.saveArmyOnLocal(activity);
                        Toast.makeText(activity.getApplicationContext(), "You left the clan successfully!", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure no local state is changed, so the army still records its clan
                        // id.
                        Toast.makeText(activity.getApplicationContext(), "Error Leaving clan!", Toast.LENGTH_LONG).show();
                    }
                });
                // The activity is finished right after the request is queued, without waiting for
                // the reply. For that reason the callbacks use the activity captured before the
                // request, not getActivity.
                getActivity().finish();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed by returning true and has no other effect.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void onItemClick(ListView lvMembers) {
        if (lvMembers == null) {
            return;
        }
        lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The member is taken by list position, so the list rows must follow the order of
                // getMembers.
                final ArmyItem armyItem = ArmyManager.clan.getMembers().get(position);
                // Only the founder continues, or anyone when no founder id is set. The next check
                // stops a member from removing themselves.
                if (ArmyManager.clan.getFounderId() != null && !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
                    return;
                }
                if (ArmyManager.army.getId().equals(armyItem.getId())) {
                    return;
                }
                GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                        Clan clanLeave = new Clan();
                        List<ArmyItem> members = new ArrayList<>();
                        ArmyItem armyItem1 = new ArmyItem();
                        armyItem1.setId(armyItem.getId());
                        members.add(armyItem1);
                        clanLeave.setMembers(members);
                        RemoteService.getInstance().getClansServiceApi().updateClan(accessToken, ArmyManager.clan.getId(), "LEAVE", clanLeave, new Callback<Clan>() {
                            @Override
                            public void success(Clan clan, Response response) {
                                // On success the cached clan is replaced with the one the server
                                // returns.
                                ArmyManager.clan = clan;
                                DirtyManager.updateClans = true;
                                DirtyManager.updateMyClan = true;
                                Toast.makeText(getActivity(), "Member was thrown successfully!", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(getActivity(), "Error throwning member!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                // The request is sent only from onOk; cancelling the dialog sends nothing.
                DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Throw Member", "Would like to throw " + armyItem.getName() + "?", "This member will not be able to see the clan messages.", -1, false, true, null, null, generalDialogCallBack, false);
            }
        });
    }

    private void scrollToTop() {
    }


}
