/*
 * Hosts the fragments of the login flow. The intent extras choose which login screen to open first
 * and which screen the flow came from. A LoginCoordinator is built from these values and moves
 * between the fragments. Listener and network callbacks go to whichever fragment currently fills
 * main_layout. The activity also runs a help bottom sheet with a blocker view, sets up Twitter for
 * the build type, and passes Twitter auth results on to the SDK.
 */
package clash.charles.hgh.login

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import clash.charles.hgh.BuildConfig
import clash.charles.hgh.FeatureNavigator
import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.OptionEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.Coordinator
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.Screen
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.coordinator.screens.PrincipalScreen
import clash.charles.hgh.coordinator.screens.SettingsScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.delegates.BodyguardActivity
import clash.charles.hgh.login.fragments.SocialMediaSelectionFragment
import clash.charles.hgh.managers.AccountManager
import clash.charles.hgh.managers.LoginManager
import clash.charles.hgh.managers.networksManagers.NetworkUIDelegate
import clash.charles.hgh.util.BodyguardResources
import clash.charles.hgh.util.settingfragments.ClickedHelpIconListener
import clash.charles.hgh.util.settingfragments.RadioButtonListener
import clash.charles.hgh.util.settingfragments.ToggledSwitchListener

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.uxcam.UXCam

/**
 *  Activity that manages navigation between the fragments that
 *  represent the login flow screens
 */
