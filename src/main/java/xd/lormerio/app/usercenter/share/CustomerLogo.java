/*
 * Data holder for a custom "more" item, with its label text, icon bitmap and click handler.
 */
package xd.lormerio.app.usercenter.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 本类为自定义“更多”项目的显示类
 */

public class CustomerLogo {

    public String label;              //要显示的文字

    public View.OnClickListener listener;  //点击事件的处理接口

    public Bitmap logo;               //自定义项目的图标
}
