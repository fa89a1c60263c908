/*
 * Four web service calls share one path. Each public method names its ServiceMethods value, a path
 * appended to the service_url string, and its name/value form pairs. request() then runs post()
 * and parse() on a new thread. The result, or null data after an IO or JSON failure, is wrapped in
 * a ResponseDO and posted to the main looper, where the listener receives it. Several calls can
 * run at once, and their answers arrive in the order the calls finish, not the order they were
 * made.
 */
package com.renlavik.smsa.main.businesslayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renlavik.smsa.main.R;
import com.renlavik.smsa.main.dataobject.Address;
import com.renlavik.smsa.main.dataobject.AddressDetailsDO;
import com.renlavik.smsa.main.dataobject.OTPSearchByMobileDo;
import com.renlavik.smsa.main.dataobject.ResponseDO;
import com.renlavik.smsa.main.dataobject.ResponseDO.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Calls the courier web service off the main thread and hands each answer, parsed, to the
 * listener on the main thread. A failed call reaches the listener with no data.
 */
public class CommonBL {

    /**
     * Used only to read service_url, once per request, on the calling thread.
     */
    private final Context context;
    private final DataListener listener;

    public CommonBL(Context context, DataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void getOTPSearchByMobile(String mobile) {
        request(ServiceMethods.WS_GETOTPSEARCHBYMOBILE, "GetOTPSearchByMobile", "mobile", mobile);
    }

    public void getOTPSearchByMobileCore(String mobile) {
        request(ServiceMethods.WS_GETOTPSEARCHBYMOBILECORE, "GetOTPSearchByMobileCore", "mobile", mobile);
    }

    public void getAddressDetail(String mobile, String isdCode) {
        // Pairs must stay in the order name, value, name, value, because post() reads params two
        // at a time.
        request(ServiceMethods.WS_GETADDRESSDETAIL, "GetAddressDetail", "mobile", mobile, "isdCode", isdCode);
    }

    public void updateLanguage(String mobile, String isdCode, String deviceType, String token, String language) {
        request(ServiceMethods.WS_UPDATELANGUAGE, "UpdateLanguage", "mobile", mobile, "isdCode", isdCode,
                "deviceType", deviceType, "token", token, "language", language);
    }

    private void request(final ServiceMethods method, final String path, final String... params) {
        // The path is appended directly, so service_url must end with its own separator.
        final String url = context.getString(R.string.service_url) + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                // Only IO and JSON failures are caught and turned into null data. Any other
                // exception ends the thread, and the listener is not called.
                try {
                    data = parse(method, post(url, params));
                } catch (IOException | JSONException e) {
                    Log.e("CommonBL", path + " failed", e);
                }
                final ResponseDO response = new ResponseDO(method, data);
                // A new Handler on the main looper delivers the callback on the main thread,
                // whichever thread request() was called from.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dataRetrieved(response);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the name and value pairs as a form and gives the answer's body.
     */
    private static String post(String url, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        // params must have an even length. Example: ("mobile", "5 1", "isdCode", null) gives
        // mobile=5+1&isdCode= because values are URL-encoded and null becomes empty. Names go in
        // as they are.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A connect taking longer than 15 s, or a read waiting more than 30 s, throws an
        // IOException, which request() turns into null data.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // Any status other than 200, including the other 2xx codes, counts as a failure.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(url + " answered " + connection.getResponseCode());
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole stream one token. An empty body gives "", which
            // parse then rejects as invalid JSON.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    private static Object parse(ServiceMethods method, String answer) throws JSONException {
        // The data type depends on the method. UpdateLanguage gives the "status" String,
        // GetAddressDetail gives an AddressDetailsDO, and both OTP searches give an ArrayList of
        // OTPSearchByMobileDo.
        if (method == ServiceMethods.WS_UPDATELANGUAGE) {
            return new JSONObject(answer).getString("status");
        }
        if (method == ServiceMethods.WS_GETADDRESSDETAIL) {
            AddressDetailsDO addressDetails = new AddressDetailsDO();
            // The answer must be an object holding an "address" array; each element is kept whole
            // inside an Address.
            JSONArray addresses = new JSONObject(answer).getJSONArray("address");
            for (int i = 0; i < addresses.length(); i++) {
                addressDetails.getAddress().add(new Address(addresses.getJSONObject(i)));
            }
            return addressDetails;
        }
        ArrayList<OTPSearchByMobileDo> shipments = new ArrayList<>();
        // Example: [{"cName":"A","doc":"B"}] gives one entry. A missing cName or doc throws, so
        // one bad element turns the whole answer into null data.
        JSONArray array = new JSONArray(answer);
        for (int i = 0; i < array.length(); i++) {
            OTPSearchByMobileDo shipment = new OTPSearchByMobileDo();
            shipment.cName = array.getJSONObject(i).getString("cName");
            shipment.doc = array.getJSONObject(i).getString("doc");
            shipments.add(shipment);
        }
        return shipments;
    }
}
