/*
 * Shows an update prompt with version and description, downloads the APK from apkUrl into the
 * app's files folder when the update button is pressed, then opens the package installer through a
 * FileProvider URI. initView fixes the save target and deletes any earlier file. downLodApk
 * streams the response on OkHttp's background thread and posts progress, failure and the install
 * step to the main thread. The back key can't cancel the dialog, and statu decides whether a skip
 * button appears.
 */
package com.xw.powersave.hottest.dlog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.xw.powersave.hottest.R;
import com.xw.powersave.hottest.util.SJToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ZHNewVersionDialog extends Dialog {

    private Window mDialogWindow;
    private TextView mBtUpdate;
    private ProgressBar numberProgressPar;
    private TextView mBtNoUpdate;
    private LinearLayout mLinearLayout;
    private String mPath;
    private TextView mTvMessage;
    private Linstener mLinstener;
    private Activity context;
    /**
     * Download target; it stays null when external storage isn't mounted, and downLodApk then
     * fails at once.
     */
    File saveDir = null;
    String version;
    String description;
    String statu;
    String apkUrl;

    public ZHNewVersionDialog(Activity context, String version, String description, String apkUrl, String statu) {
        super(context, R.style.UpdateDialog); //dialog主题
        this.context = context;
        this.version = version;
        this.description= description;
        this.statu= statu;
        this.apkUrl = apkUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_dialog_new_version);

        setCancelable(false);// 不可以用“返回键”取消

        // A transparent window background lets only the layout's own shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initView();
    }

    private void initView() {
        mBtUpdate = findViewById(R.id.bt_update);
        mBtNoUpdate= findViewById(R.id.bt_noupdate);//取消更新
        TextView tvVersion= findViewById(R.id.tv_new_version);
        TextView tvDescription= findViewById(R.id.tv_new_description);
        mTvMessage = findViewById(R.id.tv_updatedialog_msg);
        numberProgressPar= findViewById(R.id.number_progress_bar);
        mLinearLayout= findViewById(R.id.ll_button);



        tvVersion.setText("V"+version);
        tvDescription.setText(description);

        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        int number = apkUrl.lastIndexOf("/");
        String apkName = apkUrl.substring(number + 1, apkUrl.length());
        // Deletes any earlier package at the save target in the app's files folder before a new
        // download.
        String savePath = context.getFilesDir().getAbsolutePath() + "/xiya/"+"xiya.apk";
        RecursionDeleteFile(new File(savePath));



        // The save target is set only when external storage is mounted; otherwise saveDir stays
        // null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = new File(savePath);

        } else {
            SJToastUtils.showShort("SDCard不存在或者写保护");
        }

        // Only the exact string "false" shows the skip button; any other value, null included,
        // hides it, so the user can only update.
        if("false".equals(statu)){
            mBtNoUpdate.setVisibility(View.VISIBLE);
        }else {
            mBtNoUpdate.setVisibility(View.GONE);
        }

        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SJToastUtils.showShort("开始下载");

                // Hiding the button row stops a second download from starting; the fail runnable
                // brings it back so the user can retry.
                numberProgressPar.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                downLodApk();
            }
        });

    }

    public void setDismissListener(Linstener mLinstener) {
        this.mLinstener = mLinstener;
    }

    public interface Linstener{
        void onClick(View view);
    }

    public void downLodApk(){
        // OkHttp runs its callbacks on a background thread, so every view change and the installer
        // launch are posted to the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        final Runnable fail = () -> {
            SJToastUtils.showShort("下载失败");
            mLinearLayout.setVisibility(View.VISIBLE);
            numberProgressPar.setVisibility(View.GONE);
        };
        if (saveDir == null) {
            fail.run();
            return;
        }
        new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(fail);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, and a failed status or missing
                // body becomes an IOException so one catch handles all failures.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException();
                    }
                    // The xiya folder may not exist yet, or may have been removed with the old
                    // file, so it is created before the stream opens.
                    saveDir.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length; the progress bar then
                    // stays at 0 until the installer opens.
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(saveDir)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // done is a long, so done * 100 can't overflow; e.g. 5,000,000 of
                            // 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25 percent.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            main.post(() -> numberProgressPar.setProgress(percent));
                        }
                    }
                    // This runs only after the output stream has closed, so the installer sees the
                    // complete file.
                    main.post(() -> {
                        dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // getUriForFile throws IllegalArgumentException when no declared provider
                        // for this authority covers the file's path.
                        intent.setDataAndType(FileProvider.getUriForFile(context,
                                "com.xw.powersave.hottest.fileprovider", saveDir),
                                "application/vnd.android.package-archive");
                        // The read grant lets the installer open the content URI; without it the
                        // installer can't read the package.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    });
                } catch (IOException e) {
                    main.post(fail);
                }
            }
        });
    }

    /**
     * Deletes a file, or a directory depth-first; a path that doesn't exist is left alone, and
     * failed deletes are ignored.
     */
    public void RecursionDeleteFile(File file){
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            // listFiles returns null on an I/O error, and such a directory is treated like an
            // empty one.
            if(childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for(File childFiles : childFile){
                RecursionDeleteFile(childFiles);
            }
            // The directory is deleted last because File.delete only removes empty directories.
            file.delete();
        }
    }
}
