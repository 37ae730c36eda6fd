/*
 * Replacement of the com.xinstall SDK (not served here): the parameters read from a link of the
 * app, i.e. its query parameters channelCode, uo and co ("" when absent).
 */
package com.xinstall.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class XAppData {

    private final String channelCode;
    private final Map<String, String> extraData = new HashMap<>();
    private final long timeSpan;
    private final boolean firstFetch;

    /**
     * @param link the link that opened the app, or null for none
     */
    public XAppData(String link, long timeSpan, boolean firstFetch) {
        // A null link becomes Uri.EMPTY, so all three values are "" and isEmpty() returns true.
        Uri uri = link == null ? Uri.EMPTY : Uri.parse(link);
        this.channelCode = queryParameter(uri, "channelCode");
        this.extraData.put("uo", queryParameter(uri, "uo"));
        this.extraData.put("co", queryParameter(uri, "co"));
        this.timeSpan = timeSpan;
        this.firstFetch = firstFetch;
    }

    private static String queryParameter(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        return value == null ? "" : value;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    public boolean isFirstFetch() {
        return firstFetch;
    }

    public boolean isEmpty() {
        return channelCode.isEmpty() && extraData.get("uo").isEmpty() && extraData.get("co").isEmpty();
    }

    @Override
    public String toString() {
        return "XAppData{channelCode=" + channelCode + ", extraData=" + extraData
                + ", timeSpan=" + timeSpan + ", firstFetch=" + firstFetch + "}";
    }
}
