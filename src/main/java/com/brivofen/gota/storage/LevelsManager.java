/*
 * Decides which home-screen features and messages a player sees at each army level, reading the
 * shared static state ArmyManager.army, ArmyManager.clan and the completed-mission count from
 * MissionsManager. Unlock announcements come from two parallel level switches that pick a title
 * and a body text. The home screen is gated visually: enableHomeBaseButtons resets every control
 * to full opacity, then disableHomeBaseButtons fades the controls still locked at the current
 * level and may place a pointing arrow. updateLevelRequirements fills numbered rows of a
 * requirements panel, each with a required value and a check mark. doesMeetLevelRequirements
 * applies the same rank, clan and mission thresholds as a yes/no test.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.vo.server.Army;

/**
 * All members are static, so the class keeps no per-instance state; every level-dependent decision
 * reads the army and clan held statically in ArmyManager at the moment of the call.
 */
public class LevelsManager {
    /**
     * Title and text constants come in pairs; each pair must be returned for the same level in
     * both getNewFeatureTitle and getNewFeatureText, or a dialog would show one feature's heading
     * with another's body.
     */
    private static final String NEW_FEATURE_NATURAL_RESOURCES_TITLE = "NATURAL RESOURCES UNLOCKED!";
    private static final String NEW_FEATURE_NATURAL_RESOURCES_TEXT = "Nice work! Let's mine some natural resources around our colony. They are worth a lot of gold and could be used later on for R&D. In the 'NATURAL RESOURCES' screen, invest workers to mine";
    private static final String NEW_FEATURE_R_AND_D_TITLE = "RESEARCH AND DEVELOPMENT UNLOCKED!";
    private static final String NEW_FEATURE_R_AND_D_TEXT = "It's time to invest some resources in your colony technology. Each upgrade has up to 5 levels. Invest your natural resources wisely! Check out the different upgrades in the 'R&D' screen.";
    private static final String NEW_FEATURE_CLANS_TITLE = "CLANS UNLOCKED!";
    private static final String NEW_FEATURE_CLANS_TEXT = "You are doing great! You can now create or join a clan. Clans are a great way to join other players to keep enemies away from you. You can earn valuable crates by completing clans missions. Please keep track on your clan status in the 'YOUR CLAN' screen";
    private static final String NEW_FEATURE_MISSIONS_TITLE = "MISSIONS UNLOCKED!";
    private static final String NEW_FEATURE_MISSIONS_TEXT = "You are getting stronger now! Missions are a great way to earn crystals and crates. Clan missions allow you to join your clan daily and weekly challenges. Missions are available from the 'MISSIONS' screen";
    private static final String NEW_FEATURE_COUNTRIES_TITLE = "WORLD COUNTRIES UNLOCKED!";
    private static final String NEW_FEATURE_COUNTRIES_TEXT = "Your colony is big enough to be part of your country! From now on, you will be influenced by your country workers and soldiers tax rate. Tax rates are calculated based on your country war results. Please keep track on your country status in the 'YOUR COUNTRY' screen";
    private static final String NEW_FEATURE_GLOBAL_WARS_TITLE = "GLOBAL WARS UNLOCKED!";
    private static final String NEW_FEATURE_GLOBAL_WARS_TEXT = "Congratulations leader! It's your time to be part of the leadership of your country. You can now initiate wars on other countries. Watch out from aggressive countries and prove your dominance! ";
    private static final String NEW_FEATURE_GLOBAL_TRADE_TITLE = "GLOBAL TRADE MARKET UNLOCKED!";
    private static final String NEW_FEATURE_GLOBAL_TRADE_TEXT = "You have created a great colony! Now, it's the time to help your allies. Now you can trade natural resources with other colonies. Use the trade market wisely.";
    private static final String NEW_FEATURE_CONTINUE_TITLE = "KEEP UP THE GOOD JOB!";
    private static final String NEW_FEATURE_CONTINUE_TEXT = "Continue growing your colony by building more gold mines (more on each level upgrade). Please keep track on your gold balance on each action and grow accordingly.";

    public static Animation arrowLeftAnimation;
    public static Animation arrowRightAnimation;

    public static int getLevelAnimation() {
        int animationId = -1;

        return animationId;
    }

