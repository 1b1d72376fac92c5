/*
 * Builds the home list: a ListView whose first row is a fixed header view and whose other rows
 * each hold a left and a right cell. The holder owns the data. When it posts to the main-thread
 * handler, the header is refilled and the adapter redraws. Cells are bound one at a time with
 * findBody followed by setBody.
 */
package com.mellalio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mellalio.R;
import com.mellalio.adapter.JViewHolder;
import com.mellalio.holder.HomeHeaderViewHolder;

/**
 * Home page: the header row, then the machines two to a row. The holder loads the data and
 * messages the handler when it is in.
 */
public class HomeFagment extends Fragment {

    private JViewHolder holder;
    private View headView;
    private BaseAdapter adapter;

    public static HomeFagment newInstance() {
        return new HomeFagment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_home, container, false);
        headView = inflater.inflate(R.layout.home_header, listView, false);
        // The handler runs on the main looper, and onCreateView runs there too, so no message is
        // handled before holder and adapter are assigned below.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                holder.setHead();
                adapter.notifyDataSetChanged();
            }
        };
        holder = new HomeHeaderViewHolder(getActivity(), handler);
        holder.findHead(headView);
        adapter = new RowAdapter(inflater);
        listView.setAdapter(adapter);
        return listView;
    }

    private class RowAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        RowAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // holder.size() counts the header. With 5 machines it is 6, giving 1 + 3 rows. With 4
            // machines it is 5, and integer division gives 1 + 2 rows.
            return 1 + holder.size() / 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep the header out of recycling, so a convertView passed for a body
            // row is always a two-cell row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return headView;
            }
            View row = convertView != null ? convertView : inflater.inflate(R.layout.home_body, parent, false);
            int first = (position - 1) * 2;
            bindCell(row.findViewById(R.id.cell_left), first);
            bindCell(row.findViewById(R.id.cell_right), first + 1);
            return row;
        }

        private void bindCell(View cell, int index) {
            // size() - 1 is the machine count. With 3 machines, row 2 gets indices 2 and 3, and
            // index 3 hides the right cell while keeping its space.
            if (index < holder.size() - 1) {
                cell.setVisibility(View.VISIBLE);
                holder.findBody(cell);
                holder.setBody(index);
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }
}
