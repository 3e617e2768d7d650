/*
 * Activity callback the pager notifies with the index of the newly selected radio row.
 */
package clash.charles.hgh.util.settingfragments;

public interface RadioButtonListener {
    void selectedRadioButtonChanged(int selectedRadioButton);
}
