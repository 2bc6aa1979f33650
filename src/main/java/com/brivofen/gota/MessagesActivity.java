/*
 * Shows a full-screen chat screen for the player's army, listing either private messages or the
 * clan's group messages and sending new ones. Recipient, clan mode and the ranks-screen flag live
 * in static fields of MessagesManager, so other screens and the dialog callbacks here change what
 * this screen shows. Each onResume re-binds the views and listeners, then either shows the empty
 * state when the army has no id, or wires the send button and loads messages. The ViewFlipper
 * shows child 0 while loading, child 1 after a response and child 2 when there is nothing to show.
 * Sending a message reloads the list when the server accepts it.
 */
package com.brivofen.gota;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.MessagesAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageType;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessagesActivity extends AppCompatActivity {
    private Context context = this;

    public ListView lvMessagesList = null;
    public MessagesAdapter adapter = null;
    /**
     * Last list returned by the server, kept so the row click listener can read the sender and
     * recipient of the tapped row.
     */
    public List<Message> messages;

    private ImageView btnSend;
    private TextView tvRecipient;
    private EditText etMessageBody;
    public FrameLayout sendMessageFooter;
    private FrameLayout newMessageContainer;
    private ViewFlipper viewFlipper;
    private TextView tvTotalMessages;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        this.getSupportActionBar().hide();

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this,mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);

        // updateUI runs before the army-id check because it makes the new-message container
        // visible, and the check below may need to hide it again.
        updateUI();
        setClicks();
        //Without an army id the user can't chat
        if(ArmyManager.army.getId() == null){
            // Child 2 doubles as the empty state, so without an id the list is never requested and
            // the send button is never bound.
            viewFlipper.setDisplayedChild(2);
            newMessageContainer.setVisibility(View.GONE);
        }else{
            onSendMessageClick();
            getMessagesFromServer();
        }
    }

    /**
     * Looks up the views again on each call and reads MessagesManager.toId, to and isClan, so it
     * can be called again after any of them change. The message field is enabled only when toId is
     * set, so nothing can be typed until a recipient is chosen.
     */
    private void updateUI() {
        sendMessageFooter = (FrameLayout) findViewById(R.id.sendMessageFooter);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        etMessageBody = (EditText)findViewById(R.id.etMessageBody);
        tvRecipient = (TextView)findViewById(R.id.tvRecipient);
        tvRecipient.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        newMessageContainer = (FrameLayout)findViewById(R.id.newMessageContainer);
        newMessageContainer.setVisibility(View.VISIBLE);
        final TextView tvTo = (TextView)findViewById(R.id.tvTo);
        if (MessagesManager.toId != null){
            tvTo.setText("To: " + MessagesManager.to);
        } else {
            tvTo.setText("No Recipient");
        }
        if (MessagesManager.isClan){
            tvRecipient.setVisibility(View.GONE);
        } else {
            tvRecipient.setVisibility(View.VISIBLE);
        }
        if (MessagesManager.toId != null){
            etMessageBody.setEnabled(true);
        } else {
            etMessageBody.setEnabled(false);
        }

        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Tapping the recipient area in private mode sets MessagesManager.fromMessages and opens the
     * ranks screen so an army can be picked there. In clan mode it points the recipient at the
     * player's clan and refreshes the header.
     */
    private void setClicks() {
        if (newMessageContainer == null)
            newMessageContainer = (FrameLayout)findViewById(R.id.newMessageContainer);
        newMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MessagesManager.isClan){
                    MessagesManager.fromMessages = true;
                    Intent intent = new Intent(MessagesActivity.this, ColonyRanksActivity.class);
                    startActivity(intent);
                    Toast.makeText(MessagesActivity.this, "Click on army to send message...", Toast.LENGTH_LONG).show();
                }else {
                    MessagesManager.isClan = true;
                    MessagesManager.toId = ArmyManager.clan.getId();
                    MessagesManager.to = ArmyManager.clan.getName();
                    updateUI();
                }
            }
        });
    }

    private void getMessagesFromServer() {
        viewFlipper.setDisplayedChild(0);
        // "FIRST_LOGIN" is sent in place of a token when the army has none, and the server
        // receives it as the token.
        String accessToken = "FIRST_LOGIN";
        if (ArmyManager.army.getAccessToken() != null){
            accessToken = ArmyManager.army.getAccessToken();
        }
        // In clan mode this holds the clan id and goes to getGroupMessages; the private call takes
        // only the token.
        String senderIdOrClanId;
        if(MessagesManager.isClan){
            senderIdOrClanId = ArmyManager.clan.getId();
        }else{
            senderIdOrClanId = ArmyManager.army.getId();
        }
        Callback<List<Message>> callback = new Callback<List<Message>>() {
            @Override
            public void success(List<Message> messagesList, Response response) {
                // An empty list shows the empty-state child and leaves the old messages field and
                // adapter as they were.
                if (messagesList.size() == 0) {
                    viewFlipper.setDisplayedChild(2);
                    return;
                }
                viewFlipper.setDisplayedChild(1);
                messages = messagesList;
                showMessages(messages);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list child is still shown, so any rows from an earlier load stay
                // visible under the toast.
                viewFlipper.setDisplayedChild(1);
                Toast.makeText(MessagesActivity.this, "Failed to get messages!", Toast.LENGTH_LONG).show();
            }
        };
        if(MessagesManager.isClan){
            RemoteService.getInstance().getMessagesServiceApi().getGroupMessages(accessToken, senderIdOrClanId, callback);
        }else{
            RemoteService.getInstance().getMessagesServiceApi().getPrivateMessages(accessToken, callback);
        }
    }

    /**
     * Builds a new adapter on every load rather than updating the old one. Stacking from the
     * bottom fills the list upward from its last row, so the newest end of the list sits at the
     * bottom.
     */
    private void showMessages(final List<Message> messages) {
        try{
            lvMessagesList = (ListView)findViewById(R.id.messagesList);
            lvMessagesList.setStackFromBottom(true);
            adapter = new MessagesAdapter(this,messages);
            lvMessagesList.setAdapter(adapter);
            onItemClick(lvMessagesList);
        }catch(Exception e){

        }
    }

    /**
     * Row taps only do something in private mode; clan rows get no dialog. The other party is
     * chosen by comparing the row's sender with the player's army id. For example, with own id
     * "A", a row from A to B picks B as the reply target, and a row from B to A also picks B.
     */
    private void onItemClick(final ListView lvMessagesList) {
        if ( lvMessagesList == null)
            return;
        lvMessagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
                if ( messages == null)
                    return;
                GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        // The field is disabled first, and updateUI then turns it back on because
                        // toId has just been set.
                        etMessageBody.setEnabled(false);
                        if(!MessagesManager.isClan){
                            if (messages.get(position).getFromId().equals(ArmyManager.army.getId())){
                                MessagesManager.toId = messages.get(position).getToId();
                                MessagesManager.to = messages.get(position).getTo();
                            }else{
                                MessagesManager.toId = messages.get(position).getFromId();
                                MessagesManager.to = messages.get(position).getFrom();
                            }
                            MessagesManager.isClan = false;
                        }else{
                            MessagesManager.isClan = true;
                            MessagesManager.toId = ArmyManager.clan.getId();
                            MessagesManager.to = ArmyManager.clan.getName();
                        }
                        updateUI();
                    }
                    @Override
                    public void onCancel() {
                    }
                };
                if(!MessagesManager.isClan){
                    if (messages.get(position).getFromId().equals(ArmyManager.army.getId())){
                        DialogManager.showGeneralDialog(MessagesActivity.this, getLayoutInflater(), "Message", "Would like to message " + messages.get(position).getTo() + "?", "The message is private and will only be visible to the recipient", -1, false, true, null, null, callBack,false);
                    }else{
                        DialogManager.showGeneralDialog(MessagesActivity.this, getLayoutInflater(), "Message", "Would like to message " + messages.get(position).getFrom() + "?", "The message is private and will only be visible to the recipient", -1, false, true, null, null, callBack,false);
                    }
                }
            }
        });
    }

    /**
     * Sends the typed text from the player's army to MessagesManager.toId, marked CLAN or PRIVATE
     * by the current mode. An empty body stops here with a toast and no request.
     */
    private void sendMessageToServer() {
        if(etMessageBody.getText().toString().isEmpty()){
            Toast.makeText(MessagesActivity.this, "Message is empty", Toast.LENGTH_LONG).show();
            return;
        }

        // Hide the keyboard
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String accessToken = "FIRST_LOGIN";
        if (ArmyManager.army.getAccessToken() != null){
            accessToken = ArmyManager.army.getAccessToken();
        }

        // The send button is hidden while the request runs so it cannot be pressed again. Both
        // callbacks show it again.
        btnSend.setVisibility(View.GONE);
        RemoteService.getInstance().getMessagesServiceApi().sendMessage(accessToken, ArmyManager.army.getId(), MessagesManager.toId,
                etMessageBody.getText().toString(), MessagesManager.isClan ? MessageType.CLAN : MessageType.PRIVATE,
                new Callback<Message>() {
                    @Override
                    public void success(Message message, Response response) {
                        Toast.makeText(MessagesActivity.this, "Message sent successfully!", Toast.LENGTH_LONG).show();
                        // After a successful send the body is cleared and the list reloaded, so
                        // the new message shows up as it comes back from the server.
                        etMessageBody.setText("");
                        getMessagesFromServer();
                        btnSend.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The typed text is left in the field on failure, so it can be sent again
                        // as it is.
                        Toast.makeText(MessagesActivity.this, "Failed to send message!", Toast.LENGTH_LONG).show();
                        btnSend.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Binds the send button only when the army has an id, since onResume calls it just in that
     * branch.
     */
    private void onSendMessageClick() {
        try {
            btnSend = (ImageView)findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessageToServer();
                }
            });
        }catch (Exception e){

        }
    }
}
