/*
 * Backend replacement (not a part of the app): the My Transactions endpoints of the nine
 * transaction codes (claim notification, duplicate contract, medical card, change of address,
 * direct credit, change of e-mail/contact, payment method, withdrawal of CP/CD, payment mode),
 * their look-ups over data/transactions.json, uploads, the transaction history and e-forms. Drafts
 * (one row a policy), acceptances, uploads and submissions are kept in memory per user and transaction
 * id; a submission changes what the transaction pages, the policy list and the profile show afterwards
 * (currentContact, currentPaymentMethod, currentPaymentMode). The payment gateway pages are a billing
 * stand-in that always answers unpaid.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubs.backend.Backend.escape;
import static stubs.backend.Backend.ok;
import static stubs.backend.Backend.page;
import static stubs.backend.Backend.pdf;
import static stubs.backend.Backend.refuse;
import static stubs.backend.Backend.unauthorized;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

final class TransactionEndpoints {

    /** One transaction code: its module path, id field and names. */
    static final class Kind {
        final int code;
        final String shortCode;
        final String module;
        final String idField;
        final String typeMb;
        final String typeEnum;
        final String name;
        final String detailKey;
        final String eDocPath;

        Kind(int code, String shortCode, String module, String idField, String typeMb, String typeEnum,
             String name, String detailKey, String eDocPath) {
            this.code = code;
            this.shortCode = shortCode;
            this.module = module;
            this.idField = idField;
            this.typeMb = typeMb;
            this.typeEnum = typeEnum;
            this.name = name;
            this.detailKey = detailKey;
            this.eDocPath = eDocPath;
        }
    }

    static final Kind CN = new Kind(1, "CN", "claim", "TransCNID", "CLAIM_NOTIFICATION", "ClaimNotification",
            "Claim Notification", "ClaimNotificationDetailsData", "api/History/GetClaimNotificationEDocURL");
    static final Kind DCP = new Kind(2, "DCP", "duplicate", "TransDCPID", "DUPLICATE_CONTACT_PRINTING", "DuplicateContractPrinting",
            "Duplicate Contract Printing", "DuplicateContractPrintingDetailsData", "api/History/GetDuplicateEDocURL");
    static final Kind MC = new Kind(3, "MC", "medical", "TransMCID", "MEDICAL_CARD", "MedicalCard",
            "Medical Card Replacement", "MedicalCardDetailsData", "api/History/GetMedicalEDocURL");
    static final Kind COA = new Kind(4, "COA", "address", "TransCOAID", "CHANGE_OF_ADDRESS", "ChangeOfAddress",
            "Change of Address", "ChangeOfAddressDetailsData", "api/History/GetChangeOfAddressEDocURL");
    static final Kind DC = new Kind(5, "DC", "direct", "TransDCID", "DIRECT_CREDIT", "DirectCredit",
            "Direct Credit", "DirectCreditDetailsData", "api/History/GetDirectCreditEDocURL");
    static final Kind COEC = new Kind(6, "COEC", "email", "TransCOECID", "CHANGE_OF_EMAIL_CONTACT", "ChangeOfEmailContact",
            "Change of E-mail / Contact", "ChangeOfEmailContactDetailsData", "api/History/GetChangeOfEmailContactEDocURL");
    static final Kind PM = new Kind(7, "PM", "payment", "TransPMID", "PAYMENT_METHOD", "PaymentMethod",
            "Payment Method", "PaymentMethodDetailsData", "api/history/GetPaymentMethodEDocURL");
    static final Kind WOCC = new Kind(8, "WOCC", "withdrawal", "TransWOCCID", "WITHDRAWAL_CP_CD", "WithdrawalCPCD",
            "Withdrawal of CP/CD", "WithdrawalCPCDDetailsData", "api/History/GetWithdrawalCPCDEDocURL");
    static final Kind PMO = new Kind(9, "PMO", "PaymentMode", "TransPMOID", "PAYMENT_MODE", "PaymentMode",
            "Payment Mode", "PaymentModeDetailsData", "api/History/GetPaymentModeEDocURL");

    static final Kind[] KINDS = {CN, DCP, MC, COA, DC, COEC, PM, WOCC, PMO};

    /** A transaction of one user: the record the app saves, its acceptances, uploads and logs. */
    static final class Trans {
        final Kind kind;
        final String id;
        final String user;
        JsonObject record = new JsonObject();
        /** the record as saved for each policy: the app saves one a policy under the one transaction id */
        final Map<String, JsonObject> rows = Collections.synchronizedMap(new LinkedHashMap<>());
        String createDate;
        String tncDate;
        String declarationDate;
        boolean submitted;
        final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<>());
        final List<JsonObject> crs = Collections.synchronizedList(new ArrayList<>());
        final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<>());

        Trans(Kind kind, String id, String user) {
            this.kind = kind;
            this.id = id;
            this.user = user;
        }
    }

    /** user name -> (code:transaction id -> transaction), in the order they were started */
    static final Map<String, Map<String, Trans>> TRANSACTIONS = new ConcurrentHashMap<>();
    /** TransLogID -> the errors the back office gave that log */
    static final Map<String, List<JsonObject>> ERRORS = new ConcurrentHashMap<>();
    /** what submissions changed: user -> contact; user|policy -> address, method, mode, bank, CP/CD */
    static final Map<String, JsonObject> ADDRESS = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> CONTACT = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> PAYMENT_METHOD = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> PAYMENT_MODE = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> BANK = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> CPCD = new ConcurrentHashMap<>();
    /** user|code:transaction id -> terms accepted before the transaction's first Insert */
    static final Map<String, String> ACCEPTED = new ConcurrentHashMap<>();

    private static final AtomicInteger SEQUENCE = new AtomicInteger(1000);

    private static Backend backend;

    private TransactionEndpoints() {
    }

    // region accessors for the other endpoint groups

    /** A change of address's fields and their names in Policy/GetPolicyDetail2's CorrespondenceAddressDetailsData. */
    private static final String[][] POLICY_ADDRESS_FIELDS = {{"Address1", "V_ADD_ONE"}, {"Address2", "V_ADD_TWO"},
            {"Address3", "V_ADD_THREE"}, {"Postcode", "V_POSTCODE"}, {"TownOrCity", "V_TOWN"}, {"State", "V_STATE_DESC"},
            {"Country", "V_COUNTRY_DESC"}};

    private static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /** Email, MobileNumber, ResidentialNumber, OfficeNumber of the last submitted change of contact, or null. */
    static JsonObject currentContact(String user) {
        return user == null ? null : copy(CONTACT.get(user));
    }

    /** The correspondence address in Policy/GetPolicyDetail2's fields after a submitted change of address, or null. */
    static JsonObject currentPolicyAddress(String user, String policyNo) {
        JsonObject changed = ADDRESS.get(user + "|" + policyNo);
        if (changed == null) return null;
        JsonObject a = new JsonObject();
        for (String[] f : POLICY_ADDRESS_FIELDS) a.addProperty(f[1], str(changed, f[0]));
        return a;
    }

    /** V_PMT_METHOD_CODE, V_PMT_METHOD_NAME (and V_Pmt_Method_Name), V_CARD_TYPE, V_EMP_ACCT_NO, V_CARD_BANK after a submitted change of payment method, or null. */
    static JsonObject currentPaymentMethod(String user, String policyNo) {
        return copy(PAYMENT_METHOD.get(user + "|" + policyNo));
    }

    /** V_PYMT_FREQ, V_PYMT_DESC (and V_Pymt_Desc), N_Net_Contribution, EffectiveDate after a submitted change of payment mode, or null. */
    static JsonObject currentPaymentMode(String user, String policyNo) {
        return copy(PAYMENT_MODE.get(user + "|" + policyNo));
    }

    /** The payment page fields of the token reply (AuthToken *_Printing_Payment/Success/Cancel_URL). */
    static JsonObject paymentPages(Backend b) {
        JsonObject o = new JsonObject();
        String web = b.url() + "web/Payment/";
        o.addProperty("duplicate_Contract_Printing_Payment_URL", web + "DuplicateContractPrinting");
        o.addProperty("duplicate_Contract_Printing_Success_URL", web + "Success");
        o.addProperty("duplicate_Contract_Printing_Cancel_URL", web + "Cancel");
        o.addProperty("medical_Contract_Printing_Payment_URL", web + "MedicalCard");
        o.addProperty("medical_Contract_Printing_Success_URL", web + "Success");
        o.addProperty("medical_Contract_Printing_Cancel_URL", web + "Cancel");
        return o;
    }

    // endregion

    static void register(Backend b) {
        backend = b;
        JsonObject data = b.data.getAsJsonObject("transactions");

        for (Kind kind : KINDS) {
            registerCommon(b, data, kind);
        }
        registerDrafts(b, data);
        registerListings(b, data);
        registerLookups(b, data);
        registerUploads(b);
        registerHistory(b, data);
        registerPaymentPages(b, data);
    }

    // region the steps every code shares

    private static void registerCommon(Backend b, JsonObject data, Kind kind) {
        String m = "api/" + kind.module + "/";

        on(b, m + "Insert", r -> {
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : null;
            String id = body == null ? null : str(body, kind.idField);
            if (isEmpty(id)) return refuse("The transaction could not be saved: no transaction id.");
            Trans t = find(r.user, kind, id);
            if (t != null && t.submitted) return refuse("This transaction has already been submitted.");
            String bad = checkPolicies(r.user, body);
            if (bad != null) return refuse(bad);
            if (t == null) {
                t = new Trans(kind, id, r.user);
                t.createDate = now();
                t.tncDate = ACCEPTED.remove(r.user + "|" + key(kind, id));
                mine(r.user).put(key(kind, id), t);
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                t.record.add(e.getKey(), e.getValue().deepCopy());
            }
            if (kind == CN && str(t.record, "EventTime").matches("\\d{1,2}:\\d{2}")) {
                // the server keeps the event time as a date and time, as the draft is read back
                Date day = parseDate(str(t.record, "EventDate"));
                String[] hm = str(t.record, "EventTime").split(":");
                if (day != null) t.record.addProperty("EventTime", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day)
                        + String.format(Locale.ENGLISH, "T%02d:%s:00", Integer.parseInt(hm[0]), hm[1]));
            }
            t.record.addProperty("CMSUsername", r.user);
            t.record.addProperty("Status", "D");
            t.record.addProperty("CreateBy", r.user);
            t.record.addProperty("CreateDate", t.createDate);
            t.record.addProperty("UpdateBy", r.user);
            t.record.addProperty("UpdateDate", now());
            if (t.tncDate != null) t.record.addProperty("TNCAgreeDate", t.tncDate);
            for (String no : policyNumbers(t.record)) t.rows.put(no, t.record.deepCopy());
            JsonObject reply = new JsonObject();
            reply.addProperty(kind.idField, id);
            reply.addProperty("DB_Return_Status", "S");
            return ok(reply);
        });

        on(b, m + "Delete", r -> {
            String id = r.field(kind.idField);
            Trans t = find(r.user, kind, id);
            if (t == null) return refuse("The draft was not found.");
            if (t.submitted) return refuse("A submitted transaction cannot be deleted.");
            mine(r.user).remove(key(kind, id));
            return ok(new JsonPrimitive("Draft deleted."));
        });

        on(b, m + "UpdateTNCDate", r -> accept(r, kind, false));
        if (kind == DC) {
            on(b, m + "UpdateDeclarationDate", r -> accept(r, kind, true));
        }

        on(b, m + "TACValidate", r -> {
            if (find(r.user, kind, r.field(kind.idField)) == null) return refuse("The transaction was not found.");
            String problem = AccountEndpoints.checkTac(r.user, "MyTrans", r.field("TAC"));
            return problem != null ? refuse(problem) : ok(new JsonPrimitive("TAC verified."));
        });

        on(b, m + "SubmitBackend", r -> {
            Trans t = find(r.user, kind, r.field(kind.idField));
            if (t == null) return refuse("The transaction was not found.");
            if (t.submitted) return refuse("This transaction has already been submitted.");
            if (t.tncDate == null) return refuse("Please accept the terms and conditions before submitting.");
            if (kind == DC && t.declarationDate == null) return refuse("Please accept the declaration before submitting.");
            submit(data, t);
            JsonObject reply = new JsonObject();
            reply.addProperty(kind.idField, t.id);
            reply.add("LogData", logsJson(t.logs));
            return ok(reply);
        });

        on(b, m + "GetLogListing", r -> {
            Trans t = find(r.user, kind, r.field("TransID"));
            if (t == null) return refuse("The transaction was not found.");
            JsonObject reply = new JsonObject();
            reply.add("LogData", logsJson(t.logs));
            return ok(reply);
        });

        on(b, kind.eDocPath, r -> {
            JsonObject log = findLog(r.user, r.field("TransLogID"));
            if (log == null || !kind.shortCode.equals(str(log, "TransactionLogCode"))) return refuse("The e-form was not found.");
            if (!"S".equals(str(log, "StatusCode"))) return refuse("No e-form is available for an unsuccessful transaction.");
            Trans t = owner(r.user, log);
            if (kind == CN) {
                JsonArray forms = new JsonArray();
                forms.add(form("Claim Notification " + str(log, "ClaimNumber"), eForm(t, log)));
                forms.add(form("Claim Application Form", claimForm(t, log)));
                return ok(forms);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("EDocBase64String", eForm(t, log));
            return ok(reply);
        });
    }

    private static Object accept(Backend.Request r, Kind kind, boolean declaration) {
        Trans t = find(r.user, kind, r.field(kind.idField));
        if (t == null && kind == COA && !declaration && !isEmpty(r.field(kind.idField))) {
            // the change of address accepts its terms before its first Insert: the date waits for it
            ACCEPTED.put(r.user + "|" + key(kind, r.field(kind.idField).trim()), now());
            return ok(new JsonPrimitive(now()));
        }
        if (t == null) return refuse("The transaction was not found. Please save it first.");
        if (t.submitted) return refuse("This transaction has already been submitted.");
        String date = now();
        if (declaration) {
            t.declarationDate = date;
            t.record.addProperty("DeclarationAgreeDate", date);
        } else {
            t.tncDate = date;
            t.record.addProperty("TNCAgreeDate", date);
        }
        return ok(new JsonPrimitive(date));
    }

    /** Hands the transaction to the "back office": one log a policy, with the changes applied. */
    private static void submit(JsonObject data, Trans t) {
        t.submitted = true;
        t.record.addProperty("Status", "S");
        t.record.addProperty("IsSubmitToPENTA", "Y");
        String date = now();
        String ref = t.kind.shortCode + new SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(new Date()) + SEQUENCE.incrementAndGet();
        String claimNumber = t.kind == CN ? "C" + SEQUENCE.incrementAndGet() : "";
        List<String> policies = new ArrayList<>(t.rows.keySet());
        if (policies.isEmpty()) policies.add("");
        for (String policy : policies) {
            List<String> errors = new ArrayList<>();
            applyChange(data, t, t.rows.getOrDefault(policy, t.record), policy, errors);
            JsonObject log = new JsonObject();
            String logId = String.valueOf(SEQUENCE.incrementAndGet());
            log.addProperty("TransLogID", logId);
            log.addProperty("CMSUserID", str(t.record, "UserID").isEmpty() ? str(user(t.user), "UserID") : str(t.record, "UserID"));
            log.addProperty("TransTypeID", String.valueOf(t.kind.code));
            log.addProperty("TransID", t.id);
            log.addProperty("TransactionLogCode", t.kind.shortCode);
            log.addProperty("PENTA_RefNo", ref);
            log.addProperty("PolicyNumber", policy);
            log.addProperty("EnumTransactionType", t.kind.typeEnum);
            log.addProperty("EnumTransactionType_MB", t.kind.typeMb);
            log.addProperty("NameInTransactionLog", t.kind.name);
            log.addProperty("Status", errors.isEmpty() ? "Successful" : "Unsuccessful");
            log.addProperty("StatusCode", errors.isEmpty() ? "S" : "F");
            log.addProperty("Remarks", errors.isEmpty() ? "Processed" : errors.get(0));
            log.addProperty("CreateBy", t.user);
            log.addProperty("CreateDate", date);
            log.addProperty("UpdateBy", t.user);
            log.addProperty("UpdateDate", date);
            log.addProperty("PENTA_NewRequest", "Y");
            log.addProperty("eDoc_RefNo", str(t.record, "eDoc_RefNo").isEmpty() ? ref : str(t.record, "eDoc_RefNo"));
            log.addProperty("ClaimNumber", claimNumber);
            log.addProperty("HasErrorLog", errors.isEmpty() ? "N" : "Y");
            if (!errors.isEmpty()) {
                List<JsonObject> list = new ArrayList<>();
                int n = 1;
                for (String e : errors) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ErrorCode", t.kind.shortCode + "-E" + (n++));
                    item.addProperty("ErrorMessage", e);
                    list.add(item);
                }
                ERRORS.put(logId, list);
            }
            t.logs.add(log);
        }
    }

    /** What a submission changes for one policy; a refusal of the back office goes to errors. */
    private static void applyChange(JsonObject data, Trans t, JsonObject rec, String policy, List<String> errors) {
        String k = t.user + "|" + policy;
        JsonObject p = policy(t.user, policy);
        switch (t.kind.shortCode) {
            case "COA": {
                JsonObject a = new JsonObject();
                for (String f : new String[]{"AddressType", "Address1", "Address2", "Address3", "POBox", "Postcode",
                        "TownOrCityCode", "TownOrCity", "StateCode", "State", "CountryCode", "Country"}) {
                    a.addProperty(f, str(rec, f));
                }
                if (str(a, "Address1").isEmpty()) {
                    errors.add("The new address is incomplete.");
                    return;
                }
                ADDRESS.put(k, a);
                break;
            }
            case "COEC": {
                // the app sends a field left as it was as ""; only the changed ones replace the details in force
                JsonObject c = CONTACT.containsKey(t.user) ? CONTACT.get(t.user).deepCopy() : new JsonObject();
                boolean changed = false;
                for (String f : new String[]{"Email", "MobileNumber", "ResidentialNumber", "OfficeNumber"}) {
                    if (!str(rec, f).isEmpty()) {
                        c.addProperty(f, str(rec, f));
                        changed = true;
                    }
                }
                if (!changed) {
                    errors.add("No new e-mail address or contact number was given.");
                    return;
                }
                CONTACT.put(t.user, c);
                break;
            }
            case "PM": {
                String method = str(rec, "NewMethod");
                String name = str(data.getAsJsonObject("paymentMethods"), method);
                if (name.isEmpty()) {
                    errors.add("The payment method " + method + " is not offered.");
                    return;
                }
                JsonObject m = new JsonObject();
                m.addProperty("V_PMT_METHOD_CODE", method);
                m.addProperty("V_PMT_METHOD_NAME", name);
                m.addProperty("V_Pmt_Method_Name", name);
                String card = str(rec, "CardNumber").replaceAll("\\D", "");
                m.addProperty("V_CARD_TYPE", "05".equals(method) ? str(rec, "CardType") : "");
                m.addProperty("V_EMP_ACCT_NO", "05".equals(method) && card.length() >= 4 ? "XXXX-XXXX-XXXX-" + card.substring(card.length() - 4) : "");
                m.addProperty("V_CARD_BANK", "05".equals(method) ? bankName(data, str(rec, "BankID")) : "");
                PAYMENT_METHOD.put(k, m);
                break;
            }
            case "PMO": {
                String freq = str(rec, "NewPaymentModeFrequency");
                if (!data.getAsJsonObject("modalFactors").has(freq)) {
                    errors.add("The payment mode " + freq + " is not offered.");
                    return;
                }
                double premium = p == null ? 0 : modalPremium(data, p, freq);
                double min = Double.parseDouble(str(data.getAsJsonObject("minimumPremium"), freq));
                if (p != null && premium < min) {
                    errors.add(String.format(Locale.ENGLISH, "The premium of RM %.2f for the new payment mode is below the minimum of RM %.2f.", premium, min));
                    return;
                }
                JsonObject m = new JsonObject();
                m.addProperty("V_PYMT_FREQ", freq);
                m.addProperty("V_PYMT_DESC", modeName(freq));
                m.addProperty("V_Pymt_Desc", modeName(freq));
                m.addProperty("N_Net_Contribution", String.format(Locale.ENGLISH, "%.2f", premium));
                m.addProperty("EffectiveDate", str(rec, "EffectiveDate"));
                PAYMENT_MODE.put(k, m);
                break;
            }
            case "DC": {
                String account = str(rec, "BankAccountNumber").replaceAll("\\s", "");
                JsonObject bank = bank(data, str(rec, "BankID"));
                if (bank == null) {
                    errors.add("The bank " + str(rec, "BankID") + " is not offered.");
                    return;
                }
                int from = Integer.parseInt(str(bank, "AccLengthFrom"));
                int to = Integer.parseInt(str(bank, "AccLengthTo"));
                if (!account.matches("\\d+") || account.length() < from || account.length() > to) {
                    errors.add("The account number is not valid for " + str(bank, "BankName") + ".");
                    return;
                }
                JsonObject m = new JsonObject();
                m.addProperty("BankID", str(bank, "BankID"));
                m.addProperty("BankName", str(bank, "BankName"));
                m.addProperty("BankAccountNumber", account);
                BANK.put(k, m);
                break;
            }
            case "WOCC": {
                // the app sends the amounts withdrawn in the *_After fields; what is left stays
                double wantCp = amount(rec, "CashPaymentAmount_After");
                double wantCd = amount(rec, "CashDividendAmount_After");
                double cp = (p == null ? 0 : cpcd(data, t.user, p, "CashPaymentAmount")) - wantCp;
                double cd = (p == null ? 0 : cpcd(data, t.user, p, "CashDividendAmount")) - wantCd;
                if (cp < 0 || cd < 0 || wantCp < 0 || wantCd < 0) {
                    errors.add("The amount requested exceeds the amount available.");
                    return;
                }
                JsonObject m = new JsonObject();
                m.addProperty("CashPaymentAmount", String.format(Locale.ENGLISH, "%.2f", cp));
                m.addProperty("CashDividendAmount", String.format(Locale.ENGLISH, "%.2f", cd));
                CPCD.put(k, m);
                break;
            }
            default:
                break;
        }
    }

    // endregion

    // region drafts

    private static void registerDrafts(Backend b, JsonObject data) {
        on(b, "api/claim/GetDraft", r -> {
            String person = r.field("EventPersonType");
            String idNo = r.field("LifeAssuredIdentityNumber");
            Trans t = latestDraft(r.user, CN, rec -> (isEmpty(person) || person.equals(str(rec, "EventPersonType")))
                    && (isEmpty(idNo) || idNo.equals(str(rec, "LifeAssuredIdentityNumber"))));
            return draftReply(CN, t);
        });
        on(b, "api/duplicate/GetDraft", r -> draftReply(DCP,
                latestDraft(r.user, DCP, rec -> samePolicy(rec, r.field("PolicyNumber")))));
        on(b, "api/medical/GetDraft", r -> draftReply(MC, latestDraft(r.user, MC, rec -> samePolicy(rec, r.field("PolicyNumber"))
                && (isEmpty(r.field("LifeAssuredName")) || r.field("LifeAssuredName").equalsIgnoreCase(str(rec, "LifeAssuredName"))))));
        on(b, "api/address/GetDraft", r -> draftReply(COA, latestDraft(r.user, COA, rec -> true)));
        on(b, "api/direct/GetDraft", r -> draftReply(DC, latestDraft(r.user, DC, rec -> true)));
        // a payment method draft is resumed by its old and new method
        on(b, "api/payment/GetDraft", r -> draftReply(PM, latestDraft(r.user, PM, rec -> !policyNumbers(rec).isEmpty()
                && (isEmpty(r.field("OldMethod")) || r.field("OldMethod").equals(str(rec, "OldMethod")))
                        && (isEmpty(r.field("NewMethod")) || r.field("NewMethod").equals(str(rec, "NewMethod"))))));
        on(b, "api/withdrawal/GetDraft", r -> draftReply(WOCC,
                latestDraft(r.user, WOCC, rec -> samePolicy(rec, r.field("PolicyNumber")))));
        on(b, "api/PaymentMode/GetDraft", r -> draftReply(PMO,
                latestDraft(r.user, PMO, rec -> samePolicy(rec, r.field("PolicyNumber")))));

        on(b, "api/email/GetDetails", r -> {
            JsonObject u = user(r.user);
            if (!AccountEndpoints.fullAccess(u)) return refuse("This service is available to policy owners with full access only.");
            JsonObject current = new JsonObject();
            JsonObject changed = CONTACT.get(r.user);
            current.addProperty("Email", changed != null && !str(changed, "Email").isEmpty() ? str(changed, "Email") : str(u, "Email"));
            current.addProperty("MobileNumber", changed != null && !str(changed, "MobileNumber").isEmpty() ? str(changed, "MobileNumber") : str(u, "PENTA_MobileNumber"));
            current.addProperty("ResidentialNumber", changed != null && !str(changed, "ResidentialNumber").isEmpty() ? str(changed, "ResidentialNumber") : str(u, "ResidentialNumber"));
            current.addProperty("OfficeNumber", changed != null && !str(changed, "OfficeNumber").isEmpty() ? str(changed, "OfficeNumber") : str(u, "OfficeNumber"));
            List<String> ids = split(r.field("ClientIds"));
            JsonArray own = u.getAsJsonArray("ClientIds");
            current.addProperty("CustRefNo", !ids.isEmpty() ? ids.get(0) : own.size() > 0 ? own.get(0).getAsString() : "");
            JsonObject reply = new JsonObject();
            reply.add("ChangeOfEmailContactListingData", current);
            Trans t = latestDraft(r.user, COEC, rec -> true);
            reply.add("ChangeOfEmailContactDetailsData", t == null ? null : t.record.deepCopy());
            return ok(reply);
        });
    }

    private static JsonObject draftReply(Kind kind, Trans t) {
        JsonObject reply = new JsonObject();
        reply.add(kind.detailKey, t == null ? null : t.record.deepCopy());
        return ok(reply);
    }

    private static Trans latestDraft(String user, Kind kind, Predicate<JsonObject> match) {
        Trans found = null;
        for (Trans t : new ArrayList<>(mine(user).values())) {
            if (t.kind == kind && !t.submitted && match.test(t.record)) found = t;
        }
        return found;
    }

    private static boolean samePolicy(JsonObject rec, String policyNo) {
        return isEmpty(policyNo) || policyNumbers(rec).contains(policyNo.trim());
    }

    // endregion

    // region policy listings of the transaction pages

    private static void registerListings(Backend b, JsonObject data) {
        // medical/GetPolicyListing2 belongs to the policy group (PolicyEndpoints), with the e-medical card.
        for (Kind kind : new Kind[]{CN, DCP, COA, DC, PM, WOCC, PMO}) {
            String path = "api/" + (kind == COA ? "Address" : kind.module) + "/GetPolicyListing2";
            on(b, path, r -> {
                JsonObject u = user(r.user);
                if (!AccountEndpoints.fullAccess(u)) return refuse("This service is available to policy owners with full access only.");
                JsonArray list = new JsonArray();
                for (JsonObject p : PolicyEndpoints.policiesOf(b, r.user)) {
                    if (!clientMatches(p, r.field("ClientIds"))) continue;
                    list.add(listing(data, kind, r.user, u, p));
                    if (kind == CN) otherLivesAssured(list, p, u);
                }
                JsonObject reply = new JsonObject();
                reply.add("PolicyListingData", list);
                return ok(reply);
            });
        }
    }

    private static JsonObject listing(JsonObject data, Kind kind, String user, JsonObject u, JsonObject p) {
        JsonObject defaults = data.getAsJsonObject("policyDefaults");
        String no = policyNo(p);
        String k = user + "|" + no;
        JsonObject o = new JsonObject();
        o.addProperty("V_POLICY_NO", no);
        o.addProperty("V_PLAN_NAME", str(p, "V_Plan_Name"));
        o.addProperty("LIFE_ASSURED_NAME", str(p, "Life_Assured_Name"));
        o.addProperty("V_PROD_LINE", str(p, "V_Prod_Line"));
        o.addProperty("IsTrustPolicy", yn(str(p, "IsTrustPolicy")));
        o.addProperty("AllowEdit", inForce(p) && !pending(user, kind, no) ? "Y" : "N");
        o.addProperty("AgentEmail", str(p, "AgentEmail"));
        JsonObject address = address(user, no, defaults);
        switch (kind.shortCode) {
            case "CN":
                o.addProperty("Relationship", str(p, "Relationship"));
                o.addProperty("N_CUST_REF_NO", str(p, "ClientCode"));
                o.addProperty("V_IDEN_CODE", str(p, "LifeAssuredIdentityType"));
                o.addProperty("V_IDEN_NO", str(p, "LifeAssuredIdentityNumber"));
                o.addProperty("LifeAssuredIdentityNumber", str(p, "LifeAssuredIdentityNumber"));
                o.addProperty("LifeAssuredIdentityType", str(p, "LifeAssuredIdentityType"));
                o.addProperty("LifeAssuredNameDropDown", str(p, "Life_Assured_Name"));
                o.addProperty("LifeAssuredRelationshipDropDown", str(p, "Relationship"));
                o.addProperty("Step1_AllowProceed", inForce(p) ? "Y" : "N");
                break;
            case "DCP":
                boolean eContract = false;
                for (JsonElement line : data.getAsJsonArray("eContractProductLines")) {
                    eContract |= line.getAsString().equals(str(o, "V_PROD_LINE"));
                }
                o.addProperty("V_Delivery_Method", eContract ? "EMAIL" : "POST");
                o.addProperty("V_Delivery_MethodCode", eContract ? "E" : "P");
                JsonObject contact = CONTACT.get(user);
                String[] lines = eContract ? new String[]{contact != null ? str(contact, "Email") : str(u, "Email")} : addressLines(address);
                for (int i = 0; i < 5; i++) o.addProperty("V_Deliver_To_Line" + (i + 1), i < lines.length ? lines[i] : "");
                break;
            case "COA":
                o.addProperty("Address", String.join(", ", addressLines(address)));
                o.addProperty("CustType", "PO");
                o.addProperty("CustRefNo", str(p, "ClientCode"));
                break;
            case "DC": {
                JsonObject bank = BANK.containsKey(k) ? BANK.get(k) : null;
                o.addProperty("V_Bank_Code", bank == null ? "" : str(bank, "BankID"));
                o.addProperty("V_Bank_Name", bank == null ? "" : str(bank, "BankName"));
                o.addProperty("V_Bank_Number", bank == null ? "" : str(bank, "BankAccountNumber"));
                o.addProperty("PolAssign", str(p, "PO_Assg"));
                o.addProperty("DirectCreditYN", bank == null ? "N" : "Y");
                break;
            }
            case "PM": {
                JsonObject m = PAYMENT_METHOD.get(k);
                String code = methodOf(user, p);
                o.addProperty("V_PMT_METHOD_CODE", code);
                o.addProperty("V_PMT_METHOD_NAME", str(data.getAsJsonObject("paymentMethods"), code));
                o.addProperty("V_CARD_BANK", m != null ? str(m, "V_CARD_BANK") : str(p, "V_CARD_BANK"));
                o.addProperty("V_EMP_ACCT_NO", m != null ? str(m, "V_EMP_ACCT_NO") : str(p, "V_EMP_ACCT_NO"));
                o.addProperty("V_CARD_TYPE", m != null ? str(m, "V_CARD_TYPE") : str(p, "V_CARD_TYPE"));
                o.addProperty("V_Payor_Name", str(u, "FullName"));
                o.addProperty("V_Payor_Identity_Number", str(u, "PENTA_IDNumber"));
                o.addProperty("CCSI_In_Progrss", yn(str(p, "CCSI_In_Progrss")));
                break;
            }
            case "WOCC": {
                JsonObject bank = BANK.get(k);
                o.addProperty("V_Bank_AccNumber", bank == null ? "" : str(bank, "BankAccountNumber"));
                o.addProperty("V_Bank_Name", bank == null ? "" : str(bank, "BankName"));
                o.addProperty("V_Bank_IdentityNumber", bank == null ? "" : str(u, "PENTA_IDNumber"));
                o.addProperty("CashPaymentAmount", String.format(Locale.ENGLISH, "%.2f", cpcd(data, user, p, "CashPaymentAmount")));
                o.addProperty("CashDividendAmount", String.format(Locale.ENGLISH, "%.2f", cpcd(data, user, p, "CashDividendAmount")));
                o.addProperty("DirectCreditYN", bank == null ? "N" : "Y");
                break;
            }
            case "PMO":
                planListing(data, user, p, o);
                break;
            default:
                break;
        }
        return o;
    }

    /** A claim may be for any life assured of a policy: one more row for each further life assured (policy_details). */
    private static void otherLivesAssured(JsonArray list, JsonObject p, JsonObject u) {
        JsonObject details = backend.data.getAsJsonObject("policy_details").getAsJsonObject("policies").getAsJsonObject(policyNo(p));
        if (details == null || !details.has("LifeAssuredDetailsData")) return;
        JsonObject first = list.get(list.size() - 1).getAsJsonObject();
        for (JsonElement e : details.getAsJsonArray("LifeAssuredDetailsData")) {
            JsonObject la = e.getAsJsonObject();
            if (str(la, "V_NAME").isEmpty() || str(la, "V_NAME").equalsIgnoreCase(str(first, "LIFE_ASSURED_NAME"))) continue;
            JsonObject o = first.deepCopy();
            String relationship = str(la, "V_NAME").equalsIgnoreCase(str(u, "FullName")) ? "Self" : "Joint life assured";
            o.addProperty("LIFE_ASSURED_NAME", str(la, "V_NAME"));
            o.addProperty("LifeAssuredNameDropDown", str(la, "V_NAME"));
            o.addProperty("V_IDEN_CODE", "NRIC");
            o.addProperty("LifeAssuredIdentityType", "NRIC");
            o.addProperty("V_IDEN_NO", str(la, "NRIC"));
            o.addProperty("LifeAssuredIdentityNumber", str(la, "NRIC"));
            o.addProperty("Relationship", relationship);
            o.addProperty("LifeAssuredRelationshipDropDown", relationship);
            list.add(o);
        }
    }

    private static void planListing(JsonObject data, String user, JsonObject p, JsonObject o) {
        String no = policyNo(p);
        JsonObject changed = PAYMENT_MODE.get(user + "|" + no);
        String freq = changed != null ? str(changed, "V_PYMT_FREQ") : str(p, "V_PYMT_FREQ");
        JsonObject factors = data.getAsJsonObject("modalFactors");
        JsonObject minimum = data.getAsJsonObject("minimumPremium");
        o.addProperty("V_PLAN_CODE", str(p, "V_PLAN_CODE"));
        o.addProperty("PolicyNo", no);
        o.addProperty("D_COMMENCEMENT", display(str(p, "D_Commencement")));
        o.addProperty("D_PREM_DUE_DATE", display(str(p, "D_Prem_Due_Date")));
        String code = methodOf(user, p);
        o.addProperty("V_PMT_METHOD_CODE", code);
        o.addProperty("V_PMT_METHOD_NAME", str(data.getAsJsonObject("paymentMethods"), code));
        o.addProperty("V_PYMT_DESC", modeName(freq));
        o.addProperty("V_PYMT_FREQ", freq);
        o.addProperty("OldModeFactor", String.valueOf(factors.get(freq) == null ? 1.0 : factors.get(freq).getAsDouble()));
        String[][] modes = {{"1", "Monthly"}, {"3", "Quarterly"}, {"6", "HalfYearly"}, {"12", "Yearly"}};
        for (String[] mode : modes) {
            double premium = modalPremium(data, p, mode[0]);
            o.addProperty("NewModeFactor_" + mode[1], String.valueOf(factors.get(mode[0]).getAsDouble()));
            o.addProperty(mode[1] + "_Prem", String.format(Locale.ENGLISH, "%.2f", premium));
            o.addProperty(mode[1] + "_LessThanMinYN", premium < Double.parseDouble(str(minimum, mode[0])) ? "Y" : "N");
        }
        o.addProperty("BillingStatusYN", yn(str(p, "BillingStatusYN")));
        o.addProperty("OutstandingAmtYN", yn(str(p, "OutstandingAmtYN")));
        o.addProperty("EffectiveDate", effectiveDate(data, p, freq));
    }

    // endregion

    // region look-ups

    private static void registerLookups(Backend b, JsonObject data) {
        on(b, "api/account/GetCustomMessage", r -> {
            String code = r.field("MessageCode");
            JsonObject messages = data.getAsJsonObject("messages");
            if (code == null || !messages.has(code)) return refuse("No message is set up for " + code + ".");
            String text = messages.get(code).getAsString();
            JsonObject fees = data.getAsJsonObject("fees");
            if (code.startsWith("MyTrans_DCP")) text = text.replace("##AMOUNT##", str(fees, "DuplicateContract"));
            else if (code.startsWith("MyTrans_MC")) text = text.replace("##AMOUNT##", str(fees, "MedicalCardMisplaced"));
            else if (code.equals("MyTrans_PMO_Err_NewPaymentMode_LessMin")) text = text.replace("##AMOUNT##", str(data.getAsJsonObject("minimumPremium"), "1"));
            return ok(new JsonPrimitive(text));
        });

        on(b, "api/address/GetTNC", r -> {
            String code = r.field("CategoryCode");
            JsonObject tnc = data.getAsJsonObject("tnc");
            if (code == null || !tnc.has(code)) return refuse("No terms are set up for " + code + ".");
            JsonObject inner = new JsonObject();
            inner.addProperty("CategoryCode", code);
            inner.addProperty("Contents_EN", tnc.get(code).getAsString());
            JsonObject reply = new JsonObject();
            reply.add("Data", inner);
            return ok(reply);
        });

        on(b, "api/claim/GetClaimTypeMain", r -> {
            String keyword = r.field("Keyword");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("claimTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (!contains(str(t, "MainName"), keyword)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("MainCode", str(t, "MainCode"));
                item.addProperty("MainName", str(t, "MainName"));
                list.add(item);
            }
            return ok(wrap(list));
        });

        on(b, "api/claim/GetClaimTypeSub", r -> {
            String main = r.field("MainCode");
            for (JsonElement e : data.getAsJsonArray("claimTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "MainCode").equals(main)) {
                    JsonArray list = new JsonArray();
                    for (JsonElement s : t.getAsJsonArray("Sub")) {
                        JsonObject item = s.getAsJsonObject().deepCopy();
                        item.addProperty("MainCode", main);
                        item.addProperty("MainName", str(t, "MainName"));
                        list.add(item);
                    }
                    return ok(wrap(list));
                }
            }
            return refuse("Unknown claim type " + main + ".");
        });

        on(b, "api/claim/ValidateClaim", r -> {
            JsonObject c = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            Date event = parseDate(str(c, "EventDate"));
            if (event == null) return refuse("Please enter the date of the event.");
            if (event.after(new Date())) return refuse("The date of the event cannot be in the future.");
            String sub = str(c, "ClaimTypeSub");
            boolean known = false;
            for (JsonElement e : data.getAsJsonArray("claimTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (!str(t, "MainCode").equals(str(c, "ClaimTypeMain"))) continue;
                // only some main types have sub-types; the others are sent with an empty one
                known = t.getAsJsonArray("Sub").size() == 0 && sub.isEmpty();
                for (JsonElement s : t.getAsJsonArray("Sub")) {
                    if (str(s.getAsJsonObject(), "SubCode").equals(sub)) known = true;
                }
            }
            if (!known) return refuse("Please select the type of claim.");
            if (str(c, "LifeAssuredName").isEmpty()) return refuse("Please select the life assured.");
            long days = (System.currentTimeMillis() - event.getTime()) / 86400000L;
            if (days >= data.get("claimReportDays").getAsInt() && str(c, "ReasonOfDelay").trim().isEmpty()) {
                return refuse("Please give the reason for the delay in notifying this claim.");
            }
            return ok(new JsonPrimitive("Valid"));
        });

        on(b, "api/Account/GetBankList", r -> {
            String keyword = r.field("Keyword");
            String type = r.field("BankType");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("banks")) {
                JsonObject bank = e.getAsJsonObject();
                boolean offered = isEmpty(type);
                for (JsonElement t : bank.getAsJsonArray("Types")) offered |= t.getAsString().equalsIgnoreCase(type);
                if (!offered || !contains(str(bank, "BankName"), keyword)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("BankID", str(bank, "BankID"));
                item.addProperty("BankName", str(bank, "BankName"));
                item.addProperty("AccLengthFrom", str(bank, "AccLengthFrom"));
                item.addProperty("AccLengthTo", str(bank, "AccLengthTo"));
                item.addProperty("Code", str(bank, "BankID"));
                item.addProperty("Name", str(bank, "BankName"));
                list.add(item);
            }
            return ok(list);
        });

        on(b, "api/medical/GetReplacementReason", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("replacementReasons")) {
                if (contains(str(e.getAsJsonObject(), "Name"), r.field("Keyword"))) list.add(e.deepCopy());
            }
            return ok(wrap(list));
        });

        on(b, "api/Account/GetCountry", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("countries")) {
                if (contains(str(e.getAsJsonObject(), "Country"), r.field("Keyword"))) list.add(e.deepCopy());
            }
            return ok(list);
        });

        on(b, "api/Account/GetPostcode", r -> {
            String postcode = r.field("Postcode") == null ? "" : r.field("Postcode").trim();
            if (!postcode.matches("\\d{5}")) return refuse("Please enter a 5-digit postcode.");
            for (JsonElement e : data.getAsJsonArray("postcodes")) {
                JsonObject p = e.getAsJsonObject();
                if (postcode.startsWith(str(p, "Prefix"))) {
                    JsonObject a = new JsonObject();
                    a.addProperty("PostCode", postcode);
                    a.addProperty("TownOrCityCode", str(p, "TownOrCityCode"));
                    a.addProperty("TownOrCity", str(p, "TownOrCity"));
                    a.addProperty("StateCode", str(p, "StateCode"));
                    a.addProperty("State", str(data.getAsJsonObject("states"), str(p, "StateCode")));
                    a.addProperty("CountryCode", "MY");
                    a.addProperty("Country", "Malaysia");
                    return ok(a);
                }
            }
            return refuse("The postcode " + postcode + " was not found.");
        });

        on(b, "api/duplicate/GetRemittanceAmount", r -> amountReply("DuplicateContractPrintingDetailsData",
                str(data.getAsJsonObject("fees"), "DuplicateContract")));
        on(b, "api/medical/GetMisplacedAmount", r -> amountReply("MedicalCardDetailsData",
                str(data.getAsJsonObject("fees"), "MedicalCardMisplaced")));

        // The billing service is a stand-in: it has no payment on record, so every check is unpaid.
        on(b, "api/duplicate/PaymentCheckStatus", r -> paymentStatus(r, DCP, data));
        on(b, "api/medical/PaymentCheckStatus", r -> paymentStatus(r, MC, data));
        on(b, "api/duplicate/UpdatePaymentDetails", r -> refuse("No payment has been received for this transaction."));
        on(b, "api/medical/UpdatePaymentDetails", r -> refuse("No payment has been received for this transaction."));

        on(b, "api/address/InsertCRS", r -> {
            Trans t = find(r.user, COA, r.field("TransCOAID"));
            if (t == null) return refuse("The change of address was not found. Please save it first.");
            if (t.submitted) return refuse("This transaction has already been submitted.");
            if (isEmpty(r.field("CountryCode"))) return refuse("Please select the country of tax residence.");
            boolean tin = "Y".equalsIgnoreCase(r.field("TINAvailableYN"));
            if (tin && isEmpty(r.field("TINAvailableYText"))) return refuse("Please enter the TIN.");
            if (!tin && isEmpty(r.field("TINAvailableNReasonCode"))) return refuse("Please give the reason why no TIN is available.");
            JsonObject row = new JsonObject();
            String id = String.valueOf(SEQUENCE.incrementAndGet());
            row.addProperty("TransCOACRSID", id);
            row.addProperty("TransCOAID", t.id);
            row.addProperty("CMSUsername", r.user);
            for (String f : new String[]{"CRS", "CountryCode", "TINAvailableYN", "TINAvailableYText", "TINAvailableNReasonCode", "TINAvailableNReasonText"}) {
                row.addProperty(f, r.field(f) == null ? "" : r.field(f));
            }
            t.crs.add(row);
            JsonObject reply = new JsonObject();
            reply.addProperty("TransCOACRSID", id);
            return ok(reply);
        });

        on(b, "api/address/DeleteCRS", r -> {
            String id = r.field("TransCOACRSID");
            for (Trans t : mine(r.user).values()) {
                if (t.kind != COA) continue;
                synchronized (t.crs) {
                    for (JsonObject row : t.crs) {
                        if (str(row, "TransCOACRSID").equals(id)) {
                            if (t.submitted) return refuse("This transaction has already been submitted.");
                            t.crs.remove(row);
                            return ok(new JsonPrimitive("Deleted."));
                        }
                    }
                }
            }
            return refuse("The tax residence entry was not found.");
        });

        on(b, "api/address/UpdateFATCA", r -> {
            Trans t = find(r.user, COA, r.field("TransCOAID"));
            if (t == null) return refuse("The change of address was not found. Please save it first.");
            if (t.submitted) return refuse("This transaction has already been submitted.");
            t.record.addProperty("FATCA", r.field("FATCA") == null ? "" : r.field("FATCA"));
            return ok(new JsonPrimitive("Updated."));
        });

        on(b, "api/PaymentMode/GetEffectiveDate", r -> {
            JsonObject p = policy(r.user, r.field("PolicyNumber"));
            if (p == null) return refuse("Policy " + r.field("PolicyNumber") + " is not found under your account.");
            String mode = r.field("PaymentMode");
            if (mode == null || !data.getAsJsonObject("modalFactors").has(mode)) return refuse("Please select a payment mode.");
            JsonObject reply = new JsonObject();
            String date = effectiveDate(data, p, mode);
            reply.addProperty("EffectiveDate", date);
            double premium = modalPremium(data, p, mode);
            reply.addProperty("NewPaymentModePremium", String.format(Locale.ENGLISH, "%.2f", premium));
            reply.addProperty("EndorseMessage", mode.equals(str(p, "V_PYMT_FREQ")) ? ""
                    : String.format(Locale.ENGLISH, "Your %s premium of RM %.2f applies from %s.", modeName(mode).toLowerCase(Locale.ENGLISH), premium, date));
            return ok(reply);
        });

        on(b, "api/withdrawal/GetTransTypeRunningNumber", r -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("RunningNumberString", "WOCC" + new SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(new Date())
                    + String.format(Locale.ENGLISH, "%06d", SEQUENCE.incrementAndGet()));
            return ok(reply);
        });

        on(b, "api/withdrawal/GetWithdrawalCPCDEDocURLTrustee", r -> {
            Trans t = find(r.user, WOCC, r.field("TransWOCCID"));
            if (t == null) return refuse("The withdrawal was not found. Please save it first.");
            JsonObject reply = new JsonObject();
            reply.addProperty("EDocBase64String", eForm(t, null));
            return ok(reply);
        });
    }

    private static JsonObject amountReply(String key, String amount) {
        JsonObject inner = new JsonObject();
        inner.addProperty("PayAmount", amount);
        JsonObject reply = new JsonObject();
        reply.add(key, inner);
        return ok(reply);
    }

    private static Object paymentStatus(Backend.Request r, Kind kind, JsonObject data) {
        Trans t = find(r.user, kind, r.field(kind.idField));
        if (t == null) return refuse("The transaction was not found. Please save it first.");
        JsonObject reply = new JsonObject();
        reply.addProperty("PaymentStatus", "UNPAID");
        JsonObject record = t.record.deepCopy();
        record.addProperty("PaymentStatus", "UNPAID");
        record.addProperty("PayAmount", str(data.getAsJsonObject("fees"), kind == DCP ? "DuplicateContract" : "MedicalCardMisplaced"));
        reply.add(kind.detailKey, record);
        return ok(reply);
    }

    // endregion

    // region uploads

    private static void registerUploads(Backend b) {
        on(b, "api/file/UploadMedicalCard", r -> upload(b, r, MC, "TransMCID", "TransMCFileUploadID", "MC"));
        on(b, "api/file/UploadWithdrawalCPCD", r -> upload(b, r, WOCC, "TransWOCCID", "TransWOCCFileUploadID", "WOCC"));
        on(b, "api/medical/GetUploadedFiles", r -> uploaded(r, MC, "TransMCID"));
        on(b, "api/withdrawal/GetUploadedFiles", r -> uploaded(r, WOCC, "TransWOCCID"));
        on(b, "api/medical/Upload_Delete", r -> deleteUpload(r, MC, "TransMCFileUploadID"));
        on(b, "api/withdrawal/Upload_Delete", r -> deleteUpload(r, WOCC, "TransWOCCFileUploadID"));
    }

    private static Object upload(Backend b, Backend.Request r, Kind kind, String idField, String fileIdField, String folder) {
        Map<String, String> fields = new LinkedHashMap<>();
        Object[] file = multipart(r, fields);
        Trans t = find(r.user, kind, fields.get(idField));
        if (t == null) return refuse("The transaction was not found. Please save it first.");
        if (t.submitted) return refuse("This transaction has already been submitted.");
        if (file == null || ((byte[]) file[1]).length == 0) return refuse("No file was received.");
        String id = String.valueOf(SEQUENCE.incrementAndGet());
        String name = ((String) file[0]).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) name = "upload";
        String path = "Uploads/" + folder + "/" + id + "/" + name;
        final byte[] bytes = (byte[]) file[1];
        final String type = file[2] == null ? "application/octet-stream" : (String) file[2];
        b.on("web/" + path, q -> {
            q.binary(type, bytes);
            return null;
        });
        JsonObject row = new JsonObject();
        row.addProperty(fileIdField, id);
        row.addProperty(idField, t.id);
        row.addProperty("FileLocation", "~/" + path);
        row.addProperty("CreateBy", r.user);
        row.addProperty("CreateDate", now());
        row.addProperty("DB_Return_Status", "S");
        t.uploads.add(row);
        t.record.addProperty("WithFileUpload", "Y");
        return ok(row.deepCopy());
    }

    private static Object uploaded(Backend.Request r, Kind kind, String idField) {
        Trans t = find(r.user, kind, r.field(idField));
        JsonArray list = new JsonArray();
        if (t != null) {
            synchronized (t.uploads) {
                for (JsonObject row : t.uploads) list.add(row.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("UploadedListingData", list);
        return ok(reply);
    }

    private static Object deleteUpload(Backend.Request r, Kind kind, String fileIdField) {
        String id = r.field(fileIdField);
        for (Trans t : mine(r.user).values()) {
            if (t.kind != kind) continue;
            synchronized (t.uploads) {
                for (JsonObject row : t.uploads) {
                    if (str(row, fileIdField).equals(id)) {
                        if (t.submitted) return refuse("This transaction has already been submitted.");
                        t.uploads.remove(row);
                        if (t.uploads.isEmpty()) t.record.addProperty("WithFileUpload", "N");
                        String path = str(row, "FileLocation").substring(2);
                        backend.on("web/" + path, q -> {
                            q.status(404);
                            return refuse("The file was removed.");
                        });
                        return ok(new JsonPrimitive("Deleted."));
                    }
                }
            }
        }
        return refuse("The file was not found.");
    }

    /** Reads a multipart/form-data body: text fields into fields; returns {file name, bytes, type} of the file part. */
    private static Object[] multipart(Backend.Request r, Map<String, String> fields) {
        fields.putAll(r.form);
        String type = r.bodyType;
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        int at = type.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = r.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Object[] file = null;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                String partType = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) partType = line.substring(13).trim();
                }
                file = new Object[]{fileName, content, partType};
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // endregion

    // region history

    private static void registerHistory(Backend b, JsonObject data) {
        on(b, "api/history/GetTransactionType", r -> ok(data.getAsJsonArray("transactionTypes").deepCopy()));

        on(b, "api/history/GetHistoryListing", r -> {
            // the app sends the days its date picker gave unpadded (2026-3-5): compare them as days
            String from = parseDate(r.field("DateFrom")) == null ? r.field("DateFrom")
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(parseDate(r.field("DateFrom")));
            String to = parseDate(r.field("DateTo")) == null ? r.field("DateTo")
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(parseDate(r.field("DateTo")));
            String type = r.field("TransactionLogCode");
            List<JsonObject> found = new ArrayList<>();
            for (Trans t : new ArrayList<>(mine(r.user).values())) {
                synchronized (t.logs) {
                    for (JsonObject log : t.logs) {
                        String day = str(log, "CreateDate").length() >= 10 ? str(log, "CreateDate").substring(0, 10) : "";
                        if (!isEmpty(from) && day.compareTo(from) < 0) continue;
                        if (!isEmpty(to) && day.compareTo(to) > 0) continue;
                        if (!isEmpty(type) && !type.equals(str(log, "TransactionLogCode"))) continue;
                        found.add(log);
                    }
                }
            }
            found.sort((x, y) -> str(y, "CreateDate").compareTo(str(x, "CreateDate")));
            return ok(logsJson(found));
        });

        on(b, "api/history/GetHistoryErrorListing", r -> {
            JsonObject log = findLog(r.user, r.field("TransLogID"));
            if (log == null) return refuse("The transaction log was not found.");
            JsonArray list = new JsonArray();
            for (JsonObject e : ERRORS.getOrDefault(str(log, "TransLogID"), Collections.emptyList())) list.add(e.deepCopy());
            JsonObject reply = new JsonObject();
            reply.add("HistoryErrorData", list);
            return ok(reply);
        });
    }

    private static JsonArray logsJson(List<JsonObject> logs) {
        JsonArray array = new JsonArray();
        synchronized (logs) {
            for (JsonObject log : logs) array.add(log.deepCopy());
        }
        return array;
    }

    private static JsonObject findLog(String user, String logId) {
        if (logId == null) return null;
        for (Trans t : new ArrayList<>(mine(user).values())) {
            synchronized (t.logs) {
                for (JsonObject log : t.logs) {
                    if (logId.equals(str(log, "TransLogID"))) return log;
                }
            }
        }
        return null;
    }

    private static Trans owner(String user, JsonObject log) {
        for (Trans t : mine(user).values()) {
            if (t.logs.contains(log)) return t;
        }
        return null;
    }

    private static JsonObject form(String name, String base64) {
        JsonObject f = new JsonObject();
        f.addProperty("FormName", name);
        f.addProperty("FormPath", base64);
        return f;
    }

    // endregion

    // region payment gateway stand-in

    private static void registerPaymentPages(Backend b, JsonObject data) {
        // The gateway is opened in a WebView, without the bearer token.
        b.on("web/Payment/DuplicateContractPrinting", r -> paymentPage(r, "Duplicate Contract Printing", DCP, data));
        b.on("web/Payment/MedicalCard", r -> paymentPage(r, "Medical Card Replacement", MC, data));
    }

    /** The gateway page: it shows the transaction line it was given and answers unpaid. */
    private static String paymentPage(Backend.Request r, String title, Kind kind, JsonObject data) {
        String value = r.field("hfValue") == null ? "" : r.field("hfValue");
        String[] parts = value.split("\\|", -1);
        String fee = str(data.getAsJsonObject("fees"), kind == DCP ? "DuplicateContract" : "MedicalCardMisplaced");
        String policy = parts.length > 4 ? parts[4] : "";
        String message = "Payment unsuccessful: the payment service is not available. No amount has been charged.";
        JsonObject result = new JsonObject();
        result.addProperty("SuccessInd", "N");
        result.addProperty("Message", message);
        result.addProperty("PayAmount", fee);
        result.addProperty("PaymentDate", "");
        result.addProperty("PaymentDescription", title + " " + policy);
        result.addProperty("PaymentReferenceNumber", parts.length > 0 ? parts[0] : "");
        result.addProperty("PaymentStatus", "UNPAID");
        return page(r, title, "<p>Policy: " + escape(policy) + "<br>Amount: RM " + escape(fee) + "</p>"
                + "<p id=\"status\">" + escape(message) + "</p>"
                + "<button id=\"done\" onclick=\"finish()\">OK</button>"
                + "<script>function finish(){if(window.Android){Android.onPaymentResult('"
                + Backend.GSON.toJson(result).replace("\\", "\\\\").replace("'", "\\'") + "');}}</script>");
    }

    // endregion

    // region e-forms (small real PDFs)

    /** The e-form of a submission (or of a draft when log is null), Base64. */
    private static String eForm(Trans t, JsonObject log) {
        List<String> lines = new ArrayList<>();
        if (log != null) {
            lines.add("Reference number: " + str(log, "PENTA_RefNo"));
            lines.add("Policy number: " + str(log, "PolicyNumber"));
            lines.add("Submitted by: " + str(log, "CreateBy") + " on " + str(log, "CreateDate"));
            lines.add("Status: " + str(log, "Status"));
            if (!str(log, "ClaimNumber").isEmpty()) lines.add("Claim number: " + str(log, "ClaimNumber"));
            lines.add("");
        }
        if (t != null) {
            for (Map.Entry<String, JsonElement> e : t.record.entrySet()) {
                if (e.getValue().isJsonNull() || !e.getValue().isJsonPrimitive()) continue;
                String v = e.getValue().getAsString();
                if (v.isEmpty() || e.getKey().startsWith("PENTA_") || e.getKey().equals("DB_Return_Status")) continue;
                if (e.getKey().equals("CardNumber") && v.length() > 4) v = "XXXX-XXXX-XXXX-" + v.substring(v.length() - 4);
                lines.add(e.getKey() + ": " + v);
            }
            synchronized (t.crs) {
                for (JsonObject row : t.crs) {
                    lines.add("Tax residence: " + str(row, "CountryCode") + ", TIN " + ("Y".equals(str(row, "TINAvailableYN"))
                            ? str(row, "TINAvailableYText") : "not available (" + str(row, "TINAvailableNReasonText") + ")"));
                }
            }
            if (!t.uploads.isEmpty()) lines.add("Documents uploaded: " + t.uploads.size());
        }
        return Base64.getEncoder().encodeToString(pdf(t == null ? "E-Form" : t.kind.name + " - E-Form", lines));
    }

    private static String claimForm(Trans t, JsonObject log) {
        List<String> lines = new ArrayList<>();
        lines.add("Claim number: " + str(log, "ClaimNumber"));
        if (t != null) {
            lines.add("Life assured: " + str(t.record, "LifeAssuredName"));
            lines.add("Date of event: " + str(t.record, "EventDate"));
            lines.add("Claim type: " + str(t.record, "ClaimTypeMain") + " / " + str(t.record, "ClaimTypeSub"));
        }
        lines.add("");
        lines.add("Please complete this form and submit it with the original documents");
        lines.add("to your agent or our nearest branch.");
        return Base64.getEncoder().encodeToString(pdf("Claim Application Form", lines));
    }

    // endregion

    // region users, policies and small helpers

    /** Registers an endpoint that answers 401 without a valid bearer token. */
    private static void on(Backend b, String path, Backend.Endpoint endpoint) {
        b.on(path, r -> r.user == null ? unauthorized(r) : endpoint.handle(r));
    }

    private static Map<String, Trans> mine(String user) {
        return TRANSACTIONS.computeIfAbsent(user, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static String key(Kind kind, String id) {
        return kind.code + ":" + id;
    }

    private static Trans find(String user, Kind kind, String id) {
        return isEmpty(id) ? null : mine(user).get(key(kind, id.trim()));
    }

    /** Every policy named by the record must be the user's; the refusal text, or null. */
    private static String checkPolicies(String user, JsonObject record) {
        for (String no : policyNumbers(record)) {
            if (policy(user, no) == null) return "Policy " + no + " is not found under your account.";
        }
        return null;
    }

    private static List<String> policyNumbers(JsonObject record) {
        String value = str(record, "PolicyNumber");
        if (value.isEmpty()) value = str(record, "PolicyNo");
        return split(value);
    }

    private static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        if (value == null) return list;
        for (String s : value.split("[;,]")) {
            if (!s.trim().isEmpty()) list.add(s.trim());
        }
        return list;
    }

    /** The user's record in data/users.json. */
    private static JsonObject user(String name) {
        return backend.data.getAsJsonObject("users").getAsJsonObject(name);
    }

    static JsonObject policy(String user, String policyNo) {
        if (policyNo == null) return null;
        for (JsonObject p : PolicyEndpoints.policiesOf(backend, user)) {
            if (policyNo(p).equals(policyNo.trim())) return p;
        }
        return null;
    }

    private static String policyNo(JsonObject p) {
        return str(p, "V_Policy_No");
    }

    private static boolean clientMatches(JsonObject p, String clientIds) {
        return isEmpty(clientIds) || split(clientIds).contains(str(p, "ClientCode"));
    }

    private static boolean inForce(JsonObject p) {
        String status = str(p, "V_Status_Desc").toLowerCase(Locale.ROOT);
        return !(status.contains("lapse") || status.contains("terminat") || status.contains("surrender") || status.contains("matur"));
    }

    /** A submitted transaction of this code for the policy today still awaits the back office. */
    private static boolean pending(String user, Kind kind, String policyNo) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        for (Trans t : new ArrayList<>(mine(user).values())) {
            if (t.kind != kind || !t.submitted || kind == CN) continue;
            synchronized (t.logs) {
                for (JsonObject log : t.logs) {
                    if (policyNo.equals(str(log, "PolicyNumber")) && "S".equals(str(log, "StatusCode"))
                            && str(log, "CreateDate").startsWith(today)) return true;
                }
            }
        }
        return false;
    }

    /** The policy's correspondence address: as last changed, as the policy details give it, or the default. */
    private static JsonObject address(String user, String policyNo, JsonObject defaults) {
        JsonObject changed = ADDRESS.get(user + "|" + policyNo);
        if (changed != null) return changed;
        JsonObject details = backend.data.has("policy_details") ? backend.data.getAsJsonObject("policy_details") : null;
        JsonObject policies = details != null && details.has("policies") ? details.getAsJsonObject("policies") : null;
        JsonElement one = policies == null ? null : policies.get(policyNo);
        JsonElement given = one != null && one.isJsonObject() ? one.getAsJsonObject().get("CorrespondenceAddressDetailsData") : null;
        if (given != null && given.isJsonObject()) {
            JsonObject g = given.getAsJsonObject();
            JsonObject a = new JsonObject();
            for (String[] f : POLICY_ADDRESS_FIELDS) a.addProperty(f[0], str(g, f[1]));
            a.addProperty("CountryCode", "Malaysia".equalsIgnoreCase(str(g, "V_COUNTRY_DESC")) ? "MY" : "");
            return a;
        }
        return defaults.getAsJsonObject("Address");
    }

    private static String[] addressLines(JsonObject a) {
        List<String> lines = new ArrayList<>();
        for (String f : new String[]{"Address1", "Address2", "Address3"}) {
            if (!str(a, f).isEmpty()) lines.add(str(a, f));
        }
        String town = (str(a, "Postcode") + " " + str(a, "TownOrCity")).trim();
        if (!town.isEmpty()) lines.add(town);
        String state = str(a, "State");
        if (!str(a, "Country").isEmpty() && !"MY".equals(str(a, "CountryCode"))) state = (state + " " + str(a, "Country")).trim();
        if (!state.isEmpty()) lines.add(state);
        return lines.toArray(new String[0]);
    }

    /** The policy's payment method code: as last changed, or as the policy gives it. */
    private static String methodOf(String user, JsonObject p) {
        JsonObject m = PAYMENT_METHOD.get(user + "|" + policyNo(p));
        return str(m != null ? m : p, "V_PMT_METHOD_CODE");
    }

    private static JsonObject bank(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("banks")) {
            if (str(e.getAsJsonObject(), "BankID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String bankName(JsonObject data, String id) {
        JsonObject bank = bank(data, id);
        return bank == null ? "" : str(bank, "BankName");
    }

    private static double cpcd(JsonObject data, String user, JsonObject p, String field) {
        JsonObject changed = CPCD.get(user + "|" + policyNo(p));
        return amount(changed != null ? changed : data.getAsJsonObject("policyDefaults"), field);
    }

    private static String modeName(String freq) {
        switch (freq) {
            case "1":
                return "Monthly";
            case "3":
                return "Quarterly";
            case "6":
                return "Half Yearly";
            default:
                return "Yearly";
        }
    }

    /** The premium of a mode: the yearly premium (current premium / current factor) times the mode's factor. */
    private static double modalPremium(JsonObject data, JsonObject p, String freq) {
        JsonObject factors = data.getAsJsonObject("modalFactors");
        String current = str(p, "V_PYMT_FREQ");
        double premium = amount(p, "N_Net_Contribution");
        JsonObject changed = null;
        String no = policyNo(p);
        for (Map.Entry<String, JsonObject> e : PAYMENT_MODE.entrySet()) {
            if (e.getKey().endsWith("|" + no)) changed = e.getValue();
        }
        if (changed != null) {
            current = str(changed, "V_PYMT_FREQ");
            premium = amount(changed, "N_Net_Contribution");
        }
        double yearly = premium / (factors.has(current) ? factors.get(current).getAsDouble() : 1.0);
        return Math.round(yearly * factors.get(freq).getAsDouble() * 100) / 100.0;
    }

    /** The first premium due date, stepping by the current mode from the next due date, at least effectiveDays ahead. */
    private static String effectiveDate(JsonObject data, JsonObject p, String freq) {
        Date due = parseDate(str(p, "D_Prem_Due_Date"));
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DAY_OF_MONTH, data.get("effectiveDays").getAsInt());
        Calendar c = Calendar.getInstance();
        if (due != null) c.setTime(due);
        else c.set(Calendar.DAY_OF_MONTH, 1);
        int step = Integer.parseInt(str(p, "V_PYMT_FREQ"));
        while (c.before(limit)) c.add(Calendar.MONTH, step);
        // the payment mode page reads the date back as dd-MM-yyyy
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c.getTime());
    }

    private static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy", "dd MMM yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
                f.setLenient(false);
                return f.parse(s.trim());
            } catch (ParseException ignored) {
                // the next pattern
            }
        }
        return null;
    }

    private static String display(String date) {
        Date d = parseDate(date);
        return d == null ? date : new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(d);
    }

    private static double amount(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field).replace(",", "").replace("RM", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String yn(String s) {
        return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true") ? "Y" : "N";
    }

    private static boolean contains(String text, String keyword) {
        return isEmpty(keyword) || text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("Data", list);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // endregion
}
