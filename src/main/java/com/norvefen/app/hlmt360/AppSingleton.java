/*
 * Holds process-wide state for the app: it keeps one instance reachable through getInstance, a
 * lazily built Retrofit service, and an encrypted SharedPreferences store. onCreate opens that
 * store; if opening fails, it wipes the store file and its Keystore master key and tries once
 * more. It also sets up the image loader and Joda-Time. Almost every other method is a getter or
 * setter pair over the store. Setters save raw text (often JSON) under fixed keys, or under a
 * prefix plus a policy number or tag. List getters parse that text back into model objects. Every
 * accessor needs onCreate to have assigned the store first.
 */
package com.norvefen.app.hlmt360;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.model.Product;
import com.norvefen.app.hlmt360.model.Policy;
import com.norvefen.app.hlmt360.model.ProductConsideration;
import com.norvefen.app.hlmt360.model.DataSub;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.norvefen.app.hlmt360.model.ProductNode;
import com.norvefen.app.hlmt360.model.DocumentLink;
import com.norvefen.app.hlmt360.model.Faq;
import com.norvefen.app.hlmt360.model.FormCategory;
import com.norvefen.app.hlmt360.model.FormItem;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.Communication.ApiService;
import com.norvefen.app.hlmt360.Communication.PlainTextConverterFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;

import net.danlew.android.joda.JodaTimeAndroid;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.json.JSONArray;
import org.json.JSONException;

