package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's config: the helpline number, the servers of the home screen, and where a newer config is fetched
 * (empty: nowhere).
 */
public final class AppConfig {
    public final String helplineNumber;
    public final List servers;
    public final String configUrl;

    public AppConfig(String helplineNumber, List servers, String configUrl) {
        this.helplineNumber = helplineNumber;
        this.servers = servers;
        this.configUrl = configUrl;
    }

    public static AppConfig parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray array = root.getJSONArray("servers");
        List servers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject server = array.getJSONObject(i);
            servers.add(new ServerEntry(server.getString("name"), server.getString("url"), server.optBoolean("disableBack")));
        }
        return new AppConfig(root.getString("helplineNumber"), servers, root.optString("configUrl"));
    }
}
