/*
 * Stand-in for the app's REST API server: the host in api/APIManager.BASE_HOST_URL, reached through
 * the Retrofit services UserAccountService, SocialMediaService, StreamService and FamiliesService.
 * That server can't be had here, so this is a small working replacement: a plain JDK HTTP server on
 * the loopback interface that serves every path those services call, in the JSON shapes the app's
 * converters read, and keeps its state in memory. Point the app at it with the system property
 * api.base.url (see APIManager), set to url().
 *
 * Authorization: every call that names an account needs the header APIManager.getHeaders builds,
 * "Bearer " + Base64 of {"access_token", "id_user", "system", "version"}; the access_token must be
 * the api_token this server gave the account when it was created, else 401.
 *
 * Sign-in: the server can't ask a social network whether a token is good, so it accepts any token
 * that the app's sign-in stand-ins hand over. The account takes its id from the request: account_id
 * when given (Instagram, which must send the Facebook access_token with it), else access_token (Twitter),
 * else code (YouTube, Twitch). The same sign-in twice finds the same account (200); a new one is
 * created (201).
 *
 * Data file: the server has no network to scan, so what a network would hold comes from a JSON file
 * (example: stubs/data/try.json). Entries are written as the API serves them:
 *   "promoters":  [{"display_name", "profile_picture_url", "region"?}]   region: country code, or none = all
 *   "accounts":   {"<network>/<account id>" or "<network>": {            e.g. "twitter", "instagram/1789"
 *                    "user_name", "display_name", "profile_picture_url", "follower_tally",
 *                    "display_bullying_help_chat", "live": {"id", "title"} (the live running now),
 *                    "is_social_media_credentials_valid": false (the network no longer takes the credentials
 *                                   the account signed in with; its next sign-in through the app gives new ones),
 *                    "sex_code", "birth_date" (as the app's PATCH users sets them),
 *                    "moderation": {"data": {...}} (as the API serves it; until one is PUT, GET moderation
 *                                   answers the default the app assumes for an account without one: smart,
 *                                   enabled, no rules or behaviors), or null: the account has none, and GET
 *                                   moderation answers {"data": null}, which the app reads as "no moderation"
 *                                   (its settings then offer to reconnect the account),
 *                    "fans": [{"id", "display_name", "profile_picture_url", "is_user_following_author"?}],
 *                    "facebook_pages": [{"id", "name", "instagram_business_account": {"id"}?, "picture": {"data": {"url"}}?}]
 *                                   (Instagram entries: the user's Facebook pages, as GraphStandIn serves them),
 *                    "comments": [{"id", "type": Deleted|Supportive|Neutral, "text", "classification",
 *                                  "creation_date", "publication_date",
 *                                  "author": {"id", "display_name", "profile_picture_url"},
 *                                  "content": {"id", "title", "content_type": Post|Stream, "content_creation_date"},
 *                                  "analysis": {"dedicated_to": USER|GROUP, "severity": NONE..VERY_HIGH}}]}}
 *                 an account created by a sign-in gets a copy of its entry (by id first, else by network)
 *   "families":   [{"id", "partner_id", "token", "parents": [{"id", "first_name", "last_name", "alert"}],
 *                   "child_account": {"id", "social_media_name", "account_id"?, "is_enabled"}}]
 *                 a child without account_id is the first account of that network that asks
 *   "brandings":  {"<partner id>": {"name", "primary_color", "accent_color", "base_url"}}
 * Facebook's Graph API (GraphStandIn) is served under graph/ (graphUrl()).
 * Fans' comment tallies and ranks, deleted-comment counts and live tallies are counted from the comments.
 * Pictures: "{{server}}/" in the data stands for this server's address; it serves GET /pictures/<file>
 * from the folder "pictures" beside the data file (stubs/data/pictures for data given as text).
 *
 * Run: java -cp <gson jar>:<classes> apistandin.ApiStandIn <port, 0 = any> <data file>
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static apistandin.StandInAccount.array;
import static apistandin.StandInAccount.object;
import static apistandin.StandInAccount.str;

public final class ApiStandIn {

    private static final List<String> NETWORKS = Arrays.asList("youtube", "twitter", "twitch", "instagram");

    private final HttpServer server;
    private final JsonObject data;
    private final JsonArray families;
    /** Connected accounts by "<network>/<account id>". */
    private final Map<String, StandInAccount> accounts = new LinkedHashMap<>();
    /** Reasons given by the logouts (DELETE authorizations), by "<network>/<account id>". */
    private final Map<String, String> logoutReasons = new HashMap<>();
    private int nextUserId = 1;

    private ApiStandIn(int port, String json, Path pictures) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/pictures/", exchange -> picture(exchange, pictures));
        server.start();
        this.data = new JsonParser().parse(json.replace("{{server}}/", url())).getAsJsonObject();
        this.families = array(data, "families").deepCopy();
        server.createContext("/graph/", new GraphStandIn(data));
    }

    /** Starts on the given loopback port (0: any free one) with a data file path or the data's JSON text. */
    public static ApiStandIn start(int port, String dataFileOrJson) throws IOException {
        boolean text = dataFileOrJson == null || dataFileOrJson.trim().startsWith("{");
        String json = dataFileOrJson == null ? "{}"
                : text ? dataFileOrJson
                : new String(Files.readAllBytes(Paths.get(dataFileOrJson)), StandardCharsets.UTF_8);
        Path folder = text ? Paths.get("stubs/data") : Paths.get(dataFileOrJson).toAbsolutePath().getParent();
        return new ApiStandIn(port, json, folder.resolve("pictures"));
    }

    private static void picture(HttpExchange exchange, Path pictures) throws IOException {
        Path file = pictures.resolve(exchange.getRequestURI().getPath().substring("/pictures/".length())).normalize();
        boolean found = file.startsWith(pictures) && Files.isRegularFile(file);
        byte[] bytes = found ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Base URL for the app, with its trailing slash. */
    public String url() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort() + "/";
    }

    /** Base URL of the Graph stand-in, with its trailing slash. */
    public String graphUrl() {
        return url() + "graph/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("API stand-in at " + standIn.url());
    }

    /* Server state, for tests */

    /** Connects an account as a sign-in with that token would; returns the answer's body, as the app reads it. */
    public synchronized String signIn(String socialMedia, String accountId) {
        return wrap(connect(socialMedia.toLowerCase(Locale.ROOT), accountId).toJson()).toString();
    }

    /** The account as the API serves it (with its moderation, sex_code, birth_date, live state), or null. */
    public synchronized String account(String socialMedia, String accountId) {
        StandInAccount account = find(socialMedia, accountId);
        return account == null ? null : account.toJson().toString();
    }

    /** The reason the account's last logout gave, or null. */
    public synchronized String logoutReason(String socialMedia, String accountId) {
        return logoutReasons.get(socialMedia.toLowerCase(Locale.ROOT) + "/" + accountId);
    }

    /** The type (Deleted, Supportive, Neutral) of one of the account's comments, or null. */
    public synchronized String commentType(String socialMedia, String accountId, String commentId) {
        StandInAccount account = find(socialMedia, accountId);
        return account == null || account.comment(commentId) == null ? null : str(account.comment(commentId), "type");
    }

    /** Texts of the replies the account sent to a comment. */
    public synchronized List<String> replies(String socialMedia, String accountId, String commentId) {
        List<String> texts = new ArrayList<>();
        StandInAccount account = find(socialMedia, accountId);
        if (account != null && account.comment(commentId) != null) {
            for (JsonElement reply : array(account.comment(commentId), "replies"))
                texts.add(reply.getAsString());
        }
        return texts;
    }

    public synchronized boolean isFollowing(String socialMedia, String accountId, String fanId) {
        StandInAccount account = find(socialMedia, accountId);
        return account != null && account.following.contains(fanId);
    }

    public synchronized List<String> deviceTokens(String socialMedia, String accountId) {
        StandInAccount account = find(socialMedia, accountId);
        return account == null ? new ArrayList<>() : new ArrayList<>(account.deviceTokens);
    }

    /** The account's family as the API serves it (child_account.is_enabled, parents' alert), or null. */
    public synchronized String family(String socialMedia, String accountId) {
        StandInAccount account = find(socialMedia, accountId);
        JsonObject family = account == null ? null : familyOf(account);
        return family == null ? null : family.toString();
    }

    /**
     * Changes what the network holds for the account: the given keys of its data-file entry, e.g. follower_tally;
     * "is_social_media_credentials_valid": false, the network no longer takes the credentials.
     */
    public synchronized void update(String socialMedia, String accountId, String entryJson) {
        StandInAccount account = find(socialMedia, accountId);
        for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(entryJson).getAsJsonObject().entrySet()) {
            account.seed.add(entry.getKey(), entry.getValue());
            if (entry.getKey().equals("is_social_media_credentials_valid"))
                account.credentialsValid = entry.getValue().getAsBoolean();
        }
    }

    /* HTTP */

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            Request request = new Request(exchange);
            synchronized (this) {
                body = route(request);
                status = request.status;
            }
        } catch (Failure failure) {
            status = failure.status;
            body = error(status, failure.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = error(status, String.valueOf(e));
        }
        send(exchange, status, body);
    }

    /** Answers the exchange with that status and JSON body. */
    static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(Request r) {
        if (r.is("GET", "v2/promoters"))
            return promoters(r);
        if (r.is("GET", "v2/families/partners/*/branding")) {
            JsonObject branding = object(object(data, "brandings"), r.arg(0));
            if (branding == null)
                throw new Failure(404, "no branding for partner " + r.arg(0));
            return wrap(branding);
        }
        if (r.is("PUT", "v2/social_media/*/authorizations"))
            return signIn(r);
        if (r.is("PATCH", "v1/users/*"))
            return patchUser(r);

        // Every other path names an account: {v}/social_media/{sm}/(accounts|authorizations)/{id}/...
        // or v2/families/social_media/{sm}/accounts/{id}/...
        int at = r.path.length > 5 && r.path[1].equals("families") ? 1 : 0;
        if (r.path.length < 5 + at || !r.path[1 + at].equals("social_media"))
            throw new Failure(404, "no such path");
        StandInAccount account = caller(r, r.path[2 + at], r.path[4 + at]);

        if (r.is("GET", "v2/social_media/*/accounts/*"))
            return wrap(account.toJson());
        if (r.is("DELETE", "v2/social_media/*/authorizations/*")) {
            accounts.remove(account.socialMedia + "/" + account.accountId);
            logoutReasons.put(account.socialMedia + "/" + account.accountId, r.query.get("reason"));
            JsonObject removed = new JsonObject();
            removed.addProperty("account_id", account.accountId);
            removed.addProperty("reason", r.query.get("reason"));
            return wrap(removed);
        }
        if (r.is("GET", "v1/social_media/*/accounts/*/moderation"))
            return account.moderation != null ? account.moderation
                    : account.unmoderated ? wrap(JsonNull.INSTANCE) : defaultModeration();
        if (r.is("PUT", "v1/social_media/*/accounts/*/moderation")) {
            account.moderation = checkedModeration(r.json());
            return account.moderation;
        }
        if (r.is("DELETE", "v1/social_media/*/accounts/*/moderation")) {
            // Moderation off: the app shows "none" for a moderation that is not enabled.
            object(moderation(account).getAsJsonObject("data"), "attributes").addProperty("enabled", false);
            return account.moderation;
        }
        if (r.is("GET", "v2/social_media/*/accounts/*/comments"))
            return comments(r, account);
        if (r.is("PUT", "v2/social_media/*/accounts/*/comments/*/reply")) {
            JsonObject comment = comment(account, r.arg(2));
            String text = str(r.data(), "text");
            if (text == null)
                throw new Failure(400, "no reply text");
            JsonArray replies = array(comment, "replies");
            replies.add(text);
            comment.add("replies", replies);
            return wrap(comment);
        }
        if (r.is("POST", "v2/social_media/*/accounts/*/comments/*/report")) {
            // A deleted comment reported as wrongly classified is given back; any other one is removed.
            JsonObject comment = comment(account, r.arg(2));
            comment.addProperty("type", "Deleted".equals(str(comment, "type")) ? "Supportive" : "Deleted");
            comment.addProperty("report_reason", str(r.data(), "reason"));
            return wrap(comment);
        }
        if (r.is("GET", "v2/social_media/*/accounts/*/community/ranking")) {
            List<JsonObject> ranked = "Fans".equals(r.query.get("filter[type]")) ? account.rankedFans() : new ArrayList<>();
            return page(r, ranked);
        }
        if (r.is("POST", "v2/social_media/*/accounts/*/community/*/follow")
                || r.is("DELETE", "v2/social_media/*/accounts/*/community/*/follow")) {
            String fanId = r.arg(2);
            if (account.fan(fanId) == null)
                throw new Failure(404, "no fan " + fanId);
            if (r.method.equals("POST"))
                account.following.add(fanId);
            else
                account.following.remove(fanId);
            JsonObject fan = new JsonObject();
            fan.addProperty("id", fanId);
            fan.addProperty("is_user_following_author", account.following.contains(fanId));
            return wrap(fan);
        }
        if (r.is("POST", "v2/social_media/*/accounts/*/live") || r.is("DELETE", "v2/social_media/*/accounts/*/live")) {
            if (account.live() == null)
                throw new Failure(404, "no current live");
            account.liveProtected = r.method.equals("POST");
            return wrap(account.toJson());
        }
        if (r.is("POST", "v2/social_media/*/accounts/*/device")) {
            JsonObject device = r.data();
            if (str(device, "device_token") == null)
                throw new Failure(400, "no device_token");
            account.deviceTokens.add(str(device, "device_token"));
            return wrap(device);
        }
        if (r.is("GET", "v2/social_media/*/accounts/*/scan")) {
            account.analysisDate = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            return wrap(account.toJson());
        }
        if (r.is("GET", "v2/families/social_media/*/accounts/*/family"))
            return wrap(family(account));
        if (r.is("POST", "v2/families/social_media/*/accounts/*/family"))
            return joinFamily(r, account);
        if (r.is("POST", "v2/families/social_media/*/accounts/*/family/enable")
                || r.is("DELETE", "v2/families/social_media/*/accounts/*/family/enable")) {
            JsonObject family = family(account);
            family.getAsJsonObject("child_account").addProperty("is_enabled", r.method.equals("POST"));
            return wrap(family);
        }
        if (r.is("POST", "v2/families/social_media/*/accounts/*/family/parents/*/alert")
                || r.is("DELETE", "v2/families/social_media/*/accounts/*/family/parents/*/alert")) {
            JsonObject family = family(account);
            for (JsonElement parent : array(family, "parents")) {
                if (r.arg(2).equals(str(parent.getAsJsonObject(), "id"))) {
                    parent.getAsJsonObject().addProperty("alert", r.method.equals("POST"));
                    return wrap(family);
                }
            }
            throw new Failure(404, "no parent " + r.arg(2));
        }
        throw new Failure(404, "no such path");
    }

    /* Routes */

    private JsonElement promoters(Request r) {
        // APIManager's interceptor appends "&small" to this URL; there is one size of picture here.
        String region = r.query.get("filter[region]");
        List<JsonObject> list = new ArrayList<>();
        JsonArray promoters = array(data, "promoters");
        for (int i = 0; i < promoters.size(); i++) {
            JsonObject attributes = promoters.get(i).getAsJsonObject();
            String promoterRegion = str(attributes, "region");
            if (region != null && promoterRegion != null && !promoterRegion.equalsIgnoreCase(region))
                continue;
            JsonObject promoter = new JsonObject();
            promoter.addProperty("type", "promoter");
            promoter.addProperty("id", String.valueOf(i + 1));
            promoter.add("attributes", attributes);
            list.add(promoter);
        }
        return page(r, list);
    }

    private JsonElement signIn(Request r) {
        String network = r.arg(0).toLowerCase(Locale.ROOT);
        if (!NETWORKS.contains(network))
            throw new Failure(404, "no social network " + r.arg(0));
        JsonObject credentials = r.data();
        String accountId = str(credentials, "account_id");
        if (accountId != null && str(credentials, "access_token") == null)
            throw new Failure(400, "account_id without access_token");
        if (accountId == null)
            accountId = str(credentials, "access_token");
        if (accountId == null)
            accountId = str(credentials, "code");
        if (accountId == null || accountId.isEmpty())
            throw new Failure(400, "no account_id, access_token or code");

        if (!accounts.containsKey(network + "/" + accountId))
            r.status = 201;
        StandInAccount account = connect(network, accountId);
        account.credentialsValid = true;
        return wrap(account.toJson());
    }

    private StandInAccount connect(String network, String accountId) {
        StandInAccount account = accounts.get(network + "/" + accountId);
        if (account == null) {
            JsonObject seeds = object(data, "accounts");
            JsonObject seed = object(seeds, network + "/" + accountId);
            account = new StandInAccount(network, accountId, nextUserId++, seed != null ? seed : object(seeds, network));
            accounts.put(network + "/" + accountId, account);
        }
        return account;
    }

    private JsonElement patchUser(Request r) {
        StandInAccount account = null;
        String token = accessToken(r);
        for (StandInAccount candidate : accounts.values()) {
            if (candidate.apiToken.equals(token))
                account = candidate;
        }
        if (account == null || !r.arg(0).equals(String.valueOf(account.userId)))
            throw new Failure(401, "unknown user or token");
        JsonObject attributes = object(r.data(), "attributes");
        if (attributes == null || !attributes.has("sex_code") || !attributes.get("sex_code").isJsonPrimitive())
            throw new Failure(400, "no attributes.sex_code");
        account.sexCode = attributes.get("sex_code");
        account.birthDate = str(attributes, "birth_date") == null ? "" : str(attributes, "birth_date");

        JsonObject user = new JsonObject();
        user.addProperty("type", "User");
        user.addProperty("id", String.valueOf(account.userId));
        JsonObject saved = new JsonObject();
        saved.add("sex_code", account.sexCode);
        saved.addProperty("birth_date", account.birthDate);
        user.add("attributes", saved);
        return wrap(user);
    }

    private static JsonObject moderation(StandInAccount account) {
        if (account.moderation == null && account.unmoderated)
            throw new Failure(404, "no moderation");
        if (account.moderation == null)
            account.moderation = defaultModeration();
        return account.moderation;
    }

    /** The moderation the app assumes for an account whose body has none (AccountConverter): smart, enabled, empty. */
    private static JsonObject defaultModeration() {
        return new JsonParser().parse("{\"data\": {\"type\": \"moderation\", \"attributes\": {\"smart\": true, \"enabled\": true},"
                + " \"relationships\": {\"rules\": {\"data\": []}, \"behaviors\": {\"data\": []}}}}").getAsJsonObject();
    }

    /** The shape ModerationConverter writes and reads back. */
    private static JsonObject checkedModeration(JsonObject body) {
        JsonObject data = object(body, "data");
        JsonObject attributes = object(data, "attributes");
        JsonObject relationships = object(data, "relationships");
        JsonObject rules = object(relationships, "rules");
        JsonObject behaviors = object(relationships, "behaviors");
        if (attributes == null || !attributes.has("smart") || !attributes.has("enabled") || rules == null || behaviors == null
                || !rules.has("data") || !rules.get("data").isJsonArray() || !behaviors.has("data") || !behaviors.get("data").isJsonArray())
            throw new Failure(400, "moderation needs data.attributes.{smart,enabled} and data.relationships.{rules,behaviors}.data");
        return body;
    }

    private JsonElement comments(Request r, StandInAccount account) {
        String type = r.query.get("filter[type]");
        String contentType = r.query.get("filter[content.type]");
        String contentId = r.query.get("filter[content.id]");
        String authorId = r.query.get("filter[author.id]");
        List<String> classifications = list(r.query.get("filter[classification]"));
        List<String> severities = list(r.query.get("filter[analysis.severity]"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : account.commentsNewestFirst()) {
            JsonObject content = object(comment, "content");
            String commentContentType = str(content, "content_type") != null ? str(content, "content_type") : str(content, "type");
            if ((type == null || type.equals(str(comment, "type")))
                    && (contentType == null || contentType.equals(commentContentType))
                    && (contentId == null || contentId.equals(str(content, "id")))
                    && (authorId == null || authorId.equals(str(object(comment, "author"), "id")))
                    && (classifications == null || classifications.contains(str(comment, "classification")))
                    && (severities == null || severities.contains(str(object(comment, "analysis"), "severity"))))
                found.add(comment);
        }
        return page(r, found);
    }

    private static JsonObject comment(StandInAccount account, String id) {
        JsonObject comment = account.comment(id);
        if (comment == null)
            throw new Failure(404, "no comment " + id);
        return comment;
    }

    /** The family whose child is this account; a child with no account_id yet is bound to it. */
    private JsonObject familyOf(StandInAccount account) {
        for (JsonElement element : families) {
            JsonObject child = object(element.getAsJsonObject(), "child_account");
            String network = str(child, "social_media_name");
            if (network == null || !network.equalsIgnoreCase(account.socialMedia))
                continue;
            if (str(child, "account_id") == null)
                child.addProperty("account_id", account.accountId);
            if (account.accountId.equals(str(child, "account_id")))
                return element.getAsJsonObject();
        }
        return null;
    }

    private JsonObject family(StandInAccount account) {
        JsonObject family = familyOf(account);
        if (family == null)
            throw new Failure(404, "no family");
        return family;
    }

    /** Links the account to a family as its child, given the family's id and token (FamilyDataConverter). */
    private JsonElement joinFamily(Request r, StandInAccount account) {
        JsonObject link = r.data();
        for (JsonElement element : families) {
            JsonObject family = element.getAsJsonObject();
            if (str(family, "id").equals(str(link, "family_id")) && str(family, "token").equals(str(link, "token"))) {
                JsonObject child = new JsonObject();
                child.add("id", link.get("child_id"));
                child.addProperty("account_id", account.accountId);
                child.addProperty("social_media_name", account.socialMedia);
                child.addProperty("is_enabled", true);
                family.add("child_account", child);
                return wrap(family);
            }
        }
        throw new Failure(404, "no family with that id and token");
    }

    /* Helpers */

    /** The account the path names, if the request carries its token. */
    private StandInAccount caller(Request r, String socialMedia, String accountId) {
        StandInAccount account = find(socialMedia, accountId);
        if (account == null || !account.apiToken.equals(accessToken(r)))
            throw new Failure(401, "unknown account or token");
        return account;
    }

    /** access_token of the Authorization header APIManager.getHeaders builds. */
    private static String accessToken(Request r) {
        String header = r.authorization;
        if (header == null || !header.startsWith("Bearer "))
            throw new Failure(401, "no Authorization");
        try {
            String claims = new String(Base64.getDecoder().decode(header.substring(7).trim()), StandardCharsets.UTF_8);
            return str(new JsonParser().parse(claims).getAsJsonObject(), "access_token");
        } catch (RuntimeException e) {
            throw new Failure(401, "unreadable Authorization");
        }
    }

    private StandInAccount find(String socialMedia, String accountId) {
        return accounts.get(socialMedia.toLowerCase(Locale.ROOT) + "/" + accountId);
    }

    private static JsonElement page(Request r, List<JsonObject> list) {
        int number = Math.max(0, Integer.parseInt(r.query.getOrDefault("page[number]", "0")));
        int size = Math.max(0, Integer.parseInt(r.query.getOrDefault("page[size]", "10")));
        JsonArray page = new JsonArray();
        for (int i = number * size; i < Math.min(list.size(), (number + 1) * size); i++)
            page.add(list.get(i));
        return wrap(page);
    }

    private static List<String> list(String commaSeparated) {
        return commaSeparated == null ? null : Arrays.asList(commaSeparated.split(","));
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    private static JsonObject error(int status, String title) {
        JsonObject error = new JsonObject();
        error.addProperty("status", String.valueOf(status));
        error.addProperty("title", title);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Request {
        final String method;
        final String[] path;
        final Map<String, String> query = new HashMap<>();
        final String authorization;
        final String body;
        final List<String> args = new ArrayList<>();
        int status = 200;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < path.length; i++)
                path[i] = decode(path[i].replace("+", "%2B"));
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    query.put(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]) : "");
                }
            }
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        /** Whether this is a method call on a path like "v2/x/*"; the "*" segments become args. */
        boolean is(String method, String pattern) {
            String[] parts = pattern.split("/");
            if (!this.method.equals(method) || parts.length != path.length)
                return false;
            List<String> matched = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*"))
                    matched.add(path[i]);
                else if (!parts[i].equals(path[i]))
                    return false;
            }
            args.clear();
            args.addAll(matched);
            return true;
        }

        String arg(int index) {
            return args.get(index);
        }

        JsonObject json() {
            JsonElement json = body.isEmpty() ? null : new JsonParser().parse(body);
            if (json == null || !json.isJsonObject())
                throw new Failure(400, "body is not a JSON object");
            return json.getAsJsonObject();
        }

        /** The body's "data" object, which every request body of the app has. */
        JsonObject data() {
            JsonObject data = object(json(), "data");
            if (data == null)
                throw new Failure(400, "body has no data object");
            return data;
        }
    }
}
