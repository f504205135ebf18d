package com.xw.powersave.hottest.dlog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.powersave.hottest.R;
import com.xw.powersave.hottest.util.SJToastUtils;

import java.io.File;

/**
 * Update prompt; statu "false" shows the cancel button, and any other value, including null, hides
 * it so the update cannot be skipped.
 */
public class ZHNewVersionDialog extends Dialog {

    private Window mDialogWindow;
    private TextView mBtUpdate;
    private ProgressBar numberProgressPar;
    private TextView mBtNoUpdate;
    private LinearLayout mLinearLayout;
    private String mPath;
    private TextView mView2;
    private Linstener mLinstener;
    private Activity context;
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

        // The dialog cannot be cancelled with the back key or by touching outside, so it closes
        // only through its own buttons.
        setCancelable(false);// 不可以用“返回键”取消

        // A transparent window background lets the layout's own shape show instead of the theme's
        // default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initView();
    }

    private void initView() {
        mBtUpdate = (TextView) findViewById(R.id.bt_update);
        mBtNoUpdate= (TextView) findViewById(R.id.bt_noupdate);//取消更新
        TextView tvVersion= (TextView) findViewById(R.id.tv_new_version);
        TextView tvDescription= (TextView) findViewById(R.id.tv_new_description);
        mView2 = (TextView) findViewById(R.id.tv_updatedialog_msg);
        numberProgressPar= (ProgressBar) findViewById(R.id.number_progress_bar);
        mLinearLayout= (LinearLayout) findViewById(R.id.ll_button);



        tvVersion.setText("V"+version);
        tvDescription.setText(description);

        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The file name is the part of apkUrl after the last "/"; with no "/", lastIndexOf gives
        // -1 and the whole URL is used. For example, "a/b/app.apk" gives "app.apk".
        int number = apkUrl.lastIndexOf("/");
        String apkName = apkUrl.substring(number + 1, apkUrl.length());
        // Deletes any earlier file or folder of that name under external storage before a new
        // download.
        RecursionDeleteFile(new File(Environment.getExternalStorageDirectory()+"/xiya/" + apkName));



        // The save path is built only when external storage is mounted; otherwise saveDir stays
        // null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdcardpath = context.getFilesDir().getAbsolutePath() + "/xiya/"+"xiya.apk";
            saveDir = new File(sdcardpath);

        } else {
            SJToastUtils.showShort("SDCard不存在或者写保护");
        }

        if("false".equals(statu)){
            mBtNoUpdate.setVisibility(View.VISIBLE);
        }else {
            mBtNoUpdate.setVisibility(View.GONE);
        }

        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SJToastUtils.showShort("开始下载");

                // The progress bar replaces the button row so the download cannot be started twice
                // from the buttons.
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
    }

    /**
     * Deletes a file, or a directory with all its contents, depth first; a path that does not
     * exist is left alone, and delete failures are ignored.
     */
    public void RecursionDeleteFile(File file){
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            // listFiles returns null on an I/O error; that case is handled like an empty
            // directory.
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for(File childFiles : childFile){
                RecursionDeleteFile(childFiles);
            }
            // The directory can only be removed after its children are gone.
            file.delete();
        }
    }
}
