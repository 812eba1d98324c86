/*
 * Shows a list of textbook PDFs fetched from a remote endpoint and opens the chosen one in a
 * viewer fragment. onCreateView binds the list view to an adapter over the empty mList and starts
 * AsyncGetListMembers. That task reads the whole response as text in the background. onPostExecute
 * then parses its "server_response" array into Pdf entries, fills the same mList and notifies the
 * adapter. Tapping a row passes that entry's URL to TextBooksFragment under the key "url". Network
 * or parse failures end in an alert dialog.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextBooksListFragment extends Fragment {
    Context mContext;
    ListView mListView;
    /**
     * Shared by reference with mDataAdapter: onPostExecute clears and refills this same object,
     * then notifies the adapter, so assigning a new list here would leave the adapter showing the
     * old one.
     */
    ArrayList<Pdf> mList;
    RelativeLayout mProgressLayout;
    DataAdapter mDataAdapter;
    /**
     * Used by doInBackground as its per-line read buffer; when reading ends it holds null, not the
     * response, which is returned from the StringBuilder instead.
     */
    String JSON_STRING = "";
    TextView mHomeFooterButtonIcon,mLogoutFooterButtonIcon,mDisclaimerFooterButtonIcon,mContactFooterButtonIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_textbooks_list, container, false);
        mContext = getActivity();
        mListView = (ListView) v.findViewById(R.id.listview_online_members);
        mProgressLayout = (RelativeLayout) v.findViewById(R.id.progress_layout);
        mList = new ArrayList<>();
        // Starts hidden; onPreExecute shows it and onPostExecute hides it again whatever the
        // outcome.
        mProgressLayout.setVisibility(View.INVISIBLE);

        // The adapter exists before the task starts, so the parsed rows have a list to land in.
        mDataAdapter = new DataAdapter(mContext, R.layout.list_row,mList);
        mListView.setAdapter(mDataAdapter);//set adapter to list view

        new AsyncGetListMembers().execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter is backed by mList, so the position maps directly to the Pdf parsed
                // from the server.
                Pdf pdf = (Pdf)parent.getAdapter().getItem(position);


                TextBooksFragment cFragment=new TextBooksFragment();
                Bundle data = new Bundle();//Use bundle to pass data
                data.putString("url",pdf.getFileURL());
                cFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft =fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity,cFragment);
                // Because the transaction is on the back stack, Back pops the viewer and returns
                // to this list.
                ft.addToBackStack("textbooks");
                ft.commit();

            }
        });

        return v;
    }

    /**
     * Shows a one-button dialog on mContext; the OK handler is empty, so pressing it only
     * dismisses the dialog.
     */
    private void notifyAlert(String message){
        AlertDialog.Builder notifyAlert = new AlertDialog.Builder(mContext);
        notifyAlert.setMessage(message);
        notifyAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        notifyAlert.show();
    }

    class AsyncGetListMembers extends AsyncTask<String, Integer, String>
    {
        /**
         * Set true in onPreExecute and false in onCancelled; doInBackground tests it once before
         * connecting.
         */
        boolean running;
        @Override
        protected void onPreExecute() {
            running = true;
            mProgressLayout.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... args){
            if (running) {
                HttpURLConnection httpURLConnection = null;
                try {

                    // Sends a POST with no body, then reads the reply line by line, appending "\n"
                    // to each and trimming at the end, so lines "{" and "}" become "{\n}".
                    URL url = new URL("https://textbooks.example/get_textbook_list.php");
                    httpURLConnection = (HttpURLConnection)url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    while((JSON_STRING = bufferedReader.readLine())!= null){
                        publishProgress(1);
                        stringBuilder.append(JSON_STRING+"\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return stringBuilder.toString().trim();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Also runs after the explicit disconnect on success; the null check covers a
                    // failure before openConnection returned.
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }
            // Null means an exception was caught or running was false; onPostExecute turns it into
            // the error alert.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... params){

        }
        @Override
        protected void onPostExecute(String result){
            mProgressLayout.setVisibility(View.INVISIBLE);
            if(result!=null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    JSONArray jArray = jObject.getJSONArray("server_response");

                    // An empty array leaves the current list untouched and shows no alert.
                    if (jArray.length() > 0) {
                        mList.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            Pdf pdf = new Pdf();
                            // A missing "name" or "url" throws JSONException, which jumps to the
                            // alert; entries added earlier in the loop stay in mList.
                            pdf.setFileName(json_data.getString("name"));
                            pdf.setFileURL(json_data.getString("url"));

                            mList.add(pdf);

                        }
                        mDataAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyAlert("Something went wrong. please try agian");

                }

            }else
            {
                notifyAlert("Something went wrong. please try agian");
            }
        }

        @Override
        protected void onCancelled(String result) {
            running = false;
            super.onCancelled();
        }
    }
}