public class AppSingleton extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null for any caller that runs before the application
     * object is created.
     */
    private static AppSingleton instance;
    /**
     * Encrypted store assigned in onCreate; every accessor below dereferences it without a null
     * check, so a call before onCreate has finished throws NullPointerException.
     */
    private SharedPreferences preferences;
    /**
     * Built on the first getApiService call and reused after that; the method's lock keeps two
     * threads from each creating one.
     */
    private ApiService apiService;

    /**
     * The lock only guards the read; the value is whatever onCreate last assigned.
     */
    public static synchronized AppSingleton getInstance() {
        return instance;
    }

    /**
     * The Retrofit service every ApiRequests call goes through. It is built on first use against
     * ApiRequests.BASE_URL and kept for the life of the process; bodies are read as plain Strings.
     */
    public synchronized ApiService getApiService() {
        // Runs inside the synchronized method, so only the first caller builds the client and
        // Retrofit instance; later callers get the cached service.
        if (apiService == null) {
            // A default OkHttp client with no interceptors added here, so headers such as the one
            // from getAuthorizationHeader are not attached at this level.
            OkHttpClient client = new OkHttpClient.Builder().build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiRequests.BASE_URL)
                    .client(client)
                    .addConverterFactory(new PlainTextConverterFactory())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Global image loader setup; onCreate calls it once at startup, after the preferences store is
     * open.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Loader threads run at priority 3, below Thread.NORM_PRIORITY (5), so image work yields
        // to UI and other normal-priority threads.
        config.threadPriority(3);
        // Keeps only one decoded size per image URI in the memory cache instead of one entry per
        // requested size.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by an MD5 hash of the image URI, giving each URI a fixed,
        // filesystem-safe name.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52428800 bytes is 50 × 1024 × 1024, a 50 MiB disk cache limit.
        config.diskCacheSize(52428800);
        // LIFO means the most recently queued image loads first, so images requested last are
        // served before older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Shared pattern for list getters: the stored text must be a JSON array. A missing key or text
     * that JSONArray cannot parse returns null; "[]" returns an empty list.
     */
    public ArrayList<DataSub> getSolutionsDataSub1() {
        if (preferences.getString("solutions_data_sub1", null) != null) {
            try {
                ArrayList<DataSub> dataSubList = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("solutions_data_sub1", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    // JSONArray.getString turns each element, object or not, into its JSON text,
                    // which Gson then maps onto DataSub. A Gson parse error is unchecked and is
                    // not caught by the JSONException handler, so it propagates to the caller.
                    dataSubList.add(gson.fromJson(jsonArray.getString(i), DataSub.class));
                }
                return dataSubList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same parsing as getSolutionsDataSub1, but for ProductNode under "solutions_data_sub2", which
     * setSolutionsDataSub2 at the end of this class writes.
     */
    public ArrayList<ProductNode> getSolutionsDataSub2() {
        if (preferences.getString("solutions_data_sub2", null) != null) {
            try {
                ArrayList<ProductNode> productNodeList = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("solutions_data_sub2", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    productNodeList.add(gson.fromJson(jsonArray.getString(i), ProductNode.class));
                }
                return productNodeList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Per-policy keys join a prefix and the policy number; for example, policyNo "A123" reads
     * "policy_claim_A123". The null check returns exactly what a single read would.
     */
    public String getPolicyClaim(String policyNo) {
        if (preferences.getString("policy_claim_" + policyNo, null) != null) {
            return preferences.getString("policy_claim_" + policyNo, null);
        } else {
            return null;
        }
    }

    /**
     * apply() updates the in-memory map at once and writes to disk asynchronously, so a
     * getPolicyClaim call straight after sees the new value.
     */
    public void setPolicyClaim(String policyNo, String claimDate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("policy_claim_" + policyNo, claimDate);
        editor.apply();
    }

    public String getPolicyPremium(String policyNo) {
        if (preferences.getString("policy_premium_" + policyNo, null) != null) {
            return preferences.getString("policy_premium_" + policyNo, null);
        } else {
            return null;
        }
    }

    public void setPolicyPremium(String policyNo, String premiumDate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("policy_premium_" + policyNo, premiumDate);
        editor.apply();
    }

    /**
     * Removes only the "policy_detail_" entry; claim, premium, benefit, benefit note and nominee
     * entries for the same policy number stay.
     */
    public void removePolicyDetail(String policyNo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("policy_detail_" + policyNo);
        editor.apply();
    }

    /**
     * Parses the text that setFaqCategory saved, one Faq per array element; returns null when
     * nothing was saved or the text is not a JSON array.
     */
    public ArrayList<Faq> getFaqCategories() {
        if (preferences.getString("faq_category", null) != null) {
            try {
                ArrayList<Faq> faqList = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("faq_category", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    faqList.add(gson.fromJson(jsonArray.getString(i), Faq.class));
                }
                return faqList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The text is stored unchecked; if it is malformed, that shows up only later, when
     * getFaqCategories returns null.
     */
    public void setFaqCategory(String faqCategory) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("faq_category", faqCategory);
        editor.apply();
    }

    /**
     * Same array parsing as the other list getters, mapping each element of "form_category" onto
     * FormCategory.
     */
    public ArrayList<FormCategory> getFormCategories() {
        if (preferences.getString("form_category", null) != null) {
            try {
                ArrayList<FormCategory> formCategories = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("form_category", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    formCategories.add(gson.fromJson(jsonArray.getString(i), FormCategory.class));
                }
                return formCategories;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void setFormCategory(String formCategory) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("form_category", formCategory);
        editor.apply();
    }

    public String getFundUrl() {
        if (preferences.getString("fund_url", null) != null) {
            return preferences.getString("fund_url", null);
        } else {
            return null;
        }
    }

    public void setFundUrl(String fundUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("fund_url", fundUrl);
        editor.apply();
    }

    /**
     * The stored string is read as milliseconds since the epoch; for example, "1000" gives a Date
     * one second after it. A non-numeric value makes Long.valueOf throw NumberFormatException,
     * which is not caught here.
     */
    public Date getLoginTimestamp() {
        if (preferences.getString("login_timestamp", null) != null) {
            Date date = new Date();
            date.setTime(Long.valueOf(preferences.getString("login_timestamp", "0")));
            return date;
        } else {
            return null;
        }
    }

    /**
     * Callers must pass the epoch-millisecond value as decimal text for getLoginTimestamp to read
     * it back.
     */
    public void setLoginTimestamp(String loginTimestamp) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_timestamp", loginTimestamp);
        editor.apply();
    }

    /**
     * The stored text is one JSON object mapped onto AuthToken; clearSession removes it, after
     * which this returns null and isGuestLogin reports true.
     */
    public AuthToken getSaveLogin() {
        if (preferences.getString("save_login", null) != null) {
            Gson gson = new Gson();
            return gson.fromJson(preferences.getString("save_login", null), AuthToken.class);
        } else {
            return null;
        }
    }

    public void setSaveLogin(String saveLogin) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("save_login", saveLogin);
        editor.apply();
    }

    /**
     * A login without full access counts as a guest, and so does having no saved login at all.
     */
    public boolean isGuestLogin() {
        AuthToken savedLogin = getSaveLogin();
        return savedLogin == null || !savedLogin.isFullAccess();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the store is opened, so getInstance is non-null during the rest of
        // onCreate while preferences may still be null.
        instance = this;
        // Drop the plain default preferences file; data is kept in the encrypted preferences below.
        String appPackageName = "com.norvefen.app.hlmt360_preferences";
        deleteSharedPreferences(appPackageName);
        try {
            // If this throws, the unreadable store and its master key are discarded and an empty
            // store is created in their place.
            preferences = openPreferences();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            deleteSharedPreferences("HLMT360_secret_shared_prefs");
            try {
                // The Android Keystore must be loaded with a null parameter before its entries can
                // be read or deleted.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // Deleting the master key alias makes MasterKeys.getOrCreate in openPreferences
                // generate a new key, so the recreated file and its key match. All values saved
                // before are lost, including login and tokens.
                keyStore.deleteEntry(MasterKeys.AES256_GCM_SPEC.getKeystoreAlias());
                preferences = openPreferences();
            } catch (GeneralSecurityException | IOException retryError) {
                // A second failure stops application start, because every accessor depends on the
                // store.
                throw new IllegalStateException("Unable to open preferences", retryError);
            }
        }
        // Reached only once the store has opened, on the first try or after the reset.
        initImageLoader(getApplicationContext());

        JodaTimeAndroid.init(this);
    }

    private SharedPreferences openPreferences() throws GeneralSecurityException, IOException {
        // The file name and key alias here must match those cleared in onCreate's recovery path.
        // Key names use deterministic AES256-SIV, so the same name always maps to the same entry;
        // values use AES256-GCM. The master key lives in the Android Keystore and is created on
        // first use.
        return EncryptedSharedPreferences.create("HLMT360_secret_shared_prefs", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), this, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    public String getPayNowUrl() {
        if (preferences.getString("pay_now_url", null) != null) {
            return preferences.getString("pay_now_url", null);
        } else {
            return null;
        }
    }

    public void setPayNowUrl(String payNowUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pay_now_url", payNowUrl);
        editor.apply();
    }

    public String getPolicyAssign() {
        if (preferences.getString("policy_assign", null) != null) {
            return preferences.getString("policy_assign", null);
        } else {
            return null;
        }
    }

    public String getPolicyNumber() {
        if (preferences.getString("policy_number", null) != null) {
            return preferences.getString("policy_number", null);
        } else {
            return null;
        }
    }

    /**
     * Unlike most getters, this returns an empty string rather than null when nothing is stored,
     * so callers can display it directly.
     */
    public String getLifeAssuredName() {
        if (preferences.getString("life_assured_name", null) != null) {
            return preferences.getString("life_assured_name", null);
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string when absent; savePolicyInfo does not write this key.
     */
    public String getPolicyOwnerName() {
        if (preferences.getString("policy_owner_name", null) != null) {
            return preferences.getString("policy_owner_name", null);
        } else {
            return "";
        }
    }

    public String getPolicyProdline() {
        if (preferences.getString("policy_prodline", null) != null) {
            return preferences.getString("policy_prodline", null);
        } else {
            return null;
        }
    }

    /**
     * All four values go through one editor and one apply(), so readers see them change together
     * rather than one at a time.
     */
    public void savePolicyInfo(String policyNo, String policyAssign, String policyProdline, String lifeAssuredName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("policy_number", policyNo);
        editor.putString("policy_assign", policyAssign);
        editor.putString("policy_prodline", policyProdline);
        editor.putString("life_assured_name", lifeAssuredName);
        editor.apply();
    }

    /**
     * Parses "plan_list" into Policy objects; clearSession removes this key, after which the
     * method returns null.
     */
    public ArrayList<Policy> getPlanList() {
        if (preferences.getString("plan_list", null) != null) {
            try {
                ArrayList<Policy> planList = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("plan_list", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    planList.add(gson.fromJson(jsonArray.getString(i), Policy.class));
                }
                return planList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void setPlanList(String planList) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("plan_list", planList);
        editor.apply();
    }

    /**
     * Parses "product_list" into ProductConsideration objects; clearSession also removes this key.
     */
    public ArrayList<ProductConsideration> getProductList() {
        if (preferences.getString("product_list", null) != null) {
            try {
                ArrayList<ProductConsideration> productList = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("product_list", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    productList.add(gson.fromJson(jsonArray.getString(i), ProductConsideration.class));
                }
                return productList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void setProductList(String productList) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("product_list", productList);
        editor.apply();
    }

    /**
     * Parses "solutions" into Product objects; clearSession leaves this key in place, so the list
     * survives logout.
     */
    public ArrayList<Product> getSolutions() {
        if (preferences.getString("solutions", null) != null) {
            try {
                ArrayList<Product> solutionList = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("solutions", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    solutionList.add(gson.fromJson(jsonArray.getString(i), Product.class));
                }
                return solutionList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void setSolutions(String solutions) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("solutions", solutions);
        editor.apply();
    }

    /**
     * Single JSON object mapped onto UserProfile; like "solutions", it is not removed by
     * clearSession.
     */
    public UserProfile getProfile() {
        if (preferences.getString("profile", null) != null) {
            Gson gson = new Gson();
            return gson.fromJson(preferences.getString("profile", null), UserProfile.class);
        } else {
            return null;
        }
    }

    public void setProfile(String profile) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("profile", profile);
        editor.apply();
    }

    /**
     * Parses "quick_link" into DocumentLink objects; cleared by clearSession along with the other
     * session lists.
     */
    public ArrayList<DocumentLink> getQuickLinks() {
        if (preferences.getString("quick_link", null) != null) {
            try {
                ArrayList<DocumentLink> documentLinkArrayList = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("quick_link", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    documentLinkArrayList.add(gson.fromJson(jsonArray.getString(i), DocumentLink.class));
                }
                return documentLinkArrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void setQuickLink(String quickLink) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("quick_link", quickLink);
        editor.apply();
    }

    /**
     * Returns "10" when no radius has been saved; the value stays text, so callers parse it
     * themselves.
     */
    public String getRadius() {
        return preferences.getString("radius", "10");
    }

    public void setRadius(String km) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("radius", km);
        editor.apply();
    }

    /**
     * The refresh token is not among the keys clearSession removes.
     */
    public String getRefreshToken() {
        if (preferences.getString("refresh_token", null) != null) {
            return preferences.getString("refresh_token", null);
        } else {
            return null;
        }
    }

    public void setRefreshToken(String refreshToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("refresh_token", refreshToken);
        editor.apply();
    }

    public String getSecurityImage() {
        if (preferences.getString("security_image", null) != null) {
            return preferences.getString("security_image", null);
        } else {
            return null;
        }
    }

    public void setSecurityImage(String filename) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("security_image", filename);
        editor.apply();
    }

    /**
     * Defaults to false until setBiometricEnable stores a value.
     */
    public boolean isBiometricEnabled() {
        return preferences.getBoolean("is_biometric_enable", false);
    }

    /**
     * Also sets "is_first_time" to false, so the first biometric choice, enabled or not, ends the
     * first-time state.
     */
    public void setBiometricEnable(boolean isEnabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_biometric_enable", isEnabled);
        editor.putBoolean("is_first_time", false);
        editor.apply();
    }

    /**
     * Defaults to true; within this class, only setBiometricEnable writes this flag.
     */
    public boolean isFirstTime() {
        return preferences.getBoolean("is_first_time", true);
    }

    public String getDeviceToken() {
        if (preferences.getString("device_token", null) != null) {
            return preferences.getString("device_token", null);
        } else {
            return null;
        }
    }

    public void setDeviceToken(String deviceToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("device_token", deviceToken);
        editor.apply();
    }

    /**
     * Reads the benefit text stored under "policy_benefit_" plus the policy number; null when none
     * is saved.
     */
    public String getPolicyBenefit(String policyNumber) {
        if (preferences.getString("policy_benefit_" + policyNumber, null) != null) {
            return preferences.getString("policy_benefit_" + policyNumber, null);
        } else {
            return null;
        }
    }

    public void setPolicyBenefit(String policyNumber, String dataBenefit) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("policy_benefit_" + policyNumber, dataBenefit);
        editor.apply();
    }

    /**
     * Uses its own "policy_benefit_note_" prefix, separate from the benefit text of the same
     * policy.
     */
    public String getPolicyBenefitNote(String policyNumber) {
        if (preferences.getString("policy_benefit_note_" + policyNumber, null) != null) {
            return preferences.getString("policy_benefit_note_" + policyNumber, null);
        } else {
            return null;
        }
    }

    public void setPolicyBenefitNote(String policyNumber, String dataBenefitNote) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("policy_benefit_note_" + policyNumber, dataBenefitNote);
        editor.apply();
    }

    /**
     * Reads the value that setPolicyDetail stores and removePolicyDetail deletes for the same
     * policy number.
     */
    public String getPolicyDetail(String policyNumber) {
        if (preferences.getString("policy_detail_" + policyNumber, null) != null) {
            return preferences.getString("policy_detail_" + policyNumber, null);
        } else {
            return null;
        }
    }

    public void setPolicyDetail(String policyNumber, String dataPolicy) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("policy_detail_" + policyNumber, dataPolicy);
        editor.apply();
    }

    /**
     * Reads the "policy_nominee_" entry for the given policy number; null when none is saved.
     */
    public String getPolicyNominee(String policyNumber) {
        if (preferences.getString("policy_nominee_" + policyNumber, null) != null) {
            return preferences.getString("policy_nominee_" + policyNumber, null);
        } else {
            return null;
        }
    }

    public void setPolicyNominee(String policyNumber, String dataNominee) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("policy_nominee_" + policyNumber, dataNominee);
        editor.apply();
    }

    /**
     * Results are kept per tag under "form_result_" plus apiTag, and parsed like the other list
     * getters into FormItem objects.
     */
    public ArrayList<FormItem> getFormResults(String apiTag) {
        if (preferences.getString("form_result_" + apiTag, null) != null) {
            try {
                ArrayList<FormItem> formItems = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(preferences.getString("form_result_" + apiTag, null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    formItems.add(gson.fromJson(jsonArray.getString(i), FormItem.class));
                }
                return formItems;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void saveFormResult(String apiTag, String result) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("form_result_" + apiTag, result);
        editor.apply();
    }

    /**
     * Builds the header value from the stored access token; for example, token "abc" gives "bearer
     * abc". Returns null when no token is stored, so callers must handle that case.
     */
    public String getAuthorizationHeader() {
        if (preferences.getString("access_token", null) != null) {
            return "bearer " + preferences.getString("access_token", null);
        } else {
            return null;
        }
    }

    public void setAccessToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("access_token", token);
        editor.apply();
    }

    /**
     * Removes the saved login, the access token and the three session lists in one apply().
     * Profile, refresh token, device token, solutions, per-policy entries, radius and biometric
     * flags remain.
     */
    public void clearSession() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("save_login");
        editor.remove("access_token");
        editor.remove("plan_list");
        editor.remove("product_list");
        editor.remove("quick_link");
        editor.apply();
    }

    /**
     * Raw JSON array text that getSolutionsDataSub1 later parses into DataSub objects.
     */
    public void setSolutionsDataSub1(String solutionsDataSub1) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("solutions_data_sub1", solutionsDataSub1);
        editor.apply();
    }

    /**
     * Raw JSON array text that getSolutionsDataSub2 later parses into ProductNode objects.
     */
    public void setSolutionsDataSub2(String solutionsDataSub2) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("solutions_data_sub2", solutionsDataSub2);
        editor.apply();
    }
}
