/*
 * Backend replacement (not a part of the app): the app's Policy endpoints (policy details, contributions,
 * benefits, nominees, claims, statements and their downloads), the e-medical card (medical/GetPolicyListing2,
 * Medical/GetMedicalCardEdocUrl) and the pay-now page, over data/policy_details.json. Which user owns which
 * policy comes from data/policies.json (the accounts group's file); only the owner reads a policy. Documents
 * are small one-page PDFs made here; the pay-now page is a billing stand-in that never takes a payment.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubs.backend.Backend.escape;
import static stubs.backend.Backend.ok;
import static stubs.backend.Backend.pdf;
import static stubs.backend.Backend.refuse;
import static stubs.backend.Backend.unauthorized;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PolicyEndpoints {

    /** Download keys of the documents, to the policy number and the document record. */
    private static final Map<String, String[]> DOCUMENTS = new ConcurrentHashMap<>();

    /** Documents each user has downloaded (PolicyStatementDownloadInsert), as "user|ItemID". */
    static final Set<String> DOWNLOADED = ConcurrentHashMap.newKeySet();

    /** Makes the download keys unguessable for this run of the server. */
    private static final byte[] SECRET = new byte[16];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    private PolicyEndpoints() {
    }

    static void register(Backend b) {
        JsonObject details = b.data.getAsJsonObject("policy_details").getAsJsonObject("policies");

        b.on("api/Policy/GetPolicyDetail2", r -> {
            if (r.user == null) return unauthorized(r);
            // the one "encrypt" field carries policy number, assignment and product line joined by "|"
            String packed = r.field("encrypt");
            String policyNo = packed == null ? null : packed.split("\\|", -1)[0].trim();
            JsonObject policy = owned(b, details, r.user, policyNo);
            if (policy == null) return refuse("No record found for policy " + orEmpty(policyNo) + ".");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"PolicyDetailsData", "PlanDetails_TotalPayable_ShowHide", "PlanDetailsData",
                    "LifeAssuredDetailsData", "CorrespondenceAddressDetailsData", "PaymentStandingInstructionData"}) {
                data.add(key, copy(policy, key));
            }
            // submitted changes of address and payment method show here as on the listings
            JsonObject address = TransactionEndpoints.currentPolicyAddress(r.user, policyNo);
            if (address != null) data.add("CorrespondenceAddressDetailsData", address);
            JsonObject method = TransactionEndpoints.currentPaymentMethod(r.user, policyNo);
            if (method != null && data.get("PolicyDetailsData").isJsonObject()) {
                JsonObject policyData = data.getAsJsonObject("PolicyDetailsData");
                policyData.add("V_PMT_METHOD_CODE", method.get("V_PMT_METHOD_CODE"));
                policyData.add("V_PMT_METHOD_NAME", method.get("V_PMT_METHOD_NAME"));
                JsonObject instruction = new JsonObject();
                instruction.add("V_BANK_NAME", method.get("V_CARD_BANK"));
                instruction.add("CardNumber", method.get("V_EMP_ACCT_NO"));
                instruction.add("V_CARD_TYPE", method.get("V_CARD_TYPE"));
                data.add("PaymentStandingInstructionData", instruction);
            }
            return synced(data);
        });

        b.on("api/Policy/GetPolicyPremium", r -> {
            if (r.user == null) return unauthorized(r);
            JsonObject policy = owned(b, details, r.user, r.field("PolicyNo"));
            if (policy == null) return refuse("No record found for policy " + orEmpty(r.field("PolicyNo")) + ".");
            JsonObject data = new JsonObject();
            data.add("PolicyReceiptHistoryData", copy(policy, "PolicyReceiptHistoryData"));
            data.add("PolicyPremiumHistoryData", copy(policy, "PolicyPremiumHistoryData"));
            return synced(data);
        });

        b.on("api/Policy/GetPolicyBenefits", r -> {
            if (r.user == null) return unauthorized(r);
            JsonObject policy = owned(b, details, r.user, r.field("PolicyNo"));
            if (policy == null) return refuse("No record found for policy " + orEmpty(r.field("PolicyNo")) + ".");
            JsonObject data = new JsonObject();
            data.add("PolicyBenefitPolicyPaymentData", copy(policy, "PolicyBenefitPolicyPaymentData"));
            return synced(data);
        });

        b.on("api/Policy/GetPolicyBenefitNote", r -> {
            if (r.user == null) return unauthorized(r);
            JsonObject policy = owned(b, details, r.user, r.field("PolicyNo"));
            if (policy == null) return refuse("No record found for policy " + orEmpty(r.field("PolicyNo")) + ".");
            JsonObject data = new JsonObject();
            data.add("PolicyBenefitNoteData", copy(policy, "PolicyBenefitNoteData"));
            return synced(data);
        });

        b.on("api/Policy/GetPolicyNominee", r -> {
            if (r.user == null) return unauthorized(r);
            JsonObject policy = owned(b, details, r.user, r.field("PolicyNo"));
            if (policy == null) return refuse("No record found for policy " + orEmpty(r.field("PolicyNo")) + ".");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"PolicyNomineeDetailsData", "PolicyTrusteeDetailsData",
                    "PolicyAssigneeDetailsData", "PolicyContingentDetailsData"}) {
                data.add(key, copy(policy, key));
            }
            return synced(data);
        });

        b.on("api/Policy/GetPolicyClaimListing", r -> {
            if (r.user == null) return unauthorized(r);
            JsonObject policy = owned(b, details, r.user, r.field("PolicyNo"));
            if (policy == null) return refuse("No record found for policy " + orEmpty(r.field("PolicyNo")) + ".");
            JsonObject data = new JsonObject();
            data.add("PolicyClaimSummaryListingData", copy(policy, "PolicyClaimSummaryListingData"));
            return synced(data);
        });

        b.on("api/Policy/GetPolicyStatementDetails", r -> {
            if (r.user == null) return unauthorized(r);
            String policyNo = r.field("PolicyNo");
            JsonObject policy = owned(b, details, r.user, policyNo);
            if (policy == null) return refuse("No record found for policy " + orEmpty(policyNo) + ".");
            JsonObject docs = policy.has("Documents") ? policy.getAsJsonObject("Documents") : new JsonObject();
            JsonObject reply = synced(new JsonObject());
            // the app appends each document's path to these and downloads the result as it is
            String base = b.url() + "docs/policy?f=";
            reply.addProperty("PolicyStatementDownloadPath", base);
            reply.addProperty("PolicyNoticeDownloadPath", base);
            reply.addProperty("PolicyCorrespondenceDownloadPath", base);
            reply.addProperty("PolicyContractDownloadPath", base);
            JsonObject data = reply.getAsJsonObject("Data");
            data.add("PolicyDocumentTypeData", copy(docs, "StatementTypes"));
            data.add("PolicyDocumentMonthYearData", copy(docs, "StatementMonths"));
            data.add("PolicyStatementData", documents(docs, "Statements", "StmtPath", policyNo, r.user));
            data.add("PolicyNoticeData", documents(docs, "Notices", "NoticePath", policyNo, r.user));
            data.add("PolicyNoticeTypeData", copy(docs, "NoticeTypes"));
            data.add("PolicyCorrespondenceData", documents(docs, "Correspondences", "CorrespondencePath", policyNo, r.user));
            data.add("PolicyCorrespondenceTypeData", copy(docs, "CorrespondenceTypes"));
            data.add("PolicyContractData", documents(docs, "Contracts", "ContractPath", policyNo, r.user));
            data.add("PolicyContractTypeData", copy(docs, "ContractTypes"));
            return reply;
        });

        b.on("api/Policy/PolicyStatementDownloadInsert", r -> {
            if (r.user == null) return unauthorized(r);
            String policyNo = r.field("PolicyNo");
            String itemId = r.field("ItemID");
            JsonObject policy = owned(b, details, r.user, policyNo);
            if (policy == null) return refuse("No record found for policy " + orEmpty(policyNo) + ".");
            if (findDocument(policy, itemId) == null) return refuse("No such document.");
            DOWNLOADED.add(r.user + "|" + itemId);
            return ok(new JsonPrimitive("Download recorded."));
        });

        // the download links handed out above; Ion sends no Authorization header, the key is the proof
        b.on("docs/policy", r -> {
            String[] doc = DOCUMENTS.get(orEmpty(r.field("f")));
            if (doc == null) {
                r.status(404);
                r.contentType = "text/plain; charset=utf-8";
                return "No such document.";
            }
            JsonObject policy = details.getAsJsonObject(doc[0]);
            JsonObject item = findDocument(policy, doc[1]);
            List<String> lines = new ArrayList<>();
            lines.add("Policy number: " + doc[0]);
            lines.add("Plan: " + planName(policy));
            for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                if (e.getValue().isJsonPrimitive() && !e.getKey().endsWith("Path") && !e.getKey().equals("ItemID")) {
                    lines.add(e.getKey() + ": " + e.getValue().getAsString());
                }
            }
            lines.add("Issued " + new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(new Date()));
            r.binary("application/pdf", pdf(title(item), lines));
            return null;
        });

        b.on("api/medical/GetPolicyListing2", r -> {
            if (r.user == null) return unauthorized(r);
            List<String> clientIds = splitList(r.field("ClientIds"), ",");
            JsonArray rows = new JsonArray();
            for (JsonObject listed : policiesOf(b, r.user)) {
                String number = policyNumber(listed);
                String client = str(listed, "ClientCode");
                if (!clientIds.isEmpty() && client != null && !clientIds.contains(client)) continue;
                JsonObject policy = details.getAsJsonObject(number);
                if (policy == null || !policy.has("MedicalCardData")) continue;
                for (JsonElement row : policy.getAsJsonArray("MedicalCardData")) {
                    rows.add(row.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("PolicyListingData", rows);
            return ok(data);
        });

        b.on("api/Medical/GetMedicalCardEdocUrl", r -> {
            if (r.user == null) return unauthorized(r);
            List<String> numbers = splitList(r.field("PolicyNumber"), ";");
            if (numbers.isEmpty()) return refuse("Please select a policy.");
            List<String> names = splitList(r.field("LifeAssuredName"), ";");
            List<String> lines = new ArrayList<>();
            for (String number : numbers) {
                JsonObject policy = owned(b, details, r.user, number);
                if (policy == null || !policy.has("MedicalCardData")) {
                    return refuse("No medical card found for policy " + number + ".");
                }
                lines.add("Policy number: " + number);
                for (JsonElement e : policy.getAsJsonArray("MedicalCardData")) {
                    JsonObject row = e.getAsJsonObject();
                    lines.add("  Member: " + orEmpty(str(row, "LIFE_ASSURED_NAME")));
                    lines.add("  Plan: " + orEmpty(str(row, "V_PLAN_NAME")) + "   Rider: " + orEmpty(str(row, "RIDER_NAME")));
                    lines.add("  Effective date: " + orEmpty(str(row, "EffectiveDate")));
                }
                lines.add("");
            }
            if (!names.isEmpty()) lines.add("Card holder(s): " + String.join(", ", names));
            JsonObject data = new JsonObject();
            data.addProperty("EDocBase64String", Base64.getEncoder().encodeToString(pdf("E-Medical Card", lines)));
            return ok(data);
        });

        // AuthToken's PayNowURL: the policy pages post UserID and PolicyNo (comma-separated, empty for all);
        // the payment-mode page posts hfJSONValue, the number of the policy with the outstanding amount
        Backend.Endpoint payNow = r -> payNowPage(b, details, r);
        b.on("web/PayNow.aspx", payNow);
    }

    // region pay now

    private static String payNowPage(Backend b, JsonObject details, Backend.Request r) {
        r.contentType = "text/html; charset=utf-8";
        String user = AccountEndpoints.userById(b, r.field("UserID"));
        String policyNo = r.field("PolicyNo");
        String posted = r.field("hfJSONValue");
        if (user == null && posted != null) {
            user = ownerOf(b, posted);
            policyNo = posted;
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>Pay Now</title></head><body><h2>Contribution Payment</h2>");
        if (user == null) {
            html.append("<p>Your session could not be verified. Please log in again.</p></body></html>");
            return html.toString();
        }
        List<String> requested = splitList(policyNo, ",");
        List<JsonObject> policies = new ArrayList<>();
        for (JsonObject listed : policiesOf(b, user)) {
            if (requested.isEmpty() || requested.contains(policyNumber(listed))) policies.add(listed);
        }
        html.append("<table border=\"1\" cellpadding=\"4\"><tr><th>Policy</th><th>Plan</th><th>Due date</th><th>Amount (RM)</th><th>Status</th></tr>");
        double total = 0;
        for (JsonObject listed : policies) {
            String number = policyNumber(listed);
            double amount = amountDue(listed, details.getAsJsonObject(number));
            total += amount;
            html.append("<tr><td>").append(escape(number)).append("</td><td>")
                    .append(escape(orEmpty(str(listed, "V_Plan_Name")))).append("</td><td>")
                    .append(escape(orEmpty(str(listed, "D_Prem_Due_Date")).replaceFirst("T.*$", ""))).append("</td><td>")
                    .append(String.format(Locale.ENGLISH, "%,.2f", amount)).append("</td><td>UNPAID</td></tr>");
        }
        html.append("</table><p>Total: RM ").append(String.format(Locale.ENGLISH, "%,.2f", total)).append("</p>");
        for (String number : requested) {
            boolean found = false;
            for (JsonObject p : policies) found |= number.equals(policyNumber(p));
            if (!found) html.append("<p>Policy ").append(escape(number)).append(" is not one of your policies.</p>");
        }
        if ("pay".equals(r.field("action"))) {
            html.append("<p><b>Payment status: UNPAID.</b> The payment service is not available; nothing was charged.</p>");
        } else if (!policies.isEmpty()) {
            html.append("<form method=\"post\" action=\"PayNow.aspx\">")
                    .append("<input type=\"hidden\" name=\"UserID\" value=\"").append(escape(orEmpty(r.field("UserID")))).append("\">")
                    .append("<input type=\"hidden\" name=\"PolicyNo\" value=\"").append(escape(orEmpty(policyNo))).append("\">")
                    .append(posted == null ? "" : "<input type=\"hidden\" name=\"hfJSONValue\" value=\"" + escape(posted) + "\">")
                    .append("<input type=\"hidden\" name=\"action\" value=\"pay\">")
                    .append("<input type=\"submit\" value=\"Proceed to payment\"></form>");
        }
        html.append("</body></html>");
        return html.toString();
    }

    private static double amountDue(JsonObject listed, JsonObject policy) {
        String amount = str(listed, "N_Net_Contribution");
        if (amount == null && policy != null && policy.has("PolicyDetailsData")) {
            amount = str(policy.getAsJsonObject("PolicyDetailsData"), "NEXT_PREM");
        }
        try {
            return amount == null ? 0 : Double.parseDouble(amount.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The owner of the given policy number, from policies.json; null when none. */
    private static String ownerOf(Backend b, String policyNo) {
        for (Map.Entry<String, JsonElement> e : b.data.getAsJsonObject("policies").entrySet()) {
            for (JsonObject p : policiesOf(b, e.getKey())) {
                if (policyNo.equals(policyNumber(p))) return e.getKey();
            }
        }
        return null;
    }

    // endregion

    // region policies and their owners

    /** The user's own policy records: the list under the user name in policies.json, in file order. */
    static List<JsonObject> policiesOf(Backend b, String user) {
        List<JsonObject> mine = new ArrayList<>();
        JsonElement list = user == null ? null : b.data.getAsJsonObject("policies").get(user);
        if (list != null && list.isJsonArray()) list.getAsJsonArray().forEach(p -> mine.add(p.getAsJsonObject()));
        return mine;
    }

    /** The details of the policy when the user owns it, else null. */
    private static JsonObject owned(Backend b, JsonObject details, String user, String policyNo) {
        if (policyNo == null || policyNo.isEmpty()) return null;
        for (JsonObject p : policiesOf(b, user)) {
            if (policyNo.equals(policyNumber(p))) return details.getAsJsonObject(policyNo);
        }
        return null;
    }

    static String policyNumber(JsonObject p) {
        return str(p, "V_Policy_No");
    }

    private static String first(JsonObject o, String... keys) {
        for (String key : keys) {
            String value = str(o, key);
            if (value != null) return value;
        }
        return null;
    }

    private static String planName(JsonObject policy) {
        if (policy != null && policy.has("PlanDetailsData") && policy.getAsJsonArray("PlanDetailsData").size() > 0) {
            return orEmpty(str(policy.getAsJsonArray("PlanDetailsData").get(0).getAsJsonObject(), "V_PLAN_NAME"));
        }
        return "";
    }

    // endregion

    // region documents

    /** The document list with each path made a download key and IsDownloadedYN as this user has it. */
    private static JsonArray documents(JsonObject docs, String list, String pathKey, String policyNo, String user) throws Exception {
        JsonArray out = new JsonArray();
        if (!docs.has(list)) return out;
        for (JsonElement e : docs.getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String itemId = str(item, "ItemID");
            String key = downloadKey(itemId);
            DOCUMENTS.put(key, new String[]{policyNo, itemId});
            item.addProperty("PolicyNo", policyNo);
            item.addProperty(pathKey, key);
            item.addProperty("IsDownloadedYN", DOWNLOADED.contains(user + "|" + itemId) ? "Y" : "N");
            out.add(item);
        }
        return out;
    }

    private static JsonObject findDocument(JsonObject policy, String itemId) {
        if (policy == null || itemId == null || !policy.has("Documents")) return null;
        for (Map.Entry<String, JsonElement> list : policy.getAsJsonObject("Documents").entrySet()) {
            if (!list.getValue().isJsonArray()) continue;
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                if (e.isJsonObject() && itemId.equals(str(e.getAsJsonObject(), "ItemID"))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String title(JsonObject item) {
        String title = first(item, "StmtDesc", "NoticeDesc", "CorrespondenceDesc", "ContractDesc");
        String period = str(item, "OptDesc");
        return orEmpty(title) + (period != null ? " - " + period : "");
    }

    /** The item id and a signature over it, letters and digits only. */
    private static String downloadKey(String itemId) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(SECRET);
        byte[] hash = sha.digest(orEmpty(itemId).getBytes(StandardCharsets.UTF_8));
        StringBuilder key = new StringBuilder(orEmpty(itemId).replaceAll("[^A-Za-z0-9]", "")).append('x');
        for (int i = 0; i < 8; i++) key.append(String.format("%02x", hash[i]));
        return key.toString();
    }

    // endregion

    // region replies

    /** A reply with the time the data is "as at", as the policy screens show it. */
    private static JsonObject synced(JsonObject data) {
        JsonObject reply = ok(data);
        reply.addProperty("SyncDate", new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(new Date()));
        return reply;
    }

    private static JsonElement copy(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).deepCopy() : com.google.gson.JsonNull.INSTANCE;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> splitList(String s, String separator) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String part : s.split(java.util.regex.Pattern.quote(separator))) {
            if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    // endregion
}