    /**
     * Returns null for any level without an announcement, such as 1 or 8, so callers must handle
     * null. The long is cast to int before switching, so only levels that fit in an int map as
     * expected.
     */
    public static String getNewFeatureTitle(long level) {
        String title = null;

        // Case order does not matter in a switch; 30 and 50 are listed before 3 but match only
        // their exact values.
        switch ((int) level) {
            case 2:
                title = NEW_FEATURE_CONTINUE_TITLE;
                break;
            case 30:
                title = NEW_FEATURE_NATURAL_RESOURCES_TITLE;
                break;
            case 50:
                title = NEW_FEATURE_R_AND_D_TITLE;
                break;
            case 3:
                title = NEW_FEATURE_CLANS_TITLE;
                break;
            case 4:
                title = NEW_FEATURE_MISSIONS_TITLE;
                break;
            case 5:
                title = NEW_FEATURE_COUNTRIES_TITLE;
                break;
            case 6:
                title = NEW_FEATURE_GLOBAL_WARS_TITLE;
                break;
            case 7:
                title = NEW_FEATURE_GLOBAL_TRADE_TITLE;
                break;
        }

        return title;
    }

    /**
     * Mirrors getNewFeatureTitle case by case. Adding a level to one switch without the other
     * yields a null title or a null text for that level.
     */
    public static String getNewFeatureText(long level) {
        String text = null;

        switch ((int) level) {
            case 2:
                text = NEW_FEATURE_CONTINUE_TEXT;
                break;
            case 30:
                text = NEW_FEATURE_NATURAL_RESOURCES_TEXT;
                break;
            case 50:
                text = NEW_FEATURE_R_AND_D_TEXT;
                break;
            case 3:
                text = NEW_FEATURE_CLANS_TEXT;
                break;
            case 4:
                text = NEW_FEATURE_MISSIONS_TEXT;
                break;
            case 5:
                text = NEW_FEATURE_COUNTRIES_TEXT;
                break;
            case 6:
                text = NEW_FEATURE_GLOBAL_WARS_TEXT;
                break;
            case 7:
                text = NEW_FEATURE_GLOBAL_TRADE_TEXT;
                break;
        }

        return text;
    }

    /**
     * Fades nothing; it sets every listed control back to alpha 1 and hides both arrows.
     * disableHomeBaseButtons only lowers alpha and never restores it, so this reset is what clears
     * fading left over from an earlier level.
     */
    public static void enableHomeBaseButtons(final LinearLayout buildGoldMineButton, LinearLayout buildResearchButton, LinearLayout buildSoldiersButton,
                                             LinearLayout rdCenter, LinearLayout productionCenterButton, LinearLayout buildProductionButton,
                                             FrameLayout vaultButton, FrameLayout droidsButton, TextView clanView, LinearLayout globalWarsInitiateButton,
                                             LinearLayout insideWarsStartButton, FrameLayout missionsButton, FrameLayout drawerButton, ImageView arrowRight, ImageView arrowLeft) {

        enableView(buildGoldMineButton);
        enableView(buildResearchButton);
        enableView(buildSoldiersButton);
        enableView(rdCenter);
        enableView(productionCenterButton);
        enableView(buildProductionButton);
        enableView(vaultButton);
        enableView(droidsButton);
        enableView(globalWarsInitiateButton);
        enableView(insideWarsStartButton);
        enableView(missionsButton);

        enableView(drawerButton);
        // GONE rather than INVISIBLE, so the arrows take no layout space until showArrowRight or
        // showArrowLeft makes them VISIBLE again.
        arrowRight.setVisibility(View.GONE);
        arrowLeft.setVisibility(View.GONE);
    }

