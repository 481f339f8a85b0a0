/*
 * Lets the user pick the app's font. Tapping either option stores an integer under "text_type"
 * through CoreSPUtil (1 for the normal text view, 0 for the other) and shows a toast saying the
 * change applies only after leaving the app and logging in again. The title bar's left button
 * finishes the screen.
 */
package xd.lormerio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormerio.core.library.util.CoreSPUtil;

import xd.lormerio.app.R;
import xd.lormerio.app.utils.XueToast;

/**
 * 字体切换activity
 * 
 */
public class TextChangeActivity extends BaseActivity implements View.OnClickListener {
    private TextView TV_textChange_normal;
    private TextView TV_textChange_miaowu;
    private String noteStr = "请退出应用重新登录生效";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_change);
        findID();
    }

    private void findID() {
        TV_textChange_normal = (TextView)findViewById(R.id.TV_textChange_normal);
        TV_textChange_miaowu = (TextView)findViewById(R.id.TV_textChange_miaowu);
        TV_textChange_normal.setOnClickListener(this);
        TV_textChange_miaowu.setOnClickListener(this);
        // title_bar_left and title_bar_mid are touched only after findViews(), so that call must
        // stay before them.
        findViews();
        title_bar_left.setOnClickListener(this);
        title_bar_mid.setText("字体切换");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left:
            finish();
            break;
        case R.id.TV_textChange_normal:
            CoreSPUtil.getInstance(mContext).putInteger("text_type", 1);
            XueToast.showToast(mContext, noteStr);
            break;
        case R.id.TV_textChange_miaowu:
            CoreSPUtil.getInstance(mContext).putInteger("text_type", 0);
            XueToast.showToast(mContext, noteStr);
            break;

        default:
            break;
        }
    }
}
