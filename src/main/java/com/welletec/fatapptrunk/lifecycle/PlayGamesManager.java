package com.welletec.fatapptrunk.lifecycle;

import android.content.Intent;

import com.welletec.android.modules.GamesServices;
import com.welletec.fatapptrunk.SharedState;

/**
 * Signs the game out when a Play Games screen reports that the player signed out inside it.
 */
public class PlayGamesManager extends ActivityCallbacks {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    public PlayGamesManager() {
        SharedState.lifecycleHub.addListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_RECONNECT_REQUIRED) {
            GamesServices.INSTANCE.signOut();
        }
    }
}
