/*
 * Holds the app's remote settings: Firebase Remote Config values parsed into static fields, plus
 * flags and custom-ad text kept in the "DATA" SharedPreferences. The two-argument constructor,
 * used from the splash screen, fetches the config, sets maintenance or update state, copies ad
 * settings into AdsManager's statics and then calls exactly one SplashInterface method on each
 * successful fetch. The one-argument constructor only opens the preferences; its ad checks read
 * the static APP_CONFIG_JSON, so they answer false, or throw when they skip the null check, until
 * a fetch has succeeded in this process. Each ad-id getter picks one id at random from a JSON
 * array.
 */
package com.daldavo.moviedownloader.firebaseandadsutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.adapters.MoreAppsAdapter;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData {
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Set only by the two-argument constructor.
     */
    private SplashInterface splashInterface;
    /**
     * Compared with the config's version_code to decide whether to ask for an update.
     */
    private int versionCode;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    FirebaseRemoteConfigSettings configSettings;
    public static String APP_CONFIG = "NONE";
    /**
     * Null until a successful parse, and set back to null for maintenance; AdsManager tests it
     * before showing any ad.
     */
    public static JSONObject APP_CONFIG_JSON;
    public static JSONArray MORE_APPS_ARRAY;
    public static String MORE_APPS = "NONE";
    public static String URL;


    /**
     * The context must be an Activity implementing SplashInterface; both casts depend on it.
     */
    public GetData(Context context,int versionCode) {
        this.context = context;
        this.versionCode = versionCode;
        splashInterface = (SplashInterface)context;
        preferences = context.getSharedPreferences("DATA",Context.MODE_PRIVATE);
        editor = preferences.edit();
        getRemoteConfig();
    }

    public GetData(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("DATA",Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Persisted, so the last known update and maintenance state is available without a fetch.
     */
    public boolean checkOfflineUpdate() { return preferences.getBoolean("UPDATE",false); }

    public boolean checkOfflineMaintenance() { return preferences.getBoolean("MAINTENANCE",false); }

    /**
     * Defaults to -1, so on first run any custom_ad_flag other than -1 triggers writing the custom
     * ad data.
     */
    private int getCustomAdsFlag() { return preferences.getInt("CUSTOM_ADS",-1); }

    private void setCustomAds(String data){
        try {
            // null or "" clears all four fields, and a missing key clears its own, so
            // AdsManager.setCustomAds hides the custom banner. On data that is not JSON nothing
            // is written.
            if(data==null || data.equals("")){
                editor.putString("ad_name","");
                editor.putString("ad_url","");
                editor.putString("ad_logo","");
                editor.putString("ad_btn","");
            }else{
                JSONObject jsonObject = new JSONObject(data);
                editor.putString("ad_name",jsonObject.optString("name"));
                editor.putString("ad_url",jsonObject.optString("url"));
                editor.putString("ad_logo",jsonObject.optString("logo"));
                editor.putString("ad_btn",jsonObject.optString("button"));
            }
            // apply writes asynchronously, then commit writes the same edits synchronously.
            editor.apply();
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order is fixed; AdsManager.setCustomAds reads the entries by index.
     */
    ArrayList<String> getCustomAdsData (){
        ArrayList<String> data = new ArrayList<>();
        data.add(preferences.getString("ad_name",""));//0
        data.add(preferences.getString("ad_url",""));//1
        data.add(preferences.getString("ad_logo",""));//2
        data.add(preferences.getString("ad_btn",""));//3
        return data;
    }

    public boolean isMoreApps(){
        return preferences.getBoolean("isMoreApps",false);
    }


    private void getRemoteConfig(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Bound to the Activity, so the listener is dropped when that activity stops.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) context, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // On a failed fetch no SplashInterface method is called.
                if (task.isSuccessful()) {
                    APP_CONFIG = mFirebaseRemoteConfig.getString("APP_CONFIG");
                    MORE_APPS = mFirebaseRemoteConfig.getString("MORE_APPS");
                    URL =  mFirebaseRemoteConfig.getString("URL");
                    Log.e("CUSTOM---->",URL);
                    // Maintenance when either config string is "0" or MAINTENANCE is "1"; clearing
                    // the statics makes every ad check in AdsManager fail.
                    if(APP_CONFIG.equals("0") || MORE_APPS.equals("0") || mFirebaseRemoteConfig.getString("MAINTENANCE").equals("1")){
                        editor.putBoolean("MAINTENANCE",true);
                        editor.apply();
                        editor.commit();
                        APP_CONFIG_JSON = null;
                        MORE_APPS_ARRAY = null;
                        splashInterface.handleShowMaintenanceDialog();
                        return;
                    }else{
                        try {
                            // Written only by a later apply or commit in this branch.
                            editor.putBoolean("MAINTENANCE",false);
                            APP_CONFIG_JSON = new JSONObject(APP_CONFIG);
                            MORE_APPS_ARRAY = new JSONArray(MORE_APPS);
                            // Any difference, older or newer, takes the update path, and the ad
                            // statics below are then left unset.
                            if(versionCode != APP_CONFIG_JSON.getInt("version_code")){
                                editor.putBoolean("UPDATE", true);
                                editor.apply();
                                editor.commit();
                                splashInterface.handleShowUpdateDialog(APP_CONFIG_JSON.getString("package"));
                            }else{
                                editor.putBoolean("UPDATE",false);
                                AdsManager.maxClickCount = APP_CONFIG_JSON.getJSONObject("ads").getInt("interstitial_click_count");
                                AdsManager.bannerPlace = APP_CONFIG_JSON.getJSONObject("ads").getString("banner_place");
                                // Only "0" clears the flag; any other value leaves customAds as it
                                // was.
                                if(APP_CONFIG_JSON.getJSONObject("ads").getString("custom_banner_show").equals("0")){ AdsManager.customAds = false; }
                                // Both were just parsed without an exception, so this stores true.
                                editor.putBoolean("isMoreApps",MORE_APPS_ARRAY != null && MORE_APPS != null);
                                editor.apply();
                                editor.commit();
                                // Custom ad text is rewritten only when the flag changes. Example:
                                // stored 3, config 4, so 4 is stored and the four fields are
                                // replaced from CUSTOM_ADS_DATA.
                                if(getCustomAdsFlag() != APP_CONFIG_JSON.getInt("custom_ad_flag")) {
                                    editor.putInt("CUSTOM_ADS",APP_CONFIG_JSON.getInt("custom_ad_flag"));
                                    setCustomAds(mFirebaseRemoteConfig.getString("CUSTOM_ADS_DATA"));
                                }
                                splashInterface.handleStartApp();
                                return;
                            }
                        } catch (Exception e) {
                            Log.e("CUSTOM---->",e.getMessage() + "____");
                            e.printStackTrace();
                            editor.putBoolean("isMoreApps",!(MORE_APPS_ARRAY == null || MORE_APPS == null));
                            editor.apply();
                            editor.commit();
                            splashInterface.handleStartApp();
                            return;
                        }
                    }
                }
            }
        });
    }


    /**
     * Entries lacking name, package or logo are skipped; with no array the list is empty.
     */
    public ArrayList<MoreAppsAdapter> getMoreAppsData() {
        ArrayList<MoreAppsAdapter> temp = new ArrayList<>();
        if (MORE_APPS_ARRAY == null) { return temp; }
        for (int i = 0; i < MORE_APPS_ARRAY.length(); i++) {
            try {
                temp.add(new MoreAppsAdapter(MORE_APPS_ARRAY.getJSONObject(i).getString("name"), MORE_APPS_ARRAY.getJSONObject(i).getString("package"), MORE_APPS_ARRAY.getJSONObject(i).getString("logo")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    public boolean checkAds() throws JSONException {
        if(APP_CONFIG_JSON==null){ return false;}
        if(APP_CONFIG_JSON.getJSONObject("ads").getString("ads_status").equals("1")){ return true; }
        return false;
    }

    /**
     * ads_priority "2" selects AdMob, "1" Facebook.
     */
    public boolean isAdmob() throws JSONException {
        if(APP_CONFIG_JSON.getJSONObject("ads").getString("ads_priority").equals("2")){ return true; }
        return false;
    }

    public boolean isFacebook() throws JSONException {
        if(APP_CONFIG_JSON.getJSONObject("ads").getString("ads_priority").equals("1")){ return true; }
        return false;
    }


    boolean checkFacebookBanner() throws JSONException {
        if(APP_CONFIG_JSON==null){ return false;}
        if(APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_banner").getString("status").equals("1")){ return true; }
        return false;
    }

    boolean checkFacebookInterstitial() throws JSONException {
        if(APP_CONFIG_JSON==null){ return false;}
        // The counter is reset whenever it equals the limit, even when the interstitial status is
        // not "1".
        if(AdsManager.maxClickCount==AdsManager.clickCount){
            AdsManager.clickCount = 0;
            if(APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_interstitial").getString("status").equals("1")){ return true; }
        }
        return false;
    }

    public boolean checkFacebookNative() throws JSONException {
        if(APP_CONFIG_JSON==null){ return false;}
        if(APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_native").getString("status").equals("1")){ return true; }
        return false;
    }

    /**
     * If the id array is missing, the list is empty and nextInt(0) throws
     * IllegalArgumentException; the same holds for the other id getters.
     */
    public String getFacebookBannerId() {
        ArrayList<String> temp = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_banner").getJSONArray("id");
            for (int i = 0; i < jsonArray.length(); i++) {
                temp.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp.get(new Random().nextInt(temp.size()));
    }

    public String getFacebookInterstitialId() {
        ArrayList<String> temp = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_interstitial").getJSONArray("id");
            for (int i = 0; i < jsonArray.length(); i++) {
                temp.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp.get(new Random().nextInt(temp.size()));
    }

    public String getFacebookNativeId() {
        ArrayList<String> temp = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_native").getJSONArray("id");
            for (int i = 0; i < jsonArray.length(); i++) {
                temp.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp.get(new Random().nextInt(temp.size()));
    }

    boolean checkAdmobBanner() throws JSONException {
        if(APP_CONFIG_JSON==null){ return false;}
        if(APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_banner").getString("status").equals("1")){ return true; }
        return false;
    }

    /**
     * Same counter handling as checkFacebookInterstitial, but reading the admob_interstitial
     * status.
     */
    boolean checkAdmobInterstitial() throws JSONException {
        if(APP_CONFIG_JSON==null){ return false;}
        if(AdsManager.maxClickCount==AdsManager.clickCount){
            AdsManager.clickCount = 0;
            if(APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_interstitial").getString("status").equals("1")){ return true; }
        }
        return false;
    }

    public boolean checkAdmobNative() throws JSONException {
        if(APP_CONFIG_JSON==null){ return false;}
        if(APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_native").getString("status").equals("1")){ return true; }
        return false;
    }

    public String getAdmobBannerId() {
        ArrayList<String> temp = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_banner").getJSONArray("id");
            for (int i = 0; i < jsonArray.length(); i++) {
                temp.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp.get(new Random().nextInt(temp.size()));
    }

    public String getAdmobInterstitialId() {
        ArrayList<String> temp = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_interstitial").getJSONArray("id");
            for (int i = 0; i < jsonArray.length(); i++) {
                temp.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp.get(new Random().nextInt(temp.size()));
    }

    public String getAdmobNativeId() {
        ArrayList<String> temp = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_native").getJSONArray("id");
            for (int i = 0; i < jsonArray.length(); i++) {
                temp.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp.get(new Random().nextInt(temp.size()));
    }



    /**
     * Exactly one of these is called after each successful fetch.
     */
    public interface SplashInterface {
        void handleShowMaintenanceDialog();
        void handleStartApp();
        void handleShowUpdateDialog(String packageName);

    }



}
