/*
 * Hosts the finance screen: a full-screen layout with a swipeable pager of finance pages and a
 * first-run tutorial overlay. onCreate wires the tutorial first, then the title font, the back
 * button and the pager adapter. It fetches the analytics instance last, and onResume later reports
 * the screen to it. The tutorial is a three-step text sequence driven by tutorialStep and the NEXT
 * button. Finishing or skipping hides the overlay and persists the FINANCE flag through
 * TutorialManager, so handleFirstTimeTutorial keeps it hidden on later launches; the help button
 * restarts the sequence at any time.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.FinanceInformationPagerAdapter;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.TutorialManager;

public class FinanceActivity extends AppCompatActivity {

    /**
     * The tutorial flag key used below for this screen.
     */
    public static final String FINANCE = "FINANCE";
    private FinanceInformationPagerAdapter financeInformationPagerAdapter;
    private ViewPager informationViewPager;
    private LayoutInflater inflater;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Button nextTutorial;
    private LinearLayout helpBtn;
    /**
     * Overlay covering the screen during the tutorial, shared by the first-run check,
     * showTutorial, finishTutorial and the help button.
     */
    FrameLayout tutorialContainer;
    /**
     * Counts NEXT presses since the tutorial was last opened. showTutorial does not reset it, so
     * the help button sets it back to 0 itself.
     */
    int tutorialStep = 0;
    /**
     * Delay in milliseconds that delayNextVisibility waits before revealing the NEXT button.
     */
    public static final int DELAY_IN_TUTORIAL_SHOW = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag hides the status bar. Together with hiding the action bar below,
        // this lets the layout fill the whole window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_finance);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);

        // Must come after setContentView, because it looks up the tutorial views and may show the
        // overlay right away.
        handleFirstTimeTutorial();

        initUI();

        initListeners();
        updateInformationUI();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initUI() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));
    }

    private void initListeners() {

        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinanceActivity.this.onBackPressed();
            }
        });
    }

    private void updateInformationUI() {
        // The adapter is given the support fragment manager, so the pages are fragments managed by
        // this activity.
        this.informationViewPager = (ViewPager) findViewById(R.id.informationViewPager);
        this.financeInformationPagerAdapter = new FinanceInformationPagerAdapter(getSupportFragmentManager());
        this.informationViewPager.setAdapter(this.financeInformationPagerAdapter);
        // All three callbacks are empty, so switching pages triggers no extra work here.
        this.informationViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.FINANCE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A finished pass leaves the button reading FINISH and the counter at 3. Both are
                // reset so the sequence starts again from its first message.
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        // The overlay stays hidden once the FINANCE flag is stored. finishTutorial sets that
        // flag.
        if (TutorialManager.getTutorialValue(FINANCE)) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    /**
     * Each call shows the first message and replaces the NEXT and skip listeners rather than
     * adding to them, so opening the tutorial again through help does not stack handlers.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("The finance screen can help you manage a positive gold balance.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: the first press shows the growth message, the second shows the swipe hint
                // and relabels the button FINISH, and the third press (step 3) hides the overlay
                // and saves the flag.
                tutorialStep++;
                if(tutorialStep==1)
                    tutorialText.setText("Grow your colony gradually based on your gold " +
                            "production capabilities.");
                if(tutorialStep==2) {
                    tutorialText.setText("Swipe right or left to navigate between clans and country.");
                    nextTutorial.setText("FINISH");
                }
                if(tutorialStep==3)
                    finishTutorial();
            }
        });
        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping takes the same path as finishing, so a skipped tutorial is also never
                // shown again on its own.
                finishTutorial();
            }
        });
    }

    /**
     * Marks FINANCE as done, then persists it, so the tutorial does not show again on a later
     * launch.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue(FINANCE, true);
        TutorialManager.saveOnLocal(this);
    }

    private void delayNextVisibility() {
        // The handler binds to the calling thread's looper, so the delayed runnable runs on that
        // same thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }
}
