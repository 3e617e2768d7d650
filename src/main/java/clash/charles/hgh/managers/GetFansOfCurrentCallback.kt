package clash.charles.hgh.managers

import clash.charles.hgh.api.apiRequests.GenericCallback

import okhttp3.ResponseBody

/**
 * Hands a page of fans to the caller only when it is valid, since the caller reads the body;
 * errors go to the caller's onFailure and onUnauthorized.
 */
class GetFansOfCurrentCallback(
    callback: GenericCallback<ResponseBody>
) : ForwardingCallback(callback)
