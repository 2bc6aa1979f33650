/*
 * Robolectric tests that drive the social screens through the UI and then read the service back to
 * check that private and clan messages reach the colony or clan they were meant for. Each test
 * creates armies through test helpers and builds a screen from an Intent. It uses idleUntil to run
 * the main looper until a loaded field or view appears, clicks through the screens, and finally
 * asks RemoteService or inbox for what was stored. The shared helper pickOnColonyRanks follows the
 * ranking screen that a messages screen starts and picks a recipient there. setUp and tearDown
 * both call SocialTestSupport.reset, and setUp keeps the Context it returns.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.ColonyProfileTest.inbox;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.JobArmy.nextStarted;
import static com.brivofen.gota.SocialTestSupport.armyOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageType;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Context returned by SocialTestSupport.reset in setUp, used to build the Intents that start
     * each screen.
     */
    private Context context;

    @Before
    public void setUp() {
        context = SocialTestSupport.reset();
    }

    @After
    public void tearDown() {
        // Runs the same reset after every test as well, so a test that fails midway is followed by
        // the same reset as one that passes.
        SocialTestSupport.reset();
    }

    /** Picks the recipient on the colonies ranking the messages screen opened, with its profile's message button. */
    private void pickOnColonyRanks(Activity from, Army recipient) throws Exception {
        // nextStarted yields the Intent that the calling screen started; passing that same Intent
        // to buildActivity gives the ranking screen whatever extras the caller set.
        Intent intent = nextStarted(from);
        assertEquals(ColonyRanksActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity ranks = Robolectric.buildActivity(ColonyRanksActivity.class, intent).setup().get();
        // The ranking loads asynchronously, and ArmyManager.armyItems stays null until it has
        // arrived.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.armyItems != null;
            }
        });
        // If no ColoniesRanksFragment is attached, list stays null and the click below throws,
        // failing the test.
        ListView list = null;
        for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColoniesRanksFragment) {
                list = f.getView().findViewById(R.id.ranksListView);
            }
        }
        // Linear search for the recipient's row; if the recipient is not in the ranking, get runs
        // past the end and throws, which is why the tests give the recipient a very large value.
        int position = 0;
        while (!ArmyManager.armyItems.get(position).getId().equals(recipient.getId())) {
            position++;
        }
        // The colony's name opens its profile, whose message button picks it.
        list.getAdapter().getView(position, null, list).findViewById(R.id.nameValue).performClick();
        final AlertDialog profile = SocialTestSupport.latestDialog();
        // Waits for the profile's info container to show before pressing its message button.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE;
            }
        });
        profile.findViewById(R.id.btnMessage).performClick();
        // Runs a second of main-looper time so that delayed posts from the pick run; the ranking
        // screen finishing then shows that it returned to its caller.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ranks.isFinishing());
    }

    @Test
    public void privateMessageGoesToTheColonyPickedOnTheRanks() throws Exception {
        // A strong colony, so that it shows in the top of the colonies ranking.
        Army recipient = JobArmies.create("Pen Pal Colony", CountriesManager.COUNTRIES[0].getCode(), 2000000000L);
        Army writer = armyOnServer("Writing Colony");
        // Tab 3 of the chat room's pager holds the private messages page.
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, new Intent(context, ChatRoomActivity.class)).setup().get();
        ((TabLayout) room.findViewById(R.id.tab_layout)).getTabAt(3).select();
        SocialTestSupport.idle();
        // Pager pages carry the tag "android:switcher:" plus pager id plus index, the tag
        // FragmentPagerAdapter gives them, so ":3" finds the page of tab 3.
        final PrivateMessagesFragment messages = (PrivateMessagesFragment) room.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":3");
        EditText body = messages.getView().findViewById(R.id.etMessageBody);
        // The body field stays disabled until a recipient has been picked.
        assertTrue(!body.isEnabled());

        messages.getView().findViewById(R.id.newMessageContainer).performClick();
        pickOnColonyRanks(room, recipient);
        assertTrue(body.isEnabled());
        assertEquals("Pen Pal Colony", ((TextView) messages.getView().findViewById(R.id.tvTo)).getText().toString());

        body.setText("Shall we trade iron?");
        messages.getView().findViewById(R.id.btnSend).performClick();
        // The fragment's messages list becomes non-null once the send has been answered, with the
        // new message first.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.messages != null;
            }
        });
        assertEquals("Shall we trade iron?", messages.messages.get(0).getMessage());
        // Reading the recipient's inbox from the service shows that exactly one message arrived
        // and that it came from the writer.
        List<Message> received = inbox(recipient);
        assertEquals(1, received.size());
        assertEquals(writer.getId(), received.get(0).getFromId());
        assertEquals("Shall we trade iron?", received.get(0).getMessage());
    }

    @Test
    public void messagesScreenListsAndSendsPrivateMessages() throws Exception {
        Army friend = JobArmies.create("Old Friend Colony", CountriesManager.COUNTRIES[0].getCode(), 2000000000L);
        Army writer = armyOnServer("Letter Colony");
        // Answer receives the service callback, and await blocks until it arrives, so the welcome
        // message exists before the screen opens.
        Answer<Message> welcome = new Answer<Message>();
        RemoteService.getInstance().getMessagesServiceApi().sendMessage(friend.getAccessToken(), friend.getId(), writer.getId(),
                "Welcome, neighbour", MessageType.PRIVATE, welcome);
        welcome.await();

        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class,
                new Intent(context, MessagesActivity.class)).setup();
        final MessagesActivity screen = controller.get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.messages != null;
            }
        });
        assertEquals("Welcome, neighbour", screen.messages.get(0).getMessage());
        // A count of one shows the list holds only the seeded welcome message.
        assertEquals(1, ((ListView) screen.findViewById(R.id.messagesList)).getAdapter().getCount());

        screen.findViewById(R.id.newMessageContainer).performClick();
        pickOnColonyRanks(screen, friend);
        // The "To:" label is checked only after a pause and resume cycle of the screen.
        controller.pause().resume();
        assertEquals("To: Old Friend Colony", ((TextView) screen.findViewById(R.id.tvTo)).getText().toString());
        ((EditText) screen.findViewById(R.id.etMessageBody)).setText("Thank you, friend");
        screen.findViewById(R.id.btnSend).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two messages means the seeded welcome plus the reply, and the reply is at index
                // 1.
                return screen.messages.size() == 2;
            }
        });
        assertEquals("Thank you, friend", screen.messages.get(1).getMessage());
        // Two entries here means the friend's inbox holds both the welcome it sent and the reply;
        // the second one is addressed to the friend.
        List<Message> received = inbox(friend);
        assertEquals(2, received.size());
        assertEquals(friend.getId(), received.get(1).getToId());
    }

    @Test
    public void clanMessageGoesToTheClanFromTheClanScreen() throws Exception {
        Army founder = armyOnServer("Clan Voice Colony");
        Answer<Clan> founded = new Answer<Clan>();
        RemoteService.getInstance().getClansServiceApi().createClan(founder.getAccessToken(), SocialTestSupport.unique("Echo"), "", "ES",
                founder.getName(), founded);
        // The clan and the army's clan id are set on ArmyManager before ClansActivity is built, so
        // the screen starts with the founder in that clan.
        ArmyManager.clan = founded.await();
        ArmyManager.army.setClanId(ArmyManager.clan.getId());

        final ClansActivity clans = Robolectric.buildActivity(ClansActivity.class, new Intent(context, ClansActivity.class)).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The messages button is polled, since it may appear only after the clan screen
                // has loaded.
                return clans.findViewById(R.id.btnMessages) != null;
            }
        });
        clans.findViewById(R.id.btnMessages).performClick();
        // LaunchTestSupport.start builds the chat room that the clans screen just launched.
        ChatRoomActivity room = LaunchTestSupport.start(ChatRoomActivity.class, clans);
        // Page 4 of the same pager is the group messages page.
        final GroupMessagesFragment chat = (GroupMessagesFragment) room.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":4");
        ((EditText) chat.getView().findViewById(R.id.etMessageBody)).setText("Rally at the outpost");
        chat.getView().findViewById(R.id.btnSend).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages != null;
            }
        });
        // The clan's messages are read straight from the service, so the check does not rely on
        // what the fragment displays.
        Answer<List<Message>> clanMessages = new Answer<List<Message>>();
        RemoteService.getInstance().getMessagesServiceApi().getGroupMessages(founder.getAccessToken(), ArmyManager.clan.getId(), clanMessages);
        assertEquals("Rally at the outpost", clanMessages.await().get(0).getMessage());
    }
}
