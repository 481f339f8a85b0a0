package com.lormerio.core.library.entity;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 客户标示实体类
 */
public class CustomerLogo {
    /** 客户Logo **/
    public Bitmap logo;
    /** 客户名称 **/
    public String label;
    /** 客户点击事件 **/
    public View.OnClickListener listener;
}
