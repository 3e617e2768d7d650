/*
 * Header fragment that shows the current account's name and platform logo, and has two tap areas
 * that forward to the host activity through its delegates: one toggles the account list, the other
 * toggles the live display. While the fragment is resumed, a background thread repeatedly fades
 * two indicator images in and out on the UI thread, one step per second, and onPause interrupts
 * it. initView redraws everything from AccountManager's current account. The two pop-ups confirm a
 * start or stop of stream protection through LiveManager, report the result with a Snackbar and
 * call initView to refresh.
 */
package clash.charles.hgh.header;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import clash.charles.hgh.R;
import clash.charles.hgh.api.apiRequests.GenericCallback;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.header.chooseAccount.ChooseAccountDelegate;
import clash.charles.hgh.header.liveManagement.LiveManagementDelegate;
import clash.charles.hgh.managers.AccountManager;
import clash.charles.hgh.managers.LiveManager;
import clash.charles.hgh.util.customelements.CustomAlertDialog;

import com.google.android.material.snackbar.Snackbar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MainViewHeader extends Fragment {
    private ChooseAccountDelegate chooseAccountDelegate;
    private LiveManagementDelegate liveManagementDelegate;
    private AccountManager manager;

    private RelativeLayout toggleAccountLayout;
    private RelativeLayout joinLiveLayout;

    private ImageView socialMediaIcon;
    private ImageView joinLiveIcon;
    private ImageView expandArrow;
    private ImageView liveInProgress0;
    private ImageView liveInProgress1;
    private ImageView liveInProgress2;

    private TextView userName;

    /**
     * Color resource id, not a color value. It is set from the arguments in onViewCreated and read
     * only by initView to choose between the normal and the black indicator images.
     */
    private int colorId;

    /**
     * A new thread is created on every onResume and interrupted on every onPause, so at most one
     * should be running while the fragment is resumed.
     */
    private Thread liveAnimationThread;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both delegate interfaces, otherwise these casts throw
        // ClassCastException when the fragment attaches.
        this.chooseAccountDelegate = (ChooseAccountDelegate) context;
        this.liveManagementDelegate = (LiveManagementDelegate) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The manager and all view references are assigned here, so initView, setVisibilty and the
        // pop-ups can only be used after the view has been created.
        this.manager = AccountManager.Companion.getSharedInstance();

        this.socialMediaIcon = view.findViewById(R.id.social_media_icon);
        this.userName = view.findViewById(R.id.user_name_text_view);
        this.expandArrow = view.findViewById(R.id.expand_arrow);
        this.joinLiveIcon = view.findViewById(R.id.join_live_image_view);
        this.toggleAccountLayout = view.findViewById(R.id.toggle_account_layout);
        this.joinLiveLayout = view.findViewById(R.id.join_live_layout);
        this.liveInProgress0 = view.findViewById(R.id.live_in_progress_0);
        this.liveInProgress1 = view.findViewById(R.id.live_in_progress_1);
        this.liveInProgress2 = view.findViewById(R.id.live_in_progress_2);

        toggleAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseAccountDelegate.toggleAccountListDisplay();
            }
        });

        joinLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveManagementDelegate.toggleLiveDisplay();
            }
        });

        Bundle bundle = getArguments();
        // getInt returns 0 for a missing key, so a stored 0 counts as absent. With no arguments at
        // all, colorId becomes system_grouped_background.
        if (bundle != null && bundle.getInt("status_bar_color") != 0)
            this.colorId = bundle.getInt("status_bar_color");
        else
            this.colorId = R.color.system_grouped_background;
    }

    @Override
    public void onResume() {
        super.onResume();

        this.liveAnimationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //First iteration, hides elements
                try {
                    // getActivity() returns null once the fragment is detached. The outer catch
                    // absorbs that case, and the inner catch covers a null context when the posted
                    // runnable finally runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Fades images 1 and 2 out first so the loop always starts from a
                                // hidden state. Image 0 is never animated and stays visible.
                                liveInProgress1.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
                                liveInProgress2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
                            } catch (NullPointerException ignored) { }
                        }
                    });
                } catch (NullPointerException ignored) { }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws, so returning here is
                    // what actually ends the thread after onPause.
                    return;
                }

                final Runnable animateFadeIn = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            liveInProgress1.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
                        } catch (NullPointerException ignored) { }
                    }
                };

                final Runnable animateFadeInA = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            liveInProgress2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
                        } catch (NullPointerException ignored) { }
                    }
                };

                final Runnable animateFadeOut = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            liveInProgress1.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
                            liveInProgress2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
                        } catch (NullPointerException ignored) { }
                    }
                };

                // One cycle lasts three seconds: image 1 fades in at 0 s, image 2 at 1 s, both
                // fade out at 2 s, and the cycle repeats at 3 s. The flag check catches an
                // interrupt that lands between sleeps.
                while (!liveAnimationThread.isInterrupted()) {
                    try {
                        getActivity().runOnUiThread(animateFadeIn);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        getActivity().runOnUiThread(animateFadeInA);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        getActivity().runOnUiThread(animateFadeOut);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    } catch (NullPointerException ignored) { }
                }
            }
        });
        liveAnimationThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The running thread stops at its next sleep, which throws right away if it is already
        // sleeping.
        this.liveAnimationThread.interrupt();
    }

    public void initView() {
        // The current account is dereferenced without a null check, so an account must already be
        // selected before this is called.
        Account account = manager.getCurrentAccount();

        String name = account.getSocialAccountName();
        SocialMediaEnum socialMedia = account.socialMedia;
        boolean live = account.content.streaming;
        boolean canLive = account.content.displayStreamLayout;

        // displayStreamLayout controls whether the whole join-live area is shown, independently of
        // whether a stream is running.
        joinLiveLayout.setVisibility(canLive?View.VISIBLE:View.GONE);
        userName.setText(name);

        // The default color skips the comparison entirely. A custom color that resolves to the
        // same value as the label color gets the grouped background and the black indicator
        // drawables, presumably so the indicators stay visible.
        if (this.colorId != R.color.system_grouped_background && getResources().getColor(this.colorId) == getResources().getColor(R.color.label)) {
            getView().setBackgroundColor(getResources().getColor(R.color.system_grouped_background));

            this.liveInProgress0.setImageResource(R.drawable.live_in_progress_black_0);
            this.liveInProgress1.setImageResource(R.drawable.live_in_progress_black_1);
            this.liveInProgress2.setImageResource(R.drawable.live_in_progress_black_2);
        }

        expandArrow.setImageDrawable(getResources().getDrawable(R.drawable.menu_expand_header_arrow));
        joinLiveIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_joinlive));
        socialMediaIcon.setImageDrawable(getResources().getDrawable(socialMedia.getWhiteLogoId()));

        // Only the join icon's visibility depends on the streaming state. The fade thread runs
        // whether or not the account is live.
        if (live)
            startLiveAnimationDisplay();
        else
            stopLiveAnimationDisplay();
    }

    public void setVisibilty(int visibility) {
        // getView() is null before onCreateView and after the view is destroyed.
        getView().setVisibility(visibility);
    }

    public void startLiveAnimationDisplay() {
        joinLiveIcon.setVisibility(View.GONE);
    }

    public void stopLiveAnimationDisplay() {
        joinLiveIcon.setVisibility(View.VISIBLE);
    }

    public void setColorId(int colorId) {
        // Takes effect at the next initView. onViewCreated overwrites this field from the
        // arguments, so a value set before the view exists is lost.
        this.colorId = colorId;
    }

    public void showStartLivePopUp() {
        // Read once, when the dialog is built, only to pick its icon. The click handler reads the
        // current account again at the moment of the click.
        final Account currentAccount = AccountManager.Companion.getSharedInstance().getCurrentAccount();
        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());

        dialog.setAlertTitle(R.string.live_join_confirmation_text);
        // Any platform other than YOUTUBE gets the Twitch icon.
        dialog.setAlertIcon(currentAccount.socialMedia == SocialMediaEnum.YOUTUBE ?
                R.drawable.dialog_youtube : R.drawable.dialog_twitch, false, null);

        // The handler sends the request and dismisses the dialog at once, without waiting for the
        // response.
        View.OnClickListener handleJoinLiveClick = view -> {
            LiveManager.INSTANCE.launchStreamProtection(manager.getCurrentAccount(), new GenericCallback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    super.onResponse(call, response);
                    // A response that isValid rejects is silently ignored on this path: no message
                    // and no refresh.
                    if (isResponseValid(response)) {
                        Snackbar.make(requireView(), R.string.live_join_warning, Snackbar.LENGTH_LONG).show();
                        initView();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                    // A 404 means there is no live stream to join. Every other failure shows the
                    // generic error.
                    if (responseCode == 404)
                        Snackbar.make(requireView(), R.string.live_noCurrentLive, Snackbar.LENGTH_LONG).show();
                    else
                        Snackbar.make(requireView(), R.string.socialMediaSelection_error_unknown, Snackbar.LENGTH_LONG).show();

                    initView();
                }

                @Override
                public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Snackbar.make(requireView(), R.string.socialMediaSelection_error_unknown, Snackbar.LENGTH_LONG).show();
                    // Each outcome calls initView so the header reflects whatever streaming state
                    // the account now has.
                    initView();
                }
            });

            dialog.dismiss();
        };

        // The No button has no listener, so it only closes the dialog. Yes and No swap their
        // colors between the start and stop dialogs.
        dialog.addButton(R.string.general_yes, R.color.color_primary, handleJoinLiveClick);
        dialog.addButton(R.string.general_no, R.color.color_primary_light, null);
        dialog.show();
    }

    public void showStopLivePopUp() {
        final Account currentAccount = AccountManager.Companion.getSharedInstance().getCurrentAccount();

        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());

        dialog.setAlertTitle(R.string.live_stop_confirmation_text);
        dialog.setAlertIcon(currentAccount.socialMedia == SocialMediaEnum.YOUTUBE ? R.drawable.dialog_youtube : R.drawable.dialog_twitch, false, null);

        View.OnClickListener handleStopLiveClick = view -> {
            LiveManager.INSTANCE.stopStreamProtection(
                    AccountManager.Companion.getSharedInstance().getCurrentAccount(),
                    new GenericCallback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    super.onResponse(call, response);
                    if (isResponseValid(response)) {
                        // Reuses the same dialog as the result notice. It was already dismissed by
                        // the click handler, so it is cleared, retitled, given a single OK button
                        // and shown again.
                        dialog.clearButtons();
                        dialog.setAlertTitle(R.string.live_stop_warning);
                        dialog.addButton(R.string.general_ok, R.color.color_primary, null);
                        dialog.show();
                    } else {
                        Snackbar.make(requireView(), R.string.socialMediaSelection_error_unknown, Snackbar.LENGTH_LONG).show();
                    }
                    // Unlike the start flow, the header is refreshed here whether or not the
                    // response passed validation.
                    initView();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                    Snackbar.make(requireView(), R.string.socialMediaSelection_error_unknown, Snackbar.LENGTH_LONG).show();
                    initView();
                }

                @Override
                public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Snackbar.make(requireView(), R.string.socialMediaSelection_error_unknown, Snackbar.LENGTH_LONG).show();
                    initView();
                }
            });
            dialog.dismiss();
        };

        // Yes takes the lighter color here, the reverse of the start dialog.
        dialog.addButton(R.string.general_yes, R.color.color_primary_light, handleStopLiveClick);
        dialog.addButton(R.string.general_no, R.color.color_primary, null);
        dialog.show();
    }
}
