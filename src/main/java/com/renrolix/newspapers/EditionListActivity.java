/*
 * Lists the editions of one newspaper chosen on the previous screen. onCreate loads a banner ad
 * and sometimes an interstitial, then checks connectivity. When a network is up, it reads the
 * parent id and picture from the intent and queries the "edition" node in Firebase once. The
 * results are collected into the editions list and shown through a PageAdapter. The listener
 * writes the shared fields (editions, listView, adapter), and these are set only when data
 * arrives.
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

public class EditionListActivity extends Activity {

	ListView listView;
	PageAdapter adapter;
	ProgressDialog progressDialog;
	/**
	 * Filled only inside onDataChange and handed to the adapter once every child has been read.
	 */
	private List<NewsItem> editions =null;
	String picture;
	/**
	 * Parent newspaper id from the intent, defaulting to 0 when the extra is absent; the query
	 * keeps only editions whose main_id equals it.
	 */
	int mainId;
	DatabaseReference reference;
	private InterstitialAd interstitialAd;

	 /**
	  * Dismisses only when a dialog exists and is showing, so it can be called whether or not one
	  * was ever created.
	  */
	 public void hideProgress(){
	        if(progressDialog!=null){
	            if(progressDialog.isShowing()){
	            	progressDialog.dismiss();
	            }
	        }
	    }
	 /**
	  * Returns true as soon as any network reports CONNECTED. It returns false if the service or
	  * the network list is null, or if none is connected.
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
	    // nextInt(5) yields 0 to 4, so an interstitial is requested on about one creation in five.
	    int random = new Random().nextInt(5);
	    if(random==1){
	    	 interstitialAd=new InterstitialAd(EditionListActivity.this);
	    	 interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    	 interstitialAd.loadAd(adRequest);
	         // The ad is shown as soon as it finishes loading, on top of the list. A load failure
	         // is ignored.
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
	    // Without a network the user is sent to NewspaperListActivity and this activity is not finished, so
	    // Back returns to it.
	    if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), "Make Sure Internet is Connected, Try Again After Connecting Internet",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(EditionListActivity.this, NewspaperListActivity.class);
 		    startActivity(intent);
		}
		else{
			Intent intent = getIntent();
			mainId = intent.getIntExtra("main_id", 0);
			picture = intent.getStringExtra("picture");
			editions = new ArrayList<NewsItem>();
			reference = FirebaseDatabase.getInstance().getReference("edition");
			// A single-value listener fires once with the whole filtered set and then detaches, so
			// later database changes do not refresh the list.
			reference.orderByChild("main_id").equalTo(mainId).addListenerForSingleValueEvent(new ValueEventListener() {
	             @Override
	             public void onDataChange(DataSnapshot snapshot) {
	                 Log.e("Count", snapshot.getChildrenCount() + "");
	                 for (DataSnapshot postSnapshot: snapshot.getChildren()) {
	                	 NewsItem newsItem = postSnapshot.getValue(NewsItem.class);
	                	 Log.e("child", postSnapshot.getKey()+postSnapshot.toString());
	                	 // Each edition takes the picture passed in by the parent screen,
	                	 // overriding whatever picture the stored record holds.
	                	 newsItem.setPicture(picture);
	                	 editions.add(newsItem);
	                 }
	                 // The view and adapter are bound only after the loop, so an empty result
	                 // gives an empty list rather than no list.
	                 listView = (ListView)findViewById(R.id.listview);
	     			 adapter=new PageAdapter(EditionListActivity.this, editions);
	     			 listView.setAdapter(adapter);
	     			 hideProgress();
	             }
	             @Override
	             public void onCancelled(DatabaseError firebaseError) {
   	        	 // On cancellation the error is logged and shown. No adapter is set, so the list
   	        	 // stays empty.
   	        	 Log.w("loadPost:onCancelled", "loadPost:onCancelled", firebaseError.toException());
   	        	 Toast.makeText(EditionListActivity.this, "Error occurred", Toast.LENGTH_LONG).show();
	             }
	        });
		}
	}
}