    /**
     * Reads the level from ArmyManager.army, so that field must be set before the call. Lower
     * levels lock more controls. Level 1 fades ten controls, level 2 the same set without the
     * soldiers button, and level 6 only the missions button. Level 7 and above, plus 0 or
     * negative, fade nothing.
     */
    public static void disableHomeBaseButtons(Activity activity, final LinearLayout buildGoldMineButton, LinearLayout buildResearchButton, LinearLayout buildSoldiersButton,
                                              LinearLayout rdCenter, LinearLayout productionCenterButton, LinearLayout buildProductionButton,
                                              FrameLayout vaultButton, FrameLayout droidsButton, TextView clanView, LinearLayout globalWarsInitiateButton,
                                              LinearLayout insideWarsStartButton, FrameLayout missionsButton, FrameLayout drawerButton, ImageView arrowRight, ImageView arrowLeft) {
        switch ((int) ArmyManager.army.getLevel()) {
            case 1:
                disableView(buildResearchButton);
                disableView(buildSoldiersButton);
                disableView(buildProductionButton);
                disableView(productionCenterButton);
                disableView(vaultButton);
                disableView(droidsButton);
                disableView(drawerButton);
                disableView(insideWarsStartButton);
                disableView(globalWarsInitiateButton);
                disableView(missionsButton);
                // Passes 4 as the row index. showArrowRight turns that into a bottom margin of 5 +
                // 4 * 55 = 225 dp. At level 2 the index 3 gives 170 dp, so the arrow points one
                // row lower.
                showArrowRight(4, arrowRight, activity);
                break;
            case 2:
                disableView(buildResearchButton);
                disableView(buildProductionButton);
                disableView(productionCenterButton);
                disableView(vaultButton);
                disableView(droidsButton);
                disableView(drawerButton);
                disableView(insideWarsStartButton);
                disableView(globalWarsInitiateButton);
                disableView(missionsButton);
                showArrowRight(3, arrowRight, activity);
                break;
            case 3:
                disableView(buildProductionButton);
                disableView(vaultButton);
                disableView(missionsButton);
                disableView(drawerButton);
                // Level 3 is the only case that uses the left arrow. Its bottom margin is 28 + 3 *
                // 55 = 193 dp, with a 70 dp left margin.
                showArrowLeft(3, arrowLeft, activity);
                break;
            case 4:
                disableView(buildProductionButton);
                disableView(missionsButton);
                disableView(drawerButton);
                break;
            case 5:
                disableView(missionsButton);
                disableView(drawerButton);
                break;
            case 6:
                disableView(missionsButton);
                break;
            default:
                break;
        }
    }

    /**
     * Full opacity only. The view stays clickable and focusable, since only alpha is changed here.
     */
    private static void enableView(View view) {
        view.setAlpha(1f);
    }

    // Locked features are shown almost transparent
    private static void disableView(View view) {
        view.setAlpha(0.1f);
    }

    /**
     * At level 1 the finance and resources containers are faded. At level 2 only the resources
     * container is. The army and farms containers are never faded here, and any other level leaves
     * all four as they are.
     */
    public static void disableHomeBaseInformationContainers(LinearLayout armyContainer, LinearLayout farmsContainer,
                                                            LinearLayout finanaceContainer, LinearLayout resourcesContainer) {
        final Army army = ArmyManager.army;

        // Case 1 has no break, so after fading finance it continues into case 2 and fades
        // resources. Fading a view twice just sets the same alpha again.
        switch ((int) army.getLevel()) {
            case 1:
                disableView(finanaceContainer);
                disableView(resourcesContainer);
            case 2:
                disableView(resourcesContainer);
        }
    }

    /**
     * Restores all four containers to full opacity. The armyContainer and farmsContainer
     * parameters are used only here.
     */
    public static void enableHomeBaseInformationContainers(LinearLayout armyContainer, LinearLayout farmsContainer,
                                                           LinearLayout finanaceContainer, LinearLayout resourcesContainer) {
        enableView(armyContainer);
        enableView(farmsContainer);
        enableView(finanaceContainer);
        enableView(resourcesContainer);
    }

    /**
     * The view's layout params must be FrameLayout.LayoutParams, meaning the arrow sits directly
     * in a FrameLayout; any other parent type fails the cast. The index i moves the arrow up in 55
     * dp steps from a 5 dp base.
     */
    private static void showArrowRight(int i, ImageView arrowRight, Activity activity) {

        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowRight.getLayoutParams();

        // Sizes are given in dp and converted to pixels for the activity's screen density, so the
        // arrow keeps the same physical size across devices.
        arrowParams.height = GeneralUtils.convertDipToPixels(activity, 50);
        arrowParams.width = GeneralUtils.convertDipToPixels(activity, 70);

        // Margins apply to a FrameLayout child. The right margin of 70 dp and the computed bottom
        // margin place the arrow only if its gravity anchors it to the bottom-right corner.
        arrowParams.setMargins(0, 0,
                GeneralUtils.convertDipToPixels(activity, 70),
                GeneralUtils.convertDipToPixels(activity, 5 + i * 55));

        arrowRight.setLayoutParams(arrowParams);

        arrowRight.setVisibility(View.VISIBLE);
        // bringToFront moves the arrow to the top of its parent's drawing order, so the faded
        // buttons do not cover it. invalidate then asks for a redraw with the new params.
        arrowRight.bringToFront();
        arrowRight.invalidate();
    }

