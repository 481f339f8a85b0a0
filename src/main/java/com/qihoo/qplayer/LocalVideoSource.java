/*
 * Video source for local files, holding either one path or a caller-supplied list of paths.
 * getVideoList turns a directory into a sorted list of its children's full paths, skipping
 * "finish.txt". Any other path is returned as a one-element list. Lengths start empty and are only
 * filled through updateVideoLength, and headers stay empty.
 */
package com.qihoo.qplayer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalVideoSource implements IVideoSource {

    private List<String> mUrlList;
    private List<Integer> mLengthList;
    private Map<String, String> mHeaders;

    public LocalVideoSource(String fileOrDictory) {
        mUrlList = new ArrayList<String>();
        mUrlList.add(fileOrDictory);
        mLengthList = new ArrayList<Integer>(0);
        mHeaders = new HashMap<String, String>();
    }

    public LocalVideoSource(List<String> urlList) {
        // Keeps the caller's list itself, so later changes to it show through getUrls.
        mUrlList = urlList;
        mLengthList = new ArrayList<Integer>(0);
        mHeaders = new HashMap<String, String>();
    }

    /**
     * Used by getVideoList; rejects "finish.txt" along with "." and "..".
     */
    public static FilenameFilter sFilter = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String filename) {
            return (!".".equals(filename) && !"..".equals(filename) && !"finish.txt"
                    .equals(filename));
        }
    };

    public static ArrayList<String> getVideoList(String uri) {

        ArrayList<String> finalList = new ArrayList<String>();
        final File rootDir = new File(uri);
        if (rootDir.exists() && rootDir.isDirectory()) {
            // File.list returns null on an I/O error, and then an empty list is returned.
            String[] videolist = rootDir.list(sFilter);
            if (videolist != null) {
                for (String name : videolist) {
                    // E.g. uri "/v" with child "b" gives "/v/b".
                    finalList.add(uri + File.separator + name);
                }
            }

            // Sorting is by plain String order, so "/v/10" comes before "/v/2".
            Collections.sort(finalList);
            return finalList;

        } else {
            // A missing path or a regular file comes back as a one-element list, unchanged.
            finalList.add(uri);

        }

        return finalList;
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
