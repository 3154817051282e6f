package com.renrolix.newspapers;

import android.app.Application;
import android.content.Context;

import com.c.a.b.a.g;
import com.c.a.b.d_2;
import com.c.a.b.e_2;

public class App extends Application {
	 public static void initImageLoader(Context context) {
	    	e_2.a builder = new e_2.a(context);
	        builder.a(5);
	        builder.a(new com.c.a.a.a.b.c());
	        builder.b(5242880);
	        builder.a(g.LIFO);
	        e_2 config = builder.a();
			d_2.a().a(config);
		}
	 @Override
	    public void onCreate() {
	        super.onCreate();
	        // Runs once per process before any activity starts, so the shared image loader is
	        // configured before any screen uses it.
	        initImageLoader(getApplicationContext());
	    }
}
