/*
 * Lists NewsItem entries with a name and picture, using the same row layout and image options as
 * MainAdapter. Views are recycled through a holder in the view tag and rebound on every getView
 * call. A tap always opens PagesListActivity with the row's main_id and city_name, and that
 * activity substitutes city_name for _CITY_ in each page URL.
 */
package com.renrolix.newspapers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renrolix.newspapers.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * The caller's list, read directly by getCount and getView; allItems is a copy of its contents
     * at construction.
     */
    private List<NewsItem> items = null;
    private DisplayImageOptions displayOptions;
    private ArrayList<NewsItem> allItems;

    public PageAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.allItems = new ArrayList<NewsItem>();
        this.allItems.addAll(items);
        // While loading, the launcher icon shows; an empty URI shows ic_empty and a failed load
        // shows ic_error. Images are cached in memory and on disk, decoded as RGB_565 and faded in
        // over 200 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_launcher)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(200))
                .build();
    }

    public class PageViewHolder {
        TextView nameView;
        ImageView pictureView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PageViewHolder holder;

        if (view == null) {
            // inflate the layout
            holder = new PageViewHolder();
            // Reuses main_listview_item, so that layout must provide both the name and picture ids
            // looked up below.
            view = inflater.inflate(R.layout.main_listview_item, null);

            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.pictureView = (ImageView) view.findViewById(R.id.picture);

            view.setTag(holder);
        } else {
            holder = (PageViewHolder) view.getTag();
        }

        holder.nameView.setText(items.get(position).getName());
        // A null picture skips the loader and shows the launcher icon at once.
        if (items.get(position).getPicture() == null) {

            holder.pictureView.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoader.getInstance().displayImage(items.get(position).getPicture(), holder.pictureView, displayOptions, new SimpleImageLoadingListener() {
            });
        }

        // Bound anew on each call so the captured position matches the row currently shown; unlike
        // MainAdapter, no picture is passed on.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PagesListActivity.class);

                intent.putExtra("main_id", items.get(position).getMain_id());
                intent.putExtra("city_name", items.get(position).getCity_name());
                context.startActivity(intent);
            }
        });


        return view;
    }

}
