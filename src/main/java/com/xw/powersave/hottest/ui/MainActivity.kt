/*
 * Hosts three tab fragments (home, mode and phone cooling) in fl_container and switches between
 * them by hiding all of them and then showing or adding the chosen one inside a single
 * transaction. Fragments are kept in fields once created, so each tab keeps its state between
 * switches. The isSelected flags on ll_one, ll_two and ll_three record the active tab:
 * updateDefault clears all three, and the caller then marks the new one. Leaving the app takes two
 * back presses within two seconds.
 */
package com.xw.powersave.hottest.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.ui.home.ZHHomeFragmentNew
import com.xw.powersave.hottest.ui.home.ZHModeFragment
import com.xw.powersave.hottest.ui.mine.ZHMeActivity
import com.xw.powersave.hottest.ui.phonecool.ZHPhoneCoolingFragment
import com.xw.powersave.hottest.util.SJRxUtils
import com.xw.powersave.hottest.util.SJStatusBarUtil

import org.jetbrains.anko.startActivity

class MainActivity : ZHBaseActivity() {


    override fun initData() {

    }

    /**
     * The returned layout must contain fl_container, rl_top, iv_setting and the ll_, iv_ and view_
     * ids for each tab, because initView and the tab helpers look them up by id.
     */
    override fun setLayoutId(): Int {
        return R.layout.zh_activity_main
    }

    private var lastPosition: Int = 0

    /**
     * Each fragment field stays null until its tab is first opened or the fragment is recovered
     * from the fragment manager; hideFragment and the tab handlers rely on null meaning "not yet
     * added".
     */
    private var homeFragment: ZHHomeFragmentNew? = null
    private var modeFragment: ZHModeFragment? = null
    private var phoneCoolingFragment: ZHPhoneCoolingFragment? = null
    var isbz = false
    val handler = Handler()

    override fun initView(savedInstanceState: Bundle?) {

        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.color000000).init()
        SJStatusBarUtil.setPddingSmart(this,findViewById(R.id.rl_top))
        lodTime = System.currentTimeMillis()


