/*
 * Keeps the user of a social login. A single shared instance stores the user as JSON in private
 * shared preferences, sends it to the REST client, and passes the server's answer to one
 * registered listener. loginWithSocialProvider sets the listener and the context first, then
 * starts the background write and the request, whose result comes back through onSuccess or
 * onError. The context sits in a static field that every public method taking one overwrites, and
 * the background task reads whichever context was stored last. Reading and clearing the stored
 * account run synchronously on the caller's thread.
 */
package com.draririo.totalliveracing.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.draririo.totalliveracing.model.User;
import com.draririo.totalliveracing.rest.RestClient;
import com.draririo.totalliveracing.rest.RestDelegate;
import com.draririo.totalliveracing.utils.Log;

import java.util.Arrays;
import java.util.List;

public class AccountsManager implements RestDelegate {

//#### CONSTANTS FOR STORAGE ####
    public static final String ACCOUNTS_STORE = "account_store";
    public static final String ACCOUNTS_PERSISTED_ACCOUNT_TOKEN = "account_store_persisted_account_token";

    private static final String TAG = "AccountsManager";

//#### CONTEXT ####
    private static Context mContext;

    //#### FB NEEDED PERMS ####
    public static final List<String> FACEBOOK_NEEDED_PERMISSIONS = Arrays.asList(
            "public_profile", "email", "user_friends");

//#### CALLBACK ####
    private AccountLoginListener accountLoginListener;

//#### CONNECTION ####
    private RestClient restClient = new RestClient();
    private User user;

//#### CTS ####
    public enum SocialProvider {
        FACEBOOK {
            @Override
            public String toString() {
                return "facebook";
            }
        },
        Twitter {
            @Override
            public String toString() {
                return "twitter";
            }
        }
    }

    // Constructor
    AccountsManager() {

    }

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call,
     * and class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AccountsManager accountsManager = new AccountsManager();
    }


    public static AccountsManager getInstance() {

        return SingletonHolder.accountsManager;
    }



    public void loginWithSocialProvider(Context context, User user, AccountLoginListener accountLoginListener) {

        // Replaces any earlier listener, so only the latest caller receives the result.
        this.accountLoginListener = accountLoginListener;
        mContext = context;

        // The write runs in the background and is not awaited, so the request may start before the
        // user is stored.
        persistAccount(user);

        restClient.loginWithSocialProvider(user, this);
    }



//########################## REST DELEGATE METHODS ##############################
    @Override
    public void onSuccess(Object object) {

        // The delegate object is cast to User, so the REST client must deliver a User on success.
        user = (User) object;

        if(accountLoginListener != null)
            accountLoginListener.onLoginSuccess(user);
    }


    @Override
    public void onError(String error) {

        Log.e(TAG, error);
        if(accountLoginListener != null)
            accountLoginListener.onLoginError(error);
    }


//########################## INTERNAL STUFF ##############################
    /**
     * Persist an Account
     * @param user
     */
    public void persistAccount(User user) {
        persistAccountTask persistAccountTask = new persistAccountTask();
        persistAccountTask.execute(user);
    }


    /**
     * Read a persisted account
     * @return the persisted user, or null if none could be read
     */
    public User getPersistedAccount(Context context) {

        mContext = context;

        // An empty string, which is the default when nothing is stored, means there is no account
        // and leaves user null.
        SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNTS_STORE, Context.MODE_PRIVATE);
        String json = "";
        User user = null;

        try {
            json = prefs.getString(ACCOUNTS_PERSISTED_ACCOUNT_TOKEN, "");

                if(!json.equals("")) {
                    Gson gson = new Gson();
                    user = gson.fromJson(json, User.class);
                }

        } catch (JsonParseException e) {
            // Stored JSON that fails to parse is treated the same as having no account.
            user = null;
        }

        return user;

    }


    public void removePersistedAccount(Context context) {
        mContext = context;

        SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNTS_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clears every key in the account store, not only the token; commit writes the change
        // before returning.
        editor.clear();
        editor.commit();
    }


//########################## CALLBACK ##############################

    public interface AccountLoginListener {

        void onLoginSuccess(User user);
        void onLoginError(String error);
    }


//########################## TASKS ##############################
    private class persistAccountTask extends AsyncTask<User, Void, Boolean> {

        @Override
        protected Boolean doInBackground(User... params) {

            // Uses the static context, which the caller must have set before execute, because this
            // runs on a worker thread.
            SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNTS_STORE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();
            // Only the first user passed to execute is written.
            String json = gson.toJson(params[0], User.class);
            editor.putString(ACCOUNTS_PERSISTED_ACCOUNT_TOKEN, json);

            // commit blocks this worker thread until the write finishes and reports whether it
            // succeeded.
            return editor.commit();
        }
    }


}
