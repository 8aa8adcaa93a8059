// The backend stand-in's state and rules: accounts, posts, flags, points, comments, follows,
// blocks, reports and uploaded images, all in memory. Answers are {"code": "SUCCESS" or an error
// code, "data": ...}. Error codes: DUP_EMAIL, ERR_LOGIN, ERR_EMAIL, ERR_USER, ERR_POST,
// ERR_POST_OWN, ERR_NOT_OWNER, ERR_PARAM.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

class Store {

    private static final List<String> FLAGS = Arrays.asList("favorite", "have_been", "want_go");

    static class User {
        int id, points;
        String name, email, password, social_type, facebook_id, bio = "", avatar = "", cover = "";
    }

    static class Post {
        int id, user, points;
        String type, datetime;
        JsonObject f;
        final Map<String, Set<Integer>> flags = new HashMap<>();
        final List<JsonObject> comments = new ArrayList<>();
    }

    private final JsonArray communities, faq;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Set<List<Integer>> follows = new LinkedHashSet<>();
    private final Set<List<Integer>> blocks = new LinkedHashSet<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextPost = 1;
    private String base = "";

    Store(JsonObject seed) {
        communities = seed.getAsJsonArray("communities");
        faq = seed.getAsJsonArray("faq");
        if (seed.has("users")) for (JsonElement u : seed.getAsJsonArray("users")) signUp(Backend.Req.of(u.getAsJsonObject()));
        if (seed.has("posts")) for (JsonElement p : seed.getAsJsonArray("posts")) save(p.getAsJsonObject().get("type").getAsString(), Backend.Req.of(p.getAsJsonObject()));
    }

    synchronized byte[] image(String path) {
        return images.get(path);
    }

    synchronized JsonObject answer(String path, Backend.Req r, String base) {
        this.base = base;
        switch (path) {
            case "api/app_setting": {
                JsonObject d = new JsonObject();
                d.addProperty("google_api_key", "");
                d.add("community_data", communities);
                return ok(d);
            }
            case "api/signup": return signUp(r);
            case "api/login": return login(r);
            case "api/forgot_password": return byEmail(r.s("email")) != null ? ok(null) : err("ERR_EMAIL", null);
            case "api/report": return report(r);
            case "api/favorite": return favorite(r);
            case "api/give_points": return givePoints(r);
            case "api/spots/search": return search("spots", r);
            case "api/events/search": return search("events", r);
            case "api/routes/search": return search("routes", r);
            case "api/forums/search": return search("forums", r);
            case "api/spots/add": return save("spots", r);
            case "api/events/add": return save("events", r);
            case "api/routes/add": return save("routes", r);
            case "api/comments": return comments(r);
            case "api/comments/add": return addComment(r);
            case "api/faq": return ok(faq);
            case "api/follow": return follow(r);
            case "api/profile": return profile(r);
            case "api/profile/map": return mapList(r);
            case "api/profile/posts": return profilePosts(r);
            case "api/profile/follows": return followList(r);
            case "api/profile/photo": return photo(r);
            case "api/profile/update": return updateProfile(r);
            case "api/block": return block(r, true);
            case "api/unblock": return block(r, false);
            case "api/block_list": return blockList(r);
            case "api/delete_post": return deletePost(r);
            default: return null;
        }
    }

    private static JsonObject ok(JsonElement data) {
        return err("SUCCESS", data);
    }

