// Part of a small working replacement for the HR server, which can't be had here. It also plays
// the Places autocomplete service that GooglePlaceSearch asks (its PLACES_API_BASE pointed at
// this server + "/maps/api/place"), answering from the short "places" list in the data.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public class PlacesArea {

    public static void register(HrServer s) {

        // GET ?key=…&types=(regions)&input=… → predictions[{description}] containing the input
        s.route("/maps/api/place/autocomplete/json", r -> {
            String input = r.p("input") == null ? "" : r.p("input").trim().toLowerCase(Locale.ROOT);
            JsonArray predictions = new JsonArray();
            for (JsonElement e : s.list("places")) {
                if (!input.isEmpty() && e.getAsString().toLowerCase(Locale.ROOT).contains(input)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("description", e.getAsString());
                    predictions.add(o);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("predictions", predictions);
            return reply;
        });
    }
}
