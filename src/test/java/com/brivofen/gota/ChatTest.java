/*
 * Robolectric tests that drive the chat room screen against the game server through RemoteService
 * and then read the server's stored messages back through the messages API. Each test creates an
 * army on the server with SocialTestSupport, sets any clan or outpost it needs on the static
 * ArmyManager and OutpostManager fields, and builds ChatRoomActivity. openTab and say poll with
 * idleUntil, so the assertions run only after the asynchronous loads and sends have finished.
 * setUp and tearDown both call SocialTestSupport.reset, so each test starts and ends without
 * another test's army, clan or outpost.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.SocialTestSupport.armyOnServer;
import static com.brivofen.gota.SocialTestSupport.idle;
import static com.brivofen.gota.SocialTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageType;
import com.brivofen.gota.vo.server.Outpost;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Returned by SocialTestSupport.reset and used only to build the intents that start
     * ChatRoomActivity.
     */
    private Context context;

    @Before
    public void setUp() {
        context = SocialTestSupport.reset();
    }

    @After
    public void tearDown() {
        // Resetting again after the test keeps this test's army and clan out of the next test
        // class's static state.
        SocialTestSupport.reset();
    }

    /**
     * Reads a group's messages as the server holds them, using the current army's token. The id is
     * a room name: "GENERAL", a clan id, or "Outpost " plus the outpost name. Answer is the
     * callback, and await blocks until it gets the reply.
     */
    private List<Message> groupMessages(String id) throws Exception {
        Answer<List<Message>> answer = new Answer<List<Message>>();
        RemoteService.getInstance().getMessagesServiceApi().getGroupMessages(ArmyManager.army.getAccessToken(), id, answer);
        return answer.await();
    }

    /** Selects the tab and waits for its group chat to finish loading. */
    private GroupMessagesFragment openTab(ChatRoomActivity room, int position) throws Exception {
        ((TabLayout) room.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
        // so this finds the fragment for the tab just selected.
        final Fragment f = room.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The helper counts the chat as loaded once the flipper has moved off its first
                // child.
                return ((ViewFlipper) f.getView().findViewById(R.id.viewFlipper)).getDisplayedChild() != 0;
            }
        });
        return (GroupMessagesFragment) f;
    }

    /** Types a message in the chat, sends it and waits until the chat lists it back. */
    private void say(final GroupMessagesFragment chat, final String text) throws Exception {
        ((EditText) chat.getView().findViewById(R.id.etMessageBody)).setText(text);
        chat.getView().findViewById(R.id.btnSend).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // messages stays null until the first load, so it is checked before the last entry
                // is read. The wait ends when the sent text comes back as the newest message.
                return chat.messages != null && text.equals(chat.messages.get(chat.messages.size() - 1).getMessage());
            }
        });
        // The list view's adapter must show every loaded message, not just hold them.
        assertEquals(chat.messages.size(), chat.lvMessagesList.getAdapter().getCount());
    }

    @Test
    public void groupChatsListAndSendMessages() throws Exception {
        armyOnServer("Chatty Colony");
        // The army founded a clan and last visited an outpost.
        Answer<Clan> founded = new Answer<Clan>();
        RemoteService.getInstance().getClansServiceApi().createClan(ArmyManager.army.getAccessToken(), unique("Talkers"), "", "IT",
                ArmyManager.army.getName(), founded);
        // The clan is set both as ArmyManager.clan and as the army's clan id, which gives the clan
        // tab a group to post to.
        ArmyManager.clan = founded.await();
        ArmyManager.army.setClanId(ArmyManager.clan.getId());
        Answer<Outpost> outpost = new Answer<Outpost>();
        RemoteService.getInstance().getOutpostServiceApi().getOutpost(ArmyManager.army.getAccessToken(), "op_3_4", outpost);
        // The outpost's name later forms the outpost group id "Outpost <name>".
        OutpostManager.lastVisitedOutpost = outpost.await();

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, new Intent(context, ChatRoomActivity.class)).setup().get();
        GroupMessagesFragment general = openTab(room, 2);
        // Pressing send with an empty body only shows a toast and sends nothing.
        general.getView().findViewById(R.id.btnSend).performClick();
        assertEquals("Message is empty", ShadowToast.getTextOfLatestToast());

        // Tab 2 is the general room. Tabs 0, 1, 4 and 5 each get one message, and tab 4 is the
        // clan room and tab 5 the outpost room, as the server checks below show.
        say(openTab(room, 0), "How do I build a mine?");
        say(openTab(room, 1), "Research radar early");
        say(general, "Hello everyone");
        say(openTab(room, 4), "Clan meeting at dawn");
        say(openTab(room, 5), "Reinforce the outpost");

        List<Message> sent = groupMessages("GENERAL");
        assertEquals("Hello everyone", sent.get(sent.size() - 1).getMessage());
        assertEquals(ArmyManager.army.getId(), sent.get(sent.size() - 1).getFromId());
        // No stored general message is empty, which confirms that the earlier empty send posted
        // nothing.
        for (Message message : sent) {
            assertTrue(message.getMessage().length() > 0);
        }
        // The clan and the outpost room start empty in this test, so each holds exactly the one
        // message sent from its tab.
        assertEquals(1, groupMessages(ArmyManager.clan.getId()).size());
        assertEquals(1, groupMessages("Outpost " + OutpostManager.lastVisitedOutpost.getName()).size());
    }

    @Test
    public void aReplyPickedInTheGeneralRoomGoesPrivateToItsColony() throws Exception {
        // Another army posts to the general room through the API before the replying army exists.
        Army other = armyOnServer("Answering Colony");
        Answer<Message> posted = new Answer<Message>();
        RemoteService.getInstance().getMessagesServiceApi().sendMessage(other.getAccessToken(), other.getId(), "GENERAL",
                "Anyone trading iron?", MessageType.GROUP, posted);
        posted.await();
        // armyOnServer makes this second army the current one, so the chat screen is opened as the
        // replier.
        armyOnServer("Replying Colony");

        final ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, new Intent(context, ChatRoomActivity.class)).setup().get();
        GroupMessagesFragment general = openTab(room, 2);
        int position = 0;
        // Walks the loaded general messages up to the first one from the other army. If none is
        // present, get runs past the end and throws.
        while (!other.getId().equals(general.messages.get(position).getFromId())) {
            position++;
        }
        // Tapping the message and confirming the dialog switches the pager to tab 3, the private
        // chat addressed to that message's sender.
        SocialTestSupport.clickItem(general.lvMessagesList, position);
        SocialTestSupport.pressDialog(R.id.btnOk);
        final Fragment reply = room.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
        assertEquals("Answering Colony", ((TextView) reply.getView().findViewById(R.id.tvTo)).getText().toString());
        assertTrue(reply.getView().findViewById(R.id.etMessageBody).isEnabled());

        ((EditText) reply.getView().findViewById(R.id.etMessageBody)).setText("Iron for oil?");
        reply.getView().findViewById(R.id.btnSend).performClick();
        Answer<List<Message>> received = new Answer<List<Message>>();
        // The success toast is the only sign that the private send has finished.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Message sent successfully!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        RemoteService.getInstance().getMessagesServiceApi().getPrivateMessages(other.getAccessToken(), received);
        // The other army is new and has received nothing else, so the reply is the first entry of
        // its private inbox.
        assertEquals("Iron for oil?", received.await().get(0).getMessage());
    }
}
