// Part of a small working replacement for the HR server, which can't be had here. The wall area:
// the feed, a user's own wall, likes, shares, comments, new posts (pending until approved) and
// their images.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

/**
 * A post in "wall_posts": post_id, company_id, posted_by (a user id; none for a company post),
 * employee (the user an announcement is about), cat_id, title, years_anniversary, company_desg,
 * is_announcement, post_desc, post_date (yyyy-MM-dd HH:mm:ss), status ("1" approved, "2" pending,
 * "3" rejected), attributes[{post_attr_id, attribute_path, is_attribute_for}], likes[user ids],
 * shares[user ids], comments[{post_comment_id, comment_by, comments, comment_at}].
 */
public class WallArea {

    private static final int PAGE_SIZE = 5;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(HrServer s) throws IOException {
        // seeded attributes with a colour become stored pictures
        for (JsonObject p : posts(s)) {
            for (JsonElement a : p.getAsJsonArray("attributes")) {
                JsonObject attr = a.getAsJsonObject();
                if (attr.has("colour")) {
                    int rgb = Integer.parseInt(str(attr, "colour").replace("#", ""), 16);
                    String url = s.storeFile("wall_" + str(attr, "post_attr_id") + ".png", HrServer.png(240, rgb));
                    attr.addProperty("attribute_path", relative(s, url));
                    attr.remove("colour");
                }
            }
        }

        s.route("/api/wall/get-posts", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            String companyId = r.p("company_id") == null || r.p("company_id").isEmpty() ? str(u, "company_id") : r.p("company_id");
            String catId = r.p("cat_id") == null || r.p("cat_id").isEmpty() ? "0" : r.p("cat_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : posts(s)) {
                if (str(p, "status").equals("1") && str(p, "company_id").equals(companyId)
                        && (catId.equals("0") || str(p, "cat_id").equals(catId))) {
                    found.add(p);
                }
            }
            return postList(s, ok(""), found, r.p("page"), str(u, "id"), null);
        });

