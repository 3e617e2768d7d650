/*
 * Declares callbacks that an implementer receives about platform connection attempts, login and
 * logout results, token expiry and pending state. The interface itself sets no call order.
 */
package clash.charles.hgh.managers.networksManagers

import clash.charles.hgh.api.enums.LogoutReasonEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.database.entities.accounts.Account

interface NetworkUIDelegate {
    fun connectingToPlatform(platformEnum: SocialMediaEnum)
    fun failedConnectingtoPlatform(platformEnum: SocialMediaEnum)
    fun updateUIOnLogout(success: Boolean, reason: LogoutReasonEnum)
    fun updateUIOnLogin(mediaEnum: SocialMediaEnum, account: Account, isNewUser: Boolean)
    fun userTokenExpired()
    fun currentlyPending(isPending: Boolean)
}