        SJRxUtils.doubleClick(findViewById(R.id.iv_setting), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<ZHMeActivity>()
            }
        })

        // After a rotation or process restore the fragment manager holds the old tab fragments,
        // so they are tracked again here rather than added a second time.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is ZHHomeFragmentNew -> homeFragment = it
                is ZHModeFragment -> modeFragment = it
                is ZHPhoneCoolingFragment -> phoneCoolingFragment = it
            }
        }
        // Only the home fragment is created up front, since it is the default tab. The mode and
        // cooling fragments are created lazily on their first tap.
        if (homeFragment == null) {
            homeFragment = ZHHomeFragmentNew()
        }

        setDefaultFragment()


        // ll_two is the home tab, ll_one the mode tab and ll_three the cooling tab.
        findViewById<RelativeLayout>(R.id.ll_two).setOnClickListener {
            // Tapping the active tab returns early, so no transaction is built just to hide and
            // re-show the same fragment.
            if (findViewById<RelativeLayout>(R.id.ll_two).isSelected) {
                return@setOnClickListener
            }

            val transition = supportFragmentManager.beginTransaction()
            // updateDefault runs before the new tab is marked, and hideFragment runs before show
            // or add. After the commit, exactly one tab is highlighted and one fragment is
            // visible.
            updateDefault()
            hideFragment(transition)
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            if (homeFragment == null) {
                homeFragment = ZHHomeFragmentNew()
                // The first visit adds the fragment to the container, and later visits only show
                // it. Adding it again would place a second copy in fl_container.
                transition.add(R.id.fl_container, homeFragment!!)
            } else {
                transition.show(homeFragment!!)
            }
            findViewById<RelativeLayout>(R.id.ll_two).isSelected = true
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.yx_icon_home_selected)
            findViewById<View>(R.id.view_two).visibility = View.VISIBLE
            // commit() throws if it runs after the activity has saved its state. This is fine here
            // because a tap only arrives while the activity is active.
            transition.commit()


        }



        
  findViewById<RelativeLayout>(R.id.ll_one).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.ll_one).isSelected) {
                return@setOnClickListener
            }

            val transition = supportFragmentManager.beginTransaction()
            updateDefault()
            hideFragment(transition)
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            if (modeFragment == null) {
                modeFragment = ZHModeFragment()
                transition.add(R.id.fl_container, modeFragment!!)
            } else {
                transition.show(modeFragment!!)
            }
            findViewById<RelativeLayout>(R.id.ll_one).isSelected = true
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.yx_icon_mode_selected)
            findViewById<View>(R.id.view_one).visibility = View.VISIBLE
            transition.commit()


        }
        findViewById<RelativeLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.ll_three).isSelected) {
                return@setOnClickListener
            }

            val transition = supportFragmentManager.beginTransaction()
            updateDefault()
            hideFragment(transition)
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            if (phoneCoolingFragment == null) {
                phoneCoolingFragment = ZHPhoneCoolingFragment()
                transition.add(R.id.fl_container, phoneCoolingFragment!!)
            } else {
                transition.show(phoneCoolingFragment!!)
            }


            findViewById<RelativeLayout>(R.id.ll_three).isSelected = true
            findViewById<View>(R.id.view_three).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.yx_icon_cooling_selected)

            transition.commit()

        }
    }

    /**
     * Switches to the mode tab from outside the tab bar, following the same steps as the ll_one
     * listener. It commits with commitAllowingStateLoss, so a call made after state saving does
     * not throw, but the switch may then be missing after a restore.
     */
    fun toMode(){
        if (findViewById<RelativeLayout>(R.id.ll_one).isSelected) {
            return
        }
        val transition = supportFragmentManager.beginTransaction()
        updateDefault()
        hideFragment(transition)
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        if (modeFragment == null) {
            modeFragment = ZHModeFragment()
            transition.add(R.id.fl_container, modeFragment!!)
        } else {
            transition.show(modeFragment!!)
        }
        findViewById<RelativeLayout>(R.id.ll_one).isSelected = true
        findViewById<View>(R.id.view_one).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.yx_icon_mode_selected)

        transition.commitAllowingStateLoss()
    }
    /**
     * Puts all three tabs back to their unselected icons and hides their indicator views. It
     * touches no fragments; the caller must do that.
     */
    private fun updateDefault(){

        findViewById<RelativeLayout>(R.id.ll_one).isSelected = false
        findViewById<RelativeLayout>(R.id.ll_three).isSelected = false
        findViewById<RelativeLayout>(R.id.ll_two).isSelected = false
        findViewById<View>(R.id.view_one).visibility = View.GONE
        findViewById<View>(R.id.view_two).visibility = View.GONE
        findViewById<View>(R.id.view_three).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.yx_icon_mode)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.yx_icon_home)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.yx_icon_cooling)
    }
    /**
     * Hides only fragments that exist. It adds nothing to the transaction, so callers still need
     * to show or add the target fragment before committing.
     */
    private fun hideFragment(transaction: FragmentTransaction) {


        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (modeFragment != null) {
            transaction.hide(modeFragment!!)
        }
        if (phoneCoolingFragment != null) {
            transaction.hide(phoneCoolingFragment!!)

        }


    }



    /**
     * Expects homeFragment to be non-null, as initView creates it or finds it restored just before
     * this call. The home tab starts out selected, so restored tabs are hidden and the home
     * fragment is shown, and the ll_two listener ignores taps until another tab is chosen.
     */
    private fun setDefaultFragment() {

        ImmersionBar.with(this).statusBarDarkFont(false).init()
        val transition = supportFragmentManager.beginTransaction()
        if (homeFragment!!.isAdded) {
            hideFragment(transition)
            transition.show(homeFragment!!)
        } else {
            transition.add(R.id.fl_container, homeFragment!!)
        }
        transition.commit()
        findViewById<RelativeLayout>(R.id.ll_two).isSelected = true
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.yx_icon_home_selected)

        findViewById<View>(R.id.view_two).visibility = View.VISIBLE
    }









    /**
     * Set to the millisecond time at which initView ran.
     */
    var lodTime=0L
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms later, and it shows the
     * toast instead of exiting.
     */
    private var firstTime: Long = 0;
    /**
     * With firstTime at 10000, a press at 11500 gives a gap of 1500, and the activity finishes. A
     * press at 12500 gives a gap of 2500, so it shows the toast again and resets firstTime.
     * finish() is called directly, without super.onBackPressed().
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis();
        // A gap of exactly 2000 ms is not greater than 2000, so it counts as the second press and
        // exits.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime;
        } else {
            finish()
        }
    }

    /**
     * The new intent is not passed to setIntent, so getIntent() keeps returning the intent that
     * first started this activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

    }

}
