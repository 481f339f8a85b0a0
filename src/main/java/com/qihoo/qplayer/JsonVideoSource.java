/*
 * Builds a video source from a descriptor string parsed by VideoItem.create. Each path item
 * becomes one URL, and a duration is kept per item unless the item is M3U8. Headers come from the
 * parsed item. A null result or an empty item list leaves all three collections empty rather than
 * null. The getters return the internal collections themselves, so changes a caller makes show up
 * in this source.
 */
package com.qihoo.qplayer;

import com.qihoo.qplayer.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonVideoSource implements IVideoSource {

    private List<String> mUrlList;
    private List<Integer> mLengthList;
    private Map<String, String> mHeaders;

    public JsonVideoSource(String URLString) throws Exception {
        VideoItem item = null;
        MyLog.i("jy", URLString);
        // Any exception from parsing propagates out of the constructor, which declares throws
        // Exception.
        item = VideoItem.create(URLString);
        if (item != null && item.getItems().size() > 0) {
            List<VideoPathItem> itemlist = item.getItems();
            int size = itemlist.size();
            mUrlList = new ArrayList<String>(size);
            mLengthList = new ArrayList<Integer>(size);
            mHeaders = item.getHeader();
            for (int i = 0; i < size; ++i) {
                mUrlList.add(itemlist.get(i).getItemPath());
                // For M3U8 the lengths stay empty, so three segments give three URLs and zero
                // lengths.
                if (!item.isM3U8()) {
                    mLengthList.add(itemlist.get(i).getItemDuration());
                }
            }
        } else {
            mUrlList = new ArrayList<String>(0);
            mLengthList = new ArrayList<Integer>(0);
            mHeaders = new HashMap<String, String>();
        }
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
        // A null list is ignored and the current lengths are kept.
        if (orderList != null) {
            mLengthList.clear();
            mLengthList.addAll(orderList);
        }
    }

}
