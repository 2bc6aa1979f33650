package com.brivofen.gota;

import static com.brivofen.gota.SocialTestSupport.armyOnServer;
import static com.brivofen.gota.SocialTestSupport.clickItem;
import static com.brivofen.gota.SocialTestSupport.idle;
import static com.brivofen.gota.SocialTestSupport.nextStarted;
import static com.brivofen.gota.SocialTestSupport.pressDialog;
import static com.brivofen.gota.SocialTestSupport.unique;
import static com.brivofen.gota.SocialTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivofen.gota.SocialTestSupport.Answer;
import com.brivofen.gota.services.ClansServiceApi;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Clan;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClansTest {

    private Context context;

    @Before
    public void setUp() {
        context = SocialTestSupport.reset();
    }

    @After
    public void tearDown() {
        SocialTestSupport.reset();
    }

    private ClansServiceApi clans() {
        return RemoteService.getInstance().getClansServiceApi();
    }

    private Clan serverClan(String id) throws Exception {
        Answer<Clan> answer = new Answer<Clan>();
        clans().getClan(ArmyManager.army.getAccessToken(), id, answer);
        return answer.await();
    }

    @Test
    public void clanlessArmyCreatesAClanFromTheClansScreen() throws Exception {
        Army army = armyOnServer("Founding Colony");
        ClansActivity noClan = Robolectric.buildActivity(ClansActivity.class, new Intent(context, ClansActivity.class)).setup().get();
        assertEquals(View.VISIBLE, noClan.findViewById(R.id.noClanContainer).getVisibility());
        noClan.findViewById(R.id.btnCreate).performClick();

        CreateClanActivity create = Robolectric.buildActivity(CreateClanActivity.class, nextStarted(noClan)).setup().get();
        View btnCreate = create.findViewById(R.id.btnCreateClan);
        ((EditText) create.findViewById(R.id.etAbout)).setText("We hold the northern ridge");
        btnCreate.performClick();
        // An empty name is not sent.
        assertEquals(View.VISIBLE, btnCreate.getVisibility());
        assertNull(ArmyManager.clan);

        String name = unique("Ridge Guard");
        ((EditText) create.findViewById(R.id.etName)).setText(name);
        ((Spinner) create.findViewById(R.id.countriesSpinner)).setSelection(3);
        btnCreate.performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.clan != null;
            }
        });
        Clan clan = serverClan(ArmyManager.army.getClanId());
        assertEquals(name, clan.getName());
        assertEquals("We hold the northern ridge", clan.getAbout());
        assertEquals(CountriesManager.COUNTRIES[3].getCode(), clan.getSymbolCode());
        assertEquals(army.getId(), clan.getFounderId());

        // Back on the clans screen the clan's tabs show its details.
        final ClansActivity mine = Robolectric.buildActivity(ClansActivity.class, new Intent(context, ClansActivity.class)).setup().get();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabCount() == 3;
            }
        });
        idle();
        TextView clanName = mine.findViewById(R.id.clanName);
        assertEquals(name.toUpperCase(), clanName.getText().toString());
        assertEquals(army.getName(), ((TextView) mine.findViewById(R.id.founderValue)).getText().toString());
    }
}
