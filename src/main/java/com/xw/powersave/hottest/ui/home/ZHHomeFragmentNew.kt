/*
 * Home screen that shows battery level, voltage, temperature, current and an estimated charge or
 * usage time, offers six quick toggles whose state lives in MMKV keys, and checks for a newer app
 * version. Battery events from ZHBatteryViewModel feed refreshUI and reftime, which share the
 * percent field: the change observer sets it and reftime stays idle until it holds a real value.
 * Toggles that write system settings run through checkAndRequestPermission, which parks the action
 * in mthen so onActivityResult can replay it when the WRITE_SETTINGS screen returns with code 999.
 * refreshStatus redraws the toggle icons from stored keys whenever the view is built, a launched
 * screen returns, or the fragment is shown again. initData asks the server for version config, and
 * startObserve turns a newer version into an update dialog.
 */
package com.xw.powersave.hottest.ui.home

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Vibrator
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.app.ZHMyxApplication
import com.xw.powersave.hottest.bean.ZHBatteryChangeEvent
import com.xw.powersave.hottest.bean.ZHBatteryConnectEvent
import com.xw.powersave.hottest.bean.ZHUpdateBean
import com.xw.powersave.hottest.bean.ZHUpdateInfoBean
import com.xw.powersave.hottest.bean.ZHUpdateRequest
import com.xw.powersave.hottest.dlog.ZHDBZDialog
import com.xw.powersave.hottest.dlog.ZHNewVersionDialog
import com.xw.powersave.hottest.dlog.ZHSettingPermissionDialog
import com.xw.powersave.hottest.ui.MainActivity
import com.xw.powersave.hottest.ui.base.ZHBaseVMFragment
import com.xw.powersave.hottest.ui.phonecool.ZHPhoneCoolingActivity
import com.xw.powersave.hottest.util.SJAppSizeUtils
import com.xw.powersave.hottest.util.SJAppUtils
import com.xw.powersave.hottest.util.SJChannelUtil
import com.xw.powersave.hottest.util.SJMmkvUtil
import com.xw.powersave.hottest.util.SJRxUtils
import com.xw.powersave.hottest.util.SJToastUtils
import com.xw.powersave.hottest.vm.ZHBatteryViewModel
import com.xw.powersave.hottest.vm.ZHMainViewModel
import kotlinx.android.synthetic.main.zh_fragment_home_new.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.math.abs

class ZHHomeFragmentNew : ZHBaseVMFragment<ZHMainViewModel>() {

    /**
     * Adapter used only by the image_4 toggle; every call on it sits inside a try block whose
     * exceptions are ignored.
     */
    var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    var clearSize: Double = 1.00
    var wxSize: Double = 46.00//微信清理大小
    var deepSize: Double = 1.00
    var builder: NotificationCompat.Builder? = null
    private var isConnected = false
    val ss = arrayOf(Manifest.permission.WRITE_SETTINGS)
    /**
     * Last action handed to checkAndRequestPermission, kept so it can run after the user returns
     * from the system permission screen with request code 999.
     */
    private var mthen: (() -> Unit)? = null

    /**
     * -1 means no battery change event has arrived yet; reftime returns early while it holds this
     * value.
     */
    private var percent: Int = -1

    override fun initVM(): ZHMainViewModel = getViewModel()

    override fun setLayoutResId(): Int = R.layout.zh_fragment_home_new

