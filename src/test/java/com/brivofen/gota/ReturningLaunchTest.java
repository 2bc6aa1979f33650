/*
 * Checks what launching the app does for a player already stored on the device. Before each test
 * LaunchTestSupport marks the intro as seen, and after each test it clears local state. Each test
 * stores an army as the game does, launches, and gets back the intent of the next screen. The
 * first test builds a clan history on the server and expects the home screen, the kicked-off
 * toast, a cleared clan id and one message. The second points RemoteService at a closed port and
 * expects the network-error toast while the home screen still opens.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.brivofen.gota.services.ClansServiceApi;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Collections;

/** A returning launch: the stored army is updated on the server, its clan and messages checked. */
@RunWith(RobolectricTestRunner.class)
public class ReturningLaunchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seenIntro() {
        LaunchTestSupport.seenIntro();
    }

    @After
    public void forgetArmy() {
        LaunchTestSupport.clearLocalState();
    }

    @Test
    public void aPlayerThrownOutOfItsClanIsToldAndTheMainScreenOpens() throws Exception {
        Army founder = LaunchTestSupport.createOnServer("Clan Founder");
        Answer<Clan> founded = new Answer<Clan>();
        // Adding the founder's id gives each founder's clan a distinct name.
        clans().createClan(founder.getAccessToken(), "Returners " + founder.getId(), "", "1", null, founded);
        Clan clan = founded.await();

        Army player = LaunchTestSupport.createOnServer("Returning Colony");
        Answer<Clan> joined = new Answer<Clan>();
        clans().updateClan(player.getAccessToken(), clan.getId(), ClansServiceApi.JOIN, only(player), joined);
        joined.await();
        // The player is given the clan id before the founder removes them. The stored copy
        // therefore names a clan that the server no longer lists the player in.
        player.setClanId(clan.getId());
        Answer<Clan> thrown = new Answer<Clan>();
        // LEAVE is sent with the founder's token and a clan naming only the player, which removes
        // that member.
        clans().updateClan(founder.getAccessToken(), clan.getId(), ClansServiceApi.LEAVE, only(player), thrown);
        thrown.await();
        Answer<Message> sent = new Answer<Message>();
        RemoteService.getInstance().getMessagesServiceApi().sendMessage(founder.getAccessToken(), founder.getId(),
                player.getId(), "Sorry", MessageType.PRIVATE, sent);
        sent.await();
        LaunchTestSupport.storeAsTheGameDoes(player);

        Intent home = LaunchTestSupport.launch();

        assertEquals(HomeBaseVisualActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(context.getString(R.string.clan_kicked_off), ShadowToast.getTextOfLatestToast());
        assertNull(ArmyManager.loadArmyFromLocal(context).getClanId());
        // Counts the single private message sent to the player before launch.
        assertEquals(1, ArmyManager.totalMessagesCount);
    }

    @Test
    public void withTheServerDownTheToastSaysSoAndTheMainScreenStillOpens() throws Exception {
        LaunchTestSupport.storeAsTheGameDoes(LaunchTestSupport.createOnServer("Offline Colony"));
        RemoteService up = RemoteService.getInstance();
        String address = RemoteService.SERVER_ADDRESS;
        // Binding and then closing a socket gives a loopback port with nothing listening, so
        // connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        try {
            // The cached instance is cleared along with the address change. The finally block puts
            // back both the address and the original instance.
            ReflectionHelpers.setStaticField(RemoteService.class, "remoteService", null);
            RemoteService.SERVER_ADDRESS = "http://127.0.0.1:" + closed.getLocalPort();

            Intent home = LaunchTestSupport.launch();

            assertEquals(HomeBaseVisualActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("Network error! some functions may not work when offline.", ShadowToast.getTextOfLatestToast());
        } finally {
            RemoteService.SERVER_ADDRESS = address;
            ReflectionHelpers.setStaticField(RemoteService.class, "remoteService", up);
        }
    }

    private static ClansServiceApi clans() {
        return RemoteService.getInstance().getClansServiceApi();
    }

    /**
     * Builds a Clan whose only member is an ArmyItem carrying just the army's id. JOIN and LEAVE
     * requests are given this clan as their body.
     */
    static Clan only(Army army) {
        ArmyItem member = new ArmyItem();
        member.setId(army.getId());
        Clan clan = new Clan();
        clan.setMembers(Collections.singletonList(member));
        return clan;
    }
}
