/*
 * Shows the player's own clan headquarters: clan name, flag, rank, worth, founder, member count
 * and a list of members. The clan comes from the cached ArmyManager.clan, or from the clans
 * service when there is no cache or DirtyManager.updateMyClan is set. Once the clan is known,
 * updateUI fills the header and populateListView builds the list and attaches the row click
 * handler. From here the player can open the clan chat, where new non-founder members must wait 24
 * hours, or leave the clan, and the founder can throw another member. Leaving and throwing both
 * call updateClan with the "LEAVE" action and raise DirtyManager flags so other screens reload
 * clan data.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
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

public class ClanHQActivity extends AppCompatActivity {

    /**
     * Replaced with a new adapter each time populateListView runs, built over the member list it
     * is given.
     */
    private  RanksItemAdapter         rankItemsAdapter = null;
    private ViewFlipper viewFlipper;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, or Android throws,
        // so it comes first, even before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_clan);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The system bars and the action bar are hidden so the layout fills the whole screen.
        ScreenManager.hideSystemUI(ClanHQActivity.this);
        getSupportActionBar().hide();

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        // The clan loads asynchronously; the messages and leave handlers set below check
        // ArmyManager.clan for null, so taps made before it arrives do nothing.
        getClanFromServer();
        setClicks();
        scrollToTop();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void getClanFromServer() {
        // When the army has no access token yet, the literal "FIRST_LOGIN" is sent in its place;
        // the same fallback is built before every service call in this class.
        String token =
                ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        //If updating the clan is not needed, get the clan from local object
        if(!DirtyManager.updateMyClan && ArmyManager.clan != null) {
            // Cached path: no network call is made, and the dirty flag is only read here, never
            // cleared.
            updateUI(ArmyManager.clan);
            populateListView(ArmyManager.clan.getMembers());
            return;
        }

        // The callback stores the fetched clan in ArmyManager.clan, so later clicks and other
        // screens work on that same object.
        RemoteService.getInstance().getClansServiceApi().getClan(token, ArmyManager.army.getClanId(),
                new Callback<Clan>() {
                    @Override
                    public void success(Clan c, Response response) {
                        // The clan is stored before the list is built, because the row click
                        // handler looks members up in ArmyManager.clan by position.
                        ArmyManager.clan = c;
                        updateUI(c);
                        populateListView(ArmyManager.clan.getMembers());

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Without clan data the screen has nothing to show, so it closes after the
                        // toast.
                        Toast.makeText(ClanHQActivity.this, "Error getting clan details!", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                });
    }

    private void updateUI(Clan clan) {

        TextView tView = (TextView)findViewById(R.id.about);
        tView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        ImageView countryImg = (ImageView)findViewById(R.id.clanImage);
        // The flag is looked up by the clan's symbol code; when no country matches, the image
        // keeps whatever the layout gives it.
        CountryDescriptor cd = CountriesManager.getCountryByISO(clan.getSymbolCode());
        if(cd != null){
            countryImg.setImageResource(cd.getFlag());
        }

        TextView name = (TextView)findViewById(R.id.clanName);
        name.setText(clan.getName().toUpperCase());

        TextView rank =  (TextView)findViewById(R.id.clanRankValue);
        rank.setText(String.valueOf(clan.getRank()));

        TextView worth =  (TextView)findViewById(R.id.worthValue);
        worth.setText(String.valueOf(clan.getWorth()));

        TextView founder =  (TextView)findViewById(R.id.founderValue);
        founder.setText(clan.getFounder());


        // Members and managers are added together, and a missing list counts as zero; for example
        // 12 members and a null managers list show "12/50".
        int membersNum = (clan.getMembers() != null ? clan.getMembers().size() : 0) +
                (clan.getManagers() != null ? clan.getManagers().size() : 0);
        TextView members =  (TextView)findViewById(R.id.membersValue);
        members.setText(membersNum + "/50");


        Button back = (Button)findViewById(R.id.btnBack);
        // This listener is attached only once clan data has been shown.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setClicks(){
        LinearLayout messages = (LinearLayout) findViewById(R.id.showMessages);
        messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until a clan is loaded.
                if(ArmyManager.clan == null){
                    return;
                }
                // The wait applies only when a join date is recorded, the clan has a founder id
                // and the player is not the founder; founders and players with a zero join date go
                // straight to the chat.
                if(ArmyManager.army.getJoinedClanDate() != 0 && ArmyManager.clan.getFounderId() != null &&
                        !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())){
                    // show messages only after 24 hours
                    long passed = (System.currentTimeMillis() - ArmyManager.army.getJoinedClanDate())/1000/3600;
                    if(passed < 24){
                        // Both buttons do nothing, so the dialog only informs the player.
                        GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        DialogManager.showGeneralDialog(ClanHQActivity.this, getLayoutInflater(),
                                "Clan Messages",
                                "New members will be able to see the clan messages only after 24 hours",
                                (24-passed) + " hours left!", -1, false, false, null, null, callBack, false);
                        return;
                    }
                }
                gotoMessages();
            }

            private void gotoMessages(){
                // The chat target is handed over through static MessagesManager fields rather than
                // intent extras, and they are set before the chat activity starts.
                MessagesManager.toId = ArmyManager.clan.getId();
                MessagesManager.to = ArmyManager.clan.getName();
                MessagesManager.fromClan = true;
                Intent intent = new Intent(ClanHQActivity.this, ChatRoomActivity.class);
                startActivity(intent);
            }
        });

        //leave clan
        TextView leave = (TextView)findViewById(R.id.btnLeave);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ArmyManager.clan == null){
                    return;
                }
                String token = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                // The request body is a bare Clan whose members list holds one ArmyItem carrying
                // only the leaving player's id.
                Clan curClan = new Clan();
                List<ArmyItem> leaving = new ArrayList<>();
                ArmyItem army = new ArmyItem();
                army.setId(ArmyManager.army.getId());// Leaving army has only Id
                leaving.add(army);
                // The leaving army list is sent as the clan members
                curClan.setMembers(leaving);
                RemoteService.getInstance().getClansServiceApi().updateClan(token,
                        ArmyManager.clan.getId(), "LEAVE", curClan, new Callback<Clan>() {
                            @Override
                            public void success(Clan clan, Response response) {
                                // Every local trace of membership is cleared and both dirty flags
                                // are raised so clan lists and the own-clan view refetch; the army
                                // is then saved locally before the screen closes.
                                ArmyManager.army.setClanId(null);
                                ArmyManager.clan = null;
                                ArmyManager.clanItems = null;
                                DirtyManager.updateClans = true;
                                DirtyManager.updateMyClan = true;

                                ArmyManager.saveArmyOnLocal(ClanHQActivity.this);
                                onBackPressed();
                                Toast.makeText(ClanHQActivity.this, "You left the clan successfully!", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure nothing local changes and the screen stays open.
                                Toast.makeText(ClanHQActivity.this, "Error Leaving clan!", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clan_hq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void populateListView(List<ArmyItem> members) {
        // A null member list leaves the list view without rows and without a click handler.
        if(members == null){
            return;
        }
        ListView lv = (ListView) findViewById(R.id.membersListView);

        rankItemsAdapter = new RanksItemAdapter(this, members);
        lv.setAdapter(rankItemsAdapter);
        rankItemsAdapter.notifyDataSetChanged();
        // The click handler is attached after the adapter is set, but it resolves rows through
        // ArmyManager.clan rather than through the adapter.
        onItemClick(lv);
    }

    private void onItemClick(ListView lv){
        if(lv == null){
            return;
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position indexes the current ArmyManager.clan members, so it matches the
                // tapped row only while that is the list the adapter was built from.
                final ArmyItem armyItem = ArmyManager.clan.getMembers().get(position);

                // Can throw members only by the clan founder

                if(ArmyManager.clan.getFounderId()!= null &&
                        !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())){
                    // Non-founders stop here; when the clan has no founder id the check passes,
                    // and any player can reach the dialog.
                    return;
                }

                // if clicked on self, return
                if(ArmyManager.army.getId().equals(armyItem.getId())){
                    // A founder tapping their own row gets no dialog.
                    return;
                }

                GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        String token = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                        Clan curClan = new Clan();
                        List<ArmyItem> leaving = new ArrayList<>();
                        ArmyItem leavingMember = new ArmyItem();
                        // Same request shape as leaving: a single member that carries only the
                        // chosen army's id.
                        leavingMember.setId(armyItem.getId());// Leaving army has only Id
                        leaving.add(leavingMember);
                        // The leaving army list is sent as the clan members
                        curClan.setMembers(leaving);
                        RemoteService.getInstance().getClansServiceApi().updateClan(token,
                                ArmyManager.clan.getId(), "LEAVE", curClan, new Callback<Clan>() {
                                    @Override
                                    public void success(Clan clan, Response response) {
                                        // The server's reply becomes the cache and the dirty flags
                                        // are raised; the screen then closes rather than
                                        // refreshing its list.
                                        ArmyManager.clan = clan;
                                        DirtyManager.updateClans = true;
                                        DirtyManager.updateMyClan = true;
                                        onBackPressed();
                                        Toast.makeText(ClanHQActivity.this, "Member was thrown successfully!", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Toast.makeText(ClanHQActivity.this, "Error throwning member!", Toast.LENGTH_LONG).show();
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                // Only the OK button sends the throw request; cancel just dismisses the dialog.
                DialogManager.showGeneralDialog(ClanHQActivity.this, getLayoutInflater(),
                        "Throw Member", "Would like to throw " + armyItem.getName() + "?",
                        "This member will not be able to see the clan messages.", -1,
                        false, true, null, null, callBack, false);
            }
        });
    }

    private void scrollToTop(){
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity resumes, it reports itself to analytics as the MY_CLAN screen.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.MY_CLAN);
    }
}