    private static JsonObject err(String code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (data != null) o.add("data", data);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private String url(String path) {
        return path.isEmpty() ? "" : base + path.substring(1);
    }

    // ---- accounts

    private User byEmail(String email) {
        for (User u : users.values()) if (!email.trim().isEmpty() && email.trim().equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private User byFacebook(String id) {
        for (User u : users.values()) if (!id.isEmpty() && id.equals(u.facebook_id)) return u;
        return null;
    }

    private JsonObject loginData(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", u == null ? 0 : u.id);
        d.addProperty("user_name", u == null ? "" : u.name);
        d.addProperty("avatar_path", u == null ? "" : url(u.avatar));
        d.addProperty("cover_path", u == null ? "" : url(u.cover));
        return d;
    }

    private User newUser(String type, String name, String email, String password, String facebookId) {
        User u = new User();
        u.id = users.size() + 1;
        u.social_type = type;
        u.name = name.isEmpty() ? email.replaceAll("@.*", "") : name;
        u.email = email;
        u.password = password;
        u.facebook_id = facebookId;
        users.put(u.id, u);
        return u;
    }

    /** Sign-up by social_type email or facebook; a known facebook_id signs the same account up again. */
    private JsonObject signUp(Backend.Req r) {
        String type = r.s("social_type"), email = r.s("email").trim(), fb = r.s("facebook_id");
        if (type.equals("facebook") && byFacebook(fb) != null) return ok(loginData(byFacebook(fb)));
        if (byEmail(email) != null) return err("DUP_EMAIL", null);
        boolean valid = type.equals("email") ? !email.isEmpty() && !r.s("password").isEmpty()
                : type.equals("facebook") && !fb.isEmpty();
        if (!valid) return err("ERR_PARAM", null);
        return ok(loginData(newUser(type, r.s("user_name"), email, type.equals("email") ? r.s("password") : null, fb)));
    }

    /** Login by email and password, by Google (a new email makes an account) or by a signed-up Facebook id. */
    private JsonObject login(Backend.Req r) {
        String type = r.s("social_type"), email = r.s("email").trim();
        User u = null;
        if (type.equals("email")) {
            u = byEmail(email);
            if (u != null && (u.password == null || !u.password.equals(r.s("password")))) u = null;
        } else if (type.equals("google") && !email.isEmpty()) {
            u = byEmail(email);
            if (u == null) u = newUser(type, r.s("user_name"), email, null, "");
        } else if (type.equals("facebook")) {
            u = byFacebook(r.s("facebook_id"));
        }
        return u == null ? err("ERR_LOGIN", loginData(null)) : ok(loginData(u));
    }

    private JsonObject profileData(User u, int viewer) {
        JsonObject d = new JsonObject();
        d.addProperty("name", u.name);
        d.addProperty("bio", u.bio);
        if (viewer == u.id) d.addProperty("email", u.email);
        if (!u.avatar.isEmpty()) d.addProperty("avatar_image", url(u.avatar));
        if (!u.cover.isEmpty()) d.addProperty("cover_image", url(u.cover));
        d.addProperty("follow_state", follows.contains(Arrays.asList(viewer, u.id)) ? "follow" : "unfollow");
        d.addProperty("follower_count", count(follows, 1, u.id));
        d.addProperty("following_count", count(follows, 0, u.id));
        d.addProperty("points", u.points);
        return d;
    }

    private static int count(Set<List<Integer>> pairs, int side, int id) {
        int n = 0;
        for (List<Integer> p : pairs) if (p.get(side) == id) n++;
        return n;
    }

    private JsonObject profile(Backend.Req r) {
        User u = users.get(r.i("user_id"));
        return u == null ? err("ERR_USER", new JsonObject()) : ok(profileData(u, r.i("viewer_id")));
    }

    private JsonObject updateProfile(Backend.Req r) {
        User u = users.get(r.i("user_id"));
        if (u == null) return err("ERR_USER", new JsonObject());
        if (!r.s("name").trim().isEmpty()) u.name = r.s("name").trim();
        if (r.values.containsKey("bio")) u.bio = r.s("bio");
        return ok(profileData(u, u.id));
    }

    /** Stores an "avatar" or "cover" image for the user and answers its URL. */
    private JsonObject photo(Backend.Req r) {
        User u = users.get(r.i("user_id"));
        String kind = r.s("kind");
        if (u == null) return err("ERR_USER", new JsonObject());
        if (r.files("image").isEmpty() || !(kind.equals("avatar") || kind.equals("cover"))) return err("ERR_PARAM", new JsonObject());
        String path = keep(r.files("image").get(0));
        if (kind.equals("avatar")) u.avatar = path; else u.cover = path;
        JsonObject d = new JsonObject();
        d.addProperty("path", url(path));
        return ok(d);
    }

    // ---- follows and blocks

    private JsonObject follow(Backend.Req r) {
        int a = r.i("user_id"), b = r.i("target_id");
        String type = r.s("type");
        if (!users.containsKey(a) || !users.containsKey(b)) return err("ERR_USER", new JsonObject());
        if (a == b || !(type.equals("follow") || type.equals("unfollow"))) return err("ERR_PARAM", new JsonObject());
        if (type.equals("follow")) follows.add(Arrays.asList(a, b)); else follows.remove(Arrays.asList(a, b));
        return ok(new JsonObject());
    }

    /** type "follow": the user's followers; "following": whom the user follows. follow_state is the viewer's. */
    private JsonObject followList(Backend.Req r) {
        int viewer = r.i("viewer_id"), user = r.i("user_id");
        String type = r.s("type");
        if (!(type.equals("follow") || type.equals("following"))) return err("ERR_PARAM", new JsonArray());
        int mine = type.equals("follow") ? 1 : 0;
        List<User> found = new ArrayList<>();
        for (List<Integer> p : follows) {
            User u = users.get(p.get(1 - mine));
            if (p.get(mine) == user && named(u, r.s("search"))) found.add(u);
        }
        return ok(page(found, r, u -> {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.id);
            o.addProperty("name", u.name);
            o.addProperty("avatar_path", u.avatar.isEmpty() ? "/" : u.avatar);
            o.addProperty("follow_state", follows.contains(Arrays.asList(viewer, u.id)) ? "follow" : "unfollow");
            return o;
        }));
    }

    private static boolean named(User u, String search) {
        return u.name.toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT));
    }

