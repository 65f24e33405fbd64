/*
 * Shows the stored interventions of one category for the plate passed in the intent, and lets the
 * user delete one of them. onCreate reads the intent extras and the localized labels, wires the
 * buttons, then calls leggidati, which reloads rows from DbInterventiHelper and fills the adapter
 * and four parallel lists at the same index. onItemClick uses that index to pick the record id and
 * shows the delete button. The delete handler removes the record and returns to A_2_2_0_Situazione
 * through Vai_Indietro. Fields such as Categoria, Intervento and Targa are shared between these
 * steps and hold whatever the last step wrote.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class A_2_3_Lista_Interventi extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	DbInterventiHelper dbInterventiHelper;
	SQLiteDatabase sqLiteDatabase;
	Cursor cursor_dbInterventi;
	ListView listView;
	ListDataAdapter listDataAdapter;
	/**
	 * The four lists are parallel: index i of each describes the same visible row, because
	 * leggidati appends to all of them together and onItemClick reads them by row position.
	 */
	ArrayList<String> lista_Interventi = new ArrayList<String>();
	ArrayList<String> lista_Km = new ArrayList<String>();
	ArrayList<String> lista_date = new ArrayList<String>();
	ArrayList<Integer> lista_id = new ArrayList<Integer>();
	Typeface Font_Testi;
	Button cancella_record;
	private TextView testo_info, titolo;

	private String Tipo_Moto, Targa;
	private String voce_selezionata, voce_categoria, Targa_Attiva, Categoria,
			Intervento, Km_intervento, data;
	String Bollo, Assicurazione,
			Catena, Corona, Pignone, Cinghia, Gomma_Anteriore, Gomma_Posteriore,
			Candele, Frizione, Liquido_raffreddamento;
	String Olio_motore, Regolazione_catena, Filtro_olio, Filtro_aria,
			Olio_alla_catena,

	Manutenz_cardano, Freni_Anteriori, Freni_Posteriori, Freni_Olio,
			my_officina, intervento_Trodotto;
	/**
	 * Riga_ID holds the database id of the tapped record; 0 means none chosen, and leggidati
	 * resets it to 0 on every reload.
	 */
	private int km_attuali, Riga_ID, Km_programmato;
	int _ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_intervent_a_2_3);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.mipmap.agenda_moto2);
		actionBar.setTitle(getString(R.string.app_name));
		actionBar.setSubtitle(getString(R.string.Interventi));

		// getExtras() is used without a null check, so this activity must be started with an
		// intent carrying user, categ, Km and Targa_Attiva.
		voce_selezionata = getIntent().getExtras().getString("user");
		voce_categoria = getIntent().getExtras().getString("categ");
		km_attuali = getIntent().getExtras().getInt("Km");
		Targa_Attiva = getIntent().getExtras().getString("Targa_Attiva");
		cancella_record = (Button) findViewById(R.id.button_cancella);
		cancella_record.setVisibility(View.INVISIBLE);
		Riga_ID = 0;

		this.setTitle(getString(R.string.app_name));

		// These labels must be loaded before leggidati runs, because Traduzione maps the names it
		// compares against to these fields.
		Olio_motore = getString(R.string.Olio_motore); // traduzione
		Filtro_olio = getString(R.string.Filtro_olio);
		Filtro_aria = getString(R.string.Filtro_aria);
		Gomma_Anteriore = getString(R.string.Gomma_Anteriore);
		Gomma_Posteriore = getString(R.string.Gomma_Posteriore);
		Olio_alla_catena = getString(R.string.Olio_alla_catena);
		Regolazione_catena = getString(R.string.Regolazione_catena);
		Manutenz_cardano = getString(R.string.Manutenz_cardano);
		Freni_Anteriori = getString(R.string.Freni_Anteriori);
		Freni_Posteriori = getString(R.string.Freni_Posteriori);
		Freni_Olio = getString(R.string.Freni_Olio);
		Catena = getString(R.string.Catena);
		Corona = getString(R.string.Corona);
		Pignone = getString(R.string.Pignone);
		Cinghia = getString(R.string.Cinghia);
		Frizione = getString(R.string.Frizione);
		Candele = getString(R.string.Candele);
		Assicurazione = getString(R.string.Assicurazione);
		Bollo = getString(R.string.Bollo);
		Liquido_raffreddamento = getString(R.string.Liquido_raffreddamento); 
		my_officina = getString(R.string.La_mia_officina);
		intervento_Trodotto = "";

		testo_info = (TextView) findViewById(R.id.info);
		testo_info.setVisibility(View.INVISIBLE);
		titolo = (TextView) findViewById(R.id.titolo); //titolo
		Font_Testi = Typeface.createFromAsset(getAssets(),
				"CaviarDreams_Italic.ttf"); // font personalizzato

		titolo.setText(Targa_Attiva + "; " + getString(R.string.Lista_Interventi)); 
		// Tapping the instruction text undoes the help menu item: it hides the text and shows the
		// list again.
		testo_info.setOnClickListener(new View.OnClickListener() { //istruzioni
			@Override
			public void onClick(View v) {
				testo_info.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
			}}
		);

		final Button button = (Button) findViewById(R.id.butto_inietro_data_list);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"brandon_light.ttf");
		button.setTypeface(myTypeface);

		button.setOnClickListener(new View.OnClickListener() { // bottone
																// indietro
					@Override
					public void onClick(View v) {
						// The lists are released before the activity finishes and hands control to
						// A_2_2_0_Situazione.
						lista_Interventi = null;
						lista_Km = null;
						lista_date = null;
						lista_id = null;
						Vai_Indietro();
					}
				});
		cancella_record.setTypeface(myTypeface);
		cancella_record.setOnClickListener(new View.OnClickListener() { // cancella
																		// record
					@Override
					public void onClick(View v) {
						// Categoria and Intervento are those of the tapped row (onItemClick). For a
						// "Scadenza" entry the scadenza is removed from DbBaseHelper before the
						// intervention row is deleted.
						if (Targa_Attiva.compareTo(Targa) == 0
								&& Categoria.compareTo("Scadenza") == 0) {
							// Targa here is the plate left over from the last cursor row that
							// leggidati read.
							DbBaseHelper eliminaScadenza = new DbBaseHelper(
									getApplicationContext());
							SQLiteDatabase sqLiteDatabase = eliminaScadenza
									.getWritableDatabase();
							eliminaScadenza.Cancella_Scadenza(Targa_Attiva,
									Categoria, Intervento, sqLiteDatabase);
						}
						DbInterventiHelper databaseCancella = new DbInterventiHelper(
								getApplicationContext());
						sqLiteDatabase = databaseCancella.getWritableDatabase();
						// The delete uses Riga_ID, the id read from column 8 of the tapped record.
						// The list is then reread so the screen matches the database before the
						// activity navigates away.
						databaseCancella.Cancella_id(Riga_ID, sqLiteDatabase);
						databaseCancella.close();
						leggidati();
						cancella_record.setVisibility(View.INVISIBLE);
						Vai_Indietro();
					}
				});
		leggidati();
	}// fine onCreate

	private void Vai_Indietro() {
		// Returns to the situation screen and passes the active plate and Tipo_Moto as extras.
		Intent intenIndietro = new Intent(getApplicationContext(),
				A_2_2_0_Situazione.class);
		intenIndietro.putExtra("Targa_Attiva", Targa_Attiva);
		intenIndietro.putExtra("Tipo_Moto", Tipo_Moto);
		onStop();
		finish();
		startActivity(intenIndietro);
	}// fine

	private void leggidati() {
		Riga_ID = 0;
		// A new adapter is created on every call, so each reload starts from an empty list view
		// instead of adding to the old rows.
		listView = (ListView) findViewById(R.id.data_list_wiew);
		listDataAdapter = new ListDataAdapter(getApplicationContext(),
				R.layout.row_layout);
		listView.setAdapter(listDataAdapter);
		listView.setOnItemClickListener(this);

		dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
		sqLiteDatabase = dbInterventiHelper.getReadableDatabase();
		// The cursor is queried with the active plate, but the loop below still checks both plate
		// and category on each row.
		cursor_dbInterventi = dbInterventiHelper.Interv_Query_Ordine_inverso(
				Targa_Attiva, sqLiteDatabase);

		TextView km_moto = (TextView) findViewById(R.id.km_data_list);
		// The pattern groups digits in threes with the default locale's separator: 12345 km shows
		// as 12,345, or as 12.345 under an Italian locale.
		NumberFormat formatter = new DecimalFormat("#,###,###");
		String formatted = formatter.format(km_attuali);
		km_moto.setText(formatted);

		TextView des_km = (TextView) findViewById(R.id.descr_km);
		des_km.setText("Km.");
		TextView des_data = (TextView) findViewById(R.id.descr_data);
		des_data.setText("eseguito il:");

		if (cursor_dbInterventi.moveToFirst()) {
			_ID = -1;
			do {
				// _ID first holds the cursor position, used only for the log line. For rows that
				// pass the filter it is replaced by the record id from column 8.
				_ID = cursor_dbInterventi.getPosition();
				// Columns are read by index: 0 plate, 1 category, 2 intervention name, 3 km as
				// text, 4 programmed km, 5 date. Any change to the query's column order breaks
				// these reads.
				Targa = cursor_dbInterventi.getString(0);
				Categoria = cursor_dbInterventi.getString(1);
				Intervento = cursor_dbInterventi.getString(2);
				Km_intervento = cursor_dbInterventi.getString(3);
				Km_programmato = cursor_dbInterventi.getInt(4);
				data = cursor_dbInterventi.getString(5);

				Log.i("Leggi Dati", "" + "record  N°(" + this._ID + ");"
						+ Targa + ";" + Categoria + ";" + Intervento + ";"
						+ Km_intervento + ";" + Km_programmato + ";" + data);

				// A row is shown only if its category equals the category from the intent and its
				// plate equals the active one. Both comparisons are exact and case-sensitive.
				if (Categoria.compareTo(voce_categoria) == 0
						&& Targa_Attiva.compareTo(Targa) == 0) {

					_ID = cursor_dbInterventi.getInt(8); // letto id del record
															// corrente
					Traduzione(Intervento);

					// Traduzione has just set intervento_Trodotto from this row's Intervento and
					// Categoria, so a stored "Olio motore" appears as the Olio_motore label.
					DbBase_Data data = new DbBase_Data(Targa, Tipo_Moto,
							Categoria, intervento_Trodotto, Km_intervento,
							this.data, _ID);

					listDataAdapter.add(data);
					// aggiunge l'intervento alla lista corrente
					lista_Interventi.add(intervento_Trodotto);
					lista_Km.add(Km_intervento);
					lista_date.add(this.data);
					lista_id.add(_ID);
				} // fine if
			} while (cursor_dbInterventi.moveToNext()); // fine do
		}// fine if

		else { // database vuoto
			// An empty cursor gives one placeholder row with no entry in lista_id, which is how
			// onItemClick knows to ignore taps on it. If the cursor has rows but none pass the
			// filter, the list stays empty instead.
			String data = getString(R.string.nessundatoinserito);
			DbBase_Data dataBase_data = new DbBase_Data("_", Tipo_Moto, "_",
					data, "0", "_", _ID);
			listDataAdapter.add(dataBase_data);
		}
		cursor_dbInterventi.close();
		dbInterventiHelper.close();

	} // fine leggidati

	/**
	 * Maps a stored intervention name to its localized label through a chain of independent ifs,
	 * so a later match overwrites an earlier one. The Categoria field must be set by the caller
	 * first, and it takes precedence: for MyOfficina and the Scadenza categories the stored text
	 * is kept as typed. A name with no match leaves the result empty and falls back to the input,
	 * so "Cambio gomme" returns "Cambio gomme".
	 */
	private String Traduzione(String intervento2) {
		intervento_Trodotto = "";
		if (intervento2.compareTo("Registrazione catena") == 0) {
			intervento_Trodotto = Regolazione_catena;
		}
		if (intervento2.compareTo("Manutenz. cardano") == 0) {
			intervento_Trodotto = Manutenz_cardano;
		}
		if (intervento2.compareTo("Olio motore") == 0) {
			intervento_Trodotto = Olio_motore;
		}
		if (intervento2.compareTo("Filtro olio") == 0) {
			intervento_Trodotto = Filtro_olio;
		}
		if (intervento2.compareTo("Filtro aria") == 0) {
			intervento_Trodotto = Filtro_aria;
		}
		if (intervento2.compareTo("Olio alla catena") == 0) {
			intervento_Trodotto = Olio_alla_catena;
		}
		if (intervento2.compareTo("Freni Anteriori") == 0) {
			intervento_Trodotto = Freni_Anteriori;
		}
		if (intervento2.compareTo("Freni Posteriori") == 0) {
			intervento_Trodotto = Freni_Posteriori;
		}
		if (intervento2.compareTo("Freni Olio") == 0) {
			intervento_Trodotto = Freni_Olio;
		}

		if (intervento2.compareTo("Catena") == 0) {
			intervento_Trodotto = Catena;
		}
		if (intervento2.compareTo("Corona") == 0) {
			intervento_Trodotto = Corona;
		}
		if (intervento2.compareTo("Pignone") == 0) {
			intervento_Trodotto = Pignone;
		}
		if (intervento2.compareTo("Cinghia") == 0) {
			intervento_Trodotto = Cinghia;
		}
		if (intervento2.compareTo("Frizione") == 0) {
			intervento_Trodotto = Frizione;
		}
		if (intervento2.compareTo("Gomma Anteriore") == 0) {
			intervento_Trodotto = Gomma_Anteriore;
		}
		if (intervento2.compareTo("Gomma Posteriore") == 0) {
			intervento_Trodotto = Gomma_Posteriore;
		}

		if (intervento2.compareTo("Candele") == 0) {
			intervento_Trodotto = Candele;
		}
		if (intervento2.compareTo("Frizione") == 0) {
			intervento_Trodotto = Frizione;
		}
		if (intervento2.compareTo("Liquido raffreddamento") == 0) {
			intervento_Trodotto = Liquido_raffreddamento;
		}
		// These category checks come after the name checks, so they override a translation: "Olio
		// motore" in category "Scadenza" stays "Olio motore".
		if (Categoria.compareTo("MyOfficina") == 0) {
			intervento_Trodotto = intervento2;
		} // riporta l'intervento inserito intervento scelto da catalogo
			// personale
		if (Categoria.compareTo("Scadenza") == 0) {
			intervento_Trodotto = intervento2;
		}
		// Nel caso delle scadenze con
		// intervento eseguito
		// personalizzato dall'utente
		if (Categoria.compareTo("Scadenza1") == 0) {
			intervento_Trodotto = intervento2;
		}
		if (Categoria.compareTo("Scadenza2") == 0) {
			intervento_Trodotto = intervento2;
		}
		if (Categoria.compareTo("Scadenza3") == 0) {
			intervento_Trodotto = intervento2;
		}
		if (Categoria.compareTo("Scadenza4") == 0) {
			intervento_Trodotto = intervento2;
		}
		if (Categoria.compareTo("Scadenza5") == 0) {
			intervento_Trodotto = intervento2;
		}
		if (Categoria.compareTo("Scadenza6") == 0) {
			intervento_Trodotto = intervento2;
		}
		if (intervento_Trodotto.compareTo("") == 0) {
			intervento_Trodotto = intervento2;
		}// altrimenti riporta direttamente la stringa dell'intervento

		return intervento_Trodotto;
	}

	@Override

	public void onItemClick(AdapterView<?> parent, View view, final int position,
							long id) {
		// la riga "nessun dato inserito" non ha un record associato
		if (position >= lista_id.size()) {
			return;
		}
		// The row position indexes straight into the parallel lists, because the adapter and the
		// lists were filled together in the same order.
		String Uscita = lista_Interventi.get(position);
		this.Riga_ID = lista_id.get(position); // assegnato id del database
		// (univoco e numerico)
		// The delete button removes the base row of the tapped deadline, whose name is kept
		// untranslated in the list.
		Intervento = Uscita;
		// Categoria is set back to the screen's category, because leggidati left it holding the
		// category of the last cursor row.
		Categoria = voce_categoria;

		cancella_record.setVisibility(View.VISIBLE); // visualizzo button
														// cancella

	}// fine listener

	// PARTE RELATIVA AL MENU DI INFORMAZIONI
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // menu
		getMenuInflater().inflate(R.menu.menu_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // scelte menu
		
		// The help item hides the list and shows the instructions in the custom font; every other
		// item is passed to the superclass.
		if (item.getItemId() == R.id.help) {
			testo_info.setTypeface(Font_Testi);
			testo_info.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			testo_info.setTextSize(16);
			testo_info.setText(getString(R.string.Istruzioni_Interventi));
		}

		return super.onOptionsItemSelected(item);
	}// fine routine
}
