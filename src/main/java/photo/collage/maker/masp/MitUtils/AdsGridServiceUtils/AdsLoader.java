/*
 * Fetches promoted-app listings from a remote service, sorts them into four lists by placement id,
 * and tells a listener each time a placement is parsed. The constructor gets the base URL from the
 * native loader and reads the network country code. It then calls loadAds only if a connection is
 * reported. loadAds sends a download report on the first run, then a POST for the listings. The
 * listings response fills placeOneAds, placeTwoAds, placeFourAds or placeSevenAds, and onAdsLoaded
 * is called once per matching placement. Both requests go through the AppController queue, so the
 * Application must already be created.
 */
package photo.collage.maker.masp.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.collage.maker.masp.MitUtils.LoadMakSekure;

public class AdsLoader {


    /**
     * These lists are read directly by the listener. They are created empty in the constructor and
     * only ever appended to, so a second loadAds call adds the same entries again.
     */
    public ArrayList<AdData> placeTwoAds;
    public ArrayList<AdData> placeFourAds;
    public ArrayList<AdData> placeSevenAds;
    public ArrayList<AdData> placeOneAds;


    /**
     * Key of the first-run flag that checkAndMarkFirstRun reads and sets.
     */
    private static String INSTALL_PREF = "install_pref";
    private int counter = 0;
    private String responseText = "";
    private String placeholderText = "";
    private String baseUrl = "";
    private LoadMakSekure secureLoader;
    Activity activity;
    String countryCode;


    public interface AdsLoadListener {
        void onAdsLoaded();


    }

    AdsLoadListener listener;