class LoginActivity : BodyguardActivity(), CoordinatorHost, RadioButtonListener,
    ToggledSwitchListener, ClickedHelpIconListener, HelpBottomSheetDelegate {

    /**
     * These views are looked up in onCreate and must not be touched before it has run.
     */
    private lateinit var helpBottomSheet: RelativeLayout
    private lateinit var helpBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    private lateinit var blockerView: RelativeLayout

    /**
     * Set in initCoordinator; onBackPressed reads it to choose between the default back action and
     * the coordinator's goBack.
     */
    private lateinit var fromScreen: Screen
    private lateinit var loginFlowType: LoginFlowTypeEnum
    /**
     * Stays null unless the intent carries an account_id extra.
     */
    private var account: Account? = null

    /* Coordinator that governs the flow from screen to screen */
    override var coordinator: Coordinator<*, *>? = null

    /**
     * Wraps the base resources in BodyguardResources on the first call and caches the wrapper, so
     * each later call returns the same instance.
     */
    override fun getResources(): Resources {
        if (bodyguardResources == null) {
            bodyguardResources = BodyguardResources(super.getResources())
        }
        return bodyguardResources as Resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Session recording starts for every build type except "internal".
        if (BuildConfig.BUILD_TYPE != "internal") {
            UXCam.startWithKey("<UXCAM_APP_KEY>")
        }

        setContentView(R.layout.activity_login)

        (application as MainApplication).mainActivity = this

        // Start the Coordinator that governs the flow from screen to screen
        initCoordinator()

        // The sheet is set up after initCoordinator, so these lookups do not depend on the first
        // fragment.
        helpBottomSheet  = findViewById(R.id.examples_bottom_sheet)
        helpBottomSheetBehavior = BottomSheetBehavior.from(helpBottomSheet)
        helpBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // A collapsed sheet is pushed on to hidden, so the only states the user sees
                    // are expanded and hidden.
                    BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED -> {
                        helpBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                        blockerView.visibility = View.GONE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // The sheet starts hidden and opens only through openHelpBottomSheet.
        helpBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        blockerView = findViewById(R.id.blocker_view)
        // Tapping the blocker hides the sheet, and the callback above then removes the blocker.
        blockerView.setOnClickListener {
            helpBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        helpBottomSheet.findViewById<ImageView>(R.id.gray_bar_image_view).setOnClickListener {
            helpBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Release builds use the SDK's default configuration. Other builds take the auth
        // credentials from string resources and turn on debug logging.
        if (BuildConfig.BUILD_TYPE == "release") {
            Twitter.initialize(this)
        } else {
            val twitterAuthConfig = TwitterAuthConfig(
                getString(R.string.INTERNAL_TWITTER_CONSUMER_KEY),
                getString(R.string.INTERNAL_TWITTER_CONSUMER_SECRET)
            )
            val twitterConfig = TwitterConfig.Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(twitterAuthConfig)
                .debug(true)
                .build()
            Twitter.initialize(twitterConfig)
        }
    }

    /**
     * The flow type comes from the login_flow_type extra. It falls back to INITIAL when there are
     * no extras or the key is missing. loginFlowType is lateinit, so this must run before
     * initCoordinator reads it, or that access throws.
     */
    override fun initLoginManager() {
        this.loginFlowType = if (intent.extras != null) {
            val extras = intent.extras
            LoginFlowTypeEnum.fromValue(
                extras!!.getInt("login_flow_type", LoginFlowTypeEnum.INITIAL.value)
            )
        } else {
            LoginFlowTypeEnum.INITIAL
        }

        this.loginManager = LoginManager(this.loginFlowType, this)
    }


    /**
     * loginManager!! throws if initLoginManager has not created the manager.
     */
    override fun onStop() {
        super.onStop()
        loginManager!!.stop()
    }


    override fun onDestroy() {
        super.onDestroy()
        loginManager!!.destroy()
    }

    /**
     * Creates the different Fragment flows to handle the login process
     */
    private fun initCoordinator() {
        // With no extras, every flag stays false and both the start screen and fromScreen remain
        // Launch.
        var fromMainScreen = false
        var fromSettings = false
        var fromDeleted = false
        var fromHelpUs = false
        var fromFans = false

        var loginScreenStart: LoginScreen = LoginScreen.Launch
        this.fromScreen = LoginScreen.Launch

        var isSettingsSlider = false
        var isSettingsMain = false
        var isSettingsMisc = false
        var isSettingsAccountInfo = false

        var accountId: String? = null

        // Extract properties sent when initializing hte activity
        if (intent.extras != null) {
            isSettingsSlider = intent.extras!!.getBoolean("settings_sliders", false)
            isSettingsMain = intent.extras!!.getBoolean("settings_main", false)
            isSettingsMisc = intent.extras!!.getBoolean("settings_misc", false)
            isSettingsAccountInfo = intent.extras!!.getBoolean("settings_account_info", false)
            // A missing or unrecognised new_account_from value becomes "" or falls through the
            // when, so no origin flag is set.
            val from = intent.extras!!.getString("new_account_from", "")
            accountId = intent.extras!!.getString("account_id", null)

            // Try to get and sort in which screen could the login be started
            when (from) {
                "main" -> {
                    fromMainScreen = true
                }
                "settings" -> {
                    fromSettings = true
                }
                "deleted" -> {
                    fromDeleted = true
                }
                "help_us" -> {
                    fromHelpUs = true
                }
                "fans" -> {
                    fromFans = true
                }
            }
        }

        if (accountId != null) {
            // The !! throws if AccountManager has no account for the given id.
            this.account = AccountManager.sharedInstance.getAccount(accountId)!!
        }

        Log.d("HENLO", "login screen is Launch at first")
        // Each origin starts at SocialMediaSelection and records where it came from. For example,
        // new_account_from="help_us" gives fromScreen PrincipalScreen.HelpUsScreen.
        if (fromFans) {
            Log.d("HENLO", "login screen 1")
            loginScreenStart = LoginScreen.SocialMediaSelection
            this.fromScreen = PrincipalScreen.FanScreen
        } else if (fromMainScreen) {
            Log.d("HENLO", "login screen 0")
            loginScreenStart = LoginScreen.SocialMediaSelection
            this.fromScreen = PrincipalScreen.MainScreen
        } else if (fromHelpUs) {
            Log.d("HENLO", "login screen 2")
            loginScreenStart = LoginScreen.SocialMediaSelection
            this.fromScreen = PrincipalScreen.HelpUsScreen
        } else if (fromSettings) {
            loginScreenStart = LoginScreen.SocialMediaSelection
            this.fromScreen = SettingsScreen.MainSettings
        } else if (fromDeleted) {
            Log.d("HENLO", "login screen 3")
            loginScreenStart = LoginScreen.SocialMediaSelection
            this.fromScreen = PrincipalScreen.DeletedScreen
        }

        // The settings flags take precedence over the screen the login was opened from
        if (isSettingsSlider) {
            Log.d("HENLO", "login screen 4")
            loginScreenStart = LoginScreen.SocialMediaSliderView
            this.fromScreen = SettingsScreen.AccountSettings(account!!)
        } else if (isSettingsMain) {
            Log.d("HENLO", "login screen 5")
            loginScreenStart = LoginScreen.SocialMediaMainSettings
            this.fromScreen = SettingsScreen.AccountSettings(account!!)
        } else if (isSettingsMisc) {
            Log.d("HENLO", "login screen 6")
            loginScreenStart = LoginScreen.SocialMediaMiscSettings
            this.fromScreen = SettingsScreen.AccountSettings(account!!)
        } else if (isSettingsAccountInfo) {
            Log.d("HENLO", "login screen 7")
            loginScreenStart = LoginScreen.SocialMediaAccountInformation
            this.fromScreen = SettingsScreen.AccountSettings(account!!)
        }

        // The application must implement FeatureNavigator, or this cast throws. account may still
        // be null here for new-account flows.
        this.coordinator = LoginCoordinator(
            loginScreenStart,
            this.account,
            loginFlowType,
            this,
            application as FeatureNavigator,
            LoginFlowNavigator(supportFragmentManager)
        )
        // onStart shows loginScreenStart; before this call, no flow fragment is placed.
        this.coordinator!!.onStart()
    }

    /**
     * Sets the text before expanding so the sheet never opens with stale text.
     */
    override fun openHelpBottomSheet(helpText: String) {
        val helpTextView: TextView = findViewById(R.id.examples_text_view)
        helpTextView.text = helpText
        helpBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The hard cast throws ClassCastException if the fragment in main_layout does not implement
     * RadioButtonListener. The same holds for the other forwarding methods that use as.
     */
    override fun selectedRadioButtonChanged(selectedIndex: Int) {
        val mainFragment = supportFragmentManager.findFragmentById(R.id.main_layout)
        (mainFragment as RadioButtonListener).selectedRadioButtonChanged(selectedIndex)
    }

    override fun onBackPressed() {
        val mainFragment = supportFragmentManager.findFragmentById(R.id.main_layout)
        // Coming from a principal or settings screen while still on SocialMediaSelectionFragment,
        // back uses the default behaviour. For example, opening from "fans" gives FanScreen, a
        // PrincipalScreen.
        if ((fromScreen is PrincipalScreen || fromScreen is SettingsScreen) &&
            mainFragment is SocialMediaSelectionFragment
        ) {
            super.onBackPressed()
        } else if (loginFlowType == LoginFlowTypeEnum.EDIT) {
            super.onBackPressed()
        } else {
            // In every other case, back moves one step within the login flow through the
            // coordinator.
            val coordinator = coordinator as LoginCoordinator?
            coordinator!!.goBack()
        }
    }

    /**
     * The base handling runs before the current fragment is updated.
     */
    override fun updateUIOnLogin(mediaEnum: SocialMediaEnum, account: Account, isNewUser: Boolean) {
        super.updateUIOnLogin(mediaEnum, account, isNewUser)
        val mainFragment = supportFragmentManager.findFragmentById(R.id.main_layout)
        (mainFragment as NetworkUIDelegate).updateUIOnLogin(mediaEnum, account, isNewUser)
    }

    /**
     * The safe cast drops the call silently when the current fragment is not a NetworkUIDelegate.
     * failedConnectingtoPlatform behaves the same way.
     */
    override fun currentlyPending(isPending: Boolean) {
        (supportFragmentManager.findFragmentById(R.id.main_layout) as? NetworkUIDelegate)?.currentlyPending(isPending)
    }

    override fun failedConnectingtoPlatform(platformEnum: SocialMediaEnum) {
        (supportFragmentManager.findFragmentById(R.id.main_layout) as? NetworkUIDelegate)?.failedConnectingtoPlatform(platformEnum)
    }

    override fun toggledSwitch(option: OptionEnum, value: Boolean) {
        val mainFragment = supportFragmentManager.findFragmentById(R.id.main_layout)
        (mainFragment as ToggledSwitchListener).toggledSwitch(option, value)
    }

    override fun editedInput(option: OptionEnum, value: Int) {
        val mainFragment = supportFragmentManager.findFragmentById(R.id.main_layout)
        (mainFragment as ToggledSwitchListener).editedInput(option, value)
    }

    override fun clickedHelpIcon(option: OptionEnum) {
        val mainFragment = supportFragmentManager.findFragmentById(R.id.main_layout)
        (mainFragment as ClickedHelpIconListener).clickedHelpIcon(option)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result is passed to a fresh TwitterAuthClient only when the request code matches
        // Twitter's, so other results go no further than super.
        val client = TwitterAuthClient()
        if (client.requestCode == requestCode) {
            client.onActivityResult(requestCode, resultCode, data)
        }
    }
}
