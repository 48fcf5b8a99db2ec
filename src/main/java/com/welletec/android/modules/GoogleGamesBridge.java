/*
 * Exposes static calls that check Play services availability, hook a sign-in handler into the
 * activity lifecycle, and forward sign-in, sign-out, achievement, leaderboard and score requests
 * to GamesServices.INSTANCE. Results go back through UnityHelper.sendMessage to the
 * GoogleServicesManager and GameServicesManager objects. Awake registers SignInHandler, whose
 * onCreate builds the Google sign-in client and installs the listener and result callback on
 * GamesServices.INSTANCE. Silent sign-in on resume and the interactive flow ending in
 * onActivityResult both finish in onSignedIn or onSignInFailed, which update GamesServices and
 * send sign-in state 1 or 0.
 */
package com.welletec.android.modules;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.UnityHelper;
import com.welletec.fatapptrunk.lifecycle.ActivityCallbacks;
import com.welletec.fatapptrunk.lifecycle.LifecycleListener;
import com.welletec.modules.socialframework.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

@Keep
public class GoogleGamesBridge 
{
	/**
	 * onActivityResult uses this code to tell the sign-in result apart. The error-dialog code is
	 * only passed to getErrorDialog and is not checked here.
	 */
	private final static int signInRequestCode = 0x40001;
	private final static int errorDialogRequestCode = 0x40002;
    
    private static class SignInHandler extends ActivityCallbacks
    {
		/**
		 * Set in onCreate and cleared in onDestroy. onResume and the listener callbacks
		 * dereference it, so they rely on onCreate having run first.
		 */
		GoogleSignInClient signInClient;
		
		private void onSignedIn(GoogleSignInAccount result) {    		
			GamesServices.INSTANCE.onSignedIn(result);
			
    		UnityHelper.sendMessage("GoogleServicesManager", "refreshSignInState", "1");
		}
	
