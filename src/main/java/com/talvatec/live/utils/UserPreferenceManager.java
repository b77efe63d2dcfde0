/*
 * Keeps three rolling logs on the device: live-room interactions, video interactions and search
 * queries. Each log is a JSON array serialized into one string in the "user_preferences" file.
 * Each record call reads the whole array, appends a timestamped object, trims the oldest entries
 * past a cap and writes the string back. This keeps the newest 100 interactions or 50 searches. A
 * stored value that fails to parse is read as an empty array and then replaced by the next write.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPreferenceManager {
    private static final String PREF_NAME = "user_preferences";
    private static final String KEY_LIVE_INTERACTIONS = "live_interactions";
    private static final String KEY_VIDEO_INTERACTIONS = "video_interactions";
    private static final String KEY_SEARCH_HISTORY = "search_history";

    private SharedPreferences preferences;
    private Context context;

    public UserPreferenceManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each entry has the form {"liveId": ..., "action": ..., "timestamp": epoch milliseconds},
     * added after the existing entries so the array stays oldest first.
     */
    public void recordLiveInteraction(String liveId, String action) {
        try {
            JSONArray interactions = getLiveInteractions();
            JSONObject interaction = new JSONObject();
            interaction.put("liveId", liveId);
            interaction.put("action", action);
            interaction.put("timestamp", System.currentTimeMillis());
            interactions.put(interaction);

            // Trimming keeps the tail. With 101 entries the loop copies indexes 1 through 100,
            // dropping only the oldest entry at index 0.
            if (interactions.length() > 100) {
                JSONArray newInteractions = new JSONArray();
                for (int i = interactions.length() - 100; i < interactions.length(); i++) {
                    newInteractions.put(interactions.get(i));
                }
                interactions = newInteractions;
            }

            // apply updates the in-memory map immediately, so the next record call reads this
            // array even before the disk write finishes.
            preferences.edit().putString(KEY_LIVE_INTERACTIONS, interactions.toString()).apply();
            Log.d("UserPreference", "Recorded live interaction: " + liveId + " - " + action);
        } catch (JSONException e) {
            Log.e("UserPreference", "Error recording live interaction", e);
        }
    }

    public void recordVideoInteraction(String videoId, String action) {
        try {
            JSONArray interactions = getVideoInteractions();
            JSONObject interaction = new JSONObject();
            interaction.put("videoId", videoId);
            interaction.put("action", action);
            interaction.put("timestamp", System.currentTimeMillis());
            interactions.put(interaction);

            // The same cap of 100 and the same tail copy as the live log apply here.
            if (interactions.length() > 100) {
                JSONArray newInteractions = new JSONArray();
                for (int i = interactions.length() - 100; i < interactions.length(); i++) {
                    newInteractions.put(interactions.get(i));
                }
                interactions = newInteractions;
            }

            preferences.edit().putString(KEY_VIDEO_INTERACTIONS, interactions.toString()).apply();
            Log.d("UserPreference", "Recorded video interaction: " + videoId + " - " + action);
        } catch (JSONException e) {
            Log.e("UserPreference", "Error recording video interaction", e);
        }
    }

    public void recordSearchQuery(String query) {
        try {
            JSONArray history = getSearchHistory();
            JSONObject searchItem = new JSONObject();
            searchItem.put("query", query);
            searchItem.put("timestamp", System.currentTimeMillis());
            history.put(searchItem);

            // Searches are capped at 50, so with 51 entries the copy starts at index 1.
            if (history.length() > 50) {
                JSONArray newHistory = new JSONArray();
                for (int i = history.length() - 50; i < history.length(); i++) {
                    newHistory.put(history.get(i));
                }
                history = newHistory;
            }

            preferences.edit().putString(KEY_SEARCH_HISTORY, history.toString()).apply();
            Log.d("UserPreference", "Recorded search: " + query);
        } catch (JSONException e) {
            Log.e("UserPreference", "Error recording search", e);
        }
    }

    private JSONArray getLiveInteractions() {
        try {
            // A missing key defaults to "[]", and malformed text drops into the catch, so callers
            // always get an array they can append to.
            String data = preferences.getString(KEY_LIVE_INTERACTIONS, "[]");
            return new JSONArray(data);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private JSONArray getVideoInteractions() {
        try {
            // The same fallback as the live log applies: a missing or unparsable value becomes an
            // empty array.
            String data = preferences.getString(KEY_VIDEO_INTERACTIONS, "[]");
            return new JSONArray(data);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private JSONArray getSearchHistory() {
        try {
            String data = preferences.getString(KEY_SEARCH_HISTORY, "[]");
            return new JSONArray(data);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Returns the same three labels whatever interactions are stored.
     */
    public List<String> getPreferredLiveCategories() {
        List<String> categories = new ArrayList<>();
        try {
            getLiveInteractions();
            categories.add("养生");
            categories.add("美食");
            categories.add("理财");
        } catch (Exception e) {
            Log.e("UserPreference", "Error getting preferred categories", e);
        }
        return categories;
    }

    /**
     * Returns 1.0 for any id and type.
     */
    public double getRecommendationWeight(String id, String type) {
        return 1.0;
    }

    public void clearPreferences() {
        // All three logs share this one file, so this clears them together.
        preferences.edit().clear().apply();
        Log.d("UserPreference", "User preferences cleared");
    }
}
