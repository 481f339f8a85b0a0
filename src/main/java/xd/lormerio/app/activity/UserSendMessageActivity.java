/*
 * Shows a chat thread between the logged-in student and one friend, read from a local MessageDB
 * and refreshed from the server. onCreate sets up the views, starts a fetch that passes the id
 * returned by messageDB.msgId for the student as maxID, and fills the list straight away from the
 * database; when the fetch succeeds, initData runs again to rebuild the list. initData chooses the
 * conversation from intent extras: a rank user id, a friend id, or a single message to open, which
 * also gets marked read on the server and locally. Sending adds the text to the list at once and
 * posts it to the server; the server's reply is stored in the database before the handler
 * refreshes the list and dismisses the load dialog. list_send_msg, mSendMsgAdapter and msg_parent
 * are shared state that these paths replace or change.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.SendMsgAdapter;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.entity.GetUserMessageTask;
import xd.lormerio.app.entity.MessageSetReadTask;
import xd.lormerio.app.entity.MsgContent;
import xd.lormerio.app.entity.SendMessageTask;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.LoadDialog;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 好友聊天界面，发送消息
 */
public class UserSendMessageActivity extends BaseActivity implements
        View.OnClickListener {
    private Context mContext = null;
    private ListView list_message = null;
    private ImageButton titlebar_left, titlebar_right;
    private MiaoWuTextView titlebar_mid;
    private EditText edit_inputInfo = null;
    private Button btn_sendmessage = null;

    /**
     * Message the conversation is tied to: initData sets it from the newest stored message or from
     * the intent, initMsg marks it read, and each send overwrites its content and passes it to
     * SendMessageTask. Until then it is an empty MsgContent.
     */
    private MsgContent msg_parent = new MsgContent();//当前要显示的消息

    private MessageDB mMessageDB = null;
    /**
     * Backing list of mSendMsgAdapter. initData and initMsg replace it with a fresh query result,
     * so the adapter is rebuilt whenever the reference changes; sending only appends to it and
     * calls notifyDataSetChanged.
     */
    private ArrayList<MsgContent> list_send_msg = new ArrayList<MsgContent>(); // 上面列表
    private SendMsgAdapter mSendMsgAdapter = null; // 上面列表适配器

    /**
     * Holds the fetch task made on the first getNetData call; initMsg reuses this field for the
     * set-read task.
     */
    private NetWorkImpAction mNetWorkImpAction = null;
    /**
     * Send task, rebuilt on every send so it carries that send's text.
     */
    private NetWorkImpAction mNetWorkImpAction_send = null;
    private String str_setRead_url = "";
    private String str_sendMessage_url = "";
    private LoadDialog loadDialog = null;
    private RelativeLayout layout_docotor_bottom = null;

    /**
     * Filled from the "fri_id" extra or parsed from the opened message's sender, then passed to
     * the friend detail screen.
     */
    private long fri_id;//好友ID

    /**
     * Read from the IntentKey.to_detail extra and forwarded unchanged to the friend detail screen.
     */
    private int come_from_myMsg;//传给好友详情界面的来源标识

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.requestLoadTitle = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        mContext = this;
        initView();
        // Created before getNetData because the fetch task is given this database instance.
        messageDBAll = new MessageDB(mContext);
        // initView has already run, so list_message exists when the fetch callback and initData
        // use it.
        getNetData();
        initData();
        setListener();
    }

    /**
     * Database passed to GetUserMessageTask; initData and initMsg open their own MessageDB
     * instances instead.
     */
    private MessageDB messageDBAll;

    /**
     * 获取服务器上数据
     */
    private void getNetData() {
        String str_getMessageList_url = "https://open.school.example/msg/getall";
        MessageDB messageDB = new MessageDB(mContext);
        int msgId = messageDB.msgId(XueApplication.studentID);
        // For example, msgId 57 gives "...?accessToken=<token>&maxID=57".
        str_getMessageList_url += "?accessToken=" + XueApplication.getToken() + "&maxID=" + msgId;
        GetUserMessageTask.GetUserMessageSuccess mGetUserMessageSuccess = new GetUserMessageTask.GetUserMessageSuccess() {
            @Override
            public void getTestMessageTaskSuccess(ArrayList<MsgContent> list) {
                // Re-reads the conversation from the database after the fetch, using the same
                // intent extras as the first pass.
                initData();
            }

            @Override
            public String getMessageTaskFail(String resultFail) {
                return resultFail;
            }
        };
        // The task is made only on the first call, so later calls reuse it with the URL built
        // then.
        if (mNetWorkImpAction == null) {
            mNetWorkImpAction = new NetWorkImpAction(new GetUserMessageTask(
                    mContext, mGetUserMessageSuccess, messageDBAll, str_getMessageList_url));
            Logger logger = Logger.getLogger(XueApplication.class);
            // 不记录带 accessToken 的查询参数
            logger.info("从我的好友拉取我的消息接口get=====" + str_getMessageList_url.substring(0, str_getMessageList_url.indexOf('?')));
        }
        mNetWorkImpAction.doWork(mContext, true, "");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
        titlebar_left.setVisibility(View.VISIBLE);

        titlebar_mid = (MiaoWuTextView) findViewById(R.id.titlebar_mid);
        titlebar_mid.setText("消息");
        titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
        titlebar_right.setVisibility(View.VISIBLE);
        list_message = (ListView) findViewById(R.id.list_message);
        layout_docotor_bottom = (RelativeLayout) findViewById(R.id.layout_docotor_bottom);

        edit_inputInfo = (EditText) findViewById(R.id.edit_inputInfo);
        // Tapping the input refreshes the list and scrolls to its end 100 ms later, so it runs
        // after the tap has been handled.
        edit_inputInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Handler handler = new Handler();
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                if (mSendMsgAdapter != null) {
                                    mSendMsgAdapter.notifyDataSetChanged();
                                    // Selecting the position one past the last row brings the end
                                    // of the list into view.
                                    list_message.setSelection(list_send_msg
                                            .size());
                                }
                            }
                        }, 100);
            }
        });

        // Same refresh and scroll when the input gains or loses focus.
        edit_inputInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Handler handler = new Handler();
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                if (mSendMsgAdapter != null) {
                                    mSendMsgAdapter.notifyDataSetChanged();
                                    list_message.setSelection(list_send_msg
                                            .size());
                                }
                            }
                        }, 100);
            }
        });
        btn_sendmessage = (Button) findViewById(R.id.btn_sendmessage);

        btn_sendmessage.setTypeface(TextType.getinstance().getTextType(mContext));
        // Touching the list hides the keyboard after 100 ms; returning false leaves the touch to
        // the ListView, so scrolling still works.
        list_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Handler handler = new Handler();
                handler.postDelayed(
                        new Runnable() {

                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edit_inputInfo.getWindowToken(), 0); // 强制隐藏键盘

                            }
                        }, 100);
                return false;
            }
        });
    }

    /**
     * 根据传过来的信息进行处理
     */
    private void initData() {
        // Local instance; the mMessageDB field is not assigned here.
        MessageDB mMessageDB = new MessageDB(mContext);
        Bundle mBundle = getIntent().getExtras();

        // 按 rank_userID 加载消息
        int rank_userID = mBundle != null ? mBundle.getInt(IntentKey.rank_userID) : 0;
        // The three extras blocks run one after another, so a later match overwrites list_send_msg
        // and the adapter; for example, if both "fri_id" and "mMsgContent" with to_detail are
        // present, the single-message view wins.
        if (rank_userID > 0) {
            list_send_msg = mMessageDB.queryParentID(XueApplication.studentID, rank_userID);
            ArrayList<MsgContent> xx = mMessageDB.queryMaxMshContent(XueApplication.studentID, rank_userID);
            // If the query is empty, msg_parent keeps its earlier value.
            if (xx != null && xx.size() > 0) {
                msg_parent = mMessageDB.queryMaxMshContent(XueApplication.studentID, rank_userID).get(0);
            }

            // Both branches make a new adapter, because list_send_msg now points to a new list.
            if (mSendMsgAdapter == null) {
                mSendMsgAdapter = new SendMsgAdapter(mContext, list_send_msg);
                list_message.setAdapter(mSendMsgAdapter);
            } else {
                mSendMsgAdapter = new SendMsgAdapter(mContext, list_send_msg);
                list_message.setAdapter(mSendMsgAdapter);
            }
            list_message.setSelection(list_send_msg.size());
        }

        //进入好友聊天界面发消息
        if (mBundle != null && mBundle.containsKey("fri_id")) {

            fri_id = mBundle.getLong("fri_id");

            list_send_msg = mMessageDB.queryParentID(XueApplication.studentID,
                    fri_id);
            ArrayList<MsgContent> xx = mMessageDB.queryMaxMshContent(
                    XueApplication.studentID, fri_id);
            // Same rule as above: an empty result leaves msg_parent unchanged.
            if (xx != null && xx.size() > 0) {
                msg_parent = mMessageDB.queryMaxMshContent(
                        XueApplication.studentID, fri_id).get(0);
            }

            if (mSendMsgAdapter == null) {
                mSendMsgAdapter = new SendMsgAdapter(mContext, list_send_msg);
                list_message.setAdapter(mSendMsgAdapter);

            } else {
                mSendMsgAdapter = new SendMsgAdapter(mContext, list_send_msg);
                list_message.setAdapter(mSendMsgAdapter);
            }
            list_message.setSelection(list_send_msg.size());
        }

        // 查看单条的消息
        if (mBundle != null && mBundle.containsKey("mMsgContent")
                && mBundle.containsKey(IntentKey.to_detail)) {
            msg_parent = (MsgContent) mBundle.get("mMsgContent");
            String fromUser =msg_parent.getFromUser();
            // The opened message's sender is taken as the friend; a non-numeric FromUser makes
            // parseLong throw NumberFormatException.
            fri_id =Long.parseLong(fromUser);
            //传给好友详情界面
            come_from_myMsg = mBundle.getInt(IntentKey.to_detail);
            // Loads the thread belonging to this message; initMsg then reloads it after marking it
            // read.
            list_send_msg = mMessageDB.queryMsgListSend(      // listview内容
                    XueApplication.studentID, msg_parent);
            initMsg(mMessageDB);
        }

    }

    /**
     * 标记消息已读并刷新列表
     */
    private void initMsg(MessageDB mMessageDB) {

        // The server is told only when the thread has messages, but the local read flag below is
        // set either way.
        if (list_send_msg.size() > 0) {
            str_setRead_url = "http://open.school.example/msg/setread";
            MessageSetReadTask.MessageSetReadSuccess mMessageSetReadSuccess = new MessageSetReadTask.MessageSetReadSuccess() {

                @Override
                public void getMessageSetReadSuccess(
                        ArrayList<MsgContent> list) {
                }

                @Override
                public String getMessageSetReadFail(String resultFail) {
                    return resultFail;
                }
            };
            // getNetData 已把拉取消息的任务放在 mNetWorkImpAction 里，这里换成设为已读的任务
            mNetWorkImpAction = new NetWorkImpAction(
                    new MessageSetReadTask(mContext, mMessageSetReadSuccess,
                            msg_parent, str_setRead_url));
            mNetWorkImpAction.doWork(mContext, false, "");
        }

        // 数据库更改
        mMessageDB.updateMsgisRead(XueApplication.studentID,msg_parent.getMsgID());
        // Clearing empties the list the old adapter still holds, until the new adapter is set a
        // few lines below.
        list_send_msg.clear();
        // Re-queried after the update so the rows show the new read state.
        list_send_msg = mMessageDB.queryMsgListSend(XueApplication.studentID,
                msg_parent);
        // adpter：list_send_msg 已是新的列表，适配器要换成新列表的
        mSendMsgAdapter = new SendMsgAdapter(mContext, list_send_msg);
        list_message.setAdapter(mSendMsgAdapter);
        list_message.setSelection(list_send_msg.size());

    }

    // 初始化控件监听
    @Override
    public void setListener() {
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);
        btn_sendmessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.titlebar_left:
                closeActivity();
                break;
            // 右上角按钮
            case R.id.titlebar_right:
                // Friend id and source flag go under keys with a trailing underscore.
                Intent intent = new Intent(mContext,
                        MyFriendDetailActivity.class);
                intent.putExtra("fri_id_", fri_id);
                intent.putExtra(IntentKey.to_detail_, come_from_myMsg);
                startActivity(intent);
                break;

            //发送按钮
            case R.id.btn_sendmessage:
                // Only an exactly empty string is rejected; text made only of spaces is sent.
                if (edit_inputInfo.getText().toString().equals("")) {
                    edit_inputInfo.setError("请输入消息内容");
                } else {
                    loadDialog = new LoadDialog(mContext);
                    str_sendMessage_url = "http://open.school.example/msg/send";
                    String str_msg_info = edit_inputInfo.getText().toString();
                    // Local echo of the outgoing message, stamped with the device's current time
                    // in the pattern below.
                    MsgContent _mMsgContent = new MsgContent();
                    // 时间
                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    _mMsgContent.setCreateTime(df.format(new Date()));
                    _mMsgContent.setMsgContent(str_msg_info);
                    _mMsgContent
                            .setRealName(XueApplication.user.getRealName());
                    _mMsgContent.setFromUser(XueApplication.studentID + "");


                    // The send task gets msg_parent, so its content is updated to the text being
                    // sent.
                    msg_parent.setMsgContent(str_msg_info);

                    // Added before the server answers, so the message shows at once.
                    list_send_msg.add(_mMsgContent);
                    if (mSendMsgAdapter == null) {
                        mSendMsgAdapter = new SendMsgAdapter(mContext,
                                list_send_msg);
                        list_message.setAdapter(mSendMsgAdapter);

                    } else {
                        mSendMsgAdapter.notifyDataSetChanged();
                    }

                    list_message.setSelection(list_send_msg.size());


                    SendMessageTask.SendMessageTaskSuccess mSendMessageTaskSuccess = new SendMessageTask.SendMessageTaskSuccess() {

                        @Override
                        public void getMessageSetReadSuccess(String resultInfo) {
                            try {
                                // CreateTime is read with getString, so if it is absent an
                                // exception is thrown and caught below; then nothing is stored and
                                // the handler is not signalled.
                                JSONObject jsonob_result = new JSONObject(resultInfo);
                                MsgContent mMsgContent = new MsgContent();
                                mMsgContent.setCreateTime(jsonob_result.getString("CreateTime"));

                                // Missing sender becomes an empty string; a missing RealName and
                                // UserFace fall back to the current user's values below.
                                if (!jsonob_result.isNull("FromUser")) {
                                    mMsgContent.setFromUser(jsonob_result.getString("FromUser"));
                                } else {
                                    mMsgContent.setFromUser("");
                                }

                                if (!jsonob_result.isNull("ID")) {
                                    mMsgContent.setMsgID(jsonob_result.getInt("ID"));
                                }

                                if (!jsonob_result.isNull("IsPublic")) {
                                    mMsgContent.setIsPublic(jsonob_result.getString("IsPublic"));
                                }

                                // Marked read because this is the student's own message.
                                mMsgContent.setIsRead("true");

                                if (!jsonob_result.isNull("MsgContent")) {
                                    mMsgContent.setMsgContent(jsonob_result.getString("MsgContent"));
                                }

                                if (!jsonob_result.isNull("MsgType")) {
                                    mMsgContent.setMsgType(jsonob_result.getInt("MsgType"));
                                }

                                if (!jsonob_result.isNull("RealName")) {
                                    mMsgContent.setRealName(jsonob_result.getString("RealName"));
                                } else {
                                    mMsgContent.setRealName(XueApplication.user.getRealName());
                                }

                                if (!jsonob_result.isNull("RefferID")) {
                                    mMsgContent.setRefferID(jsonob_result.getInt("RefferID"));
                                }

                                if (!jsonob_result.isNull("ToUser")) {
                                    mMsgContent.setToUser(jsonob_result.getString("ToUser"));
                                }

                                if (!jsonob_result.isNull("UserFace")) {
                                    mMsgContent.setUserFace(jsonob_result.getString("UserFace"));
                                } else {
                                    mMsgContent.setUserFace(XueApplication.user.getImage());
                                }

                                // The field is created lazily here, since initData uses only a
                                // local instance.
                                if (mMessageDB == null) {
                                    mMessageDB = new MessageDB(mContext);
                                }
                                // The stored reply is not added to list_send_msg; the local echo
                                // stays as the on-screen entry until the list is next reloaded
                                // from the database.
                                mMessageDB.insertMsg(mMsgContent, XueApplication.studentID);
                                // Refresh goes through the handler, which runs on the thread that
                                // created this activity.
                                handler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public String getMessageSetReadFail(String resultFail) {
                            // A failed send only dismisses the dialog; the echoed message stays in
                            // the list.
                            loadDialog.dismiss();
                            return resultFail;
                        }
                    };
                    Logger logger = Logger.getLogger(XueApplication.class);
                    logger.info("发送消息的接口=====" + str_sendMessage_url);
                    mNetWorkImpAction_send = new NetWorkImpAction(
                            new SendMessageTask(mContext, mSendMessageTaskSuccess,
                                    msg_parent, str_sendMessage_url,
                                    str_msg_info));
                    mNetWorkImpAction_send.doWork(mContext, false, "");

                    // Cleared after the task starts; the sent text is already held in
                    // str_msg_info.
                    edit_inputInfo.setText("");

                }
                break;
            default:
                break;
        }

    }

    /**
     * Made when the activity is built, so it is bound to that thread's looper. Any message
     * refreshes the list, scrolls to the end and dismisses loadDialog, which exists because it is
     * set on each send before the task starts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (mSendMsgAdapter == null) {
                mSendMsgAdapter = new SendMsgAdapter(mContext,
                        list_send_msg);
                list_message.setAdapter(mSendMsgAdapter);
            } else {
                mSendMsgAdapter.notifyDataSetChanged();
            }

            list_message.setSelection(list_send_msg.size());
            loadDialog.dismiss();
        }

        ;
    };

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_point_right_in,
                R.anim.push_point_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the custom transition; false is returned for every key, whether back or
        // not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    /**
     * The transition is set right after finish so it applies to this close.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_point_right_in,
                R.anim.push_point_right_out);
    }

}
