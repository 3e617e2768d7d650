/*
 * Bottom navigation menu shared by several screens: it inflates the menu layout, wires five tab
 * rows to open their activities, and highlights the current tab. Each tab's intent carries its
 * index (0 to 4) under "selected_menu_tab" and a status bar color. A host activity can pass its
 * own intent extras to this fragment as arguments, which is how initView learns which tab to tint.
 * Clicking the tab of the screen already shown starts no activity. The fans and deleted tabs
 * instead scroll that screen back to the top.
 */
package clash.charles.hgh.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import clash.charles.hgh.GoodActionActivity;
import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.settings.SettingsActivity;
import clash.charles.hgh.util.BodyguardResources;

public class MenuFragment extends Fragment {

    /**
     * Tab rows, assigned in onViewCreated; each gets one click listener there.
     */
    private RelativeLayout mainTab, fansTab, helpUsTab, deletedTab, settingsTab;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainTab = view.findViewById(R.id.main_button);
        fansTab = view.findViewById(R.id.fans_button);
        helpUsTab = view.findViewById(R.id.help_us_button);
        deletedTab = view.findViewById(R.id.deleted_button);
        settingsTab = view.findViewById(R.id.settings_button);

        mainTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already on the main screen, so no new activity is started.
                if ((getActivity() instanceof MainActivity)) return;

                Intent intent = new Intent(getActivity(), MainActivity.class);
                // Index 0 matches the default branch of initView, so the main tab is highlighted
                // on arrival.
                intent.putExtra("selected_menu_tab",0);
                intent.putExtra("status_bar_color", R.color.label);
                // startActivityIfNeeded launches only when a new instance is needed to handle the
                // intent, and it needs a non-negative request code, hence 0.
                getActivity().startActivityIfNeeded(intent, 0);
            }
        });
        fansTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the fans screen itself, the tab scrolls the list back to the top instead of
                // relaunching.
                if ((getActivity() instanceof FanCommentsActivity)) {
                    ((FanCommentsActivity)getActivity()).backToTop();
                    return;
                }

                Intent intent = new Intent(getActivity(), FanCommentsActivity.class);
                intent.putExtra("selected_menu_tab",1);
                intent.putExtra("status_bar_color", R.color.label);
                // REORDER_TO_FRONT brings an existing instance in the task forward instead of
                // stacking a new one, so its list is kept.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivityIfNeeded(intent, 0);
            }
        });
        helpUsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((getActivity() instanceof GoodActionActivity)) return;

                Intent intent = new Intent(getActivity(), GoodActionActivity.class);
                intent.putExtra("selected_menu_tab",2);
                intent.putExtra("status_bar_color", R.color.label);
                getActivity().startActivityIfNeeded(intent, 0);
            }
        });
        deletedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((getActivity() instanceof DeletedCommentsActivity)) {
                    ((DeletedCommentsActivity)getActivity()).backToTop();
                    return;
                }

                Intent intent = new Intent(getActivity(), DeletedCommentsActivity.class);
                intent.putExtra("selected_menu_tab",3);
                intent.putExtra("status_bar_color", R.color.label);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivityIfNeeded(intent, 0);
            }
        });
        settingsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((getActivity() instanceof SettingsActivity)) return;

                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                intent.putExtra("selected_menu_tab",4);
                intent.putExtra("status_bar_color", R.color.label);
                getActivity().startActivityIfNeeded(intent, 0);
            }
        });

        // Runs after the view exists, because initView looks up the icon and text views through
        // getView().
        initView();
    }

    public void initView() {
        // Assumes the host activity's getResources returns a BodyguardResources; any other
        // Resources makes this cast throw ClassCastException.
        BodyguardResources resources = (BodyguardResources)
                getActivity().getResources();

        // Through the BodyguardResources override, color_primary resolves to the partner accent
        // color when branding is set, else the fixed default.
        int color = getActivity().getResources().getColor(R.color.color_primary);
        Bundle bundle = getArguments();
        // With no arguments, or no "selected_menu_tab" key (getInt defaults to 0), the main tab is
        // highlighted.
        int menuType = bundle == null ? 0 : bundle.getInt("selected_menu_tab");

        View view = getView();
        // Example: arguments from a settings intent with 4 tint the settings icon and label. Any
        // value outside 1 to 4 falls to the main tab.
        switch (menuType) {
            case 1:
                resources.addColorFilter(color, view.findViewById(R.id.fan_icon));
                resources.setTextColor(color, view.findViewById(R.id.fan_text));
                break;
            case 2:
                resources.addColorFilter(color, view.findViewById(R.id.help_us_icon));
                resources.setTextColor(color, view.findViewById(R.id.help_us_text));
                break;
            case 3:
                resources.addColorFilter(color, view.findViewById(R.id.deleted_icon));
                resources.setTextColor(color, view.findViewById(R.id.deleted_text));
                break;
            case 4:
                resources.addColorFilter(color, view.findViewById(R.id.settings_icon));
                resources.setTextColor(color, view.findViewById(R.id.settings_text));
                break;
            default:
                resources.addColorFilter(color, view.findViewById(R.id.main_icon));
                resources.setTextColor(color, view.findViewById(R.id.main_text));
        }
    }

}
