/*
 * Activity callback receiving a row's switch changes and parsed number input, keyed by option.
 */
package clash.charles.hgh.util.settingfragments;

import clash.charles.hgh.api.enums.OptionEnum;

public interface ToggledSwitchListener {
    void toggledSwitch(OptionEnum option, boolean selected);
    void editedInput(OptionEnum option, int input);
}