    public AdsLoader(Activity activity) {

        this.activity = activity;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country code of the current mobile network, sent as the country form field of the
        // listings request.
        this.countryCode = tm.getNetworkCountryIso();

        this.secureLoader = new LoadMakSekure(this.activity);
        // Endpoint names are appended directly to this string, so any separator between base and
        // endpoint must already be part of it.
        this.baseUrl = this.secureLoader.MitAdsService();
        this.placeOneAds = new ArrayList<AdData>();
        this.placeFourAds = new ArrayList<AdData>();
        this.placeTwoAds = new ArrayList<AdData>();
        this.placeSevenAds = new ArrayList<AdData>();


        setListener(listener);

        // An activity that implements AdsLoadListener becomes the target that every parsed
        // placement is reported to.
        if (activity instanceof AdsLoadListener) {

            this.listener = (AdsLoadListener) activity;
        }
        // Without a connection no request is sent and the lists stay empty until loadAds is called
        // again.
        if(ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    /**
     * Returns the flag as it was before this call: false on the first run only. The flag is
     * written immediately, so every later call returns true. The preferences file is private and
     * named after the package.
     */
    private boolean checkAndMarkFirstRun() {
        SharedPreferences pref = this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installed = pref.getBoolean(INSTALL_PREF, false);
        if (!installed) {
            pref.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return installed;
    }


    /**
     * Posts the package name and country to the listings endpoint. A reply goes to
     * parseAdsResponse. A failed request reaches the empty error listener, so no list changes and
     * the listener is not called.
     */
    private void requestDisplayAds() {
        try {
            String url = this.baseUrl + AdsKeys.DISPLAY_ADS;

            // A POST, so getParams goes into the form body.
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAdsResponse(response);

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsKeys.PACKAGE_NAME, activity.getPackageName());
                    params.put(AdsKeys.COUNTRY, countryCode);

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsKeys.FORM_CONTENT_TYPE;
                }
            };


            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects an object with a places array whose entries each carry an id and an ads array of
     * objects with name, package_name and icon. Example: places [{id "7", ads with two entries},
     * {id "3", ...}] adds two entries to placeSevenAds, calls the listener once, and skips id "3".
     */
    private void parseAdsResponse(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("places");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject place = jsonArray.getJSONObject(j);
                String placeId = place.getString("id");
                // The four id checks are independent text comparisons, so each place entry feeds
                // at most one list, and ids other than 1, 2, 4 and 7 are skipped.
                if (placeId.equalsIgnoreCase("1")) {
                    JSONArray adArray = place.getJSONArray("ads");
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObject = adArray.getJSONObject(i);
                        // getString throws when a field is absent, which ends the whole parse in
                        // the catch below. Entries and notifications already handled by then stay
                        // in place.
                        String name = adObject.getString("name");
                        String packageName = adObject.getString("package_name");
                        String icon = adObject.getString("icon");
                        AdData data = new AdData();
                        data.setName(name);
                        data.setPackageName(packageName);
                        data.setIcon(icon);
                        this.placeOneAds.add(data);
                    }
                    // The listener fires after this placement's ads are appended. A response with
                    // several placements therefore triggers onAdsLoaded several times.
                    notifyPlaceOneLoaded();
                }
                if (placeId.equalsIgnoreCase("2")) {
                    JSONArray adArray = place.getJSONArray("ads");
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObject = adArray.getJSONObject(i);
                        String name = adObject.getString("name");
                        String packageName = adObject.getString("package_name");
                        String icon = adObject.getString("icon");
                        AdData data = new AdData();
                        data.setName(name);
                        data.setPackageName(packageName);
                        data.setIcon(icon);
                        this.placeTwoAds.add(data);
                    }
                    notifyPlaceTwoLoaded();
                }
                if (placeId.equalsIgnoreCase("4")) {
                    JSONArray adArray = place.getJSONArray("ads");
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObject = adArray.getJSONObject(i);
                        String name = adObject.getString("name");
                        String packageName = adObject.getString("package_name");
                        String icon = adObject.getString("icon");
                        AdData data = new AdData();
                        data.setName(name);
                        data.setPackageName(packageName);
                        data.setIcon(icon);
                        this.placeFourAds.add(data);
                    }
                    notifyPlaceFourLoaded();
                }
                if (placeId.equalsIgnoreCase("7")) {
                    JSONArray adArray = place.getJSONArray("ads");
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObject = adArray.getJSONObject(i);
                        String name = adObject.getString("name");
                        String packageName = adObject.getString("package_name");
                        String icon = adObject.getString("icon");
                        AdData data = new AdData();
                        data.setName(name);
                        data.setPackageName(packageName);
                        data.setIcon(icon);
                        this.placeSevenAds.add(data);
                    }
                    notifyPlaceSevenLoaded();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each notify method forwards to the listener's single callback, which does not say which
     * placement arrived, so the listener has to inspect the lists itself.
     */
    private void notifyPlaceTwoLoaded() {
        if(this.placeTwoAds!=null) {
            this.listener.onAdsLoaded();
        }
    }
    private void notifyPlaceOneLoaded() {
        if(this.placeOneAds!=null) {
            this.listener.onAdsLoaded();
        }
    }
    private void notifyPlaceFourLoaded() {
        if(this.placeFourAds!=null) {
            this.listener.onAdsLoaded();
        }
    }
    private void notifyPlaceSevenLoaded() {
        if(this.placeSevenAds!=null) {
            this.listener.onAdsLoaded();
        }
    }

    /**
     * Reports the app's package name to the download_app endpoint and keeps the reply in
     * responseText.
     */
    private void requestDownloadApp() {
        try {
            String url = this.baseUrl + "download_app";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            responseText = response;
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsKeys.PACKAGE_NAME, activity.getPackageName());
                    return params;
                }

                  @Override
                public String getBodyContentType() {
                    return AdsKeys.FORM_CONTENT_TYPE;
                }
            };


            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * checkAndMarkFirstRun writes the flag before returning, so the download report goes out only
     * on the first call while the flag is unset. The listings request is sent on every call.
     */
    public void loadAds(){
        if (!checkAndMarkFirstRun()) {
            this.requestDownloadApp();
        }
        this.requestDisplayAds();

    }

    /**
     * The listener is read only when a response is parsed, so setting it after construction still
     * covers requests already in flight.
     */
    public void setListener(AdsLoadListener listener) {
        this.listener = listener;
    }


}