    /**
     * Wires the battery observers and the click handlers, then calls refreshStatus so the toggle
     * icons match the stored keys from the start.
     */
    override fun initView() {
        val viewModel = ViewModelProviders.of(this)
            .get(ZHBatteryViewModel::class.java)
        //接收充电状态
        viewModel.getBatteryConnectLiveData().observe(this, object : Observer<ZHBatteryConnectEvent> {
            override fun onChanged(event: ZHBatteryConnectEvent) {
                // Reacting only when the connection state flips makes the charging screen open
                // once per plug-in rather than on every event, while reftime still runs for each
                // event.
                if (isConnected != event.isConnected) {
                    isConnected = event.isConnected
                    if (event.isConnected) {
                        //实现充电变化
                        startActivity(
                            Intent(requireActivity(), ZHChargingPowerActivity::class.java))
                    }
                }
                reftime(event.isConnected)
            }
        })
        //接收电池电量变化
        viewModel.getBatteryChangeLiveData().observe(this, object : Observer<ZHBatteryChangeEvent> {
            override fun onChanged(event: ZHBatteryChangeEvent?) {
                // Skips redraws when the level is unchanged; percent is updated before refreshUI,
                // so its range checks use the new value.
                if (percent != event!!.percent) {
                    percent = event.percent!!
                    refreshUI(event)
                }
            }
        })

        SJRxUtils.doubleClick(rl_dcyj, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), ZHBatteryLifeWarnActivity::class.java))
            }
        })


        SJRxUtils.doubleClick(rl_wdgj, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), ZHPhoneCoolingActivity::class.java))
            }
        })

        SJRxUtils.doubleClick(rl_dcycjc, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                // Launched for result 888 so that onActivityResult can call refreshStatus when the
                // optimize screen closes, since it may have changed the toggles.
                checkAndRequestPermission {
                    startActivityForResult(Intent(requireActivity(), ZHOptimizeBatteryActivity::class.java), 888)
                }
            }
        })

        SJRxUtils.doubleClick(ll_history, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), ZHChargingHistoryActivity::class.java))
            }
        })

        SJRxUtils.doubleClick(ll_detail, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), ZHPhoneDetailActivity::class.java))
            }
        })

        SJRxUtils.doubleClick2(image_1, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                // Any manual toggle sets mode_type back to 0, leaving the value 2 that marks the
                // power-saving mode.
                checkAndRequestPermission {
                    SJMmkvUtil.set("mode_type", 0)
                    val lightLevel = SJMmkvUtil.getInt("light_level")
                    // Brightness cycles through levels 0 to 4 and wraps back to 0 after 4; level 4
                    // stands for automatic brightness.
                    val newLevel = if (lightLevel >= 4){
                        0
                    }else{
                        lightLevel + 1
                    }
                    // The system setting is written only while "synchro" is on; otherwise only the
                    // stored level and the icon change.
                    if (SJMmkvUtil.getBoolean("synchro")){
                        if (newLevel == 4){
                            Settings.System.putInt(
                                requireActivity().contentResolver
                                , Settings.System.SCREEN_BRIGHTNESS_MODE
                                , Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                        }else{
                            Settings.System.putInt(
                                requireActivity().contentResolver
                                , Settings.System.SCREEN_BRIGHTNESS_MODE
                                , Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                            // Levels 0 to 3 map to brightness (level+1)*64-1, so 0 gives 63, 1
                            // gives 127, 2 gives 191 and 3 gives 255, the top of the 0–255 range.
                            Settings.System.putInt(
                                requireActivity().contentResolver
                                , Settings.System.SCREEN_BRIGHTNESS
                                , (newLevel + 1) * 64 - 1)
                        }
                    }
                    SJMmkvUtil.set("light_level", newLevel)
                    image_1.setImageLevel(newLevel)
                }
            }
        })

        SJRxUtils.doubleClick2(image_2, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                SJMmkvUtil.set("mode_type", 0)
                val value = SJMmkvUtil.getBoolean("shock")
                // The phone vibrates for 1500 ms only when vibration is being switched on, that is
                // when the stored value is still false.
                if (!value){
                    (requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(1500)
                }
                SJMmkvUtil.set("shock", !value)
                image_2.isSelected = SJMmkvUtil.getBoolean("shock")
            }
        })

        SJRxUtils.doubleClick2(image_3, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                SJMmkvUtil.set("mode_type", 0)
                // Flips the flag that decides whether the other toggles also change the real
                // system settings.
                SJMmkvUtil.set("synchro", !SJMmkvUtil.getBoolean("synchro"))
                image_3.isSelected = SJMmkvUtil.getBoolean("synchro")
            }
        })

        SJRxUtils.doubleClick2(image_4, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                SJMmkvUtil.set("mode_type", 0)
                val value = SJMmkvUtil.getBoolean("bluetooth")
                // The stored flag is flipped even when the adapter call is skipped or throws, so
                // the icon can differ from the real Bluetooth state.
                if (SJMmkvUtil.getBoolean("synchro")){
                    try {
                        if (!value){
                            if (!bluetoothAdapter.isEnabled) {
                                bluetoothAdapter.enable()
                            }
                        }else{
                            if (bluetoothAdapter.isEnabled) {
                                bluetoothAdapter.disable() // 直接关闭蓝牙
                            }
                        }
                    }catch (e: Exception){

                    }
                }
                SJMmkvUtil.set("bluetooth", !value)
                image_4.isSelected = SJMmkvUtil.getBoolean("bluetooth")
            }
        })

        SJRxUtils.doubleClick2(image_5, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission {
                    SJMmkvUtil.set("mode_type", 0)
                    val value = SJMmkvUtil.getBoolean("screen_rotation")
                    // As with brightness, ACCELEROMETER_ROTATION is written only when "synchro" is
                    // on: 1 when turning rotation on, 0 when turning it off.
                    if (SJMmkvUtil.getBoolean("synchro")){
                        if (!value){
                            Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
                        }else{
                            Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                        }
                    }
                    SJMmkvUtil.set("screen_rotation", !value)
                    image_5.isSelected = SJMmkvUtil.getBoolean("screen_rotation")
                }
            }
        })

        SJRxUtils.doubleClick2(image_6, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                SJMmkvUtil.set("mode_type", 0)
                val intent = Intent()
                //系统默认的设置定位服务的界面
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                // Location cannot be switched here, so the system settings screen opens; result
                // 1001 rereads the GPS provider state to set the icon.
                startActivityForResult(intent, 1001)

            }
        })

        SJRxUtils.doubleClick2(image_mode, object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                (requireActivity() as MainActivity).toMode()
            }
        })
        refreshStatus()
    }

    //进入省电模式
    private fun gotoMode(){
        checkAndRequestPermission {
            Settings.System.putInt(
                requireContext().contentResolver
                , Settings.System.SCREEN_BRIGHTNESS_MODE
                , Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            SJMmkvUtil.set("light_level", 4)
            image_1.setImageLevel(SJMmkvUtil.getInt("light_level"))

            SJMmkvUtil.set("shock", true)
            image_2.isSelected = SJMmkvUtil.getBoolean("shock")

            SJMmkvUtil.set("synchro", false)
            image_3.isSelected = SJMmkvUtil.getBoolean("synchro")

            SJMmkvUtil.set("bluetooth", false)
            image_4.isSelected = SJMmkvUtil.getBoolean("bluetooth")


            Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
            SJMmkvUtil.set("screen_rotation", false)
            image_5.isSelected = SJMmkvUtil.getBoolean("screen_rotation")
            val service = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val open = service.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (open){
                val intent = Intent()
                //系统默认的设置定位服务的界面
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(intent, 1001)
            }
            SJMmkvUtil.set("mode_type", 2)
            SJToastUtils.showLong("已开启智能省电模式")
        }
    }

    /**
     * Every icon except image_6 comes from a stored key; image_6 reads the live GPS provider
     * state, so it reflects changes made outside the app.
     */
    private fun refreshStatus(){
        image_1.setImageLevel(SJMmkvUtil.getInt("light_level"))
        image_2.isSelected = SJMmkvUtil.getBoolean("shock")
        image_3.isSelected = SJMmkvUtil.getBoolean("synchro")
        image_4.isSelected = SJMmkvUtil.getBoolean("bluetooth")
        image_5.isSelected = SJMmkvUtil.getBoolean("screen_rotation")
        val service = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val open = service.isProviderEnabled(LocationManager.GPS_PROVIDER)
        image_6.isSelected = open
    }

    /**
     * If the app can already write system settings, the action runs at once. If the user refused
     * before, only a toast is shown and the action is not run. Otherwise a dialog explains the
     * need: agreeing opens the system WRITE_SETTINGS screen for this package with code 999, and
     * refusing stores isRefuse so later calls skip the dialog.
     */
    fun checkAndRequestPermission(then: (() -> Unit)? = null) {
        // Stored before the permission check so that the result handler for code 999 can replay
        // the action.
        mthen = then
        if (Settings.System.canWrite(ZHMyxApplication.getAppContext())) {
            // Both branches of the elvis yield Unit, so this runs then when it is present and
            // leaves the function.
            return then?.invoke() ?: Unit
        }else{
            if (SJMmkvUtil.getBoolean("isRefuse")){
                SJToastUtils.showLong("请到设置-应用-权限管理中开启修改系统设置权限")
                return
            }
        }
        ZHSettingPermissionDialog(requireContext()).let { dialog ->
            dialog.setOnClickListen(object : ZHSettingPermissionDialog.OnClickListen{
                override fun onClickAgree() {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + requireContext().packageName))
                    startActivityForResult(intent, 999)
                }

                override fun onClickRefuse() {
                    SJMmkvUtil.set("isRefuse", true)
                }

            })
            dialog.show()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs the stored action only if the permission was actually granted on the system screen;
        // returning without granting just shows a toast.
        if (requestCode == 999) {
            if (Settings.System.canWrite(ZHMyxApplication.getAppContext())) {
                mthen?.invoke()
            } else {
                SJToastUtils.showLong("此功能需要开启权限才可使用")
            }
        }else if (requestCode == 1001){//打开GPS权限后回调
            val service = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val open = service.isProviderEnabled(LocationManager.GPS_PROVIDER)
            image_6.isSelected = open
        }else if (requestCode == 1002){
            // Codes 1002 and 888 both resync every toggle icon from the stored keys.
            refreshStatus()
        }else if (requestCode == 888){
            refreshStatus()
        }
    }
    /**
     *更新ui
     */
    private fun refreshUI(event: ZHBatteryChangeEvent) {

        tv_battery_level.text = "${event.percent}%"
        tv_voltage.text = event.batteryVoltage
        tv_temp.text = event.batteryTem

        var electricity: Long = 0
        val mBatteryManager = requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // CURRENT_NOW is reported in microamperes, so dividing by 1000 gives mA, and abs
            // removes the sign that differs between charging and discharging. For example -450000
            // becomes -450 and then 450 mA. Readings above 1000 mA are shown as 83.
            electricity = mBatteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000
            electricity = Math.abs(electricity)
            if (electricity > 1000){
                electricity = 83
            }
            tv_electricity.text = "${electricity}mA"
        }

        tv_electricity_top.text = "${event.percent}"
        // The ranges cover every level from 0 upward: 0–4, 5–20, 21–50, 51–95 and above 95 each
        // pick a battery icon, and all of them use the same header background.
        if (percent in 0..4){
            iv_electricity.setImageResource(R.mipmap.ic_battery);
            ll_home_top.setBackgroundResource(R.mipmap.home_top_bg_1);
        } else if (percent in 5..20){
            iv_electricity.setImageResource(R.mipmap.ic_battery_one);
            ll_home_top.setBackgroundResource(R.mipmap.home_top_bg_1);
        } else if (percent in 21..50){
            iv_electricity.setImageResource(R.mipmap.ic_battery_two);
            ll_home_top.setBackgroundResource(R.mipmap.home_top_bg_1);
        } else if (percent in 51..95){
            iv_electricity.setImageResource(R.mipmap.ic_battery_three);
            ll_home_top.setBackgroundResource(R.mipmap.home_top_bg_1);
        } else if (percent > 95){
            iv_electricity.setImageResource(R.mipmap.ic_battery_four);
            ll_home_top.setBackgroundResource(R.mipmap.home_top_bg_1);
        }
    }

    private fun reftime(isConnected:Boolean){
        // No estimate can be made before the first level arrives.
        if (percent == -1){
            return
        }
        var electricity: Long = 0
        val mBatteryManager = requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            electricity = mBatteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000
            electricity = abs(electricity)
            if (electricity > 1000){
                electricity = 83
            }
            tv_electricity.text = "${electricity}mA"
            if (isConnected) {
                // At 100% both labels say the battery is full, whether or not it is charging.
                if (percent == 100) {
                    tv_time.text = "已充满"
                    tv_time1.text = "已充满"
                } else {
                    // The estimate assumes 10 minutes per percent. At 55% while charging,
                    // (100-55)*10 = 450 minutes, and 450/60 = 7.5 hours, shown as 7小时30分钟.
                    tv_time.text = "预计需要${getTime(((100 - percent) * 10).toFloat() / 60)}充满"
                    tv_time1.text = "${getTime(((100 - percent) * 10).toFloat() / 60)}"
                }
            } else {
                if (percent == 100) {
                    tv_time.text = "已充满"
                    tv_time1.text = "已充满"
                } else {
                    // Remaining use also assumes 10 minutes per percent. At 30%, 30*10/60 = 5.0
                    // hours, shown as 5小时0分钟.
                    tv_time.text = "预计可用${getTime((percent * 10).toFloat() / 60)}"
                    tv_time1.text = "${getTime((percent * 10).toFloat() / 60)}"
                }
            }
        }
    }

    /**
     * Splits fractional hours into whole hours and truncated minutes: 7.5 gives 7 hours and
     * (0.5*60) = 30 minutes. abs keeps both parts positive.
     */
    private fun getTime(hours: Float):String{
        return "${abs(hours.toInt())}小时${abs(((hours - hours.toInt())*60).toInt())}分钟"
    }

    /**
     * The request names a fixed app source, the channel read from SJChannelUtil and the config key
     * whose value holds the version info.
     */
    override fun initData() {
        //获取网络配置
        var bean = ZHUpdateRequest()
        bean.appSource = "zhsdw"
        bean.channelName = SJChannelUtil.getChannel(requireActivity())
        bean.configKey = "version_message_info"

        mViewModel.requestVersion(bean)
    }

    private var versionDialog: ZHNewVersionDialog? = null

    override fun startObserve() {
        mViewModel.versionLiveData.observe(this, object : Observer<ZHUpdateBean>{
            override fun onChanged(bean: ZHUpdateBean) {
                // configValue carries a JSON string that is parsed here into the version details.
                val versionBean = Gson().fromJson(bean.configValue, ZHUpdateInfoBean::class.java)
                // The dialog appears only when status is 1, a versionId is present and
                // SJAppSizeUtils.isUpdata returns true for the installed version name against that
                // versionId.
                if (bean.status == 1) {
                    if (versionBean != null && versionBean.versionId != null) {
                        if (SJAppSizeUtils.isUpdata(
                                SJAppUtils.getAppVersionName(),
                                versionBean.versionId!!
                            )
                        ) {
                            // The mustUpdate flag is passed to the dialog together with the
                            // version id, release notes and download URL.
                            versionDialog = ZHNewVersionDialog(requireActivity(),versionBean.versionId,versionBean.versionBody,versionBean.downloadUrl,versionBean.mustUpdate)
                            versionDialog!!.show()
                        }
                    }
                }
            }
        })
    }

    private fun toSetPermission() {
        ZHDBZDialog(requireActivity(), 1).let { dialog ->
            dialog.setOnBZClickLisenter(object : ZHDBZDialog.OnBZClickLisenter {
                override fun onBzClick() {
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", context!!.packageName, null)
                    }
                    context!!.startActivity(intent)
                }
            })
            dialog.show()
        }
    }
    /**
     * Showing the fragment again resyncs the toggles, since settings may have changed while it was
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshStatus()
        }
    }

}
