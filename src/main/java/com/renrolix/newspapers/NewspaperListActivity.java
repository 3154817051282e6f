/*
 * Shows the top-level list of newspapers. onCreate loads a banner ad and, about one time in three,
 * an interstitial, then checks connectivity. When a network is up, it shows a progress dialog and
 * queries the "newspapers" node in Firebase once, ordered by the "sort" child. The resulting
 * NewsItem objects feed a MainAdapter. The dialog created before the query is the one the
 * callbacks later close through hideProgress.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrolix.newspapers.model.NewsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewspaperListActivity extends Activity {

	ListView listView;
	MainAdapter adapter;
	ProgressDialog progressDialog;
	/**
	 * Built fresh on each creation and filled in the query's order, so the list follows each
	 * record's sort value.
	 */
	private List<NewsItem> newspapers =null;
	DatabaseReference reference;
	private InterstitialAd interstitialAd;
	
	 /**
	  * Dismisses only when the dialog exists and is showing, so calling it from either callback is
	  * harmless.
	  */
	 public void hideProgress(){
	        if(progressDialog!=null){
	            if(progressDialog.isShowing()){
	            	progressDialog.dismiss();
	            }
	        }
	    }
	 /**
	  * Returns true if any network reports CONNECTED, and false when the service or its network
	  * list is null.
	  */
	 public boolean isNetworkAvailable() {
	        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        if (connectivityManager != null) {
	            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
	            if (allNetworkInfo != null) {
	                for (int i = 0; i < allNetworkInfo.length; i++) {
	                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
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
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    // nextInt(3) yields 0 to 2, so the interstitial is requested with roughly a one-in-three
	    // chance.
	    int random = new Random().nextInt(3);
	    if(random==1){
	    	 interstitialAd=new InterstitialAd(NewspaperListActivity.this);
	    	 interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    	 interstitialAd.loadAd(adRequest);
	         interstitialAd.setAdListener(new AdListener() {
	                @Override
	                public void onAdLoaded() {
	                    if(interstitialAd.isLoaded()){
	                        interstitialAd.show();
	                    }
	                }
	                @Override
	                public void onAdFailedToLoad(int errorCode) {
	                }
	            });	
	    }
	    // Without a network the user is sent to NewspaperListActivity, and no dialog or query is started.
	    if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), "Make sure Internet is connected",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(NewspaperListActivity.this, NewspaperListActivity.class);
 		    startActivity(intent);
		}
		else{
			// The dialog is shown before the query and closed in onDataChange through
			// hideProgress, or in onCancelled if the query is cancelled.
			progressDialog = new ProgressDialog(NewspaperListActivity.this);
			progressDialog.setTitle("Loading....!");
			progressDialog.setMessage(" Newspapers list being fetched");
			progressDialog.setIndeterminate(false);
			progressDialog.show();
			newspapers = new ArrayList<NewsItem>();
			try {
				reference = FirebaseDatabase.getInstance().getReference("newspapers");
				// Children are ordered by "sort", starting at 0, so records with no sort value or
				// a negative one are left out. getChildren then returns them in ascending sort
				// order.
				reference.orderByChild("sort").startAt(0.0).addListenerForSingleValueEvent(new ValueEventListener() {
	             @Override
	             public void onDataChange(DataSnapshot snapshot) {
	                 Log.e("Count", snapshot.getChildrenCount() + "");
	                 for (DataSnapshot postSnapshot: snapshot.getChildren()) {
	                	 // Each child is mapped onto NewsItem by field name; the list keeps the
	                	 // same order as the snapshot.
	                	 NewsItem newsItem = postSnapshot.getValue(NewsItem.class);
	                	 newspapers.add(newsItem);
	                 }
	                 listView = (ListView)findViewById(R.id.listview);
	     			 adapter=new MainAdapter(NewspaperListActivity.this, newspapers);
	     			 listView.setAdapter(adapter);
	     			 hideProgress();
	             }
	             @Override
	             public void onCancelled(DatabaseError firebaseError) {
	        	 Log.w("loadPost:onCancelled", "loadPost:onCancelled", firebaseError.toException());
	        	 Toast.makeText(NewspaperListActivity.this, "Error occurred", Toast.LENGTH_LONG).show();
	        	 hideProgress();
	            }
	        });
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	}

}
