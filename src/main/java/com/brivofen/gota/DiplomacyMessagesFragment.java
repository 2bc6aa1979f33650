/*
 * Shows the group message list for one recipient and sends new messages to it. onViewCreated reads
 * the recipient id, name and message type from the fragment arguments, and updateUI finds the
 * views. With no signed-in army it shows the empty state and disables input; otherwise it wires
 * Send and loads messages for toId through Retrofit. A successful send clears the input and
 * reloads the list. Tapping a message offers to write privately to its other party, storing that
 * party in MessagesManager and asking the host ChatRoomActivity to open tab 3.
 */
package com.brivofen.gota;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.brivofen.gota.adapters.GroupMessagesAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageCount;
import com.brivofen.gota.vo.server.MessageType;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiplomacyMessagesFragment extends Fragment
{
    private TextView tvTo, tvRecipient, noMessagesTv, tvTotalMessages;
    private Button btnSend;
    private ViewFlipper viewFlipper;
    private FrameLayout newMessageContainer;
    private RelativeLayout messagesContainer;

    /**
     * Recipient id read from the TO_ID argument. It names both the group whose messages are loaded
     * and the target of sent messages.
     */
    private String toId;
    private String to;

    private EditText etMessageBody;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean isGroup;
    /**
     * Holds the last non-empty list from the server; a reload that returns no messages leaves the
     * previous list here. Click positions index into it.
     */
    public List<Message> messages;
    public FrameLayout sendMessageFooter;
    /**
     * Not assigned in this class, so it stays false and the item-click dialog is always offered.
     */
    private boolean isClan;
    /**
     * TO, TO_ID and MESSAGE_TYPE are the argument keys read in onViewCreated, and all three must
     * be present in the bundle.
     */
    public static String TO = "TO";
    public static String TO_ID = "TO_ID";
    public static String MESSAGE_TYPE = "MESSAGE_TYPE";
    /**
     * Parsed from the MESSAGE_TYPE argument and passed with every sendMessage call.
     */
    private MessageType messageType;

    public ListView lvMessagesList = null;
    public GroupMessagesAdapter groupMessagesAdapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);

        // getArguments must be non-null, so the fragment has to be created with an arguments
        // bundle.
        toId = getArguments().getString(TO_ID);
        to = getArguments().getString(TO);

        // valueOf throws IllegalArgumentException for a name that is not a MessageType constant,
        // and NullPointerException when the argument is missing.
        messageType = MessageType.valueOf(getArguments().getString(MESSAGE_TYPE));

        // Must run first, because it assigns viewFlipper, newMessageContainer, noMessagesTv,
        // etMessageBody and btnSend, which both branches below use.
        updateUI();
        // Without an army id there is no sender. The flipper goes to child 2 with a no-messages
        // text, input is disabled and btnSend gets no listener.
        if(ArmyManager.army == null || ArmyManager.army.getId() == null)
        {
            viewFlipper.setDisplayedChild(2);
            newMessageContainer.setVisibility(View.GONE);
            noMessagesTv.setText("No messages!");
            etMessageBody.setEnabled(false);
        }
        else
        {
            onSendMessageClick();
            getMessagesFromServer();
        }
    }

    private void updateUI()
    {
        // Looks the views up again on every call. The click handler calls this a second time,
        // which also reruns updateGroupView.
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        newMessageContainer = (FrameLayout) getView().findViewById(R.id.newMessageContainer);
        newMessageContainer.setVisibility(View.VISIBLE);
        tvTo = (TextView) getView().findViewById(R.id.tvTo);
        tvRecipient = (TextView) getView().findViewById(R.id.tvRecipient);
        tvRecipient.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        messagesContainer = (RelativeLayout) getView().findViewById(R.id.messagesContainer);
        sendMessageFooter = (FrameLayout) getView().findViewById(R.id.sendMessageFooter);
        etMessageBody = (EditText) getView().findViewById(R.id.etMessageBody);
        noMessagesTv = (TextView) getView().findViewById(R.id.noMessagesTv);
        btnSend = (Button) getView().findViewById(R.id.btnSend);

        updateGroupView();
    }

    private void updateGroupView()
    {
        // Undoes the VISIBLE set in updateUI. After updateUI the new-message container is hidden,
        // the messages container fills its parent with no top margin and the input is enabled.
        newMessageContainer.setVisibility(View.GONE);
        messagesContainer.setLayoutParams(getLayoutParams(0));
        etMessageBody.setEnabled(true);
    }

    private void getMessagesFromServer()
    {
        // The callbacks use the flipper's children this way: child 0 during the request, child 1
        // for the list and child 2 for the empty state.
        viewFlipper.setDisplayedChild(0);
        // Needs ArmyManager.army to be non-null. Callers reach this only after the check in
        // onViewCreated or after a successful send.
        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getMessagesServiceApi().getGroupMessages(accessToken, toId,
                                                                             new Callback<List<Message>>()
                                                                             {
                                                                                 @Override
                                                                                 public void success(List<Message> messages, Response response)
                                                                                 {
                                                                                     // An empty result shows child 2 and keeps the old
                                                                                     // messages field. A non-empty one is stored for the
                                                                                     // click handler and bound to the ListView.
                                                                                     if(messages.size() == 0)
                                                                                     {
                                                                                         viewFlipper.setDisplayedChild(2);
                                                                                     }
                                                                                     else
                                                                                     {
                                                                                         viewFlipper.setDisplayedChild(1);
                                                                                         DiplomacyMessagesFragment.this.messages = messages;
                                                                                         showMessages(DiplomacyMessagesFragment.this.messages);
                                                                                     }
                                                                                 }

                                                                                 @Override
                                                                                 public void failure(RetrofitError error)
                                                                                 {
                                                                                     // The list child is shown before the attachment
                                                                                     // check, so it appears even when no toast can be
                                                                                     // made.
                                                                                     viewFlipper.setDisplayedChild(1);
                                                                                     if(getActivity() == null)
                                                                                     {
                                                                                         return;
                                                                                     }
                                                                                     Toast.makeText(getActivity(), "Failed to get messages!", Toast.LENGTH_LONG).show();
                                                                                 }
                                                                             });
    }

    private void showMessages(final List<Message> messages)
    {
        // Any exception while binding, for example from a null getView after the fragment's view
        // is gone, is dropped, and the list is then not bound.
        try
        {
            lvMessagesList = (ListView) getView().findViewById(R.id.messagesList);
            // Stacking from the bottom fills the ListView from its lower edge, so the last rows
            // stay in view when the list is taller than the screen.
            lvMessagesList.setStackFromBottom(true);
            // A new adapter is built on each load, so a reload replaces the whole list. The click
            // handler is attached again each time, replacing the old one.
            groupMessagesAdapter = new GroupMessagesAdapter(getActivity(), messages);
            lvMessagesList.setAdapter(groupMessagesAdapter);
            onItemClick(lvMessagesList);
        }
        catch(Exception e)
        {
        }
    }

    private void sendMessageToServer()
    {
        // Only a zero-length body is rejected; a body made only of spaces passes and is sent.
        if(etMessageBody.getText().toString().isEmpty())
        {
            Toast.makeText(getActivity(), "Message is empty", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Closes the soft keyboard through whichever view holds focus. With nothing focused,
            // the keyboard is left alone.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

            // Hidden for the length of the request so a second tap cannot start another send. Both
            // callbacks show it again, but only while the fragment is attached.
            btnSend.setVisibility(View.GONE);
            // Sends this army's id as sender, toId as recipient, the current body text and
            // messageType.
            RemoteService.getInstance().getMessagesServiceApi().sendMessage(accessToken, ArmyManager.army.getId(), toId,
                                                                            etMessageBody.getText().toString(), messageType,
                                                                            new Callback<Message>()
                                                                            {
                                                                                @Override
                                                                                public void success(Message message, Response response)
                                                                                {
                                                                                    if(getActivity() == null)
                                                                                    {
                                                                                        return;
                                                                                    }
                                                                                    Toast.makeText(getActivity(), "Message sent successfully!", Toast.LENGTH_LONG).show();
                                                                                    // Clears the input and reloads from the server so
                                                                                    // the list includes the sent message.
                                                                                    etMessageBody.setText("");
                                                                                    getMessagesFromServer();
                                                                                    btnSend.setVisibility(View.VISIBLE);
                                                                                    // Stores, through MessagesManager, a MessageCount of
                                                                                    // 0 with a time one second past the current clock.
                                                                                    MessageCount msgCount = new MessageCount(0L, new Date().getTime() + 1000L);
                                                                                    MessagesManager.setMessagesCount(msgCount, getActivity());
                                                                                }

                                                                                @Override
                                                                                public void failure(RetrofitError error)
                                                                                {
                                                                                    if(getActivity() == null)
                                                                                    {
                                                                                        return;
                                                                                    }
                                                                                    Toast.makeText(getActivity(), "Failed to send message!", Toast.LENGTH_LONG).show();
                                                                                    btnSend.setVisibility(View.VISIBLE);
                                                                                }
                                                                            });
        }
    }

    private void onSendMessageClick()
    {
        try
        {
            // Any exception while attaching the listener is swallowed. onViewCreated calls this
            // only when an army with an id exists.
            btnSend.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sendMessageToServer();
                }
            });
        }
        catch(Exception e)
        {
        }
    }

    private FrameLayout.LayoutParams getLayoutParams(int marginTop)
    {
        // Edits the container's existing params object in place and returns it. The cast assumes
        // messagesContainer's parent is a FrameLayout; with marginTop 0 the container spans its
        // parent with no margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messagesContainer.getLayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, marginTop, 0, 0);
        return params;
    }

    private void onItemClick(ListView lv)
    {
        // A null ListView means no click handler is set.
        if(lv == null)
        {
            return;
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id)
            {
                // Positions index the messages field, which the same success callback sets right
                // before building the adapter, so the field and the adapter hold the same list.
                if(messages == null)
                {
                    return;
                }
                GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack()
                {
                    @Override
                    public void onOk()
                    {
                        // Disabling the input here is undone by updateUI, whose updateGroupView
                        // enables it again.
                        etMessageBody.setEnabled(false);
                        // Picks the other party of the tapped message: the recipient if this army
                        // sent it, otherwise the sender. With own id A, a message from A to B and
                        // one from B to A both select B.
                        if (messages.get(position).getFromId().equals(ArmyManager.army.getId()))
                        {
                            MessagesManager.toId = messages.get(position).getToId();
                            MessagesManager.to = messages.get(position).getTo();
                        }
                        else
                        {
                            MessagesManager.toId = messages.get(position).getFromId();
                            MessagesManager.to = messages.get(position).getFrom();
                        }
                        // Reruns the view setup, after which the host is cast to ChatRoomActivity
                        // and told to open tab 3.
                        updateUI();
                        ((ChatRoomActivity)getActivity()).goToTab(3);
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                };

                if(!isClan)
                {
                    // The dialog names the same party the OK handler will select, and it passes
                    // null button texts.
                    if (messages.get(position).getFromId().equals(ArmyManager.army.getId()))
                    {
                        DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Message",
                                                        "Would like to message " + messages.get(position).getTo() + "?",
                                                        "The message is private and will only be visible to the recipient", -1,
                                                        false, true, null, null, generalDialogCallBack, false);
                    }
                    else
                    {
                        DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Message",
                                                        "Would like to message " + messages.get(position).getFrom() + "?",
                                                        "The message is private and will only be visible to the recipient", -1,
                                                        false, true, null, null, generalDialogCallBack, false);
                    }
                }
            }
        });
    }
}
