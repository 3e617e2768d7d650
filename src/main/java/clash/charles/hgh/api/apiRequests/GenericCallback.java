/*
 * Routes each Retrofit response by HTTP status: 401 goes to the subclass's onUnauthorized, other
 * 4xx and 5xx codes become an onFailure call, 200, 201 and 204 pass silently, and any other code
 * has its error body logged. LoginCallback, for example, calls super.onResponse first and then
 * checks isResponseValid, so it parses a body only for those three success codes.
 */
package clash.charles.hgh.api.apiRequests;

import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class GenericCallback <T> implements Callback<T> {

    protected int responseCode;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Stored before dispatch so that overrides of onUnauthorized or onFailure can read the
        // code.
        responseCode = response.code();

        if (response.code() == 401) {
            onUnauthorized(call, response);
        } else if (response.code() / 100 == 4 || response.code() / 100 == 5) {
            Log.d("DEBUG", "generic calling on failure " + responseCode);
            onFailure(call, new Exception());
        } else if (response.code() == 200 || response.code() == 204 || response.code() == 201) {
            // Everything went fine
        } else {
            try {
                Log.e("ERROR", response.errorBody().string());
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    Log.e("CALLBACK", e.getMessage());
                }
            } catch (NullPointerException e) {
                if (e.getMessage() != null) {
                    Log.e("CALLBACK", "response has no message");
                }
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled()) {
            try {
                throw t;
            } catch (Throwable throwable) {
                if (t.getMessage() != null) {
                    t.printStackTrace();
                }
            }
        }
    }


    protected boolean isResponseValid(Response<T> response) {
        return response.code() == 200 || response.code() == 204 || response.code() == 201;
    }

    public abstract void onUnauthorized(Call<T> call, Response<T> response);

}
