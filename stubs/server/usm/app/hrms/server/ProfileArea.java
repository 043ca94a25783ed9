// Part of a small working replacement for the HR server, which can't be had here. The profile
// area: the full profile (personal, joining, contact, family, qualifications, experience) and the
// profile picture upload.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

/**
 * A profile in "profiles": user_id, personal{...}, joining{...}, contact{...}, family[],
 * qualifications[], experience[]. Name, email, phone, picture, designation, join date and the
 * reporting manager come from the user, so changes there show here.
 */
public class ProfileArea {

    public static void register(HrServer s) {

        s.route("/api/get-profile", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonObject profile = s.find("profiles", "user_id", str(u, "id"));
            profile = profile == null ? new JsonObject() : profile;
            JsonObject data = new JsonObject();
            data.addProperty("id", str(u, "id"));
            data.addProperty("employee_id", str(u, "employee_id"));
            // the selected company stays selected (MyProfile stores this company_id)
            String companyId = r.p("company_id");
            data.addProperty("company_id", companyId != null && s.company(companyId) != null ? companyId : str(u, "company_id"));
            data.add("permissions", u.has("permissions") ? u.getAsJsonArray("permissions").deepCopy() : new JsonArray());

            JsonObject personal = part(profile, "personal");
            personal.addProperty("name", str(u, "name"));
            personal.addProperty("email", str(u, "email"));
            personal.addProperty("phone", str(u, "mobile"));
            personal.addProperty("profile_pic", str(u, "profile_pic"));
            data.add("personal", personal);

            JsonObject joining = part(profile, "joining");
            JsonObject manager = s.user(str(u, "reporting_manager"));
            joining.addProperty("designation", str(u, "designation"));
            joining.addProperty("join_date", str(u, "joining_date"));
            joining.addProperty("reporting_manager1", manager == null ? "" : str(manager, "name"));
            data.add("joining", joining);

            data.add("contact", part(profile, "contact"));
            for (String k : new String[]{"family", "qualifications", "experience"}) {
                data.add(k, profile.has(k) ? profile.getAsJsonArray(k).deepCopy() : new JsonArray());
            }
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/update-profile-picture", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            byte[] image;
            try {
                image = r.base64("image");
            } catch (IllegalArgumentException e) {
                image = null;
            }
            if (image == null || image.length == 0) {
                return fail("Please choose a picture");
            }
            String url = s.storeFile("profile_" + str(u, "id") + ".jpg", image);
            u.addProperty("profile_pic", url);
            JsonObject reply = ok("Profile picture updated successfully");
            reply.addProperty("profile_pic", url);
            return reply;
        });
    }

    /** A copy of the profile's object under key, empty when absent. */
    private static JsonObject part(JsonObject profile, String key) {
        return profile.has(key) ? profile.getAsJsonObject(key).deepCopy() : new JsonObject();
    }
}
