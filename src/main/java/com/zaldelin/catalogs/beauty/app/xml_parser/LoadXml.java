/*
 * Fetches an XML document from the server on a background thread and converts it to JSON on the UI
 * thread. The JSON and two ad ids are stored in the shared DataHolder singleton, and then the
 * activity is notified. The context must be set through loadXmlFile before the task runs, because
 * both onPostExecute and ParseXML read it. If the connection fails, a toast is shown and nothing
 * is parsed.
 */
package com.zaldelin.catalogs.beauty.app.xml_parser;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zaldelin.catalogs.beauty.app.DataHolder;
import com.zaldelin.catalogs.beauty.app.MainActivity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadXml {

    /**
     * Results are written into this process-wide singleton, so every reader of DataHolder sees
     * them after xmlLoaded fires.
     */
    private DataHolder dataHolder = DataHolder.getInstance();
    private MainActivity context;

    public LoadXml() {
    }

    private XmlPullParserFactory xmlFactoryObject;

    public void loadXmlFile(final MainActivity context) {
        // Stored before the task starts because onPostExecute runs later and needs it for the
        // toast and the callback.
        this.context = context;

        new GetXMLFromServer().execute();
    }

    // Converts the downloaded XML to JSON, stores it and the ad ids in the DataHolder, then notifies the activity
    private void ParseXML(String xml) throws XmlPullParserException, IOException{

        JSONObject jsonObj;
        try {
            // The JSON is taken from the root "xml" element; on a JSON error nothing is stored.
            jsonObj = XML.toJSONObject(xml).getJSONObject("xml");
        } catch (JSONException e) {
            Log.e("JSON exception", e.getMessage());
            e.printStackTrace();
            return;
        }

        dataHolder.catalogs = jsonObj;

        // Both ids are read in one try, so a missing banner_id also leaves interstitial_id unread.
        try {
            dataHolder.banner_id = dataHolder.catalogs.getString("banner_id");
            dataHolder.interstitial_id = dataHolder.catalogs.getString("interstitial_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached even when reading the ad ids failed; only a JSON conversion error skips this
        // callback.
        context.xmlLoaded();
    }

    private class GetXMLFromServer extends AsyncTask<String, Void, String> {
        HttpHandler httpHandler;

        @Override
        protected String doInBackground(String... args){
            httpHandler = new HttpHandler();
            // The host comes from the data.host system property, with a fixed default; a null
            // stream signals a failed call.
            InputStream xmlStream = httpHandler.CallServer(System.getProperty("data.host", "https://data-host.example") + "/online_catalogs/zaldelin/data.xml");
            if(xmlStream != null)
                 return httpHandler.StreamToString(xmlStream);
            else return "NotConnected"; // connection failed
        }
        @Override
        protected void onPostExecute(String res){
            super.onPostExecute(res);
            // The sentinel string from doInBackground marks failure, because the task returns only
            // a String.
            if(res.equals("NotConnected"))
                Toast.makeText(context, "Нет соединения", Toast.LENGTH_SHORT).show();
            else {

                try {
                    ParseXML(res);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
