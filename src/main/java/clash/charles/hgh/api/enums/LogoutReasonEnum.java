/*
 * Lists the reasons a user can give for logging out, each tied to the string resource that shows
 * it in settings.
 */
package clash.charles.hgh.api.enums;

import clash.charles.hgh.R;

public enum LogoutReasonEnum {
        USELESS(R.string.settings_logout_reason_useless),
        NOT_SATISFIED_BY_TECHNOLOGY(R.string.settings_logout_reason_notSatisfiedOfTechnology),
        OTHER(R.string.settings_logout_reason_other);

        private int stringId;

        LogoutReasonEnum(int messageId) {
                this.stringId = messageId;
        }

        public int getStringId() {
                return this.stringId;
        }
}
