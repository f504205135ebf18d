/*
 * Lets the user pick one of four power modes, stores the choice under the MMKV key mode_type and
 * applies it to system settings. Each row click goes through showModeDialog, which always passes
 * checkAndRequestPermission first because modes 2–4 write Settings.System values that need the
 * write-settings grant. Mode 1 goes through ZHModeCustomActivity and modes 2–4 go through a
 * confirmation dialog. Both routes end in refreshData, which writes the settings and then calls
 * refreshUI to mark the stored mode.
 */
package com.xw.powersave.hottest.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView

import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.app.ZHMyxApplication
import com.xw.powersave.hottest.dlog.ZHModeSwitchDialog
import com.xw.powersave.hottest.dlog.ZHSettingPermissionDialog
import com.xw.powersave.hottest.ui.base.ZHBaseFragment
import com.xw.powersave.hottest.util.SJMmkvUtil
import com.xw.powersave.hottest.util.SJRxUtils
import com.xw.powersave.hottest.util.SJToastUtils

class ZHModeFragment : ZHBaseFragment() {
    /**
     * Action waiting on the write-settings grant, kept in a field so onActivityResult can run it
     * after the user returns from the system settings page; each checkAndRequestPermission call
     * replaces it.
     */
    private var mthen: (() -> Unit)? = null
    val ss = arrayOf(
        Manifest.permission.WRITE_SETTINGS
    )

    override fun setLayoutResId(): Int = R.layout.zh_fragment_mode

    override fun initView() {

    }

