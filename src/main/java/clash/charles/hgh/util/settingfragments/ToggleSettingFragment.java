/*
 * One row of a settings section, built from the serialized item in its arguments. onViewCreated
 * turns the row into either a switch row or, when a "selected" index is passed, a radio row. It
 * can also add an integer input field, a subtitle, a help icon and a background chosen by
 * position. User actions go to the parent pager, which relays them to the activity, and the pager
 * in turn drives the row through toggleView, setRadioButton and setInputNumber. Radio rows parse
 * their fragment tag as their index, so the tag must be a decimal number.
 */
package clash.charles.hgh.util.settingfragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.OptionEnum;
import clash.charles.hgh.login.HelpBottomSheetDelegate;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.CellTypeEnum;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.ItemStructure;
import clash.charles.hgh.util.BodyguardResources;
import clash.charles.hgh.util.ProjectResourcesManager;

public class ToggleSettingFragment extends Fragment {

    private ToggleSettingsPagerFragment parent;

    /**
     * Radio state only; switch rows read their state from the widget instead.
     */
    private boolean isSelected;
    private RelativeLayout mainLayout;
    private ImageView radioButton;
    private TextView boldTitle, regularTitle;
    private SwitchCompat toggleSwitch;
    private EditText editText;
    private ImageView helpIcon;
    private OptionEnum option;
    private ItemStructure item;
    /**
     * mustBlock makes touches reaching the root view count as handled and makes radio clicks do
     * nothing; hasBeenInitialized becomes true only after onViewCreated finishes, and the pager
     * checks it.
     */
    private boolean mustBlock, hasBeenInitialized = false;

    /**
     * No "selected" key is stored, so onViewCreated reads -1 and builds a switch row.
     */
    public static ToggleSettingFragment newInstance(ItemStructure item, boolean isLast, boolean isFirst, boolean fromSettings, boolean mustBlockAction){
        ToggleSettingFragment f = new ToggleSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putSerializable("isLast", isLast);
        args.putBoolean("isFirst", isFirst);
        args.putBoolean("from_settings", fromSettings);
        args.putBoolean("must_block", mustBlockAction);
        f.setArguments(args);
        return f;
    }

    /**
     * Storing a "selected" index builds a radio row, which shows as ticked only if that index
     * equals its own tag.
     */
    public static ToggleSettingFragment newInstance(ItemStructure item, int selectedRadioBtton, boolean isLast, boolean isFirst, boolean fromSettings, boolean mustBlockAction){
        ToggleSettingFragment f = new ToggleSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putInt("selected", selectedRadioBtton);
        args.putSerializable("isLast", isLast);
        args.putBoolean("isFirst", isFirst);
        args.putBoolean("from_settings", fromSettings);
        args.putBoolean("must_block", mustBlockAction);
        f.setArguments(args);
        return f;
    }

    public ToggleSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.toggle_settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A row the child manager restored was not given its parent through setParent
        parent = (ToggleSettingsPagerFragment) getParentFragment();
        mainLayout = view.findViewById(R.id.main_layout);
        boldTitle = view.findViewById(R.id.sub_fragment_bold_title);
        toggleSwitch = view.findViewById(R.id.sub_fragment_switch);
        radioButton = view.findViewById(R.id.sub_fragment_radio_button);
        regularTitle = view.findViewById(R.id.sub_fragment_regular_title);
        editText = view.findViewById(R.id.sub_fragment_edit_text);
        helpIcon = view.findViewById(R.id.help_icon);

        // Arguments must come from newInstance; a missing item fails on the calls below.
        item = (ItemStructure) getArguments().getSerializable("item");

        int selectedRadioButton = getArguments().getInt("selected", -1);
        boolean isLast = getArguments().getBoolean("isLast", false);
        boolean isFirst = getArguments().getBoolean("isFirst", false);
        boolean fromSettings = getArguments().getBoolean("from_settings", false);
        mustBlock = getArguments().getBoolean("must_block", false);

        // Returning mustBlock from the listener marks touches that reach the root view as handled
        // while the row is blocked.
        view.setOnTouchListener((view1, motionEvent) -> mustBlock);

        // Title and subtitle are resolved through ProjectResourcesManager; help stays unresolved
        // until the icon is tapped.
        String title = ProjectResourcesManager.getStringFromStringId(getContext(), item.getTitle());
        String subtitle = ProjectResourcesManager.getStringFromStringId(getContext(), item.getSubtitle());
        String help = item.getHelp();

        CellTypeEnum cellType = item.getCellType();
        option = item.getOption();
        boolean defaultEnabled = item.isDefaultEnabled();
        int defaultValue = item.getDefaultValue();

        boldTitle.setText(title);

