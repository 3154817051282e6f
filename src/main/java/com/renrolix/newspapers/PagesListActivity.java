/*
 * Builds the page list for one newspaper edition. It reads main_id and an optional city_name from
 * the launching intent, checks connectivity, and then queries the Firebase pages node once for
 * children whose main_id matches. Each match becomes a row named Page1, Page2 and so on, whose URL
 * has _CITY_ replaced by the city name. The rows are shown through EditionAdapter, where a tap
 * opens the page. A progress dialog covers the wait and is closed on success or on a database
 * error.
 */
package com.renrolix.newspapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrolix.newspapers.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class PagesListActivity extends Activity {

    /**
     * Stays null until a query starts; filled only inside onDataChange.
     */
    private List<NewsItem> pages = null;
    int mainId;
    String cityName = "";
    /**
     * Holds the URL of the last page built; it is reassigned for each child.
     */
    String currentUrl = "";
    EditionAdapter adapter;
    ListView listView;
    DatabaseReference pagesReference;
    ProgressDialog progressDialog;


    /**
     * Does nothing when no dialog was created, as on the offline path, or when the dialog is
     * already closed.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service is
     * missing, the network array is null or no state is CONNECTED.
     */
    public boolean hasInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_listview_activity);


        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        Intent intent = getIntent();

        // Defaults to 0 when the extra is missing, and the query then looks for pages whose
        // main_id is 0.
        mainId = intent.getIntExtra("main_id", 0);

        try {
            // Returns null when no city_name was sent, as from MainAdapter, which passes only
            // main_id and picture; onDataChange turns that null into an empty string.
            cityName = intent.getStringExtra("city_name");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no connection, no progress dialog is shown and no query is made; the user is sent
        // to NewspaperListActivity instead.
        if (!hasInternet()) {
            Toast.makeText(getApplicationContext(), "Make Sure Internet is Connected", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, NewspaperListActivity.class));

        } else {

            progressDialog = new ProgressDialog(PagesListActivity.this);
            progressDialog.setTitle("Loading...!");
            progressDialog.setMessage(" Pages are being loaded...!");
            progressDialog.setIndeterminate(false);
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            pages = new ArrayList<NewsItem>();
            pagesReference = FirebaseDatabase.getInstance().getReference("pages");
            // A single read: later changes in the database do not refresh this list.
            pagesReference.orderByChild("main_id").equalTo(mainId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.e("Count", "" + dataSnapshot.getChildrenCount());
                    if (cityName == null) {
                        cityName = "";
                    }
                    int i = 0;
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        i++;

                        // The counter names pages in query order, so the third match becomes
                        // Page3. With a template like e/_CITY_/p3 and the city north, its URL
                        // becomes e/north/p3, and with no city it becomes e//p3.
                        NewsItem post = postSnapshot.getValue(NewsItem.class);
                        NewsItem page = new NewsItem();
                        page.setName("Page" + i);
                        page.setMain_id(post.getMain_id());
                        page.setCity_name(post.getCity_name());
                        page.setTag(post.getTag());
                        // Substitute the city name into the page URL template.
                        currentUrl = post.getUrl().replace("_CITY_", cityName);

                        page.setUrl(currentUrl);

                        pages.add(page);

                        Log.e("url", currentUrl);
                    }
                    // The adapter is attached only after the data arrives, so the list is empty
                    // while loading, and an empty result leaves it empty.
                    listView = (ListView) findViewById(R.id.listview);
                    adapter = new EditionAdapter(
                            PagesListActivity.this, pages);
                    listView.setAdapter(adapter);

                    try {
                        dismissProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Logs, tells the user and closes the progress dialog; the list stays empty.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Getting Post failed, log a message
                    Log.w("loadPost:onCancelled", "loadPost:onCancelled", databaseError.toException());
                    Toast.makeText(PagesListActivity.this, "Error occurred", Toast.LENGTH_LONG).show();
                    dismissProgress();
                }
            });

        }
    }
}
