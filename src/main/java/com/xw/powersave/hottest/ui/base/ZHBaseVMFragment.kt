/*
 * Adds a view model to ZHBaseFragment: it is created and its observers are set up before the base
 * runs initView and initData, so both can use mViewModel.
 */
package com.xw.powersave.hottest.ui.base

import android.os.Bundle
import android.view.View
import com.xw.powersave.hottest.vm.base.ZHBaseViewModel

abstract class ZHBaseVMFragment<VM : ZHBaseViewModel> : ZHBaseFragment() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }
}