    /**
     * Same sizing as showArrowRight, mirrored to a left margin, with a 28 dp base instead of 5 dp.
     * For i = 3 the bottom margin is 193 dp.
     */
    private static void showArrowLeft(int i, ImageView arrowLeft, Activity activity) {
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowLeft.getLayoutParams();

        arrowParams.height = GeneralUtils.convertDipToPixels(activity, 50);
        arrowParams.width = GeneralUtils.convertDipToPixels(activity, 70);

        arrowParams.setMargins(GeneralUtils.convertDipToPixels(activity, 70), 0,
                0,
                GeneralUtils.convertDipToPixels(activity, 28 + i * 55));

        arrowLeft.setLayoutParams(arrowParams);

        arrowLeft.setVisibility(View.VISIBLE);
        arrowLeft.bringToFront();
        arrowLeft.invalidate();
    }

    /**
     * Each update method only makes its row VISIBLE and never hides it. If the same container is
     * filled for a different level, rows shown earlier (clan, missions, new units, new feature)
     * stay visible with their old content.
     */
    public static void updateLevelRequirements(long level, View updateContainer, Activity activity) {
        updateXp(updateContainer);
        updateRequireClan(level, updateContainer);
        updateNewUnits(updateContainer, level);
        updateNewFeature(updateContainer, level);
        // The XP and gold-mine rows are shown for every level. The clan, units and feature rows
        // show only for the levels their methods check.
        updateGoldMinesCapacity(updateContainer);

        // Army rank and completed missions required for the given level
        switch ((int) level) {
            // Level 0 shares level 1's display of rank 1. doesMeetLevelRequirements has no case 0
            // and sends it to the default branch, which also requires rank 1.
            case 0:
            case 1:
                updateArmyRank(updateContainer, 1);
                break;
            case 2:
                updateArmyRank(updateContainer, 1);
                break;
            case 3:
                updateArmyRank(updateContainer, 2);
                break;
            case 4:
                updateArmyRank(updateContainer, 3);
                updateCompletedMissions(updateContainer, 2);
                break;
            case 5:
                updateArmyRank(updateContainer, 4);
                updateCompletedMissions(updateContainer, 3);
                break;
            case 6:
                updateArmyRank(updateContainer, 5);
                updateCompletedMissions(updateContainer, 5);
                break;
            case 7:
                updateArmyRank(updateContainer, 6);
                updateCompletedMissions(updateContainer, 7);
                break;
            // Above level 7 the required rank is the next level, capped at 24. Level 8 needs rank
            // 9. Level 30 gives 31, which is capped to 24.
            default:
                final int newLevel = (int) (level + 1);
                final int levelRequired = newLevel > 24 ? 24 : newLevel;
                updateArmyRank(updateContainer, levelRequired);
                break;
        }
    }

    /**
     * Used as a yes/no test and mirrors updateLevelRequirements, except it also checks a clan at
     * level 3. Example: level 4 with rank 3 and one completed mission returns false, because the
     * mission count must be at least 2.
     */
    public static boolean doesMeetLevelRequirements(long level, Army army) {
        switch ((int) level) {
            case 1:
            case 2:
                return true;
            case 3:
                // A clan counts as joined when ArmyManager.clan is non-null; the army argument is
                // not consulted for it.
                return army.getAggressiveRank() >= 2 && ArmyManager.clan != null;
            case 4:
                return army.getAggressiveRank() >= 3 && MissionsManager.getCompletedMissions(army) >= 2;
            case 5:
                return army.getAggressiveRank() >= 4 && MissionsManager.getCompletedMissions(army) >= 3;
            case 6:
                return army.getAggressiveRank() >= 5 && MissionsManager.getCompletedMissions(army) >= 5;
            case 7:
                return army.getAggressiveRank() >= 6 && MissionsManager.getCompletedMissions(army) >= 7;
            // Covers level 0, negatives and every level from 8 up. Level 23 needs rank 24, and
            // every higher level stays at 24.
            default:
                final int newLevel = (int) (level + 1);
                final int levelRequired = newLevel > 24 ? 24 : newLevel;
                return army.getAggressiveRank() >= levelRequired;
        }
    }