    /**
     * Wires the four mode rows to showModeDialog with indexes 1 to 4, then marks whichever mode is
     * already stored.
     */
    override fun initData() {
        SJRxUtils.doubleClick(requireView().findViewById(R.id.ll_mode1), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(1)
            }
        })

        SJRxUtils.doubleClick(requireView().findViewById(R.id.ll_mode2), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(2)
            }
        })

        SJRxUtils.doubleClick(requireView().findViewById(R.id.ll_mode3), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(3)
            }
        })

        SJRxUtils.doubleClick(requireView().findViewById(R.id.ll_mode4), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(4)
            }
        })
        refreshUI()
    }

    /**
     * Runs mthen at once when the app may already write system settings. Otherwise it shows an
     * explanation dialog whose agree button opens this app's write-settings page with request code
     * 999. The refuse callback is empty, so the action never runs on that path.
     */
    private fun checkAndRequestPermission(mthen: (() -> Unit)? = null) {
        this.mthen = mthen
        if (Settings.System.canWrite(ZHMyxApplication.getContext())) {
            mthen?.invoke()
        } else {
            val permissionDialog = ZHSettingPermissionDialog(requireActivity())
            permissionDialog.setOnClickListen(object :
                ZHSettingPermissionDialog.OnClickListen {

                override fun onClickAgree() {
                    val intent =
                        Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + requireActivity().packageName)
                        )
                    // The result is matched on 999 in onActivityResult, which checks the grant
                    // again rather than reading resultCode.
                    startActivityForResult(intent, 999)
                }

                override fun onClickRefuse() {

                }
            })
            permissionDialog.show()
        }
    }

    /**
     * Resumes flows started with startActivityForResult. For 999 it runs the pending action only
     * if the grant now exists, and otherwise shows a long toast. For 1002, the return from
     * ZHModeCustomActivity, it stores mode 1 whatever the result code was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            if (Settings.System.canWrite(ZHMyxApplication.getContext())) {
                mthen?.invoke()
            } else {
                SJToastUtils.showLong("此功能需要开启权限才可使用")
            }
        } else if (requestCode == 1002) {
            refreshData(1)
        }
    }

    /**
     * Routes a mode index to its confirmation step. Mode 1 opens ZHModeCustomActivity for a result
     * with code 1002. Modes 2–4 build the same ZHModeSwitchDialog with their index and apply the
     * index the dialog reports back. Any other value does nothing.
     */
    private fun showModeDialog(i: Int) {
        when (i) {
            //自定义模式
            1 -> {
                checkAndRequestPermission {
                    startActivityForResult(Intent(requireActivity(), ZHModeCustomActivity::class.java),1002)
                }
            }
            2 -> {
                checkAndRequestPermission {
                    val modeSwitchDialog =
                        ZHModeSwitchDialog(requireActivity(), i)
                    modeSwitchDialog.setOnClickListen(object : ZHModeSwitchDialog.OnClickListen {
                        // This i is the dialog's callback argument and shadows the outer one, so
                        // the mode the dialog confirms is the one applied.
                        override fun onClickAgree(i: Int) {
                            refreshData(i)
                        }
                    })
                    modeSwitchDialog.show()
                }
            }
            3 -> {
                checkAndRequestPermission {
                    val modeSwitchDialog =
                        ZHModeSwitchDialog(requireActivity(), i)
                    modeSwitchDialog.setOnClickListen(object : ZHModeSwitchDialog.OnClickListen {
                        override fun onClickAgree(i: Int) {
                            refreshData(i)
                        }
                    })
                    modeSwitchDialog.show()
                }
            }
            4 -> {
                checkAndRequestPermission {
                    val modeSwitchDialog =
                        ZHModeSwitchDialog(requireActivity(), i)
                    modeSwitchDialog.setOnClickListen(object : ZHModeSwitchDialog.OnClickListen {
                        override fun onClickAgree(i: Int) {
                            refreshData(i)
                        }
                    })
                    modeSwitchDialog.show()
                }
            }
        }
    }

    /**
     * Stores i as mode_type before applying anything, so refreshUI shows it even for mode 1, which
     * has no branch here. Modes 2 and 3 turn on automatic brightness, set light_level 4, turn
     * auto-rotation off and clear synchro, bluetooth and screen_rotation; they differ only in
     * shock, true for 2 and false for 3. Mode 4 does the same with manual brightness, light_level
     * 0 and shock false. The Settings.System writes rely on the grant that every caller in this
     * class checks first.
     */
    fun refreshData(i: Int) {
        SJMmkvUtil.set("mode_type", i)
        when (i) {
            2 -> {
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                );
                SJMmkvUtil.set("light_level", 4)
                SJMmkvUtil.set("shock",true)
                SJMmkvUtil.set("synchro", false)
                SJMmkvUtil.set("bluetooth", false)
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                )
                // Mirrors the auto-rotation value of 0 just written, so the stored flag matches
                // the system setting.
                SJMmkvUtil.set("screen_rotation", false)
                val manager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // GPS 开启时打开定位设置页
                val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gps) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    // Request code 1001 has no branch in onActivityResult, so returning from the
                    // location page starts no further step.
                    startActivityForResult(intent,1001)
                }
            }
            3 -> {
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                );
                SJMmkvUtil.set("light_level", 4)
                SJMmkvUtil.set("shock",false)
                SJMmkvUtil.set("synchro", false)
                SJMmkvUtil.set("bluetooth", false)
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                )
                SJMmkvUtil.set("screen_rotation", false)
                val manager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // GPS 开启时打开定位设置页
                val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gps) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent,1001)
                }
            }
            4 -> {
                // Manual mode turns automatic brightness off, so the fixed value written next takes
                // effect.
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                );
                // Writes 64 - 1, that is 63, as a fixed brightness. Only mode 4 writes a
                // brightness value, so modes 2 and 3 leave the current value under automatic
                // control.
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS, 64 - 1
                );
                // Of the stored flags other than mode_type, only light_level (4, 4, 0 for modes 2,
                // 3, 4) and shock vary between modes.
                SJMmkvUtil.set("light_level", 0)
                SJMmkvUtil.set("shock",false)
                SJMmkvUtil.set("synchro", false)
                SJMmkvUtil.set("bluetooth", false)
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                )
                SJMmkvUtil.set("screen_rotation", false)
                val manager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // GPS 开启时打开定位设置页
                val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gps) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent,1001)
                }
            }
        }
        // Runs after every branch, including unknown indexes, so the icons reflect the mode_type
        // just stored.
        refreshUI()
    }

    /**
     * Selects exactly the image whose index equals the stored mode_type. A stored value outside
     * 1–4 leaves all four unselected. It calls requireView, so it must run only while the fragment
     * has a view.
     */
    private fun refreshUI() {
        requireView().findViewById<ImageView>(R.id.image_mode1).isSelected =
            SJMmkvUtil.getInt("mode_type") == 1
        requireView().findViewById<ImageView>(R.id.image_mode2).isSelected =
            SJMmkvUtil.getInt("mode_type") == 2
        requireView().findViewById<ImageView>(R.id.image_mode3).isSelected =
            SJMmkvUtil.getInt("mode_type") == 3
        requireView().findViewById<ImageView>(R.id.image_mode4).isSelected =
            SJMmkvUtil.getInt("mode_type") == 4
    }

    /**
     * Re-reads mode_type each time the fragment becomes visible, so a mode stored while it was
     * hidden is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshUI()
        }
    }
}
