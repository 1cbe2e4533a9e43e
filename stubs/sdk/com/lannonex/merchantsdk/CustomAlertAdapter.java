// Stand-in for com.lannonex.merchantsdk.CustomAlertAdapter of the LannoNex Aadhaar Pay merchant
// SDK, which cannot be had here: the list adapter of AadhaarProcessing's bank dialog. Row i shows
// the name of the i-th bank of the list it is given.
package com.lannonex.merchantsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAlertAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BankModel> banks;

    public CustomAlertAdapter(Context context, ArrayList<BankModel> banks) {
        this.context = context;
        this.banks = banks == null ? new ArrayList<BankModel>() : banks;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public BankModel getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // the dialog's list sits on a white background
            row.setTextColor(Color.BLACK);
        }
        row.setText(getItem(position).getBankName());
        return row;
    }
}
