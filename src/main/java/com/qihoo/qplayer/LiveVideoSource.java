/*
 * Wraps a single live stream URL as a video source. A null or empty string gives an empty URL
 * list. Lengths and headers are always empty, and updateVideoLength ignores its argument, so the
 * lengths never fill.
 */
package com.qihoo.qplayer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveVideoSource implements IVideoSource {

    private List<String> mUrlList;
    private List<Integer> mLengthList;
    private Map<String, String> mHeaders;

    public LiveVideoSource(String URLString) {
        if (!TextUtils.isEmpty(URLString)) {
            mUrlList = new ArrayList<String>();
            mUrlList.add(URLString);
        } else {
            mUrlList = new ArrayList<String>(0);
        }
        mLengthList = new ArrayList<Integer>(0);
        mHeaders = new HashMap<String, String>();
    }

    @Override
    public List<String> getUrls() {
        return mUrlList;
    }

    @Override
    public List<Integer> getVideoLength() {
        return mLengthList;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeaders;
    }

    @Override
    public void updateVideoLength(List<Integer> orderList) {
    }

}
