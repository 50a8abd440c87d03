/*
 * Backend replacement (not a part of the app): the information endpoints (products, product considerations,
 * form categories and form search, FAQ categories) over data/info.json, and the pages and files the app opens
 * under secondaryUrl ("web/"): product icons (small solid PNGs), product detail and FAQ pages, brochures,
 * forms and FAQ files and the service guide (small one-page PDFs), and the fund performance page.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubs.backend.Backend.escape;
import static stubs.backend.Backend.ok;
import static stubs.backend.Backend.page;
import static stubs.backend.Backend.pdf;
import static stubs.backend.Backend.png;
import static stubs.backend.Backend.unauthorized;

final class InfoEndpoints {

    /** The service guide's path under secondaryUrl. */
    static final String SERVICE_GUIDE = "getdoc/00000000-0000-0000-0000-000000000000/ServiceGuide.aspx";

    /** AuthToken's FundURL is this page under the server's base URL. */
    static final String FUND_PAGE = "web/FundPerformance.aspx";

    private InfoEndpoints() {
    }

    static void register(Backend b) {
        JsonObject info = b.data.getAsJsonObject("info");
        JsonArray products = info.getAsJsonArray("products");
        JsonArray subs = info.getAsJsonArray("productSubs");
        JsonArray nodes = info.getAsJsonArray("productNodes");
        JsonArray considerations = info.getAsJsonArray("considerations");
        JsonArray formCategories = info.getAsJsonArray("formCategories");
        JsonArray forms = info.getAsJsonArray("forms");
        JsonArray faqs = info.getAsJsonArray("faqs");
        JsonArray funds = info.getAsJsonArray("funds");

        b.on("api/Products/GetProductCategory", r -> {
            if (r.user == null) return unauthorized(r);
            JsonObject data = new JsonObject();
            data.add("ProductCategoryData", strip(products));
            data.add("ProductSub1Data", strip(subs));
            data.add("ProductSub2Data", strip(nodes));
            return ok(data);
        });

        b.on("api/Products/GetProductForConsideration", r -> {
            if (r.user == null) return unauthorized(r);
            return ok(strip(considerations));
        });

        b.on("api/Forms/GetFormCategory", r -> {
            if (r.user == null) return unauthorized(r);
            return ok(strip(formCategories));
        });

        b.on("api/Forms/FormSearch", r -> {
            if (r.user == null) return unauthorized(r);
            String category = r.field("FormCategoryID");
            String keyword = r.field("Keyword");
            JsonArray found = new JsonArray();
            for (JsonElement e : forms) {
                JsonObject form = e.getAsJsonObject();
                if (!isEmpty(category) && !category.trim().equals(PolicyEndpoints.str(form, "FormCategoryID"))) continue;
                if (!isEmpty(keyword) && !PolicyEndpoints.orEmpty(PolicyEndpoints.str(form, "FormName")).toLowerCase(Locale.ROOT)
                        .contains(keyword.trim().toLowerCase(Locale.ROOT))) continue;
                found.add(without(form, "Content"));
            }
            return ok(found);
        });

        b.on("api/FAQ/GetFAQCategory", r -> {
            if (r.user == null) return unauthorized(r);
            return ok(strip(faqs));
        });

        // the files and pages the records above point at, each at its path under secondaryUrl
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            String color = PolicyEndpoints.orEmpty(PolicyEndpoints.str(p, "IconColor"));
            byte[] png = png(color.isEmpty() ? "#1f6fb2" : color);
            b.on("web/" + PolicyEndpoints.str(p, "ImageUrl"), r -> {
                r.binary("image/png", png);
                return null;
            });
        }
        List<JsonObject> pages = new ArrayList<>();
        for (JsonArray list : new JsonArray[]{subs, nodes, considerations}) {
            for (JsonElement e : list) pages.add(e.getAsJsonObject());
        }
        for (JsonObject p : pages) {
            if (PolicyEndpoints.str(p, "ViewDetail") != null) {
                b.on("web/" + PolicyEndpoints.str(p, "ViewDetail"), r -> page(r, PolicyEndpoints.str(p, "ProductTitle"),
                        PolicyEndpoints.orEmpty(PolicyEndpoints.str(p, "Content")).isEmpty()
                                ? PolicyEndpoints.orEmpty(PolicyEndpoints.str(p, "ProductDescription"))
                                : PolicyEndpoints.str(p, "Content")));
            }
            if (p.has("Brochures")) {
                for (JsonElement d : p.getAsJsonArray("Brochures")) {
                    JsonObject brochure = d.getAsJsonObject();
                    b.on("web/" + PolicyEndpoints.str(brochure, "DownloadFileUrl"), r -> document(r,
                            PolicyEndpoints.str(p, "ProductTitle") + " - " + PolicyEndpoints.str(brochure, "DownloadTitle"),
                            PolicyEndpoints.str(brochure, "Content")));
                }
            }
        }
        for (JsonElement e : forms) {
            JsonObject form = e.getAsJsonObject();
            b.on("web/" + PolicyEndpoints.str(form, "FormFileUrl"), r -> document(r,
                    PolicyEndpoints.str(form, "FormName"), PolicyEndpoints.str(form, "Content")));
        }
        for (JsonElement e : faqs) {
            JsonObject faq = e.getAsJsonObject();
            if (PolicyEndpoints.str(faq, "FAQDetailUrl") != null) {
                b.on("web/" + PolicyEndpoints.str(faq, "FAQDetailUrl"), r -> faqPage(r, faq));
            }
            if (PolicyEndpoints.str(faq, "FAQFileUrl") != null) {
                b.on("web/" + PolicyEndpoints.str(faq, "FAQFileUrl"), r -> document(r,
                        PolicyEndpoints.str(faq, "FAQCategoryName"), PolicyEndpoints.str(faq, "Content")));
            }
        }

        b.on("web/" + SERVICE_GUIDE, r -> document(r, "Service Guide", info.get("serviceGuide").getAsString()));

        b.on(FUND_PAGE, r -> fundPage(r, funds));
    }

    // region pages and files

    private static String faqPage(Backend.Request r, JsonObject faq) {
        StringBuilder body = new StringBuilder();
        if (faq.has("Questions")) {
            for (JsonElement e : faq.getAsJsonArray("Questions")) {
                JsonObject q = e.getAsJsonObject();
                body.append("<h4>").append(escape(PolicyEndpoints.str(q, "Q"))).append("</h4><p>")
                        .append(escape(PolicyEndpoints.str(q, "A"))).append("</p>");
            }
        }
        return page(r, PolicyEndpoints.str(faq, "FAQCategoryName"), body.toString());
    }

    private static String fundPage(Backend.Request r, JsonArray funds) {
        StringBuilder body = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr><th>Fund</th><th>Date</th>"
                + "<th>Unit price (RM)</th><th>1-year return</th></tr>");
        for (JsonElement e : funds) {
            JsonObject f = e.getAsJsonObject();
            body.append("<tr><td>").append(escape(PolicyEndpoints.str(f, "Name"))).append("</td><td>")
                    .append(escape(PolicyEndpoints.str(f, "Date"))).append("</td><td>")
                    .append(escape(PolicyEndpoints.str(f, "UnitPrice"))).append("</td><td>")
                    .append(escape(PolicyEndpoints.str(f, "OneYearReturn"))).append("</td></tr>");
        }
        body.append("</table><p>Past performance is not an indication of future performance. See the ")
                .append("<a href=\"").append(SERVICE_GUIDE)
                .append("\">service guide</a> for how investment-linked funds work.</p>");
        return page(r, "Fund Performance", body.toString());
    }

    private static Object document(Backend.Request r, String title, String text) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : PolicyEndpoints.orEmpty(text).split("\n")) {
            lines.addAll(wrap(paragraph, 90));
        }
        r.binary("application/pdf", pdf(title, lines));
        return null;
    }

    private static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + word.length() + 1 > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        lines.add(line.toString());
        return lines;
    }

    // endregion

    /** The records as the app gets them: without the fields that only feed the pages and files here. */
    private static JsonArray strip(JsonArray records) {
        JsonArray out = new JsonArray();
        for (JsonElement e : records) {
            out.add(without(e.getAsJsonObject(), "Content", "Brochures", "IconColor", "Questions"));
        }
        return out;
    }

    private static JsonObject without(JsonObject record, String... keys) {
        JsonObject copy = record.deepCopy();
        for (String key : keys) copy.remove(key);
        if (record.has("Brochures")) copy.addProperty("ProductDownload", brochureXml(record.getAsJsonArray("Brochures")));
        return copy;
    }

    /** ProductDownload as the app parses it: a Download root with one CUST_Product_Download per file. */
    private static String brochureXml(JsonArray brochures) {
        StringBuilder xml = new StringBuilder("<Download>");
        for (JsonElement e : brochures) {
            JsonObject d = e.getAsJsonObject();
            xml.append("<CUST_Product_Download><DownloadFileUrl>").append(escape(PolicyEndpoints.str(d, "DownloadFileUrl")))
                    .append("</DownloadFileUrl><DownloadTitle>").append(escape(PolicyEndpoints.str(d, "DownloadTitle")))
                    .append("</DownloadTitle></CUST_Product_Download>");
        }
        return xml.append("</Download>").toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
