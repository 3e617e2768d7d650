/*
 * Stand-in for Facebook's Graph API (graph.facebook.com), which the Facebook SDK's GraphRequest
 * calls after Facebook Login: InstagramManager asks it for the user's Facebook pages (me/accounts)
 * to offer their Instagram accounts. That server can't be had here, so the API stand-in serves this
 * one too, under graph/ of its address (ApiStandIn.graphUrl(); the phone stand-in's Network routes
 * the SDK's Graph requests there). The pages come from the run's data file: Instagram entries of
 * "accounts" list them in "facebook_pages", written as Graph serves them (see ApiStandIn).
 * GET [v<version>/]me/accounts, with any access_token (the run plays the Facebook login), answers
 * {"data": [pages]}, each page with its id and the fields asked for that it has (all without
 * "fields"); anything else answers a Graph error, {"error": {"message", "type", "code"}}.
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import static apistandin.StandInAccount.array;
import static apistandin.StandInAccount.object;

final class GraphStandIn implements HttpHandler {

    private final JsonObject data;

    GraphStandIn(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ApiStandIn.Request r = new ApiStandIn.Request(exchange);
        String path = String.join("/", r.path).replaceFirst("^graph/(v[0-9.]+/)?", "");
        String token = r.query.get("access_token");
        // Any non-empty access_token counts as signed in here, while Graph itself rejects tokens
        // it did not issue.
        boolean signedIn = token != null && !token.isEmpty();
        JsonObject body = new JsonObject();
        if (r.method.equals("GET") && path.equals("me/accounts") && signedIn) {
            body.add("data", pages(r.query.get("fields")));
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("message", signedIn ? "Unsupported " + r.method + " request: " + path : "An active access token must be used");
            error.addProperty("type", signedIn ? "GraphMethodException" : "OAuthException");
            error.addProperty("code", signedIn ? 100 : 2500);
            body.add("error", error);
        }
        ApiStandIn.send(exchange, body.has("error") ? 400 : 200, body);
    }

    /** The pages of the data file's Instagram entries, with the fields asked for (e.g. "picture.width(500)" is picture). */
    private JsonArray pages(String fields) {
        JsonArray pages = new JsonArray();
        JsonObject accounts = object(data, "accounts");
        for (Map.Entry<String, JsonElement> entry : accounts == null ? new JsonObject().entrySet() : accounts.entrySet()) {
            if (!entry.getKey().equals("instagram") && !entry.getKey().startsWith("instagram/"))
                continue;
            for (JsonElement element : array(object(accounts, entry.getKey()), "facebook_pages")) {
                JsonObject page = element.getAsJsonObject();
                JsonObject served = new JsonObject();
                served.add("id", page.get("id"));
                // This splits on every comma, so a nested list like "a{b,c}" falls apart here,
                // where Graph reads it as one field.
                for (String field : fields == null ? page.keySet() : Arrays.asList(fields.split(","))) {
                    String name = field.replaceAll("[.{(].*", "");
                    if (page.has(name))
                        served.add(name, page.get(name));
                }
                pages.add(served);
            }
        }
        return pages;
    }
}
