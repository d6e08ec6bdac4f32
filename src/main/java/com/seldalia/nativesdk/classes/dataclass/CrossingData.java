package com.seldalia.nativesdk.classes.dataclass;

import com.seldalia.nativesdk.lib.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CrossingData {
    // seconds between two shows, from the crossing API
    public static int INTERVAL = 0;

    private final String mVideo;
    private final String mMarket;
    private final String mBrowser;

    public CrossingData(String video, String market, String browser) {
        this.mVideo = video;
        this.mMarket = market;
        this.mBrowser = browser;
    }

    // {"code": 0, "data": {"interval": 300, "list": [{"package_name", "video", "market", "browser"}]}}
    public static List<CrossingData> parseApiData(String response, String ownPackage) {
        List<CrossingData> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 0) return list;
            JSONObject data = json.getJSONObject("data");
            INTERVAL = data.optInt("interval", INTERVAL);
            JSONArray items = data.getJSONArray("list");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.optString("package_name").equals(ownPackage)) continue;
                list.add(new CrossingData(item.optString("video"),
                        item.optString("market"), item.optString("browser")));
            }
        } catch (Exception e) {
            Util.error("Crossing data: " + e.getMessage());
        }
        return list;
    }

    public String getVideo() {
        return mVideo;
    }

    public String getMarket() {
        return mMarket;
    }

    public String getBrowser() {
        return mBrowser;
    }
}
