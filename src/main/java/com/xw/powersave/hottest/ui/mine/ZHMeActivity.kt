/*
 * Builds the account and settings screen and wires each row to its action: a push-notification
 * toggle, an update check, agreement pages, the about and feedback screens, and two account flows.
 * The update check runs as a coroutine on the main dispatcher. It sends a fixed request, parses
 * the returned configValue JSON with Gson, and either shows ZHNewVersionDialog or a toast. Account
 * cancellation goes through two confirmation dialogs, created with modes 0 and then 1. Both
 * cancellation and agreement revocation post mGoUnlockTask on handler after 3000 ms. onDestroy
 * clears mHandler and cancels the update job.
 */
package com.xw.powersave.hottest.ui.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.config.DisplayConfig
import com.xw.powersave.hottest.apix.ZHRetrofitClient
import com.xw.powersave.hottest.bean.ZHUpdateInfoBean
import com.xw.powersave.hottest.bean.ZHUpdateRequest
import com.xw.powersave.hottest.dlog.ZHDeleteUserDialog
import com.xw.powersave.hottest.dlog.ZHNewVersionDialog
import com.xw.powersave.hottest.dlog.ZHUnRegistAccountDialog
import com.xw.powersave.hottest.config.MainConfig
import com.xw.powersave.hottest.ext.setClickHandler
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.ui.web.ZHWebHelper
import com.xw.powersave.hottest.util.SJActivityUtil
import com.xw.powersave.hottest.util.SJAppSizeUtils
import com.xw.powersave.hottest.util.SJAppUtils
import com.xw.powersave.hottest.util.SJChannelUtil
import com.xw.powersave.hottest.util.SJRxUtils
import com.xw.powersave.hottest.util.SJStatusBarUtil
import com.xw.powersave.hottest.util.SJToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ZHMeActivity : ZHBaseActivity() {
    /**
     * Each dialog is created on the first click that needs it and reused after that, but its
     * listener is set again before every show.
     */
    var deleteUserDialog: ZHDeleteUserDialog? = null
    var unRegistAccountDialog: ZHUnRegistAccountDialog? = null
    private var unRegistAccountDialogTwo: ZHUnRegistAccountDialog? = null
    /**
     * Bound to the main looper. In the code here it is only cleared, by onDestroy and by
     * mGoUnlockTask.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.zh_activity_me
    }

    /**
     * Only the latest check is referenced here, because each click overwrites it without
     * cancelling the earlier job.
     */
    var updateCheckJob: Job? = null
    /**
     * Assigned only when a newer version is found, so reading it before the first such result
     * throws UninitializedPropertyAccessException.
     */
    lateinit var versionDialog: ZHNewVersionDialog
    override fun initView(savedInstanceState: Bundle?) {
        val rl_top: RelativeLayout = findViewById(R.id.rl_top)
        SJStatusBarUtil.setPddingSmart(this, rl_top)
        val tv_version: TextView = findViewById(R.id.tv_version)
        // Prefixes the version name with "V ", so version name 1.2.0 shows as "V 1.2.0".
        tv_version.text = "V ${SJAppUtils.getAppVersionName()}"
        val iv_check: ImageButton = findViewById(R.id.iv_check)
        // The button's selected state serves as the on/off state, seeded from the stored
        // isPersonPush value.
        iv_check.isSelected = DisplayConfig.getInstance().isPersonPush
        // Each click flips the state and writes it straight back, so the icon and the stored
        // setting stay equal.
        findViewById<ImageButton>(R.id.iv_check).setClickHandler {
            iv_check.isSelected = !iv_check.isSelected
            DisplayConfig.getInstance().isPersonPush = iv_check.isSelected

        }
        // Every row below registers its action through SJRxUtils.doubleClick with an OnEvent
        // callback, and most of them first record an analytics event with MobclickAgent.
        SJRxUtils.doubleClick(
            findViewById(R.id.iv_back),
            object : SJRxUtils.OnEvent {
                override fun onEventClick() {
                    finish()
                }
            })
        SJRxUtils.doubleClick(
            findViewById(R.id.rl_update1),
            object : SJRxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@ZHMeActivity, "jcgx")
                    // The request carries a fixed app source and config key, plus the channel read
                    // by SJChannelUtil.
                    val updateRequest = ZHUpdateRequest()
                    updateRequest.appSource = "zhsdw"
                    updateRequest.channelName = SJChannelUtil.getChannel(this@ZHMeActivity)
                    updateRequest.configKey = "version_message_info"
                    // Runs on the main dispatcher, so the toasts and dialog can touch the UI
                    // directly. The job is kept in updateCheckJob.
                    updateCheckJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val api = ZHRetrofitClient(2).service
                            val response = api.getUpdate(updateRequest)
                            val data = response.data
                            // Parsing happens only for code 200 with non-null data and a non-empty
                            // configValue. Anything else gets the same "already latest" toast.
                            if (response.code == 200 && data != null && !data.configValue.isNullOrEmpty()) {
                                val gson = Gson()
                                // configValue is itself a JSON string, so it is decoded a second
                                // time into ZHUpdateInfoBean.
                                val updateInfoBean = gson.fromJson(data.configValue, ZHUpdateInfoBean::class.java)

                                // The version is compared only when status is 1. Any other status
                                // counts as "no update".
                                if (data.status == 1) {
                                    val versionId = updateInfoBean?.versionId
                                    // If the bean or its versionId is null, this branch shows
                                    // neither a dialog nor a toast.
                                    if (updateInfoBean != null && versionId != null) {
                                        // Compares the installed version name with the server's
                                        // versionId. Only a true result opens the dialog.
                                        val isUpdate = SJAppSizeUtils.isUpdata(SJAppUtils.getAppVersionName(), versionId)
                                        if (isUpdate) {
                                            // A missing body, URL or mustUpdate flag throws here.
                                            // The catch below then turns that into the "already
                                            // latest" toast.
                                            val versionBody = updateInfoBean.versionBody!!
                                            val downloadUrl = updateInfoBean.downloadUrl!!
                                            val mustUpdate = updateInfoBean.mustUpdate!!
                                            versionDialog =
                                                ZHNewVersionDialog(this@ZHMeActivity, versionId, versionBody, downloadUrl, mustUpdate)
                                            versionDialog.show()
                                        } else {
                                            SJToastUtils.showShort("您已是最新版本")
                                        }
                                    }
                                } else {
                                    SJToastUtils.showShort("您已是最新版本")
                                }
                            } else {
                                SJToastUtils.showShort("您已是最新版本")
                            }
                        } catch (e: Exception) {
                            SJToastUtils.showShort("您已是最新版本")
                        }
                    }
                }
            })

        SJRxUtils.doubleClick(
            findViewById(R.id.rl_invite1),
            object : SJRxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@ZHMeActivity, "xhys")
                    ZHWebHelper.showWeb1(this@ZHMeActivity, "user_agreement", "用户协议")
                }
            })
        SJRxUtils.doubleClick(
            findViewById(R.id.rl_gywm),
            object : SJRxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@ZHMeActivity, "gywm")

                    startActivity(Intent(this@ZHMeActivity, ZHAboutUsActivity::class.java))
                }
            })
        SJRxUtils.doubleClick(findViewById(R.id.rl_yjfk), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ZHMeActivity, "yjfk")

                startActivity(Intent(this@ZHMeActivity, ZHFeedbackActivity::class.java))
            }
        })
        SJRxUtils.doubleClick(findViewById(R.id.rl_ys), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ZHMeActivity, "ysxy")

                ZHWebHelper.showWeb1(this@ZHMeActivity, "privacy_agreement", "隐私政策")
            }
        })
        SJRxUtils.doubleClick(
            findViewById(R.id.rl_account_unregist),
            object : SJRxUtils.OnEvent {
                override fun onEventClick() {
                    // The first dialog is built with mode 0. Agreeing in it does not cancel the
                    // account, it only opens the second dialog.
                    if (unRegistAccountDialog == null)
                        unRegistAccountDialog = ZHUnRegistAccountDialog(this@ZHMeActivity,0)
                    unRegistAccountDialog!!.setSurekListen(object : ZHUnRegistAccountDialog.OnClickListen {
                            override fun onClickAgree() {
                                showUnRegistAccoutTwo()
                            }
                        })
                    unRegistAccountDialog!!.show()
                }
            })
        SJRxUtils.doubleClick(
            findViewById(R.id.rl_delete_user),
            object : SJRxUtils.OnEvent {
                override fun onEventClick() {
                    if (deleteUserDialog == null)
                        deleteUserDialog = ZHDeleteUserDialog(this@ZHMeActivity)
                    deleteUserDialog!!.setSureListen(object : ZHDeleteUserDialog.OnClickListen {
                            override fun onClickSure() {
                                // The toast announces a 3 s exit, which matches the 3000 ms delay
                                // used to post mGoUnlockTask.
                                Toast.makeText(this@ZHMeActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                                handler.postDelayed(mGoUnlockTask, 3000)
                            }
                        })
                    deleteUserDialog!!.show()
                }
            })
    }

    /**
     * Second confirmation step, using mode 1. Only agreeing here shows the cancellation toast and
     * schedules mGoUnlockTask after 3000 ms.
     */
    fun showUnRegistAccoutTwo(){
        if (unRegistAccountDialogTwo == null)
            unRegistAccountDialogTwo = ZHUnRegistAccountDialog(this@ZHMeActivity,1)
        unRegistAccountDialogTwo!!.setSurekListen(object : ZHUnRegistAccountDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@ZHMeActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                handler.postDelayed(mGoUnlockTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread constructing the
     * activity. Both account flows post mGoUnlockTask here, and onDestroy does not clear this
     * handler.
     */
    var handler = Handler()
    override fun onDestroy() {
        super.onDestroy()
        // Callbacks still queued on mHandler are removed, and a pending update check is cancelled,
        // when the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        updateCheckJob?.cancel()
    }

    // Turns off personalised push and closes every activity
    val mGoUnlockTask =
        Runnable {
            // Both handlers are emptied first, so no other queued work runs after the exit has
            // started.
            handler.removeCallbacksAndMessages(null)
            mHandler.removeCallbacksAndMessages(null)
            // The push flag is turned off in both DisplayConfig and MainConfig, so each store
            // reads false afterwards.
            DisplayConfig.getInstance().isPersonPush = false
            MainConfig.setPersonPush(false)
            // Runs last, after the settings are written, so the change is saved before the
            // activities close.
            SJActivityUtil.getInstance().popAllActivity()
        }

}
