/*
 * Receives the list of marketing model files, downloads each over Wi-Fi, and turns each finished
 * file into a stored MarketingModel plus an action list for listeners. handle reads "data": an
 * array yields one download per entry, keyed by language and date, while an object only
 * reschedules the next fetch. The same instance serves as the download listener, so onFinished
 * reads back the file name recorded for its id, parses the file, and reschedules. onError instead
 * reschedules or waits for Wi-Fi; both post a BusEventNotify.
 */
package com.melbenex.mobi.utils.network.responses;

import android.util.Log;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.bus.BusEventList;
import com.melbenex.mobi.bus.BusEventNotify;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.MarketingModel.MarketingModel;
import com.melbenex.mobi.classes.MarketingModel.MarketingModelActionUtils;
import com.melbenex.mobi.classes.MarketingModel.MarketingModelTriggerWordsLoader;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.process.DownloadError;
import com.melbenex.mobi.process.ProgressListener;
import com.melbenex.mobi.process.DownloadManager.DownloadTask;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.NetworkChecker;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.network.requests.GetMarketingModelParameters;
import com.perf.markers.PerformanceMarkers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMarketingModelHandler implements ProgressListener, ResponseHandler<GetMarketingModelParameters> {
    /**
     * Holds a single name: each started download overwrites it, and onFinished appends it to the path
     * it receives when no name is stored for the finished id.
     */
    private String fileName = "";

    /**
     * File name of each started download, keyed by its id.
     */
    private final Map<String, String> fileNames = Collections.synchronizedMap(new HashMap<String, String>());

    @Override
    public boolean handle(JSONObject aJson, GetMarketingModelParameters params, String aReqTag) {
        boolean result = false;
        Log.d("AAA_mm", "GetMarketingModelHandler handle aJson = " + aJson);
        try {
            // get throws when "data" is missing; a value that is neither an array nor an object
            // falls through both branches and still returns true.
            Object obj = aJson.get("data");
            if (obj instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) obj).length(); i++) {
                    JSONObject jsnObj = ((JSONArray) obj).getJSONObject(i);
                    String language = jsnObj.getString("lang");
                    String filename = jsnObj.getString("get");
                    String date = jsnObj.getString("date");

                    Log.d("AAA_mm", "GetMarketingModelHandler handle language = " + language + ",\nfilename = " + filename + ",\n, date = " + date);
                    // One download is started per entry, so an array of three languages starts
                    // three downloads; a missing lang, get or date throws and stops the later
                    // entries.
                    downloadFile(language, date, filename);
                }

            } else if (obj instanceof JSONObject) {
                int lenght = ((JSONObject) obj).length();
                Log.d("AAA_mm", "GetMarketingModelHandler obj instanceof JSONObject lenght =" + lenght);
                if (lenght == 0) {
                    Log.d("AAA_mm", "GetMarketingModelHandler obj instanceof JSONObject EMPTY!!! Nothing to get!!! Set Schedule!!!");
                }
                // An object reply, empty or not, only schedules the next fetch; nothing is
                // downloaded from it.
                SystemUtils2.scheduleMarketingModelFiles("fire_get_marketing_model", false);
            }

            result = true;
        } catch (JSONException e) {
            LogUtils.logException("GetMarketingModelHandler", e);
        }
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " GetMarketingModelHandler");
        return result;
    }

    /**
     * Progress, pending and checksum completion callbacks are ignored; results are handled in
     * onFinished and failures in onError.
     */
    @Override
    public void onComplete(int aId, String aPath, String aMd5) {

    }

    @Override
    public void onError(int aId, String aPath, DownloadError aError) {
        Log.d("AAA_mm", "GetMarketingModelHandler  onError  aError = " + aError.getCode());
        Log.d("AAA_mm", "GetMarketingModelHandler  onError  aError = " + aError.getMessage());
        LogUtils.logInfo("GetMarketingModelHandler  onError  aError = " + aError.getMessage());

        boolean isWiFiConnected = NetworkChecker.getInstance().isWifiConnected();
        Log.d("AAA_mm", "GetMarketingModelHandler  onError  isWiFiConnected = " + isWiFiConnected);

        // With the feature disabled nothing is rescheduled or queued, though BusEventNotify is
        // still posted.
        if (SystemUtils2.isGetMarketingModelEnabled()) {
            if (isWiFiConnected) {
                Log.d("AAA_mm", "GetMarketingModelHandler  onError  set Schedule!");
                SystemUtils2.scheduleMarketingModelFiles("fire_get_marketing_model", false);
            } else {
                // Without Wi-Fi the retry is parked as a waiting action instead of being scheduled
                // right away.
                MarketingModelActionUtils.addWaitingWifiAction("fire_schedule_get_marketing_model");
            }
        }

        EventBus.getInstance().post(new BusEventNotify());
    }

    @Override
    public void onProgress(int aId, String aPath, int aProgress) {

    }

    @Override
    public void onPending(int aId, String aPath) {

    }

    /**
     * Packs language and date into one id, e.g. "en" and "v3" give "en&&&v3". onFinished splits it
     * back.
     */
    private String combineIds(String lang, String date) {
        return lang + "&&&" + date;
    }

    @Override
    public void onFinished(String aId, String aPath) {
        Log.d("AAA_mm", "GetMarketingModelHandler  onDone  aId = " + aId + ",aPath =" + aPath);

        // The id is the string built by combineIds; an id without the separator leaves ids with
        // one element, and ids[1] then throws.
        String[] ids = aId.split("&&&");
        String language = ids[0];
        String date = ids[1];

        // remove both reads and clears the stored name, so the map does not keep finished
        // downloads; the shared fileName is used only when the map has no entry.
        String name = fileNames.remove(aId);
        String path = aPath + "/" + (name != null ? name : fileName);
        Log.d("AAA_mm", "GetMarketingModelHandler  onDone  filename = " + path);
        // A missing or unreadable file yields empty or partial text rather than an exception
        // reaching this method.
        String text = readTextFile(path);

        MarketingModel marketingModel = new MarketingModel(language, text, date);
        AdNewsDatabase.getInstance().insertMarketingModel(marketingModel);

        // The text stored in the model is also handed to splitActions, and the resulting list is
        // posted together with its language.
        ArrayList<String> actions = MarketingModelActionUtils.splitActions(text);
        EventBus.getInstance().post(new BusEventList(language, actions));

        Log.d("AAA_mm", "GetMarketingModelHandler  onDone  set Schedule!");
        // Each finished file schedules the next fetch, so a reply listing several files schedules
        // once per file.
        SystemUtils2.scheduleMarketingModelFiles("fire_get_marketing_model", false);

        EventBus.getInstance().post(new BusEventNotify());
    }

    @Override
    public void onCancelled(String aPath) {
        Log.d("AAA_mm", "GetMarketingModelHandler  onCancel  aId = " + aPath);
    }

    private String readTextFile(String aPath) {
        Log.d("AAA_mm", "GetMarketingModelHandler readFromTextFile  path = " + aPath);
        File file = new File(aPath);

        StringBuilder text = new StringBuilder();

        // On FileNotFoundException or IOException the stack trace is printed and whatever text was
        // gathered so far is returned.
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                // Each line is trimmed, lower-cased and followed by a comma, e.g. lines " Buy "
                // and "Now" give "buy,now,".
                text.append(line.trim().toLowerCase());
                text.append(",");
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("AAA_mm", "GetMarketingModelHandler readFromTextFile  text = " + text.toString());
        return text.toString();
    }

    private void downloadFile(String aLang, String aDate, String aFileName) {
        boolean isWiFiConnected = NetworkChecker.getInstance().isWifiConnected();
        Log.d("AAA_mm", "GetMarketingModelHandler  downloadFileWithTriggerWords  isWiFiConnected = " + isWiFiConnected);
        // With the feature disabled the entry is dropped: no download and no waiting action.
        if (SystemUtils2.isGetMarketingModelEnabled()) {

            if (isWiFiConnected) {
                // onFinished splits the id it receives to recover the language and date, so this
                // id is what links a finished file back to its entry.
                String id = combineIds(aLang, aDate);
                DownloadTask task = MarketingModelTriggerWordsLoader.getInstance()
                        .createTask(id)
                        .withUrl(aFileName);

                // The name is recorded only after fetch is called; onFinished uses the shared
                // fileName whenever no map entry exists for its id.
                task.fetch(this, true);

                try {
                    // If the URL yields no file name, neither field is updated and the error is
                    // only logged.
                    fileName = task.getUrlFileName();
                    fileNames.put(id, fileName);
                } catch (MalformedURLException e) {
                    Log.e("AAA_mm","GetMarketingModelHandler downloadFileWithTriggerWords EXCEPTION = " + e.getMessage());
                }
            } else {

                MarketingModelActionUtils.addWaitingWifiAction("fire_schedule_get_marketing_model");
            }
        }
    }

}
