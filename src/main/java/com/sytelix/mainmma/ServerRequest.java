/*
 * Sends one HTTP POST with a body that is already encoded and returns the whole response body as
 * text, writing and reading it as UTF-8. SignInActivity calls it from its background task.
 */
package com.sytelix.mainmma;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

// Posts a form to the conference server and returns its answer
public class ServerRequest {

    /**
     * Blocks on network I/O, so callers must run it off the main thread. An unreachable host or an
     * error status surfaces as an IOException from getOutputStream or getInputStream.
     */
    public static String post(String address, String data_String) throws IOException {
        URL url = new URL(address);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        try {
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(data_String);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String JSON_STRING;
            while ((JSON_STRING = bufferedReader.readLine()) != null) {
                stringBuilder.append(JSON_STRING + "\n");
            }
            bufferedReader.close();
            inputStream.close();
            // Lines are joined back with newlines and the trim drops the last one, so a one-line
            // JSON answer comes back unchanged and an empty body yields an empty string.
            return stringBuilder.toString().trim();
        } finally {
            // the connection is let go on a failed request too
            httpURLConnection.disconnect();
        }
    }
}
