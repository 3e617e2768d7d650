/*
 * Hosts one settings section by adding a ToggleSettingFragment row for each item to its child
 * fragment manager, each tagged with its index. Rows call toggleSwitch, editedInput, clickHelpIcon
 * and selectRadioButton, which forward to the activity cast to the matching listener interface, so
 * the activity must implement all three. Query and setter methods find rows by option by scanning
 * the child fragments. hasBeenFullyInitialized lets callers wait until the pager and every row
 * have finished onViewCreated.
 */
package clash.charles.hgh.util.settingfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.OptionEnum;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.ItemStructure;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SectionStructureModel;

import java.util.List;

public class ToggleSettingsPagerFragment extends Fragment {

    /**
     * Set at the end of onViewCreated.
     */
    private boolean hasBeenInitialized = false;
    private SectionStructureModel section;

    /**
     * No "selected", "from_settings" or "must_block" key is stored, so every row is a switch row,
     * and both flags read false.
     */
    public static ToggleSettingsPagerFragment newInstance(SectionStructureModel section){
        ToggleSettingsPagerFragment f = new ToggleSettingsPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("section", section);
        f.setArguments(args);
        return f;
    }

    /**
     * A selected index other than -1 makes every row a radio row, with the row at that index
     * ticked.
     */
    public static ToggleSettingsPagerFragment newInstance(SectionStructureModel section, int selectedRadioButton, boolean fromSettings, boolean mustBlockAction){
        ToggleSettingsPagerFragment f = new ToggleSettingsPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("section", section);
        args.putInt("selected", selectedRadioButton);
        args.putBoolean("from_settings", fromSettings);
        args.putBoolean("must_block", mustBlockAction);
        f.setArguments(args);
        return f;
    }

    public ToggleSettingsPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.toggle_settings_view_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        section = (SectionStructureModel) getArguments().getSerializable("section");

        // Each child is tagged with its index i, and the radio and query methods depend on those
        // indices. Children the child manager restored with a recreated view are not added again;
        // they set their own radio button from their arguments once their views are made.
        boolean restored = !getChildFragmentManager().getFragments().isEmpty();
        if(!restored) {
            // Row 0 gets isFirst and row size-1 gets isLast; with one item, both are true.
            for(int i=0; i<section.getItems().size(); i++){
                addFragment(view, section.getItems().get(i), i, i == section.getItems().size()-1, i == 0);
            }
        }

        int selectedRadioButton = getArguments().getInt("selected", -1);
        // Besides ticking the row, selectRadioButton reports the starting index to the activity
        // through RadioButtonListener.
        if(selectedRadioButton != -1 && !restored){
            selectRadioButton(selectedRadioButton);
        }

