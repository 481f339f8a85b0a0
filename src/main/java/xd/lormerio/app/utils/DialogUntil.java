/*
 * Inflates a layout resource into a Dialog styled CustomDialog and shows it at once from the
 * constructor. Before showing, a DisplayDialogListener gets the dialog and the inflated view so
 * the caller can bind its controls. Afterwards the caller reaches the dialog through
 * getCurrentDialog or the public field, and changes whether it can be cancelled with
 * setCancelOrNot.
 */
package xd.lormerio.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.ImageView;

import xd.lormerio.app.R;
import xd.lormerio.app.view.WheelView;

/**
 * 下拉滚动选择DIALOG
 *
 */
public class DialogUntil {
    /**
     * 选择年份滚动控制，记录年份，月份，日期选择单位
     */
    public static int year_num;
    public static int month_num;
    public static int day_num;
    public Dialog rs_dialog;
    private LayoutInflater mInflater;
    private int which_resource;
    private View layout;
    private Activity mActivity;
    private Context mContext;
    /**
     * 选择年份滚动控制
     */
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private Animation shake;
    private ImageView btn_year_plus, btn_year_minus, btn_month_plus,
            btn_month_minus, btn_day_plus, btn_day_minus;
    int year;
    int month;
    int day;
    int hour;
    int minute;
    private static int START_YEAR = 1950, END_YEAR = 2012;

    public DialogUntil() {
    }

    public DialogUntil(Context context, int resource_xml, String Title,
                       DisplayDialogListener dialogDisplay) {
        which_resource = resource_xml;
        mContext = context;
        // The context must be an Activity, since the cast fails otherwise; the activity supplies
        // the display width and the isFinishing check.
        mActivity = (Activity) mContext;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = mInflater.inflate(resource_xml, null);

        rs_dialog = new Dialog(context, R.style.CustomDialog);
        if (dialogDisplay != null) {
            // The listener runs before the content is set and before show, so it can find views in
            // layout and attach handlers while nothing is visible yet.
            dialogDisplay.onClick(rs_dialog, layout);
        }
        LayoutParams params = null;
        // The birthday layout spans the full width; any other layout takes nine tenths of the
        // display, e.g. 972 px on a 1080 px screen.
        if (resource_xml == R.layout.dialog_userbrither) {
            params = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);

        } else {
            // 宽度为屏幕宽度的十分之九
            params = new LayoutParams(
                    mActivity.getWindowManager().getDefaultDisplay()
                            .getWidth() * 9 / 10,
                    LayoutParams.WRAP_CONTENT);
        }

        // Touches outside never close the dialog, but the back key still does unless cancelling is
        // turned off.
        rs_dialog.setCanceledOnTouchOutside(false);
        rs_dialog.setContentView(layout, params);

        // Title must not be null; only the grade-choice title makes the dialog uncancellable, and
        // no title text is set on the dialog here.
        if (!Title.equals("")) {

            if (Title.equals("请选择年级")) {
                rs_dialog.setCancelable(false);
            }
        }
        // On a finishing activity the dialog is built but never shown.
        if (!mActivity.isFinishing()) {
            rs_dialog.show();
            switch (which_resource) {
                default:
                    break;
            }
        }

    }

    public Dialog getCurrentDialog() {
        return rs_dialog;
    }

    public void setCancelOrNot(boolean isCancel) {
        rs_dialog.setCancelable(isCancel);
    }

    /**
     * Receives the dialog and its inflated root view before the dialog is shown.
     */
    public interface DisplayDialogListener {
        public void onClick(Dialog dialog, View view);
    }


}
