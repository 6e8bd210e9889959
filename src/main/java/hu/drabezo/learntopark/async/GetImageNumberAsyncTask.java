/*
 * Fetches how many images an item has: it gets a token (the paid kind when the input is not free),
 * stores it on the input and asks the REST client for the count. Any exception leaves the response
 * null. onPostExecute, on the UI thread, then reports either failure with zero and no input, or
 * success with the count and the same token-bearing input.
 */
package hu.drabezo.learntopark.async;

import android.os.AsyncTask;

import hu.drabezo.learntopark.controller.GetImageNumberController;
import hu.drabezo.learntopark.model.GenerateTokenResponse;
import hu.drabezo.learntopark.model.GetImageNumberInput;
import hu.drabezo.learntopark.model.GetImageNumberResponse;
import hu.drabezo.learntopark.rest.RestClient;

public class GetImageNumberAsyncTask extends AsyncTask<Void, Void, GetImageNumberResponse> {

    private GetImageNumberController controller;
    private GetImageNumberInput input;

    public GetImageNumberAsyncTask(final GetImageNumberController controller, final GetImageNumberInput input) {
        this.controller = controller;
        this.input = input;
    }

    @Override
    protected void onPreExecute() {
        controller.startDownload();
    }

    @Override
    protected GetImageNumberResponse doInBackground(Void... voids) {
        GetImageNumberResponse response = null;
        try {
            final RestClient restClient = RestClient.getInstance();
            final GenerateTokenResponse generateTokenResponse = restClient.getToken(!input.isFree());
            // The input object is mutated, so the caller's instance carries the token into
            // getImageNumber and back through finishedDownload.
            input.setToken(generateTokenResponse.getToken());
            response = restClient.getImageNumber(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(GetImageNumberResponse getImageNumberResponse) {
        if(getImageNumberResponse == null) {
            controller.finishedDownload(false, 0, null);
        } else {
            controller.finishedDownload(true, getImageNumberResponse.getNumber(), input);
        }
    }
}