		private void onSignInFailed() {
			GamesServices.INSTANCE.disconnect();
			
    		UnityHelper.sendMessage( "GoogleServicesManager", "refreshSignInState", "0" );
    		UnityHelper.sendMessage( "GoogleServicesManager", "onAuthenticationFailed", "");
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results with any other request code are ignored.
            if (requestCode == signInRequestCode) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    onSignedIn(account);
                } catch (ApiException apiException) {
                    String message = apiException.getMessage();
                    // Falls back to a localized resource string when the exception has no usable
                    // message.
                    if (message == null || message.isEmpty()) {
                        message = SharedState.activity.getString(R.string.gamehelper_sign_in_other_error);
                    }

                    // Sign-in state is reset and reported as failed before the error dialog
                    // appears.
                    onSignInFailed();
    				new AlertDialog.Builder(SharedState.activity).setMessage(message)
    						.setNeutralButton(android.R.string.ok, null).show();
                }
            }
		}
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
	        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
	        signInClient = GoogleSignIn.getClient(SharedState.activity, gso);
			
	        GamesServices.INSTANCE.setListener(new GamesServices.SignInCallback() {			
				@Override
				public void onSignOut() {
					// Only sign out when an account is signed in
					GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(SharedState.activity);  
					if (account == null) {
						return;
					}
					
					// The task's success is not checked, so onSignInFailed runs once sign-out
					// completes, whatever its outcome.
					signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {							
						@Override
						public void onComplete(Task<Void> task) {
							onSignInFailed();
						}
					});
				}
				
				@Override
				public void onSignIn() {
					// Only start the sign-in flow when no account is signed in
					GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(SharedState.activity);  
					if (account != null) {
						return;
					}
					
			        SharedState.activity.startActivityForResult(signInClient.getSignInIntent(), signInRequestCode);
				}
			});
	        
	        GamesServices.INSTANCE.setResultCallback(new GamesServices.AuthCallback() {			
				@Override
				public void onResult(String accountId) {
		    		UnityHelper.sendMessage("GoogleServicesManager", "onAuthenticationSuccess", accountId);					
				}
			});
		}
		
		@Override
		public void onDestroy() {
			// Clearing the callbacks below leaves GamesServices holding no references to this
			// handler once the activity is destroyed.
			signInClient = null;
			
			GamesServices.INSTANCE.setResultCallback(null);
			GamesServices.INSTANCE.setListener(null);
		}
		
		@Override
		public void onResume() {
			// With the activity-scoped overload, Play services removes the listener when the
			// activity stops, so a late result after that is not delivered. A failed silent
			// attempt reports state 0 and does not start the interactive flow.
			signInClient.silentSignIn().addOnCompleteListener(SharedState.activity, new OnCompleteListener<GoogleSignInAccount>() {							
				@Override
				public void onComplete(Task<GoogleSignInAccount> task) {
					if (task.isSuccessful()) {
						onSignedIn(task.getResult());
					} else {
						onSignInFailed();
					}
				}
			});
		}
    }
    
    public static void Awake( boolean a_success )
    {
    	// Check availability
		GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
		int code = googleApi.isGooglePlayServicesAvailable( SharedState.activity );		
		// When Play services is missing or outdated, only the dialog is shown and no handler is
		// registered.
		if ( code != ConnectionResult.SUCCESS )
		{			
			// Show an error dialog
			Dialog dialog = googleApi.getErrorDialog(SharedState.activity, code, errorDialogRequestCode);
			dialog.show();
			return;
		}
		
    	final LifecycleListener handler = new SignInHandler();
    	
		// Register the handler on the main thread and block until it has been added
		// A single-element array lets the posted Runnable set a flag the waiting thread can see.
		final Object lock = new Object();
		final boolean[] finished = { false };
		SharedState.mainHandler.post(new Runnable() {	
			@Override
			public void run() {
				SharedState.lifecycleHub.addListener( handler );
				synchronized( lock )
				{
					finished[0] = true;
					lock.notify();
				}
			}
		} );
		
		synchronized( lock )
		{
			// The flag is checked in a loop, so a notify that fires before wait does not block
			// forever and spurious wakeups are absorbed. An interrupt is only printed, and waiting
			// continues.
			while ( !finished[0] )
			{
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    public static void StartSignIn()
    {
    	GamesServices.INSTANCE.signIn();
    }
    
    public static void StartSignOut()
    {
    	GamesServices.INSTANCE.signOut();
    }
    
    public static void StartAchievementsActivity()
    {
    	GamesServices.INSTANCE.requestAchievements();
    }
    
    public static void StartLeaderboardActivity(String a_keys)
    {
    	GamesServices.INSTANCE.requestLeaderboard(a_keys);
    }
    
    public static void SubmitAchievement(String key, double per)
    {
    	String result = GamesServices.INSTANCE.updateAchievement(key, per);
    	// A null result sends nothing.
    	if (result != null)
    		UnityHelper.sendMessage("GameServicesManager", "onAchievementProgressChanged", result);
    }
 
    /**
     * keys and percentages are parallel comma-separated lists, so percentages needs at least as
     * many entries as keys. Only the first non-null result is sent: with keys "a,b" and
     * percentages "50,100", if "a" returns null and "b" returns "x", then "x" is sent.
     */
    public static void SubmitAchievementsBatch(String keys, String percentages)
    {
    	String result = null;
    	
    	if (!keys.isEmpty()) {
    		String[] keysArray = keys.split(",");
    		String[] percArray = percentages.split(",");

    		for (int i = 0, c = keysArray.length ; i < c; ++i) {
    			double perc = Double.valueOf(percArray[i]);
    			String out = GamesServices.INSTANCE.updateAchievement(keysArray[i], perc);
        		if (result == null)
        			result = out;
    		}
    	}
    	
    	if (result != null)
    		UnityHelper.sendMessage("GameServicesManager", "onAchievementProgressChanged", result);
    }
    
    public static void SubmitScore(String key, int score, int errorCorrection)
    {    	
    	// errorCorrection is passed as its decimal string. A null result sends nothing, an empty
    	// string reports failure, and any other text reports success with that text.
    	String json = GamesServices.INSTANCE.submitScore(key, score, Integer.toString(errorCorrection));
    	if (json != null)
    	{
    		if (json.length() > 0)
    			UnityHelper.sendMessage("GoogleServicesManager", "onSubmitScoreSuccess", json);
    		else
    			UnityHelper.sendMessage("GoogleServicesManager", "onSubmitScoreFailed", json);
    	}
    }	
}