    private JsonObject block(Backend.Req r, boolean block) {
        int a = r.i("user_id"), b = r.i("block_id");
        JsonElement none = block ? null : new JsonArray();
        if (!users.containsKey(a) || !users.containsKey(b)) return err("ERR_USER", none);
        if (a == b) return err("ERR_PARAM", none);
        if (block) blocks.add(Arrays.asList(a, b)); else blocks.remove(Arrays.asList(a, b));
        return ok(none);
    }

    private JsonObject blockList(Backend.Req r) {
        List<User> found = new ArrayList<>();
        for (List<Integer> p : blocks) {
            if (p.get(0) == r.i("user_id") && named(users.get(p.get(1)), r.s("search"))) found.add(users.get(p.get(1)));
        }
        return ok(page(found, r, u -> {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.id);
            o.addProperty("user_name", u.name);
            return o;
        }));
    }

    // ---- posts

    private Post post(String type, int id) {
        Post p = posts.get(id);
        return p != null && p.type.equals(type) ? p : null;
    }

    private List<Post> newestFirst(Predicate<Post> keep) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (keep.test(p)) out.add(0, p);
        return out;
    }

    private static <T> JsonArray page(List<T> items, Backend.Req r, Function<T, JsonElement> toJson) {
        int size = r.i("page_size"), from = size > 0 ? (Math.max(r.i("page_no"), 1) - 1) * size : 0;
        JsonArray a = new JsonArray();
        for (int i = from; i < items.size() && (size <= 0 || i < from + size); i++) a.add(toJson.apply(items.get(i)));
        return a;
    }

    private JsonElement urls(JsonElement e) {
        if (!e.isJsonArray()) return new JsonPrimitive(url(e.getAsString()));
        JsonArray a = new JsonArray();
        for (JsonElement x : e.getAsJsonArray()) a.add(urls(x));
        return a;
    }

    /** The post as the app reads it, with the viewer's favorite/have_been/want_go flags. */
    private JsonObject json(Post p, int viewer) {
        JsonObject o = p.f.deepCopy();
        User u = users.get(p.user);
        o.addProperty("post_id", p.id);
        o.addProperty("user_id", p.user);
        o.addProperty("user_name", u.name);
        if (!u.avatar.isEmpty()) o.addProperty("user_avatar_image", url(u.avatar));
        o.addProperty("post_datetime", p.datetime);
        o.addProperty("points", p.points);
        o.addProperty("comment_count", p.comments.size());
        for (String flag : FLAGS) o.addProperty(flag, p.flags.get(flag).contains(viewer) ? 1 : 0);
        o.add("image_path", urls(o.get("image_path")));
        if (o.has("point_image_path")) o.add("point_image_path", urls(o.get("point_image_path")));
        return o;
    }

    /**
     * Search form: post_id != 0 picks that one post; otherwise the posts of the type, newest first,
     * without those of users the viewer blocked, filtered and paged. A list filter passes a post
     * sharing at least one value (a route's per-spot values count).
     */
    private JsonObject search(String type, Backend.Req r) {
        int viewer = r.i("user_id");
        JsonArray data = new JsonArray();
        if (r.i("post_id") != 0) {
            Post p = post(type, r.i("post_id"));
            if (p != null) data.add(json(p, viewer));
            return ok(data);
        }
        int from = r.has("search_points_from") ? r.i("search_points_from") : Integer.MIN_VALUE;
        int to = r.has("search_points_to") ? r.i("search_points_to") : Integer.MAX_VALUE;
        List<Post> found = newestFirst(p -> p.type.equals(type) && !blocks.contains(Arrays.asList(viewer, p.user))
                && p.points >= from && p.points <= to
                && shares(r.list("search_tags[]"), p, "tags", "point_tags")
                && shares(r.list("search_community_id[]"), p, "community_tags", "point_community_id")
                && shares(r.list("search_sports_id[]"), p, "sports_detail", "point_sports_id")
                && shares(r.list("search_transport[]"), p, "transport", "transport"));
        return ok(page(found, r, p -> json(p, viewer)));
    }

    private static boolean shares(List<String> wanted, Post p, String key, String pointKey) {
        if (wanted.isEmpty()) return true;
        Set<String> have = new HashSet<>();
        flatten(p.f.get(key), have);
        flatten(p.f.get(pointKey), have);
        for (String w : wanted) if (have.contains(w.trim().toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    private static void flatten(JsonElement e, Set<String> out) {
        if (e == null || e.isJsonNull()) return;
        if (!e.isJsonArray()) out.add(e.getAsString().trim().toLowerCase(Locale.ROOT));
        else for (JsonElement x : e.getAsJsonArray()) flatten(x, out);
    }

    /** Creates a post, or with a post_id part replaces the fields and images of the sender's own post. */
    private JsonObject save(String type, Backend.Req r) {
        User u = users.get(r.i("user_id"));
        if (u == null) return err("ERR_USER", new JsonArray());
        Post p;
        if (r.i("post_id") != 0) {
            p = post(type, r.i("post_id"));
            if (p == null) return err("ERR_POST", new JsonArray());
            if (p.user != u.id) return err("ERR_NOT_OWNER", new JsonArray());
        } else {
            p = new Post();
            p.id = nextPost++;
            p.type = type;
            p.user = u.id;
            p.datetime = now();
            for (String flag : FLAGS) p.flags.put(flag, new LinkedHashSet<>());
            posts.put(p.id, p);
        }
        p.f = fields(type, r);
        JsonArray data = new JsonArray();
        data.add(json(p, u.id));
        return ok(data);
    }

    private JsonObject fields(String type, Backend.Req r) {
        JsonObject f = new JsonObject();
        copy(f, r, "information", "allow_comments");
        f.add("tags", strings(r.list("tags[]")));
        f.add("community_tags", ints(r.list("community_id[]")));
        f.add("sports_detail", ints(r.list("sports_id[]")));
        f.add("image_path", keepAll(r.files("images[]")));
        if (type.equals("spots")) {
            copy(f, r, "place_name", "address", "business_information", "phone", "email", "official_website", "opening_time");
            f.addProperty("publish_month", r.i("publish_month"));
        } else if (type.equals("events")) {
            f.addProperty("title", r.s("name"));
            f.addProperty("datetime_from", (r.s("from_date") + " " + r.s("from_time")).trim());
            f.addProperty("datetime_to", (r.s("to_date") + " " + r.s("to_time")).trim());
            copy(f, r, "address", "hide_email_phone", "phone", "phone_code", "hide_ticket_count", "ticket_count", "net_cost", "commissions", "final_price");
        } else {
            copy(f, r, "title");
        }
        if (!type.equals("routes")) {
            if (!type.equals("forums")) {
                f.addProperty("lat", r.d("lat"));
                f.addProperty("lon", r.d("lon"));
            }
            return f;
        }
        f.add("transport", strings(r.list("transport[]")));
        String[] lists = {"spots_id", "lat", "lon", "point_place_name", "point_place_information", "point_route_information",
                "point_community_id", "point_sports_id", "point_tags", "point_image_path"};
        for (String k : lists) f.add(k, new JsonArray());
        for (int i = 0; i < r.i("spot_count"); i++) {
            f.getAsJsonArray("spots_id").add(i + 1);
            f.getAsJsonArray("lat").add(r.d("lat_" + i));
            f.getAsJsonArray("lon").add(r.d("lng_" + i));
            f.getAsJsonArray("point_place_name").add(r.s("address_" + i));
            f.getAsJsonArray("point_place_information").add(r.s("information_" + i));
            f.getAsJsonArray("point_route_information").add(r.s("route_information_" + i));
            f.getAsJsonArray("point_community_id").add(ints(r.list("community_id_" + i + "[]")));
            f.getAsJsonArray("point_sports_id").add(ints(r.list("sports_id_" + i + "[]")));
            f.getAsJsonArray("point_tags").add(strings(r.list("tags_" + i + "[]")));
            JsonArray images = keepAll(r.files("images_" + i + "[]"));
            f.getAsJsonArray("point_image_path").add(images);
            f.getAsJsonArray("image_path").addAll(images);
        }
        return f;
    }

    private static void copy(JsonObject f, Backend.Req r, String... names) {
        for (String n : names) f.addProperty(n, r.s(n));
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) if (!v.trim().isEmpty()) a.add(v.trim());
        return a;
    }

    private static JsonArray ints(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) if (v.trim().matches("-?\\d+")) a.add(Integer.parseInt(v.trim()));
        return a;
    }

    private String keep(Backend.Upload file) {
        String name = file.filename.toLowerCase(Locale.ROOT);
        String path = "/uploads/" + (images.size() + 1) + (name.endsWith(".png") ? ".png" : ".jpg");
        images.put(path, file.bytes);
        return path;
    }

    private JsonArray keepAll(List<Backend.Upload> files) {
        JsonArray a = new JsonArray();
        for (Backend.Upload file : files) a.add(keep(file));
        return a;
    }

    private JsonObject deletePost(Backend.Req r) {
        Post p = post(r.s("type"), r.i("post_id"));
        if (p == null) return err("ERR_POST", null);
        if (p.user != r.i("user_id")) return err("ERR_NOT_OWNER", null);
        posts.remove(p.id);
        return ok(null);
    }

    /** Sets ("1") or clears the user's favorite/have_been/want_go flag on someone else's post. */
    private JsonObject favorite(Backend.Req r) {
        Post p = post(r.s("type"), r.i("post_id"));
        int user = r.i("user_id");
        String kind = r.s("kind");
        if (p == null) return err("ERR_POST", new JsonArray());
        if (!users.containsKey(user)) return err("ERR_USER", new JsonArray());
        if (!FLAGS.contains(kind)) return err("ERR_PARAM", new JsonArray());
        if (p.user == user) return err("ERR_POST_OWN", new JsonArray());
        if (r.s("state").equals("1")) p.flags.get(kind).add(user); else p.flags.get(kind).remove(user);
        return ok(new JsonArray());
    }

    /** Adds the points to the post and to its owner's profile; data.point is the post's new total. */
    private JsonObject givePoints(Backend.Req r) {
        Post p = post(r.s("type"), r.i("post_id"));
        int giver = r.i("user_id"), n = r.i("points");
        JsonObject d = new JsonObject();
        if (p == null) return err("ERR_POST", d);
        d.addProperty("point", String.valueOf(p.points));
        if (!users.containsKey(giver)) return err("ERR_USER", d);
        if (n < 0) return err("ERR_PARAM", d);
        if (p.user == giver) return err("ERR_POST_OWN", d);
        p.points += n;
        users.get(p.user).points += n;
        d.addProperty("point", String.valueOf(p.points));
        return ok(d);
    }

    private JsonObject comment(JsonObject c) {
        JsonObject o = c.deepCopy();
        User u = users.get(c.get("user_id").getAsInt());
        o.addProperty("user_name", u.name);
        if (!u.avatar.isEmpty()) o.addProperty("user_avatar_image", url(u.avatar));
        return o;
    }

    /** The post's comments, newest first, a page of them (all when no page size is given). */
    private JsonObject comments(Backend.Req r) {
        Post p = post(r.s("type"), r.i("post_id"));
        if (p == null) return err("ERR_POST", new JsonArray());
        return ok(page(p.comments, r, this::comment));
    }

    private JsonObject addComment(Backend.Req r) {
        Post p = post(r.s("type"), r.i("post_id"));
        if (p == null) return err("ERR_POST", new JsonArray());
        if (!users.containsKey(r.i("user_id"))) return err("ERR_USER", new JsonArray());
        if (r.s("comment").trim().isEmpty()) return err("ERR_PARAM", new JsonArray());
        JsonObject c = new JsonObject();
        c.addProperty("user_id", r.i("user_id"));
        c.addProperty("comments", r.s("comment").trim());
        c.addProperty("datetime", now());
        p.comments.add(0, c);
        JsonArray data = new JsonArray();
        data.add(comment(c));
        return ok(data);
    }

    private JsonObject report(Backend.Req r) {
        if (!users.containsKey(r.i("user_id"))) return err("ERR_USER", null);
        if (post(r.s("type"), r.i("post_id")) == null) return err("ERR_POST", null);
        JsonObject o = new JsonObject();
        copy(o, r, "user_id", "post_id", "type", "reason", "details");
        o.addProperty("datetime", now());
        reports.add(o);
        return ok(null);
    }

    // ---- profile lists

    /** The user's spots in the category (my_post, favorite, have_been, want_go): the app opens every marker as a spot. */
    private JsonObject mapList(Backend.Req r) {
        int viewer = r.i("viewer_id");
        String category = r.s("category");
        int user = r.i("user_id");
        Predicate<Post> in = category.equals("my_post") ? p -> p.user == user
                : FLAGS.contains(category) ? p -> p.flags.get(category).contains(user) : null;
        if (!users.containsKey(r.i("user_id")) || in == null) return err("ERR_PARAM", new JsonArray());
        JsonArray data = new JsonArray();
        for (Post p : newestFirst(p -> p.type.equals("spots") && in.test(p))) {
            JsonObject o = new JsonObject();
            o.addProperty("post_id", p.id);
            o.add("lat", p.f.get("lat"));
            o.add("lon", p.f.get("lon"));
            o.addProperty("favorite", p.flags.get("favorite").contains(viewer) ? 1 : 0);
            o.add("community", p.f.get("community_tags"));
            data.add(o);
        }
        return ok(data);
    }

    /** The profile's post grid, in the kinds the app sends: myposts, following (posts of whom the user follows). */
    private JsonObject profilePosts(Backend.Req r) {
        String type = r.s("type");
        int user = r.i("user_id");
        Predicate<Post> in = type.equals("myposts") ? p -> p.user == user
                : type.equals("following") ? p -> follows.contains(Arrays.asList(user, p.user)) : null;
        if (in == null) return err("ERR_PARAM", new JsonArray());
        return ok(page(newestFirst(in), r, p -> {
            JsonObject o = new JsonObject();
            JsonArray images = p.f.getAsJsonArray("image_path");
            o.addProperty("post_id", p.id);
            o.addProperty("type", p.type);
            o.addProperty("main_image", images.size() == 0 ? "" : url(images.get(0).getAsString()));
            return o;
        }));
    }
}
