/*
 * Shows a conversation fetched from a remote messages service for one recipient id and lets the
 * user post to it. onViewCreated reads the recipient id, name and message type from the fragment
 * arguments and binds the views through updateUI. It then either shows a notice in the flipper's
 * third child or wires the send button and loads the thread. A successful send clears the input
 * and reloads the thread. Tapping a message can open a dialog whose confirmation stores the other
 * party in MessagesManager's static fields and asks the host ChatRoomActivity to switch to tab 3.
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

public class GroupMessagesFragment extends Fragment {

	private FrameLayout sendMessageFooter, newMessageContainer;
	private RelativeLayout messagesContainer;
	private EditText etMessageBody;
	private TextView tvTo, tvRecipient, tvTotalMessages, noMessagesTv;
	/**
	 * Stays null until showMessages runs after the first non-empty fetch.
	 */
	public ListView lvMessagesList = null;
	private Button btnSend;
	public GroupMessagesAdapter groupMessagesAdapter = null;
	/**
	 * Holds the last non-empty list from the server; item clicks index into it by list position,
	 * so it must stay in step with the adapter's data.
	 */
	public List<Message> messages;
	/**
	 * Argument keys; the caller must supply all three before the fragment's view is created.
	 */
	public static String TO = "TO";
	public static String TO_ID = "TO_ID";
	public static String MESSAGE_TYPE = "MESSAGE_TYPE";
	private boolean isClan, isGroup;
	private MessageType messageType;
	private String toId, to;
	private ViewFlipper viewFlipper;

	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_messages, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);

		toId = getArguments().getString(TO_ID);
		to = getArguments().getString(TO);
		// valueOf needs the exact name of a MessageType constant: an unknown name throws
		// IllegalArgumentException and a missing argument throws NullPointerException.
		messageType = MessageType.valueOf(getArguments().getString(
				MESSAGE_TYPE));

		// Views must be bound before any branch below touches viewFlipper, noMessagesTv or
		// etMessageBody.
		updateUI();
		// Without a logged-in army there is nothing to fetch, so the empty child is shown and
		// input is disabled; the send button is never wired in this case.
		if (ArmyManager.army == null || ArmyManager.army.getId() == null) {
			viewFlipper.setDisplayedChild(2);
			newMessageContainer.setVisibility(View.GONE);
			noMessagesTv.setText("No messages!");
			etMessageBody.setEnabled(false);
			return;
		} else {
			// In case of clan messages
			if (messageType == MessageType.CLAN) {
				if (ArmyManager.army.getClanId() == null) {
					viewFlipper.setDisplayedChild(2);
					newMessageContainer.setVisibility(View.GONE);
					noMessagesTv.setText("You are not in a clan!");
					etMessageBody.setEnabled(false);
					return;
				} else if (ArmyManager.army.getJoinedClanDate() != 0
						&& ArmyManager.clan.getFounderId() != null
						&& !ArmyManager.clan.getFounderId().equals(
								ArmyManager.army.getId())) { // If new member
					// joined the clan
					// less than 24 hours ago
					long hours = ((System.currentTimeMillis() - ArmyManager.army
							.getJoinedClanDate()) / 1000) / 3600;
					if (hours < 24) {
						GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack() {

							@Override
							public void onOk() {
							}

							@Override
							public void onCancel() {
							}
						};

						viewFlipper.setDisplayedChild(2);
						newMessageContainer.setVisibility(View.GONE);
						noMessagesTv
								.setText("New members can see the clan messages only after 24 hours! "
										+ (24 - hours)
										+ " hours left!");
						etMessageBody.setEnabled(false);
						return;
					}
				}
			}
			// The click listener is only attached on this path, after every gate has passed.
			onSendMessageClick();
			getMessagesFromServer();
		}
	}

	private void updateUI() {
		viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
		newMessageContainer = (FrameLayout) getView().findViewById(
				R.id.newMessageContainer);
		newMessageContainer.setVisibility(View.VISIBLE);
		tvTo = (TextView) getView().findViewById(R.id.tvTo);
		tvRecipient = (TextView) getView().findViewById(R.id.tvRecipient);
		tvRecipient.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		messagesContainer = (RelativeLayout) getView().findViewById(
				R.id.messagesContainer);
		sendMessageFooter = (FrameLayout) getView().findViewById(
				R.id.sendMessageFooter);
		etMessageBody = (EditText) getView().findViewById(R.id.etMessageBody);
		noMessagesTv = (TextView) getView().findViewById(R.id.noMessagesTv);
		btnSend = (Button) getView().findViewById(R.id.btnSend);
		updateGroupView();
	}

	/**
	 * Undoes the VISIBLE set in updateUI: the new-message container is hidden and the list
	 * container fills the parent with no top margin.
	 */
	private void updateGroupView() {
		newMessageContainer.setVisibility(View.GONE);
		messagesContainer.setLayoutParams(getLayoutParams(0));
		etMessageBody.setEnabled(true);
	}

	private void getMessagesFromServer() {
		// Child 0 stays shown while the request is in flight; child 1 holds the list and child 2
		// the notice text.
		viewFlipper.setDisplayedChild(0);
		String accessToken;
		// A missing token is replaced by the literal "FIRST_LOGIN" rather than leaving the request
		// without one.
		if (ArmyManager.army.getAccessToken() == null)
			accessToken = "FIRST_LOGIN";
		else
			accessToken = ArmyManager.army.getAccessToken();
		RemoteService.getInstance().getMessagesServiceApi()
				.getGroupMessages(accessToken, toId, new Callback<List<Message>>() {

					@Override
					public void success(List<Message> messagesList,
							Response response) {
						// An empty reply only switches to child 2; messages and the adapter keep
						// their previous values.
						if (messagesList.size() == 0) {
							viewFlipper.setDisplayedChild(2);
						} else {
							viewFlipper.setDisplayedChild(1);
							messages = messagesList;
							showMessages(messages);
						}

					}

					@Override
					public void failure(RetrofitError error) {
						// On failure the list child is shown, with whatever adapter it already
						// had, and the toast is skipped once the fragment is detached.
						viewFlipper.setDisplayedChild(1);
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(),
								"Failed to get messages!", Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * Builds a new adapter on every fetch rather than updating the old one; any exception here is
	 * caught and ignored, leaving the list unchanged.
	 */
	private void showMessages(List<Message> messagesList) {
		try {
			lvMessagesList = (ListView) getView().findViewById(
					R.id.messagesList);
			// Anchors the rows at the bottom of the list.
			lvMessagesList.setStackFromBottom(true);
			groupMessagesAdapter = new GroupMessagesAdapter(getActivity(),
					messagesList);
			lvMessagesList.setAdapter(groupMessagesAdapter);
			onItemClick(lvMessagesList);
		} catch (Exception e) {

		}
	}

	private void sendMessageToServer() {
		// Only a zero-length string is refused; text made of spaces is sent as is.
		if (etMessageBody.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "Message is empty",
					Toast.LENGTH_LONG).show();
		} else {
			// Hides the keyboard from whichever view holds focus; nothing happens if no view has
			// focus.
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			String accessToken;
			if (ArmyManager.army.getAccessToken() == null)
				accessToken = "FIRST_LOGIN";
			else
				accessToken = ArmyManager.army.getAccessToken();
			// The button stays hidden until the callback runs, so no second send can start while
			// one is pending.
			btnSend.setVisibility(View.GONE);
			RemoteService
					.getInstance()
					.getMessagesServiceApi()
					.sendMessage(
							accessToken,
							ArmyManager.army.getId(),
							toId,
							etMessageBody.getText().toString(),	messageType,
							new Callback<Message>() {

								@Override
								public void success(Message message, Response response) {
									if (getActivity() == null)
										return;
									Toast.makeText(getActivity(),
											"Message sent successfully!",
											Toast.LENGTH_LONG).show();
									etMessageBody.setText("");
									getMessagesFromServer();
									btnSend.setVisibility(View.VISIBLE);
									// Stores a count of 0 with a timestamp one second after the
									// current time through MessagesManager.
									MessagesManager.setMessagesCount(
											new MessageCount(0L, new Date()
													.getTime() + 1000L),
											getActivity());
								}

								@Override
								public void failure(RetrofitError error) {
									if (getActivity() == null)
										return;
									Toast.makeText(getActivity(),
											"Failed to send message!",
											Toast.LENGTH_LONG).show();
									btnSend.setVisibility(View.VISIBLE);
								}
							});
		}
	}

	private void onSendMessageClick() {
		try {
			btnSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendMessageToServer();
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Changes the container's existing params object in place and returns that same object; the
	 * cast requires the container's parent to be a FrameLayout.
	 */
	private FrameLayout.LayoutParams getLayoutParams(int marginTop) {
		FrameLayout.LayoutParams par = (FrameLayout.LayoutParams) messagesContainer
				.getLayoutParams();
		par.height = FrameLayout.LayoutParams.MATCH_PARENT;
		par.width = FrameLayout.LayoutParams.MATCH_PARENT;
		par.setMargins(0, marginTop, 0, 0);
		return par;
	}

	/**
	 * Replaces any earlier listener, since showMessages calls this after each fetch.
	 */
	private void onItemClick(ListView lv) {
		if (lv == null) {
			return;
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				// Taps before the first non-empty fetch are ignored.
				if (messages == null) {
					return;
				}
				GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack() {

					@Override
					public void onOk() {
						etMessageBody.setEnabled(false);
						if (messages.get(position).getFromId()
								.equals(ArmyManager.army.getId())) {
							MessagesManager.toId = messages.get(position)
									.getToId();
							MessagesManager.to = messages.get(position).getTo();
						} else {
							MessagesManager.toId = messages.get(position)
									.getFromId();
							MessagesManager.to = messages.get(position)
									.getFrom();
						}
						// Rebinds the views, so the input enabled state just set is overwritten by
						// updateGroupView.
						updateUI();
						((ChatRoomActivity) getActivity()).goToTab(3);
					}

					@Override
					public void onCancel() {
					}
				};
				// isClan is not set anywhere in this class, so it stays false and this branch runs
				// on every tap.
				if (!isClan) { // Private Message
					if (messages.get(position).getFromId()
							.equals(ArmyManager.army.getId())) { // Sent by
						// current
						// army
						DialogManager.showGeneralDialog(getActivity(),
								getLayoutInflater(),
								"Message",
								"Would like to message "
										+ messages.get(position).getTo() + "?",
								"The message is private and will only be visible to the recipient",
								-1, false, true, null, null, dialogCallBack,
								false);
					} else { // Someone else sent to current army
						// Same dialog as above, naming the sender instead of the recipient.
						DialogManager.showGeneralDialog(getActivity(),
								getLayoutInflater(),
								"Message",
								"Would like to message "
										+ messages.get(position).getFrom()
										+ "?",
								"The message is private and will only be visible to the recipient",
								-1, false, true, null, null, dialogCallBack,
								false);
					}

				}
			}
		});
	}

}
