/*
 * Runs the main colony screen. It wires navigation buttons to other screens and dialogs, polls the
 * server for unread messages and live updates, and grows the resource, power and oil bars in real
 * time from timestamps kept by CountersManager. Shared game state sits in static fields such as
 * ArmyManager.army, which these methods read and change and then persist with saveArmyOnLocal.
 * onCreate binds views and listeners in an order later steps rely on; onResume refreshes the bars,
 * shows pending rewards and builds the information pager; onStart and onStop start and stop a 100
 * ms production loop. The tutorials share one step counter and one Next button, whose listener is
 * replaced by whichever tutorial starts.
 */
package com.brivofen.gota;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.action.engine.model.MapObjectContainer;
import com.brivofen.gota.action.engine.popup.TextPopup;
import com.brivofen.gota.adapters.HomeBaseInformationPagerAdapter;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.dialogs.AdvisorMissionsDialog;
import com.brivofen.gota.colony.dialogs.ResearchDialog;
import com.brivofen.gota.colony.dialogs.UnitsDialog;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RewardDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DailyRewardManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.LevelsManager;
import com.brivofen.gota.storage.LiveUpdateManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.LiveUpdate;
import com.brivofen.gota.vo.server.MessageCount;
import com.brivofen.gota.vo.server.Reward;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeBaseActivity extends AppCompatActivity {
	/**
	 * Milliseconds a hidden tutorial Next button waits before delayNextVisibility shows it again.
	 */
	private static final long DELAY_IN_TUTORIAL_SHOW = 1000;
	public static final boolean IS_DEBUG = false;

	public static final String YOUTUBE_CHANNEL = "https://www.youtube.com/channel/UC0000000000000000000000";
	public static final String FB_GROUP = "https://www.facebook.com/groups/000000000000000/";
	/**
	 * Period of refreshRunner, which repeats updateBars once per second after
	 * triggerCheckRanksLoop starts it.
	 */
	private static final int CHECK_RANKS_REFRESH_MILISECONDS = 1000;
	private MapObjectContainer model;

	private LayoutInflater inflater;
	private Handler resourcesUpdateHandler;
	private Drawable mapIcon;
	private TextPopup mapObjectInfoPopup;

	/**
	 * Screen label stored with every ActionLog written by this screen's click handlers.
	 */
	public static String SCREEN_NAME = "Home Base";

	private Typeface lightFont;
	private Typeface mediumFont;
	private Typeface boldFont;

	private Button nextTutorial;
	private Button btnDeploy;
	private Button btnInfo;
	private Button btnLeft;
	private Button btnRight;
	private Button btnBack;
	private Button btnAttackForcesCenter;
	private FrameLayout btnRightContainer;
	private LinearLayout btnCreateClan;
	private LinearLayout btnMyClan;
	private ImageView hqIcon;
	private LinearLayout btnProduction;
	private LinearLayout btnDefense;
	private LinearLayout btnAttackUnits;
	private LinearLayout btnHQ;
	private Button btnFBGroup;
	private Button btnYoutube;
	private TextView hqTv;
	private TextView rankText;
	private LinearLayout helpBtn;
	private TextView rankValue;
	private TextView rankValueChange;
	private ImageView levelAnimationIv;
	private TextView tvRightCost;
	private LinearLayout btnRightCostContainer;
	private FrameLayout flAttackUnitsContainer;
	private ImageView armyRankImage;
	private FrameLayout flTopBar;
	private TextView tvLevelLabel;
	private TextView tvUnitLabel;
	private TextView tvUnitInfo;
	private TextView defenseTv;
	private TextView levelSubTitle;
	private TextView levelMainTitle;
	private View lyActionContainer;
	private View barsContainer;
	private FrameLayout enabledContainer;
	private FrameLayout touchPassActionContainer;
	private FrameLayout rightActionButtons;
	private LinearLayout topBarContainer;
	private TextView tvPowerMaxLabel;
	private TextView productionTv;
	private TextView maxResources;
	private FrameLayout levelContainer;
	private View containerLayout;
	private LinearLayout llColonyRank;
	private TextView armyRankNameValue;
	private boolean isWarsIn = false;
	private TextView tvCrystals;
	private TextView tvWars;
	private FrameLayout tvWarsContainer;
	private TextView tvWorldMap;
	private FrameLayout tvWorldMapContainer;
	/**
	 * Step counter for whichever tutorial is showing. Each Next click increments it before acting
	 * on the new value, so the first click handles step 1.
	 */
	int tutorialStep = 0;
	private TextView tvMissions;
	private FrameLayout tvMissionsContainer;
	private TextView tvTradeCenter;
	private FrameLayout tvTradeCenterContainer;
	private TextView tvCountries;
	private FrameLayout tvCountriesContainer;
	private TextView tvAttackCenter;
	private FrameLayout tvAttackCenterContainer;
	private TextView tvRnd;
	private LinearLayout tvRndContainer;

	private LinearLayout tvResourceContainer;
	private FrameLayout btnBoost;
	private ImageView ivArrowLeft;
	private ImageView ivArrowRight;
	private Animation arroLeftAnimation;
	private Animation arrowRightAnimation;
	private FrameLayout tradingRelationsContainer;
	private FrameLayout militaryDeterrenceContainer;
	private String inAppPurchaseId;
	/**
	 * Stays true until the end of the first onResume. The pager listener checks it so that the
	 * page selection made during that first load does not stop the music.
	 */
	private boolean isFirstHomeBaseLoad = true;
	private LinearLayout showAccount;
	private LinearLayout showClans;
	private LinearLayout showRanks;
	private LinearLayout showShop;
	private LinearLayout showWarLog;
	private FirebaseAnalytics mFirebaseAnalytics;
	private View showMessages;

	/** The pager widget, which handles animation and allows swiping horizontally to access previous
	 * and next information screens. */
	private ViewPager informationViewPager;

	/** The pager adapter, which provides the pages to the view pager widget. */
	private HomeBaseInformationPagerAdapter homeBaseInformationPagerAdapter;
	/**
	 * Last page index reported by the pager listener. After the first load, page 0 is the only
	 * page that keeps the music playing.
	 */
	private int currentInformationScreenPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home_base);
		getSupportActionBar().hide();

		model = new MapObjectContainer();
		inflater = LayoutInflater.from(this);
		lightFont = FontsManager.getLightFont(this);
		mediumFont = FontsManager.getMediumFont(this);
		boldFont = FontsManager.getBoldFont(this);
		mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
		// updateUI binds views such as topBarContainer and rightActionButtons, which moveUIToFront
		// dereferences later in this method.
		updateUI();

		// The daily reward and live-update checks run only once the first home-base tutorial is
		// marked done, so a new player sees the tutorial without competing dialogs.
		if (TutorialManager.getTutorialValue("HOME_BASE")) {
			DailyRewardManager.checkDailyReward(this);
			checkForLiveUpdate();
		}
		checkForAttacks();
		checkForWar();
		// These handlers assign the floating buttons that moveUIToFront brings forward, so they
		// must run before it.
		handleChatRoom();
		handleWarLog();
		handleAccount();
		handleClans();
		handleRanks();
		handleShop();
		// Posts the first production tick. onStart, which follows onCreate, removes and reposts
		// it, so only one runner is ever pending.
		startResourcesUpdateLoop();
		moveUIToFront();
		handleFirstTimeTutorial();
	}

	private void handleShop() {
		showShop = (LinearLayout) findViewById(R.id.showShop);
		showShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the in-app purchase screen after logging the click under the action name
				// click_boost.
				ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "click_boost"), HomeBaseActivity.this);
				Intent colonyIntent = new Intent(HomeBaseActivity.this, InAppActivity.class);
				HomeBaseActivity.this.startActivity(colonyIntent);
			}
		});
	}

	private void handleRanks() {
		showRanks = (LinearLayout) findViewById(R.id.showRanks);
		showRanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newCountryIntent = new Intent(HomeBaseActivity.this, HomeBaseVisualActivity.class);
				HomeBaseActivity.this.startActivity(newCountryIntent);
			}
		});
	}

	private void handleClans() {
		showClans = (LinearLayout) findViewById(R.id.showClans);
		showClans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clans need army level 3. Below that, a general dialog explains the requirement
				// and no screen opens; for example, level 2 gets the dialog and level 3 opens
				// ClansActivity_old.
				if(ArmyManager.army.getLevel() < 3) {
					DialogManager.showGeneralDialog(HomeBaseActivity.this, getLayoutInflater(),
							"Level 3 is Required", "Clans are available at level 3",
									"Make your army bigger and stronger to join or create clan.", -1, false, false,
							null, null, null, false);
				} else {
					Intent clansIntent = new Intent(HomeBaseActivity.this, ClansActivity_old.class);
					HomeBaseActivity.this.startActivity(clansIntent);
				}
			}
		});
	}

	private void handleAccount() {
		showAccount = (LinearLayout) findViewById(R.id.showAccount);
		showAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent accountIntent = new Intent(HomeBaseActivity.this, AccountActivity.class);
				HomeBaseActivity.this.startActivity(accountIntent);
			}
		});
	}

	private void handleWarLog() {
		showWarLog = (LinearLayout) findViewById(R.id.showWarLog);
		showWarLog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent warLogIntent = new Intent(HomeBaseActivity.this, WarLogActivity.class);
				HomeBaseActivity.this.startActivity(warLogIntent);
			}
		});
	}

	private void handleChatRoom() {
		// Any exception while binding the views or building the request, such as a missing view or
		// a null army, is caught and reported with a toast, so onCreate is not aborted.
		try {
			showMessages = findViewById(R.id.showMessages);
			showMessages.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opening the chat clears the clan and recipient targets and stores a zero
					// count stamped with the current time. The next unread query then counts only
					// messages after this visit.
					MessagesManager.isClan = false;
					MessagesManager.toId = null;
					MessagesManager.setMessagesCount(new MessageCount(0L, new Date().getTime()), HomeBaseActivity.this);

					Intent accountIntent = new Intent(HomeBaseActivity.this, ChatRoomActivity.class);
					HomeBaseActivity.this.startActivity(accountIntent);
				}
			});

			final TextView unreadMessagesTv = (TextView) findViewById(R.id.unreadMessagesTv);
			unreadMessagesTv.setTypeface(mediumFont);
			Date currentTime = new Date();
			MessageCount messagesCount = MessagesManager.getMessagesCount();
			// Asks the server for the number of messages between the stored last-update time and
			// now. The answer arrives asynchronously through the Retrofit callback, after onCreate
			// has returned.
			RemoteService.getInstance().getMessagesServiceApi().getNewMessagesCount(
					ArmyManager.army.getAccessToken(),
					ArmyManager.army.getId(),
					ArmyManager.army.getClanId(),
					currentTime.getTime(),
					messagesCount.getLastUpdate(),
					new Callback<MessageCount>() {

						@Override
						public void success(MessageCount messageCount, Response response) {
							unreadMessagesTv.setText(String.valueOf(messageCount.getCount()));
							// INVISIBLE keeps the badge's space in the layout when the count is
							// zero, while a failed request removes the badge entirely with GONE.
							unreadMessagesTv.setVisibility(messageCount.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);

						}

						@Override
						public void failure(RetrofitError error) {
							unreadMessagesTv.setVisibility(View.GONE);
						}
					});

		} catch(Exception e) {
			Toast.makeText(this, "Error getting messages. Please try again...", Toast.LENGTH_LONG).show();
		}
	}

	private void startResourcesUpdateLoop() {
		// The Handler is created on the main thread, so every production tick runs on the UI
		// thread and may touch views directly.
		resourcesUpdateHandler = new Handler();
		resourcesUpdateHandler.postDelayed(updateProductionBarsRunner, UPDATE_PRODUCTION_REFRESH_MILLISECONDS);
	}

	private void updateUI() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// informationViewPager is created by updateInformationUI during onResume, so it
				// already exists by the time a click can arrive.
				updateInformationViewPager(1);
			}
		});
		topBarContainer = (LinearLayout) findViewById(R.id.topBarContainer);
		rightActionButtons = (FrameLayout) findViewById(R.id.rightActionButtons);
		btnProduction = (LinearLayout) findViewById(R.id.btnProduction);
		btnProduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "click_production"), HomeBaseActivity.this);
				// Each listener here logs its click with SCREEN_NAME before opening its dialog or
				// screen.
				AdvisorMissionsDialog.show(HomeBaseActivity.this,null);
			}
		});
		btnDefense = (LinearLayout) findViewById(R.id.btnDefense);
		btnDefense.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "click_defence"), HomeBaseActivity.this);
				Intent defenseIntent = new Intent(HomeBaseActivity.this, DefenseActivity.class);
				startActivity(defenseIntent);
			}
		});
		btnAttackUnits = (LinearLayout) findViewById(R.id.btnAttackUnits);
		btnAttackUnits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "click_attack_units"), HomeBaseActivity.this);
				UnitsDialog.getInstance().show(HomeBaseActivity.this,UnitsDialog.BUILD_POSITION,null,null,null,false,null);
			}
		});

		tvRndContainer = (LinearLayout) findViewById(R.id.tvRndContainer);
		tvRndContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "click_rnd"), HomeBaseActivity.this);
				ResearchDialog.show(HomeBaseActivity.this,null,null);
			}
		});
	}

	private void checkForLiveUpdate() {
		// Shows at most one dialog per call. Entries already recorded by LiveUpdateManager are
		// skipped, and the first unseen message, promotion or qualifying version update ends the
		// loop with return. A failed request is ignored.
		RemoteService.getInstance().getLiveUpdateServiceApi().getLiveUpdates("ADMIN", new Callback<List<LiveUpdate>>() {

			@Override
			public void failure(RetrofitError error) {

			}

			@Override
			public void success(List<LiveUpdate> updates, Response response) {
				if (updates == null || updates.size() == 0) {
					return;
				}
				for (LiveUpdate liveUpdate : updates) {
					if (LiveUpdateManager.isContainsLiveUpdate(HomeBaseActivity.this, liveUpdate)) {
						continue;
					}
					// Messages and promotions are recorded as seen right after they are shown, so
					// each one appears only once.
					if (liveUpdate.getType() == LiveUpdate.Type.MESSAGE) {
						DialogManager.showLiveUpdatesMessageDialog(HomeBaseActivity.this, liveUpdate);
						LiveUpdateManager.addLiveUpdate(liveUpdate, HomeBaseActivity.this);
						return;
					}
					else if (liveUpdate.getType() == LiveUpdate.Type.PROMOTION) {
						DialogManager.showPromotionDialog(HomeBaseActivity.this, getLayoutInflater(), liveUpdate);
						LiveUpdateManager.addLiveUpdate(liveUpdate, HomeBaseActivity.this);
						return;
					}
					else if (liveUpdate.getType() == LiveUpdate.Type.UPDATE_VERSION) {
						// Only versions newer than 300 require an upgrade
						if (300 >= liveUpdate.getCurrentVersionNumber().intValue()) {
							// Example: a current version number of 300 skips this entry and moves
							// on to the next update, while 301 shows the upgrade dialog.
							continue;
						}
						// Version updates are never passed to addLiveUpdate, so an unseen upgrade
						// is offered again on each check. Both buttons end the process; OK first
						// launches a view intent for the app's listing.
						DialogManager.showUpgradeVersionDialog(HomeBaseActivity.this, getLayoutInflater(), "", liveUpdate.getTitle(), liveUpdate.getDescription(), false, new GeneralDialogCallBack() {

							@Override
							public void onOk() {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.colonymanager"));
								startActivity(i);
								android.os.Process.killProcess(android.os.Process.myPid());
							}

							@Override
							public void onCancel() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
						return;
					}
				}

			}
		});
	}

	private void moveUIToFront() {
		// Raises the top bar, the right-hand buttons and the floating shortcut buttons above their
		// siblings. Every field used here is assigned earlier in onCreate, and the tutorials call
		// this again when they finish to restore the stacking over their overlays.
		topBarContainer.bringToFront();
		topBarContainer.invalidate();
		rightActionButtons.bringToFront();
		rightActionButtons.invalidate();
		showMessages.invalidate();
		showMessages.bringToFront();
		showWarLog.invalidate();
		showWarLog.bringToFront();
		showAccount.invalidate();
		showAccount.bringToFront();
		showRanks.invalidate();
		showRanks.bringToFront();
		showClans.invalidate();
		showClans.bringToFront();
		showShop.invalidate();
		showShop.bringToFront();
	}

	@SuppressLint("NewApi")
	public static boolean canCancelAnimation() {
		// view.animate().cancel() is only reached on API 14 and above.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	public void stopAnimation(View view) {
		// clearAnimation stops a view Animation, and the extra cancel stops any property animation
		// on supported versions.
		view.clearAnimation();
		if (HomeBaseActivity.canCancelAnimation()) {
			view.animate().cancel();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen: it refreshes the top bars, shows any queued reward,
		// builds the pager once and resets it to page 1. isFirstHomeBaseLoad is cleared last, so
		// the page selection made here still counts as part of the first load.
		super.onResume();
		AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.HOME_BASE);
		updateBars();
		checkForRewards(null);
		updateInformationUI();
		updateInformationViewPager(1);
		isFirstHomeBaseLoad = false;
	}


	private Handler handler;
	/**
	 * Calls updateBars and reposts itself every CHECK_RANKS_REFRESH_MILISECONDS on the shared
	 * handler.
	 */
	private Runnable refreshRunner = new Runnable() {

		@Override
		public void run() {
			updateBars();
			handler.postDelayed(this, CHECK_RANKS_REFRESH_MILISECONDS);
		}
	};

	private void triggerCheckRanksLoop() {
		// A non-null handler means the loop is already running, so repeated calls start only one
		// loop.
		if (handler != null) {
			return;
		}
		handler = new Handler();
		handler.postDelayed(refreshRunner, CHECK_RANKS_REFRESH_MILISECONDS);
	}

	private void initUI() {

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateInformationViewPager(1);
			}
		});
	}

	private void updateInformationViewPager(int screenPosition) {

		// Needs updateInformationUI to have run first, since informationViewPager is null until
		// then.
		informationViewPager.setCurrentItem(screenPosition);
	}

	private void updateInformationUI() {
		// The pager is built only once: after the first call the field is non-null and later calls
		// return at once.
		if (informationViewPager != null) {
			return;
		}
	    // Instantiate a ViewPager and a PagerAdapter.
	    informationViewPager = (ViewPager) findViewById(R.id.informationViewPager);
	    homeBaseInformationPagerAdapter = new HomeBaseInformationPagerAdapter(getSupportFragmentManager());
	    informationViewPager.setAdapter(homeBaseInformationPagerAdapter);

		informationViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				currentInformationScreenPosition = position;
				// Moving to any page other than 0 stops the music, except during the screen's
				// first load.
				if(currentInformationScreenPosition != 0 && !isFirstHomeBaseLoad){
					MediaManager.getInstance().stop();
				}
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void handleSideButtons(int position) {
		// Position 0 shows the relations panels and the back button and hides the base buttons;
		// position 1 does the reverse. Any other position changes no visibility before
		// LevelsManager runs.
		if (position == 0) {
			btnAttackUnits.setVisibility(View.GONE);
			btnCreateClan.setVisibility(View.GONE);
			btnMyClan.setVisibility(View.GONE);
			btnDefense.setVisibility(View.GONE);
			btnProduction.setVisibility(View.GONE);
			tvMissionsContainer.setVisibility(View.GONE);
			tvAttackCenterContainer.setVisibility(View.GONE);
			tvResourceContainer.setVisibility(View.GONE);
			tvRndContainer.setVisibility(View.GONE);
			tvWarsContainer.setVisibility(View.GONE);
			tvTradeCenterContainer.setVisibility(View.GONE);
			tvWorldMapContainer.setVisibility(View.GONE);
			btnHQ.setVisibility(View.GONE);
			levelMainTitle.setVisibility(View.GONE);
			levelSubTitle.setVisibility(View.GONE);
			levelAnimationIv.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
			btnBoost.setVisibility(View.GONE);
			tradingRelationsContainer.setVisibility(View.VISIBLE);
			militaryDeterrenceContainer.setVisibility(View.VISIBLE);
			ivArrowRight.setVisibility(View.GONE);
			ivArrowLeft.setVisibility(View.GONE);

		} else if (position == 1) {
			btnAttackUnits.setVisibility(View.VISIBLE);
			btnCreateClan.setVisibility(View.GONE);
			btnMyClan.setVisibility(View.GONE);
			btnDefense.setVisibility(View.VISIBLE);
			btnProduction.setVisibility(View.VISIBLE);
			tvMissionsContainer.setVisibility(View.VISIBLE);
			tvAttackCenterContainer.setVisibility(View.VISIBLE);
			tvResourceContainer.setVisibility(View.VISIBLE);
			tvRndContainer.setVisibility(View.VISIBLE);
			tvWarsContainer.setVisibility(View.VISIBLE);
			tvTradeCenterContainer.setVisibility(View.VISIBLE);
			btnHQ.setVisibility(View.GONE);
			hqTv.setText("HEAD\nQUARTERS");
			levelMainTitle.setVisibility(View.VISIBLE);
			levelSubTitle.setVisibility(View.VISIBLE);
			levelAnimationIv.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.GONE);
			btnBoost.setVisibility(View.VISIBLE);
			tradingRelationsContainer.setVisibility(View.GONE);
			militaryDeterrenceContainer.setVisibility(View.GONE);
			ivArrowRight.setVisibility(View.VISIBLE);
			ivArrowLeft.setVisibility(View.VISIBLE);

		}
		// The enable pass runs before the disable pass, so whatever disableHomeBaseButtons sets is
		// what remains.
		LevelsManager.enableHomeBaseButtons(btnHQ, btnAttackUnits, btnDefense, btnProduction, tvResourceContainer, tvRndContainer,
				tvMissionsContainer, tvAttackCenterContainer, hqTv, btnCreateClan, btnMyClan, tvTradeCenterContainer, tvWarsContainer, ivArrowRight, ivArrowLeft);
		LevelsManager.disableHomeBaseButtons(this, btnHQ, btnAttackUnits, btnDefense, btnProduction, tvResourceContainer, tvRndContainer,
				tvMissionsContainer, tvAttackCenterContainer, hqTv, btnCreateClan, btnMyClan, tvTradeCenterContainer, tvWarsContainer, ivArrowRight, ivArrowLeft);
	}

	private void updateUnitsLimit() {
		// A null map item list counts as zero. Example: 4 placed items and a deploy limit of 10
		// append "4/10)" to the units_limit string.
		int unitCount = ArmyManager.army.getMapItems() == null ? 0 : ArmyManager.army.getMapItems().size();
		tvLevelLabel.setText(getString(R.string.units_limit) + unitCount + "/" + ArmyManager.getMaxDeployLimit() + ")");

	}

	private Drawable correctSize(Drawable image, String target) {
		// Uses the target's size correction when ImageUtils has one, parsing its values from their
		// string form; otherwise it scales to 160 by 160.
		ImageUtils.LongPoint bound = ImageUtils.getSizeCorrection(target);
		if (bound != null) {
			return ImageUtils.scaleImage(image, Integer.parseInt(bound.x.toString()), Integer.parseInt(bound.y.toString()), this);
		} else {
			return ImageUtils.scaleImage(image, 160, 160, this);
		}
	}

	private void hideActionButtons() {
		btnLeft.setVisibility(View.GONE);
		btnRightContainer.setVisibility(View.GONE);
		tvUnitInfo.setText("");
		tvUnitLabel.setText("");
	}

	private void checkRanks() {
		// Cancelling the rank dialog sets the army's actions to 150 and saves before showing a
		// toast.
		ArmyManager.checkArmyRank(this, inflater, null, new GeneralDialogCallBack() {

			public void onOk() {

			}

			public void onCancel() {
				ArmyManager.army.setActions(150);
				ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
				Toast.makeText(HomeBaseActivity.this, "Action bar full!", Toast.LENGTH_LONG).show();
			}
		});

		// Confirming a level-up replaces the rewards list with one supply crate, saves it and
		// shows it through checkForRewards. After the reward, level 2 leads to the defense
		// tutorial, level 3 to the attack tutorial, and any other level to the level-specific
		// dialog.
		ArmyManager.checkLevel(this, inflater, null, false, new GeneralDialogCallBack() {

			public void onOk() {
				List<Reward> rewards = new ArrayList<Reward>();
				rewards.add(new Reward(RewardManager.REWARD_TYPE.SUPPLY_CRATE, 1));
				ArmyManager.army.setRewards(rewards);
				ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
				checkForRewards(new GeneralDialogCallBack() {

					public void onOk() {
						if (ArmyManager.army.getLevel() == 2) {
							shouldShowDefenseTutorial();
						} else if (ArmyManager.army.getLevel() == 3) {
							shouldShowAttackTutorial();
						} else {
							showLevelSpecificDialog();
						}
					}

					public void onCancel() {
						// Dismissing is treated the same as confirming, so the level follow-up
						// runs either way.
						this.onOk();
					}
				});
			}

			public void onCancel() {

			}
		});
	}

	/**
	 * New-feature dialog whose SHOW ME button opens ResourcesActivity. It is posted 5 seconds
	 * after a level-3 player is sent to clans.
	 */
	private Runnable showNaturalResourcesDialogRunner = new Runnable() {

		public void run() {
			DialogManager.showGeneralDialog(HomeBaseActivity.this, getLayoutInflater(), "", LevelsManager.getNewFeatureTitle(30L),
					LevelsManager.getNewFeatureText(30L), -1, false, true, "SHOW ME", null, new GeneralDialogCallBack() {

						public void onOk() {
							Intent colonyIntent = new Intent(HomeBaseActivity.this, ResourcesActivity.class);
							HomeBaseActivity.this.startActivity(colonyIntent);
						}

						public void onCancel() {
						}
					}, false);
		}
	};

	/**
	 * New-feature dialog whose SHOW ME button opens RnDActivity. It is posted 5 seconds after the
	 * level-5 dialog is dismissed.
	 */
	private Runnable showRndDialogRunner = new Runnable() {

		public void run() {
			DialogManager.showGeneralDialog(HomeBaseActivity.this, getLayoutInflater(), "", LevelsManager.getNewFeatureTitle(50L),
					LevelsManager.getNewFeatureText(50L), -1, false, true, "SHOW ME", null, new GeneralDialogCallBack() {

						public void onOk() {
							Intent colonyIntent = new Intent(HomeBaseActivity.this, RnDActivity.class);
							HomeBaseActivity.this.startActivity(colonyIntent);
						}

						public void onCancel() {
						}
					}, false);
		}
	};

	private void showLevelSpecificDialog() {

		// Shown only for levels up to 7 and only when TutorialManager.isFirstTime is false. The
		// follow-up lives in onCancel, the path bound to the SHOW ME label in this call, while
		// onOk does nothing. Example: level 4 opens MissionsActivity and level 2 does nothing.
		if (ArmyManager.army.getLevel() <= 7 && !TutorialManager.isFirstTime) {
			DialogManager.showGeneralDialog(this, getLayoutInflater(), "", LevelsManager.getNewFeatureTitle(ArmyManager.army.getLevel()),
					LevelsManager.getNewFeatureText(ArmyManager.army.getLevel()), -1, true, false, null, "SHOW ME", new GeneralDialogCallBack() {

						public void onOk() {}

						public void onCancel() {
							if (ArmyManager.army.getLevel() == 2) {
							} else if (ArmyManager.army.getLevel() == 3) {
								Intent clansIntent = new Intent(HomeBaseActivity.this, ClansActivity_old.class);
								HomeBaseActivity.this.startActivity(clansIntent);
								// The resources dialog is posted to run 5 seconds later, while the
								// attack tutorial check runs at once.
								new Handler().postDelayed(showNaturalResourcesDialogRunner, 5000L);
								shouldShowAttackTutorial();
							} else if (ArmyManager.army.getLevel() == 4) {
								Intent missionsIntent = new Intent(HomeBaseActivity.this, MissionsActivity.class);
								HomeBaseActivity.this.startActivity(missionsIntent);

							} else if (ArmyManager.army.getLevel() == 5) {
								new Handler().postDelayed(showRndDialogRunner, 5000L);
							} else if (ArmyManager.army.getLevel() == 6) {
								Intent diplomacyIntent = new Intent(HomeBaseActivity.this, DiplomacyActivity.class);
								HomeBaseActivity.this.startActivity(diplomacyIntent);
							} else if (ArmyManager.army.getLevel() == 7) {
								Intent tradeMarketIntent = new Intent(HomeBaseActivity.this, TradeMarketActivity.class);
								HomeBaseActivity.this.startActivity(tradeMarketIntent);
							}
						}
					}, true);
		}
	}

	private void shouldShowDefenseTutorial() {
		// The defense tutorial is shown only when its flag is not yet stored as done;
		// shouldShowAttackTutorial applies the same rule to its own flag.
		boolean defenseTutorial = TutorialManager.getTutorialValue("HOME_BASE_DEFENSE");
		if (!defenseTutorial) {
			showDefenseTutorial();
		}
	}

	private void shouldShowAttackTutorial() {
		boolean attackTutorial = TutorialManager.getTutorialValue("HOME_BASE_ATTACK");
		if (!attackTutorial) {
			showAttackTutorial();
		}
	}

	private void initPopup() {
		mapObjectInfoPopup = new TextPopup(this, (FrameLayout) findViewById(R.id.containerLayout));
	}

	private void hideDeployButton(final Button btnDeploy) {
		// The button is set GONE only when the slide-down ends, so the animation plays while it is
		// still visible.
		final Animation aniSlide = AnimationUtils.loadAnimation(this, R.anim.map_action_animation_down);
		btnDeploy.startAnimation(aniSlide);
		aniSlide.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				btnDeploy.setVisibility(View.GONE);
			}
		});
	}

	private void showDeployButton(final Button btnDeploy) {
		// Only a GONE button is made visible and animated, so repeated calls do not restart the
		// slide-up.
		if (btnDeploy.getVisibility() == View.GONE) {
			btnDeploy.setVisibility(View.VISIBLE);
			final Animation aniSlide = AnimationUtils.loadAnimation(this, R.anim.map_action_animation_up);
			btnDeploy.startAnimation(aniSlide);
		}
	}

	private void animateShowActionButtons() {
		AnimationTool.slideUp(this, btnLeft);
		AnimationTool.slideUp(this, btnRightContainer);
	}

	private void showLocationsPopup(int x, int y, String text) {
		// Any shown popup is hidden before its text changes, and it is then shown at x,y inside
		// containerLayout. The touch listener returns false, so touches are not consumed.
		if (mapObjectInfoPopup != null) {
			mapObjectInfoPopup.hide();
		}

		mapObjectInfoPopup.setText(text);
		mapObjectInfoPopup.setOnClickListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						break;
				}

				return false;
			}
		});
		mapObjectInfoPopup.show((ViewGroup) containerLayout, x, y);
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation. Confirming stops the music and kills the process; cancelling
		// leaves the screen as it is.
		DialogManager.showGeneralDialog(this, getLayoutInflater(), "REALLY EXIT?", "Are you sure you want to exit?", "", -1, true, true, "EXIT", null, new GeneralDialogCallBack() {

			public void onOk() {
				MediaManager.getInstance().stop();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			public void onCancel() {

			}
		}, false);
	}

	/**
	 * 100 ms matches the tick size in updateResources, updatePower and updateOil, so each pass
	 * usually credits about one tick.
	 */
	private static final int UPDATE_PRODUCTION_REFRESH_MILLISECONDS = 100;
	/**
	 * Each tick refreshes the production bars and then reposts itself. onStop removes it and
	 * onStart posts it again.
	 */
	private Runnable updateProductionBarsRunner = new Runnable() {

		@Override
		public void run() {
			updateProductionBars();
			resourcesUpdateHandler.postDelayed(this, UPDATE_PRODUCTION_REFRESH_MILLISECONDS);
		}
	};

	public void updateBars() {
		// Refreshes only the level and trophy panel and the crystals; the resource bars are
		// updated by the production loop.
		if (ArmyManager.army != null) {
			updateLevelAndTrophies();
			updateCrystals();
		}
	}

	private void updateProductionBars() {
		// Exceptions are swallowed so they do not escape the runner, which still reposts itself. A
		// throw skips only the remaining updates for that tick.
		try{
			if (ArmyManager.army != null) {
				updateResources();
				updatePower();
				updateOil();
				updateCrystals();
			}
		} catch(Exception e){

		}
	}

	private void updateLevelAndTrophies() {
		TextView attacksValue = (TextView) findViewById(R.id.attacksValue);
		// Example: 15 successful attacks against a next-rank value of 20 shows "15/20". The bar's
		// maximum of 100 matches the percentage from MathUtils, and the next-rank icon uses the
		// current aggressive rank plus one.
		attacksValue.setText(String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks() + "/" + ArmyManager.getNextAggressiveRankValue()));
		int attacksPercantage = MathUtils.getPercentage(ArmyManager.army.getTotalSuccessfullAttacks(), ArmyManager.getNextAggressiveRankValue());
		ImageView armyRankNowIv = (ImageView) findViewById(R.id.armyRankNow);
		int imageForArmyRank = ArmyManager.getImageForArmyRank(null);
		armyRankNowIv.setImageResource(imageForArmyRank);
		ImageView armyRankNextIv = (ImageView) findViewById(R.id.armyRankNext);
		armyRankNextIv.setImageResource(ArmyManager.getImageForArmyRank(ArmyManager.army.getAggressiveRank() + 1));

		ProgressBar armyRankProgress = (ProgressBar) findViewById(R.id.armyRankProgress);
		armyRankProgress.setMax(100);
		armyRankProgress.setProgress(attacksPercantage);
		TextView trophiesValueTv = (TextView) findViewById(R.id.trophiesValue);
		trophiesValueTv.setText(String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks()));
	}

	private void updateRankAndTitle() {
		armyRankImage = (ImageView) findViewById(R.id.armyRankImage);
		TextView armyName = (TextView) findViewById(R.id.armyName);
		armyName.setText(ArmyManager.army.getName());

		ImageView tvUnitCountry = (ImageView) findViewById(R.id.tvUnitCountry);
		tvUnitCountry.setImageResource(CountriesManager.getCountryByCode(ArmyManager.army.getCountryCode()).getFlag());
		String rank = String.valueOf(ArmyManager.army.getRank());
		// Rank values -1 and 99999 are shown as a dash with no change indicator. Otherwise the
		// change is measured against ArmyManager.beforeArmy, or against the current army when no
		// earlier snapshot exists.
		if (rank.equals("-1") || rank.equals("99999")) {
			rankValue.setText("-");
			rankValueChange.setVisibility(View.GONE);
		} else {
			rankValue.setText(rank);
			rankValueChange.setVisibility(View.VISIBLE);
			GeneralUtils.updateChange(ArmyManager.army.getRank(), (ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army).getRank(), rankValueChange, true, false);
		}
	}

	/**
	 * Credits gold production since the stored counter, capped at the gold mine's maximum, then
	 * saves the army and the counter and redraws the value and the bar.
	 */
	private void updateResources() {
		// Time since the stored resources counter. Example: 350 ms elapsed gives 3 ticks, so toAdd
		// = 3 × production speed. The counter then advances by the 300 ms credited, so the
		// leftover 50 ms is carried into the next tick.
		long deltaTime = System.currentTimeMillis() - CountersManager.resourcesCounter;
		// One production tick per 100 ms since the last save
		long units = Math.round(deltaTime / 100L);
		Building goldBuilding = ArmyManager.army.getBuildings().get("Gold Mine");
		long resourcesSpaceAvailable = ColonyGameManager.calculateProductionMax("Gold Mine");
		long prodictionSpeed = ColonyGameManager.calculateProductionSpeed("Gold Mine");
		// Under one tick nothing is credited or saved, so the elapsed time keeps building up
		// against the same counter.
		if (units > 0) {

			long toAdd = units * prodictionSpeed;
			// Example: 950 stored, a maximum of 1000 and toAdd of 60 would give 1010, so the value
			// is set to 1000. The counter still advances by all credited ticks, so time spent at
			// the cap is not kept for later.
			if ((ArmyManager.army.getResources() + toAdd) > resourcesSpaceAvailable) {
				ArmyManager.army.setResources(resourcesSpaceAvailable);
			} else {
				ArmyManager.army.setResources(ArmyManager.army.getResources() + toAdd);
			}
			// Both the army and the advanced counter are saved on every tick that credits
			// anything.
			ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
			CountersManager.saveResourcesCounterOnLocal(this, CountersManager.resourcesCounter + units * 100L);
		}

		TextView resourcesValue = (TextView) findViewById(R.id.resourcesValue);
		resourcesValue.setTypeface(mediumFont);
		resourcesValue.setText(DateUtils.getCommaSeperatedNumber((int) ArmyManager.army.getResources()));
		ProgressBar resourcesProgress = (ProgressBar) findViewById(R.id.resorcesProgress);
		// ProgressBar takes int values, so the long amounts are cast.
		resourcesProgress.setMax((int) resourcesSpaceAvailable);
		resourcesProgress.setProgress((int) ArmyManager.army.getResources());
	}

	/**
	 * Applies the same tick rule as updateResources to power and the power plant's maximum.
	 * Example: at speed 5 with 230 ms elapsed, 2 ticks add 10 power and the counter advances 200
	 * ms, leaving 30 ms for later.
	 */
	private void updatePower() {

		long deltaTime = System.currentTimeMillis() - CountersManager.powerCounter;
		long units = Math.round(deltaTime / 100L);
		Building powerBuilding = ArmyManager.army.getBuildings().get("Power Plant");
		long powerSpaceAvailable = ColonyGameManager.calculateProductionMax("Power Plant");
		long prodictionSpeed = ColonyGameManager.calculateProductionSpeed("Power Plant");
		if (units > 0) {
			long toAdd = units * prodictionSpeed;
			if ((ArmyManager.army.getPower() + toAdd) > powerSpaceAvailable) {
				ArmyManager.army.setPower(powerSpaceAvailable);
			} else {
				ArmyManager.army.setPower(ArmyManager.army.getPower() + toAdd);
			}
			ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
			CountersManager.savePowerCounterOnLocal(this, CountersManager.powerCounter + units * 100L);
		}

		TextView powerValue = (TextView) findViewById(R.id.powerValue);
		powerValue.setTypeface(mediumFont);
		String powerMessage = ArmyManager.getPowerMessage();
		powerValue.setText(DateUtils.getCommaSeperatedNumber((int) ArmyManager.army.getPower()));
		ProgressBar powerProgress = (ProgressBar) findViewById(R.id.powerProgress);
		powerProgress.setMax((int) powerSpaceAvailable);
		powerProgress.setProgress((int) ArmyManager.army.getPower());
	}

	/**
	 * Applies the same tick rule to oil. Example: with 495 stored, a maximum of 500 and speed 3,
	 * one tick gives 498, which is under the cap and is stored as is.
	 */
	private void updateOil() {

		long deltaTime = System.currentTimeMillis() - CountersManager.oilCounter;
		long units = Math.round(deltaTime / 100L);
		Building oilBuilding = ArmyManager.army.getBuildings().get("Oil Pump");
		long oilSpaceAvailable = ColonyGameManager.calculateProductionMax("Oil Pump");
		long prodictionSpeed = ColonyGameManager.calculateProductionSpeed("Oil Pump");
		if (units > 0) {
			long toAdd = units * prodictionSpeed;
			if ((ArmyManager.army.getOil() + toAdd) > oilSpaceAvailable) {
				ArmyManager.army.setOil(oilSpaceAvailable);
			} else {
				ArmyManager.army.setOil(ArmyManager.army.getOil() + toAdd);
			}
			ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
			CountersManager.saveOilCounterOnLocal(this, CountersManager.oilCounter + units * 100L);
		}

		TextView valueTv = (TextView) findViewById(R.id.oilValue);
		valueTv.setTypeface(mediumFont);
		valueTv.setText(DateUtils.getCommaSeperatedNumber((int) ArmyManager.army.getOil()));
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.oilProgress);
		progressBar.setMax((int) oilSpaceAvailable);
		progressBar.setProgress((int) ArmyManager.army.getOil());
	}

	private void updateCrystals() {
		// The bar is fixed at 0 of 100; only the black coin count shown as text changes.
		ProgressBar progressBarBlackCoins = (ProgressBar) findViewById(R.id.blackCoinsProgress);
		progressBarBlackCoins.setMax(100);
		progressBarBlackCoins.setProgress(0);

		TextView blackCoinsValue = (TextView) findViewById(R.id.blackCoinsValue);
		blackCoinsValue.setTypeface(mediumFont);
		blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
	}

	private void updateMilitaryDeterrence() {
		// The property is shown as text and parsed with Integer.valueOf for a bar out of 10, so a
		// non-numeric value throws NumberFormatException. Example: "7" fills 7 of 10.
		TextView militaryDetereneceValue = (TextView) findViewById(R.id.militaryDeterrenceValue);
		militaryDetereneceValue.setTypeface(mediumFont);
		militaryDetereneceValue.setText(ArmyManager.getArmyPropertyValue(ArmyManager.MILITARY_DETERRENCE));
		int militaryTest = Integer.valueOf(ArmyManager.getArmyPropertyValue(ArmyManager.MILITARY_DETERRENCE));
		ProgressBar progressBarMilitaryDeterrence = (ProgressBar) findViewById(R.id.militaryDeterrenceProgress);
		progressBarMilitaryDeterrence.setMax(10);
		progressBarMilitaryDeterrence.setProgress(militaryTest);

	}

	private void updateTradingRelations() {
		// Works like updateMilitaryDeterrence, but for the trading relations property, also on a
		// bar out of 10.
		TextView tradingRelationsValue = (TextView) findViewById(R.id.tradingRelationsValue);
		tradingRelationsValue.setTypeface(mediumFont);
		tradingRelationsValue.setText(ArmyManager.getArmyPropertyValue(ArmyManager.TRADING_RELATIONS));
		int tradingTest = Integer.valueOf(ArmyManager.getArmyPropertyValue(ArmyManager.TRADING_RELATIONS));
		ProgressBar progressBarTradingRelations = (ProgressBar) findViewById(R.id.tradingRelationsProgress);
		progressBarTradingRelations.setMax(10);
		progressBarTradingRelations.setProgress(tradingTest);

	}

	public void updateWorth() {
		ArmyManager.updateWorth(this);
	}

	/**
	 * Counts attacks whose updated flag is false and, if there are any, opens one attacked dialog
	 * with that count and saves the army. A null army, a null list or an empty list returns early,
	 * and an exception inside the loop keeps the count reached so far.
	 */
	private void checkForAttacks() {
		if (ArmyManager.army == null) {
			return;
		}
		if (ArmyManager.army.getAttacks() == null) {
			return;
		}
		if (ArmyManager.army.getAttacks().size() <= 0) {
			return;
		}
		int num = 0;
		boolean showAttackLogEvent = false;
		try {
			for (Attack source : ArmyManager.army.getAttacks()) {
				if (!source.getUpdated()) {
					num++;
					showAttackLogEvent = true;
				}
			}
		} catch (Exception e) {

		}
		if (showAttackLogEvent) {
			DialogManager.openAttackedDialog(inflater, this, null, getString(R.string.attack_alarm_dialog_title), num, 0);
			ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
		}
	}

	private void checkForWar() {

		// A war dialog needs both the country's active-war flag and a non-null active war from
		// CountriesManager.
		if (CountriesManager.country != null) {
			if (CountriesManager.country.isHasActiveWar() && CountriesManager.getActiveWar(CountriesManager.country) != null) {
				CountriesManager.showActiveWarDialog(this);
			}
		}
	}

	/**
	 * Shows the first pending reward, and each confirmation spends one unit of the reward at that
	 * position. Example: a single reward with amount 2 reopens at the same position after the
	 * first OK; after the second it is removed and saved, and the next reward, if any, opens from
	 * index 0. secondCallback's onOk runs after every confirmation, not only the last, and the
	 * bars refresh each time.
	 */
	private void checkForRewards(final GeneralDialogCallBack secondCallback) {
		if (ArmyManager.army == null) {
			return;
		}
		if (ArmyManager.army.getRewards() == null) {
			return;
		}
		if (ArmyManager.army.getRewards().size() <= 0) {
			return;
		}

		RewardDialogCallBack rewardCallback = new RewardDialogCallBack() {

			public void onOk(int position) {
				// A position no longer in the list is skipped, but the second callback and the bar
				// refresh still run.
				if (position < ArmyManager.army.getRewards().size() && position >= 0) {
					Reward reward = ArmyManager.army.getRewards().get(position);
					reward.setAmount(reward.getAmount() - 1);
					if (reward.getAmount() <= 0) {
						ArmyManager.army.getRewards().remove(position);
						ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
						if (ArmyManager.army.getRewards().size() > 0) {
							Reward backReward = ArmyManager.army.getRewards().get(0);
							openRewardDialog(backReward, this, 0);
						}
					} else {
						openRewardDialog(reward, this, position);
					}
				}
				if (secondCallback != null) {
					secondCallback.onOk();
				}
				updateBars();
			}
		};
		Reward firstReward = ArmyManager.army.getRewards().get(0);
		openRewardDialog(firstReward, rewardCallback, 0);
	}

	private void openRewardDialog(Reward reward, RewardDialogCallBack callback, int position) {
		// Plays the reward sound before the dialog opens.
		MediaManager.getInstance().playFx(this, MediaManager.FX_REWARD);
		DialogManager.openRewardDialog(inflater, this, null, getString(R.string.reward_title), (reward.getRewardType()), RewardManager.getUnitsReward(reward.getRewardType()), callback, position);
	}



	@Override
	protected void onStart() {
		super.onStart();
		// Removing first means a restart never leaves two production runners queued.
		resourcesUpdateHandler.removeCallbacks(updateProductionBarsRunner);
		resourcesUpdateHandler.postDelayed(updateProductionBarsRunner, UPDATE_PRODUCTION_REFRESH_MILLISECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		// While the screen is stopped no ticks run. On return the counters still hold the old
		// time, so the whole gap is credited in one pass up to each maximum; for example, a 60 s
		// stop yields 600 ticks at once.
		resourcesUpdateHandler.removeCallbacks(updateProductionBarsRunner);
	}

	//----
	//Tutorial
	//----
	FrameLayout tutorialContainer;
	/**
	 * A player with the HOME_BASE flag set gets the overlay hidden and an app-open event with
	 * their level. Otherwise the app-open event carries the country name, and the production
	 * tutorial starts unless it is already done.
	 */
	private void handleFirstTimeTutorial() {
		nextTutorial = (Button) findViewById(R.id.nextTutorial);
		tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
		enabledContainer = (FrameLayout) findViewById(R.id.enabledContainer);
		touchPassActionContainer = (FrameLayout) findViewById(R.id.touchPassActionContainer);
		if (TutorialManager.getTutorialValue("HOME_BASE")) {
			tutorialContainer.setVisibility(View.GONE);
			if(ArmyManager.army != null) {
				AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.APP_OPEN, AnalyticsManager.ITEM_CATEGORY.RETURNING,
						AnalyticsManager.ITEM_NAME.CURRENT_LEVEL, String.valueOf(ArmyManager.army.getLevel()));
			}
		} else {

			if(ArmyManager.army != null) {
				AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.APP_OPEN, AnalyticsManager.ITEM_CATEGORY.NEW,
						AnalyticsManager.ITEM_NAME.COUNTRY_NAME,
						CountriesManager.getCountryByCode(ArmyManager.army.getCountryCode()).getName());
			}
			boolean productionTutorial = TutorialManager.getTutorialValue("HOME_BASE_PRODUCTION");
			if (!productionTutorial) {
				AnalyticsManager.logEvent(mFirebaseAnalytics,FirebaseAnalytics.Event.TUTORIAL_BEGIN);
				showProductionTutorial();
			}
		}

	}

	/**
	 * Steps 1 to 3 hide Next, and delayNextVisibility brings it back after one second. Step 2
	 * opens production with FIRST_BUY_SEQUENCE and changes the hint 2 seconds later; step 3 shows
	 * swiping by moving the pager to 0 and back to 1 one second apart; step 4 labels the button
	 * FINISH; step 5 finishes. Unlike the other tutorials, this one does not reset tutorialStep
	 * and relies on the field starting at 0.
	 */
	private void showProductionTutorial() {
		tutorialContainer.setVisibility(View.VISIBLE);
		final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
		tutorialText.setText("Hi, my name is Major Roger North and I will help you to get started.\nWelcome to your colony main screen. This screen includes a general overview of your colony.");
		final FrameLayout touchSwipeContainer = (FrameLayout) findViewById(R.id.touchSwipeContainer);
		enabledContainer.setVisibility(View.VISIBLE);
		showTutorialDisableBack();
		nextTutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tutorialStep++;
				if (tutorialStep == 1) {
					tutorialText.setText("Let's start building some essential production units from the 'PRODUCTION' screen.");
					// Money-loss notifications are turned off while the tutorial runs and turned
					// back on at its final step.
					ArmyManager.showLoosingMoneyNotification = false;
					nextTutorial.setVisibility(View.INVISIBLE);
					delayNextVisibility();
				}
				if (tutorialStep == 2) {
					Intent colonyIntent = new Intent(HomeBaseActivity.this, ProductionActivity.class);
					colonyIntent.putExtra("FIRST_BUY_SEQUENCE", true);
					HomeBaseActivity.this.startActivity(colonyIntent);
					nextTutorial.setVisibility(View.INVISIBLE);
					delayNextVisibility();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							tutorialText.setText("Good! now you have a positive gold balance. Tap on the time round icon to pass actions and generate more gold.");
							touchPassActionContainer.setVisibility(View.VISIBLE);
							touchPassActionContainer.bringToFront();
							touchPassActionContainer.invalidate();
							AnimationTool.blink(touchPassActionContainer, 500, 7);
						}
					}, 2000);
				}
				if (tutorialStep == 3) {
					tutorialText.setText("You can navigate to the world map and general overview screens by swiping right or left.");
					touchSwipeContainer.setVisibility(View.VISIBLE);
					touchPassActionContainer.setVisibility(View.GONE);
					AnimationTool.moveLeftToRight(touchSwipeContainer);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							updateInformationViewPager(0);
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									updateInformationViewPager(1);
								}
							}, 1000);
						}
					}, 1000);
					nextTutorial.setVisibility(View.INVISIBLE);
					delayNextVisibility();
				}

				if (tutorialStep == 4) {
					touchSwipeContainer.setVisibility(View.GONE);
					enabledContainer.setVisibility(View.GONE);
					tutorialText.setText("Alright! now let's try to reach level 2. Build more production units to gain more colony power");
					nextTutorial.setText("FINISH");
				}

				if (tutorialStep == 5) {
					ArmyManager.showLoosingMoneyNotification = true;
					moveUIToFront();
					DialogManager.openLevelDialog(getLayoutInflater(), HomeBaseActivity.this, null, true);
					finishProductionTutorial();
				}
			}
		});
		TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
		skipTutorial.setVisibility(View.INVISIBLE);
	}

	/**
	 * Setting HOME_BASE too marks the player as returning, so later launches run the daily reward
	 * and live-update checks.
	 */
	private void finishProductionTutorial() {
		tutorialContainer.setVisibility(View.GONE);
		TutorialManager.setTutorialValue("HOME_BASE_PRODUCTION", true);
		TutorialManager.setTutorialValue("HOME_BASE", true);
		TutorialManager.saveOnLocal(this);
	}

	private void showDefenseTutorial() {
		// Resets the shared counter and replaces the Next listener, so this tutorial takes over
		// from any earlier one. Step 2 opens defense with FIRST_BUY_SEQUENCE, step 3 shows FINISH,
		// and step 4 saves the flag, reopens the level dialog and schedules the pirate step.
		tutorialStep = 0;
		tutorialContainer.setVisibility(View.VISIBLE);
		final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
		nextTutorial.setText("NEXT");
		tutorialText.setText("Super! Now let's build some defenses to keep our colony safe from other colonies attacks!");
		enabledContainer.setVisibility(View.VISIBLE);
		showTutorialDisableBack();
		nextTutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tutorialStep++;
				if (tutorialStep == 1) {
					tutorialText.setText("Let's go to the 'DEFENSE' screen.");
					ArmyManager.showLoosingMoneyNotification = false;
					nextTutorial.setVisibility(View.INVISIBLE);
					delayNextVisibility();
				}
				if (tutorialStep == 2) {
					Intent colonyIntent = new Intent(HomeBaseActivity.this, DefenseActivity.class);
					colonyIntent.putExtra("FIRST_BUY_SEQUENCE", true);
					HomeBaseActivity.this.startActivity(colonyIntent);
					nextTutorial.setVisibility(View.INVISIBLE);
					delayNextVisibility();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							tutorialText.setText("Good! You can see your defense level by categories in the 'DEFENSE' information panel.");
						}
					}, 2000);
				}

				if (tutorialStep == 3) {
					enabledContainer.setVisibility(View.GONE);
					tutorialText.setText("Alright commander! now let's try to reach level 3. Build some more production and defense units to gain more xp");
					nextTutorial.setText("FINISH");
				}

				if (tutorialStep == 4) {
					ArmyManager.showLoosingMoneyNotification = true;
					moveUIToFront();
					DialogManager.openLevelDialog(getLayoutInflater(), HomeBaseActivity.this, null, true);
					finishDefenseTutorial();
					triggerAttackPirateTutorial();

				}
			}
		});
		TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
		skipTutorial.setVisibility(View.INVISIBLE);
	}

	private void triggerAttackPirateTutorial() {
		// Runs showAttackPirateTutorial on the main thread 10 seconds after this call.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showAttackPirateTutorial();
			}
		}, 10000);
	}

	private void finishDefenseTutorial() {
		tutorialContainer.setVisibility(View.GONE);
		TutorialManager.setTutorialValue("HOME_BASE_DEFENSE", true);
		TutorialManager.saveOnLocal(this);
	}

	private void showAttackTutorial() {
		// Follows the same step pattern as the defense tutorial but opens the attack center with
		// FIRST_ATTACK_SEQUENCE. The last step logs tutorial completion and, at level 3, shows the
		// level-specific dialog.
		tutorialStep = 0;
		tutorialContainer.setVisibility(View.VISIBLE);
		final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
		nextTutorial.setText("NEXT");
		tutorialText.setText("Well, you are a natural leader! Now let's initiate an attack on other colony!");
		final FrameLayout touchContainer = (FrameLayout) findViewById(R.id.touchSwipeContainer);
		enabledContainer.setVisibility(View.VISIBLE);
		showTutorialDisableBack();
		nextTutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tutorialStep++;
				if (tutorialStep == 1) {
					tutorialText.setText("Let's go to the 'ATTACK CENTER' screen.");
					ArmyManager.showLoosingMoneyNotification = false;
					nextTutorial.setVisibility(View.INVISIBLE);
					delayNextVisibility();
				}
				if (tutorialStep == 2) {
					Intent colonyIntent = new Intent(HomeBaseActivity.this, AttackCenterActivity.class);
					colonyIntent.putExtra("FIRST_ATTACK_SEQUENCE", true);
					HomeBaseActivity.this.startActivity(colonyIntent);
					nextTutorial.setVisibility(View.INVISIBLE);
					delayNextVisibility();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							tutorialText.setText("Good! That was very impressing. Check out the different attack types and use them to defeat your rivals.");
						}
					}, 2000);
				}

				if (tutorialStep == 3) {
					touchContainer.setVisibility(View.GONE);
					enabledContainer.setVisibility(View.GONE);
					tutorialText.setText("Alright commander! now let's try to reach level 4. Continue to build production, defense and attack units and attack other colonies.\nGood luck!");
					nextTutorial.setText("FINISH");
				}

				if (tutorialStep == 4) {
					ArmyManager.showLoosingMoneyNotification = true;
					moveUIToFront();
					DialogManager.openLevelDialog(getLayoutInflater(), HomeBaseActivity.this, null, true);
					finishAttackTutorial();
					AnalyticsManager.logEvent(mFirebaseAnalytics,FirebaseAnalytics.Event.TUTORIAL_COMPLETE);
					if (ArmyManager.army.getLevel() == 3) {
						showLevelSpecificDialog();
					}
				}
			}
		});
		TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
		skipTutorial.setVisibility(View.INVISIBLE);
	}

	private void showTutorialDisableBack() {
		// enabledContainer is raised first and tutorialContainer second, so the tutorial panel
		// ends up on top of the blocking layer.
		enabledContainer.setVisibility(View.VISIBLE);
		enabledContainer.bringToFront();
		enabledContainer.invalidate();
		tutorialContainer.setVisibility(View.VISIBLE);
		tutorialContainer.bringToFront();
		tutorialContainer.invalidate();
	}

	private void finishAttackTutorial() {
		tutorialContainer.setVisibility(View.GONE);
		TutorialManager.setTutorialValue("HOME_BASE_ATTACK", true);
		TutorialManager.saveOnLocal(this);
	}

	private void refreshTutorial() {

	}

	private void showAttackPirateTutorial() {

	}

	private void delayNextVisibility() {
		// Shows the button again DELAY_IN_TUTORIAL_SHOW after the caller hid it.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				nextTutorial.setVisibility(View.VISIBLE);

			}
		}, DELAY_IN_TUTORIAL_SHOW);
	}

	private void setTextStyle(TextView txt) {
	}

	private void updateLevel() {
	}

}
