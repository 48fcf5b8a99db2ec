/*
 * Holds one Play Games account and the two callbacks that link it to the game. signIn and signOut
 * only pass the request on to the SignInCallback; the account arrives when onSignedIn is called,
 * which also reports its id to the AuthCallback, and is cleared by disconnect. The screen methods
 * fetch a Play Games intent and start it from SharedState.activity with a request code of their
 * own. Achievement and score calls use the stored account directly.
 */
package com.welletec.android.modules;

import android.content.Intent;

import com.welletec.fatapptrunk.SharedState;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardVariant;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutionException;

/**
 * The signed-in Play Games account and the calls made with it. With no account signed in, each
 * call does nothing and returns null.
 */
public enum GamesServices {
    INSTANCE;

    /**
     * Distinct codes go to startActivityForResult, so each screen's result comes back carrying its
     * own code.
     */
    private final static int achievementsRequestCode = 0x40003;
    private final static int leaderboardRequestCode = 0x40004;

    public interface SignInCallback {
        void onSignIn();

        void onSignOut();
    }

    public interface AuthCallback {
        void onResult(String accountId);
    }

    private SignInCallback listener;
    private AuthCallback resultCallback;
    /**
     * Null until onSignedIn and again after disconnect; each method that reaches Play Games checks
     * it first.
     */
    private GoogleSignInAccount account;

    public void setListener(SignInCallback listener) {
        this.listener = listener;
    }

    public void setResultCallback(AuthCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Nothing is signed in here; with no listener set the call does nothing.
     */
    public void signIn() {
        if (listener != null) {
            listener.onSignIn();
        }
    }

    public void signOut() {
        if (listener != null) {
            listener.onSignOut();
        }
    }

    /**
     * The account is dereferenced for its id whenever a result callback is set, so a null account
     * fails there.
     */
    public void onSignedIn(GoogleSignInAccount account) {
        this.account = account;
        if (resultCallback != null) {
            resultCallback.onResult(account.getId());
        }
    }

    public void disconnect() {
        account = null;
    }

    /**
     * The intent comes from an asynchronous task; when that task fails, no screen opens and the
     * caller is not told.
     */
    private void startScreen(Task<Intent> screen, final int requestCode) {
        screen.addOnCompleteListener(new OnCompleteListener<Intent>() {
            @Override
            public void onComplete(Task<Intent> task) {
                if (task.isSuccessful()) {
                    SharedState.activity.startActivityForResult(task.getResult(), requestCode);
                }
            }
        });
    }

    public void requestAchievements() {
        if (account != null) {
            startScreen(Games.getAchievementsClient(SharedState.activity, account).getAchievementsIntent(), achievementsRequestCode);
        }
    }

    // An empty key opens the list of all leaderboards.
    public void requestLeaderboard(String key) {
        if (account != null) {
            LeaderboardsClient client = Games.getLeaderboardsClient(SharedState.activity, account);
            startScreen(key.isEmpty() ? client.getAllLeaderboardsIntent() : client.getLeaderboardIntent(key), leaderboardRequestCode);
        }
    }

    // Progress is in percent: 100 or more unlocks, less sets the steps. Returns the id it sent.
    public String updateAchievement(String key, double percent) {
        if (account == null) {
            return null;
        }

        AchievementsClient client = Games.getAchievementsClient(SharedState.activity, account);
        // The cast truncates, so 99.9 percent sends 99 steps and only 100 or more unlocks.
        if (percent >= 100) {
            client.unlock(key);
        } else {
            client.setSteps(key, (int) percent);
        }
        return key;
    }

    // Waits for the submission, so it is called off the main thread. Returns "" when it is refused.
    public String submitScore(String key, long score, String tag) {
        if (account == null) {
            return null;
        }

        try {
            // Tasks.await blocks until the submission finishes, and on the main thread it throws
            // IllegalStateException instead of waiting.
            ScoreSubmissionData data = Tasks.await(Games.getLeaderboardsClient(SharedState.activity, account).submitScoreImmediate(key, score, tag));
            // Only the all-time result is read, giving JSON such as
            // {"leaderboardId":"x","score":1200,"tag":"t"}.
            ScoreSubmissionData.Result result = data.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);
            return new JSONObject()
                    .put("leaderboardId", data.getLeaderboardId())
                    .put("score", result.rawScore)
                    .put("tag", result.scoreTag)
                    .toString();
        } catch (ExecutionException | InterruptedException | JSONException e) {
            // An empty string marks a failed or interrupted submission, or a JSON error; null
            // means no account.
            return "";
        }
    }
}
