/*
 * Shows the player's private message history and lets the player send a private message to one
 * recipient. The recipient lives in the static MessagesManager fields toId and to. These are set
 * either by tapping an old message here or by picking a colony on ColonyRanksActivity. While that
 * screen is open, a Handler checks every second until both fields are filled, then enables the
 * input. The ViewFlipper shows child 0 while loading, 1 for the list, and 2 when there are no
 * messages or no army id. Sending posts to the messages service, reloads the list and stores a
 * message count.
 */
package com.brivofen.gota;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.MessagesAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageCount;
import com.brivofen.gota.vo.server.MessageType;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrivateMessagesFragment extends Fragment {
    private TextView tvTotalMessages;
    private FrameLayout newMessageContainer;
    private TextView tvTo;
    private TextView tvRecipient;
    private EditText etMessageBody;
    private Button btnSend;

    /**
     * Private and never assigned in this class, so it keeps its default of false. That is what
     * makes onItemClick offer the private-message dialog on every row tap.
     */
    private boolean isClan;
    private boolean isGroup;
    public List<Message> messages;
    public ListView lvMessagesList = null;
    public MessagesAdapter messagesAdapter = null;
    private String to;
    private String toId;
    public FrameLayout sendMessageFooter;
    private RelativeLayout messagesContainer;
    private MessageType messageType;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ViewFlipper viewFlipper;
    /**
     * A single handler owns the recipient check, so onDestroyView can cancel every pending post
     * with removeCallbacksAndMessages(null).
     */
    private final Handler recipientHandler = new Handler();
    private Runnable recipientPoll;
    public static final int REFRESH_MILISECONDS = 1000;
    public static String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static String TO = "TO";
    public static String TO_ID = "TO_ID";
    /**
     * Milliseconds added to the current time for the MessageCount stored after a successful send.
     */
    public static final int DELTA_FOR_NEW_MESSAGE = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){
        View messagesView = inflater.inflate(R.layout.fragment_messages, container, false);
        return messagesView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);
        updateUI();
        setClicks();
        // Without an army id, the screen shows the empty state, child 2, hides the recipient bar
        // and makes no request.
        if(ArmyManager.army.getId() == null){
            viewFlipper.setDisplayedChild(2);
            newMessageContainer.setVisibility(View.GONE);
        }else{
            // These calls come after updateUI because they rely on the viewFlipper and other views
            // that updateUI caches.
            onSendMessageClick();
            getMessagesFromServer();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the recipient check so it cannot touch etMessageBody or tvTo after the view is
        // gone. Clearing recipientPoll means the next click starts a fresh check.
        recipientHandler.removeCallbacksAndMessages(null);
        recipientPoll = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page built next to a group room takes the recipient picked there when it is shown.
        if (isVisibleToUser && getView() != null) {
            updatePrivateView();
        }
    }

    /*
    * Private chat section
    * */

    private void updateUI() {
        // Also called from the dialog callback in onItemClick. Each call finds every view again
        // and reapplies the private layout.
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        newMessageContainer = (FrameLayout) getView().findViewById(R.id.newMessageContainer);
        // Private message selected by default
        newMessageContainer.setVisibility(View.VISIBLE);
        tvTo = (TextView) getView().findViewById(R.id.tvTo);
        tvRecipient = (TextView) getView().findViewById(R.id.tvRecipient);
        tvRecipient.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        messagesContainer = (RelativeLayout) getView().findViewById(R.id.messagesContainer);
        sendMessageFooter = (FrameLayout) getView().findViewById(R.id.sendMessageFooter);
        etMessageBody = (EditText) getView().findViewById(R.id.etMessageBody);
        updatePrivateView();
    }

    private void updatePrivateView(){
        newMessageContainer.setVisibility(View.VISIBLE);
        // Pushes the messages area down 40dp so it sits below the recipient bar. getLayoutParams
        // edits and returns the container's current params.
        messagesContainer.setLayoutParams(getLayoutParams(GeneralUtils.convertDipToPixels(getActivity(), 40)));
        // Input stays disabled until both recipient fields are set, so no text can be typed
        // without a target.
        etMessageBody.setEnabled(false);
        if(MessagesManager.toId != null && MessagesManager.to != null){
            etMessageBody.setEnabled(true);
            tvTo.setText(MessagesManager.to);
        }
    }

    private void setClicks(){
        newMessageContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessagesManager.fromMessages = true;
                Intent intent = new Intent(getActivity(), ColonyRanksActivity.class);
                startActivity(intent);
                Toast.makeText(getActivity(), "Click on colony to send message...", Toast.LENGTH_LONG).show();
                final Handler handler = recipientHandler;
                // Cancels any check left from an earlier click, so only one runs at a time.
                if (recipientPoll != null) {
                    handler.removeCallbacks(recipientPoll);
                }
                // Poll until a recipient has been picked on the ranks screen
                recipientPoll = new Runnable() {
                    @Override
                    public void run() {
                        // Reschedules itself every second. It stops only when both fields are set
                        // or when onDestroyView removes it. If a recipient was already chosen
                        // before the click, the first run one second later ends at once and keeps
                        // that recipient.
                        if(MessagesManager.toId == null || MessagesManager.to == null){
                            handler.postDelayed(this, 1000);
                        }else{
                            etMessageBody.setEnabled(true);
                            tvTo.setText(MessagesManager.to);
                        }
                    }
                };
                handler.postDelayed(recipientPoll, 1000);
            }
        });
    }

    private void getMessagesFromServer(){
        // Child 0 stays on screen while the request is in flight.
        viewFlipper.setDisplayedChild(0);
        String accessToken = ArmyManager.army.getAccessToken()==null? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getMessagesServiceApi().getPrivateMessages(accessToken, new Callback<List<Message>>() {
            @Override
            public void success(List<Message> messagesWrapper, Response response) {
                // An empty reply shows child 2 and leaves the messages field as it was.
                if(messagesWrapper.size() == 0){
                    viewFlipper.setDisplayedChild(2);
                    return;
                }
                viewFlipper.setDisplayedChild(1);
                // Kept in the field because row taps look messages up by position.
                messages = messagesWrapper;
                showMessages(messages);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, child 1 is shown so the loading child does not stay on screen, and
                // any list already attached remains.
                viewFlipper.setDisplayedChild(1);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Failed to get messages!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showMessages(final List<Message> messages){
        try {
            lvMessagesList = (ListView) getView().findViewById(R.id.messagesList);
            // Rows fill from the bottom of the list view, so the end of the list is what appears
            // first.
            lvMessagesList.setStackFromBottom(true);
            messagesAdapter = new MessagesAdapter(getActivity(), messages);
            lvMessagesList.setAdapter(messagesAdapter);
            // The click listener is attached after the adapter, and each call replaces the
            // previous listener.
            onItemClick(lvMessagesList);
        } catch (Exception e) {
        }
    }

    private void onItemClick(ListView msgListView){
        if(msgListView == null)
            return;
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, final int position,
                                    long arg3) {
                if(messages == null){
                    return;
                }
                GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack(){
                    @Override
                    public void onOk() {
                        etMessageBody.setEnabled(false);
                        // The target is the other party of the tapped message. If the player sent
                        // it, the target is its to side; otherwise it is the sender. Tapping a
                        // message from colony A to the player makes A the target.
                        if(messages.get(position).getFromId().equals(ArmyManager.army.getId())) {
                            MessagesManager.toId = messages.get(position).getToId();
                            MessagesManager.to = messages.get(position).getTo();
                        }else{
                            MessagesManager.toId = messages.get(position).getFromId();
                            MessagesManager.to = messages.get(position).getFrom();
                        }
                        // updateUI reads MessagesManager again and re-enables input, now that both
                        // fields are set.
                        updateUI();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                if(!isClan){
                    if(messages.get(position).getFromId().equals(ArmyManager.army.getId())){
                        DialogManager.showGeneralDialog(
                                getActivity(),
                                getLayoutInflater(),
                                "Message",
                                "Would like to message "+messages.get(position).getTo()+"?",
                                "The message is private and will only be visible to the recipient",
                                -1,
                                false,
                                true,
                                null,
                                null,
                                dialogCallBack,
                                false
                        );
                    }else{
                        DialogManager.showGeneralDialog(
                                getActivity(),
                                getLayoutInflater(),
                                "Message",
                                "Would like to message "+messages.get(position).getFrom()+"?",
                                "The message is private and will only be visible to the recipient",
                                -1,
                                false,
                                true,
                                null,
                                null,
                                dialogCallBack,
                                false
                        );
                    }

                }
            }
        });
    }

    private void sendMessageToServer(){
        // An empty body is rejected before any request. Text made only of spaces passes this
        // check.
        if(etMessageBody.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), "Message is empty", Toast.LENGTH_LONG).show();
            return;
        }
        // The soft keyboard is closed through whichever view currently holds focus, if any.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        String accessToken = ArmyManager.army.getAccessToken()==null? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        // The send button is hidden until the reply arrives, so the same text cannot be sent
        // twice. Both callbacks show the button again.
        btnSend.setVisibility(View.GONE);
        // The activity is captured now, so the toasts below still have a context if the fragment
        // detaches before the reply.
        final FragmentActivity activity = getActivity();
        RemoteService.getInstance().getMessagesServiceApi().sendMessage(
                accessToken,
                ArmyManager.army.getId(),
                MessagesManager.toId, etMessageBody.getText().toString(),
                MessageType.PRIVATE,
                new Callback<Message>() {
                    @Override
                    public void success(Message message, Response response) {
                        Toast.makeText(activity, "Message sent successfully!", Toast.LENGTH_LONG).show();
                        etMessageBody.setText("");
                        getMessagesFromServer();
                        btnSend.setVisibility(View.VISIBLE);
                        // Stores a count of 0 stamped one second ahead of now, for example 1000 ms
                        // after the time of the send.
                        MessagesManager.setMessagesCount(
                                new MessageCount(
                                        0L,
                                        new Date().getTime() + DELTA_FOR_NEW_MESSAGE),
                                activity
                        );
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(activity, "Failed to send message!", Toast.LENGTH_LONG).show();
                        btnSend.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    private void onSendMessageClick() {
        try {
            btnSend = (Button) getView().findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sendMessageToServer();
                }
            });
        } catch (Exception e) {
        }
    }

    private FrameLayout.LayoutParams getLayoutParams(int height) {
        // Edits the container's current params in place. Width and height always become
        // MATCH_PARENT, and only the top margin depends on the argument.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messagesContainer.getLayoutParams();
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(0, height, 0, 0);
        return lp;
    }
}
