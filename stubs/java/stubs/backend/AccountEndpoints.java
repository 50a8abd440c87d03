/*
 * Backend replacement (not a part of the app): the log-in and home endpoints over data/users.json,
 * data/app.json and data/policies.json: the version check with its announcements, ValidateUser, the
 * token endpoint (password and refresh-token grants), the profile, TACs (registration, forgotten user
 * name or password, and the transactions' TACs, which TransactionEndpoints checks with checkTac), passwords,
 * security images, biometric opt-in, push-notification subscription, the policy list, quick links,
 * the transactions a user may run and the exit survey; and the pages under secondaryUrl ("web/") that
 * these lead to: Terms of Use, Privacy Policy and Client Charter, registration, the survey form,
 * security images (small solid PNGs), announcement and quick-link pages.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.backend.Backend.escape;
import static stubs.backend.Backend.ok;
import static stubs.backend.Backend.page;
import static stubs.backend.Backend.png;
import static stubs.backend.Backend.refuse;
import static stubs.backend.Backend.unauthorized;

final class AccountEndpoints {

    /** Seconds an access token lives (expires_in) and a TAC stays valid. */
    private static final int TOKEN_SECONDS = 1800;
    private static final long TAC_MILLIS = 5 * 60 * 1000L;
    /** Wrong entries after which a TAC is void. */
    private static final int TAC_TRIES = 3;

    /** The rule the app's change-password screens apply, as the server applies it too. */
    private static final String PASSWORD_RULE = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,}$";
    private static final String PASSWORD_RULE_TEXT = "Please enter a password with minimum length of 6 alphanumeric and "
            + "contain at least one lower case letter, upper case letter and number";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A TAC sent, with when it stops being valid and the wrong entries so far. */
    private static final class Tac {
        final String code;
        final long expires;
        int wrong;

        Tac(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** A refresh token's user and the access token issued with it. */
    private static final class Grant {
        final String user;
        final String accessToken;

        Grant(String user, String accessToken) {
            this.user = user;
            this.accessToken = accessToken;
        }
    }

    private final Backend b;
    private final JsonObject users;
    private final JsonObject app;
    /** "user|TACEnum" -> the TAC last sent for it ("user|MyTrans" for the transactions' TACs, which TACValidate checks) */
    private static final Map<String, Tac> TACS = new ConcurrentHashMap<>();
    /** refresh token -> its grant; the access tokens themselves are in b.tokens */
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    /** user -> whether the present session began with the user's first log-on, told by the next profile read only */
    private final Map<String, Boolean> firstLogon = new ConcurrentHashMap<>();
    /** user -> the log-on before the present one, as the profile shows it */
    private final Map<String, String> previousLogon = new ConcurrentHashMap<>();
    /** UserID -> the exit survey answers it gave */
    private final Map<String, JsonObject> surveyAnswers = new ConcurrentHashMap<>();
    /** SecurityImageId -> its PNG */
    private final Map<Integer, byte[]> securityImages = new ConcurrentHashMap<>();

    private AccountEndpoints(Backend b) {
        this.b = b;
        this.users = b.data.getAsJsonObject("users");
        this.app = b.data.getAsJsonObject("app");
        for (JsonElement e : app.getAsJsonArray("securityImages")) {
            JsonObject image = e.getAsJsonObject();
            securityImages.put(image.get("SecurityImageId").getAsInt(), png(image.get("Color").getAsString()));
        }
    }

    static void register(Backend b) {
        AccountEndpoints a = new AccountEndpoints(b);

        b.on("api/version", a::version);
        b.on("api/account/ValidateUser", a::validateUser);
        b.on("token", a::token);
        b.on("api/Account/GetUserProfile", r -> r.user == null ? unauthorized(r) : ok(a.profile(r.user)));
        b.on("api/account/RequestTAC", a::requestTac);
        b.on("api/Account/ValidateTACForRegistration", a::validateTacForRegistration);
        b.on("api/Account/ForgetUsername", a::forgetUsername);
        b.on("api/Account/ForgetPassword", a::forgetPassword);
        b.on("api/Account/ChangePassword", a::changePassword);
        b.on("api/account/GetSecurityImages", a::securityImages);
        b.on("api/account/UpdateSecurityImage", a::updateSecurityImage);
        b.on("api/Account/SetBiometricEnabled", a::setBiometricEnabled);
        b.on("api/Account/GetSurvey", a::survey);
        b.on("api/PN/Subscribe", a::subscribe);
        b.on("api/Policy/GetPolicyListing", a::policyListing);
        b.on("api/QuickLink/GetQuickLinks", a::quickLinks);
        b.on("api/Account/GetModuleList", a::moduleList);

        // the pages under secondaryUrl
        JsonObject pages = a.app.getAsJsonObject("pages");
        for (String portal : new String[]{"Portal/Mobile/", "ClientPortal/Mobile/"}) {
            for (Map.Entry<String, JsonElement> e : pages.entrySet()) {
                JsonObject page = e.getValue().getAsJsonObject();
                b.on("web/" + portal + e.getKey(), r -> page(r, page.get("title").getAsString(), page.get("body").getAsString()));
            }
        }
        b.on("web/Portal/Mobile/Registration/T.aspx", a::registration);
        b.on("web/Survey/Form.aspx", a::surveyForm);
        for (Integer id : a.securityImages.keySet()) {
            b.on("web/SecurityImages/" + id + ".png", r -> {
                r.binary("image/png", a.securityImages.get(id));
                return null;
            });
        }
        for (String list : new String[]{"announcementPages", "quickLinkPages"}) {
            for (Map.Entry<String, JsonElement> e : a.app.getAsJsonObject(list).entrySet()) {
                JsonObject page = e.getValue().getAsJsonObject();
                b.on("web/" + e.getKey(), r -> page(r, page.get("title").getAsString(), page.get("body").getAsString()));
            }
        }
        b.on("web/QuickLink/e-Statements.aspx", a::statementsPage);
        b.on("web/QuickLink/My-Particulars.aspx", a::particularsPage);
    }

    // region version and log-in

    /** The current app version and the announcements showing now, as a JSON string {"Data": [...]}. */
    private Object version(Backend.Request r) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 0);
        reply.addProperty("android_version", app.get("version").getAsString());
        JsonArray showing = new JsonArray();
        Date now = new Date();
        for (JsonElement e : app.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            Date start = parseDate(PolicyEndpoints.str(m, "startdate"));
            Date end = parseDate(PolicyEndpoints.str(m, "enddate"));
            if ((start != null && now.before(start)) || (end != null && now.after(end))) continue;
            JsonObject message = m.deepCopy();
            message.addProperty("clickurl", absolute(PolicyEndpoints.str(m, "clickurl")));
            message.addProperty("imageurl", absolute(PolicyEndpoints.str(m, "imageurl")));
            showing.add(message);
        }
        JsonObject messages = new JsonObject();
        messages.add("Data", showing);
        reply.addProperty("messages", messages.toString());
        return reply;
    }

    /** Step one of log-in: the account behind an ID number, e-mail or user name, and its security image. */
    private Object validateUser(Backend.Request r) {
        String name = find(r.field("Username"));
        if (name == null) {
            return refuse("The ID or e-mail address you entered is not registered. Please register for HLMT360 first.");
        }
        JsonObject u = user(name);
        JsonObject data = new JsonObject();
        data.addProperty("UserName", PolicyEndpoints.str(u, "UserName"));
        data.addProperty("IsValidUserName", true);
        data.addProperty("IsExistsUser", true);
        addSecurityImage(data, u);
        return ok(data);
    }

    /** The OAuth token endpoint: a password grant or a refresh-token grant; refusals are HTTP 400. */
    private Object token(Backend.Request r) {
        String grant = r.field("grant_type");
        String name;
        if ("password".equals(grant)) {
            name = userName(r.field("username"));
            JsonObject u = name == null ? null : user(name);
            if (u == null || !PolicyEndpoints.orEmpty(r.field("password")).equals(PolicyEndpoints.str(u, "Password"))) {
                return oauthError(r, "invalid_grant", "The user name or password is incorrect.");
            }
            synchronized (users) {
                String last = PolicyEndpoints.str(u, "LastLogon");
                firstLogon.put(name, last == null);
                if (last != null) previousLogon.put(name, last);
                else previousLogon.remove(name);
                u.addProperty("LastLogon", new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(new Date()));
            }
        } else if ("refresh_token".equals(grant)) {
            Grant old = r.field("refresh_token") == null ? null : refreshTokens.remove(r.field("refresh_token"));
            if (old == null || user(old.user) == null) {
                return oauthError(r, "invalid_grant", "The refresh token is invalid or has expired. Please log in again.");
            }
            b.tokens.remove(old.accessToken);
            name = old.user;
        } else {
            return oauthError(r, "unsupported_grant_type", "The grant type is not supported.");
        }
        JsonObject u = user(name);
        String access = newToken();
        String refresh = newToken();
        b.tokens.put(access, name);
        refreshTokens.put(refresh, new Grant(name, access));

        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date issued = new Date();
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", access);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", TOKEN_SECONDS - 1);
        reply.addProperty("refresh_token", refresh);
        reply.addProperty("UserID", PolicyEndpoints.str(u, "UserID"));
        reply.addProperty("UserGUID", PolicyEndpoints.str(u, "UserGUID"));
        reply.addProperty("UserName", PolicyEndpoints.str(u, "UserName"));
        reply.addProperty("FullName", PolicyEndpoints.str(u, "FullName"));
        reply.addProperty("FullAccess", fullAccess(u));
        reply.addProperty("PayNowURL", b.url() + "web/PayNow.aspx");
        reply.addProperty("FundURL", b.url() + InfoEndpoints.FUND_PAGE);
        reply.addProperty("ContactUsPhone", PolicyEndpoints.str(app, "contactUsPhone"));
        reply.addProperty("api_version", PolicyEndpoints.str(app, "api_version"));
        reply.addProperty("android_version", PolicyEndpoints.str(app, "version"));
        reply.addProperty("ios_version", PolicyEndpoints.str(app, "ios_version"));
        reply.addProperty("androidupdate_url", "market://details?id=com.norvefen.app.hlmt360");
        reply.addProperty("iosupdate_url", "");
        for (Map.Entry<String, JsonElement> e : TransactionEndpoints.paymentPages(b).entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        reply.addProperty("service_guide_URL", b.url() + "web/" + InfoEndpoints.SERVICE_GUIDE);
        reply.addProperty(".issued", http.format(issued));
        reply.addProperty(".expires", http.format(new Date(issued.getTime() + TOKEN_SECONDS * 1000L)));
        return reply;
    }

    private static JsonObject oauthError(Backend.Request r, String error, String description) {
        r.status(400);
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("error_description", description);
        return reply;
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // endregion

    // region profile

    /** The user's profile (UserProfile's fields), without the password. */
    private JsonObject profile(String name) {
        JsonObject u = user(name);
        JsonObject p;
        synchronized (users) {
            p = u.deepCopy();
        }
        p.remove("Password");
        p.remove("BiometricEnabled");
        p.remove("DeviceTokens");
        Boolean first = firstLogon.remove(name);
        p.addProperty("IsFirstTimeLogin", first != null && first);
        p.addProperty("LastLogon", previousLogon.get(name));
        p.addProperty("IsExistsUser", true);
        p.addProperty("IsValidUserName", true);
        p.addProperty("PENTA_FullAccessFlag", fullAccess(u));
        addSecurityImage(p, u);
        // a submitted change of e-mail / contact shows here from then on
        JsonObject contact = TransactionEndpoints.currentContact(name);
        if (contact != null) {
            if (!PolicyEndpoints.orEmpty(PolicyEndpoints.str(contact, "Email")).isEmpty()) {
                p.addProperty("Email", PolicyEndpoints.str(contact, "Email"));
            }
            String mobile = PolicyEndpoints.orEmpty(PolicyEndpoints.str(contact, "MobileNumber"));
            if (!mobile.isEmpty()) {
                p.addProperty("PENTA_MobileNumber", mobile);
                p.addProperty("CP_MobileNumber", mobile);
            }
        }
        return p;
    }

    private void addSecurityImage(JsonObject into, JsonObject u) {
        int id = u.has("SecurityImageId") ? u.get("SecurityImageId").getAsInt() : 0;
        byte[] image = securityImages.get(id);
        into.addProperty("SecurityImageId", id);
        into.addProperty("SecurityImage", image == null ? null : imageUrl(id));
        into.addProperty("SecurityImageBase64String", image == null ? null : Base64.getEncoder().encodeToString(image));
    }

    private String imageUrl(int id) {
        return webUrl() + "SecurityImages/" + id + ".png";
    }

    private Object securityImages(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : app.getAsJsonArray("securityImages")) {
            int id = e.getAsJsonObject().get("SecurityImageId").getAsInt();
            JsonObject image = new JsonObject();
            image.addProperty("SecurityImageId", id);
            image.addProperty("SecurityImage", imageUrl(id));
            image.addProperty("ImageBase64String", Base64.getEncoder().encodeToString(securityImages.get(id)));
            list.add(image);
        }
        return ok(list);
    }

    private Object updateSecurityImage(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        int id;
        try {
            id = Integer.parseInt(PolicyEndpoints.orEmpty(r.field("SecurityImageId")).trim());
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (!securityImages.containsKey(id)) return refuse("Please select a security image.");
        synchronized (users) {
            user(r.user).addProperty("SecurityImageId", id);
        }
        return ok(status("Your security image has been updated."));
    }

    private Object setBiometricEnabled(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        synchronized (users) {
            user(r.user).addProperty("BiometricEnabled", true);
        }
        return ok(status("Biometric login has been enabled."));
    }

    private Object subscribe(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        String device = r.field("DeviceToken");
        if (device == null || device.trim().isEmpty()) return refuse("The device token is missing.");
        synchronized (users) {
            JsonObject u = user(r.user);
            if (!u.has("DeviceTokens")) u.add("DeviceTokens", new JsonArray());
            JsonArray held = u.getAsJsonArray("DeviceTokens");
            if (!held.contains(new com.google.gson.JsonPrimitive(device.trim()))) held.add(device.trim());
        }
        return ok(status("Subscribed."));
    }

    // endregion

    // region TAC, forgotten user name and password

    /** Sends a 6-digit TAC to the user's mobile (or, for a change of contact, to the new e-mail or number). */
    private Object requestTac(Backend.Request r) {
        String tacEnum = PolicyEndpoints.orEmpty(r.field("TACEnum")).trim();
        String userName = PolicyEndpoints.orEmpty(r.field("UserName")).trim();
        String idType = PolicyEndpoints.orEmpty(r.field("IDType")).trim();
        String idNumber = PolicyEndpoints.orEmpty(r.field("IDNumber")).trim();
        String name;
        String to = null;
        if ("TAC_Registration".equals(tacEnum)) {
            name = userName(userName);
            String userId = r.field("UserID");
            if (name == null || (userId != null && !userId.trim().equals(PolicyEndpoints.str(user(name), "UserID")))) {
                return refuse("We could not find your account. Please log in again.");
            }
        } else if ("TAC_ForgetUsername".equals(tacEnum)) {
            name = byId(idType, idNumber);
            if (name == null) return refuse("No account is registered under this ID. Please check the ID type and number.");
        } else if ("TAC_ForgetPassword".equals(tacEnum)) {
            name = userName(userName);
            if (name == null || !name.equals(byId(idType, idNumber))) {
                return refuse("The ID does not match our records for this user name.");
            }
        } else if (tacEnum.startsWith("MyTrans_")) {
            name = userName(userName);
            if (name == null) return refuse("We could not find your account. Please log in again.");
            if ("MyTrans_ChangeOfEmailContact".equals(tacEnum) && !idNumber.isEmpty()
                    && !name.equals(byId(idType, idNumber))) {
                to = idNumber;  // the new e-mail address or contact number takes the ID number's place
            } else if (!name.equals(byId(idType, idNumber))) {
                return refuse("The ID does not match our records for this user name.");
            }
        } else {
            return refuse("This TAC request is not recognised.");
        }
        String mobile = mobileOf(name);
        if (to == null) to = mobile;
        if (to == null || to.isEmpty()) return refuse("There is no mobile number registered for your account. Please contact us.");

        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        TACS.put(name + "|" + (tacEnum.startsWith("MyTrans_") ? "MyTrans" : tacEnum), new Tac(code, System.currentTimeMillis() + TAC_MILLIS));
        b.send(to, "HLMT360: Your TAC is " + code + ". It is valid for 5 minutes. Never share your TAC with anyone.");
        return ok(status("A TAC has been sent to " + (to.contains("@") ? "the e-mail address " : "the mobile number ")
                + mask(to) + ". It is valid for 5 minutes."));
    }

    /** Checks the TAC last sent for the purpose; a right one is used up, three wrong ones void it. */
    static String checkTac(String name, String tacEnum, String code) {
        String key = name + "|" + tacEnum;
        Tac tac = TACS.get(key);
        if (code == null || code.trim().isEmpty()) return "Please enter the TAC.";
        if (tac == null) return "Please request a TAC first.";
        if (System.currentTimeMillis() > tac.expires) {
            TACS.remove(key, tac);
            return "The TAC has expired. Please request a new TAC.";
        }
        if (!tac.code.equals(code.trim())) {
            if (++tac.wrong >= TAC_TRIES) {
                TACS.remove(key, tac);
                return "The TAC you entered is invalid. Please request a new TAC.";
            }
            return "The TAC you entered is invalid.";
        }
        TACS.remove(key, tac);
        return null;
    }

    /** Verifies the registration TAC of the logged-in user; the verified account gets full access. */
    private Object validateTacForRegistration(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        String userName = r.field("UserName");
        if (userName != null && !userName.trim().isEmpty() && !r.user.equalsIgnoreCase(userName.trim())) {
            return refuse("The TAC does not belong to this account.");
        }
        String problem = checkTac(r.user, "TAC_Registration", r.field("TAC"));
        if (problem != null) return refuse(problem);
        synchronized (users) {
            JsonObject u = user(r.user);
            u.addProperty("PENTA_FullAccessFlag", true);
            u.addProperty("PENTA_SendRegisterFlag", true);
        }
        return ok(status("Your mobile number has been verified. You now have full access to HLMT360."));
    }

    private Object forgetUsername(Backend.Request r) {
        String name = byId(PolicyEndpoints.orEmpty(r.field("IDType")).trim(), PolicyEndpoints.orEmpty(r.field("IDNumber")).trim());
        if (name == null) return refuse("No account is registered under this ID. Please check the ID type and number.");
        String problem = checkTac(name, "TAC_ForgetUsername", r.field("TAC"));
        if (problem != null) return refuse(problem);
        JsonObject data = status("Your user name is " + PolicyEndpoints.str(user(name), "UserName") + ".");
        data.addProperty("UserName", PolicyEndpoints.str(user(name), "UserName"));
        return ok(data);
    }

    /** Sets a temporary password, e-mails it, and has the user change it at the next log-on. */
    private Object forgetPassword(Backend.Request r) {
        String name = userName(PolicyEndpoints.orEmpty(r.field("UserName")).trim());
        if (name == null || !name.equals(byId(PolicyEndpoints.orEmpty(r.field("IDType")).trim(), PolicyEndpoints.orEmpty(r.field("IDNumber")).trim()))) {
            return refuse("The ID does not match our records for this user name.");
        }
        String problem = checkTac(name, "TAC_ForgetPassword", r.field("TAC"));
        if (problem != null) return refuse(problem);
        String temporary = temporaryPassword();
        String email;
        synchronized (users) {
            JsonObject u = user(name);
            u.addProperty("Password", temporary);
            u.addProperty("IsResetPassword", true);
            email = emailOf(name);
        }
        b.send(email, "HLMT360: Your temporary password is " + temporary
                + ". Please log in with it and change your password.");
        return ok(status("A temporary password has been sent to your e-mail address " + mask(email)
                + ". Please log in with it and change your password."));
    }

    private static String temporaryPassword() {
        String upper = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        String lower = "abcdefghijkmnpqrstuvwxyz";
        StringBuilder s = new StringBuilder();
        s.append(upper.charAt(RANDOM.nextInt(upper.length())));
        for (int i = 0; i < 4; i++) s.append(lower.charAt(RANDOM.nextInt(lower.length())));
        for (int i = 0; i < 3; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    private Object changePassword(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        String old = PolicyEndpoints.orEmpty(r.field("OldPassword"));
        String fresh = PolicyEndpoints.orEmpty(r.field("NewPassword"));
        String confirm = PolicyEndpoints.orEmpty(r.field("ConfirmPassword"));
        synchronized (users) {
            JsonObject u = user(r.user);
            if (!old.equals(PolicyEndpoints.str(u, "Password"))) return refuse("Your existing password is incorrect.");
            if (!fresh.equals(confirm)) return refuse("New password does not match with Confirm password");
            if (!fresh.matches(PASSWORD_RULE)) return refuse(PASSWORD_RULE_TEXT);
            if (fresh.equals(old)) return refuse("Your new password must be different from your existing password.");
            u.addProperty("Password", fresh);
            u.addProperty("IsResetPassword", false);
        }
        JsonObject data = status("Your password has been changed successfully.");
        data.addProperty("MB_IsPasswordChangedSuccess", true);
        return ok(data);
    }

    // endregion

    // region home

    /** The user's policies with the time of the last copy from the policy system; error -7 when there are none. */
    private Object policyListing(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        JsonArray list = new JsonArray();
        for (JsonObject listed : PolicyEndpoints.policiesOf(b, r.user)) {
            JsonObject p = listed.deepCopy();
            String number = PolicyEndpoints.policyNumber(p);
            // submitted changes of payment method and mode show here from then on
            JsonObject method = TransactionEndpoints.currentPaymentMethod(r.user, number);
            if (method != null) {
                copy(method, "V_PMT_METHOD_CODE", p, "V_PMT_METHOD_CODE");
                copy(method, "V_PMT_METHOD_NAME", p, "V_Pmt_Method_Name");
                copy(method, "V_CARD_TYPE", p, "V_CARD_TYPE");
                copy(method, "V_EMP_ACCT_NO", p, "V_EMP_ACCT_NO");
                copy(method, "V_CARD_BANK", p, "V_CARD_BANK");
            }
            JsonObject mode = TransactionEndpoints.currentPaymentMode(r.user, number);
            if (mode != null) {
                copy(mode, "V_PYMT_FREQ", p, "V_PYMT_FREQ");
                copy(mode, "V_PYMT_DESC", p, "V_Pymt_Desc");
                if (mode.has("N_Net_Contribution")) {
                    try {
                        p.addProperty("N_Net_Contribution", Double.parseDouble(mode.get("N_Net_Contribution").getAsString().replace(",", "")));
                    } catch (NumberFormatException ignored) {
                        // keeps the listed contribution
                    }
                }
            }
            list.add(p);
        }
        JsonObject reply;
        if (list.size() == 0) {
            reply = new JsonObject();
            reply.addProperty("error", -7);
            reply.addProperty("error_description", "There is no certificate under your account yet.");
            reply.add("Data", list);
        } else {
            reply = ok(list);
        }
        reply.addProperty("SyncDate", syncDate());
        return reply;
    }

    private static void copy(JsonObject from, String key, JsonObject to, String toKey) {
        if (from.has(key) && !from.get(key).isJsonNull()) to.add(toKey, from.get(key).deepCopy());
    }

    /** The last nightly copy: today at SyncTime once that has passed, else yesterday. */
    private String syncDate() {
        JsonObject policies = b.data.getAsJsonObject("policies");
        String time = policies == null ? null : PolicyEndpoints.str(policies, "SyncTime");
        SimpleDateFormat out = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
        Calendar sync = Calendar.getInstance();
        try {
            Calendar at = Calendar.getInstance();
            at.setTime(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time == null ? "06:00 AM" : time));
            sync.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
            sync.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
            sync.set(Calendar.SECOND, 0);
            if (sync.getTime().after(new Date())) sync.add(Calendar.DAY_OF_MONTH, -1);
        } catch (ParseException e) {
            return out.format(new Date());
        }
        return out.format(sync.getTime());
    }

    private Object quickLinks(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : app.getAsJsonArray("quickLinks")) {
            JsonObject link = e.getAsJsonObject().deepCopy();
            String color = PolicyEndpoints.str(link, "IconColor");
            link.remove("IconColor");
            link.addProperty("LinkUrl", absolute(PolicyEndpoints.str(link, "LinkUrl")));
            link.addProperty("LinkIconBase64", Base64.getEncoder().encodeToString(png(color == null ? "#1f6fb2" : color)));
            list.add(link);
        }
        return ok(list);
    }

    /** The transactions the user may run: those shown in the user's view (full or minimum access). */
    private Object moduleList(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        boolean full = fullAccess(user(r.user));
        JsonArray list = new JsonArray();
        for (JsonElement e : app.getAsJsonArray("modules")) {
            JsonObject module = e.getAsJsonObject();
            JsonElement shown = module.get(full ? "FullView" : "MinView");
            if (shown != null && shown.getAsBoolean()) list.add(module.deepCopy());
        }
        return ok(list);
    }

    /** The exit survey, until the user has answered it. */
    private Object survey(Backend.Request r) {
        if (r.user == null) return unauthorized(r);
        JsonObject s = app.getAsJsonObject("survey");
        JsonArray list = new JsonArray();
        if (!surveyAnswers.containsKey(PolicyEndpoints.orEmpty(PolicyEndpoints.str(user(r.user), "UserID")))) {
            JsonObject item = s.deepCopy();
            item.remove("Questions");
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("Data", list);
        JsonObject data = new JsonObject();
        data.add("GetSurveyResult", result);
        return ok(data);
    }

    // endregion

    // region pages

    /** The exit survey form (u = UserID, s = screen); a posted answer is kept and thanked for. */
    private Object surveyForm(Backend.Request r) {
        JsonObject s = app.getAsJsonObject("survey");
        String userId = PolicyEndpoints.orEmpty(r.field("u")).trim();
        String title = PolicyEndpoints.str(s, "SurveyTitle");
        if (userById(b, userId) == null) return page(r, title, "<p>This survey link is not valid.</p>");
        JsonArray questions = s.getAsJsonArray("Questions");
        if (r.field("q0") != null) {
            JsonObject answer = new JsonObject();
            for (int i = 0; i < questions.size(); i++) {
                String value = PolicyEndpoints.orEmpty(r.field("q" + i));
                if (!value.matches("[1-5]")) return page(r, title, "<p>Please rate every question from 1 to 5.</p>" + surveyFields(r, questions, userId));
                answer.addProperty(questions.get(i).getAsString(), Integer.parseInt(value));
            }
            answer.addProperty("Comment", PolicyEndpoints.orEmpty(r.field("comment")));
            answer.addProperty("Screen", PolicyEndpoints.orEmpty(r.field("s")));
            surveyAnswers.put(userId, answer);
            return page(r, title, "<p>Thank you for your feedback.</p>");
        }
        if (surveyAnswers.containsKey(userId)) return page(r, title, "<p>You have already answered this survey. Thank you.</p>");
        return page(r, title, "<p>" + escape(PolicyEndpoints.str(s, "SurveyDesc")) + "</p>" + surveyFields(r, questions, userId));
    }

    private static String surveyFields(Backend.Request r, JsonArray questions, String userId) {
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"Form.aspx\">")
                .append("<input type=\"hidden\" name=\"u\" value=\"").append(escape(userId)).append("\">")
                .append("<input type=\"hidden\" name=\"s\" value=\"").append(escape(PolicyEndpoints.orEmpty(r.field("s")))).append("\">");
        for (int i = 0; i < questions.size(); i++) {
            form.append("<p>").append(escape(questions.get(i).getAsString())).append("<br>");
            for (int v = 1; v <= 5; v++) {
                form.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(v).append("\">")
                        .append(v).append("</label> ");
            }
            form.append("</p>");
        }
        return form.append("<p>Comments<br><textarea name=\"comment\" rows=\"3\" cols=\"30\"></textarea></p>")
                .append("<input type=\"submit\" value=\"Submit\"></form>").toString();
    }

    /** Sign-up for the portal: a new account with minimum access until its mobile number is verified. */
    private Object registration(Backend.Request r) {
        String title = "Register for HLMT360";
        if (r.field("UserName") == null) return page(r, title, registrationFields(r, ""));
        String name = PolicyEndpoints.orEmpty(r.field("UserName")).trim();
        String password = PolicyEndpoints.orEmpty(r.field("Password"));
        String idType = PolicyEndpoints.orEmpty(r.field("IDType")).trim();
        String idNumber = PolicyEndpoints.orEmpty(r.field("IDNumber")).trim();
        String email = PolicyEndpoints.orEmpty(r.field("Email")).trim();
        String mobile = PolicyEndpoints.orEmpty(r.field("Mobile")).replaceAll("[^0-9]", "");
        String problem = null;
        if (!name.matches("[A-Za-z0-9._]{4,20}")) problem = "The user name must be 4 to 20 letters, digits, dots or underscores.";
        else if (!password.equals(PolicyEndpoints.orEmpty(r.field("Confirm")))) problem = "New password does not match with Confirm password";
        else if (!password.matches(PASSWORD_RULE)) problem = PASSWORD_RULE_TEXT;
        else if (idNumber.isEmpty() || !idType.matches("AN|NRIC|PN|PP|PR|SID")) problem = "Please enter your ID type and number.";
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) problem = "Please enter a valid e-mail address.";
        else if (mobile.length() < 9) problem = "Please enter a valid mobile number.";
        JsonObject u;
        synchronized (users) {
            if (problem == null && userName(name) != null) problem = "This user name is taken. Please choose another.";
            if (problem == null && (byId(idType, idNumber) != null || find(email) != null)) problem = "This ID or e-mail address is already registered.";
            if (problem != null) return page(r, title, "<p><b>" + escape(problem) + "</b></p>" + registrationFields(r, name));
            int id = 1000;
            for (Map.Entry<String, JsonElement> e : users.entrySet()) {
                if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("UserID")) {
                    id = Math.max(id, e.getValue().getAsJsonObject().get("UserID").getAsInt());
                }
            }
            u = new JsonObject();
            u.addProperty("UserID", id + 1);
            u.addProperty("UserGUID", java.util.UUID.randomUUID().toString());
            u.addProperty("UserName", name);
            u.addProperty("Password", password);
            u.addProperty("FullName", name);
            u.addProperty("Email", email);
            u.addProperty("PENTA_CustomerName", name);
            u.addProperty("PENTA_IDType", idType);
            u.addProperty("PENTA_IDNumber", idNumber);
            u.addProperty("PENTA_MobileNumber", mobile);
            u.addProperty("CP_MobileNumber", mobile);
            u.addProperty("PENTA_FullAccessFlag", false);
            u.addProperty("PENTA_VIPFlag", false);
            u.addProperty("PENTA_SendRegisterFlag", false);
            u.addProperty("IsUploadedBill", false);
            u.addProperty("SecurityImageId", 1);
            u.addProperty("IsResetPassword", false);
            u.addProperty("Module", 1);
            u.addProperty("RoleCode", "CUST");
            u.add("ClientIds", new JsonArray());
            users.add(name, u);
        }
        b.send(email, "HLMT360: Welcome, " + name + ". Your account is ready; log in with your ID or e-mail address.");
        return page(r, title, "<p>Your account <b>" + escape(name) + "</b> has been created. "
                + "Go back to the log-in page and log in with your ID or e-mail address.</p>");
    }

    private static String registrationFields(Backend.Request r, String name) {
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"T.aspx\">");
        form.append("<p>ID type<br><select name=\"IDType\">");
        for (String t : new String[]{"NRIC", "AN", "PN", "PP", "PR", "SID"}) {
            form.append("<option value=\"").append(t).append("\"").append(t.equals(r.field("IDType")) ? " selected" : "").append(">")
                    .append(t).append("</option>");
        }
        form.append("</select></p>");
        String[][] fields = {{"IDNumber", "ID number", "text"}, {"Email", "E-mail address", "email"}, {"Mobile", "Mobile number", "tel"},
                {"UserName", "User name", "text"}, {"Password", "Password", "password"}, {"Confirm", "Confirm password", "password"}};
        for (String[] f : fields) {
            String value = f[2].equals("password") ? "" : f[0].equals("UserName") ? name : PolicyEndpoints.orEmpty(r.field(f[0]));
            form.append("<p>").append(f[1]).append("<br><input type=\"").append(f[2]).append("\" name=\"").append(f[0])
                    .append("\" value=\"").append(escape(value)).append("\"></p>");
        }
        return form.append("<input type=\"submit\" value=\"Register\"></form>").toString();
    }

    /** A quick link opened with the user's Authorization header: the user's statements. */
    private Object statementsPage(Backend.Request r) {
        if (r.user == null) {
            r.status(401);
            return page(r, "My e-Statements", "<p>Please log in to HLMT360 to see your e-statements.</p>");
        }
        StringBuilder body = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr><th>Certificate</th><th>Plan</th><th>Status</th></tr>");
        for (JsonObject p : PolicyEndpoints.policiesOf(b, r.user)) {
            body.append("<tr><td>").append(escape(PolicyEndpoints.policyNumber(p))).append("</td><td>")
                    .append(escape(PolicyEndpoints.str(p, "V_Plan_Name"))).append("</td><td>")
                    .append(escape(PolicyEndpoints.str(p, "V_Status_Desc"))).append("</td></tr>");
        }
        return page(r, "My e-Statements", body.append("</table><p>Open a certificate in My Policy to read its statements.</p>").toString());
    }

    /** A quick link opened with the user's Authorization header: the contact details held. */
    private Object particularsPage(Backend.Request r) {
        if (r.user == null) {
            r.status(401);
            return page(r, "My Particulars", "<p>Please log in to HLMT360 to see your particulars.</p>");
        }
        JsonObject p = profile(r.user);
        return page(r, "My Particulars", "<table border=\"1\" cellpadding=\"4\">"
                + "<tr><td>Name</td><td>" + escape(PolicyEndpoints.str(p, "FullName")) + "</td></tr>"
                + "<tr><td>E-mail</td><td>" + escape(PolicyEndpoints.str(p, "Email")) + "</td></tr>"
                + "<tr><td>Mobile</td><td>" + escape(PolicyEndpoints.str(p, "PENTA_MobileNumber")) + "</td></tr>"
                + "</table><p>To change them, use Change of E-mail / Contact in My Transactions.</p>");
    }

    // endregion

    // region users

    private JsonObject user(String name) {
        JsonElement e = name == null ? null : users.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The user name as kept, matched without regard to case; null when there is none. */
    private String userName(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name.trim()) && e.getValue().isJsonObject()) return e.getKey();
        }
        return null;
    }

    /** The account behind an ID number (dashes and spaces aside), an e-mail address or a user name. */
    private String find(String login) {
        if (login == null || login.trim().isEmpty()) return null;
        String id = normalId(login);
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            if (!e.getValue().isJsonObject()) continue;
            JsonObject u = e.getValue().getAsJsonObject();
            if (id.equals(normalId(PolicyEndpoints.str(u, "PENTA_IDNumber")))
                    || login.trim().equalsIgnoreCase(PolicyEndpoints.orEmpty(emailOf(e.getKey())))) {
                return e.getKey();
            }
        }
        return userName(login);
    }

    /** The account of this ID type and number; null when none. */
    private String byId(String idType, String idNumber) {
        if (idNumber == null || idNumber.trim().isEmpty()) return null;
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            if (!e.getValue().isJsonObject()) continue;
            JsonObject u = e.getValue().getAsJsonObject();
            if (idType.equalsIgnoreCase(PolicyEndpoints.orEmpty(PolicyEndpoints.str(u, "PENTA_IDType")))
                    && normalId(idNumber).equals(normalId(PolicyEndpoints.str(u, "PENTA_IDNumber")))) {
                return e.getKey();
            }
        }
        return null;
    }

    static String userById(Backend b, String userId) {
        for (Map.Entry<String, JsonElement> e : b.data.getAsJsonObject("users").entrySet()) {
            if (PolicyEndpoints.orEmpty(userId).equals(PolicyEndpoints.str(e.getValue().getAsJsonObject(), "UserID"))) return e.getKey();
        }
        return null;
    }

    private static String normalId(String id) {
        return PolicyEndpoints.orEmpty(id).replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
    }

    static boolean fullAccess(JsonObject u) {
        JsonElement flag = u == null ? null : u.get("PENTA_FullAccessFlag");
        return flag != null && !flag.isJsonNull() && flag.getAsBoolean();
    }

    /** The mobile number, or e-mail, in force: after a submitted change of contact, the new one. */
    private String mobileOf(String name) {
        JsonObject contact = TransactionEndpoints.currentContact(name);
        String mobile = contact == null ? "" : PolicyEndpoints.orEmpty(PolicyEndpoints.str(contact, "MobileNumber"));
        return mobile.isEmpty() ? PolicyEndpoints.str(user(name), "PENTA_MobileNumber") : mobile;
    }

    private String emailOf(String name) {
        JsonObject contact = TransactionEndpoints.currentContact(name);
        String email = contact == null ? "" : PolicyEndpoints.orEmpty(PolicyEndpoints.str(contact, "Email"));
        return email.isEmpty() ? PolicyEndpoints.str(user(name), "Email") : email;
    }

    /** All but the last four characters of a number, or the first two of an e-mail's name, hidden. */
    private static String mask(String to) {
        if (to == null) return "";
        int at = to.indexOf('@');
        if (at >= 0) return to.substring(0, Math.min(2, at)) + "***" + to.substring(at);
        return to.length() <= 4 ? to : "*".repeat(to.length() - 4) + to.substring(to.length() - 4);
    }

    // endregion

    // region small helpers

    private static JsonObject status(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("StatusMessage", message);
        return data;
    }

    /** Where the app's secondaryUrl points on this server. */
    private String webUrl() {
        return b.url() + "web/";
    }

    /** "~/x" is the page x under secondaryUrl; anything else stays as it is. */
    private String absolute(String url) {
        if (url == null || !url.startsWith("~")) return url;
        return webUrl() + url.substring(1).replaceFirst("^/+", "");
    }

    private static Date parseDate(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    // endregion
}
