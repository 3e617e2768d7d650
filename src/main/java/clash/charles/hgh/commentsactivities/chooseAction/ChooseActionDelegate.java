/*
 * Contract for a screen hosting an action list: fill it and toggle its display.
 */
package clash.charles.hgh.commentsactivities.chooseAction;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ChooseActionDelegate {
    public void initActionsList(Drawable[] icons, String[] texts, View.OnClickListener[] listeners);
    public void toggleActionListDisplay();
}
