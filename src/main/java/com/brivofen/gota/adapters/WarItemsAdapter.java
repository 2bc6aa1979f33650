/*
 * Lists war events for the player's country and fills each row according to who attacked and how
 * much time is left, then wires the row button to vote or to open the war dialog. getView inflates
 * or reuses the row, and updateView picks a handler by comparing the player's country code with
 * the event's attacker code. The handler fills the texts, toggles the containers and returns the
 * button, tagged with its event. The click listener reads the button's tag and text back, so the
 * label a handler sets decides the action. Remaining time is start plus duration minus the sum of
 * serverTime and the time spent on screen, which needs the context to be a DiplomacyActivity.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.gota.DiplomacyActivity;
import com.brivofen.gota.HomeBaseVisualActivity;
import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.EventVoteCallBack;
import com.brivofen.gota.callbacks.WarLogClickCallBack;
import com.brivofen.gota.colony.dialogs.WarDialog;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Event;

import java.util.List;

public class WarItemsAdapter extends BaseAdapter {

    Context context;
    List<Event> items;

    /**
     * These button labels double as action keys that the click listener reads back, so changing a
     * label changes which branch runs on click.
     */
    public static final String VOTE = "VOTE";
    public static final String VIEW = "VIEW";
    public static final String RESULTS = "RESULTS";

    private View root = null;
    ImageView imageView;

    /**
     * Called with refresh after a vote succeeds. It may be null, in which case the vote is still
     * sent but this adapter triggers no refresh.
     */
    final WarLogClickCallBack warLogClickCallBack;

    public WarItemsAdapter(Context context,
                           List<Event> items,
                           WarLogClickCallBack warLogClickCallBack) {
        this.context = context;
        this.items = items;
        this.warLogClickCallBack = warLogClickCallBack;

    }

    /**
     * Reuses convertView when the list offers one. Any exception while binding or wiring is
     * caught, and whatever root then holds is returned.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.war_item_content, parent, false);
            } else {
                root = convertView;
            }

            // Binding runs before the listener is set so the button already carries the event tag
            // and the label that the listener reads.
            final Button btnView = updateView(root, position);

            // A new listener is attached on every bind because rows are recycled and the button
            // must act on the event currently shown.
            btnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Event event = (Event)btnView.getTag();

                    if(btnView.getText().equals(VOTE)){
                        // The dialog's positive button is labelled PEACE and sends a NO vote, and
                        // the negative button is labelled WAR and sends a YES vote. Each
                        // successful vote asks the callback to refresh.
                        DialogManager.showGeneralDialog((Activity)context,
                                ((Activity)context).getLayoutInflater(),
                                VOTE,
                                String.format("Which relationship Would you like to have with %s?",getEnemyCountryName(event)),
                                "",
                                -1,
                                true,
                                true,
                                "PEACE",
                                "WAR",
                                new GeneralDialogCallBack() {
                                    @Override
                                    public void onOk() {
                                        //peace
                                        EventsManager.voteForEvent(context, event.getId(), "NO", new EventVoteCallBack() {
                                            @Override
                                            public void ok(Event event) {
                                                if(warLogClickCallBack!=null) {
                                                    warLogClickCallBack.refresh();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                        //war
                                        EventsManager.voteForEvent(context, event.getId(), "YES", new EventVoteCallBack() {
                                            @Override
                                            public void ok(Event event) {
                                                if(warLogClickCallBack!=null) {
                                                    warLogClickCallBack.refresh();
                                                }
                                            }
                                        });
                                    }
                                },false);
                    } else if(btnView.getText().equals(VIEW) || btnView.getText().equals(RESULTS)){
                        // VIEW opens the war on the home base screen when one is registered,
                        // passing true, and then finishes this screen. RESULTS, or VIEW with no
                        // home base registered, opens the dialog over this activity with false.
                        HomeBaseVisualActivity homeBaseVisualActivity = ArmyManager.getHomeBaseVisualActivity();
                        if(btnView.getText().equals(VIEW) && homeBaseVisualActivity!=null){
                            WarDialog.show(homeBaseVisualActivity, event, true, null);
                            ((Activity)context).finish();
                        } else {
                            WarDialog.show((Activity) context, event, false, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }

        return root;
    }

    /**
     * Reads the attacker and enemy codes from the event's properties. A row counts as ours only
     * when our army's country code equals the attacker code, so a missing attacker code falls to
     * the other-country handler.
     */
    public Button updateView(View root, final int position) {

        final Event event = items.get(position);

        String attackerCountryCode = (String)event.getProperties().get("attackerCountryCode");

        String enemyCountryCode = (String)event.getProperties().get("enemyCountryCode");
        String initiatorId = (String)event.getProperties().get("initiatorId");
        if(ArmyManager.army.getCountryCode().equals(attackerCountryCode)){
            //handle my country initiated
            return handleMyCountryInitiaited(root,event,attackerCountryCode,enemyCountryCode);
        } else {
            //handle other country initiated
            return handleOtherCountryInitiaited(root,event,attackerCountryCode,enemyCountryCode);
        }
    }

    /**
     * Fills a row for a war our country started. The flag and title use the enemy's descriptor,
     * and the title falls back to the raw enemy code when no descriptor is found. Remaining time
     * selects the state: at least 72,000,000 means voting, between zero and that means the war is
     * running, and zero or less means it ended.
     */
    private Button handleMyCountryInitiaited(View root,
                                                    final Event event,
                                                    String attackerCountryCode,
                                                    String enemyCountryCode) {

        imageView = (ImageView) root.findViewById(R.id.imageView);
        CountryDescriptor descriptor = CountriesManager.getCountryByISO(enemyCountryCode);
        if(descriptor!=null) {
            imageView.setImageResource(descriptor.getFlag());
        }

        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(String.format("Relationship with %s", descriptor!=null ? descriptor.getName() : enemyCountryCode));
        TextView message = (TextView) root.findViewById(R.id.message);
        TextView time = (TextView) root.findViewById(R.id.time);
        TextView warStatus = (TextView) root.findViewById(R.id.tvWarStatus);
        TextView warNo = (TextView) root.findViewById(R.id.tvWarNo);
        TextView warYes = (TextView) root.findViewById(R.id.tvWarYes);
        TextView vote = (TextView) root.findViewById(R.id.tvVoted);
        Button btnView = (Button) root.findViewById(R.id.btnView);
        LinearLayout voteContainer = (LinearLayout) root.findViewById(R.id.voteContainer);
        LinearLayout warStatusContainer = (LinearLayout) root.findViewById(R.id.warStatusContainer);
        // Every area is reset to empty or hidden first because a recycled row may still show the
        // previous event's state.
        warStatus.setText("");
        voteContainer.setVisibility(View.GONE);
        warStatusContainer.setVisibility(View.GONE);
        vote.setVisibility(View.GONE);
        // The tag is how the click listener finds this row's event.
        btnView.setTag(event);
        //voting is open while at least 20 hours remain
        if((event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen()))>=72000000L){
            message.setText("Voting started...");
            time.setVisibility(View.VISIBLE);
            // The countdown shows time until voting closes: for example, 90,000,000 remaining
            // minus 72,000,000 leaves 18,000,000.
            time.setText(DateUtils.getBuildTimeString(event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen())-72000000L));
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(VOTE);
            btnView.setBackground(ContextCompat.getDrawable(context,R.drawable.button_blue_pressed));
            vote.setVisibility(View.VISIBLE);
            voteContainer.setVisibility(View.VISIBLE);
            warStatusContainer.setVisibility(View.GONE);
            // Both counts fall back to 0 when the event has no vote record yet.
            warYes.setText(String.format("WAR: %s",event.getEventVote()==null ? "0" : event.getEventVote().getYesVotes()));
            warNo.setText(String.format("PEACE: %s",event.getEventVote()!=null ? event.getEventVote().getNoVotes() : "0"));
            // The player counts as having voted when the voter list holds their access token, and
            // then the button is hidden and the voted label shown. Otherwise the label is set
            // INVISIBLE, so it keeps its space in the layout.
            if (event.getEventVote()!=null && event.getEventVote().getVoters().contains(ArmyManager.army.getAccessToken())) {
                btnView.setVisibility(View.GONE);
                vote.setVisibility(View.VISIBLE);
            } else{
                vote.setVisibility(View.INVISIBLE);
            }
        }  //voiting ended, but peace or war
        else if(
                (event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen()))<72000000L
                        && (event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen()))>0){
            ///if more votes on NO
            if(event.getEventVote()!=null && event.getEventVote().getNoVotes()>event.getEventVote().getYesVotes()){
                // Strictly more NO than YES votes means peace: the vote counts stay visible, and
                // the early return skips the war setup below. A tie or a missing vote record falls
                // through to war.
                message.setText("Your country voted for peace.");
                time.setVisibility(View.GONE);
                voteContainer.setVisibility(View.VISIBLE);
                vote.setVisibility(View.VISIBLE);
                warStatusContainer.setVisibility(View.GONE);
                btnView.setVisibility(View.GONE);
                return btnView;
            } else if(event.getLeader()!=null){//war in progress
                // A leader equal to the attacker means our side leads, since we are the attacker
                // in this handler.
                if(event.getLeader().getCountryCode().equals(attackerCountryCode)){
                    warStatus.setText("WINING");
                } else{
                    warStatus.setText("LOSING");
                }
            }

            message.setText("War started!");
            time.setVisibility(View.VISIBLE);
            // While the war runs, the countdown goes to the end of the event without subtracting
            // the voting window.
            time.setText(DateUtils.getBuildTimeString(event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen())));
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(VIEW);
            btnView.setBackground(ContextCompat.getDrawable(context,R.drawable.button_green_pressed));
            vote.setVisibility(View.GONE);
            voteContainer.setVisibility(View.GONE);
            warStatusContainer.setVisibility(View.VISIBLE);

        }
        else if((event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen()))<=0){//war ended
            // Once the time runs out, the button switches to RESULTS, which the listener opens
            // over this screen without finishing it.
            message.setText("War ended!");
            time.setVisibility(View.GONE);
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(RESULTS);
            btnView.setBackground(ContextCompat.getDrawable(context,R.drawable.button_green_pressed));
            vote.setVisibility(View.GONE);
            voteContainer.setVisibility(View.GONE);
            warStatusContainer.setVisibility(View.VISIBLE);
            // With no leader recorded, a war we started is shown as won.
            if(event.getLeader()!=null){
                if(event.getLeader().getCountryCode().equals(attackerCountryCode)){
                    warStatus.setText("WON!");
                } else{
                    warStatus.setText("LOST!");
                }
            } else{
                warStatus.setText("WON!");
            }

        } else{
            // Fallback that hides the button and every status area.
            vote.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            voteContainer.setVisibility(View.GONE);
            warStatusContainer.setVisibility(View.GONE);
            btnView.setVisibility(View.GONE);
        }
        return btnView;
    }

    /**
     * Mirrors the handler above for a war another country started against us. The flag, title and
     * messages use the attacker's descriptor and fall back to the raw attacker code, and the
     * leader checks are inverted because we are the defender.
     */
    private Button handleOtherCountryInitiaited(View root,
                                                    final Event event,
                                                    String attackerCountryCode,
                                                    String enemyCountryCode) {
        imageView = (ImageView) root.findViewById(R.id.imageView);

        CountryDescriptor descriptor = CountriesManager.getCountryByISO(attackerCountryCode);
        if(descriptor!=null) {
            imageView.setImageResource(descriptor.getFlag());
        }

        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(String.format("%s started a relationship with us!", descriptor!=null ? descriptor.getName() : attackerCountryCode));

        TextView message = (TextView) root.findViewById(R.id.message);
        TextView time = (TextView) root.findViewById(R.id.time);
        TextView warStatus = (TextView) root.findViewById(R.id.tvWarStatus);
        TextView warNo = (TextView) root.findViewById(R.id.tvWarNo);
        TextView warYes = (TextView) root.findViewById(R.id.tvWarYes);
        TextView vote = (TextView) root.findViewById(R.id.tvVoted);
        Button btnView = (Button) root.findViewById(R.id.btnView);
        LinearLayout voteContainer = (LinearLayout) root.findViewById(R.id.voteContainer);
        LinearLayout warStatusContainer = (LinearLayout) root.findViewById(R.id.warStatusContainer);
        warStatus.setText("");
        voteContainer.setVisibility(View.GONE);
        warStatusContainer.setVisibility(View.GONE);
        vote.setVisibility(View.GONE);
        btnView.setTag(event);
        //voting is open while at least 20 hours remain
        if((event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen()))>=72000000L){
            message.setText(String.format("%s colonies are discussing there options...", descriptor!=null ? descriptor.getName() : attackerCountryCode));
            time.setVisibility(View.VISIBLE);
            time.setText(DateUtils.getBuildTimeString(event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen())-72000000L));
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(VOTE);
            btnView.setBackground(ContextCompat.getDrawable(context,R.drawable.button_blue_pressed));
            vote.setVisibility(View.VISIBLE);
            // Unlike the own-war handler, this one keeps the vote counts hidden while voting is
            // open.
            voteContainer.setVisibility(View.GONE);
            warStatusContainer.setVisibility(View.GONE);
            warYes.setText(String.format("WAR: %s",event.getEventVote()==null ? "0" : event.getEventVote().getYesVotes()));
            warNo.setText(String.format("PEACE: %s",event.getEventVote()!=null ? event.getEventVote().getNoVotes() : "0"));
            if (event.getEventVote()!=null && event.getEventVote().getVoters().contains(ArmyManager.army.getAccessToken())) {
                btnView.setVisibility(View.GONE);
                vote.setVisibility(View.VISIBLE);
            } else{
                vote.setVisibility(View.INVISIBLE);
            }
        }  //voiting ended, but peace or war
        else if(
                (event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen()))<72000000L
                        && (event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen()))>0){

            ///if more votes on NO
            if(event.getEventVote()!=null && event.getEventVote().getNoVotes()>event.getEventVote().getYesVotes()){
                // Peace here also returns early, leaving the vote counts visible and skipping the
                // war setup.
                message.setText(String.format("%s decided to go for peace...", descriptor!=null ? descriptor.getName() : attackerCountryCode));
                time.setVisibility(View.GONE);
                voteContainer.setVisibility(View.VISIBLE);
                vote.setVisibility(View.VISIBLE);
                warStatusContainer.setVisibility(View.GONE);
                btnView.setVisibility(View.GONE);
                return btnView;
            } else if(event.getLeader()!=null){//war in progress
                // A leader equal to the attacker means the other side leads, so this shows LOSING.
                if(event.getLeader().getCountryCode().equals(attackerCountryCode)){
                    warStatus.setText("LOSING");
                } else{
                    warStatus.setText("WINING");
                }
            }
            message.setText(String.format("%s started a war with us!", descriptor!=null ? descriptor.getName() : attackerCountryCode));
            time.setVisibility(View.VISIBLE);
            time.setText(DateUtils.getBuildTimeString(event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen())));
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(VIEW);
            btnView.setBackground(ContextCompat.getDrawable(context,R.drawable.button_green_pressed));
            vote.setVisibility(View.GONE);
            voteContainer.setVisibility(View.GONE);
            warStatusContainer.setVisibility(View.VISIBLE);
        }
        else if((event.getStartTime()+event.getDuration()-(DiplomacyActivity.serverTime+getTimePassedInScreen()))<=0){//war ended
            message.setText("War ended!");
            time.setVisibility(View.GONE);
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(RESULTS);
            btnView.setBackground(ContextCompat.getDrawable(context,R.drawable.button_green_pressed));
            vote.setVisibility(View.GONE);
            voteContainer.setVisibility(View.GONE);
            warStatusContainer.setVisibility(View.VISIBLE);
           // A leader equal to the attacker is a loss for us, and with no leader the result is
           // shown as LOST, the reverse of the own-war default.
           if(event.getLeader()!=null){
                if(event.getLeader().getCountryCode().equals(attackerCountryCode)){
                    warStatus.setText("LOST");
                } else{
                    warStatus.setText("WON");
                }
            } else{
               warStatus.setText("LOST");
           }
        } else{
            vote.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            voteContainer.setVisibility(View.GONE);
            warStatusContainer.setVisibility(View.GONE);
            btnView.setVisibility(View.GONE);
        }
        return btnView;
    }

    /**
     * Resolves the enemy code from the event's properties and returns null when that code has no
     * descriptor.
     */
    private String getEnemyCountryName(Event event) {
        CountryDescriptor descriptor = CountriesManager.getCountryByISO((String)event.getProperties().get("enemyCountryCode"));
        if(descriptor!=null) {
            return descriptor.getName();
        }
        return null;
    }

    /**
     * Read rows get normal weight and the read color, and unread rows get bold and the unread
     * color. Context.getColor needs API level 23 or higher.
     */
    private void applyIsReadStyle(TextView tv, boolean isRead){
        if(isRead){
            tv.setTypeface(null, Typeface.NORMAL);
            tv.setTextColor(context.getColor(R.color.read));
        } else {
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(context.getColor(R.color.unread));
        }
    }

    /**
     * Reads the elapsed on-screen time from the hosting DiplomacyActivity, so remaining times
     * account for time spent on this screen since serverTime was set. The cast fails if the
     * adapter is hosted elsewhere.
     */
    private int getTimePassedInScreen(){
        return ((DiplomacyActivity)context).timePassedInScreen;
    }

    public int getCount() {
        return items.size();
    }

    public Event getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row returns id 0, which matches hasStableIds returning false.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
