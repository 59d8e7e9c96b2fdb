package welvarex.net.bedayasms.listview.library;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object: an http address is fetched from the web, any other name is read from the
 * app's assets. On a read or parse error an empty object is returned.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(Context context, String url) {
		try {
			InputStream is = url.startsWith("http") ? new URL(url).openStream() : context.getAssets().open(url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			is.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("JSONParser", "Can not read " + url + ": " + e);
		} catch (JSONException e) {
			Log.e("JSONParser", "Can not parse " + url + ": " + e);
		}
		return new JSONObject();
	}
}
