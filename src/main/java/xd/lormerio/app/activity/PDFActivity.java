/*
 * Displays a PDF from the URL in the pdf_url extra with the MuPDF reader, downloading it to
 * external storage first when no local copy exists. download picks the file, show opens it into a
 * MuPDFCore, builds a reader view whose page changes update the title, and jump restores the last
 * page read. savePageIndex stores the page per student and file path and then finishes, so it is
 * the exit for both back and the title bar. The core is released in onDestroy.
 */
package xd.lormerio.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.lormerio.core.library.util.CoreSPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.utils.XueDialog;

/**
 * pdf阅读展示页面
 */

public class PDFActivity extends BaseActivity implements FilePicker.FilePickerSupport {

    MuPDFReaderView viewpager_stlx;
    /**
     * Local file opened by MuPDFCore; also part of the key under which the page index is saved.
     */
    private String path;
    private MuPDFCore core;
    private RelativeLayout cult_show;
    private String url;
    private XueDialog dialog;
    /**
     * Download progress dialog; dismissed when the document is shown, the download fails, or the
     * user leaves.
     */
    private Dialog showPageAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new XueDialog(this);
        setContentView(R.layout.activity_pdf);

        cult_show = (RelativeLayout) findViewById(R.id.cult_show);

        if (getIntent().hasExtra("push_message_title")) {
            title_bar_mid.setText(getIntent().getStringExtra("push_message_title"));
        }
        title_bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPageAnim != null) {
                    if (showPageAnim.isShowing()) {
                        showPageAnim.dismiss();
                    }
                }
                //保存页码
                savePageIndex();
            }
        });
        // Runs after the push title check, so any push_message_title text is replaced here.
        title_bar_mid.setText("查看文档");
        url = getIntent().getStringExtra("pdf_url");
        download();
    }

    private void download() {
        try {
            // The local copy is named after the last URL segment, e.g. a URL ending /guide.pdf
            // maps to lormerio/guide.pdf; if that file exists no request is made.
            final String localFile = Environment.getExternalStorageDirectory().getPath() + "/lormerio/" + url.substring(url.lastIndexOf("/") + 1);
            File file = new File(localFile);
            if (file.exists()) {
                path = localFile;
                show();
            } else {
                // The download target is the URL's hash code plus everything from one character
                // before the last dot, e.g. a URL ending notes.pdf gives <hash>s.pdf. Only a
                // completed download is renamed to the local name, so a partial file never matches
                // the exists check above.
                path = Environment.getExternalStorageDirectory().getPath() + "/lormerio/" + url.hashCode() + url.substring(url.lastIndexOf(".") - 1, url.length());
                HttpUtils http = new HttpUtils();
                http.download(url, path, true, false, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        showPageAnim = dialog.showProgress("正在下载请稍等");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        ProgressBar exam_progress = dialog.getExam_progress();
                        exam_progress.setMax((int) total);
                        exam_progress.setProgress((int) current);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The rename result isn't checked; path switches to the local name either
                        // way.
                        new File(path).renameTo(new File(localFile));
                        path = localFile;
                        show();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (showPageAnim != null && showPageAnim.isShowing()) {
                            showPageAnim.dismiss();
                        }
                        Toast.makeText(PDFActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        // A failed download closes the screen instead of showing an empty reader.
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions, e.g. from a null pdf_url, are only printed and leave the screen without
            // a document.
            e.printStackTrace();
        }
    }

    private void show() {
        if (showPageAnim != null) {
            if (showPageAnim.isShowing()) {
                showPageAnim.dismiss();
            }
        }
        // openFile returns null when MuPDF can't open the file, and the screen closes before any
        // view is built.
        if (openFile(path) == null) {
            Toast.makeText(this, "文档无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        viewpager_stlx = new MuPDFReaderView(this) {
            @Override
            protected void onMoveToChild(int i) {
                super.onMoveToChild(i);
                initTitle();
            }
        };
        try {
            viewpager_stlx.setAdapter(new MuPDFPageAdapter(this, this, core));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cult_show.addView(viewpager_stlx);
        // jump needs the adapter set and the view added first, since it changes the displayed
        // page.
        jump();
    }

    @Override
    public void performPickFor(final FilePicker picker) {
    }

    private MuPDFCore openFile(String path) {
        MuPDFCore mCore = null;
        try {
            // Assigns the field; the return value only serves the caller's null check.
            core = new MuPDFCore(this, path);
            // New file: drop the old outline data
            OutlineActivityData.set(null);

        } catch (Exception e) {
            System.out.println(e);
            return mCore;
        }
        return core;
    }

    @Override
    public void onBackPressed() {
        // The back key saves the page and finishes, skipping the default back handling.
        savePageIndex();
    }

    @Override
    public void onDestroy() {
        // The null guard covers a screen closed before any file was opened.
        if (core != null) {
            core.onDestroy();
            core = null;
        }
        super.onDestroy();
    }

    private void jump() {
        //获取页码
        int jumpPageIndex = CoreSPUtil.getInstance(this).getInteger("pageIndex" + XueApplication.studentID + path);
        // A stored index of 0 or less leaves the reader on the first page.
        if (jumpPageIndex > 0) {
            viewpager_stlx.setDisplayedViewIndex(jumpPageIndex);

        }
    }

    private void savePageIndex() {
        //保存页码
        if (viewpager_stlx != null) {
            // Keyed as "pageIndex" + studentID + path, so each student keeps a separate position
            // in the same file.
            CoreSPUtil.getInstance(this).putInteger("pageIndex" + XueApplication.studentID + path, viewpager_stlx.getDisplayedViewIndex());
        }
        finish();
    }

    private void initTitle() {

        int i = viewpager_stlx.getDisplayedViewIndex();

        // The displayed index is zero-based; at index 2 of a 10-page file the title reads
        // 查看文档(3/10).
        i = i + 1;
        int count = core.countPages();
        String temp = "(" + i + "/" + count + ")";
        title_bar_mid.setText("查看文档" + temp);

    }
}
