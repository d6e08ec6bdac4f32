/*
 * Runs a Google sign-in flow for an Android activity and turns its result into UserData. Building
 * the manager sets up the sign-in options, launches the sign-in intent under REQUEST_CODE and
 * shows a progress bar. The host activity must then pass its activity result to
 * handleActivityResult, which stops the bar and either extracts the account or records the failure
 * status. handleUnionUser sends that UserData to RequestService.unionUser and reports the server's
 * user, or an empty user, through the login callback. idToken and mResultCode are shared across
 * these steps, and getLastAccount also refreshes idToken.
 */
package com.seldalia.nativesdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.classes.ProgressBar;
import com.seldalia.nativesdk.classes.dataclass.UserData;
import com.seldalia.nativesdk.interfaces.LoginCallbackInterface;
import com.seldalia.nativesdk.interfaces.RequestServiceResponse;
import com.seldalia.nativesdk.lib.Tips;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.service.RequestService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GPLoginManager {
    /**
     * Type tag placed on every UserData and map built here, and also passed to unionUser.
     */
    public static String LOGIN_TYPE = "1";
    /**
     * handleActivityResult matches results on this code. A result with any other code is ignored
     * and returns null.
     */
    static int REQUEST_CODE = 100 ;

    private Activity mActivity ;
    private String webClientId ;
    /**
     * Holds the last ApiException status code. It stays 0 until a failure is caught and is
     * forwarded to the callback by handleUnionUser.
     */
    private int mResultCode = 0 ;
    private ProgressBar mProgressBar ;
    /**
     * Set by handleActivityResult and getLastAccount. It is null when no ID token was requested,
     * because webClientId was empty, or when none was returned.
     */
    private String idToken ;

    /**
     * Construction starts the sign-in UI at once, so the activity must be ready to receive
     * onActivityResult. The progress bar is created before init because init starts it.
     */
    GPLoginManager(Activity activity, String webClientId){
        this.mActivity = activity ;
        this.webClientId = webClientId ;
        this.mProgressBar = new ProgressBar(mActivity);
        this.init();
    }

    private void init(){
        Util.log("GPLoginManager init") ;
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.

        GoogleSignInOptions gso = TextUtils.isEmpty(webClientId) ?
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build() :
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(webClientId)
                        .requestEmail()
                        .build();
        // When webClientId is empty, the options skip requestIdToken, so getIdToken later yields
        // an empty string.
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mActivity, gso);

        Intent signInIntent = googleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, REQUEST_CODE);

        // The bar is only finished in handleActivityResult when the request code matches, so a
        // mismatched result leaves it running.
        mProgressBar.startProgressBar();
    }

    String getIdToken(){
        // Turns null into "" so callers never receive null.
        return idToken==null ? "" : idToken ;
    }

    UserData handleActivityResult(int requestCode, int resultCode, Intent data){
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        if (requestCode == REQUEST_CODE) {
            if(this.mProgressBar != null){
                this.mProgressBar.finishProgressBar();
            }
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException on failure, which is handled below. A null account
                // falls through to the final return null.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if(account != null ){
                    String id = account.getId();
                    // An account without an id is rejected. Otherwise name falls back to id and
                    // avatar to "". For example, id "x" with no display name or photo gives
                    // UserData("x", "x", "", "1").
                    if(id == null){
                        return null ;
                    }
                    String name = account.getDisplayName();
                    if(name == null){
                        name = id;
                    }
                    String avatar = "";
                    if(account.getPhotoUrl() != null){
                        avatar = account.getPhotoUrl().toString();
                    }
                    // Storing the token here is a side effect that getIdToken relies on after a
                    // successful result.
                    idToken = account.getIdToken() ;
                    return new UserData(
                            id, name, avatar,
                            LOGIN_TYPE
                    ) ;
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                Util.log("Login activity result: "+e.getLocalizedMessage());
                mResultCode = e.getStatusCode();
                // The status code picks the toast text: two specific codes map to resource
                // strings, and any other code shows the number and the exception message.
                if( mResultCode == 12501 ) {
                    Util.toast(mActivity, mActivity.getString(R.string.user_cancel_login));
                    Util.log("signInResult:failed reason= " + mActivity.getString(R.string.user_cancel_login));
                }else if( mResultCode == 12500) {
                    Util.toast(mActivity, mActivity.getString(R.string.please_install_google_play));
                    Util.log("signInResult:failed reason= " + mActivity.getString(R.string.please_install_google_play));
                }else {
                    Util.toast(mActivity, mResultCode +" "+ e.getLocalizedMessage());
                    Util.log("signInResult:failed code= " + e.getStatusCode());
                }
            }
        }
        return null ;
    }

    void handleUnionUser(LoginCallbackInterface loginCallbackInterface, UserData userData, final String googlePlayLoginCbName){
        String title = mActivity.getString(R.string.error_tips_title) ;
        if( loginCallbackInterface == null || googlePlayLoginCbName == null ) {
            Tips.alertDialog(mActivity, title, "login callback interface empty");
            return;
        }

        // A failed or cancelled sign-in reports mResultCode with an empty user without contacting
        // the server.
        if(userData == null){
            loginCallbackInterface.onCallback(mResultCode, googlePlayLoginCbName, UserData.emptyUser());
            return;
        }

        // The server's open_id, name and avatar replace the Google values in the user handed to
        // the callback.
        RequestService.unionUser(mActivity, userData, GPLoginManager.LOGIN_TYPE, new RequestServiceResponse() {
            @Override
            public void onResponse(Boolean status, String response) {
                if(!status){
                    Tips.alertDialog(mActivity, title, "user api error");
                    return ;
                }

                try {
                    JSONObject json = new JSONObject(response) ;
                    int code = json.getInt("code");
                    // data is read before code is checked, so a reply without a data object throws
                    // and ends in the generic alert even when code is non-zero. Missing open_id,
                    // name, avatar or msg keys also land in the catch below.
                    JSONObject data = json.getJSONObject("data");
                    if( code == 0 ) {
                        String openId = data.getString("open_id") ;
                        String name = data.getString("name");
                        String avatar = data.getString("avatar");
                        UserData callbackUser = new UserData(
                                openId, name, avatar,
                                GPLoginManager.LOGIN_TYPE
                        ) ;
                        loginCallbackInterface.onCallback(mResultCode, googlePlayLoginCbName, callbackUser);
                    }else{
                        String msg = data.getString("msg") ;
                        Tips.alertDialog(mActivity, title, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Tips.alertDialog(mActivity, title, "user api error");
                }
            }
        });
    }

    /**
     * Reads the cached signed-in account without showing any UI. It returns null when there is no
     * account or it has no id. Otherwise it returns a map with keys id, name, avatar and type,
     * using the same fallbacks as handleActivityResult.
     */
    public Map<String, String> getLastAccount() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        if(account == null)
            return null;
        // The map is built before the id check but is only returned when an id is present.
        Map<String,String> map = new HashMap<>();
        String id = account.getId();
        if(id == null){
            return null ;
        }
        String name = account.getDisplayName();
        if(name == null){
            name = id;
        }
        map.put("id",id);
        map.put("name",name);
        String avatar = "";
        if(account.getPhotoUrl() != null){
            avatar = account.getPhotoUrl().toString();
        }
        map.put("avatar", avatar);
        idToken = account.getIdToken() ;
        map.put("type",LOGIN_TYPE);

        return map;
    }



}
