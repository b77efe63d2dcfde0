/*
 * Tracks a fixed catalogue of achievements, unlocks them when counts or points reach a threshold,
 * and stores unlock state in shared preferences as a JSON array. The constructor builds the
 * catalogue in memory first and then overlays the saved state, and that order is required because
 * loading matches saved entries by ID against the built list. checkAchievements and
 * unlockSpecialAchievement mark entries unlocked, stamp the current time, notify the optional
 * listener and save. The query methods read the same in-memory list.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvatec.live.model.Achievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementManager {
    /**
     * This preference key holds the JSON array of unlocked achievements, each stored with id,
     * unlocked and unlockedTime.
     */
    private static final String PREF_KEY_ACHIEVEMENTS = "achievements";
    private static final String PREF_KEY_ACHIEVEMENT_NOTIFICATIONS = "achievement_notifications";

    private Context context;
    private SharedPreferences preferences;
    private List<Achievement> achievements;
    private OnAchievementUnlockedListener listener;

    public interface OnAchievementUnlockedListener {
        void onAchievementUnlocked(Achievement achievement);
    }

    public AchievementManager(Context context) {
        this.context = context;
        // Uses the shared "user_prefs" file, so clearAllAchievements removes only its own two keys
        // and leaves the rest of the file alone.
        this.preferences = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // The catalogue has to exist before loadAchievements runs, because loading only updates
        // entries already in the list.
        initializeAchievements();
        loadAchievements();
    }

    public void setOnAchievementUnlockedListener(OnAchievementUnlockedListener listener) {
        this.listener = listener;
    }

    private void initializeAchievements() {
        // IDs must be unique and stable, because saved state is matched back to these entries by
        // ID.
        achievements = new ArrayList<>();

        // 观看视频成就
        achievements.add(new Achievement("watch_1", "初来乍到", "观看第1个视频", "ic_play_circle", 1, Achievement.AchievementType.WATCH_COUNT));
        achievements.add(new Achievement("watch_10", "视频爱好者", "观看10个视频", "ic_favorite", 10, Achievement.AchievementType.WATCH_COUNT));
        achievements.add(new Achievement("watch_50", "观影达人", "观看50个视频", "ic_star", 50, Achievement.AchievementType.WATCH_COUNT));
        achievements.add(new Achievement("watch_100", "视频狂人", "观看100个视频", "ic_crown", 100, Achievement.AchievementType.WATCH_COUNT));

        // 收藏成就
        achievements.add(new Achievement("fav_1", "收藏新手", "收藏第1个视频", "ic_bookmark", 1, Achievement.AchievementType.FAVORITE_COUNT));
        achievements.add(new Achievement("fav_20", "收藏家", "收藏20个视频", "ic_collections", 20, Achievement.AchievementType.FAVORITE_COUNT));
        achievements.add(new Achievement("fav_50", "收藏大师", "收藏50个视频", "ic_library", 50, Achievement.AchievementType.FAVORITE_COUNT));

        // 积分成就
        achievements.add(new Achievement("points_100", "积分新星", "获得100积分", "ic_trending_up", 100, Achievement.AchievementType.POINTS));
        achievements.add(new Achievement("points_500", "积分达人", "获得500积分", "ic_monetization_on", 500, Achievement.AchievementType.POINTS));
        achievements.add(new Achievement("points_1000", "积分大佬", "获得1000积分", "ic_diamond", 1000, Achievement.AchievementType.POINTS));

        // 特殊成就
        achievements.add(new Achievement("first_login", "首次登录", "完成首次登录", "ic_login", 1, Achievement.AchievementType.SPECIAL));
        // SPECIAL entries such as these have no case in checkAchievements, so they unlock only
        // through unlockSpecialAchievement with their ID.
        achievements.add(new Achievement("avatar_upload", "个性头像", "上传自定义头像", "ic_face", 1, Achievement.AchievementType.SPECIAL));
    }

    private void loadAchievements() {
        String achievementsJson = preferences.getString(PREF_KEY_ACHIEVEMENTS, null);
        // With no saved string nothing is overlaid, and each entry keeps the state its constructor
        // gave it.
        if (achievementsJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(achievementsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    boolean unlocked = jsonObject.getBoolean("unlocked");
                    // An entry saved without a time reads as 0 instead of failing. A missing id or
                    // unlocked key throws and ends the load of all remaining entries.
                    long unlockedTime = jsonObject.optLong("unlockedTime", 0);

                    // Saved IDs that are not in the catalogue are skipped, and the next save
                    // writes only catalogue entries, so their stored state is dropped.
                    for (Achievement achievement : achievements) {
                        if (achievement.getId().equals(id)) {
                            achievement.setUnlocked(unlocked);
                            achievement.setUnlockedTime(unlockedTime);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveAchievements() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Achievement achievement : achievements) {
                // Only unlocked entries are written; locked ones are left out and keep their
                // default state on the next load.
                if (achievement.isUnlocked()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", achievement.getId());
                    jsonObject.put("unlocked", achievement.isUnlocked());
                    jsonObject.put("unlockedTime", achievement.getUnlockedTime());
                    jsonArray.put(jsonObject);
                }
            }
            preferences.edit().putString(PREF_KEY_ACHIEVEMENTS, jsonArray.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each locked WATCH_COUNT, FAVORITE_COUNT or POINTS entry unlocks once its value reaches the
     * requirement. For example, watchCount 12 unlocks watch_1 and watch_10 but not watch_50. The
     * save happens once after the loop, and only if something was unlocked.
     */
    public void checkAchievements(int watchCount, int favoriteCount, int points) {
        boolean hasNewAchievements = false;

        for (Achievement achievement : achievements) {
            if (!achievement.isUnlocked()) {
                boolean shouldUnlock = false;

                switch (achievement.getType()) {
                    case WATCH_COUNT:
                        shouldUnlock = watchCount >= achievement.getRequirement();
                        break;
                    case FAVORITE_COUNT:
                        shouldUnlock = favoriteCount >= achievement.getRequirement();
                        break;
                    case POINTS:
                        shouldUnlock = points >= achievement.getRequirement();
                        break;
                }

                if (shouldUnlock) {
                    unlockAchievement(achievement);
                    hasNewAchievements = true;
                }
            }
        }

        if (hasNewAchievements) {
            saveAchievements();
        }
    }

    /**
     * Unknown IDs and entries that are already unlocked do nothing, so repeated calls neither
     * notify the listener again nor save.
     */
    public void unlockSpecialAchievement(String achievementId) {
        for (Achievement achievement : achievements) {
            if (achievement.getId().equals(achievementId) && !achievement.isUnlocked()) {
                unlockAchievement(achievement);
                saveAchievements();
                break;
            }
        }
    }

    private void unlockAchievement(Achievement achievement) {
        achievement.setUnlocked(true);
        achievement.setUnlockedTime(System.currentTimeMillis());

        if (listener != null) {
            // The listener runs synchronously inside the caller's flow, before the new state is
            // saved.
            listener.onAchievementUnlocked(achievement);
        }
    }

    public List<Achievement> getAllAchievements() {
        // Returns a new list, so callers can reorder or remove items without touching the
        // catalogue, but the Achievement objects themselves are shared with it.
        return new ArrayList<>(achievements);
    }

    public List<Achievement> getUnlockedAchievements() {
        List<Achievement> unlocked = new ArrayList<>();
        for (Achievement achievement : achievements) {
            if (achievement.isUnlocked()) {
                unlocked.add(achievement);
            }
        }
        return unlocked;
    }

    public List<Achievement> getRecentAchievements(int count) {
        List<Achievement> unlocked = getUnlockedAchievements();
        Collections.sort(unlocked, new Comparator<Achievement>() {
            @Override
            public int compare(Achievement a1, Achievement a2) {
                // The arguments are swapped so that the newest unlock sorts first.
                return Long.compare(a2.getUnlockedTime(), a1.getUnlockedTime());
            }
        });
        // subList returns a view of the freshly built list. A count of 3 with 2 unlocked returns
        // both, and a negative count throws.
        return unlocked.subList(0, Math.min(count, unlocked.size()));
    }

    public float getAchievementProgress() {
        int total = achievements.size();
        int unlocked = getUnlockedAchievements().size();
        // Gives the unlocked share as a percentage, so 3 of the 12 entries gives 25.0; the zero
        // check covers an empty catalogue.
        return total > 0 ? (unlocked * 100f) / total : 0;
    }

    public void clearAllAchievements() {
        for (Achievement achievement : achievements) {
            achievement.setUnlocked(false);
            achievement.setUnlockedTime(0);
        }
        // The in-memory entries are reset first and the stored keys removed afterwards, so a later
        // load finds no saved state.
        preferences.edit().remove(PREF_KEY_ACHIEVEMENTS).apply();
        preferences.edit().remove(PREF_KEY_ACHIEVEMENT_NOTIFICATIONS).apply();
    }
}
