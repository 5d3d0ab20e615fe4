package com.lanvivo.Hairnow.utility;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a URL (its parameters in the query string, or posted as a form) and parses the answer as a JSON object.
 */
public class JSONParser {

    /**
     * Returns null when the request or the parse fails.
     */
    public JSONObject getJSONFromUrl(String url) {
        // The cast selects the list overload; a bare null would match both it and the varargs
        // overload and would not compile. The request is still a POST, with no body.
        return getJSONFromUrl(url, (List<NameValuePair>) null);
    }

    /**
     * Posts the fields (name, value, name, value...) to the URL as a form; returns null when the request or the parse fails.
     */
    public JSONObject getJSONFromUrl(String url, String... fields) {
        // Fields must come in pairs. An odd count throws ArrayIndexOutOfBoundsException here,
        // outside the try, so the caller gets the exception rather than null.
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return getJSONFromUrl(url, form);
    }

    /**
     * Always a POST. The status code is not checked, so an error page is parsed too and gives null
     * when it is not a JSON object.
     */
    private JSONObject getJSONFromUrl(String url, List<NameValuePair> form) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            if (form != null) {
                // The form is encoded as UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            // strip a byte-order mark before parsing
            return new JSONObject(json.replace("\uFEFF", ""));
        } catch (Exception e) {
            Log.e("JSONParser", "Error fetching " + url, e);
            return null;
        }
    }
}
