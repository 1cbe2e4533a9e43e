/*
 * Supplies bank-name suggestions to an autocomplete field from a list of DefaultIFSCPojo entries.
 * It keeps a fixed full copy of the entries and a separate list of the rows now shown. The filter
 * scans the full copy for bank names that contain the typed text. It then hands the matches to
 * publishResults, which rebuilds the shown list and tells the view to redraw. getCount, getItem
 * and getView all read the shown list, so the dropdown only ever shows the latest matches.
 */
package com.belberio.tatkal.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belberio.tatkal.Json.DefaultIFSCPojo;
import com.belberio.tatkal.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteTextAdapter extends ArrayAdapter<DefaultIFSCPojo> implements Filterable {

    /**
     * Rows now offered in the dropdown. getCount, getItem and getView read this list, and
     * publishResults rewrites it.
     */
    private final List<DefaultIFSCPojo> listMemebers;
    /**
     * Full set of entries, never changed after construction. Every filter pass scans this list.
     */
    private final List<DefaultIFSCPojo> listMemebers_All;
    /**
     * Scratch list reused by every filter pass. It is cleared, filled and passed on as
     * FilterResults.values.
     */
    private final List<DefaultIFSCPojo> listMemebers_Suggestion;
    private final int mLayoutResourceId;
    private final Context mContext;


    public AutoCompleteTextAdapter(Context context, int resource, List<DefaultIFSCPojo> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mLayoutResourceId = resource;
        // Separate copies, so clearing listMemebers in publishResults does not empty the caller's
        // list or the full copy.
        listMemebers = new ArrayList<>(objects);
        listMemebers_All = new ArrayList<>(objects);
        listMemebers_Suggestion = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return listMemebers.size();
    }

    @Override
    public DefaultIFSCPojo getItem(int position) {
        return listMemebers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // The context is cast to Activity to get an inflater. If the cast or a lookup
                // fails, the exception is caught below and convertView is returned as it stands.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }
            DefaultIFSCPojo defaultIFSCPojo = getItem(position);
            TextView autoText = convertView.findViewById(R.id.autoText);
            autoText.setText(defaultIFSCPojo.getBankName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public String convertResultToString(Object resultValue) {
                DefaultIFSCPojo defaultIFSCPojo = (DefaultIFSCPojo) resultValue;
                return defaultIFSCPojo.getBankName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    listMemebers_Suggestion.clear();
                    for (DefaultIFSCPojo defaultIFSCPojo : listMemebers_All) {
                        // Case-sensitive substring match: typing "Bank" matches "State Bank", but
                        // typing "bank" does not.
                        if (defaultIFSCPojo.getBankName().contains(constraint.toString()))
                            listMemebers_Suggestion.add(defaultIFSCPojo);
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = listMemebers_Suggestion;
                    filterResults.count = listMemebers_Suggestion.size();
                    return filterResults;
                } else {
                    // A null constraint returns empty results with count 0. publishResults reads
                    // that as a request to show the whole list.
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is cleared first. If the constraint is not null but nothing
                // matched, it stays empty and no suggestions appear.
                listMemebers.clear();
                if (results != null && results.count > 0) {
                    List<?> filterList = (List<?>) results.values;
                    for (Object filterObj : filterList) {
                        if (filterObj instanceof DefaultIFSCPojo) {
                            listMemebers.add((DefaultIFSCPojo) filterObj);
                        }
                    }
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    listMemebers.addAll(listMemebers_All);
                }
                // Redraw is needed because getCount now reports the new size of listMemebers.
                notifyDataSetChanged();
            }
        };
    }
}
