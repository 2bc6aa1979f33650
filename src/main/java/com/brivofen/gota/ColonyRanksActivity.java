package com.brivofen.gota;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.MessagesManager;

/**
 * The colonies ranking on its own screen (ColoniesRanksFragment). Opened from the messages
 * screens with MessagesManager.fromMessages set, it returns to them once a colony has been
 * picked as the recipient, which clears that flag.
 */
public class ColonyRanksActivity extends AppCompatActivity {

    private static final int PICK_CHECK_MILISECONDS = 500;
    private final Handler handler = new Handler();
    private final Runnable checkRecipientPicked = new Runnable() {
        @Override
        public void run() {
            if (MessagesManager.fromMessages) {
                handler.postDelayed(this, PICK_CHECK_MILISECONDS);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colony_ranks);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();

        ((TextView) findViewById(R.id.tvTitle)).setTypeface(FontsManager.getBoldFont(this));
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ranksContainer, new ColoniesRanksFragment())
                    .commit();
        }
        if (MessagesManager.fromMessages) {
            handler.postDelayed(checkRecipientPicked, PICK_CHECK_MILISECONDS);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ScreenManager.hideSystemUI(this);
    }

    /**
     * Leaving without a pick ends the recipient choice.
     */
    @Override
    public void onBackPressed() {
        MessagesManager.fromMessages = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(checkRecipientPicked);
        super.onDestroy();
    }
}
