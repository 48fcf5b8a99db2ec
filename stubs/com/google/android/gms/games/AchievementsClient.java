// Stand-in for the Play Games achievements client (not rebuilt): its screen opens by Intent, and
// each achievement it takes is logged (tag "PlayGames").
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    /**
     * Only logs; nothing is unlocked.
     */
    public void unlock(String id) {
        Log.i("PlayGames", "unlock " + id);
    }

    public void setSteps(String id, int steps) {
        Log.i("PlayGames", "setSteps " + id + " " + steps);
    }
}
