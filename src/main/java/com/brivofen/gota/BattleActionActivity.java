/*
 * Lists the army's missions of type MISSION, puts a completed count in the title and shows a
 * mission's title and description in a general dialog when it is tapped. The list adapter, the
 * title count and the click handler each fetch the missions again from ArmyManager and read
 * progress from the army's missions progress map, where 100 means completed. onCreate fills the
 * list and the title after setting up the fullscreen window.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.gota.adapters.ClanMissionsItemsAdapter;
import com.brivofen.gota.adapters.MissionsItemsAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.client.Mission;


public class BattleActionActivity extends AppCompatActivity {

    public static final String INTENT_EXTRA_MAP_NAME = "mapName";
    public static final String INTENT_EXTRA_MAP_SIZE = "mapSize";

    private MissionsItemsAdapter missionsItemsAdapter;
    private ClanMissionsItemsAdapter clanMissionsItemsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_missions);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ScreenManager.hideSystemUI(this);

        getSupportActionBar().hide();

        initMissionsList();

        initMissionTitle();

        initUI();
    }

    private void initUI() {
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));
    }

    private void initMissionTitle() {
        TextView missionsTitleText = (TextView) findViewById(R.id.missionsTitleText);

        int missionsCompletedCounter = 0;
        // Counts missions of type MISSION whose stored progress is 100, matching the total shown.
        for (Mission m : ArmyManager.getMissionsByType(Mission.MISSION_TYPE.MISSION)) {
            Integer value = ArmyManager.army.getMissionsProgress().get(m.getId());
            if (value != null && value == 100) {
                missionsCompletedCounter++;
            }
        }

        // E.g. two of five missions at 100 gives MISSIONS (2/5 COMPLETED).
        missionsTitleText.setText("MISSIONS" + " (" + missionsCompletedCounter + "/" + ArmyManager.getMissionsByType(Mission.MISSION_TYPE.MISSION).size() + " COMPLETED)");
    }

    private void initMissionsList() {
        ListView missionsView = (ListView) findViewById(R.id.missionsView);
        // The adapter and the click handler each call getMissionsByType, so a tapped position maps
        // to the right mission only while both calls return the same order.
        missionsItemsAdapter = new MissionsItemsAdapter(this, ArmyManager.getMissionsByType(Mission.MISSION_TYPE.MISSION));
        missionsView.setAdapter(missionsItemsAdapter);
        missionsItemsAdapter.notifyDataSetChanged();

        onMissionItemClick(missionsView);
    }


    private void onMissionItemClick(ListView lv) {
        // A null list gets no listener.
        if (lv == null) return;

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Mission mission = ArmyManager.getMissionsByType(Mission.MISSION_TYPE.MISSION).get(position);
                int missionProgress = ArmyManager.army.getMissionsProgress().get(mission.getId());


                // Completed missions open no dialog; any other progress shows the mission's title
                // and description.
                if (missionProgress == 100) {
                    // mission is already finished
                    return;
                }


                // Both callbacks are empty, so the dialog only informs.
                GeneralDialogCallBack callback = new GeneralDialogCallBack() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {

                    }
                };
                DialogManager.showGeneralDialog(BattleActionActivity.this, getLayoutInflater(), "", mission.getTitle(), mission.getDescription(), -1, true, true, null, null, callback, false);
            }

        };

        lv.setOnItemClickListener(listener);
    }
}
