/*
 * Backend replacement (not a part of the app): panel hospitals, branches and the drop-message
 * enquiry of the app's Hospital, Branch and enquiry endpoints, over data/locations.json. Nearby
 * searches measure the great-circle distance from the position sent and list the places within
 * the radius (km), nearest first.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubs.backend.Backend.ok;
import static stubs.backend.Backend.refuse;
import static stubs.backend.Backend.unauthorized;

final class LocationEndpoints {

    private static final double EARTH_RADIUS_KM = 6371.0088;

    private LocationEndpoints() {
    }

    static void register(Backend b) {
        JsonObject data = b.data.getAsJsonObject("locations");
        JsonArray hospitals = data.getAsJsonArray("hospitals");
        JsonArray branches = data.getAsJsonArray("branches");
        // Enquiries submitted, oldest first, each naming its user; kept in memory with the data.
        JsonArray enquiries = new JsonArray();
        data.add("enquiries", enquiries);

        b.on("api/Hospital/GetHospital", r -> {
            if (r.user == null) return unauthorized(r);
            String state = r.field("State");
            String keyword = r.field("Keyword");
            JsonArray found = new JsonArray();
            for (JsonElement e : hospitals) {
                JsonObject h = e.getAsJsonObject();
                if (!isEmpty(state) && !state.equalsIgnoreCase(str(h, "State"))) continue;
                if (!isEmpty(keyword) && !matches(h, keyword)) continue;
                found.add(h.deepCopy());
            }
            return ok(found);
        });

        b.on("api/Hospital/GetNearbyHospital", r -> {
            if (r.user == null) return unauthorized(r);
            return nearby(r, hospitals);
        });

        b.on("api/Branch/GetBranch", r -> {
            if (r.user == null) return unauthorized(r);
            String state = r.field("State");
            JsonArray found = new JsonArray();
            for (JsonElement e : branches) {
                JsonObject branch = e.getAsJsonObject();
                if (isEmpty(state) || state.equalsIgnoreCase(str(branch, "State"))) {
                    found.add(branch.deepCopy());
                }
            }
            return ok(found);
        });

        b.on("api/Branch/GetNearbyBranch", r -> {
            if (r.user == null) return unauthorized(r);
            return nearby(r, branches);
        });

        b.on("api/enquiry/GetProductSetup", r -> {
            if (r.user == null) return unauthorized(r);
            return ok(data.getAsJsonArray("enquiryProducts").deepCopy());
        });

        b.on("api/enquiry/GetSubjectSetup", r -> {
            if (r.user == null) return unauthorized(r);
            return ok(data.getAsJsonArray("enquirySubjects").deepCopy());
        });

        b.on("api/enquiry/SubmitEnquiry", r -> {
            if (r.user == null) return unauthorized(r);
            String product = r.field("ProductID");
            String subject = r.field("SubjectID");
            String description = r.field("Description");
            JsonObject productItem = item(data.getAsJsonArray("enquiryProducts"), product);
            JsonObject subjectItem = item(data.getAsJsonArray("enquirySubjects"), subject);
            if (productItem == null) return refuse("Please select a product.");
            if (subjectItem == null) return refuse("Please select a subject.");
            if (description == null || description.trim().isEmpty()) return refuse("Please enter your message.");
            JsonObject enquiry = new JsonObject();
            enquiry.addProperty("EnquiryID", String.valueOf(enquiries.size() + 1));
            enquiry.addProperty("UserName", r.user);
            enquiry.addProperty("ProductID", product);
            enquiry.addProperty("Product", str(productItem, "Text"));
            enquiry.addProperty("SubjectID", subject);
            enquiry.addProperty("Subject", str(subjectItem, "Text"));
            enquiry.addProperty("Description", description.trim());
            enquiry.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date()));
            synchronized (enquiries) {
                enquiries.add(enquiry);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("error", 0);
            reply.addProperty("error_description", "Thank you. Your message has been received.");
            reply.add("Data", enquiry.deepCopy());
            return reply;
        });
    }

    /** Places within Radius km of Latitude/Longitude, nearest first, each with its Distance (km). */
    private static Object nearby(Backend.Request r, JsonArray places) {
        double lat;
        double lng;
        double radius;
        try {
            lat = Double.parseDouble(r.field("Latitude"));
            lng = Double.parseDouble(r.field("Longitude"));
            radius = Double.parseDouble(r.field("Radius"));
        } catch (RuntimeException bad) {
            return refuse("Your location could not be read. Please try again.");
        }
        List<double[]> order = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            JsonObject p = places.get(i).getAsJsonObject();
            double d = distanceKm(lat, lng, Double.parseDouble(str(p, "Latitude")), Double.parseDouble(str(p, "Longitude")));
            if (d <= radius) order.add(new double[]{d, i});
        }
        order.sort((x, y) -> Double.compare(x[0], y[0]));
        JsonArray found = new JsonArray();
        for (double[] o : order) {
            JsonObject p = places.get((int) o[1]).getAsJsonObject().deepCopy();
            p.addProperty("Distance", String.format(Locale.ENGLISH, "%.2f", o[0]));
            found.add(p);
        }
        return ok(found);
    }

    /** Great-circle distance in km (haversine). */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static boolean matches(JsonObject place, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String field : new String[]{"Name", "Address1", "Address2", "Address3", "Postcode", "State"}) {
            if (str(place, field).toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    private static JsonObject item(JsonArray items, String value) {
        if (value == null) return null;
        for (JsonElement e : items) {
            if (value.equals(str(e.getAsJsonObject(), "Value"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