        hasBeenInitialized = true;
    }

    /**
     * Each row is added to the pager's root view in its own committed transaction, tagged with its
     * decimal index, e.g. "2", which the row parses back.
     */
    protected void addFragment(View rootView, ItemStructure item, int i, boolean isLast, boolean isFirst){
        boolean mustBlockAction = getArguments().getBoolean("must_block");

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        ToggleSettingFragment fragment;
        int selectedRadioButton = getArguments().getInt("selected", -1);
        if(selectedRadioButton == -1) {
            fragment = ToggleSettingFragment.newInstance(item, isLast, isFirst, getArguments().getBoolean("from_settings"), mustBlockAction);
        }else{
            fragment = ToggleSettingFragment.newInstance(item, selectedRadioButton, isLast, isFirst, getArguments().getBoolean("from_settings"), mustBlockAction);
        }
        // The row gets the pager before its view exists.
        fragment.setParent(this);
        transaction.add(rootView.getId(), fragment, i + "");
        transaction.commit();
    }

    /**
     * The activity must implement ToggledSwitchListener, or the cast throws.
     */
    public void toggleSwitch(OptionEnum option, boolean selected) {
        ((ToggledSwitchListener)getActivity()).toggledSwitch(option, selected);
    }

    public void editedInput(OptionEnum option, int input) {
        ((ToggledSwitchListener)getActivity()).editedInput(option, input);
    }

    /**
     * True if any child row carries this option.
     */
    public boolean hasOptionAvailable(OptionEnum option) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(int i=0; i<fragments.size(); i++) {
            if(fragments.get(i) instanceof ToggleSettingFragment && ((ToggleSettingFragment)fragments.get(i)).getOption() == option) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the state of the first row with this option, or false if none has it.
     */
    public boolean isOptionSelected(OptionEnum option) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(int i=0; i<fragments.size(); i++){
            if(fragments.get(i) instanceof ToggleSettingFragment && ((ToggleSettingFragment)fragments.get(i)).getOption() == option) {
                return ((ToggleSettingFragment)fragments.get(i)).isSelected();
            }
        }

        return false;
    }

    /**
     * Returns 10 when no row has the option, which differs from the 1 a row returns for text that
     * is not a number.
     */
    public int getOptionInputValue(OptionEnum option){
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(int i=0; i<fragments.size(); i++){
            if(fragments.get(i) instanceof ToggleSettingFragment && ((ToggleSettingFragment)fragments.get(i)).getOption() == option) {
                return ((ToggleSettingFragment)fragments.get(i)).getOptionInputValue();
            }
        }

        return 10;
    }

    /**
     * Applies to every row with this option, not only the first.
     */
    public void setOptionSelected(OptionEnum option, boolean selected) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(int i=0; i<fragments.size(); i++){
            if(fragments.get(i) instanceof ToggleSettingFragment && ((ToggleSettingFragment)fragments.get(i)).getOption() == option) {
                ((ToggleSettingFragment)fragments.get(i)).toggleView(selected);
            }
        }
    }

    /**
     * setInputNumber runs the row's text watcher, so the activity receives the value back through
     * editedInput.
     */
    public void setOptionInputValue(OptionEnum option, int value){
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(int i=0; i<fragments.size(); i++){
            if(fragments.get(i) instanceof ToggleSettingFragment && ((ToggleSettingFragment)fragments.get(i)).getOption() == option) {
                ((ToggleSettingFragment)fragments.get(i)).setInputNumber(value);
            }
        }
    }

    public void clickHelpIcon(OptionEnum option) {
        ((ClickedHelpIconListener)getActivity()).clickedHelpIcon(option);
    }

    /**
     * Uses each row's position in the child list as its index; selecting 2 of four rows unticks 0,
     * 1 and 3, ticks 2, then notifies the activity.
     */
    public void selectRadioButton(int selectedRadioButtonNo){
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(int i=0; i<fragments.size(); i++){
            if(fragments.get(i) instanceof ToggleSettingFragment) {
                ((ToggleSettingFragment)fragments.get(i)).setRadioButton(i==selectedRadioButtonNo);
            }
        }

        ((RadioButtonListener)getActivity()).selectedRadioButtonChanged(selectedRadioButtonNo);
    }

    /**
     * Returns the list position of the first selected row, or -1 if none is selected; for switch
     * rows this is the first checked one.
     */
    public int getSelectedRadioButton(){
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(int i=0; i<fragments.size(); i++){
            if(fragments.get(i) instanceof ToggleSettingFragment) {
                if(((ToggleSettingFragment)fragments.get(i)).isSelected()) return i;
            }
        }

        return -1;
    }

    /**
     * Stays false until this pager's view is built, then requires as many children as items, each
     * one initialized; the cast expects every child to be a ToggleSettingFragment.
     */
    public boolean hasBeenFullyInitialized(){
        if(hasBeenInitialized == false){
            return false;
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if(fragments.size() == section.getItems().size()){
            for(int i=0; i<fragments.size(); i++){
                if(fragments.get(i) == null || ((ToggleSettingFragment)fragments.get(i)).hasBeenInitialized() == false) return false;
            }

            return true;
        }else{
            return false;
        }
    }
}
