/*
 * Shows one newspaper page image found by scraping a web page. onCreate takes a URL template and a
 * CSS selector from the intent, then fills date placeholders from today's date in GMT. It starts
 * PageFetchTask, which downloads the HTML with Jsoup on a background thread. On the main thread,
 * showPage takes the first element matching the selector and turns its src into an absolute image
 * URL, applying host-specific path rewrites. Ion then loads that URL into a zoomable PhotoView
 * while the shared progress dialog shows progress. The resolved imageUrl field is read afterwards
 * by the share and download buttons; download fetches it again with AsyncHttpClient and writes a
 * JPEG to external storage.
 */
package com.renrolix.newspapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import uk.co.senab.photoview.PhotoView;

public class NewspaperPageActivity extends Activity implements View.OnClickListener {
	/**
	 * tag is the CSS selector for the page image, and url becomes the page URL after its date
	 * placeholders are filled. imageUrl stays empty until showPage resolves it.
	 */
	String tag="",imageUrl="",url="";
	Button downloadButton,shareButton;
	LinearLayout linearLayout;
	PhotoView photoView;
	ProgressDialog progressDialog;
	private AsyncHttpClient httpClient ;
	private InterstitialAd interstitialAd;
	/**
	 * Date parts are computed once in onCreate and reused by showPage's host-specific rewrites, so
	 * both use the same day.
	 */
	String monthName = "";
	String day = "";
	String dayTwoDigit = "";
	String monthNumber = "";
	String year = "";
	/**
	 * Keeps the URL template before its placeholders are replaced.
	 */
	String originalUrl = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newspaper_imageview);
        downloadButton = (Button) findViewById(R.id.btnDownload);
        shareButton = (Button)findViewById(R.id.btnShare2);
        linearLayout = (LinearLayout)findViewById(R.id.linearlayout);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // nextInt(3) yields 0 to 2, so the interstitial is requested on about one creation in
        // three.
        int random = new Random().nextInt(3);
	    if(random==1){
	    	 interstitialAd=new InterstitialAd(NewspaperPageActivity.this);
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
        
		
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		url = intent.getStringExtra("url");		
	    originalUrl = url;
	    // All date parts follow GMT, so near midnight they can name a different day than the
	    // device's local clock.
	    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
	    c.setTime(new Date()); 
	    Date today = c.getTime();
	    System.out.println(today.toString() + "date");
	    
	    try {
	    	// In March on the 5th, for example, monthName is "march", monthNumber "03", day "5",
	    	// dayTwoDigit "05", and year holds four digits.
	    	SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
	    	simpleDateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    	monthName = simpleDateformat.format(today).toLowerCase();
	    	simpleDateformat = new SimpleDateFormat("d", Locale.ENGLISH);
	    	simpleDateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    	day = simpleDateformat.format(today);
    		simpleDateformat = new SimpleDateFormat("dd", Locale.ENGLISH);
    		simpleDateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
    		dayTwoDigit = simpleDateformat.format(today);
	    	simpleDateformat = new SimpleDateFormat("MM", Locale.ENGLISH);
	    	simpleDateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    	monthNumber = simpleDateformat.format(today);
	    	simpleDateformat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
	    	simpleDateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    	year = simpleDateformat.format(today);

		    // Fill the date placeholders of the page URL template
		    url = url.replace("_MMMM_", monthName);
		    url = url.replace("_d_", day);
		    url = url.replace("_MM_", monthNumber);
		    url = url.replace("_dd_", dayTwoDigit);
		    url = url.replace("_yyyy_", year);
		    // Strips leading zeros after "/" and "-" for this host, so a segment "/03-05" becomes
		    // "/3-5".
		    if(url.contains("thenews")){
		    	url = url.replace("/0", "/");
		    	url = url.replace("-0", "-");
		    }
	        Log.e("url_temp", url);
			// The task starts before progressDialog is created below. This is fine because
			// onPostExecute is posted to the main thread and cannot run until onCreate returns.
			new PageFetchTask(this).execute(new String[0]);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	     
		photoView = (PhotoView) findViewById(R.id.iv_photo);
		// Lets the user zoom up to eight times.
		photoView.setMaximumScale(8);
		try {
			progressDialog = new ProgressDialog(NewspaperPageActivity.this);
			progressDialog.setTitle("Loading Image...!");
			progressDialog.setIndeterminate(false);
			// The horizontal style lets Ion report byte progress in this dialog while the image
			// downloads.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
        

	    // This client serves only the download button; the displayed image is loaded by Ion.
	    httpClient = new AsyncHttpClient();
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Newspaper");
				// Shares the resolved image URL with a store link built from the package name.
				// Before showPage resolves the URL, the image part is empty.
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Newspaper :- "+imageUrl+"\n " +" http://play.google.com/store/apps/details?id="+getPackageName());
				startActivity(Intent.createChooser(sendIntent, "Share Newspaper"));
				
			}
		});
		
		downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), "Download Started... ", Toast.LENGTH_LONG).show();
                if(imageUrl.equals("") || imageUrl==null)
                {
                	Toast.makeText(getBaseContext(), "Go Back and Reload the page, could not download the image ", Toast.LENGTH_LONG).show();
                	return;
                }

                String root = Environment.getExternalStorageDirectory().toString(); 
                File myDir = new File(root+ "/Newspapers"); 
                myDir.mkdirs();
                long tsLong = System.currentTimeMillis();
                // The millisecond timestamp gives each download its own file name in the
                // Newspapers folder.
                final String name = "Newspaper-" +tsLong+ ".jpg";
                final String fileName = root+ "/Newspapers/"+ name;
                // Responses whose content type is not in this list go to onFailure instead of
                // onSuccess.
                String[] allowedTypes = new String[] { "image/png", "image/jpeg","image/jpg","image/gif" };
                
                  httpClient.get(imageUrl, new BinaryHttpResponseHandler(allowedTypes) {
                 
                      @Override
                      public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                          // Successfully got a response
                    	  try {
                    	   // The bytes are decoded and re-encoded as JPEG at quality 100, so any
                    	   // allowed type is saved as .jpg. Data that cannot be decoded yields a
                    	   // null bitmap, which throws into the catch below.
                    	   Bitmap bImage = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    	   FileOutputStream out = new FileOutputStream(fileName);
                    	   try {
                    	       bImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    	   } finally {
                    	       out.close();
                    	   }
                    	   Toast.makeText(getBaseContext(), "Image Saved in Newspaper Folder ", Toast.LENGTH_LONG).show();
                    	  
                    	  } catch (Exception e) {
                    	  	Toast.makeText(getBaseContext(), "Out of memory, Try again", Toast.LENGTH_LONG).show();
                    		  e.printStackTrace();
                    		  // Any failure while decoding or writing shows the out-of-memory
                    		  // toast and closes the activity.
                    		  finish();
                    	  }
                    	  }
                    	 
                       @Override
                       public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                          // Image could not be downloaded
                    	  Toast.makeText(getBaseContext(), "Error occured in downloading "+error.getMessage(), Toast.LENGTH_LONG).show();
                      }
                      @Override
                      public void onFinish() {
                          // Called when response finished being processed
                    	  Log.v("Image Finish", "onFinish");
                      }
                  });
            }
        });
	}

	/**
	 * Raw AsyncTask: doInBackground runs fetchDocument off the main thread, and onPostExecute
	 * hands the result to showPage on the main thread. Both read the outer url field, and showPage
	 * writes imageUrl.
	 */
	public class PageFetchTask extends AsyncTask{
		Context context;
		public PageFetchTask(Context context){
			this.context = context;
			}
		/**
		 * Its parameters are ignored; the outer url is fetched with a 30 second timeout. It
		 * returns null on an IOException, which showPage reports as an error.
		 */
		protected Document fetchDocument(String... params) {
			Document doc = null;
			try {
				if(!url.contains("jang.com")){
				doc = Jsoup
						.connect(url)
						.timeout(30000)
						.userAgent(
								"Mozilla/5.0 (Windows; U; WindowsNT 5.0; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer(url).get();}
				else{
					// For this host, a first request only collects cookies, and a second request
					// sends them back with the browser user agent.
					Map<String,String> cookies = Jsoup
							.connect(url)
							.timeout(30000)
							.execute()
							.cookies();
					doc = Jsoup
							.connect(url)
							.timeout(30000)
							.userAgent(
									"Mozilla/5.0 (Windows; U; WindowsNT 5.0; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
							.referrer(url)
							.cookies(cookies)
							.get();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return doc;
		}
	
		/**
		 * Runs on the main thread. A null document or any exception ends in an error toast and a
		 * dismissed dialog.
		 */
		protected void showPage(Document doc) {
			try {
				if (doc==null) {
	                Toast.makeText(context, "Error occurred",
							   Toast.LENGTH_LONG).show();
					dismissProgress();
			     } 
				else {
						URL pageUrl = new URL(url);
						
						// If no element matches the selector, first() returns null and the attr
						// call throws into the outer catch.
						Element element = doc.select(tag).first();
						imageUrl=element.attr("src");
						// A protocol-relative src takes the page's protocol; any other src without
						// one is prefixed with the host. For jang hosts the prefix is instead the
						// page URL up to its last "/".
						String host = "http://" + pageUrl.getHost();
						if(host.contains("jang")){
							host = url.substring(0, url.lastIndexOf("/"));
						}
						if(imageUrl.startsWith("//")){
							imageUrl = pageUrl.getProtocol()+":"+imageUrl;
						}
						else if(!imageUrl.contains("http://") && !imageUrl.contains("https://")){
							imageUrl = host+"/"+imageUrl;
						}
					
						// A root-relative src such as "/p.jpg" joined above leaves a double slash
						// after the host; this collapses it for hosts ending in ".pk".
						if(imageUrl.contains(".pk//")){
							imageUrl = imageUrl.replace(".pk//", ".pk/");
						}
						
						// Site-specific fixes that add the dated path to the image URL
						if(imageUrl.contains("http://ummat.net")){
							String newUrl = "http://ummat.net/"+year+"/"+monthNumber+"/"+dayTwoDigit+"/";
					        imageUrl = imageUrl.replace("http://ummat.net", newUrl);
						}
						if(imageUrl.contains("dailywaqt")){
					        imageUrl = imageUrl.replace("dailywaqt.com", "dailywaqt.com/"+monthNumber+"-"+dayTwoDigit+"-"+year+"/");
						}
						if(imageUrl.contains("insaf.com.pk")){
					        imageUrl = imageUrl.replace("insaf.com.pk", "insaf.com.pk/paper/"+dayTwoDigit+"-"+monthNumber+"-"+year+"/");
						}
						if(imageUrl.contains("http://e.thenews.com.pk")){
							imageUrl = imageUrl.replace("http://e.thenews.com.pk", "http://e.thenews.com.pk/lahore/"+monthNumber+"-"+dayTwoDigit+"-"+year+"/");
							imageUrl = imageUrl.replace("/0", "/");
					    	imageUrl = imageUrl.replace("-0", "-");
					    	
						}
						if(url.contains("dailyazadiswat")){
							// The image URL becomes the page URL followed by the src path, with
							// that host prefix removed.
							imageUrl = url+ imageUrl.replace("http://www.dailyazadiswat.net", "");
						}
						if(imageUrl.contains("http://e.dawn.com")){
							imageUrl = imageUrl.replace("http://e.dawn.com", "http://e.dawn.com/"+year+"/"+monthNumber+"/"+dayTwoDigit+"/pages");
						}
						if(url.contains("pakobserver")){
							imageUrl = imageUrl.replace("http://epaper.pakobserver.net", "http://epaper.pakobserver.net/"+year+monthNumber+"/"+dayTwoDigit);
						}
						if(url.contains("naibaat.com.pk")){
							// Here the image URL comes from the page URL alone. For example,
							// ".../page3.html" becomes ".../pages/Page 3.jpg".
							imageUrl = url.replace("page", "pages/Page ");
							imageUrl = imageUrl.replace(".html", ".jpg");
						}
						if(url.contains("dailyislam")){
							// Replaces the parent-directory prefix in src with an "epaper/" path.
							imageUrl = imageUrl.replace("../../../../", "epaper/");
						}
						
						// Ion reports download progress in the shared dialog and uses deepZoom so
						// large page images stay sharp when zoomed in the PhotoView.
						Ion.with(getApplicationContext())
						.load(imageUrl)
						.progressDialog(progressDialog)
				           .withBitmap()
				           .deepZoom()
						.intoImageView(photoView)
						.setCallback(new FutureCallback<ImageView>() {
							@Override
							public void onCompleted(Exception e,
									ImageView imageView) {
								if (e != null) {
									Toast.makeText(context, "Error occurred ",
											Toast.LENGTH_LONG).show();
									Log.e("Error", e.getMessage()+imageUrl);
									dismissProgress();
								}
								// Runs on both success and error, so the dialog is closed either
								// way.
								progressDialog.cancel();
							}
						});
					
				}
			 } catch (Exception e) {
				Log.e("Error", e.toString());
				e.printStackTrace();
				Toast.makeText(context, "Error occurred ",
						Toast.LENGTH_LONG).show();
                dismissProgress();
                }
			}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchDocument((String[]) params);
			}
		@Override
		protected void onPostExecute(Object result) {
			
		  showPage((Document) result);
		}

	}
	/**
	 * Null-safe, because some error paths can run before the dialog exists or after it has closed.
	 */
	public void dismissProgress(){
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
    }
	/**
	 * The buttons use their own anonymous listeners, so this interface method has no body.
	 */
	@Override
	public void onClick(View v) {
		
	}
	}
