/*
 * Hosts the settings feature. On creation it builds a SettingsCoordinator around a
 * SettingsFlowNavigator over this activity's fragment manager and shows the menu. It then opens
 * either the main settings or the current account's settings, depending on the
 * "go_to_current_account" extra. Back presses go to the coordinator, and radio-button changes go
 * to an AccountSettingsFragment when one fills the main layout.
 */
package clash.charles.hgh.settings

import android.os.Bundle
import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.delegates.BodyguardActivity
import clash.charles.hgh.managers.LoginManager
import clash.charles.hgh.settings.fragments.AccountSettingsFragment
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.settingfragments.RadioButtonListener

class SettingsActivity : BodyguardActivity(),
    CoordinatorHost,
    RadioButtonListener {

    override var coordinator: Coordinator<*, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The coordinator is created first because the non-null assertions below and in
        // onBackPressed rely on it already being set.
        coordinator = SettingsCoordinator(
            this,
            application as MainApplication,
            SettingsFlowNavigator(supportFragmentManager)
        )
        setContentView(R.layout.activity_settings)
        (application as MainApplication).mainActivity = this
        // The launching intent must carry an extras bundle, or this throws, even though a missing
        // flag alone would default to false.
        val extras = intent.extras!!
        val goToCurrentAccount = extras.getBoolean("go_to_current_account", false)
        (coordinator!! as SettingsCoordinator).flowNavigator.displayMenu()
        if (!goToCurrentAccount) {
            coordinator!!.onStart()
        } else {
            (coordinator!! as SettingsCoordinator).onStart(accountManager.getCurrentAccount()!!)
        }
        ProjectResourcesManager.changeColorOfPhoneBars(
            this,
            R.color.system_grouped_background,
            R.color.system_background
        )
    }

    override fun initLoginManager(){
        loginManager = LoginManager(LoginFlowTypeEnum.START_OVER, this)
    }

    override fun selectedRadioButtonChanged(selectedIndex: Int) {
        // Any other fragment, or none, in the main layout fails the type check, so the selection
        // change is dropped.
        val accountSettingsFragment = supportFragmentManager.findFragmentById(R.id.main_layout)
        if (accountSettingsFragment is AccountSettingsFragment) {
            accountSettingsFragment.selectedRadioButtonChanged(selectedIndex)
        }
    }

    override fun onBackPressed() {
        coordinator!!.goBack()
    }
}