    /**
     * Picks the mission threshold from the army's own current level, not from the level shown in
     * the panel. Levels outside 4 to 7 always pass.
     */
    private static boolean doesMeetMissions(Army army, int missions) {
        switch ((int) army.getLevel()) {
            case 4:
                return MissionsManager.getCompletedMissions(army) >= 2;
            case 5:
                return MissionsManager.getCompletedMissions(army) >= 3;
            case 6:
                return MissionsManager.getCompletedMissions(army) >= 5;
            case 7:
                return MissionsManager.getCompletedMissions(army) >= 7;
        }

        return true;
    }

    /**
     * Uses the army's current level to pick the rank threshold, with the same table and the same
     * cap of 24 as doesMeetLevelRequirements.
     */
    private static boolean doesMeetAggressiveRank(Army army) {
        switch ((int) army.getLevel()) {
            case 1:
            case 2:
                return true;
            case 3:
                return army.getAggressiveRank() >= 2;
            case 4:
                return army.getAggressiveRank() >= 3;
            case 5:
                return army.getAggressiveRank() >= 4;
            case 6:
                return army.getAggressiveRank() >= 5;
            case 7:
                return army.getAggressiveRank() >= 6;
            default:
                final int newLevel = (int) (army.getLevel() + 1);
                final int levelRequired = newLevel > 24 ? 24 : newLevel;
                return army.getAggressiveRank() >= levelRequired;
        }
    }

    /**
     * Shows the XP worth needed for the next level. The check mark appears once the army's worth
     * is at least that value; INVISIBLE keeps its space so the row layout does not shift.
     */
    private static void updateXp(View updateContainer) {
        LinearLayout line1 = (LinearLayout) updateContainer.findViewById(R.id.line1Container);
        line1.setVisibility(View.VISIBLE);

        TextView xpTv = (TextView) updateContainer.findViewById(R.id.line1Value);
        xpTv.setText(String.valueOf(ArmyManager.getNextLevelWorth()));

        ImageView xpIv = (ImageView) updateContainer.findViewById(R.id.line1CheckIv);
        xpIv.setVisibility(ArmyManager.army.getWorth() >= ArmyManager.getNextLevelWorth() ? View.VISIBLE
                : View.INVISIBLE);

    }

