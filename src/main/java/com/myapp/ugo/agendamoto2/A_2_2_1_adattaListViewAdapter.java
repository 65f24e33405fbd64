/*
 * Binds each A_2_2_2_RowItem to a list_item row: title, description, the getUso_perc text, an
 * icon, a progress bar and a second image. getView inflates a row only when the ListView offers no
 * recycled view, and keeps the row's child views in a ViewHolder stored as the view's tag. On
 * every call it overwrites all bound fields with the item at that position, so a recycled row
 * never keeps another item's data.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class A_2_2_1_adattaListViewAdapter extends ArrayAdapter<A_2_2_2_RowItem> {

	Context context;
	private int colore;
	Typeface Font_Testi;

	public A_2_2_1_adattaListViewAdapter(Context context, int resourceId,
			List<A_2_2_2_RowItem> items) {
		super(context, resourceId, items);
		this.context = context;
		// The typeface is read from the assets once here and reused for every row, instead of
		// being loaded on each getView call.
		Font_Testi = Typeface.createFromAsset(getContext().getAssets(), "CaviarDreams_Italic.ttf"); // font personalizzato	
	}

	/* Contenitori delle viste di ogni riga */
	 private class ViewHolder { 
		 TextView txtDesc, txtTitle, txttipo, uso_perc;
		 ProgressBar progressBar;
		 ImageView imageView, semaforoView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		A_2_2_2_RowItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means there is no row to recycle. Otherwise the holder saved by
		// setTag is fetched, which works because every view this adapter inflates gets one.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();			
			holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.txttipo = (TextView) convertView.findViewById(R.id.categoria);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.semaforoView = (ImageView) convertView.findViewById(R.id.semaforo);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtDesc.setText(rowItem.getDesc());
		holder.txtTitle.setText(rowItem.getTitle());
		holder.txtTitle.setTypeface(Font_Testi); // assegna il custom font al titolo
		holder.txttipo.setText(rowItem.getUso_perc()); 		
		holder.txtDesc.setTypeface(Font_Testi); // assegna il custom font alla descrizione
		holder.imageView.setImageResource(rowItem.getImageId());
		holder.progressBar.setProgress(rowItem.getRischio()); 
		// cambiamento colore progress bar
		holder.progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN); 
		holder.semaforoView.setImageResource(rowItem.getSemaforo());
		return convertView;

	} // fine metodo
}