        // Only INPUT cells show the field, and the default is set before the watcher is attached,
        // so the starting value is not reported as an edit.
        editText.setVisibility(cellType == CellTypeEnum.INPUT ? View.VISIBLE : View.GONE);
        if(editText.getVisibility() == View.VISIBLE) {
            editText.setText(defaultValue + "");
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Text that is not a number, such as an empty field or a value beyond int
                    // range, is reported as 0; clearing the field sends 0.
                    try {
                        parent.editedInput(option, Integer.parseInt(s.toString()));
                    }catch(NumberFormatException e){
                        parent.editedInput(option, 0);
                    }
                    // A row without a subtitle has no format string to fill
                    if(!subtitle.equals("")) updateInputSubtitle();
                }

            });
        }

        // An empty subtitle hides the second line, while an INPUT cell's subtitle is a format
        // string filled with the current number.
        if(subtitle.equals("")){
            regularTitle.setVisibility(View.GONE);
        } else if (cellType == CellTypeEnum.INPUT) {
            updateInputSubtitle();
        } else {
            regularTitle.setText(subtitle);
        }
        if(help.equals("")){
            helpIcon.setVisibility(View.GONE);
        }else{
            // The pager, and so the activity, is notified before the bottom sheet opens; the
            // activity must also implement HelpBottomSheetDelegate, or the cast throws.
            helpIcon.setOnClickListener(view1 -> {
                parent.clickHelpIcon(option);
                ((HelpBottomSheetDelegate) getActivity()).openHelpBottomSheet(ProjectResourcesManager.getStringFromStringId(getContext(), help));
            });
        }

        // -1 means a switch row; the checked state is set before the listener is attached, so the
        // default is not reported as a change.
        if(selectedRadioButton == -1) {
            toggleSwitch.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);
            toggleSwitch.setChecked(defaultEnabled);
            toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                    parent.toggleSwitch(option, selected);
                }
            });
        }else{
            toggleSwitch.setVisibility(View.GONE);
            radioButton.setVisibility(View.VISIBLE);

            // Tapping anywhere on the row runs the radio button's click, so the mustBlock check
            // below covers both.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioButton.callOnClick();
                }
            });

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mustBlock) return;
                    // The tag is this row's index; the pager ticks only that row and tells the
                    // activity.
                    parent.selectRadioButton(Integer.parseInt(getTag()));
                }
            });

            // Of all rows built with the same selected index, only the one whose tag matches shows
            // as ticked here.
            if(selectedRadioButton == Integer.parseInt(getTag())){
                setRadioButton(true);
            }
        }

        // isFirst is checked first, so a one-item section, where both flags are true, gets the top
        // background.
        if(fromSettings) {
            if (isFirst) {
                view.findViewById(R.id.main_layout).setBackgroundResource(R.drawable.flicker_state_top);
            } else if (isLast) {
                view.findViewById(R.id.main_layout).setBackgroundResource(R.drawable.flicker_state_bottom);
            } else {
                view.findViewById(R.id.main_layout).setBackgroundResource(R.drawable.flicker_state_middle);
            }
        }

        // The activity's Resources must be a BodyguardResources, or the cast throws.
        BodyguardResources resources = (BodyguardResources) getActivity().getResources();
        resources.addColorFilter(resources.getColor(R.color.color_primary), radioButton);
        resources.setSwitchColor(toggleSwitch);

        // Set last, so the pager sees the row as ready only after every listener is attached.
        hasBeenInitialized = true;
    }

    /**
     * Finds the subtitle string by name in the app package and formats it with the field's number,
     * e.g. field "12" gives getString(id, 12); text that is not a number formats with 0.
     */
    public void updateInputSubtitle(){
        int subtitleResource = getResources().getIdentifier(item.getSubtitle(), "string", getActivity().getPackageName());
        try {
            regularTitle.setText(getString(subtitleResource, Integer.parseInt(editText.getText().toString())));
        } catch(NumberFormatException e){
            regularTitle.setText(getString(subtitleResource, 0));
        }
    }

    /**
     * Stores the state, swaps the tick image and tints it with the secondary colour while blocked,
     * else with the primary colour.
     */
    public void setRadioButton(boolean selected){
        isSelected = selected;
        radioButton.setImageResource(selected ? R.drawable.radio_button_tick_checked : R.drawable.radio_button_tick_unchecked);

        BodyguardResources resources = (BodyguardResources) getActivity().getResources();
        resources.addColorFilter(mustBlock ? resources.getColor(R.color.secondary_system_background) : resources.getColor(R.color.color_primary), radioButton);
    }

    /**
     * Switch rows report the widget's checked state; radio rows report the stored flag.
     */
    public boolean isSelected(){
        if(toggleSwitch.getVisibility() == View.VISIBLE)return toggleSwitch.isChecked();
        else return isSelected;
    }

    /**
     * setChecked fires the switch listener when the state changes, so a change made from code
     * still reaches the activity; the radio path sends no notice.
     */
    public void toggleView(boolean selected){
        if(toggleSwitch.getVisibility() == View.VISIBLE) toggleSwitch.setChecked(selected);
        else setRadioButton(selected);
    }

    /**
     * setText runs the text watcher, which reports the value through editedInput and refreshes the
     * subtitle.
     */
    public void setInputNumber(int number){
        editText.setText(number + "");
    }

    public void setParent(ToggleSettingsPagerFragment fragment) {
        this.parent = fragment;
    }

    public OptionEnum getOption() {
        return option;
    }

    /**
     * Text that is not a number reads as 1 here, whereas the text watcher reports 0.
     */
    public int getOptionInputValue(){
        try {
            return Integer.parseInt(editText.getText().toString());
        }catch(NumberFormatException e){
            return 1;
        }
    }

    public boolean hasBeenInitialized(){
        return hasBeenInitialized;
    }
}
