/*
 * Reads a JSON object from a file through FileJsonUtil, flattens it into a string map, and splits
 * the channel entry from the remaining extra fields.
 */
package app.net;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据渠道信息文件读取渠道信息类
 **/
public final class ChannelInfoReader {

    public static final String CHANNEL_KEY = "channel";

    public static ChannelInfo readChannelInfo(File apk) {
        Map<String, String> channelMap = readJsonMap(apk);
        if(channelMap == null) {
            return null;
        }
        String channel = channelMap.get(CHANNEL_KEY);
        // Removing the channel key leaves only the other entries in the map that is passed on; a
        // file without that key yields a null channel.
        channelMap.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, channelMap);
    }

    public static Map<String, String> readJsonMap(File file) {
        String rawData = null;
        try {
            rawData = readRawJson(file);
            if(rawData == null) {
                return null;
            }
            JSONObject object = new JSONObject(rawData);
            Iterator<String> keys = object.keys();
            Map<String, String> infoMap = new HashMap<>();
            while (keys.hasNext()) {
                String next = keys.next();
                infoMap.put(next, object.getString(next));
            }
            return infoMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readRawJson(File file) {
        return FileJsonUtil.toReadTextFile(file, 0x71777777);
    }
}
