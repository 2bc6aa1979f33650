package com.brivofen.gota;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brivofen.gota.adapters.IntroPagerAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.TutorialManager;

/**
 * Launcher screen: the intro pages, then the welcome screen. WelcomeActivity marks the INTRO
 * tutorial as seen, so later launches (and notifications) go straight on to it.
 */
public class IntroActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private IntroPagerAdapter adapter;
    private Button btnNext;
    private Button btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Only loaded, not initialised: TutorialManager.init in WelcomeActivity has to see the
        // first launch itself.
        TutorialManager.loadFromLocal(this);
        if (TutorialManager.getTutorialValue(TutorialManager.INTRO)) {
            openWelcome();
            return;
        }
        setContentView(R.layout.activity_intro);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
        initUI();
    }

    private void initUI() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setTypeface(FontsManager.getBoldFont(this));
        btnSkip = (Button) findViewById(R.id.btnSkip);
        btnSkip.setTypeface(FontsManager.getMediumFont(this));

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLastPage()) {
                    openWelcome();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWelcome();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        updateButtons();
    }

    private boolean isLastPage() {
        return viewPager.getCurrentItem() == adapter.getCount() - 1;
    }

    /**
     * The last page ("LEAD THE WAY!") starts the game; the pages before it can be skipped.
     */
    private void updateButtons() {
        btnNext.setText(isLastPage() ? "START" : "NEXT");
        btnSkip.setVisibility(isLastPage() ? View.INVISIBLE : View.VISIBLE);
    }

    private void openWelcome() {
        startActivity(new Intent(this, WelcomeActivity.class));
        // The intro is left off the back stack.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ScreenManager.hideSystemUI(this);
    }
}
