/*
 * Loads the user's friend list through MyFriendListTask and reports it back as a list of friend ID
 * strings, ordered by the pinyin of each friend's real name. initNet starts the task. Its success
 * callback runs filledData to copy each entry and set its sort letter, sorts the copies with
 * PinyinComparator, then hands the IDs to the NetFriListListener given to the constructor. The
 * result arrives through that listener, not as a return value.
 */
package xd.lormerio.app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.MyFriendListTask;
import xd.lormerio.app.sortlistview.CharacterParser;
import xd.lormerio.app.sortlistview.PinyinComparator;

public class NetMyFri {
    private Context context;
    private NetFriListListener netFriListListener;
    /**
     * Holds the copies built by the last successful load; each load replaces it.
     */
    private  List<FriendEntry> SourceDateList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    public NetMyFri(Context context, NetFriListListener netFriListListener){
        this.context=context;
        this.netFriListListener=netFriListListener;
        SourceDateList = new ArrayList<FriendEntry>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }
    public void initNet(){
        MyFriendListTask myFriend=new MyFriendListTask(context, new MyFriendListTask.MyFriendListener() {
            @Override
            public void onSuccess(List<FriendEntry> list) {
                // A null or empty reply goes to onFailed. A non-empty one always reaches
                // onSuccess, even if filledData drops every entry and the ID list ends up empty.
                if(list!=null&&list.size()>0){
                    SourceDateList=filledData(list);
                    Collections.sort(SourceDateList, pinyinComparator);
                    List<String> list_string =new ArrayList<String>();
                    for(int i=0;i<SourceDateList.size();i++){
                        // IDs are turned into strings in the sorted order, so the listener's list
                        // lines up with SourceDateList index by index.
                        String str_ID=SourceDateList.get(i).getID()+"";
                        list_string.add(str_ID);
                    }
                    netFriListListener.onSuccess(list_string);
                }else{
                    netFriListListener.onFailed();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A task failure only shows a toast; the listener is not called.
                XueToast.showToast(context, msg);
            }
        });
        myFriend.start();
    }
    /**
     * Entries whose real name is null or empty are skipped, so the result can be shorter than the
     * input list.
     */
    private List<FriendEntry> filledData(List<FriendEntry> list){
        List<FriendEntry> mSortList = new ArrayList<FriendEntry>();

        for(int i=0; i<list.size(); i++) {
            FriendEntry sortModel = new FriendEntry();
            sortModel.setRealName(list.get(i).getRealName());
            sortModel.setPicture(list.get(i).getPicture());
            sortModel.setID(list.get(i).getID());
            //汉字转换成拼音
            String realName=list.get(i).getRealName();
            if(!TextUtils.isEmpty(realName)){
                String pinyin = characterParser.getSelling(realName);
                // The sort letter is the upper-cased first character of the pinyin: a pinyin
                // starting with "z" gives "Z", while one starting with a digit fails the A-Z test
                // below and gives "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if(sortString.matches("[A-Z]")){
                    sortModel.setSortLetters(sortString.toUpperCase());
                }else{
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }

        }
        return mSortList;

    }


    public interface NetFriListListener{
        void onSuccess(List<String> listFriendID);
        void onFailed();
    }
}
