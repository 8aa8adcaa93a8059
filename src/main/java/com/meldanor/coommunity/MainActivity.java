/*
 * Launch screen that never shows its own layout. It restores a saved login into GlobalVariable and
 * starts the app settings download without waiting for it. It then reads an optional deep link
 * from the launching intent and records the screen size in dp. Finally it opens MainHomeActivity
 * with the deep-link extras and finishes. The settings callback refills the shared GlobalVariable
 * tag, color and sub-community lists later, so those lists may still be empty when the home screen
 * first starts.
 */
package com.meldanor.coommunity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.common.SaveSharedPreference;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.models.BasicModel.AppSettingsDataModel;
import com.meldanor.coommunity.models.BasicModel.AppSettingsModel;
import com.meldanor.coommunity.models.BasicModel.CommunityDataModel;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate so the static settings callback has a context for its Toasts; it keeps the
     * last created instance, since nothing clears it.
     */
    private static MainActivity _activity;

    /**
     * Filled by parseDeepLink and passed to MainHomeActivity as extras; the defaults (false, "",
     * 0) mean there was no usable deep link.
     */
    public boolean fromDeeplink = false;
    public String deepType = "";
    public int deepPostId = 0;

    /**
     * A link is parsed only if its full string starts with this prefix.
     */
    public static final String COOMMUNITY_DEEP_LINK = "https://deeplink.example/mobile?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _activity = this;

        super.onCreate(savedInstanceState);

        printHashKey(_activity);

        Context _context = getApplicationContext();
        // Only a saved login restores the user fields; otherwise GlobalVariable keeps whatever
        // values it already had.
        if (SaveSharedPreference.getLoggedStatus(_context)) {
            GlobalVariable.userId = SaveSharedPreference.getLoggedUserId(_context);
            GlobalVariable.userName = SaveSharedPreference.getLoggedName(_context);
            GlobalVariable.userEmail = SaveSharedPreference.getLoggedEmail(_context);

            GlobalVariable.userAvatarPath = SaveSharedPreference.getLoggedAvatarPath(_context);
            GlobalVariable.userCoverPath = SaveSharedPreference.getLoggedCoverPath(_context);
            // Drops any Picasso cache entries for these paths so the images downloaded next are
            // not hidden behind stale copies.
            Picasso.get().invalidate(GlobalVariable.userAvatarPath);
            Picasso.get().invalidate(GlobalVariable.userCoverPath);

            // An empty path means no image is stored, so there is nothing to fetch. The images are
            // downloaded on their own threads, so the launch does not wait for them.
            GlobalFunction.downloadUserImages();
        }

        // The request is only enqueued here, so the home screen below is started before any
        // settings arrive.
        loadAppSettings();

        Intent appIntent = getIntent();
        Uri data = appIntent.getData();
        if (data != null) {
            parseDeepLink(data);
        }

        /// Device Layout size setting

        Configuration configuration = getResources().getConfiguration();
        // Both values are in dp, not pixels.
        GlobalVariable.layout_w = configuration.screenWidthDp;
        GlobalVariable.layout_h = configuration.screenHeightDp;

        Intent homeIntent = new Intent(getApplicationContext(), MainHomeActivity.class);
        homeIntent.putExtra("deeplink", fromDeeplink);
        homeIntent.putExtra("deeptype", deepType);
        homeIntent.putExtra("deeppostid", deepPostId);

        startActivity(homeIntent);
        // Finishing removes this screen from the back stack, so Back from home does not return to
        // it.
        finish();
    }

    /**
     * Expects the prefix followed by "type=id". For example, "...mobile?post=42" gives deepType
     * "post" and deepPostId 42. Links without the prefix, without an "=id" part or whose id is not
     * a number leave the defaults untouched.
     */
    private void parseDeepLink(Uri data) {
        String dataStr = data.toString();
        if (dataStr.startsWith(COOMMUNITY_DEEP_LINK)) {
            dataStr = dataStr.replace(COOMMUNITY_DEEP_LINK, "");
            // Splitting on every "=" means a link such as "post=42&x=1" gives dataSplit[1] =
            // "42&x", which fails the check below and is ignored.
            String[] dataSplit = dataStr.split("=");
            // At most nine digits keeps the value under 999,999,999, so Integer.valueOf cannot
            // overflow an int.
            if (dataSplit.length < 2 || !dataSplit[1].matches("[0-9]{1,9}")) return;

            deepType = dataSplit[0];
            deepPostId = Integer.valueOf(dataSplit[1]);
            fromDeeplink = true;
        }
    }

    /**
     * Retrofit on Android delivers the callbacks on the main thread, which is where the Toasts and
     * the shared lists are touched.
     */
    public static void loadAppSettings() {
        Retrofit retrofit = APIClient.getClient();
        HandleAPI api = retrofit.create(HandleAPI.class);

        Call<AppSettingsModel> call = api.getAppSetting();
        call.enqueue(new Callback<AppSettingsModel>() {
            @Override
            public void onResponse(Call<AppSettingsModel> call, Response<AppSettingsModel> response) {

                AppSettingsModel appSettingsModel = response.body();
                // A missing body, such as after an HTTP error, or missing data only shows the
                // network Toast and leaves the lists as they were.
                if (appSettingsModel != null && appSettingsModel.getData() != null) {
                    AppSettingsDataModel appSettingsDataModel = appSettingsModel.getData();
                    String code = appSettingsModel.getCode();

                    // The lists are cleared before the code is checked, so a non-success code
                    // leaves all five lists empty and sets neither the key nor the height.
                    GlobalVariable.coommunityTags.clear();
                    GlobalVariable.coommunityColors.clear();
                    GlobalVariable.sportsDetailData.clear();
                    GlobalVariable.coommunityTagsID.clear();
                    GlobalVariable.sportsDetailDataID.clear();

                    if (ApiResultCheck.isSuccess(code)) {
                        GlobalVariable.googleMapApiKey = appSettingsDataModel.google_api_key;

                        final String lang = Locale.getDefault().getLanguage();
                        final List<CommunityDataModel> subCoommunities = new ArrayList<>();
                        // Entries with parent_id > 0 are sub-communities; only these are sorted by
                        // name, while top-level tags keep the server's order.
                        for (int i = 0; i < appSettingsDataModel.community_data.size(); i++) {
                            if (appSettingsDataModel.community_data.get(i).parent_id > 0) {
                                subCoommunities.add(appSettingsDataModel.community_data.get(i));
                            }
                        }

                        // Spanish devices sort and label by name_sp; every other language uses
                        // name_en.
                        if (lang.equals("es")) {
                            Collections.sort(subCoommunities, nameSp);
                        } else {
                            Collections.sort(subCoommunities, nameEn);
                        }

                        for (int i = 0; i < appSettingsDataModel.community_data.size(); i++) {
                            CommunityDataModel communityObj = appSettingsDataModel.community_data.get(i);

                            // Only parent_id 0 makes a tag; a negative parent_id lands in neither
                            // list. The tag, ID and color lists grow together, so one index refers
                            // to one community in all three.
                            if (communityObj.parent_id == 0) {
                                final String catName = lang.equals("es") ? communityObj.name_sp : communityObj.name_en;
                                GlobalVariable.coommunityTags.add(catName);
                                GlobalVariable.coommunityTagsID.add(communityObj.id);

                                int colorInt = Color.rgb((int) communityObj.color_r, (int) communityObj.color_g, (int) communityObj.color_b);
                                GlobalVariable.coommunityColors.add(colorInt);
                            }
                        }

                        // sportsDetailData and sportsDetailDataID are filled in the same sorted
                        // order, so their indexes match.
                        for (int i = 0; i < subCoommunities.size(); i++) {
                            final String subCommunity = lang.equals("es") ? subCoommunities.get(i).name_sp : subCoommunities.get(i).name_en;
                            GlobalVariable.sportsDetailData.add(subCommunity);
                            GlobalVariable.sportsDetailDataID.add(subCoommunities.get(i).id);
                        }

                        int lineCount = GlobalFunction.getCommunityViewLineCount();
                        // For example, 3 lines give 3 * 35 + 50 = 155.
                        GlobalVariable.coommunityViewHeight = lineCount * 35 + 50;
                    }
                } else {
                    Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AppSettingsModel> call, Throwable t) {
                Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });

    }

    /**
     * String.compareTo orders by character code and is case-sensitive, so "Zumba" sorts before
     * "archery"; a null name throws.
     */
    public static Comparator<CommunityDataModel> nameEn = new Comparator<CommunityDataModel>() {
        public int compare(CommunityDataModel cat1, CommunityDataModel cat2) {
            return cat1.name_en.compareTo(cat2.name_en);
        }
    };

    public static Comparator<CommunityDataModel> nameSp = new Comparator<CommunityDataModel>() {
        public int compare(CommunityDataModel cat1, CommunityDataModel cat2) {
            return cat1.name_sp.compareTo(cat2.name_sp);
        }
    };

    /**
     * Logs a SHA-1 digest of each signing certificate, Base64-encoded, under the tag "key".
     * Base64.DEFAULT appends a line break. Any failure is only logged, so startup goes on.
     */
    public void printHashKey(Context context) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("key", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("key", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("key", "printHashKey()", e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        // This replaces the intent that getIntent returns, but the deep link is parsed only in
        // onCreate, so this method does not re-read the new data.
        this.setIntent(intent);
    }
}
