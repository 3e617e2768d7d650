/*
 * Activity callback the pager invokes when a row's help icon is tapped.
 */
package clash.charles.hgh.util.settingfragments;

import clash.charles.hgh.api.enums.OptionEnum;

public interface ClickedHelpIconListener {
    void clickedHelpIcon(OptionEnum option);
}