    /**
     * The displayed rank name and icon come from requiredAggressiveRank. The check mark is decided
     * by doesMeetAggressiveRank on ArmyManager.army, so it reflects the army's own level table.
     */
    private static void updateArmyRank(View updateContainer, int requiredAggressiveRank) {
        LinearLayout line2 = (LinearLayout) updateContainer.findViewById(R.id.line2Container);
        line2.setVisibility(View.VISIBLE);

        TextView aggressiveRankTitle = (TextView) updateContainer.findViewById(R.id.line2Label);
        aggressiveRankTitle.setText("Army rank required:");

        TextView aggressiveRankTv = (TextView) updateContainer.findViewById(R.id.line2Value);
        aggressiveRankTv
                .setText(String.valueOf(ArmyManager.getNameForArmyRank(requiredAggressiveRank).toUpperCase()));

        ImageView rankIv = (ImageView) updateContainer.findViewById(R.id.line2Iv);
        rankIv.setImageResource(ArmyManager.getImageForArmyRank(requiredAggressiveRank));

        ImageView rankCheckIv = (ImageView) updateContainer.findViewById(R.id.line2CheckIv);
        rankCheckIv.setVisibility(doesMeetAggressiveRank(ArmyManager.army) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only level 3 shows the clan row. The value text is hidden because the requirement is just
     * whether a clan exists.
     */
    private static void updateRequireClan(long level, View updateContainer) {
        if (level == 3) {
            LinearLayout line3 = (LinearLayout) updateContainer.findViewById(R.id.line3Container);
            line3.setVisibility(View.VISIBLE);

            TextView clanTitleTv = (TextView) updateContainer.findViewById(R.id.line3Label);
            clanTitleTv.setText("Join or create a clan");

            TextView clanTv = (TextView) updateContainer.findViewById(R.id.line3Value);
            clanTv.setVisibility(View.INVISIBLE);

            ImageView clanCheckIv = (ImageView) updateContainer.findViewById(R.id.line3CheckIv);
            clanCheckIv.setVisibility(ArmyManager.clan != null ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The number shown is the completedMissions argument. The check mark comes from
     * doesMeetMissions, which picks its threshold from the army's current level.
     */
    private static void updateCompletedMissions(View updateContainer, int completedMissions) {
        LinearLayout line4 = (LinearLayout) updateContainer.findViewById(R.id.line4Container);
        line4.setVisibility(View.VISIBLE);

        TextView completedMissionsTitleTv = (TextView) updateContainer.findViewById(R.id.line4Label);
        completedMissionsTitleTv.setText("Completed missions:");

        TextView completedMissionsRankTv = (TextView) updateContainer.findViewById(R.id.line4Value);
        completedMissionsRankTv.setText(String.valueOf(completedMissions));

        ImageView completedMissionssRankCheckIv = (ImageView) updateContainer.findViewById(R.id.line4CheckIv);
        completedMissionssRankCheckIv.setVisibility(doesMeetMissions(ArmyManager.army, completedMissions) ? View
                .VISIBLE : View.INVISIBLE);
    }

    /**
     * The row is looked up even when it is not shown. For levels outside 2 to 7 its visibility is
     * left as it was, not set to hidden.
     */
    private static void updateNewUnits(View updateContainer, long level) {
        LinearLayout line5 = (LinearLayout) updateContainer.findViewById(R.id.line5Container);
        if (level >= 2 && level <= 7) {
            line5.setVisibility(View.VISIBLE);

            TextView newUnitsTitleTv = (TextView) updateContainer.findViewById(R.id.line5Label);
            newUnitsTitleTv.setText("New attack and production units unlocked!");

            TextView newUnitsTv = (TextView) updateContainer.findViewById(R.id.line5Value);
            newUnitsTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A separate feature table from getNewFeatureTitle. Here level 3 lists clans and natural
     * resources together, so changes to one table do not carry over to the other.
     */
    private static void updateNewFeature(View updateContainer, long level) {
        String newFeature = null;
        switch ((int) level) {
            case 3:
                newFeature = "Clans and natural resources unlocked!";
                break;
            case 4:
                newFeature = "Missions unlocked!";
                break;
            case 5:
                newFeature = "World countries and R&D unlocked!";
                break;
            case 6:
                newFeature = "Global wars unlocked!";
                break;
            case 7:
                newFeature = "Global trade unlocked!";
                break;
        }

        // Levels without an entry, such as 1, 2 or 8, skip the row entirely rather than showing an
        // empty label.
        if (newFeature != null) {
            LinearLayout line6 = (LinearLayout) updateContainer.findViewById(R.id.line6Container);
            line6.setVisibility(View.VISIBLE);

            TextView newFeatureTv = (TextView) updateContainer.findViewById(R.id.line6Label);
            newFeatureTv.setText(newFeature);

            TextView newFeatureValue = (TextView) updateContainer.findViewById(R.id.line6Value);
            newFeatureValue.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shown for every level. The capacity is read from ArmyManager at call time rather than
     * derived from the level argument.
     */
    private static void updateGoldMinesCapacity(View updateContainer) {
        LinearLayout line7 = (LinearLayout) updateContainer.findViewById(R.id.line7Container);
        line7.setVisibility(View.VISIBLE);

        TextView titleTv = (TextView) updateContainer.findViewById(R.id.line7Label);
        titleTv.setText("Gold mines capacity expanded to:");

        TextView capacityTv = (TextView) updateContainer.findViewById(R.id.line7Value);
        capacityTv.setText(String.valueOf(ArmyManager.getMaxResourcesMines()));
    }

    /**
     * Uses the army's stored level, not an argument. Levels 1 to 8 each have a line, and anything
     * else, including 0 and negatives, gets the default. The result is upper-cased on return, so
     * the trailing space in the level 2 text is kept.
     */
    public static String getLevelDescription() {
        String levelDesc;
        switch ((int) ArmyManager.army.getLevel()) {
            case 1:
                levelDesc = "Establish solid production";
                break;
            case 2:
                levelDesc = "Build strong defenses ";
                break;
            case 3:
                levelDesc = "Improve your attack skills";
                break;
            case 4:
                levelDesc = "Show your clan dominance";
                break;
            case 5:
                levelDesc = "Global winds of changes";
                break;
            case 6:
                levelDesc = "For king and country";
                break;
            case 7:
                levelDesc = "Country economy influences";
                break;
            case 8:
                levelDesc = "It's all about give and take";
                break;
            default:
                levelDesc = "The race for the crown";
                break;
        }

        return levelDesc.toUpperCase();
    }
}
