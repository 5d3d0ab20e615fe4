package com.lanvivo.Hairnow.utility;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches a URL (its parameters in the query string) and parses the answer as a JSON object.
 */
public class JSONParser {

    /**
     * Returns null when the request or the parse fails.
     */
    public JSONObject getJSONFromUrl(String url) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(new HttpPost(url));
            String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            // strip a byte-order mark before parsing
            return new JSONObject(json.replace("\uFEFF", ""));
        } catch (Exception e) {
            Log.e("JSONParser", "Error fetching " + url, e);
            return null;
        }
    }
}
