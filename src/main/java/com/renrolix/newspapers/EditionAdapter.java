/*
 * Shows NewsItem rows by name in a list and, on a tap, opens NewspaperPageActivity for that row's
 * tag and URL. getView recycles row views through a holder kept in the view's tag, and on every
 * call it rebinds the text and the click handler for the current position.
 */
package com.renrolix.newspapers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.newspapers.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class EditionAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Held by reference, so getCount and getView read the caller's list as it stands; allItems is
     * a separate copy taken at construction.
     */
    private List<NewsItem> items = null;

    private ArrayList<NewsItem> allItems;

    public EditionAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.allItems = new ArrayList<NewsItem>();
        this.allItems.addAll(items);
    }

    public class EditionViewHolder {
        TextView nameView;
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
        // The position doubles as the row id, so an id follows the slot, not the item.
        return arg0;
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        EditionViewHolder holder;

        if (view == null) {
            // inflate the layout
            holder = new EditionViewHolder();
            view = inflater.inflate(R.layout.edition_listview_item, null);

            holder.nameView = (TextView) view.findViewById(R.id.name);

            view.setTag(holder);
        } else {
            holder = (EditionViewHolder) view.getTag();
        }

        holder.nameView.setText(items.get(position).getName());

        // Set on every call, not only when the view is inflated, because a recycled view would
        // otherwise keep the listener bound to its earlier position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewspaperPageActivity.class);

                intent.putExtra("tag", items.get(position).getTag());
                Log.e("tag", items.get(position).getTag());
                intent.putExtra("url", items.get(position).getUrl());
                context.startActivity(intent);
            }
        });


        return view;
    }
}
