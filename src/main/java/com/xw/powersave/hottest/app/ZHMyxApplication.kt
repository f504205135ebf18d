/*
 * Application entry point. onCreate stores the instance for static context access, then starts
 * Koin with one module that wires the remote data source, the feedback repository and two view
 * models.
 */
package com.xw.powersave.hottest.app

import android.app.Application
import android.content.Context
import com.xw.powersave.hottest.repository.ZHFeedbackRepository
import com.xw.powersave.hottest.repository.datasource.ZHRemoteDataSource
import com.xw.powersave.hottest.vm.ZHFeedbackViewModel
import com.xw.powersave.hottest.vm.ZHMainViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class ZHMyxApplication : Application() {

    companion object {
        /**
         * This is set in onCreate; calling either getter before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: ZHMyxApplication

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }

    /**
     * Entries declared as single are shared app-wide, and each get() is resolved by the type of
     * the constructor parameter it fills.
     */
    private val appModule = module {
        single { ZHRemoteDataSource() }
        single { ZHFeedbackRepository(get()) }
        viewModel { ZHMainViewModel(get()) }
        viewModel { ZHFeedbackViewModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            androidContext(this@ZHMyxApplication)
            modules(appModule)
        }
    }
}