        s.route("/api/wall/get-emp-wall", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            String id = str(u, "id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : posts(s)) {
                if (str(p, "status").equals("1") && (str(p, "posted_by").equals(id) || has(p, "shares", id))) {
                    found.add(p);
                }
            }
            JsonObject reply = ok("");
            JsonObject profile = s.find("profiles", "user_id", id);
            JsonObject personal = profile != null && profile.has("personal") ? profile.getAsJsonObject("personal") : new JsonObject();
            JsonObject joining = profile != null && profile.has("joining") ? profile.getAsJsonObject("joining") : new JsonObject();
            JsonObject company = s.company(str(u, "company_id"));
            JsonObject info = new JsonObject();
            info.addProperty("name", str(u, "name"));
            info.addProperty("profile_pic", str(u, "profile_pic"));
            info.addProperty("designation", str(u, "designation"));
            info.addProperty("dob", str(personal, "dob"));
            info.addProperty("joining_date", str(u, "joining_date"));
            info.addProperty("department", str(joining, "department"));
            info.addProperty("work_loaction", str(joining, "work_location"));
            info.addProperty("company_name", company == null ? "" : str(company, "company_name"));
            reply.add("user_info", info);
            return postList(s, reply, found, r.p("page"), id, id);
        });

        s.route("/api/wall/posts-by-status", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : posts(s)) {
                if (str(p, "posted_by").equals(str(u, "id")) && str(p, "status").equals(r.p("status"))) {
                    found.add(p);
                }
            }
            return postList(s, ok(""), found, r.p("page"), str(u, "id"), null);
        });

        s.route("/api/wall/get-likes", r -> {
            JsonObject p = s.find("wall_posts", "post_id", r.p("post_id"));
            if (p == null || s.user(r.p("user_id")) == null) {
                return fail("Post not found");
            }
            if ("1".equals(r.p("is_likes"))) {
                add(p, "likes", r.p("user_id"));
            } else if ("0".equals(r.p("is_likes"))) {
                remove(p, "likes", r.p("user_id"));
            }
            JsonObject reply = ok("");
            reply.addProperty("likes_count", String.valueOf(p.getAsJsonArray("likes").size()));
            reply.add("post_Likes", people(s, p.getAsJsonArray("likes")));
            return reply;
        });

        s.route("/api/wall/get-shares", r -> {
            JsonObject p = s.find("wall_posts", "post_id", r.p("post_id"));
            if (p == null || s.user(r.p("user_id")) == null) {
                return fail("Post not found");
            }
            if ("1".equals(r.p("is_share"))) {
                add(p, "shares", r.p("user_id"));
            }
            JsonObject reply = ok("");
            reply.addProperty("shares_count", String.valueOf(p.getAsJsonArray("shares").size()));
            reply.add("post_shares", people(s, p.getAsJsonArray("shares")));
            return reply;
        });

        s.route("/api/wall/get-comments", r -> {
            JsonObject p = s.find("wall_posts", "post_id", r.p("post_id"));
            if (p == null || s.user(r.p("user_id")) == null) {
                return fail("Post not found");
            }
            if (r.p("comment") != null) {
                if (r.p("comment").trim().isEmpty()) {
                    return fail("Please enter comment");
                }
                JsonObject c = new JsonObject();
                c.addProperty("post_comment_id", nextId(s, "comments", "post_comment_id"));
                c.addProperty("comment_by", r.p("user_id"));
                c.addProperty("comments", r.p("comment"));
                c.addProperty("comment_at", LocalDateTime.now().format(TIME));
                p.getAsJsonArray("comments").add(c);
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject by = s.user(str(c, "comment_by"));
                JsonObject o = new JsonObject();
                o.addProperty("post_id", str(p, "post_id"));
                o.addProperty("post_comment_id", str(c, "post_comment_id"));
                o.addProperty("comments", str(c, "comments"));
                o.addProperty("comment_by", str(c, "comment_by"));
                o.addProperty("name", by == null ? "" : str(by, "name"));
                o.addProperty("designation", by == null ? "" : str(by, "designation"));
                o.addProperty("comment_at", str(c, "comment_at"));
                o.addProperty("profile_pic", by == null ? "" : relative(s, str(by, "profile_pic")));
                list.add(o);
            }
            JsonObject reply = ok(r.p("comment") != null ? "Comment posted" : "");
            reply.add("post_comments", list);
            return reply;
        });

        s.route("/api/wall/comment-delete", r -> {
            JsonObject p = s.find("wall_posts", "post_id", r.p("post_id"));
            JsonArray comments = p == null ? new JsonArray() : p.getAsJsonArray("comments");
            for (int i = 0; i < comments.size(); i++) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (str(c, "post_comment_id").equals(r.p("post_comment_id"))) {
                    if (!str(c, "comment_by").equals(r.p("user_id"))) {
                        return fail("You can delete only your own comments");
                    }
                    comments.remove(i);
                    return ok("Comment deleted");
                }
            }
            return fail("Comment not found");
        });

        s.route("/api/wall/post-delete", r -> {
            JsonObject p = s.find("wall_posts", "post_id", r.p("post_id"));
            if (p == null) {
                return fail("Post not found");
            }
            if (!str(p, "posted_by").equals(r.p("user_id"))) {
                return fail("You can delete only your own posts");
            }
            s.list("wall_posts").remove(p);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("message", "Post deleted");
            return reply;
        });

        s.route("/api/wall/create-post", r -> {
            JsonObject u = s.user(r.p("user_id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonObject p = new JsonObject();
            p.addProperty("post_id", s.newId("wall_posts", "post_id"));
            p.addProperty("company_id", str(u, "company_id"));
            p.addProperty("posted_by", str(u, "id"));
            p.addProperty("is_announcement", "0");
            p.addProperty("post_desc", r.p("post_desc") == null ? "" : r.p("post_desc"));
            p.addProperty("post_date", LocalDateTime.now().format(TIME));
            // as WallPostingActivity says, a post shows after admin approval
            p.addProperty("status", "2");
            p.add("attributes", new JsonArray());
            p.add("likes", new JsonArray());
            p.add("shares", new JsonArray());
            p.add("comments", new JsonArray());
            s.list("wall_posts").add(p);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("message", "Post created; it will be visible after admin approval");
            reply.addProperty("post_id", str(p, "post_id"));
            return reply;
        });

        s.route("/api/wall/post-attributes", r -> {
            JsonObject p = s.find("wall_posts", "post_id", r.p("post_id"));
            if (p == null || !str(p, "posted_by").equals(r.p("user_id"))) {
                return fail("Post not found");
            }
            if (r.files().isEmpty()) {
                return fail("No image received");
            }
            Request.FilePart f = r.files().get(0);
            JsonObject attr = new JsonObject();
            attr.addProperty("post_attr_id", nextId(s, "attributes", "post_attr_id"));
            attr.addProperty("attribute_path", relative(s, s.storeFile(f.filename.isEmpty() ? "image.jpg" : f.filename, f.bytes)));
            attr.addProperty("is_attribute_for", "1");
            p.getAsJsonArray("attributes").add(attr);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("message", "Image uploaded");
            return reply;
        });
    }

    /** The posts, each with its lists present. */
    private static List<JsonObject> posts(HrServer s) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : s.list("wall_posts")) {
            JsonObject p = e.getAsJsonObject();
            for (String k : new String[]{"attributes", "likes", "shares", "comments"}) {
                if (!p.has(k)) {
                    p.add(k, new JsonArray());
                }
            }
            posts.add(p);
        }
        return posts;
    }

    /** Adds post_list: the page (1-based, 0 counts as 1) of the posts, newest first, as viewer sees them. */
    private static JsonObject postList(HrServer s, JsonObject reply, List<JsonObject> found, String page,
                                       String viewer, String wallOwner) {
        found.sort(Comparator.comparing((JsonObject p) -> str(p, "post_date"))
                .thenComparing(p -> Integer.parseInt(str(p, "post_id"))).reversed());
        int n = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        JsonArray list = new JsonArray();
        for (int i = (n - 1) * PAGE_SIZE; i < Math.min(found.size(), n * PAGE_SIZE); i++) {
            list.add(post(s, found.get(i), viewer, wallOwner));
        }
        reply.add("post_list", list);
        return reply;
    }

    /** One post as the app reads it; is_shared_post is "1" on wallOwner's wall for a post shown because they shared it. */
    private static JsonObject post(HrServer s, JsonObject p, String viewer, String wallOwner) {
        JsonObject o = new JsonObject();
        JsonObject by = s.user(str(p, "posted_by"));
        JsonObject about = s.user(str(p, "employee"));
        JsonObject company = s.company(str(p, "company_id"));
        JsonObject cat = s.find("wall_categories", "cat_id", str(p, "cat_id"));
        o.addProperty("post_id", str(p, "post_id"));
        o.addProperty("post_desc", str(p, "post_desc"));
        o.addProperty("post_date", str(p, "post_date"));
        o.addProperty("is_admin", by == null ? "1" : "0");
        o.addProperty("is_announcement", str(p, "is_announcement"));
        o.add("post_cat_id", orNull(cat == null ? "" : str(cat, "cat_id")));
        o.add("post_cat_name", orNull(cat == null ? "" : str(cat, "name")));
        o.add("post_cat_title", orNull(str(p, "title")));
        o.add("announcement_sticker", JsonNull.INSTANCE);
        o.add("years_anniversary", orNull(str(p, "years_anniversary")));
        o.add("employee_id", orNull(about == null ? "" : str(about, "employee_id")));
        o.add("employee_name", orNull(about == null ? "" : str(about, "name")));
        o.add("employee_desg", orNull(about == null ? "" : str(about, "designation")));
        o.add("employee_image", orNull(about == null ? "" : str(about, "profile_pic")));
        o.addProperty("post_company_name", company == null ? "" : str(company, "company_name"));
        o.addProperty("post_company_logo", company == null ? "" : str(company, "company_logo"));
        o.add("post_company_desg", orNull(str(p, "company_desg")));
        o.add("posted_person_id", orNull(by == null ? "" : str(by, "id")));
        o.add("posted_person_name", orNull(by == null ? "" : str(by, "name")));
        o.add("posted_person_desig", orNull(by == null ? "" : str(by, "designation")));
        o.add("posted_person_image", orNull(by == null ? "" : str(by, "profile_pic")));
        boolean commented = false;
        for (JsonElement c : p.getAsJsonArray("comments")) {
            commented |= str(c.getAsJsonObject(), "comment_by").equals(viewer);
        }
        o.addProperty("is_likes", has(p, "likes", viewer) ? "1" : "0");
        o.addProperty("likes_count", String.valueOf(p.getAsJsonArray("likes").size()));
        o.addProperty("is_commented", commented ? "1" : "0");
        o.addProperty("comments_count", String.valueOf(p.getAsJsonArray("comments").size()));
        o.addProperty("is_shared", has(p, "shares", viewer) ? "1" : "0");
        o.addProperty("shared_count", String.valueOf(p.getAsJsonArray("shares").size()));
        o.addProperty("base_url", s.baseUrl());
        o.add("attributes", p.getAsJsonArray("attributes").deepCopy());
        o.addProperty("is_shared_post", wallOwner != null && !str(p, "posted_by").equals(wallOwner) ? "1" : "0");
        return o;
    }

    /** [{liked_by, name}] for the user ids in ids. */
    private static JsonArray people(HrServer s, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject u = s.user(e.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("liked_by", e.getAsString());
            o.addProperty("name", u == null ? "" : str(u, "name"));
            list.add(o);
        }
        return list;
    }

    private static boolean has(JsonObject p, String key, String id) {
        for (JsonElement e : p.getAsJsonArray(key)) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void add(JsonObject p, String key, String id) {
        if (!has(p, key, id)) {
            p.getAsJsonArray(key).add(id);
        }
    }

    private static void remove(JsonObject p, String key, String id) {
        JsonArray a = p.getAsJsonArray(key);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(id)) {
                a.remove(i);
            }
        }
    }

    /** One more than the highest idKey among all posts' entries of the list key. */
    private static String nextId(HrServer s, String key, String idKey) {
        int max = 0;
        for (JsonObject p : posts(s)) {
            for (JsonElement e : p.getAsJsonArray(key)) {
                max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), idKey)));
            }
        }
        return String.valueOf(max + 1);
    }

    /** A URL of this server as a path relative to its base URL (the app adds BaseUrl + "/"). */
    private static String relative(HrServer s, String url) {
        return url.startsWith(s.baseUrl() + "/") ? url.substring(s.baseUrl().length() + 1) : url;
    }

    private static JsonElement orNull(String v) {
        return v.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(v);
    }
}
