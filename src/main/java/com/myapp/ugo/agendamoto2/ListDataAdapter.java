/*
 * Binds DbBase_Data items to the layout passed to the constructor; that layout must contain the
 * intervento, km_intervento and data text views.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of row_layout: the intervention, its km and its date.
 */
public class ListDataAdapter extends ArrayAdapter<DbBase_Data> {

    private int layout;

    public ListDataAdapter(Context context, int resource) {
        super(context, resource);
        layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one and inflates only otherwise; all
        // three fields are overwritten below, so no text leaks from an earlier position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        DbBase_Data dati = getItem(position);
        ((TextView) convertView.findViewById(R.id.intervento)).setText(dati.getIntervento());
        ((TextView) convertView.findViewById(R.id.km_intervento)).setText(dati.getKm_intervento());
        ((TextView) convertView.findViewById(R.id.data)).setText(dati.getData());
        return convertView;
    }
}
