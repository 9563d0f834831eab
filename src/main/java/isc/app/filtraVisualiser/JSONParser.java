/*
 * Sends one request to a web service and returns its reply as a JSON object. The request type and
 * four values are URL-encoded into a form body and POSTed to the given address. The whole reply is
 * read as UTF-8 text and parsed. Any failure prints a stack trace and yields null instead of
 * throwing. Failures include a connection error, an HTTP error status or a reply that is not a
 * JSON object. The method keeps no state between calls.
 */
package isc.app.filtraVisualiser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class JSONParser {

    /**
     * Posts the request type and four values to url as a form and returns the reply as JSON, or
     * null when no usable reply came. A null value is sent as "".
     */
    public JSONObject getJSONFromUrl(String url, String type, String param1, String param2, String param3, String param4) {
        String[] names = {"type", "param1", "param2", "param3", "param4"};
        String[] values = {type, param1, param2, param3, param4};
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                // Only the first pair has no leading "&". For example, type "NT", param1 "101" and
                // the rest null give "type=NT&param1=101&param2=&param3=&param4=".
                form.append(i == 0 ? "" : "&").append(names[i]).append('=')
                        .append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Output must be enabled before getOutputStream is called, and the body is written
            // before the reply is asked for.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // getInputStream throws an IOException for 4xx and 5xx statuses, so such replies end
            // in the catch and give null.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read blocks until it has at least one byte or returns -1 at the end of the
                // stream, so "> 0" ends only at the end of the reply.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // An empty or non-object reply makes the JSONObject constructor throw, which also
            // returns null.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
